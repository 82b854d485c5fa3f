/*
 * Shows the full file menu without the move entry. show adds a new instance under the tag
 * "TrimmedMenuDialog_tag", and the base dialog lists getItems and passes the tapped entry to the
 * host activity.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class TrimmedMenuDialog extends MenuRecyclerBaseDialog {
    private static TrimmedMenuDialog newInstance() {
        return new TrimmedMenuDialog();
    }

    public static void show(AppCompatActivity activity) {
        DialogFragment dialogFragment = newInstance();
        String simpleName = TrimmedMenuDialog.class.getSimpleName();
        String tag = simpleName + "_tag";
        dialogFragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getTrimmedItems();
    }
}
