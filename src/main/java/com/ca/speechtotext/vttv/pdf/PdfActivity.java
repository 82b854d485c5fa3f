/*
 * Shows a file screen built on PlusActivity, opened with the selected file's absolute path as an
 * extra. It picks a plain or a scrolling layout from the scroll preference, and sets staff-line
 * visibility from two preferences when it is created. It fills in the PDF info dialog and menu
 * titles. On back, it starts the activity named by the main-screen preference and then finishes
 * itself. switchToMainScreen is overridden to do nothing.
 */
package com.ca.speechtotext.vttv.pdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.OldActivity;
import com.ca.speechtotext.vttv.ui.VttvActivity;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

public class PdfActivity extends PlusActivity {

    public static void start(Activity activity, String absPath) {
        Intent i = new Intent(activity, PdfActivity.class);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
        // CLEAR_TOP removes the activities above an existing instance of this screen in the task,
        // instead of stacking a second copy on top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentUtils.startActivitySafely(activity, i);
    }

    @Override
    protected void switchToMainScreen() {
        // Do nothing
    }

    @Override
    protected void openInfo() {
        showInfoDialog(R.string.info_pdf, R.string.info_pdf_explanation);
    }

    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.activity_pdf;

        if (prefs!=null) {
            String layout = prefs.getScrollPref();

            // The null checks make a missing preference store, scroll value or resources fall back
            // to activity_pdf. Only an exact match with the SCROLL_TOTAL string picks the
            // scrolling layout.
            if (layout!=null && resources!=null && layout.equals(resources.getString(R.string.SCROLL_TOTAL))) {
                layoutId = R.layout.activity_pdf_scroll;
            }
        }

        return layoutId;
    }

    // #################### OnBackPressed ##################################

    @Override
    public void onBackPressed() {
        prepareNavigation();

        // This default applies only when prefs is null, so back then leads to VttvActivity.
        String mainScreen = "MAIN_SCREEN_PREF_VTTV";
        if (prefs!=null) {
            mainScreen = prefs.getMainScreen();
        }

        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                // VTTV
                VttvActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_TV_PLUS":
                // TV +
                PlusActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_OLD":
                // Old
                OldActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                // AudioAText
                GrabVttvActivity.launchFresh(activity);
                break;

            // An unknown main-screen value starts nothing, but finish() below still closes this
            // screen.
            default:
                break;
        }
        finish();
    }

// #################### END OnBackPressed ##################################

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeEnabled(isBackEnabled());

        // Hidden staff lines force the lines off whatever the seekbar preference says; otherwise
        // the seekbar preference decides. The unbraced outer if covers the whole if/else.
        if (prefs!=null)
            if(!prefs.isStaffLinesVisible()) {
                setLinesVisible(false);
            } else {
                setLinesVisible(prefs.isSeekbarLines());
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        showMainMenu();
        showSavedMenu();
        setInfoTitle(R.string.info_pdf);
        setSavePdfTitle(R.string.save_pdf_as_txt);

        return true;
    }
}
