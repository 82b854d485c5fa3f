package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class OpenMenuDialog extends MenuRecyclerBaseDialog {
    private static OpenMenuDialog newInstance() {
        return new OpenMenuDialog();
    }

    /**
     * Each show creates a new instance. The tag is the class name plus "_tag".
     */
    public static void show(AppCompatActivity activity) {
        DialogFragment dialogFragment = newInstance();
        String simpleName = OpenMenuDialog.class.getSimpleName();
        String tag = simpleName + "_tag";
        dialogFragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getOpenItems();
    }
}
