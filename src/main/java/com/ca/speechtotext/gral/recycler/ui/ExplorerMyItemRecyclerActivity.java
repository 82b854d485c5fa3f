package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.RecyclerBaseActivity;
import com.ca.speechtotext.gral.recycler.presenter.FileChooser;

/**
 * Use the factory methods of this class to create instances of
 * this activity.
 */
public class ExplorerMyItemRecyclerActivity extends RecyclerBaseActivity {

    @Override
    protected void setFolderPrefToRoot() {
    }

    /**
     * Factory method to create instance of this activity.
     * @param activity the parent activity
     * @param cFrom    the activity class name passed as main caller
     */
    public static void startFromMain(Activity activity, String cFrom) {
        // A null activity makes the call a silent no-op, so no intent is built and nothing is
        // started.
        if (activity == null) {
            return;
        }
        // NEW_TASK with CLEAR_TOP finishes any screens above an existing instance of this
        // activity, so this screen is never stacked twice.
        Intent intent = new Intent(activity, ExplorerMyItemRecyclerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", cFrom);
        activity.startActivity(intent);
    }

    /**
     * Factory method to create instance of this activity.
     * @param activity    the parent activity
     * @param cFrom       the activity class name passed as main caller
     * @param cTo         the activity class name passed as recycler caller
     * @param absPathFrom the absolute path of the folder to open
     */
    public static void startFromRecycler(Activity activity, String cFrom, String cTo, String absPathFrom) {
        if (activity == null) {
            return;
        }
        // Uses the same flags as startFromMain, so both entry points reuse one instance instead of
        // stacking a new one.
        Intent intent = new Intent(activity, ExplorerMyItemRecyclerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", cFrom);
        intent.putExtra("PARAM_CLASS_FROM_RECYCLER", cTo);
        // Unlike startFromMain, this also passes the folder to open, along with the recycler
        // caller.
        intent.putExtra("PARAM_FOLDER_TO_ABSOLUTE_PATH", absPathFrom);
        activity.startActivity(intent);
    }

    @Override
    protected String getInfoTitle() {
        // Falls back to an empty string when resources is not yet available, and the other string
        // hooks do the same.
        return resources != null ? resources.getString(R.string.info) : "";
    }

    @Override
    protected String getInfoText() {
        String str = "";
        if (resources != null) {
            // The info text has four parts: the explorer explanation, a divider line, the open
            // title and the open explanation, with blank lines between them.
            str = resources.getString(R.string.info_explorer_explanation) +
                    "\n\n" +
                    resources.getString(R.string.line_dividing) +
                    "\n\n" +
                    resources.getString(R.string.import_open_title) +
                    "\n\n" +
                    resources.getString(R.string.import_open_explanation);
        }
        return str;
    }

    @Override
    protected String getInfoMessage() {
        // Returns the same combined explanation text that getInfoText builds.
        return getInfoText();
    }

    @Override
    protected String getFolderKey() {
        return "";
    }

    @Override
    protected void setMenuItemsVisible(boolean visible) {
        // Only sort and info stay visible, whatever the visible argument is; every editing action
        // is hidden.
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
            this.infoItem.setVisible(true);
        }
        if (this.setAllPrefsItem != null) {
            this.setAllPrefsItem.setVisible(false);
        }
    }

    @Override
    protected void initData() {
        // FileChooser is the controller, so picking a row opens a file and does not import or copy
        // it.
        this.controller = new FileChooser(activity, prefs, adapter, sorter, this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.open_file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSelectButtonText(R.string.select);
        setUpSelectBarVisible(true);
        // Starts with the up button shown and the select button hidden; MoveMyItemRecyclerActivity
        // turns both round in onResume.
        setUpButtonVisible(true);
        setSelectButtonVisible(false);

        // An empty string leaves the selected title blank.
        setSelectedTitle("");
    }

}
