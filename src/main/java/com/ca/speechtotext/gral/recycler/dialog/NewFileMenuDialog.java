package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.a.j;
import android.support.v7.app.e;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class NewFileMenuDialog extends MenuRecyclerBaseDialog {
    private static NewFileMenuDialog newInstance() {
        return new NewFileMenuDialog();
    }

    /**
     * Each show creates a new instance. The tag is the class name plus "_tag".
     */
    public static void show(e activity) {
        j dialogFragment = newInstance();
        String simpleName = NewFileMenuDialog.class.getSimpleName();
        String tag = simpleName + "_tag";
        dialogFragment.a(activity.u_(), tag);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getNewFileItems();
    }
}
