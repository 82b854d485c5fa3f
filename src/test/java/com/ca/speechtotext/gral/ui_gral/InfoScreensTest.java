package com.ca.speechtotext.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.settings.SettingsFragment;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsCreditsAndOpensTheStorePage() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        about.findViewById(R.id.tv_credits).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        about.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.ca.speechtotext", nextStarted(about).getData().toString());
    }

    @Test
    public void versionsOpensTheStorePageOfEachVersion() {
        VersionsActivity versions = open(VersionsActivity.class);
        assertEquals(versions.getString(R.string.versions), versions.getTitle().toString());
        versions.findViewById(R.id.btn_market_pro).performClick();
        assertTrue(nextStarted(versions).getData().toString().startsWith("market://details?id=com.ca.speechtotext"));
    }

    @Test
    public void infoShowsTheRecognitionLanguageAndExplains() {
        InfoActivity info = open(InfoActivity.class);
        assertEquals(info.getString(R.string.info), info.getTitle().toString());
        info.openMainScreen("es-ES");
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) info.findViewById(R.id.tv_language_actual_voice_to_text)).getText().toString()
                .contains("es-ES"));
        info.findViewById(R.id.btn_info_folder_explanation).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offLineInfoOpensTheRecognitionSettings() {
        InfoOffLineActivity offLine = open(InfoOffLineActivity.class);
        assertEquals(offLine.getString(R.string.info_off_line), offLine.getTitle().toString());
        offLine.findViewById(R.id.btn_settings_recognition).performClick();
        assertNotNull(nextStarted(offLine));
    }

    @Test
    public void aSettingsButtonWithNoScreenBehindItSaysSo() {
        SettingsBtnsActivity buttons = open(SettingsBtnsActivity.class);
        assertEquals(buttons.getString(R.string.settings_device), buttons.getTitle().toString());
        buttons.findViewById(R.id.btn_open_language_list_settings).performClick();
        assertEquals(buttons.getString(R.string.error_opening_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileStorageStoresTheChosenFolder() {
        FileStorageActivity storage = open(FileStorageActivity.class);
        storage.findViewById(R.id.btn_show_alert_file_storage_array).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView(), 0, 0);
        assertEquals("0", AppPreferences2.getFileStorage(storage));
        assertTrue(((TextView) storage.findViewById(R.id.tv_file_storage_actual_pref)).getText().toString()
                .startsWith("(0)"));
    }

    @Test
    public void preferencesColourPickerStoresTheColour() {
        PrefsActivity prefs = open(PrefsActivity.class);
        SettingsFragment settings = (SettingsFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(settings.findPreference(prefs.getString(R.string.color_primary_pref_key)));
        MenuItem2 red = MenuItem2.getColorItems(prefs).get(0);
        prefs.onColorSelected(red);
        assertEquals("color_primary_red_type",
                new AppPreferences(prefs, prefs, prefs.getResources()).getColorPrimary());
    }
}
