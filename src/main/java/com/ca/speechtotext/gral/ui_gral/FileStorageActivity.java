/*
 * Lets the user pick where files are stored: a button opens a single-choice list of storage
 * directories, and tapping an entry saves its index to AppPreferences2 right away and rewrites the
 * label. onCreate first shows the absolute path of the inherited storageDir, then fills
 * storagePaths from StorageDirectories as strings. After a pick, the label reads the saved index
 * in brackets followed by the chosen path, e.g. "(1)  " and the second path.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.StorageDirectories;
import com.ca.speechtotext.gral.util.TextHelper;

public class FileStorageActivity extends BaseActivity {

    /**
     * Launches through IntentUtils.startActivityClearTop with the calling activity.
     */
    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, FileStorageActivity.class);
    }

    /**
     * Display strings of the storage directories in the order shown in the dialog, so a dialog
     * index maps straight to an entry here.
     */
    private String[] storagePaths;
    /**
     * Label for the current choice; when the layout lacks it, showStoragePref does nothing.
     */
    private TextView storagePrefView;

    /**
     * Nothing is shown when the activity is null or the array is null or empty.
     */
    private void showListDialog(Activity activity, String title, String[] array) {
        if (activity != null) {
            if (array != null && array.length > 0) {
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setTitle(title);
                // -1 leaves no item preselected; each tap saves at once, without waiting for a
                // button.
                adb.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onStorageSelected(which);
                    }
                });
                // Close and Save both only dismiss, since the choice was already stored on tap;
                // Save adds no further step.
                adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                adb.create().show();
            }
        }
    }


    private void showStoragePref(String folder) {

        if (storagePrefView != null) storagePrefView.setText(folder);
    }

    /**
     * Indexes above 2 fall back to "0", yet the label still uses storagePaths[which], so the chosen
     * name is shown with the stored index, e.g. tapping item 3 shows "(0)  " followed by the
     * fourth name.
     */
    private void onStorageSelected(int which) {
        switch (which) {
            case 0: {
                AppPreferences2.setFileStorage(context, "0");
                break;
            }
            case 1: {
                AppPreferences2.setFileStorage(context, "1");
                break;
            }
            case 2: {
                AppPreferences2.setFileStorage(context, "2");
                break;
            }
            default: {
                AppPreferences2.setFileStorage(context, "0");
                break;
            }
        }
        // The bracketed value is read back through AppPreferences2.getFileStorage rather than
        // taken from which.
        showStoragePref("(" + AppPreferences2.getFileStorage(context) + ")  " + storagePaths[which]);
    }

    private void setupButtons() {

        storagePrefView = (TextView) findViewById(R.id.tv_file_storage_actual_pref);

        final Button showListButton = (Button) findViewById(R.id.btn_show_alert_file_storage_array);
        registerButton(showListButton);
        if (showListButton != null) {
            showListButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showListDialog(FileStorageActivity.this, resources.getString(R.string.list_files_storage), storagePaths);
                }
            });
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.file_storage_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_storage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
        // The inherited storageDir may be null; then the label keeps its layout text until a
        // choice is made.
        if (storageDir != null) {
            showStoragePref(storageDir.getAbsolutePath());
        }

        // Filled after setupButtons, which is fine because storagePaths is only read when the button
        // is clicked.
        storagePaths = TextHelper.toStringArray(StorageDirectories.getAllStorageDirectories(context));
    }


}
