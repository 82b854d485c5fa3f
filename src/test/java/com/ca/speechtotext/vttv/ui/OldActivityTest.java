/*
 * Checks under Robolectric that the old screen shows its title, wraps its text box in a ScrollView
 * and takes the box's height from a stored preference.
 */
package com.ca.speechtotext.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ca.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldActivityTest {

    @Test
    public void theOldScreenOpensWithItsScrollingTextAreaAsTallAsThePreferencesSay() {
        // The preference is committed before the screen is built, so the height must already apply
        // when the screen is created; the value "GRANDE" is expected to give 13 lines.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.area_edit_text_old_key), "GRANDE")
                .commit();
        OldActivity old = Robolectric.buildActivity(OldActivity.class).setup().get();
        assertEquals(old.getString(R.string.vttv_old), old.getTitle().toString());
        EditText textBox = (EditText) old.findViewById(R.id.et_main_vttv);
        assertTrue(old.findViewById(R.id.scroll_view_old) instanceof ScrollView);
        // Equal minimum and maximum line counts hold the box at exactly 13 lines.
        assertEquals(13, textBox.getMinLines());
        assertEquals(13, textBox.getMaxLines());
    }
}
