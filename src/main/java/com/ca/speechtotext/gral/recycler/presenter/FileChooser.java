/*
 * Presenter for picking one file, starting from external storage. Tapping a directory makes it
 * fileIn, loads it and hides select; tapping a plain file shows its path and reveals select, while
 * fileIn stays on the folder. clickedFile holds the candidate that onSelectClicked hands to the
 * caller activity before finishing. navigateUp reapplies onFileLoaded so the path bar and select
 * button match the new fileIn.
 */
package com.ca.speechtotext.gral.recycler.presenter;

import android.app.Activity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

/**
 * It is intermediate concrete class, which extends from abstract class and can be extended by derived classes
 */

public class FileChooser extends BaseFileListPresenter {

    public FileChooser(Activity activity, AppPreferences preferences, FileListAdapter adapter, FileSorter sorter, FileListView fileListView) {
        super(activity, preferences, adapter, sorter, fileListView);
    }

    @Override
    public void initList() {
        loadExternalStorage();
    }

    @Override
    public void onItemSelected(int position) {
        selectFileAt(position);
        if (checkFileExists(clickedFile,false)) {
            // Directories become fileIn so navigateUp and updateUi work from the folder now shown;
            // select is hidden because only a plain file can be chosen.
            if (clickedFile.isDirectory()) {
                fileIn = clickedFile;
                loadFolder(fileIn);
                if (view != null) {
                    view.setSelectButtonVisible(false);
                }
            } else {
                // fileIn is left on the containing folder here; only clickedFile, read by
                // onSelectClicked, refers to the file.
                if (view != null) {
                    view.setLabel(clickedFile.getAbsolutePath());
                    view.setSelectButtonVisible(true);
                }
            }
        }

    }

    @Override
    public void onFileLoaded(File file) {
        // A missing file leaves the view and both fields unchanged.
        if (checkFileExists(file,false)) {
            String path;
            // A directory only updates the path bar and keeps select disabled; a plain file
            // becomes fileIn and the clicked file, so select passes it on.
            if(file.isDirectory()) {
                path = file.getAbsolutePath();
                if (view != null) {
                    view.showText(path);
                    view.setSelectedHighlighted(false);
                    view.setSelectButtonVisible(false);
                }
            } else{
                fileIn = file;
                clickedFile = file;
                if (view != null) {
                    view.setLabel(fileIn.getAbsolutePath());
                    view.setSelectButtonVisible(true);
                }
            }
        }
    }

    @Override
    public void onViewReady() {
        // A null classFromRecycler gives the open_file title; any caller class from a recycler
        // screen gives import_file.
        if (this.classFromRecycler == null) {
            if (view != null){
                view.setTitleRes(R.string.open_file);
            }
        } else {
            if (view != null){
                view.setTitleRes(R.string.import_file);
            }
        }
    }

    /**
     * No item menu in this chooser.
     */
    @Override
    public void showItemMenu(int position) {

    }

    /**
     * Importing is not offered from this chooser, so this does nothing.
     */
    @Override
    public void openImportExplorer() {

    }

    @Override
    public void updateUi() {
        // Only the path text is refreshed; buttons keep the state the last click or load gave
        // them.
        if (fileIn != null) {
            setFileNameInUi();
        } else {
            UiUtils.logInfo(tag, "setFileInUiNameColorBtnUpSelect, mFileIn is null");
        }
    }

    @Override
    void setFileNameInUi() {
        if (fileIn != null) {
            String fullName = fileIn.getAbsolutePath();
            if (view != null) {
                view.showText(fullName);
            }
        }
    }

    @Override
    public void navigateUp() {
        // Whatever fileIn the base step leaves is run through onFileLoaded, so a directory resets
        // the path bar and hides select.
        super.navigateUp();
        onFileLoaded(fileIn);
    }

    @Override
    public void onSelectClicked() {
        UiUtils.logInfo(tag, "onClickBtnSelect mClassFromMain " + classFromMain);
        UiUtils.logInfo(tag, "onClickBtnSelect mClassFromMain " + classFromRecycler);
        String path = "";
        // The path comes from clickedFile, the plain file that showed select; with nothing clicked,
        // nothing opens and the activity stays.
        if(clickedFile != null) {
            path =  clickedFile.getAbsolutePath();
        }
        if (!TextHelper.isEmpty(path)) {
            // The recycler class, when set, takes precedence over the main class as the activity
            // to open.
            if (classFromRecycler == null) {
                openActivityByClass(classFromMain, path);
            } else {
                openActivityByClass(classFromRecycler, path);
            }
            // The explorer flag is written before finishing, so it is set by the time the opened
            // activity runs.
            if (preferences != null) {
                preferences.setFromExplorer(true);
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void toggleSort() {
        // Called by the sort menu item: the sort type is toggled before the list is sorted again.
        AppPreferences2.toggleSortType(appContext,resources);
        // With no sorter, the preference is still toggled but the list keeps its current order.
        if (sorter != null) {
            sorter.sortByPreference(adapter,items,true);
        }
    }
}
