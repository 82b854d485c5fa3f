/*
 * One of the main screens the app can open. It sizes its text box from the preferences and, on
 * exit, starts whichever main screen the preferences name, unless that screen is this one. The
 * starters come in pairs: start and launch go through IntentUtils.startActivityClearTop, while
 * startFresh and launchFresh go through IntentUtils.startJumpPrefsActivity, which is the form the
 * other screens' finishActivity uses to come back here.
 */
package com.ca.speechtotext.vttv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

/**
 * The older main screen: the text box inside a scroll view, its height in lines taken from the
 * preferences.
 */
public class OldActivity extends BaseVttvActivity {

    /**
     * The file path travels in the PARAM_ABSOLUTE_PATH_SELECTED extra, and CLEAR_TOP removes any
     * screens above an instance already in the task.
     */
    public static void startWithPath(Activity activity, String absPath) {
        Intent i = new Intent(activity, OldActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
        IntentUtils.startActivitySafely(activity, i);
    }

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, OldActivity.class);
    }

    public static void startFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, OldActivity.class);
    }

    public static void launch(Activity activity) {
        IntentUtils.startActivityClearTop(activity, OldActivity.class);
    }

    public static void launchFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, OldActivity.class);
    }

    @Override
    protected void openInfo() {
        showInfoDialog(R.string.vttv_old, R.string.info_main_screen_explanation);
    }

    /**
     * If the main screen is this one, nothing new is started and the activity just finishes.
     */
    @Override
    protected void finishActivity() {
        // The fallback names this screen. With no preferences the switch matches no case, so the
        // screen only finishes.
        String mainScreen = "MAIN_SCREEN_PREF_OLD";
        if (prefs != null) {
            mainScreen = prefs.getMainScreen();
        }

        // Example: a stored MAIN_SCREEN_PREF_TV_PLUS starts PlusActivity fresh, and then this
        // screen finishes under it.
        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                VttvActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_TV_PLUS":
                PlusActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                GrabVttvActivity.launchFresh(activity);
                break;

            default:
                break;
        }

        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_scroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the text box height in lines from the stored preference.
        AppPreferences2.applyEditTextLines(context, editText);
        setupTouchListener();
    }

    @Override
    protected int getTitleRes() {
        return R.string.vttv_old;
    }
}
