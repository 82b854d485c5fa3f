package com.ca.speechtotext.gral.recycler.presenter;

import android.app.Activity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.recycler.ui.ExplorerMyItemRecyclerActivity;
import com.ca.speechtotext.gral.recycler.ui.MoveMyItemRecyclerActivity;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

/**
 * Extended class from BaseFileListPresenter, to choose and import or copy files from system directories to the app directories, saved in preferences.
 */

public class ImportCopyChooser extends BaseFileListPresenter {


    public ImportCopyChooser(Activity activity, AppPreferences preferences, FileListAdapter adapter, FileSorter sorter, FileListView fileListView) {
        super(activity, preferences, adapter, sorter,fileListView);
    }

    @Override
   public void openImportExplorer(){
        // We have fileIn, open the explorer
        String fullPath = fileIn.getAbsolutePath();
        UiUtils.logInfo(tag, "makeIntentImportCopy " + fullPath);
        UiUtils.logInfo(tag, "makeIntentImportCopy mClassFromMain" + classFromMain);
        ExplorerMyItemRecyclerActivity.startFromRecycler(activity, classFromMain, activity.getClass().getSimpleName(), fullPath);
    }

    @Override
    public void moveClickedFile(String folderKey){
        // The move uses clickedFile, the last item tapped, not the folder being shown.
        moveFile(folderKey,clickedFile);
    }

    private void moveFile(String folderKey, File file) {
        // A file directly under the app root folder cannot be moved when the current folder has no
        // subdirectories, since there is no destination.
        if (file != null && !isRestrictedRoot(file)) {
            if ( checkFileExists(file,true)){
                if (file.isDirectory()) {
                    if (view != null) {
                        view.showToastRes(R.string.directory);
                    }
                }else{
                    String fullPath = file.getAbsolutePath();
                    // The source path is stored in preferences before the move screen opens, so
                    // that screen can read it.
                    AppPreferences2.setAbsPathToMove(appContext,fullPath);
                    // An empty target folder name shows an error and starts nothing, though the
                    // source path is already saved.
                    if(!TextHelper.isEmpty(folderKey)) {
                        MoveMyItemRecyclerActivity.startWithFolder(activity,classFromMain,activity.getClass().getSimpleName(),folderKey);
                    }else {
                        if (view != null) {
                            view.showToastRes(R.string.error);
                        }
                    }
                }
            }
        }
    }
    /**
     * Checks if the file lies in the app root directory while the current folder has no subdirectories, so it can not be moved
     * @param file the file to check
     * @return true if the file can not be moved
     */
    private boolean isRestrictedRoot(File file) {
        boolean isRoot =false;
        if (file != null){
            String parentPath = file.getParent();
            if (!TextHelper.isEmpty(parentPath)) {
                // The app root is the root path joined directly with the root folder name, so the
                // root path must end with a separator for the comparison to match.
                String pRoot = FileStorage.getBaseFolderPath(appContext) + FileStorage.getRootFolderName();
                if (parentPath.equals(pRoot)){ // we are in app root directory
                    // Subdirectories are checked on the current folder fileIn, not on the file's
                    // parent.
                    if (!FileStorage.hasSubdirectories(fileIn)) { // AND it doest not have subdir
                        isRoot = true;
                        if (view != null){
                            view.showToastRes(R.string.there_is_not_directories);
                        }
                    }
                }
            }
        }
        return isRoot;
    }
    @Override
    public void updateUi() {
        if (fileIn != null) {
            setFileNameInUi();
            String fullPath = fileIn.getAbsolutePath();
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect mFileIn " + fullPath);

            boolean isPathRoot =  FileStorage.isPathRoot(appContext,fullPath);
            boolean isPathInPrefs =  FileStorage.isPathSameAsPrefs(appContext, fileIn);
            UiUtils.logInfo(tag, "isPathRoot " + isPathRoot + "i isPathSameAsPrefs " + isPathInPrefs);
            // At the session root with the path already saved, there is nothing above to go to and
            // nothing new to select, so both buttons are disabled together.
            if (isPathRoot && isPathInPrefs){ // case1. We are session root and the path is the same as in prefs
                if (view != null) {
                    view.setUpButtonVisible(false);
                    view.setSelectButtonVisible(false);
                    view.setSelectedHighlighted(true);
                }
            }else {
                if (isPathRoot) {// case2. We are root
                    if (view != null) {
                         view.setUpButtonVisible(false);
                    }
                } else{ // Case 3 We are not root
                    if (view != null) {
                         view.setUpButtonVisible(true);
                    }
                }
                // A folder already saved in preferences cannot be selected again; it is only
                // marked as selected.
                if (isPathInPrefs) { // case4. Is selected
                    if (view != null) {
                        view.setSelectButtonVisible(false);
                        view.setSelectedHighlighted(true);
                    }
                } else { // case5. Is clickable
                    if (view != null) {
                        view.setSelectButtonVisible(true);
                        view.setSelectedHighlighted(false);
                    }
                }
            }
        } else {
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect, mFileIn is null");
        }
    }
 @Override
    public void onSelectClicked(){

        String fullPath = "";
        if(fileIn != null){
             fullPath = fileIn.getAbsolutePath();
        }

        UiUtils.logInfo(tag, "SELECT pathClicked: " + fullPath);
        if (!TextHelper.isEmpty(fullPath)){
            //------1. Save the new folder to save in preferences----
            String folderNew = FileStorage.getNewFolderToSave(appContext,fullPath);
            String parentPath = FileStorage.getFolderToWithoutPrefs(appContext,fullPath);
            FileStorage.setPrefNewFolderToSave(appContext,parentPath,folderNew);

            //----2. Prepare msg for Ui
            String fName = folderNew;
            // An empty folder name means the app root itself was chosen, so the message shows the
            // root label instead.
            if(TextHelper.isEmpty(fName)){
                fName = resources.getString(R.string.root);
            }
            String msg = resources.getString(R.string.ok_folder_selected) + ": " + fName;

            // ----3. Toast
            if(view != null){
                view.showMessage(msg);
            }

            //--- 4. Set ui
            updateUi();
        }

    }
}
