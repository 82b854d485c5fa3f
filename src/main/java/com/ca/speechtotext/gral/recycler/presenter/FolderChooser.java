/*
 * Chooses a folder instead of a file, reusing ImportCopyChooser for browsing, moving and
 * importing. Tapping a directory makes it fileIn, shows select and loads it; plain files are
 * ignored. updateUi sets the up button by whether fileIn is the root and the highlight by whether
 * it matches the preferences folder. Select on a directory starts the caller activity named by
 * classFromRecycler with classFromMain and the path, then finishes this activity.
 */
package com.ca.speechtotext.gral.recycler.presenter;

import android.app.Activity;

import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SavedTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Lets the user choose a folder and passes its path to the activity that asked for it
 */

public class FolderChooser extends ImportCopyChooser {

    public FolderChooser(Activity activity, AppPreferences preferences, FileListAdapter adapter, FileSorter sorter, FileListView fileListView) {
        super(activity, preferences, adapter, sorter,fileListView);
    }

    @Override
    public void onItemSelected(int position) {
        selectFileAt(position);
        // Plain files fail the directory test, so tapping one changes neither fileIn nor the
        // buttons.
        if(checkFileExists(clickedFile,false)){
           if(clickedFile.isDirectory()){
               fileIn =clickedFile;
               if (view != null) {
                    // loadFolder runs inside the view check, so with no view the folder becomes
                    // fileIn but is not loaded.
                    view.setSelectButtonVisible(true);
                    loadFolder(fileIn);
               }
           }
        }
    }

    @Override
    public void updateUi() {
        if (fileIn != null) {
            setFileNameInUi();
            String fullPath = fileIn.getAbsolutePath();
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect mFileIn " + fullPath);

            // Unlike the parent version, the select button is not touched: a root folder matching
            // preferences gets up hidden and highlight on, while select keeps the visibility
            // onItemSelected gave it.
            boolean isPathRoot =  FileStorage.isPathRoot(appContext,fullPath);
            boolean isPathInPrefs =  FileStorage.isPathSameAsPrefs(appContext, fileIn);
            UiUtils.logInfo(tag, "isPathRoot " + isPathRoot + "i isPathSameAsPrefs " + isPathInPrefs);
                if (isPathRoot) {// case2. We are root
                    if (view != null) {
                         view.setUpButtonVisible(false);
                    }
                } else{ // Case 3 We are not root
                    if (view != null) {
                         view.setUpButtonVisible(true);
                    }
                }
                if (isPathInPrefs) { // case4. Is selected
                    if (view != null) {
                        view.setSelectedHighlighted(true);
                    }
                } else { // case5. Is clickable
                    if (view != null) {
                        view.setSelectedHighlighted(false);
                    }
                }
        } else {
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect, mFileIn is null");
        }
    }

    @Override
    public void onSelectClicked() {
        UiUtils.logInfo(tag, "onClickBtnSelect mClassFromMain " + classFromMain);
        UiUtils.logInfo(tag, "onClickBtnSelect mClassFromRecycler " + classFromRecycler);
        String path = "";

        // Only a directory fileIn can be selected; a file leaves the activity open.
        if(fileIn!=null){
            if (fileIn.isDirectory()){
                if(fileIn != null) {
                    path = fileIn.getAbsolutePath();
                }
                if (!TextHelper.isEmpty(path)) {
                    startCallerWithPath(path);
                    activity.finish();
                }
            }
        }
    }


    private void startCallerWithPath(String pathIn) {
        // When classFromRecycler is empty or matches none of the four names, nothing starts, yet
        // onSelectClicked still finishes the activity.
        if(!TextHelper.isEmpty(classFromRecycler)) {
            // Each check compares against a distinct simple class name, so at most one activity
            // starts per call.
            if (classFromRecycler.equals(GrabAudiosMPMyItemActivity.class.getSimpleName())) {
                GrabAudiosMPMyItemActivity.launchFromRecycler(activity,classFromMain,pathIn);
            }
            if (classFromRecycler.equals(GrabTextMyItemActivity.class.getSimpleName())) {
                GrabTextMyItemActivity.startWithRecycler(activity, classFromMain, pathIn);
            }
            if (classFromRecycler.equals(SavedTextMyItemActivity.class.getSimpleName())) {
                SavedTextMyItemActivity.startWithRecycler(activity, classFromMain, pathIn);
            }
            if (classFromRecycler.equals(VoicesMPMyItemActivity.class.getSimpleName())) {
                VoicesMPMyItemActivity.startWithRecycler(activity, classFromMain, pathIn);
            }
        }
    }
    /**
     * No item menu in this chooser.
     */
    @Override
    public void showItemMenu(int position) {

    }
}
