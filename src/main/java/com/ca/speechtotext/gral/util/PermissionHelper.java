/*
 * Asks the user for the app's runtime permissions through an activity and reports the outcome. On
 * Android M and later, askForPermissions collects every permission not yet granted. If some
 * missing permission has a label and needs no rationale, a dialog first explains the labelled
 * ones; otherwise all missing permissions are requested at once with request code 124. The
 * activity must forward its permission callback to handlePermissionResult. That method merges the
 * answers with defaults and shows one toast when everything is granted, another when something is
 * denied. hasStoragePermission and hasAudioPermission are quick checks before using those
 * features.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ca.speechtotext.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    private final Activity activity;
    private final Resources resources;
    private final String logTag = this.getClass().getSimpleName();

    public PermissionHelper(Activity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    private void showMessageDialog(String message, OnClickListener onClickListener) {
        // OK runs the caller's listener, which requests the permissions; Close only shows the
        // denied toast and requests nothing.
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(this.resources.getString(R.string.ok), onClickListener) .setNeutralButton(this.resources.getString(R.string.close), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, resources.getString(R.string.some_permission_is_denied), Toast.LENGTH_SHORT).show();
            }
        }).create();
        dialog.show();
    }

    private void requestPermissions(final List<String> permissionsList) {
        UiUtils.logInfo(logTag, " requestListOfPermissions ");
        // The code 124 passed here must match the case in handlePermissionResult; a result with
        // any other code produces no toast there.
        ActivityCompat.requestPermissions(this.activity, permissionsList.toArray(new String[permissionsList.size()]), 124);
    }

    /**
     * Returns false only when the permission is not granted and the system says no rationale
     * should be shown. A granted permission, or one with a rationale, returns true. Every
     * permission that is not granted is added to the list either way.
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        UiUtils.logInfo(logTag, " addPermission " + permission);
        if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
                return false;
            }
        }
        return true;
    }


    public void askForPermissions() {
        UiUtils.logInfo(logTag, "askForListOfPermissions");
        // Below M, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList();
            List<String> permissionsNeeded = new ArrayList();
            // Only internet, write storage and record audio add a label; the other calls, with
            // their empty bodies, still add missing permissions to the list and ignore the result.
            if (!addPermissionIfMissing(permissionsList, "android.permission.INTERNET")) {
                permissionsNeeded.add(this.resources.getString(R.string.internet));
            }
            if (!addPermissionIfMissing(permissionsList,  "android.permission.ACCESS_NETWORK_STATE")) {
            }
            if (!addPermissionIfMissing(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionsNeeded.add(this.resources.getString(R.string.write_and_read_external_storage));
            }
            if (!addPermissionIfMissing(permissionsList, "android.permission.READ_EXTERNAL_STORAGE")) {
            }
            if (!addPermissionIfMissing(permissionsList, "android.permission.RECORD_AUDIO")) {
                permissionsNeeded.add(this.resources.getString(R.string.record_audio));
            }
            if (!addPermissionIfMissing(permissionsList,   "android.permission.MODIFY_AUDIO_SETTINGS")) {
            }
            if (!addPermissionIfMissing(permissionsList, "android.permission.ACCESS_NOTIFICATION_POLICY")) {
            }
            UiUtils.logInfo(logTag, "permissionsList.size() " + permissionsList.size());
            UiUtils.logInfo(logTag, "permissionsNeeded.size() " + permissionsNeeded.size());
            // Example: if only RECORD_AUDIO is missing and needs no rationale, the list has one
            // entry and the message gains a line "-" plus the record-audio label, so the dialog
            // appears before the request.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    String message = this.resources.getString(R.string.you_need_to_grant_access_to_this_permissions);
                    for (int i = 0; i < permissionsNeeded.size(); i++) {
                        message = message + "\n-" + permissionsNeeded.get(i);
                    }
                    showMessageDialog(message, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(permissionsList);
                        }
                    });
                    return;
                }
                // Missing permissions that all need a rationale, or that have no label, are
                // requested at once without the explanation dialog.
                requestPermissions(permissionsList);
            }
        }
    }

    public void handlePermissionResult(int requestcode, String[] permissions, int[] grantResults) {
        UiUtils.logInfo(logTag, "onRequestPermissionsResult(");
        switch (requestcode) {
            case 124:
                // Each known permission starts as 0, which is PackageManager.PERMISSION_GRANTED,
                // so a permission left out of this request counts as granted.
                Map<String, Integer> perms = new HashMap();
                perms.put("android.permission.INTERNET", Integer.valueOf(0));
                perms.put("android.permission.ACCESS_NETWORK_STATE", Integer.valueOf(0));
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(0));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    perms.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(0));
                }
                perms.put("android.permission.RECORD_AUDIO", Integer.valueOf(0));
                perms.put("android.permission.MODIFY_AUDIO_SETTINGS", Integer.valueOf(0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    perms.put("android.permission.ACCESS_NOTIFICATION_POLICY", Integer.valueOf(0));
                }

                // Answers from the system overwrite the defaults; a denial is PERMISSION_DENIED,
                // -1, which makes the check below fail and selects the denied toast.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], Integer.valueOf(grantResults[i]));
                }

                if (perms.get("android.permission.INTERNET").intValue() == 0
                        && perms.get("android.permission.ACCESS_NETWORK_STATE").intValue() == 0
                        && perms.get("android.permission.WRITE_EXTERNAL_STORAGE").intValue() == 0
                        && perms.get("android.permission.READ_EXTERNAL_STORAGE").intValue() == 0
                        && perms.get("android.permission.RECORD_AUDIO").intValue() == 0
                        && perms.get("android.permission.MODIFY_AUDIO_SETTINGS").intValue() == 0
                        && perms.get("android.permission.ACCESS_NOTIFICATION_POLICY").intValue() == 0){
                    Toast.makeText(this.activity, resources.getString(R.string.all_permissions_granted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, resources.getString(R.string.some_permission_is_denied), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    public boolean hasStoragePermission() {
        // Before M this always returns true; from M on, either write or read storage being granted
        // is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAudioPermission() {
        // Before M this always returns true; from M on, it requires RECORD_AUDIO to be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this.activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }
}
