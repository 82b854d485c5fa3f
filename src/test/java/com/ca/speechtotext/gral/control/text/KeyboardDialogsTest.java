/*
 * Drives the keyboard options dialog and the key order dialog through the menu and a long press on
 * a key. Each check is made on the open screen and on a newly built one, which shows that the
 * choices are stored and read again when a screen is created.
 */
package com.ca.speechtotext.gral.control.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The keyboard options and order dialogs, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogsTest {

    private static VttvActivity open() {
        return Robolectric.buildActivity(VttvActivity.class).setup().get();
    }

    /**
     * Idling lets the dialog fragment's transaction commit. The fragment is found by the dialog
     * class's simple name plus _tag.
     */
    private static AlertDialog shown(VttvActivity activity, Class<?> dialog) {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(dialog.getSimpleName() + "_tag")).getDialog();
    }

    /**
     * Slots are the children of linear_keyboard_container, so slot 2 is child index 1 and slot 3
     * is index 2.
     */
    private static void assertKeysInSlots2And3(VttvActivity activity, int second, int third) {
        LinearLayout keyboard = (LinearLayout) activity.findViewById(R.id.linear_keyboard_container);
        assertEquals(second, keyboard.getChildAt(1).getId());
        assertEquals(third, keyboard.getChildAt(2).getId());
    }

    @Test
    public void aKeyHiddenInTheOptionsLeavesTheKeyboardAndStaysHidden() {
        VttvActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_item_show_elements_in_keyboard);
        AlertDialog options = shown(activity, KeyboardOptionsDialog.class);
        // the row is drawn (the long first row keeps it off the screen until scrolled to), then tapped
        ListView rows = options.getListView();
        // The row view is created through the adapter before the click. Position 2 is the row for
        // the punto key, as the next assertion shows.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_keyboard_punto).getVisibility());
        assertEquals(View.GONE, open().findViewById(R.id.tv_keyboard_punto).getVisibility());
    }

    @Test
    public void aKeyMovedToAnotherSlotSwapsWithItsKeyAndTheOrderIsKept() {
        VttvActivity activity = open();
        // At the start, punto sits in slot 2 and coma in slot 3.
        assertKeysInSlots2And3(activity, R.id.tv_keyboard_punto, R.id.tv_keyboard_coma);

        activity.findViewById(R.id.tv_keyboard_punto).performLongClick();
        AlertDialog order = shown(activity, KeyboardOrderDialog.class);
        ((EditText) order.findViewById(R.id.et_order_position)).setText("30");
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Position 30 is outside the range the toast names, so the toast shows and the order stays
        // as it was.
        assertEquals(activity.getString(R.string.one_to_22), ShadowToast.getTextOfLatestToast());
        assertKeysInSlots2And3(activity, R.id.tv_keyboard_punto, R.id.tv_keyboard_coma);

        activity.findViewById(R.id.tv_keyboard_punto).performLongClick();
        order = shown(activity, KeyboardOrderDialog.class);
        ((EditText) order.findViewById(R.id.et_order_position)).setText("3");
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Moving punto to slot 3 swaps it with coma, the key that was there, and the new order
        // holds on a newly opened screen.
        assertKeysInSlots2And3(activity, R.id.tv_keyboard_coma, R.id.tv_keyboard_punto);
        assertKeysInSlots2And3(open(), R.id.tv_keyboard_coma, R.id.tv_keyboard_punto);
    }
}
