/*
 * Drives the dialog that shows or hides screen elements. Each tap must change the open screen at
 * once and be stored for the next screen built. A second test covers a floating button that shows
 * even though no row asks for it.
 */
package com.ca.speechtotext.gral.dialogs.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ca.speechtotext.R;
import com.ca.speechtotext.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UiElementsDialogTest {

    private static VttvActivity open() {
        return Robolectric.buildActivity(VttvActivity.class).setup().get();
    }

    @Test
    public void whatTheDialogShowsOrHidesIsWhatTheScreenShowsWhenItOpensAgain() {
        VttvActivity activity = open();
        // By default the pitch seek bar is hidden and the delete button is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_seek_bar_pitch_staff).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete_in_edit_text_main_vttv).getVisibility());

        // The dialog fragment is found by its _tag after the looper has committed it.
        shadowOf(activity).clickMenuItem(R.id.menu_item_show_elements_in_ui);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UiElementsDialog_tag")).getDialog();
        // Rows 4 and 5 toggle those two elements, flipping each default.
        dialog.getListView().performItemClick(dialog.getListView(), 4, 4);
        dialog.getListView().performItemClick(dialog.getListView(), 5, 5);
        // A second screen built afterwards reads the stored choices, so it must match the first.
        for (VttvActivity screen : new VttvActivity[] {activity, open()}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_seek_bar_pitch_staff).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.btn_delete_in_edit_text_main_vttv).getVisibility());
        }
    }

    @Test
    public void turningTheMicDownRowOffHidesTheMegaphoneThatIsNotAskedFor() {
        Application app = RuntimeEnvironment.getApplication();
        // The mic-down row is on and the megaphone row is off, yet the bottom megaphone button
        // shows when the screen opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.show_fab_mic_bottom_key), true)
                .putBoolean(app.getString(R.string.show_fab_megaphone_key), false).commit();
        VttvActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_megaphone_bottom).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_item_show_elements_in_ui);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UiElementsDialog_tag")).getDialog();
        // every row laid out, so the last one shows its checked state too
        dialog.getListView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        dialog.getListView().layout(0, 0, 480, 2000);
        // Tapping row 8, the mic-down row of the test name, leaves the megaphone button INVISIBLE
        // rather than GONE.
        dialog.getListView().performItemClick(dialog.getListView(), 8, 8);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab_megaphone_bottom).getVisibility());
    }
}
