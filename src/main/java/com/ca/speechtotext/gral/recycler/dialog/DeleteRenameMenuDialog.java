/*
 * Shows the delete, rename, info and close menu. show adds a new instance to the activity's
 * support fragment manager under the tag "DeleteRenameMenuDialog_tag", and the base dialog lists
 * getItems and passes the tapped entry to the host activity.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class DeleteRenameMenuDialog extends MenuRecyclerBaseDialog {
    private static DeleteRenameMenuDialog newInstance() {
        return new DeleteRenameMenuDialog();
    }

    public static void show(AppCompatActivity activity) {
        DialogFragment dialogFragment = newInstance();
        String simpleName = DeleteRenameMenuDialog.class.getSimpleName();
        String tag = simpleName + "_tag";
        dialogFragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getDeleteRenameItems();
    }
}
