package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.BaseFileListActivity;
import com.ca.speechtotext.gral.recycler.presenter.SimpleFileListPresenter;
import com.ca.speechtotext.gral.util.IntentUtils;

/**
 * Use the factory methods of this class to create instances of
 * this activity.
 */
public class SharedMPMyItemActivity extends BaseFileListActivity {

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cTo      the activity class name for return
     */
    public static void startShared(Activity activity, String cTo) {
        // "shared" is the folder key, and it matches getFolderKey; this screen has only this
        // one factory method.
        IntentUtils.startFolderActivity(activity, cTo, "shared", SharedMPMyItemActivity.class);
    }

    @Override
    protected void setFolderPrefToRoot() {
    }

    @Override
    protected String getInfoTitle() {
        return resources != null ? resources.getString(R.string.info) + " " +
                resources.getString(R.string.list_voices_shared) : "";
    }

    @Override
    protected String getInfoText() {
        String str = "";
        if (resources != null) {
            str = resources.getString(R.string.list_shared_voices_explanation);
        }
        return str;
    }

    @Override
    protected String getInfoMessage() {
        // Returns the same explanation text that getInfoText builds.
        return getInfoText();
    }

    @Override
    protected String getFolderKey() {
        return "shared";
    }

    @Override
    protected void setMenuItemsVisible(boolean visible) {
        // New folder, import/copy and set-all-prefs are always hidden for shared items.
        if (this.newFolderItem != null) {
            this.newFolderItem.setVisible(false);
        }
        if (this.importCopyItem != null) {
            this.importCopyItem.setVisible(false);
        }
        if (this.setAllPrefsItem != null) {
            this.setAllPrefsItem.setVisible(false);
        }
        // When visible is true, browsing actions show and delete is hidden; when false, only
        // delete shows, which suits a selection state.
        if (visible) {
            if (this.sortItem != null) {
                this.sortItem.setVisible(true);
            }
            if (this.infoItem != null) {
                this.infoItem.setVisible(true);
            }
            if (this.checkItem != null) {
                this.checkItem.setVisible(true);
            }
            if (this.deleteItem != null) {
                this.deleteItem.setVisible(false);
            }
        } else {
            if (this.sortItem != null) {
                this.sortItem.setVisible(false);
            }
            if (this.infoItem != null) {
                this.infoItem.setVisible(false);
            }
            if (this.checkItem != null) {
                this.checkItem.setVisible(false);
            }
            if (this.deleteItem != null) {
                this.deleteItem.setVisible(true);
            }
        }
    }

    @Override
    public void onRowSelected(int position) {
        // Clears the subtitle and hides the message before the superclass handles the
        // selection.
        setSubtitle("");
        setMessageVisible(false);
        super.onRowSelected(position);
    }

    @Override
    public void onRowLongClicked(int position) {
        // Mirrors onRowSelected, so a long click leaves the same cleared subtitle and hidden
        // message.
        setSubtitle("");
        setMessageVisible(false);
        super.onRowLongClicked(position);
    }

    @Override
    protected void initData() {
        // SimpleFileListPresenter only lists files, with no import, copy or folder choice.
        this.controller = new SimpleFileListPresenter(activity, prefs, adapter, sorter, this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.list_voices_shared;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shows list
        showListView();
    }

}
