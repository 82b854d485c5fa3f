/*
 * Builds and launches Android intents: share sheets for plain text, text files and audio files,
 * plus in-app activity starts that carry NEW_TASK and CLEAR_TOP flags and string or boolean
 * extras. File shares first pass through getFileUri, which turns the File into a Uri and, on
 * Android N and later, adds a read grant to the intent. The intent then goes to startShareChooser.
 * Direct activity starts all end in startActivitySafely, which launches only when some activity
 * resolves the intent and otherwise shows a toast.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ca.speechtotext.R;

import java.io.File;

public class IntentUtils {

    private final static String logTag = IntentUtils.class.getSimpleName();

    /**
     * Turns a file into a Uri and changes the passed intent as a side effect. On N and later it
     * asks FileProvider for a content Uri under the authority "<package>.fileprovider", which must
     * match a provider declared for the app; if that throws, it falls back to a Uri parsed from
     * the absolute path. Below N it uses Uri.fromFile. The result is null only when the conversion
     * throws and file is null.
     */
    private static Uri getFileUri (final Context context, final File file, Intent intent){
        Uri uriFromFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            String authority = context.getPackageName() + ".fileprovider";
            try {
                uriFromFile = FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null){
                    uriFromFile = Uri.parse(file.getAbsolutePath());
                }
            }
            // Added on N and later whether or not FileProvider succeeded, so a receiving app can
            // read a content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            try {
                uriFromFile = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null){
                    uriFromFile = Uri.parse(file.getAbsolutePath());
                }
            }
        }
        UiUtils.logInfo(logTag, "uriFromFile: " + uriFromFile);
        return  uriFromFile;
    }

    /**
     * Does nothing on a null activity or intent. The resolveActivity check handles the case where
     * no app matches and shows error_sending_intent. The ActivityNotFoundException catch covers a
     * launch that still fails after resolving and shows error_activity_not_found. A missing string
     * resource is caught, so the toast itself cannot crash.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        // show the message that we could not find a suitable activity
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                UiUtils.logError(logTag, "Error, sendIntent,  e: " + e);
                try {
                    Toast.makeText(activity, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                Toast.makeText(activity, R.string.error_sending_intent, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareTextFile(Activity activity, File textFile) {
        if (activity == null || textFile == null) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        Uri uri = getFileUri(activity.getApplicationContext(), textFile, sendIntent);
        // A null Uri skips the share silently; unlike shareAudioFile, this method reports no
        // result to the caller.
        if (uri != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startShareChooser(activity, sendIntent);
        }
    }

    public static void startActivityClearTop(Activity activity, Class<?> cls) {
        if (activity == null || cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        // With CLEAR_TOP, if cls is already in the task, the activities above it are finished and
        // it comes to the front instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(activity, intent);
    }

    /**
     * Has no null checks, unlike startActivityClearTop. The target activity must read the extras
     * with these exact literal keys.
     */
    public static void startActivityWithParams(Activity activity, String classFromMain, String absoluteNameSelected, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        intent.putExtra("PARAM_ABSOLUTE_DIR_SELECTED", absoluteNameSelected);
        startActivitySafely(activity, intent);
    }

    /**
     * Uses the same flags as the other starters and passes four string extras whose keys the
     * target activity must match exactly.
     */
    public static void startActivityWithPaths(Activity activity, String absolutePathSelected, String parentDir, String classFromMain, String classFromRecycler, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absolutePathSelected);
        intent.putExtra("PARAM_FOLDER_TO_ABSOLUTE_PATH", parentDir);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        intent.putExtra("PARAM_CLASS_FROM_RECYCLER", classFromRecycler);
        startActivitySafely(activity, intent);
    }

    /**
     * Returns false for a null activity or for text that TextHelper.isEmpty rejects; otherwise
     * returns whatever startShareChooser reports.
     */
    public static boolean shareText(Activity activity, String text) {
        if (activity == null || TextHelper.isEmpty(text)) {
            return false;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        return startShareChooser(activity, sendIntent);
    }

    public static void restartApp(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target reads PARAM_IS_KILL as true, which tells this start apart from a plain one to
        // the same class.
        intent.putExtra("PARAM_IS_KILL", true);
        startActivitySafely(activity, intent);
    }

    public static void startFolderActivity(Activity mainActivity, String classFromMain, String extraFolderPath, Class<?> cls) {
        Intent intent = new Intent(mainActivity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        intent.putExtra("PARAM_FOLDER_TO", extraFolderPath);
        startActivitySafely(mainActivity, intent);
    }

    /**
     * Wraps intent in a system chooser titled with R.string.share. The resolve check runs on the
     * base intent, not on the chooser. Returns true only when the launch did not throw; when
     * nothing resolves, it returns false and shows no toast. Requires a non-null activity, which
     * every caller here checks first.
     */
    private static boolean startShareChooser(Activity activity, Intent intent) {
        boolean isShared = false;
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share)));
                isShared = true;
            } catch (ActivityNotFoundException e) {
                UiUtils.logInfo(logTag, "Error sendIntentChooser e: " + e);
                UiUtils.showToast(activity, activity.getResources().getString(R.string.error_no_app_can_perform_this_action));
            }
        }
        return isShared;
    }

    public static boolean shareAudioFile(Activity activity, File audioFile) {
        if (activity == null || audioFile == null) {
            return false;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("audio/*");
        // Passes the activity itself rather than the application context used by shareTextFile;
        // both give the same package name for the authority.
        Uri uri = getFileUri(activity, audioFile, sendIntent);
        if (uri != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            return startShareChooser(activity, sendIntent);
        }
        return false;
    }

    public static void startJumpPrefsActivity(Activity activity, Class<?> cls) {
        if (activity == null || cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target reads PARAM_IS_JUMP_PREFS as true, which marks this start apart from
        // startActivityClearTop to the same class.
        intent.putExtra("PARAM_IS_JUMP_PREFS", true);
        startActivitySafely(activity, intent);
    }
}
