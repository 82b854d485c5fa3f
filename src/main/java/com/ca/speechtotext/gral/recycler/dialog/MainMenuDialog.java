/*
 * Shows the main-screen, info and close menu. show adds a new instance under the tag
 * "MainMenuDialog_tag", and the base dialog lists getItems and passes the tapped entry to the host
 * activity.
 */
package com.ca.speechtotext.gral.recycler.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import java.util.List;

public class MainMenuDialog extends MenuRecyclerBaseDialog {
    private static MainMenuDialog newInstance() {
        return new MainMenuDialog();
    }

    public static void show(AppCompatActivity activity) {
        // Unlike the sibling dialogs, any exception from showing is caught and printed, so the
        // menu just fails to appear; one example is a fragment commit refused after the activity
        // has saved its state.
        try {
            DialogFragment dialogFragment = newInstance();
            String simpleName = MainMenuDialog.class.getSimpleName();
            String tag = simpleName + "_tag";
            dialogFragment.show(activity.getSupportFragmentManager(), tag);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        return MenuItem2.getMainItems();
    }
}
