package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.ca.speechtotext.gral.settings.AppPreferences2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 Class to manage all the storages of the device.
 */

public class StorageDirectories {

    private static final String TAG = StorageDirectories.class.getSimpleName();
    /**
     * Read once, when the class loads; every method here shares this value.
     */
    private static final File externalStorage = Environment.getExternalStorageDirectory();

    /**
     * Retrieves the "correct"[factory] external storage directory,
     * this method is aware of user-preference storage,
     * by default will be / root(old behavior)
     *
     * @param context context
     * @return the a external storage directory (use Environment.getExternalStorageState() to determine if the directory is currently available)
     */
    public static File getStorageDirectory(Context context) {
        File storageDir = null;
        // Only "0", "1" and "2" are handled; any other value leaves storageDir null and falls
        // through to the fallback below.
        switch (AppPreferences2.getFileStorage(context)) {
            case "0": {
                //older method (files --> / root)
                UiUtils.logInfo(TAG, "STORAGE_EMULATED_0:");
                storageDir = externalStorage;
            }
            break;
            case "1": {
                //files --> getExternalFilesDirs[0]  .../emulated/0/Android/data
                //this storage will be erased if app is un-installed
                UiUtils.logInfo(TAG, "STORAGE_EMULATED_0_ANDROID_DATA:");
                // May be null when the storage is unavailable; the fallback below then applies.
                storageDir = StorageDirectories.getFirstExternalDir(context);//device
                if (storageDir == null) {
                    UiUtils.logError(TAG, "Error finding:\n/storage/emulated/0/Android/data/");
                }
            }
            break;
            case "2": {
                //files -->.../../storage/...EXTERNAL/Android/data
                //this storage will be erased if app is uninstalled
                UiUtils.logInfo(TAG, "STORAGE_SDCARD_ANDROID_DATA");
                // Null when there is no second storage, for example no SD card. The fallback then
                // uses the root storage.
                storageDir = StorageDirectories.getSecondExternalDir(context);//sdcard
                if (storageDir == null) {
                    UiUtils.logError(TAG, "Error finding:storage/...EXTERNAL\nDo you have SdCard?");
                }
            }
            break;
        }

        // fall back to the root external storage
        if (storageDir == null) {
            storageDir = externalStorage;
        }

        // The else branch runs only when externalStorage itself is null.
        if (storageDir != null) {
            UiUtils.logInfo(TAG, "FACTORY chosen " + storageDir.getAbsolutePath());
        } else {
            UiUtils.logError(TAG, "FACTORY chosen NULL...ERROR,BIG  ERROR ");

            // The cast requires context to be an Activity in this branch.
            UiUtils.showToast((Activity) context, "Opps! not external file storage (neither in device nor in sdCard)");
        }
        return storageDir;
    }



    /**
     * Searches for storages directories paths
     * @param context needed for getExternalFilesDirs()
     * @return a list<String> with the multiple staorages found
     */
    public static List<String> getAllStorageDirectories(Context context) {
        // Order is root, then first, then second directory. Entries are not de-duplicated, and
        // missing ones are skipped.
        List<String> allStorageDirectories= new ArrayList<>();
        File storage =StorageDirectories.externalStorage; // /ROOT., old method

        if (storage != null) {
            //files-->.../root
            allStorageDirectories.add(storage.getAbsolutePath());
        }

        //files --> getExternalFilesDirs[0]  .../emulated/0/Android/data
        //this storage will be erased if app is un-installed
        File emulatedExternal0Dir =  StorageDirectories.getFirstExternalDir(context);
        if (emulatedExternal0Dir != null) {
            allStorageDirectories.add(emulatedExternal0Dir.getAbsolutePath());
        }
        //files -->.../../storage/...EXTERNAL/Android/data
        //this storage will be earsed if app is uninstalled
        File emulatedExternal1Dir = StorageDirectories.getSecondExternalDir(context);
        if (emulatedExternal1Dir != null) {// shown only when device has SDCARD
            allStorageDirectories.add(emulatedExternal1Dir.getAbsolutePath());
        }

        return allStorageDirectories;
    }

    /**
     * safe method to retrieve FIRST (0) external storage directory ( if available)
     * files --> getExternalFilesDirs[0]  .../emulated/0/Android/data
     *
     * @param context context
     * @return the first (0) external storage directory if possible, NULL otherwise
     */
    private static File getFirstExternalDir(Context context) {
        File externalDir = null;

        // Entries of this array can be null when a storage is not available, so index 0 is checked
        // too.
        File[] files = ContextCompat.getExternalFilesDirs(context, null);          // finds all the file storages of the device
        if ((files != null) && (files.length >= 1) && (files[0] != null)) {
            externalDir = files[0];
        } else {
            UiUtils.logInfo(TAG, "Error finding directories  external storage, pos 0");
        }

        return externalDir;
    }

    /**
     * Method to retireve the SECOND (1) external storage directory ( if available)  storage/...
     *
     * @param context context
     * @return the second (1) external storage directory if possible, NULL otherwise
     */
    private static File getSecondExternalDir(Context context) {
        File externalDir = null;
        File[] files = ContextCompat.getExternalFilesDirs(context, null);          // finds all the file storages of the device
        // Needs at least two entries; index 1 is used as the secondary storage.
        if ((files != null) && (files.length >= 2) && (files[1] != null)) {//if user has SD card, it will appear in second position
            externalDir = files[1];
        } else {
            UiUtils.logInfo(TAG, "Error finding directories  external storage, pos 1");
        }

        return externalDir;
    }


}
