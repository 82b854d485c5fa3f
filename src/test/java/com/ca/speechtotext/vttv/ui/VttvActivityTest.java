/*
 * Drives the main dictation and read-aloud screen under Robolectric, test by test: start-up,
 * dictation, the small keyboard, reading aloud, text actions, voices, screen switching and the
 * notification buttons. Each test first stores any preferences it needs, then builds the screen
 * through resume and drains the main looper so the work posted during start-up has run. Platform
 * services the screen relies on are faked beforehand: a recognition service and share targets are
 * registered with the shadow package manager, and the text-to-speech shadow is made ready by hand.
 * Results are read back from views, toasts, started intents, the clipboard, notifications and the
 * speech shadow's records, and the main looper is idled after actions so their posted steps
 * finish.
 */
package com.ca.speechtotext.vttv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.ui.SavedTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.vttv.notifications.BaseNotification;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VttvActivityTest {

    /**
     * The single application context used for preferences, system services and package-manager
     * shadows in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: grants the microphone permission, reports external storage as mounted
     * and registers storage statistics for its directory, so code that checks permission, storage
     * state or free space can proceed.
     */
    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
    }

    /**
     * setup() takes the screen through create, start and resume; idling afterwards runs whatever
     * start-up posted to the main looper, such as the start-up toasts the tests read.
     */
    private static VttvActivity open() {
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The speech engine of the screen, ready to speak. */
    private static ShadowTextToSpeech engine() {
        // The shadow does not report readiness on its own, so the latest engine's init listener is
        // called with SUCCESS here; call this after the screen is open, because it picks up the
        // most recently created engine.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static EditText textBox(Activity activity) {
        return (EditText) activity.findViewById(R.id.et_main_vttv);
    }

    /**
     * Moving the cursor to the end makes key presses and dictation that act at the cursor land
     * after the typed text.
     */
    private static void type(Activity activity, String text) {
        textBox(activity).setText(text);
        textBox(activity).setSelection(text.length());
    }

    /**
     * Calls the screen's selection handler with the menu item directly instead of opening the
     * drawer, then idles so any posted work or started screen is recorded.
     */
    private static void drawer(VttvActivity activity, int itemId) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the given dialog button and idles so the click's effect on the text box has landed
     * before the caller checks it.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops the next started intent from the shadow, so successive calls in one test see successive
     * launches.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Registers a fake activity for ACTION_SEND with the given MIME type, so the package manager
     * reports an app able to take the share and the screen goes on to start a chooser.
     */
    private void answersShare(String type) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type);
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.share";
        sharer.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, sharer);
    }

    /**
     * Consumes the next started intent, asserts that it is a chooser and returns the wrapped send
     * intent it carries.
     */
    private static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // 1. start

    @Test
    public void startShowsToolbarDrawerTextBoxMicAndMegaphone() {
        VttvActivity activity = open();
        assertEquals(activity.getString(R.string.app_name),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertTrue(navigation.getMenu().findItem(R.id.nav_item_save_voice).isVisible());
        for (int id : new int[] {R.id.et_main_vttv, R.id.fab_mic, R.id.fab_megaphone_bottom}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(activity.getString(R.string.main_screen), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlainLaunchOpensTheMainScreenChosenInThePreferences() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.main_screen_key), "MAIN_SCREEN_PREF_TV_PLUS").commit();
        VttvActivity activity = open();
        assertEquals(PlusActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withKeepScreenOnTheWindowKeepsTheScreenOn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.keep_screen_on_key), true).commit();
        VttvActivity activity = open();
        assertEquals(activity.getString(R.string.keep_screen_activated), ShadowToast.getTextOfLatestToast());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    // 2. dictation

    private void answersRecognition() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.recognizer";
        recognizer.serviceInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
    }

    /**
     * Delivers the phrases in order as one result bundle to the most recently created recognizer,
     * then idles so the text box and spinner are updated before the caller checks them.
     */
    private static void recognize(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    /** The colours of the text box's highlights. */
    private static int[] highlights(Activity activity) {
        // Collects the colour of every ForegroundColorSpan over the whole text; an empty array
        // means nothing is highlighted.
        Editable text = textBox(activity).getText();
        return Arrays.stream(text.getSpans(0, text.length(), ForegroundColorSpan.class))
                .mapToInt(ForegroundColorSpan::getForegroundColor).toArray();
    }

    private static int micColor(Activity activity) {
        // The mic button's default tint colour is what tells the idle look apart from the
        // listening look in these tests.
        return ((FloatingActionButton) activity.findViewById(R.id.fab_mic)).getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void theMicPutsTheRecognizedTextInTheBoxAndTheSpinnerSwapsAnAlternative() {
        // Example: "Hi." plus the first result "hello world" is expected to become "Hi. Hello
        // world", joined with a space and capitalised; the spinner then holds both phrases, and
        // choosing index 1 swaps in "Yellow word" in the same place.
        answersRecognition();
        VttvActivity activity = open();
        type(activity, "Hi.");

        activity.findViewById(R.id.fab_mic).performClick();
        recognize("hello world", "yellow word");
        assertEquals("Hi. Hello world", textBox(activity).getText().toString());

        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_results_new);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Hi. Yellow word", textBox(activity).getText().toString());
    }

    @Test
    public void aResultsHighlightChosenInTheSettingsReplacesTheOldOneEachTime() {
        answersRecognition();
        ActivityController<VttvActivity> screen = Robolectric.buildActivity(VttvActivity.class).setup();
        VttvActivity activity = screen.get();
        activity.findViewById(R.id.fab_mic).performClick();
        recognize("first");
        int green = activity.getResources().getColor(R.color.green600, null);
        assertArrayEquals(new int[] {green}, highlights(activity));

        for (String span : new String[] {"SPAN_BLUE", "SPAN_GREEN"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.span_results_key), span).commit();
            screen.pause().stop().restart().start().resume();
            ShadowLooper.idleMainLooper();
            // After the lifecycle cycle the old highlight is expected to be gone, and the next
            // result carries only the new colour: Color.BLUE for SPAN_BLUE and green600 again for
            // SPAN_GREEN.
            assertArrayEquals(new int[0], highlights(activity));
            recognize("next");
            assertArrayEquals(new int[] {span.equals("SPAN_BLUE") ? Color.BLUE : green}, highlights(activity));
        }
    }

    @Test
    public void listeningStopsAfterTheChosenSecondsOfSilence() {
        answersRecognition();
        VttvActivity activity = open();
        int idle = micColor(activity);
        activity.findViewById(R.id.fab_mic).performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNotEquals(idle, micColor(activity));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(idle, micColor(activity));
    }

    // 3. small keyboard (its options and order dialogs: gral.control.text)

    @Test
    public void theKeyboardKeysEditTheText() {
        // Example: "Hi" with the full-stop key and return gives "Hi.\n"; backspace removes the
        // newline, and with the cursor at 1 the uppercase key turns the text into "HI.".
        VttvActivity activity = open();
        type(activity, "Hi");
        activity.findViewById(R.id.tv_keyboard_punto).performClick();
        activity.findViewById(R.id.iv_keyboard_return).performClick();
        assertEquals("Hi.\n", textBox(activity).getText().toString());
        activity.findViewById(R.id.iv_keyboard_backspace).performClick();
        textBox(activity).setSelection(1);
        activity.findViewById(R.id.tv_uppercase).performClick();
        assertEquals("HI.", textBox(activity).getText().toString());
    }

    // 4. read aloud

    @Test
    public void theMegaphoneReadsTheTextLineByLineHighlightingTheLineBeingRead() {
        VttvActivity activity = open();
        ShadowTextToSpeech tts = engine();
        type(activity, "One. Two.");
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        assertEquals(Arrays.asList("One.", " Two."), tts.getSpokenTextList());
        ForegroundColorSpan[] first = textBox(activity).getText().getSpans(0, 9, ForegroundColorSpan.class);
        assertEquals(1, first.length);
        assertEquals(4, textBox(activity).getText().getSpanEnd(first[0]));

        // as the first line ends, the second one is highlighted and shown on the lines bar
        TextView lines = (TextView) activity.findViewById(R.id.tv_lines_chivato);
        String second = activity.getString(R.string.line) + ": 2/2";
        // Runs main-looper tasks one at a time, at most 50, and stops as soon as the lines bar
        // reads "2/2", so the assertions see the state while the second line is current.
        for (int i = 0; i < 50 && !lines.getText().toString().equals(second); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(second, lines.getText().toString());
        ForegroundColorSpan[] spans = textBox(activity).getText().getSpans(0, 9, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Only one highlight should remain, now covering the second line, characters 4 to 9.
        assertArrayEquals(new int[] {4, 9}, new int[] {textBox(activity).getText().getSpanStart(spans[0]),
                textBox(activity).getText().getSpanEnd(spans[0])});
    }

    @Test
    public void theBarsSetPitchAndSpeedAndMoveToTheNextAndPreviousLine() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_lines_staff_visible_default_key), false)
                .putBoolean(app.getString(R.string.show_seekbar_lines_key), true)
                .putBoolean(app.getString(R.string.show_seekbar_pitch_rate_key), true).commit();
        VttvActivity activity = open();
        ShadowTextToSpeech tts = engine();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lines_staff_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_seek_bar_pitch_staff).getVisibility());
        type(activity, "One. Two.");
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();

        SeekBar pitch = (SeekBar) activity.findViewById(R.id.seekbar_pitch);
        pitch.setProgress(4);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // to make the screen store the value.
        shadowOf(pitch).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);
        assertEquals(4, AppPreferences2.getPitchIndex(activity));
        // The bar shows the stored index plus one out of its count: pitch index 4 is shown as
        // "5/5" and speed index 8 as "9/9".
        assertEquals(activity.getString(R.string.pitch) + " 5/5",
                ((TextView) activity.findViewById(R.id.tv_pitch_chivato)).getText().toString());
        SeekBar rate = (SeekBar) activity.findViewById(R.id.seekbar_speech_rate);
        rate.setProgress(8);
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        assertEquals(8, AppPreferences2.getSpeechRateIndex(activity));
        assertEquals(activity.getString(R.string.vel_) + " 9/9",
                ((TextView) activity.findViewById(R.id.tv_speech_rate_chivato)).getText().toString());

        TextView lines = (TextView) activity.findViewById(R.id.tv_lines_chivato);
        activity.findViewById(R.id.tv_lines_next).performClick();
        assertEquals(" Two.", tts.getLastSpokenText());
        assertEquals(activity.getString(R.string.line) + ": 2/2", lines.getText().toString());
        activity.findViewById(R.id.tv_lines_before).performClick();
        assertEquals("One.", tts.getLastSpokenText());
        assertEquals(activity.getString(R.string.line) + ": 1/2", lines.getText().toString());
    }

    @Test
    public void theStopButtonOfTheNotificationStopsTheReadingAndOffersPlay() {
        VttvActivity activity = open();
        engine();
        type(activity, "One. Two.");
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();

        // The broadcast receiver is called directly with the stop action, without going through a
        // pending intent.
        new BaseNotification.NotificationBroadcast().onReceive(app,
                new Intent("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_TTS"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the stop a notification is expected to be showing under this id.
        assertNotNull(shadowOf(notifications).getNotification(615));
        // the lines already queued end without moving the reading on
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.line) + ": 1/2",
                ((TextView) activity.findViewById(R.id.tv_lines_chivato)).getText().toString());
    }

    // 5. text actions

    @Test
    public void copyAndShareHandTheTextOn() {
        // The copy button puts the typed text on the clipboard, and the drawer's share item sends
        // the same text through a chooser; the share target is registered first so the chooser is
        // started.
        answersShare("text/plain");
        VttvActivity activity = open();
        type(activity, "Copy me");
        activity.findViewById(R.id.btn_copy_in_edit_text_main_vttv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        drawer(activity, R.id.nav_item_share_text);
        assertEquals("Copy me", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAllAsksFirstAndTheLongPressRecoversTheText() {
        VttvActivity activity = open();
        type(activity, "Keep me");
        activity.findViewById(R.id.btn_delete_in_edit_text_main_vttv).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", textBox(activity).getText().toString());

        activity.findViewById(R.id.btn_delete_in_edit_text_main_vttv).performLongClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Keep me", textBox(activity).getText().toString());
    }

    @Test
    public void saveWritesTheTextToAFileAndAnEmptyBoxIsRefused() throws Exception {
        VttvActivity activity = open();
        // With an empty box the save item is expected to show the empty-box toast rather than
        // write a file.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_text);
        assertEquals(activity.getString(R.string.text_box_is_empty), ShadowToast.getTextOfLatestToast());

        type(activity, "Saved words");
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_text);
        String saved = activity.getString(R.string.save_text) + "\n";
        // Polls for up to about 10 seconds, 500 rounds of 20 ms, until the success toast appears,
        // since the file is written away from the main thread; each round idles the main looper so
        // the toast can be posted.
        for (int i = 0; i < 500 && !ShadowToast.getTextOfLatestToast().startsWith(saved); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The toast text after the "save text" line and its newline is the saved file's path; the
        // file is expected in a folder named "saved" and to hold the typed words.
        File file = new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
        assertEquals("saved", file.getParentFile().getName());
        assertEquals("Saved words", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void printHandsTheTextToThePrintService() {
        // A package is installed under this name so the screen finds it present; the expected
        // toast confirms the print request and notes that only text from the box is printed.
        PackageInfo cloudPrint = new PackageInfo();
        cloudPrint.packageName = "com.google.android.apps.cloudprint";
        shadowOf(app.getPackageManager()).installPackage(cloudPrint);
        VttvActivity activity = open();
        type(activity, "Print me");
        drawer(activity, R.id.nav_item_print);
        assertEquals(activity.getString(R.string.print_text) + "\n" + activity.getString(R.string.only_from_text_box),
                ShadowToast.getTextOfLatestToast());
    }

    // 6. voices and the lists

    @Test
    public void saveVoiceRecordsTheSpokenTextAndShareVoiceSharesTheRecording() {
        // Saving the voice is expected to synthesise the typed text to a file in a "voices"
        // folder.
        answersShare("audio/*");
        VttvActivity activity = open();
        ShadowTextToSpeech tts = engine();
        type(activity, "Say it");
        drawer(activity, R.id.nav_item_save_voice);
        assertEquals("Say it", tts.getLastSynthesizeToFileText());
        assertEquals("voices", tts.getLastSynthesizeToFile().getParentFile().getName());

        // Reports the synthesis as finished before the share item is chosen; sharing synthesises
        // again to a "shared" folder, and the chooser's stream extra is expected to end with that
        // file's name.
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        drawer(activity, R.id.nav_item_share_voice);
        assertEquals("shared", tts.getLastSynthesizeToFile().getParentFile().getName());
        Intent shared = sharedIntent(activity);
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .endsWith(tts.getLastSynthesizeToFile().getName()));
    }

    @Test
    public void theDrawerOpensTheListsOfTextsAndVoices() {
        // Each list item is expected to start its list screen; nextStarted pops intents in order,
        // so the second check sees the second launch.
        VttvActivity activity = open();
        drawer(activity, R.id.nav_item_list_texts);
        assertEquals(SavedTextMyItemActivity.class.getName(), nextStarted(activity));
        drawer(activity, R.id.nav_item_list_voices);
        assertEquals(VoicesMPMyItemActivity.class.getName(), nextStarted(activity));
    }

    // 7. main screens and exit

    @Test
    public void theDrawerSwitchesMainScreensAndExits() {
        // Pairs each drawer item with the screen it should start; a null target marks exit, which
        // only has to finish the screen.
        Object[][] switches = {
                {R.id.nav_item_vttv_old, OldActivity.class},
                {R.id.nav_item_tv_plus, PlusActivity.class},
                {R.id.nav_item_grabadora, GrabadoraActivity.class},
                {R.id.nav_item_vttv, VttvActivity.class},
                {R.id.nav_item_exit, null}};
        for (Object[] item : switches) {
            // A fresh screen is opened per item, because each item is expected to finish the
            // screen it was chosen from.
            VttvActivity activity = open();
            drawer(activity, (Integer) item[0]);
            if (item[1] != null) {
                assertEquals(((Class<?>) item[1]).getName(), nextStarted(activity));
            }
            assertTrue(activity.isFinishing());
        }
        VttvActivity activity = open();
        // The combined recorder item is checked on its own, and only for the screen it starts;
        // whether the current one finishes is not asserted.
        drawer(activity, R.id.nav_item_vttv_grabadora);
        assertEquals(GrabVttvActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void thePlayButtonOfTheNotificationGoesOnReadingAfterItsStop() {
        // After a stop and idle, the play action is expected to read the whole text again from the
        // first line, so the spoken list holds "One." and " Two." twice.
        VttvActivity activity = open();
        ShadowTextToSpeech tts = engine();
        type(activity, "One. Two.");
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        new BaseNotification.NotificationBroadcast().onReceive(app,
                new Intent("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_TTS"));
        ShadowLooper.idleMainLooper();

        new BaseNotification.NotificationBroadcast().onReceive(app,
                new Intent("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_TTS"));
        assertEquals(Arrays.asList("One.", " Two.", "One.", " Two."), tts.getSpokenTextList());
    }

    @Test
    public void theEngineReportingOnItsOwnThreadShowsTheShareErrorAndOutlivesTheScreen() throws Exception {
        ActivityController<VttvActivity> screen = Robolectric.buildActivity(VttvActivity.class).setup();
        ShadowLooper.idleMainLooper();
        VttvActivity activity = screen.get();
        ShadowTextToSpeech tts = engine();
        type(activity, "Say it");
        // no app takes the shared voice
        drawer(activity, R.id.nav_item_share_voice);
        // The completion callback is called from a separate thread, as a real engine calls it, and
        // the toast is checked only after the main looper has run what that call posted.
        fromEngineThread(() -> tts.getUtteranceProgressListener().onDone("utterance_id_share_voz"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_sharing_file_audio), ShadowToast.getTextOfLatestToast());

        // a part of a long voice is saved as the screen closes
        fromEngineThread(() -> tts.getUtteranceProgressListener().onDone("utterance_id_save_voz_one_more"));
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the report on a thread of its own, as the speech engine does, and rethrows what it threw. */
    private static void fromEngineThread(Runnable report) throws Exception {
        // A one-element array carries the exception out of the lambda; join() ensures the thread
        // has finished, and the handler has run for anything it threw, before the array is read,
        // so a failure on the other thread fails the test instead of going unnoticed.
        Throwable[] thrown = new Throwable[1];
        Thread engineThread = new Thread(report);
        engineThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        engineThread.start();
        engineThread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    @Test
    public void anAlternativeOrTheDeleteLastKeyKeepsWhatWasTypedAfterTheDictation() {
        answersRecognition();
        VttvActivity activity = open();
        type(activity, "Hi.");
        activity.findViewById(R.id.fab_mic).performClick();
        recognize("hello world", "yellow word");
        textBox(activity).getText().append(" Bye.");

        ((Spinner) activity.findViewById(R.id.spinner_results_new)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Hi. Yellow word Bye.", textBox(activity).getText().toString());
        activity.findViewById(R.id.btn_delete_last_new).performClick();
        assertEquals("Hi. Bye.", textBox(activity).getText().toString());
    }

    @Test
    public void theMicWithNoRecognitionServiceLeavesTheVolumeAndTheIdleLook() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.mute_sound_key), true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VttvActivity activity = open();
        int idle = micColor(activity);
        activity.findViewById(R.id.fab_mic).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_start_listening), ShadowToast.getTextOfLatestToast());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_mic_recording).getVisibility());
        assertEquals(idle, micColor(activity));
    }
}
