/*
 * Shows the import menu: import, main screen, info and close. show adds a new instance under the
 * tag "ImportMenuDialog_tag", and the base dialog lists getItems and passes the tapped entry to
 * the host activity.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class ImportMenuDialog extends MenuRecyclerBaseDialog {
    private static ImportMenuDialog newInstance() {
        return new ImportMenuDialog();
    }

    public static void show(AppCompatActivity activity) {
        DialogFragment dialogFragment = newInstance();
        String simpleName = ImportMenuDialog.class.getSimpleName();
        String tag = simpleName + "_tag";
        dialogFragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getImportItems();
    }
}
