package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;
import android.content.Intent;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.presenter.FolderChooser;
import com.ca.speechtotext.gral.settings.AppPreferences2;

/**
 * Use the [MoveMyItemRecyclerActivity] factory methods to create instances of
 * this activity.
 */
public class MoveMyItemRecyclerActivity extends ExplorerMyItemRecyclerActivity {

    /**
     * Factory method to create instance of this activity.
     * @param activity the parent activity
     * @param cFrom    the activity class name passed as main caller
     * @param cTo      the activity class name passed as recycler caller
     * @param pathTo   the folder passed to the move screen
     */
    public static void startWithFolder(Activity activity, String cFrom, String cTo, String pathTo) {
        if (activity == null) {
            return;
        }
        // Starts this class and not the parent explorer, with the same task flags, so only one
        // move screen exists.
        Intent intent = new Intent(activity, MoveMyItemRecyclerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", cFrom);
        intent.putExtra("PARAM_CLASS_FROM_RECYCLER", cTo);
        // The target folder goes under PARAM_FOLDER_TO, not under the absolute path key that the
        // explorer uses.
        intent.putExtra("PARAM_FOLDER_TO", pathTo);
        // The file to move, stored by the list before this screen opens; the listing starts in
        // its folder.
        intent.putExtra("PARAM_ABSOLUTE_PATH_TO_MOVE", AppPreferences2.getAbsPathToMove(activity));
        activity.startActivity(intent);
    }

    @Override
    protected void setMenuItemsVisible(boolean visible) {
        // Same as the explorer, except that info is hidden too, so only sort stays visible while
        // moving.
        if (this.sortItem != null) {
            this.sortItem.setVisible(true);
        }
        if (this.checkItem != null) {
            this.checkItem.setVisible(false);
        }
        if (this.deleteItem != null) {
            this.deleteItem.setVisible(false);
        }
        if (this.newFolderItem != null) {
            this.newFolderItem.setVisible(false);
        }
        if (this.importCopyItem != null) {
            this.importCopyItem.setVisible(false);
        }
        if (this.infoItem != null) {
            this.infoItem.setVisible(false);
        }
        if (this.setAllPrefsItem != null) {
            this.setAllPrefsItem.setVisible(false);
        }
    }

    @Override
    protected void initData() {
        // FolderChooser replaces the explorer's FileChooser, so a selection picks a destination
        // folder.
        this.controller = new FolderChooser(activity, prefs, adapter, sorter, this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.move_file;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the superclass, so it overrides the up and select button
        // visibility and the button text that the explorer set in onCreate.
        setTitleRes(R.string.move_file);
        setSelectButtonText(R.string.move_here);
        setMoveMode(true);
        setUpButtonVisible(false);
        setSelectButtonVisible(true);
    }

}
