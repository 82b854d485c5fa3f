/*
 * Runs the user-facing file operations of a list screen around one current file: folder creation,
 * file and folder rename, naming, delete, share, info, print, import by copy, and bulk delete of
 * checked items. Public entry points open AlertDialogs or the menu dialog fragments. Their buttons
 * call the private helpers, which act through FileStorage and the copy and delete tasks and report
 * outcomes to the FileActionsListener. The current file is set through setFile or showPathDialog
 * and is replaced after a rename, so later calls act on the new path. release cancels both tasks
 * and nulls every reference, so it must be the last call.
 */
package com.ca.speechtotext.gral.fileactions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.print.CloudPrintHelper;
import com.ca.speechtotext.gral.print.WebViewPrinter;
import com.ca.speechtotext.gral.recycler.dialog.ImportMenuDialog;
import com.ca.speechtotext.gral.recycler.dialog.MainMenuDialog;
import com.ca.speechtotext.gral.recycler.dialog.NewFileMenuDialog;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.recycler.task.DeleteFilesTask;
import com.ca.speechtotext.gral.recycler.task.FileCopyTask;
import com.ca.speechtotext.gral.util.FileInfo;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileActions implements FileCopyTask.Listener {

    /**
     * The class's simple name, used as the log tag for every UiUtils.logInfo call here.
     */
    private final String tag = getClass().getSimpleName();

    private Activity activity;
    private Context context;
    private Resources resources;
    private ThemeHelper themeHelper;
    private File storageDir;
    /**
     * Current target of share, rename, delete, info, import and print; renameFile replaces it with
     * the renamed file, or with null when the rename fails.
     */
    private File file;
    /* Folder a picked file is copied into (showPathDialog); null means the recorder folder */
    private String importFolder;
    private FileActionsListener listener;

    /* Copy file task */
    private FileCopyTask copyTask;

    /* Print Manager */
    private WebViewPrinter printer;

    /* Task that deletes the checked files */
    private DeleteFilesTask deleteTask;

    /**
     * Only stores the references. The activity is later cast to AppCompatActivity by the menu
     * dialogs, and the resources supply every dialog and toast string.
     */
    public FileActions(Activity activity, Context context, Resources resources, ThemeHelper themeHelper,
                            File storageDir, FileActionsListener callback) {

        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.themeHelper = themeHelper;
        this.storageDir = storageDir;
        this.listener = callback;
    }


    /* Release Resources */
    public void release() {

        // The printer is released before the tasks are cancelled and the references cleared; task
        // callbacks that arrive afterwards find a null listener and report nothing.
        if (printer != null) {
            printer.release();
        }
        printer = null;

        cancelDeleteTask();
        cancelCopyTask();

        file = null;

        listener = null;
        storageDir = null;
        themeHelper = null;
        resources = null;
        context = null;
        activity = null;

    }

    public void setFile(File file) {
        this.file = file;
    }


    /* Create new folder dialog */
    public void showCreateFolderDialog(final File dirSDSelected) {

        // The same rename_layout view serves the create-folder, name, rename-folder and
        // rename-file dialogs, each reading the et_rename field.
        final LayoutInflater factory = activity.getLayoutInflater();
        final View renameView = factory.inflate(R.layout.rename_layout, null);
        final EditText etFolderName = renameView.findViewById(R.id.et_rename);

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_folder));
        alert.setTitle(R.string.create_new_folder);
        alert.setMessage(R.string.please_enter_folder_name);
        alert.setView(renameView);

        // Cancel button
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                UiUtils.hideKeyboard(activity);

                dialog.cancel();
            }
        });

        // Ok button
        alert.setPositiveButton(R.string.create_folder, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                UiUtils.hideKeyboard(activity);

                String name = TextHelper.getTrimmedText(etFolderName);

                // The name is trimmed first, so a name made only of spaces counts as empty and
                // only shows a toast.
                if (!TextHelper.isEmpty(name)) {

                    createFolder(dirSDSelected, name);
                    dialog.cancel();
                } else {
                    UiUtils.showToast(activity, resources.getString(R.string.text_box_is_empty));
                }
            }
        });

        alert.create().show();

        // Runs after show so the field exists on screen when it is focused and the keyboard is
        // toggled.
        UiUtils.focusAndToggleKeyboard(activity, renameView);

    }

    /* Show the device import dialog */
    public void showDeviceImportDialog() {

        // The activity must be an AppCompatActivity, or this cast throws ClassCastException; the
        // same holds for the other menu dialog entry points.
        ImportMenuDialog.show((AppCompatActivity) activity);
    }

    /* Show the camera import dialog */
    public void showCameraImportDialog() {

        MainMenuDialog.show((AppCompatActivity) activity);
    }

    /* Show the file dialog if the file exists, otherwise ask for a name */
    public void showFileDialog() {

        // An existing file opens the file menu; otherwise the user is asked for a name through
        // showNameDialog.
        if (FileStorage.isFileExisting(file)) {
            NewFileMenuDialog.show((AppCompatActivity) activity);
        } else {
            showNameDialog();
        }
    }

    /* As audio file */
    public void shareFileAudio() {
        UiUtils.logInfo(tag, "shareFileAudio");

        // Three failure toasts apply in order: no recorded file, a file that exists but cannot be
        // read, and a share intent that IntentUtils reports as failed.
        if (FileStorage.isFileExisting(file)) {

            if (!file.canRead()) {
                UiUtils.showToast(activity, resources.getString(R.string.error_file_not_exits));
            } else {

                if (!IntentUtils.shareAudioFile(activity, file)) {
                    UiUtils.showToast(activity, resources.getString(R.string.error_sharing_file_audio));
                }
            }
        } else {
            UiUtils.showToast(activity, resources.getString(R.string.there_is_not_files_recorded));
        }
    }

    /* As Text */
    public void shareFileText() {

        UiUtils.logInfo(tag, "shareFileText");

        // The directory check runs first and short-circuits, so a directory shows only the
        // "directory" toast and never the not-exists toast.
        if (!checkIsDirectory() && checkFileExists()) {
            IntentUtils.shareTextFile(activity, file);
        }
    }

    /* Show alert and ask delete file or folder */
    public void showAlertDelete() {
        UiUtils.logInfo(tag, "showAlertDelete " + isDirectory());
        // The message is built before the dialog opens, so it shows the size of the file or folder
        // at that moment.
        showDeleteDialog(getDeleteMessage());
    }

    /* Rename with a new name */
    public void showAlertRename() {
        // A null file is not a directory, so it falls through to the file rename dialog.
        if (isDirectory()) {
            UiUtils.logInfo(tag, "showAlertRename is dir true");
            showRenameFolderDialog();
        } else {
            UiUtils.logInfo(tag, "showAlertRename is dir false");
            showRenameFileDialog();
        }
    }

    /* Ask for a name */
    public void showNameDialog() {

        final LayoutInflater factory = activity.getLayoutInflater();
        final View renameView = factory.inflate(R.layout.rename_layout, null);
        final EditText etFolderName = renameView.findViewById(R.id.et_rename);
        if (etFolderName != null) {
            etFolderName.setHint(resources.getString(R.string.name));
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.name);
        alert.setMessage(R.string.name_explanation);
        alert.setView(renameView);

        // Cancel button
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UiUtils.hideKeyboard(activity);
                dialog.cancel();
            }
        });

        // Ok button
        alert.setPositiveButton(R.string.name, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                UiUtils.hideKeyboard(activity);

                String name = TextHelper.getTrimmedText(etFolderName);
                if (!TextHelper.isEmpty(name)) {
                    if (listener != null) {
                        // The listener receives the bare typed name here, while renameFile and
                        // onCopyResult pass a full path through the same callback.
                        listener.onFileNameChanged(name);
                    }
                    dialog.cancel();
                } else {
                    UiUtils.showToast(activity, resources.getString(R.string.text_box_is_empty));
                }
            }
        });

        alert.create().show();

        UiUtils.focusAndToggleKeyboard(activity, renameView);

    }

    /* Show file information */
    public void showFileInfo() {

        final String infoText = getFileInfo();

        // An empty description from FileInfo.describe shows a toast instead of an empty dialog.
        if (!TextHelper.isEmpty(infoText)) {
            showInfoDialog(resources.getString(R.string.info), infoText);
        } else {
            showToastResource(R.string.file_info_is_empty);
        }
    }

    /* Ask to copy the file */
    public void showImportFileDialog() {

        // A missing or null file only shows the not-exists toast, and no dialog opens.
        if (isFileNotNullAndExitsWithToastOrNot(file, true)) {

            String text = file.getAbsolutePath() + "\n\n";
            if (resources != null) {
                text = text + resources.getString(R.string.import_file_explanation);
            }

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

            // Setting the icon is guarded so that a failure there is only logged and the dialog
            // still shows.
            try {
                alertDialog.setIcon(R.drawable.ic_menu_import_black);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            alertDialog.setTitle(R.string.import_file);
            alertDialog.setMessage(text);

            // Cancel Button
            alertDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    UiUtils.hideKeyboard(activity);

                    dialog.cancel();
                }
            });

            // Copy button
            alertDialog.setPositiveButton(R.string.copy_file, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    UiUtils.hideKeyboard(activity);
                    // The copy goes to importFolder when showPathDialog has set it, and to the
                    // recorder audio folder otherwise.
                    importFile();
                    dialog.cancel();
                }
            });

            alertDialog.create().show();
        }
    }


    public void print(String text) {
        // Which argument is used depends on the API level: printFile prints the file on older
        // devices and the given text on newer ones.
        printFile(file, text);
    }

    /* Ask to copy a file picked in another list into the given folder of this list */
    public void showPathDialog(String path, String folder) {
        setFile(new File(path));
        // importFolder is never reset, so later imports through showImportFileDialog also target
        // this folder until another showPathDialog call.
        importFolder = folder;
        showImportFileDialog();
    }

    /**
     * The files list is captured by the OK handler, so the check state is read when the user
     * confirms, not when the dialog opens.
     */
    public void showDeleteListDialog(String message, List<MenuItem2> files) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setIcon(android.R.drawable.ic_menu_delete);
        alertDialog.setTitle(resources.getString(R.string.delete));
        alertDialog.setMessage(message);

        // Cancel Button
        alertDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // OK button
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    // The listener hears of the confirmation before the checked items are filtered
                    // and the delete task starts.
                    listener.onDeleteConfirmed();
                }

                deleteCheckedFiles(files);
            }
        });
        alertDialog.create().show();

    }

    private void showRenameFolderDialog() {

        final LayoutInflater factory = activity.getLayoutInflater();
        final View renameView = factory.inflate(R.layout.rename_layout, null);
        final EditText etFolderName = renameView.findViewById(R.id.et_rename);
        if (etFolderName != null) {

            // For a folder the full name is prefilled, since folders keep no extension to strip.
            if (file != null) {
                etFolderName.setText(file.getName());
            } else {
                etFolderName.setHint(resources.getString(R.string.new_name));
            }
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setIcon(android.R.drawable.ic_menu_edit);
        alert.setTitle(R.string.rename_folder);
        alert.setMessage(resources.getString(R.string.folder_) + " " + getFileName() );
        alert.setView(renameView);

        // Cancel button
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UiUtils.hideKeyboard(activity);
                dialog.cancel();
            }
        });

        // Ok button
        alert.setPositiveButton(R.string.rename_folder, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                UiUtils.hideKeyboard(activity);

                final String name = TextHelper.getTrimmedText(etFolderName);
                if (!TextHelper.isEmpty(name)) {

                    renameFolder(name);
                    dialog.cancel();
                } else {
                    UiUtils.showToast(activity, resources.getString(R.string.text_box_is_empty));
                }
            }
        });

        alert.create().show();

        UiUtils.focusAndToggleKeyboard(activity, renameView);

    }

    private void showToastResource(int res) {
        UiUtils.showToast(activity, res);
    }

    private void createFolder(File dirSDSelected, String folderName) {

        String message = "";
        String path;
        boolean dirCreated = false;

        // Nothing happens beyond the not-exists toast when the parent folder is null or missing.
        if (isFileNotNullAndExitsWithToastOrNot(dirSDSelected, true)) {

            // The new path joins the parent and the typed name; for example, "/sdcard/Notes" and
            // "Work" give "/sdcard/Notes/Work".
            path = dirSDSelected.getAbsolutePath() + File.separator + folderName;
            final File folder = new File(path);

            if (folder != null) {
                // Three outcomes: the folder already exists, it was created, or creation failed.
                // Each shows its message plus ":\n" and the folder name, and only the created case
                // notifies onFolderCreated.
                if (folder.exists()) {

                    if (resources != null) {
                        message += resources.getString(R.string.folder_already_exits);
                    }
                    message += ":\n" + folderName;
                    showToast(message);

                } else {

                    dirCreated = FileStorage.createFolder(path);
                    if (dirCreated) {

                        if (resources != null) {
                            message += resources.getString(R.string.ok_folder_created);
                        }
                        message += ":\n" + folderName;
                        showToast(message);
                        if (listener != null) {
                            listener.onFolderCreated();
                        }
                    } else {

                        if (resources != null) {
                            message += resources.getString(R.string.error_creating_folder);
                        }
                        message += ":\n" + folderName;
                        showToast(message);
                    }
                }
            } else {
                if (resources != null) {
                    message += resources.getString(R.string.error_file_not_exits);
                }
                message += ":\n" + folderName;
                showToast(message);
            }
        }
    }

    private void deleteCheckedFiles(List<MenuItem2> listMenu) {

        if (listMenu != null && !listMenu.isEmpty()) {

            final List<MenuItem2> list4Delete =
                    new ArrayList<>();

            // Only non-null checked items are kept; for example, five items with two checked give
            // a list of two.
            for (MenuItem2 menuItem : listMenu) {
                if (menuItem != null && menuItem.isChecked()) {
                    list4Delete.add(menuItem);
                }
            }

            if (list4Delete != null && list4Delete.size() > 0) {
                // The selection is stored through MenuItem2.setItems before the task starts, and
                // the task is constructed without the list.
                MenuItem2.setItems(list4Delete);

                startDeleteTask();
            } else {
                // When nothing is checked, only a log line is written and no toast is shown.
                UiUtils.logInfo(tag, "Error, list4Delete is null");
            }
        } else {

            UiUtils.logInfo(tag, "Error deleteAllFileChecked list is empty or null");
            showToastResource(R.string.list_is_empty);
        }
    }

    /* Check that an archive is not null and exits by UI/No UI */
    private boolean isFileNotNullAndExitsWithToastOrNot(File fileToCheck, boolean toastUsed) {

        // Starts as false, so both a null file and an exception from exists() count as missing.
        boolean exits = false;
        if (fileToCheck != null) {
            try {
                exits = fileToCheck.exists();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            UiUtils.logInfo(tag, "isFileNotNullAndExitsWithToastOrNot, file null");
        }

        UiUtils.logInfo(tag, "isFileNotNullAndExitsWithToastOrNot, exits: " + exits);

        if (toastUsed && !exits) {
            showToastResource(R.string.error_file_not_exits);
        }

        return exits;
    }

    private void printFile(File fileToPrint, String text) {

        // Below API 18 the current file is sent to CloudPrintHelper; from API 18 on, the given
        // text is printed as HTML and the file is not used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if (isFileNotNullAndExitsWithToastOrNot(fileToPrint, true)) {

                CloudPrintHelper.openPdfForPrint(activity, fileToPrint);
            }
        } else {

            final String message = resources.getString(R.string.print_text) + "\n" +
                    resources.getString(R.string.only_from_text_box);
            showToast(message);

            // The printer is kept in the field so that release() can release it.
            printer = new WebViewPrinter(activity);
            printer.printHtml(text);
        }
    }

    private void onDeleteListFinished(Long deleted) {

        // A non-null count clears the status; a null count shows the delete error. onFilesDeleted
        // follows in both cases.
        if (deleted != null) {

            showToastResource(R.string.ok_delete_list);

            if (listener != null) {
                listener.onStatusChanged("", false);
            }

        } else {

            if (listener != null) {
                listener.onStatusChanged(resources.getString(R.string.error_deleting_file_list), false);
            }
        }

        if (listener != null) {
            listener.onFilesDeleted();
        }
    }

    private void showToast(String message) {
        UiUtils.showToast(activity, message);
    }

    private void showInfoDialog(final String title, final String message) {

        // Does nothing once the activity reference is null, for example after release.
        if (activity != null) {

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
            if (title != null) {
                    alertDialog.setTitle(title);
            } else {
                alertDialog.setTitle(R.string.info);
            }
            alertDialog.setMessage(message);

            // No Button
            alertDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }

    private void renameFile(String newName) {

        File newFile = null;

        // When the current file is missing, newFile stays null and the rename counts as failed.
        if (isFileNotNullAndExitsWithToastOrNot(file, true)) {
            newFile = FileStorage.renameFile(file, newName);
        }

        // After a failed rename the current file becomes null, so later actions see no file until
        // setFile is called again.
        if (FileStorage.isFileExisting(newFile)) {
            file = newFile;
        } else {
            file = null;
        }

        if (file != null) {

            final String path = TextHelper.getPath(file);
            if (listener != null) {
                listener.onFileNameChanged(path);
            }

            String message = "";
            if (resources != null) {
                message += resources.getString(R.string.ok_rename);
            }
            message += ":\n" + path;
            showToast(message);
        } else {
            showToastResource(R.string.error_renaming_file);
        }

        if (listener != null) {
            // Called after success and failure alike, with the new file or null.
            listener.onFileRenamed(file);
        }
    }

    private void renameFolder(String newFolderName) {

        boolean renamed = false;

        if (isFileNotNullAndExitsWithToastOrNot(file, true)) {

            // Removed from the MediaStore while the old path is still valid, before the folder is
            // renamed.
            FileStorage.removeFromMediaStore(context, file);
            renamed = FileStorage.renameFolder(file, newFolderName);
            // As after a file rename, later actions work on the renamed folder.
            if (renamed) {
                // The current file moves to the sibling with the new name; for example,
                // "/sdcard/Rec/old" becomes "/sdcard/Rec/new".
                file = new File(file.getParentFile(), newFolderName);
            }
        }

        if (listener != null) {
            listener.onFolderRenamed(renamed);
        }
    }

    private void showDeleteDialog(final String message) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setIcon(android.R.drawable.ic_menu_delete);
        alertDialog.setTitle(R.string.delete);
        alertDialog.setMessage(message);

        // Cancel Button
        alertDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // OK button
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog confirms one file or folder, the current one.
                deleteFile();
            }
        });
        alertDialog.create().show();

    }

    private String getFileName() {

        String text = "";

        if (file != null) {
            text = file.getName();
        }
        return text;
    }

    private boolean isDirectory() {

        // A null file, or an exception from isDirectory(), gives false.
        boolean isDir = false;

        if (file != null) {
            try {

                isDir = file.isDirectory();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return isDir;
    }

    /* Check if is directory and show error */
    private boolean checkIsDirectory() {

        boolean isDir = false;

        if (isDirectory()) {
            showToastResource(R.string.directory);
            isDir = true;
        }

        return isDir;
    }

    private boolean checkFileExists() {

        boolean exist = true;

        if (!FileStorage.isFileExisting(file)) {
            showToastResource(R.string.error_file_not_exits);
            exist = false;
        }

        return exist;
    }

    private void deleteFile() {

        // Starts as true but is only reported when the file exists; a missing file shows the toast
        // and the listener hears nothing.
        boolean deleted = true;

        UiUtils.logInfo(tag, "deleteFile");

        if (isFileNotNullAndExitsWithToastOrNot(file, true)) {

            try {
                // FileStorage.deleteFileOrFolder gets the context as well, and an IOException from
                // it is reported as a failed delete.
                deleted = FileStorage.deleteFileOrFolder(context, file);
            } catch (IOException e) {
                deleted = false;
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onFileDeleted(deleted);
            }
        }
    }

    /* Get info from file path */
    private String getFileInfo() {
        return FileInfo.describe(file);
    }

    private void startDeleteTask() {

        if (deleteTask != null) {
            deleteTask = null;
        }

        // The callbacks map the task states to status changes: the progress indicator shows on
        // start and hides on cancel.
        deleteTask = new DeleteFilesTask(context, new DeleteFilesTask.Listener() {
            @Override
            public void onStart() {

                if (listener != null) {
                    listener.onStatusChanged(resources.getString(R.string.deleting), true);
                }
            }

            @Override
            public void onResult(Long result) {

                UiUtils.logInfo(tag, "onPostExecute " + result);

                // The result is dropped once the activity is gone, so no toast or status change is
                // attempted.
                if (!UiUtils.isActivityGone(activity)) {
                    onDeleteListFinished(result);
                }
            }

            @Override
            public void onCancel() {

                if (listener != null) {
                    listener.onStatusChanged(resources.getString(R.string.cancelled), false);
                }
            }
        });
        deleteTask.execute();
    }

    private void cancelDeleteTask() {

        if (deleteTask != null) {
            // The task gets cancelTask and the reference is dropped, so the next delete builds a
            // new task.
            deleteTask.cancelTask();
        }
        deleteTask = null;
    }

    private void importFile() {
        copyToRecorderDir();
    }

    private void copyToRecorderDir() {

        if (isFileNotNullAndExitsWithToastOrNot(file, true)) {
            // An import folder set by showPathDialog takes priority over the recorder audio
            // folder.
            String pathRecorder = importFolder != null ? importFolder
                    : FolderPaths.getRecorderAudioFolder(context, storageDir);
            copyFile(file.getAbsolutePath(), pathRecorder);
        } else {
            showToastResource(R.string.error_file_path__to_copy_is_empty);
        }
    }

    private void cancelCopyTask() {

        // Only a task that is not already cancelled is cancelled, with interruption requested; the
        // field is cleared either way.
        if (copyTask != null && !copyTask.isCancelled()) {
            copyTask.cancel(true);
        }
        copyTask = null;
    }

    /* Build the delete message for a directory or a file */
    private String getDeleteMessage() {

        String info = "";

        // A directory adds a warning that it may contain files; both branches end with
        // FileInfo.getSizeInfo.
        if (isDirectory()) {
            info = resources.getString(R.string.directory) + ":\n";
            info += TextHelper.getCleanFileName(file);
            info += "\n" + resources.getString(R.string.this_is_directory_and_may_content_files);
            info += "\n" + FileInfo.getSizeInfo(file);

        } else {
            info = resources.getString(R.string.file_) + "\n";
            info += TextHelper.getCleanFileName(file);
            info += "\n" + FileInfo.getSizeInfo(file);
        }

        return info;
    }

    private void showRenameFileDialog() {

        final LayoutInflater factory = activity.getLayoutInflater();
        final View renameView = factory.inflate(R.layout.rename_layout, null);
        final EditText etFolderName = renameView.findViewById(R.id.et_rename);
        if (etFolderName != null) {

            if (file != null) {

                String cFileName = TextHelper.getCleanFileName(file);
                // The prefilled name has no extension, so renameFile receives the typed name
                // without one.
                cFileName = FileStorage.removeExtension(cFileName);
                etFolderName.setText(cFileName);
            } else {
                etFolderName.setHint(resources.getString(R.string.new_name));
            }
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setIcon(android.R.drawable.ic_menu_edit);
        alert.setTitle(R.string.rename);
        // The message uses TextHelper.getCleanFileName even when the current file is null.
        alert.setMessage(resources.getString(R.string.file_) + " " + TextHelper.getCleanFileName(file));
        alert.setView(renameView);

        // Cancel button
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UiUtils.hideKeyboard(activity);
                dialog.cancel();
            }
        });

        // Ok button
        alert.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                UiUtils.hideKeyboard(activity);

                final String name = TextHelper.getTrimmedText(etFolderName);
                if (!TextHelper.isEmpty(name)) {

                    renameFile(name);
                    dialog.cancel();
                } else {
                    UiUtils.showToast(activity, resources.getString(R.string.text_box_is_empty));
                }
            }
        });

        alert.create().show();

        UiUtils.focusAndToggleKeyboard(activity, renameView);

    }

    /**
     * Copies a file in the background
     * @param sourcePath Path of the file to copy
     * @param folderName Folder under the storage root to copy into
     */
    public void copyFile(String sourcePath, String folderName) {

        // Any running copy is cancelled first, so at most one copy task is held at a time, and its
        // callbacks come back to this class.
        cancelCopyTask();
        copyTask = new FileCopyTask(activity, this);
        if (copyTask != null) {
            // The storage root and the folder are both set before execute.
            copyTask.setDestination(storageDir);
            copyTask.setFolder(folderName);
            copyTask.execute(sourcePath);
        }
    }

    @Override
    public void onProgress(Long progress) {
        if (listener != null && resources != null) {
            // The status shows the copying label followed by the raw progress value, with the
            // progress indicator visible.
            listener.onStatusChanged(resources.getString(R.string.copying_file) + " " + progress, true);
        }
    }

    /**
     * Used from {@link FileCopyTask} in post executed when is finished or not
     *
     * @param copiedFile File copied
     */
    @Override
    public void onCopyResult(File copiedFile) {

        // On success the listener gets the copied file's path and a status message with the
        // indicator hidden; on failure it gets an error status. onFileCopied follows in both
        // cases.
        if (copiedFile != null) {

            showToastResource(R.string.ok_copy_file);

            final String path = TextHelper.getPath(copiedFile);
            if (listener != null) {
                listener.onFileNameChanged(path);
            }

            String message = "";

            if (resources != null) {
                message += resources.getString(R.string.ok_copy_file);
            }
            message += ":\n" + path;

            if (listener != null) {
                listener.onStatusChanged(message, false);
            }
        } else {
            showToastResource(R.string.error_copy_file);
            // The status bar leaves "copying file" and its spinner for the error.
            if (listener != null && resources != null) {
                listener.onStatusChanged(resources.getString(R.string.error_copy_file), false);
            }
        }

        if (listener != null) {
            listener.onFileCopied();
        }
    }

    @Override
    public void onCopyStart() {
        if (listener != null && resources != null) {
            listener.onStatusChanged(resources.getString(R.string.copying_file), true);
        }
    }

    @Override
    public void onCopyCancel() {
        if (listener != null && resources != null) {
            listener.onStatusChanged(resources.getString(R.string.cancelled), false);
        }
    }

    /**
     * Callback for the results of the file actions
     */
    public interface FileActionsListener {

        /**
         * Change status message
         * @param status Message
         * @param visible if the progress bar visible or not
         */
        void onStatusChanged(String status, boolean visible);

        /**
         * Finished deleting a file
         * @param result File has been deleted or not
         */
        void onFileDeleted(boolean result);

        /**
         * The file name or path has changed
         */
        void onFileNameChanged(String filePath);

        /**
         * Rename a file on SD
         * @param file after renamed or not
         */
        void onFileRenamed(File file);

        /**
         * Finished executed and rename a folder on SD
         */
        void onFolderRenamed(boolean renamed);

        /**
         * Called when a bulk delete of checked files ends, after its status update, whether or not
         * the task returned a count.
         */
        void onFilesDeleted();

        /**
         * Notify that the checked files are going to be deleted
         */
        void onDeleteConfirmed();

        /**
         * A new folder has been created
         */
        void onFolderCreated();

        /**
         * The copy of a file has finished
         */
        void onFileCopied();
    }
}
