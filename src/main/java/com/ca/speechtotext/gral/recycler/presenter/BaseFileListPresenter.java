/*
 * Drives a file-browser screen: it reads the starting folder and any pending copy or move request
 * from the launching Intent or from saved state, lists the current folder on a background
 * FileListTask, and turns taps into folder navigation, item menus, or handing the chosen path to
 * another activity. onCreate must run first: it fills the path fields, then initPaths applies them
 * in a fixed order, and each step may move fileIn and reload. Each finished listing comes back
 * through onResult, which stores the items, sorts them and calls the subclass's updateUi. The
 * FileListView may be null, so each UI call is guarded, and releaseResources drops all held
 * references.
 */
package com.ca.speechtotext.gral.recycler.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.recycler.dialog.DeleteRenameMenuDialog;
import com.ca.speechtotext.gral.recycler.dialog.FullMenuDialog;
import com.ca.speechtotext.gral.recycler.dialog.OpenMenuDialog;
import com.ca.speechtotext.gral.recycler.dialog.TrimmedMenuDialog;
import com.ca.speechtotext.gral.recycler.item.FileSorter;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.recycler.task.FileListTask;
import com.ca.speechtotext.gral.recycler.task.MoveFileTask;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SavedTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SharedMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.epub.EpubActivity;
import com.ca.speechtotext.vttv.html.HtmlActivity;
import com.ca.speechtotext.vttv.pdf.PdfActivity;
import com.ca.speechtotext.vttv.ui.ExperimentalActivity;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.GrabadoraActivity;
import com.ca.speechtotext.vttv.ui.OldActivity;
import com.ca.speechtotext.vttv.ui.VttvActivity;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileListPresenter implements FileListTask.Listener {

    /**
     * Uses the runtime subclass name, so log lines show which concrete presenter wrote them.
     */
    final String tag = getClass().getSimpleName();

    Activity activity;
    Context appContext;
    Resources resources;

    AppPreferences preferences;
    FileListView view;
    FileSorter sorter;
    FileListAdapter adapter;

    /**
     * Folder being listed; each reload lists this file. initFileIn sets it even when the path does
     * not exist, and onResult picks its empty-list message from it.
     */
    File fileIn;
    /**
     * Entry last picked from the adapter by selectFileAt; null until then, and the
     * navigate-to-parent methods that read it assume it was set.
     */
    File clickedFile;

    /**
     * Last list delivered by FileListTask, or a fresh empty list; toggleSort re-sorts this same
     * list.
     */
    List<MenuItem2> items;
    /**
     * At most one listing is held at a time, since reloadFileList cancels the previous task before
     * creating a new one.
     */
    private FileListTask fileListTask;

    /**
     * Simple class names: classFromMain picks the screen that receives the chosen path in
     * openActivityByClass, while classFromRecycler is only forwarded to some of those screens.
     */
    String classFromMain, classFromRecycler;
    /**
     * folderTo names a folder that FileStorage resolves to a full path; the other four hold
     * absolute paths from the Intent that initPaths turns into navigation, a copy hand-off or a
     * move.
     */
    private String folderTo;
    private String folderToAbsolutePath;
    private String selectedPathToCopy;
    private String selectedPathToMove;
    private String absDirSelected;

    BaseFileListPresenter(Activity activity,
                          AppPreferences preferences,
                          FileListAdapter adapter,
                          FileSorter sorter,
                          FileListView view) {
        this.activity = activity;
        this.preferences = preferences;
        this.adapter = adapter;
        this.sorter = sorter;
        this.view = view;
        // The application context and resources are what the FileStorage calls and the move result
        // text use.
        appContext = this.activity.getApplicationContext();
        resources = this.activity.getResources();
        items = new ArrayList<>();
        // Starts with every path field null, so any init step whose input is missing only logs.
        clearPaths();
    }

    // *** paths ***
    private void initFolderTo(){
        // First step of initPaths: FileStorage expands the folderTo key to a full path, which
        // becomes fileIn and is listed at once.
        if (!TextHelper.isEmpty(folderTo)) {
            String absoluteInitPath = FileStorage.getFullPathOnIntentFolderTo(appContext, folderTo);
            initFileIn(absoluteInitPath);
            reloadFileList();
        } else {
            UiUtils.logInfo(tag, "initFolderTo, mFolderTo is empty");
        }
    }

    private void initFolderToAbsolutePath(){
        if (!TextHelper.isEmpty(folderToAbsolutePath)) {
            // The root is the base folder plus the root folder name; the part of
            // folderToAbsolutePath that FileStorage derives is appended to it, and when that part
            // is empty the root alone is kept.
            String baseFolderPath = FileStorage.getBaseFolderPath(appContext) + FileStorage.getRootFolderName();
            String fileWithoutFullPath = FileStorage.getFolderToSelectedWithPrefs(appContext, folderToAbsolutePath);

            if (!TextHelper.isEmpty(fileWithoutFullPath)) {
                baseFolderPath = baseFolderPath + fileWithoutFullPath;
            }
            // folderTo is overwritten with the derived part, which the later steps use. An empty
            // result leaves fileIn unchanged and shows the error toast. Unlike the other steps,
            // this one does not reload the list itself.
            folderTo = fileWithoutFullPath;

            if (!TextHelper.isEmpty(folderTo)) {
                initFileIn(baseFolderPath);
            } else {
                showMessage(R.string.error_folder_to_absolute_path_is_empty);
                UiUtils.logInfo(tag, "initFolderToAbsolutePath mFolderTo is empty");
            }
        }
    }

    private void initSelectedPathToCopy(){
        // When the copy source exists, the view receives its absolute path together with the
        // folderTo set by the earlier steps, so this step must run after them. A missing file
        // shows both the not-exists toast from checkFileExists and the copy-path error.
        if (!TextHelper.isEmpty(selectedPathToCopy)) {
            File file = new File(selectedPathToCopy);
            if (checkFileExists(file, true)) {
                if (view != null) {
                    view.onPathPicked(file.getAbsolutePath(), folderTo);
                }
            } else {
                showMessage(R.string.error_file_path__to_copy_is_empty);
            }
        }
    }

    private void initAbsPathForFileParent(){
        // Opens the folder that contains the file to be moved. A path that no longer exists is
        // ignored without a message.
        if (!TextHelper.isEmpty(selectedPathToMove)) {
            File leafFile = new File(selectedPathToMove);
            boolean selectedPathToMoveExists = FileStorage.isFileExisting(leafFile);
            if (selectedPathToMoveExists) {
                String folderInPath = leafFile.getParent();
                initFileIn(folderInPath);
                reloadFileList();
            }
        } else {
            UiUtils.logInfo(tag, "initAbsPathForFileParent, mSelectedPathToMove is empty");
        }
    }

    private void initAbsDirSelected(){
        // Last step: FileStorage turns the destination directory into folderTo, the directory
        // becomes fileIn, and MoveFileTask is started with it. The list is reloaded only when the
        // task reports its result.
        if (!TextHelper.isEmpty(absDirSelected)) {
            if (view != null) {
                view.showStatusRes(R.string.moving_);
            }
            folderTo = FileStorage.getFolderToWithoutPrefs(appContext, absDirSelected);
            initFileIn(absDirSelected);
            copyAndDeleteFile(absDirSelected);
        } else {
            UiUtils.logInfo(tag, "initAbsDirSelected, mAbsDirSelected is empty");
        }
        UiUtils.logInfo(tag, "initAbsDirSelected, mFolderTo " + folderTo);
    }

    /**
     * Returns false for null and also when exists() throws, for example a SecurityException; the
     * toast appears only when requested and the answer is false.
     */
    boolean checkFileExists(File file, boolean showToastIfNotExists) {
        boolean exists = false;
        if (file != null) {
            try {
                exists = file.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UiUtils.logInfo(tag, "isFileNotNullAndExitsWithToastOrNot, file null");
        }
        UiUtils.logInfo(tag, "isFileNotNullAndExitsWithToastOrNot, exits: " + exists);
        if (showToastIfNotExists && !exists) {

            showMessage(R.string.error_file_not_exits);

        }
        return exists;
    }

    private void clearPaths() {
        // Resets all seven path fields; used by the constructor, by restoreState for a null bundle
        // and by releaseResources.
        classFromMain = null;
        classFromRecycler = null;
        folderTo = null;
        folderToAbsolutePath = null;
        selectedPathToCopy = null;
        selectedPathToMove = null;
        absDirSelected = null;
    }

    private void restoreState(Bundle b){
        // The bundle keys match those written by onSaveInstanceState. absDirSelected is neither
        // saved nor restored, so after a restore it keeps its current value, which is null in a
        // presenter fresh from the constructor.
        if (b != null) {
            UiUtils.logInfo(tag, "setMyBundle not null RECREATE");
            classFromMain = b.getString("PARAM_BUNDLE_CLASS_FROM_MAIN");
            classFromRecycler = b.getString("PARAM_BUNDLE_CLASS_FROM_RECYCLER");
            folderTo = b.getString("PARAM_BUNDLE_FOLDER_TO");
            folderToAbsolutePath = b.getString("PARAM_BUNDLE_FOLDER_TO_ABS_PATH");
            selectedPathToCopy = b.getString("PARAM_BUNDLE_SELECTED_PATH_TO_COPY");
            selectedPathToMove = b.getString("PARAM_BUNDLE_SELECTED_PATH_TO_MOVE");
        } else {
            UiUtils.logInfo(tag, "setMyBundle is null FIRST TIME");
            clearPaths();
        }
    }

    private void loadIntentExtras(Intent i){
        // Each extra is removed once read, so passing the same Intent here again does not reapply
        // an old path or repeat a move. PARAM_ABSOLUTE_PATH_SELECTED feeds the copy path,
        // PARAM_ABSOLUTE_PATH_TO_MOVE the move source and PARAM_ABSOLUTE_DIR_SELECTED the move
        // destination.
        if (i.hasExtra("PARAM_CLASS_FROM_MAIN")) {
            classFromMain = i.getStringExtra("PARAM_CLASS_FROM_MAIN");
            i.removeExtra("PARAM_CLASS_FROM_MAIN");
        }

        if (i.hasExtra("PARAM_CLASS_FROM_RECYCLER")) {
            classFromRecycler = i.getStringExtra("PARAM_CLASS_FROM_RECYCLER");
            i.removeExtra("PARAM_CLASS_FROM_RECYCLER");
        }

        if (i.hasExtra("PARAM_FOLDER_TO")) {
            folderTo = i.getStringExtra("PARAM_FOLDER_TO");
            i.removeExtra("PARAM_FOLDER_TO");
        }

        if (i.hasExtra("PARAM_FOLDER_TO_ABSOLUTE_PATH")) {
            folderToAbsolutePath = i.getStringExtra("PARAM_FOLDER_TO_ABSOLUTE_PATH");
            i.removeExtra("PARAM_FOLDER_TO_ABSOLUTE_PATH");
        }

        if (i.hasExtra("PARAM_ABSOLUTE_PATH_SELECTED")) {
            selectedPathToCopy = i.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED");
            i.removeExtra("PARAM_ABSOLUTE_PATH_SELECTED");
        }

        if (i.hasExtra("PARAM_ABSOLUTE_PATH_TO_MOVE")) {
            selectedPathToMove = i.getStringExtra("PARAM_ABSOLUTE_PATH_TO_MOVE");
            i.removeExtra("PARAM_ABSOLUTE_PATH_TO_MOVE");
        }

        if (i.hasExtra("PARAM_ABSOLUTE_DIR_SELECTED")) {
            absDirSelected = i.getStringExtra("PARAM_ABSOLUTE_DIR_SELECTED");
            i.removeExtra("PARAM_ABSOLUTE_DIR_SELECTED");
        }
    }

    private void initFileIn(String absoluteInitPath) {
        UiUtils.logInfo(tag, "initFileI");
        // An empty path leaves fileIn unchanged; any other path replaces it even if nothing exists
        // there, and the existence check only affects the log line.
        if (!TextHelper.isEmpty(absoluteInitPath)) {
            fileIn = new File(absoluteInitPath);
            boolean exists = checkFileExists(fileIn, false);
            if (exists) {
                UiUtils.logInfo(tag, "initFileIn: not null, exists: "
                        + fileIn.exists() + ", absoluteInitPath: " + fileIn.getAbsolutePath());
            }
        }
    }

    /**
     * Order matters: each step may replace fileIn, so the last step that applies decides which
     * folder is shown, and a listing started by an earlier step is cancelled by the next reload.
     * For example, with both PARAM_FOLDER_TO and PARAM_ABSOLUTE_PATH_TO_MOVE set, the folder key's
     * listing is cancelled and the parent of the file to move is listed.
     */
    void initPaths(){
        initFolderTo();
        initFolderToAbsolutePath();
        initSelectedPathToCopy();
        initAbsPathForFileParent();
        initAbsDirSelected();
        logVariables();
    }

    public void onCreate(Intent intent, Bundle savedInstanceState) {
        // A saved bundle takes priority; the Intent's extras are read only when there is no saved
        // state.
        if (savedInstanceState != null) {
            UiUtils.logInfo(tag, "savedInstanceState not null RECREATE");
            restoreState(savedInstanceState);
        } else {
            UiUtils.logInfo(tag, "savedInstanceState is null FIRST TIME");
            loadIntentExtras(intent);
        }
        initPaths();
        initList();
    }

    public void onSaveInstanceState(Bundle outState) {
        UiUtils.logInfo(tag, "onSaveInstanceState");
        outState.putString("PARAM_BUNDLE_CLASS_FROM_MAIN", classFromMain);
        outState.putString("PARAM_BUNDLE_CLASS_FROM_RECYCLER", classFromRecycler);
        outState.putString("PARAM_BUNDLE_FOLDER_TO", folderTo);
        outState.putString("PARAM_BUNDLE_FOLDER_TO_ABS_PATH", folderToAbsolutePath);
        outState.putString("PARAM_BUNDLE_SELECTED_PATH_TO_COPY", selectedPathToCopy);
        outState.putString("PARAM_BUNDLE_SELECTED_PATH_TO_MOVE", selectedPathToMove);
    }

    /**
     * Runs after initPaths; a presenter that lists a fixed place on its own overrides it.
     */
    public void initList() {}

    /**
     * Lists the root of external storage directly, without using the Intent-driven path fields.
     */
    void loadExternalStorage() {
        String main_path = Environment.getExternalStorageDirectory().getPath();
        initFileIn(main_path);
        reloadFileList();
    }

    //  *** callbacks ***
    public abstract void openImportExplorer();

    public abstract void updateUi();

    public abstract void onSelectClicked();

    // *** tasks ***
    private void reloadFileList() {
        // Cancels any running listing before starting one for the current fileIn; results arrive
        // in onResult or onListCancel.
        cancelFileTask();
        fileListTask = new FileListTask(fileIn, this);
        fileListTask.execute();
    }

    private void cancelFileTask() {
        if (fileListTask != null) {
            fileListTask.cancelTask();
        }
        fileListTask = null;
    }

    /**
     * Starts the screen named by classFromMain with the chosen path and closes this one. When the
     * name matches no known screen, the activity still finishes without starting anything.
     */
    private void finishWithPath(String absPathSelected) {
        openActivityByClass(classFromMain, absPathSelected);
        activity.finish();
    }

    private void copyAndDeleteFile(String absDirSelected){
        UiUtils.logError(tag, "copyAndDeleteFile");
        // onStart shows the moving status; onResult toasts the task's message and puts it in the
        // subtitle, with the cleaned file name on a second line when a file came back; onCancel
        // only toasts.
        MoveFileTask.Listener listen = new MoveFileTask.Listener() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showStatusRes(R.string.moving_);
                }
            }

            @Override
            public void onResult(File file, int resId) {
                if (view != null) {
                    view.showToastRes(resId);
                }
                // For a result text "Moved" and a returned file notes.txt, the subtitle becomes
                // "Moved", a newline, then whatever TextHelper.getCleanFileName returns for that
                // file.
                String resName = resources.getString(resId);
                if (file != null) {
                    String subTitle = resName + "\n" + TextHelper.getCleanFileName(file);
                    if (view != null) {
                        view.setSubtitle(subTitle);
                    }
                } else {
                    if (view != null) {
                        view.setSubtitle(resName);
                    }
                }
                // al final se recarga cuando se termina de copiar archivo o erro
                reloadFileList();
            }

            @Override
            public void onCancel() {
                if (view != null) {
                    view.showToastRes(R.string.cancelled);
                }
            }
        };

        // The destination directory is the task's only argument.
        new MoveFileTask(activity, appContext, listen).execute(absDirSelected);
    }

    public void onViewReady() {}

    // opens a folder, or returns the clicked file's path to the calling screen
    public void onItemSelected(int position) {
        // Selection mode blocks navigation and only shows a hint toast. fileIn is switched to the
        // tapped folder before loadFolder checks that the folder can be listed.
        final boolean selectionMode = view != null && view.isSelectionMode();
        if (selectionMode) {
            showMessage(R.string.select);
        } else {
            if (view != null) {
                view.showLoading();
            }
            selectFileAt(position);
            if (isClickedFileDirectory()) {
                fileIn = clickedFile;
                loadFolder(fileIn);
            } else {
                openClickedFile();
            }
        }
    }

    public void showItemMenu(int position) {
        // Same selection-mode guard as onItemSelected; directories get the delete/rename menu and
        // files the open menu. The casts require the host activity to be an AppCompatActivity.
        final boolean selectionMode = view != null && view.isSelectionMode();
        if (selectionMode) {
            showMessage(R.string.select);
        } else {
            if (view != null) {
                view.showLoading();
            }
            selectFileAt(position);
            if (isClickedFileDirectory()) {
                DeleteRenameMenuDialog.show((AppCompatActivity) activity);
            } else {
                OpenMenuDialog.show((AppCompatActivity) activity);
            }
        }
    }

    /**
     * Unlike the tap handlers, this has no selection-mode check. For files, the shared-items
     * screen gets the trimmed menu and every other screen the full menu, matched by simple class
     * name.
     */
    public void onFileAction(int position) {
        selectFileAt(position);
        if (isClickedFileDirectory()) {
            DeleteRenameMenuDialog.show((AppCompatActivity) activity);
        } else {
            String sharedActivityName = SharedMPMyItemActivity.class.getSimpleName();
            String currentActivityName = activity.getClass().getSimpleName();
            if (currentActivityName.equals(sharedActivityName)) {
                TrimmedMenuDialog.show((AppCompatActivity) activity);
            } else {
                FullMenuDialog.show((AppCompatActivity) activity);
            }
        }
    }

    public void openClickedFile() {
        // A null clickedFile or an empty path gives an error toast, and rejectIfDirectory refuses
        // a directory with its own message; only a plain file ends the screen through
        // finishWithPath.
        if (clickedFile != null) {
            final String absPathSelected = clickedFile.getAbsolutePath();
            if (TextHelper.isEmpty(absPathSelected)) {
                showMessage(R.string.error_path_is_empty);
            } else {
                if (!rejectIfDirectory()) {
                    finishWithPath(absPathSelected);
                }
            }
        } else {
            showMessage(R.string.error_file_not_exits);
        }
    }

    public void navigateUp() {
        if (view != null) {
            view.showLoading();
        }
        // With a missing fileIn the not-exists toast is shown and the folder does not change.
        boolean exists = checkFileExists(fileIn, true);
        if (exists) {
            String parentPath = fileIn.getParent();
            UiUtils.logInfo(tag, "onClickBtnUp() parentPath " + parentPath);
            // getParent returns null at the top of the tree; the else branch keeps the current
            // folder and shows a message.
            if (!TextHelper.isEmpty(parentPath)) {
                initFileIn(parentPath);
                reloadFileList();
            } else {
                showMessage(R.string.directory_is_empty);
            }
        }
    }

    private void showMessage(int resId){
        if (view != null) {
            view.showToastRes(resId);
        }
    }

    public void navigateToContainingDirectory() {
        // Requires clickedFile to be set, and lists the folder that holds it.
        String folderWhereFileIsInPath = clickedFile.getParent();
        initFileIn(folderWhereFileIsInPath);
        reloadFileList();
    }

    // ***** NAVIGATE PARENT ****
    public void navigateToParentDirectory() {
        // Same result as navigateToContainingDirectory.
        String folderWhereFileIsInPath = clickedFile.getParent();
        initFileIn(folderWhereFileIsInPath);
        reloadFileList();
    }

    public void navigateToParentFile() {
        // Uses getParentFile, so an entry with no parent is ignored instead of being passed to
        // initFileIn.
        File parentFile = clickedFile.getParentFile();
        if (parentFile != null) {
            initFileIn(parentFile.getAbsolutePath());
            reloadFileList();
        }
    }

    /**
     * refreshList, refreshFiles and refreshFolder all relist fileIn the same way.
     */
    public void refreshList() {
        reloadFileList();
    }

    public void refreshFiles() {
        reloadFileList();
    }

    public void refreshFolder() {
        reloadFileList();
    }

    // ******* GETTERS **********
    public String getClassFromMain() {
        return classFromMain;
    }

    public File getClickedFile() {
        return clickedFile;
    }

    public String getClickedAbsolutePath() {
        // Returns "" rather than null when nothing was clicked.
        return clickedFile != null ? clickedFile.getAbsolutePath() : "";
    }

    public File getFileIn() {
        return fileIn;
    }

    public String getClassFromRecycler() {
        return classFromRecycler;
    }

    // *** LOGS ***
    private void logVariables() {
        UiUtils.logInfo(tag, "**** logVariables ***");
        UiUtils.logInfo(tag, "mClassFromMain: " + classFromMain + " mClassFromRecycler: " + classFromRecycler);
        UiUtils.logInfo(tag, "mFolderTo " + folderTo);
        UiUtils.logInfo(tag, "mFolderToAbsolutePath " + folderToAbsolutePath);
        UiUtils.logInfo(tag, "mSelectedPathToCopy " + selectedPathToCopy);
        UiUtils.logInfo(tag, "mSelectedPathToMove " + selectedPathToMove);
        UiUtils.logInfo(tag, "mAbsDirSelected " + absDirSelected);
        UiUtils.logInfo(tag, "**** end logVariables ***");
    }

    public boolean rejectIfDirectory(){
        // Returns true and shows a message when clickedFile is a directory; returns false for
        // files, for null and for entries whose isDirectory call failed.
        boolean directory;
        if (isClickedFileDirectory()) {
            showMessage(R.string.directory);
            directory = true;
        } else {
            directory = false;
        }
        return directory;
    }

    private boolean isClickedFileDirectory() {
        // A null clickedFile or an exception from isDirectory both count as not a directory.
        boolean isDir = false;
        if (clickedFile != null) {
            try {
                isDir = clickedFile.isDirectory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDir;
    }

    void openActivityByClass(String classOrigin, String absPathSelected) {
        // Compares the stored name with each known screen's simple class name; the names are
        // distinct, so at most one branch runs, and an empty name starts nothing. Some screens
        // also receive classFromMain, classFromRecycler and folderToAbsolutePath from this
        // presenter.
        UiUtils.logInfo(tag, "onClickMakeIntentFactory classOrigin" + classOrigin);
        if (!TextHelper.isEmpty(classOrigin)) {

            if (classOrigin.equals(VttvActivity.class.getSimpleName())) {
                VttvActivity.startWithPath(activity, absPathSelected);
            }

            if (classOrigin.equals(OldActivity.class.getSimpleName())) {
                OldActivity.startWithPath(activity, absPathSelected);
            }

            if (classOrigin.equals(GrabVttvActivity.class.getSimpleName())) {
                GrabVttvActivity.startWithPath(activity, absPathSelected);
            }

            if (classOrigin.equals(PlusActivity.class.getSimpleName())) {
                PlusActivity.startWithPath(activity, absPathSelected);
            }

            if (classOrigin.equals(ExperimentalActivity.class.getSimpleName())) {
                ExperimentalActivity.startWithSources(activity, classFromMain, classFromRecycler, absPathSelected);
            }

            if (classOrigin.equals(PdfActivity.class.getSimpleName())) {
                PdfActivity.start(activity, absPathSelected);
            }

            if (classOrigin.equals(EpubActivity.class.getSimpleName())) {
                EpubActivity.start(activity, absPathSelected);
            }

            if (classOrigin.equals(HtmlActivity.class.getSimpleName())) {
                HtmlActivity.start(activity, absPathSelected);
            }

            if (classOrigin.equals(GrabadoraActivity.class.getSimpleName())) {
                GrabadoraActivity.startWithPath(activity, absPathSelected, classFromMain);
            }

            if (classOrigin.equals(SavedTextMyItemActivity.class.getSimpleName())) {
                SavedTextMyItemActivity.startWithPaths(activity, classFromMain, classFromRecycler, absPathSelected, folderToAbsolutePath);
            }

            if (classOrigin.equals(VoicesMPMyItemActivity.class.getSimpleName())) {
                VoicesMPMyItemActivity.startWithPaths(activity, classFromMain, classFromRecycler, absPathSelected, folderToAbsolutePath);
            }

            if (classOrigin.equals(GrabAudiosMPMyItemActivity.class.getSimpleName())) {
                GrabAudiosMPMyItemActivity.startWithPaths(activity, classFromMain, classFromRecycler, absPathSelected, folderToAbsolutePath);
            }

            if (classOrigin.equals(GrabTextMyItemActivity.class.getSimpleName())) {
                GrabTextMyItemActivity.startWithPaths(activity, classFromMain, classFromRecycler, absPathSelected, folderToAbsolutePath);
            }
        }
    }

    public void onItemOpened(int position) {
        // Same flow as onItemSelected, except that a file is shown in this screen through
        // view.showFile instead of being returned to the caller.
        final boolean selectionMode = view != null && view.isSelectionMode();
        if (selectionMode) {
            showMessage(R.string.select);
        } else {
            if (view != null) {
                view.showLoading();
            }
            selectFileAt(position);
            if (isClickedFileDirectory()) {
                fileIn = clickedFile;
                loadFolder(fileIn);
            } else {
                if (view != null) {
                    view.showFile(clickedFile);
                }
            }
        }
    }

    @Override
    public void onResult(List<MenuItem2> items) {
        UiUtils.logInfo(tag, "onPostExecuteGetListMyItemTask");
        // Null and empty lists are handled alike: a new empty list is stored and given to the
        // adapter. The toast says "directory is empty" when fileIn is a folder and "list is empty"
        // when it is a missing path or a plain file; with a null fileIn no toast appears.
        boolean noItems = items == null || items.size() <= 0;
        if (noItems) {
            this.items  = new ArrayList<>();
            if (adapter != null) {
                adapter.setItems(this.items);
            }
            if (fileIn != null) {
                if (fileIn.isDirectory()) {

                    if (view != null) {
                        view.showToastRes(R.string.directory_is_empty);
                    }

                }
                else {

                    if (view != null) {
                        view.showToastRes(R.string.list_is_empty);
                    }

                }
            }
            updateUi();
        } else {
            // A non-empty list is kept as delivered and passed with the adapter to the sorter; in
            // this branch the adapter gets no setItems call. updateUi runs in both branches.
            this.items = items;
            if (sorter != null) {
                sorter.sortByPreference(adapter, this.items, false);
            }
            updateUi();
        }
    }

    public void toggleSort() {
        // Flips the stored sort preference, then re-sorts the current items; the call passes true,
        // where onResult passes false after a load.
        AppPreferences2.toggleSortType(appContext, resources);
        if (sorter != null) {
            sorter.sortByPreference(adapter, items, true);
        }
    }

    public void releaseResources() {
        // Cancels the listing and drops every reference. View calls are null-guarded, so late
        // callbacks that only touch the view do nothing.
        cancelFileTask();
        clearPaths();
        resources = null;
        appContext = null;
        view = null;
        sorter = null;
        adapter = null;
        preferences = null;
        activity = null;
    }

    void selectFileAt(int position) {
        // The adapter decides which File sits at the position; without an adapter clickedFile
        // keeps its previous value. The view is told about the selection even when the file is
        // missing, in which case a toast was also shown.
        UiUtils.logInfo(tag, "getFileClickedFromAdapter");
        if (adapter != null) {
            clickedFile = adapter.getFile(position);
        }
        final boolean fileExists = checkFileExists(clickedFile, true);
        if (fileExists) {
            final String nameClicked = clickedFile.getName();
            final String absolutePathClicked = clickedFile.getAbsolutePath();
            UiUtils.logInfo(tag, "getFileClickedFromAdapter absolutePathClicked: " + absolutePathClicked);
            UiUtils.logInfo(tag, "getFileClickedFromAdapter nameClicked: " + nameClicked);
        }
        if (view != null) {
            view.setSelectedFile(clickedFile);
        }
    }

    void loadFolder(File f){
        // Missing paths and plain files are ignored. When listFiles returns null because the
        // directory cannot be read, the method returns before initFileIn and the reload.
        if (checkFileExists(f, false)) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null) {
                    return;
                }
                initFileIn(f.getAbsolutePath());
                reloadFileList();
            }
        }
    }

    void setFileNameInUi() {
        // Shows fileIn's absolute path as rewritten by FileStorage.replaceFolderWithRootName;
        // SimpleFileListPresenter.updateUi calls it.
        if (fileIn != null) {
            UiUtils.logInfo(tag, "setFileInUiNameFilteredRoot ");
            String absolutePath = fileIn.getAbsolutePath();
            final String filteredName = FileStorage.replaceFolderWithRootName(appContext, absolutePath);
            if (view != null) {
                view.showText(filteredName);
            }
        } else {
            UiUtils.logError(tag, "setFileInUiNameFilteredRoot mFileIn is null");
        }
    }

    //  *** io callbacks ***
    public void moveClickedFile(String folderKey) {

    }

    public void onFileLoaded(File file) {

    }

    @Override
    public void onListCancel() {
        // A cancelled listing only updates the status line; the items and the adapter stay as they
        // were.
        if (view != null) {
            view.showStatusRes(R.string.cancelled);
        }
    }

    /**
     * UI contract the presenter drives; every call site checks the reference for null, since
     * releaseResources clears it.
     */
    public interface FileListView {

        void setVisible(boolean visible);

        void setUpButtonVisible(boolean visible);

        void showListView();

        void setSelectedFile(File clickedFile);

        void showStatusRes(int resId);

        void showText(String filteredName);

        void showFile(File clickedFile);

        void setSubtitle(String resName);

        void onPathPicked(String file, String folderTo);

        void showToastRes(int resId);

        void setTitleRes(int resId);

        void showLoading();

        boolean isSelectionMode();

        void setLabel(String text);

        void setSelectButtonVisible(boolean visible);

        void setSelectedHighlighted(boolean highlighted);

        void showMessage(String message);
    }

}
