/*
 * Robolectric tests that open each information and settings screen through `open`, check its title
 * against a string resource, press a button, and check what follows. That can be a dialog being
 * shown, the next activity intent the screen started, a toast, a stored preference, or the
 * text-to-speech engine being shut down. Dialogs, toasts and started intents are read back through
 * Robolectric shadows after each click, so each check has to follow the click that causes it.
 */
package com.ca.speechtotext.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * `setup` takes the activity through create, start, resume and visible, so its views exist and
     * their click listeners are bound before a test clicks anything.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Takes the next intent recorded by the activity's shadow and removes it from the queue; it
     * returns null if nothing was started, so the callers' `getData` or `getComponent` would then
     * throw.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsCreditsAndOpensTheStorePage() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        about.findViewById(R.id.tv_credits).performClick();
        // The latest dialog is the last one created in this test, so the check shows that the
        // credits click opened a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        about.findViewById(R.id.btn_rate).performClick();
        // The rate button has to start a view intent on the store URI for this package.
        assertEquals("market://details?id=com.ca.speechtotext", nextStarted(about).getData().toString());
    }

    @Test
    public void versionsOpensTheStorePageOfEachVersion() {
        VersionsActivity versions = open(VersionsActivity.class);
        assertEquals(versions.getString(R.string.versions), versions.getTitle().toString());
        versions.findViewById(R.id.btn_market_pro).performClick();
        // Only the prefix is checked, so any store id that extends this package name passes.
        assertTrue(nextStarted(versions).getData().toString().startsWith("market://details?id=com.ca.speechtotext"));
    }

    @Test
    public void infoShowsTheRecognitionLanguageAndExplains() {
        // The recognizer answers the language-details broadcast with its preferred language.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // `getResultExtras(true)` creates the result bundle if none exists yet, so the
                // preferred language goes back to the sender of the ordered broadcast.
                getResultExtras(true).putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "es-ES");
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        InfoActivity info = open(InfoActivity.class);
        assertEquals(info.getString(R.string.info), info.getTitle().toString());
        // Running the queued main-looper work delivers the broadcast result to the screen before
        // the language text view is read.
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
        // The settings button has to target the voice-search preferences component by class name.
        assertEquals("com.google.android.voicesearch.VoiceSearchPreferences",
                nextStarted(offLine).getComponent().getClassName());
    }

    @Test
    public void aSettingsButtonWithNoScreenBehindItSaysSo() {
        SettingsBtnsActivity buttons = open(SettingsBtnsActivity.class);
        assertEquals(buttons.getString(R.string.settings_device), buttons.getTitle().toString());
        buttons.findViewById(R.id.btn_open_language_list_settings).performClick();
        // The button's screen cannot be opened here, so the screen has to show the error string as
        // a toast instead.
        assertEquals(buttons.getString(R.string.error_opening_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileStorageStoresTheChosenFolder() {
        FileStorageActivity storage = open(FileStorageActivity.class);
        storage.findViewById(R.id.btn_show_alert_file_storage_array).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking list position 0 picks the first choice: its stored value is "0" and the screen
        // shows it with a "(0)" prefix.
        dialog.getListView().performItemClick(dialog.getListView(), 0, 0);
        assertEquals("0", AppPreferences2.getFileStorage(storage));
        assertTrue(((TextView) storage.findViewById(R.id.tv_file_storage_actual_pref)).getText().toString()
                .startsWith("(0)"));
    }

    @Test
    public void preferencesColourPickerStoresTheColour() {
        PrefsActivity prefs = open(PrefsActivity.class);
        // `PrefsActivity` hosts the settings fragment in the content container, which is where it
        // is looked up.
        SettingsFragment settings = (SettingsFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        Preference colour = settings.findPreference(prefs.getString(R.string.color_primary_pref_key));
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        // `onItemClick` works by adapter position, so the loop looks for the row whose item is the
        // colour preference and clicks that position, which opens its dialog.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == colour) {
                settings.getPreferenceScreen().onItemClick(null, null, i, 0);
            }
        }
        // Idling the looper lets the colour dialog finish showing before its views are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView colours = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_alone);
        // A RecyclerView creates no child rows until it has been measured and laid out; without
        // these fixed 480 by 1600 bounds, `getChildAt(0)` would be null.
        colours.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 480, 1600);
        colours.getChildAt(0).performClick();
        // The first colour row stores the red type value, which is read back through the app's
        // preference wrapper.
        assertEquals("color_primary_red_type",
                new AppPreferences(prefs, prefs, prefs.getResources()).getColorPrimary());
    }

    @Test
    public void settingsButtonsShutTheSpeechEngineDownWhenClosed() {
        ActivityController<SettingsBtnsActivity> buttons = Robolectric.buildActivity(SettingsBtnsActivity.class).setup();
        // The engine the screen created during setup is captured now, so it can be checked after
        // the activity is destroyed.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        buttons.pause().stop().destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
