package com.ca.speechtotext.vttv.ui;

import android.app.Activity;
import android.content.Intent;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

/**
 * The recorder opened from the recorder entry of the menus; on exit it goes back to the screen
 * that opened it.
 */
public class GrabadoraActivity extends GrabVttvActivity {

    /**
     * A text chosen in the recorder texts list or the explorer, loaded into the text box as
     * GrabVttvActivity.startWithPath does.
     */
    public static void startWithPath(Activity activity, String absPath, String classFromMain) {
        Intent i = new Intent(activity, GrabadoraActivity.class);
        // CLEAR_TOP closes the activities above an existing recorder in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This key differs from PARAM_ABSOLUTE_PATH_SELECTED_AUDIO, so absPath stays null for this
        // start.
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
        i.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        IntentUtils.startActivitySafely(activity, i);
    }

    public static void start(Activity activity, String classFromMain) {
        Intent i = new Intent(activity, GrabadoraActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        IntentUtils.startActivitySafely(activity, i);
    }

    public static void launchFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, GrabadoraActivity.class);
    }

    /**
     * The screen that opened the recorder is the one VttvUiActivity stored before starting it
     * (the same name it passed as PARAM_CLASS_FROM_MAIN); the recordings list brings the recorder
     * back under its own name, so the stored one is used.
     */
    @Override
    protected void finishActivity() {
        // Used when prefs is null.
        String classFrom = VttvActivity.class.getSimpleName();
        if (prefs != null) {
            classFrom = prefs.getClassFrom();
        }

        // Any unmatched name, including the recorder's own, falls to VttvActivity.
        if (classFrom.equals(OldActivity.class.getSimpleName())) {
            OldActivity.startFresh(activity);
        } else if (classFrom.equals(GrabVttvActivity.class.getSimpleName())) {
            GrabVttvActivity.launchFresh(activity);
        } else if (classFrom.equals(PlusActivity.class.getSimpleName())) {
            PlusActivity.startFresh(activity);
        } else {
            VttvActivity.startFresh(activity);
        }

        // Finishes after the next screen is started, so the recorder leaves the back stack.
        finish();
    }

    @Override
    protected int getTitleRes() {
        return R.string.recorder;
    }
}
