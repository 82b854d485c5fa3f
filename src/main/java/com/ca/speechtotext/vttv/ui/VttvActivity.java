/*
 * The screen Android launches. On a plain start it reads the main-screen preference and either
 * stays, with a toast and a text watcher, or starts the chosen screen and finishes. Starts made
 * with startFresh or launchFresh, or that bring a file, skip that hand-over; this is how other
 * screens return here without being sent on again. finishActivity reads the same preference to
 * decide which screen to leave behind on exit.
 */
package com.ca.speechtotext.vttv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

/**
 * The main screen and the launcher: voice to text into the text box and text to voice from it.
 * Started plainly, it hands over to the main screen chosen in the preferences.
 */
public class VttvActivity extends BaseVttvActivity {

    public static void startWithPath(Activity activity, String absPath) {
        Intent i = new Intent(activity, VttvActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
        IntentUtils.startActivitySafely(activity, i);
    }

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, VttvActivity.class);
    }

    public static void startFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, VttvActivity.class);
    }

    public static void launch(Activity activity) {
        IntentUtils.startActivityClearTop(activity, VttvActivity.class);
    }

    public static void launchFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, VttvActivity.class);
    }

    @Override
    protected void openInfo() {
        showInfoDialog(R.string.info_n_main_n_screen, R.string.info_main_screen_explanation);
    }

    /**
     * If the main screen is this one, nothing new is started and the activity just finishes.
     */
    @Override
    protected void finishActivity() {
        // With no preferences the fallback is this screen, which no case matches, so the exit only
        // finishes.
        String mainScreen = "MAIN_SCREEN_PREF_VTTV";
        if (prefs != null) {
            mainScreen = prefs.getMainScreen();
        }

        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_TV_PLUS":
                PlusActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                GrabVttvActivity.launchFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_OLD":
                OldActivity.startFresh(activity);
                break;

            default:
                break;
        }

        finish();
    }

    @Override
    protected void switchToMainScreen() {
        // Only MAIN_SCREEN_PREF_VTTV keeps this screen. Every other known value starts its screen
        // with a plain start and finishes this one, and an unknown value does nothing.
        String mainScreen = "MAIN_SCREEN_PREF_VTTV";
        if (prefs != null) {
            mainScreen = prefs.getMainScreen();
        }

        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                showToastRes(R.string.main_screen);
                addEditTextWatcher();
                break;

            case "MAIN_SCREEN_PREF_TV_PLUS":
                // Each hand-over calls getEditable before it starts the next screen. finish comes
                // last, so this screen does not stay in the back stack under the new one.
                getEditable();
                PlusActivity.start(activity);
                finish();
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                getEditable();
                GrabVttvActivity.start(activity);
                finish();
                break;

            case "MAIN_SCREEN_PREF_OLD":
                getEditable();
                OldActivity.start(activity);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android's launch, launch() and start() carry neither the jump flag nor a file.
        if (!launchIntent.getBooleanExtra("PARAM_IS_JUMP_PREFS", false) && currentFile == null) {
            // Example: a launcher start with MAIN_SCREEN_PREF_OLD stored opens OldActivity and
            // closes this screen. When OldActivity.finishActivity comes back here through
            // startFresh, this screen opens and stays.
            switchToMainScreen();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_name;
    }
}
