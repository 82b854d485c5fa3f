package com.ca.speechtotext.vttv.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ca.speechtotext.R;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.vttv.notifications.BaseNotification;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** What the recorder screens' tests share. */
final class RecorderScreens {

    private RecorderScreens() {
    }

    /**
     * Mounts the storage, grants the recorder's permissions and gives the app's folder with the named subfolders
     * emptied: the app reads its storage folder once per test run, so each test starts from empty ones.
     */
    static File appFolder(Application app, String... emptied) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks, all free and available, so the storage checks pass; a test can register
        // other stats afterwards to override these.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = new File(FileStorage.getBaseFolderPath(app) + FileStorage.getRootFolderName());
        for (String name : emptied) {
            deleteAll(new File(root, name));
        }
        return root;
    }

    /**
     * Deletes depth first, since a folder can only be removed once empty; a missing file lists
     * null and its failed delete is ignored.
     */
    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays out a file list screen and taps its first row. */
    static void tapFirstRow(Activity list) {
        // A RecyclerView makes no row views until measured and laid out, so it gets a fixed 480 by
        // 800 size; without it getChildAt(0) is null.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view_master);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        idle();
    }

    /** The pending intent behind a notification button. */
    static PendingIntent notificationAction(Application app, String action) {
        Intent intent = new Intent(app, BaseNotification.NotificationBroadcast.class)
                .setAction("com.ca.speechtotext.vttv.notifications.BaseNotification." + action);
        // FLAG_NO_CREATE returns null unless the app already made a pending intent with this
        // component, action and request code 6, so a button the app never created makes send()
        // fail.
        return PendingIntent.getBroadcast(app, 6, intent, PendingIntent.FLAG_NO_CREATE);
    }
}
