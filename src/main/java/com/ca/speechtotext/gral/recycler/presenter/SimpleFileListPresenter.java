/*
 * A minimal concrete presenter: the import and select hooks do nothing, and after each listing
 * updateUi shows the list and the current folder's name, but only when fileIn is set.
 */
package com.ca.speechtotext.gral.recycler.presenter;

import android.app.Activity;

import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.UiUtils;

public class SimpleFileListPresenter extends BaseFileListPresenter {

    public SimpleFileListPresenter(Activity activity,
                                   AppPreferences preferences,
                                   FileListAdapter adapter,
                                   FileSorter sorter,
                                   FileListView view) {
        super(activity, preferences, adapter, sorter, view);
    }

    @Override
    public void openImportExplorer() {

    }

    /**
     * Runs after every FileListTask result; with no fileIn nothing is shown and only a log line is
     * written.
     */
    @Override
    public void updateUi() {
        if (fileIn != null) {
            if (view != null) {
                view.showListView();
            }

            setFileNameInUi();
        } else {
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect, mFileIn is null");
        }
    }

    @Override
    public void onSelectClicked() {

    }
}
