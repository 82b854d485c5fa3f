/*
 * Screen tied to the R.string.tv_plus title, built on BasePlusActivity; static helpers start it
 * with path and flag extras, and the overrides pick its info dialog, options menu, new-file flow
 * and main-screen switch. Most overrides branch on saveInSameFile: when it is set, the edit info
 * and edit menu show, otherwise those of this screen.
 */
package com.ca.speechtotext.vttv.ui.plus;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.dialogs.basic.MessageDialog;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.OldActivity;
import com.ca.speechtotext.vttv.ui.VttvActivity;

public class PlusActivity extends BasePlusActivity {

    /**
     * The path, last-file and from-explorer values travel as intent extras; with CLEAR_TOP, any
     * activities above an existing instance in the task are cleared.
     */
    public static void startWithFile(Activity context, String file, boolean isLastFile,
            boolean fromExplorer) {
        Intent intent = new Intent(context, PlusActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", file);
        intent.putExtra("PARAM_IS_LAST_FILE", isLastFile);
        intent.putExtra("PARAM_IS_FROM_EXPLORER", fromExplorer);
        IntentUtils.startActivitySafely(context, intent);
    }

    public static void start(Activity context) {
        IntentUtils.startActivityClearTop(context, PlusActivity.class);
    }

    public static void startFresh(Activity context) {
        IntentUtils.startJumpPrefsActivity(context, PlusActivity.class);
    }

    /**
     * Like startWithFile, but only the path extra is put, so the last-file and from-explorer
     * extras are absent from the intent.
     */
    public static void startWithPath(Activity context, String path) {
        Intent intent = new Intent(context, PlusActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", path);
        IntentUtils.startActivitySafely(context, intent);
    }

    /**
     * Open the Info of the Apps
     */
    @Override
    protected void openInfo() {
        if (this.saveInSameFile) {
            // The cast requires the hosting activity to be an AppCompatActivity; any other type
            // throws ClassCastException here.
            MessageDialog.show((android.support.v7.app.AppCompatActivity) activity,
                    this.resources.getString(R.string.info_edit),
                    this.resources.getString(R.string.info_edit_explanation));
        } else {
            showInfoDialog(R.string.tv_plus, R.string.text_to_voice_plus_explanation);
        }
    }

    @Override
    protected void onNewFile(Activity context) {
        // prepareNavigation runs before a fresh instance starts, and finish then closes this one
        // so two copies do not stay on the stack.
        prepareNavigation();
        startFresh(context);
        finish();
    }

    @Override
    protected void switchToMainScreen() {
        // Null prefs fall back to this screen's own value, so only the toast branch runs; a value
        // matching no case does nothing.
        String mode = prefs == null ? "MAIN_SCREEN_PREF_TV_PLUS"
                : prefs.getMainScreen();
        switch (mode) {
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                // getEditable is called before the switch, then the chosen screen starts and this
                // activity finishes.
                getEditable();
                GrabVttvActivity.start(activity);
                activity.finish();
                break;
            case "MAIN_SCREEN_PREF_OLD":
                getEditable();
                OldActivity.start(activity);
                activity.finish();
                break;
            case "MAIN_SCREEN_PREF_VTTV":
                getEditable();
                VttvActivity.start(activity);
                activity.finish();
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                // Already the main screen: the user gets a toast and the edit-text watcher is
                // added again.
                showToastRes(R.string.main_screen);
                addEditTextWatcher();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu reflects saveInSameFile as it is when the menu is built; returning true lets
        // Android show it.
        if (this.saveInSameFile) {
            showEditMenu();
            setInfoTitle(R.string.info_edit);
        } else {
            showTvPlusMenu();
            setInfoTitle(R.string.info_tv_plus);
        }
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tv_plus;
    }
}
