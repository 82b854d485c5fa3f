/*
 * Robolectric tests drive PlusActivity through its static starters, then build the activity from
 * the intent each starter recorded and wait for its line counter to fill before asserting. Before
 * each test, story.txt is rewritten with three sentences on mounted external storage, and the
 * saved folder, where new-file saves land, is emptied. The helpers idle the main looper after taps
 * and menu picks so that posted work runs, and waitUntil polls for the results of saves. Speech is
 * checked through the shadow of the last TextToSpeech instance created, whose init listener the
 * tests call by hand.
 */
package com.ca.speechtotext.vttv.ui.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.StorageDirectories;
import com.ca.speechtotext.vttv.ui.VttvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * RobolectricTestRunner runs the activities on the JVM with shadowed framework classes, so views,
 * toasts, dialogs and speech can be inspected directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusActivityTest {

    /**
     * A plain, fully set-up activity that stands in as the caller of the starters; its shadow
     * keeps the intents they pass to startActivity. Being an instance field, it is rebuilt for
     * every test.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set anew by writeStory before every test.
     */
    private File story;
    /** The texts folder under the app's storage, which keeps the first test's directory. */
    private final File saved = new File(StorageDirectories.getStorageDirectory(from), "VozTextoTextoVoz/saved");

    /**
     * Marks external storage as mounted and registers StatFs figures of 100 blocks, all free and
     * available, so queries of the storage state or its free space see a usable volume.
     */
    @Before
    public void writeStory() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        // mkdirs comes first because listFiles returns null for a missing directory, and the loop
        // would then throw. Emptying the folder lets the group-save test count exactly one new
        // file.
        saved.mkdirs();
        for (File old : saved.listFiles()) {
            old.delete();
        }
        // The text is written with no trailing newline; the group-save test relies on this exact
        // content surviving unchanged.
        story = new File(Environment.getExternalStorageDirectory(), "story.txt");
        try (FileWriter writer = new FileWriter(story)) {
            writer.write("One. Two. Three.");
        }
    }

    /**
     * Polls up to 1000 times, idling the main looper and then sleeping 10 ms, so the wait lasts
     * about ten seconds at most plus the idle work. Idling each round runs the tasks that other
     * threads post back. The final assert fails the test if the condition never became true.
     */
    public static void waitUntil(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shown.getAsBoolean());
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the starter asked for, once the lines of its file show. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) throws InterruptedException {
        // getNextStartedActivity consumes the recorded intent, so each call reads the next one. If
        // nothing was started it returns null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same intent carries its extras, such as the path, into the new
        // activity; setup drives it through create, start and resume.
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The counter reads like "<line>: 1/4" once the file has been loaded, so waiting for the
        // "<line>:" prefix waits for the load.
        waitUntil(() -> text(activity, R.id.tv_lines_chivato).startsWith(activity.getString(R.string.line) + ":"));
        return activity;
    }

    /** Taps an item of the toolbar menu, which must be showing. */
    public static void menu(Activity activity, int id) {
        // Idles first so that any menu rebuild already posted has run before the item is looked
        // up. findItem returns null for an id that is not in the menu, which would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        activity.onOptionsItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The progress is set before the stop callback is fired directly, the way a finished drag
     * would, so the listener reads the new value.
     */
    private static void stopTracking(Activity activity, int seekBarId, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(seekBarId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Everything the most recent engine has spoken, in order; an engine created later replaces it.
     */
    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /**
     * Idling lets a pending fragment transaction commit before the dialog is looked up by its tag.
     */
    private static boolean dialogShows(PlusActivity plus, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return plus.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void opensTheFileGivenByPathAndShowsItSplitIntoLines() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        assertEquals(plus.getString(R.string.tv_plus), plus.getTitle().toString());
        assertEquals("One. Two. Three.\n", text(plus, R.id.et_main_vttv));
        // "One.", " Two.", " Three." and the line end
        assertEquals(plus.getString(R.string.line) + ": 1/4", text(plus, R.id.tv_lines_chivato));
        // Four lines give a maximum of 3, so progress 0 to 3 maps to counter values 1/4 to 4/4.
        assertEquals(3, ((SeekBar) plus.findViewById(R.id.seekbar_lines)).getMax());
    }

    @Test
    public void editsALineAndSavesItInTheSameFile() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        menu(plus, R.id.menu_item_edit);
        assertEquals(plus.getString(R.string.edit), plus.getTitle().toString());
        assertEquals("One.", text(plus, R.id.et_main_vttv));
        // Each line keeps the space that came before its sentence, so the second line is " Two.".
        plus.findViewById(R.id.tv_lines_next).performClick();
        assertEquals(" Two.", text(plus, R.id.et_main_vttv));
        ((EditText) plus.findViewById(R.id.et_main_vttv)).setText(" Dos.");
        menu(plus, R.id.menu_item_save_in_same_file);
        // One menu pick turns the preference on, so it must start off in a fresh test.
        assertTrue(AppPreferences2.isSaveInSameFile(plus));
        menu(plus, R.id.menu_item_save_text);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(plus.getString(R.string.save_text) + "\n" + story.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Only the edited line is replaced, and the newline shown after the last line is written
        // too, so the file now ends with "\n" where the original did not.
        assertEquals("One. Dos. Three.\n", new String(Files.readAllBytes(story.toPath())));
        // the page is painted again from the edited line
        assertEquals(" Dos. Three.\n", text(plus, R.id.et_main_vttv));
    }

    @Test
    public void editsAGroupOfLinesAndSavesItAsANewFile() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        menu(plus, R.id.menu_item_edit);
        menu(plus, R.id.menu_item_mode_edit_group);
        assertEquals("One. Two. Three.\n", text(plus, R.id.et_main_vttv));
        ((EditText) plus.findViewById(R.id.et_main_vttv)).setText("Uno. Dos.");
        menu(plus, R.id.menu_item_save_text);
        // A group edit saved this way goes to a new file in the saved folder, while the line below
        // checks that story.txt is left as it was.
        waitUntil(() -> saved.listFiles().length == 1);
        assertEquals("Uno. Dos.", new String(Files.readAllBytes(saved.listFiles()[0].toPath())));
        assertEquals("One. Two. Three.", new String(Files.readAllBytes(story.toPath())));
    }

    @Test
    public void readsAloudFromALineWithPreviousNextPitchAndRate() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        // The shadow engine never completes its own initialization; calling onInit with SUCCESS
        // makes it ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spoken().isEmpty());
        plus.findViewById(R.id.fab_megaphone_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the reading goes on line by line to the end
        assertEquals(Arrays.asList("One.", " Two.", " Three.", "\n"), spoken());
        // Progress 1 moves to the counter value 2/4 and speaks that line.
        stopTracking(plus, R.id.seekbar_lines, 1);
        assertEquals(plus.getString(R.string.line) + ": 2/4", text(plus, R.id.tv_lines_chivato));
        assertEquals(" Two.", last(spoken()));
        plus.findViewById(R.id.tv_lines_next).performClick();
        assertEquals(" Three.", last(spoken()));
        plus.findViewById(R.id.tv_lines_before).performClick();
        // Two taps back from " Three." lead to "One.".
        plus.findViewById(R.id.tv_lines_before).performClick();
        assertEquals("One.", last(spoken()));
        // Progress 3 shows as 4/5, the index plus one over five levels, and index 3 is what the
        // preference stores.
        stopTracking(plus, R.id.seekbar_pitch, 3);
        assertEquals(plus.getString(R.string.pitch) + " 4/5", text(plus, R.id.tv_pitch_chivato));
        assertEquals(3, AppPreferences2.getPitchIndex(plus));
        stopTracking(plus, R.id.seekbar_speech_rate, 6);
        assertEquals(plus.getString(R.string.vel_) + " 7/9", text(plus, R.id.tv_speech_rate_chivato));
        assertEquals(6, AppPreferences2.getSpeechRateIndex(plus));
        // Changing the pitch or the rate speaks nothing new, so the last spoken text is still
        // "One.".
        assertEquals("One.", last(spoken()));
    }

    @Test
    public void withPlayOnStartTheFileIsReadOnceTheEngineIsReady() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(from).edit()
                .putBoolean(from.getString(R.string.play_on_init_key), true).commit();
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        started(from, PlusActivity.class);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("One.", spoken().get(0));
    }

    /**
     * Throws on an empty list.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void theTitleOpensReopensOrEditsTheFile() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        plus.findViewById(R.id.toolbar).performClick();
        assertTrue(dialogShows(plus, "ImportMenuDialog_tag"));
        // The dialog's list has never been laid out in the test, so it is measured and laid out at
        // a fixed size to create its rows.
        RecyclerView entries = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_alone);
        entries.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 480, 800);
        entries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(story.getAbsolutePath() + "\n\n" + plus.getString(R.string.import_file_explanation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // In edit mode the same toolbar tap opens a different menu; once save-in-same-file is on,
        // it shows a toast instead.
        menu(plus, R.id.menu_item_edit);
        plus.findViewById(R.id.toolbar).performClick();
        assertTrue(dialogShows(plus, "NewFileMenuDialog_tag"));
        AppPreferences2.setSaveInSameFile(plus, true);
        plus.findViewById(R.id.toolbar).performClick();
        assertEquals(plus.getString(R.string.save_in_same_file) + " " + plus.getString(R.string.activated),
                ShadowToast.getTextOfLatestToast());

        // A start through startWithFile with its two flags set to true and false makes the toolbar
        // open MainMenuDialog.
        PlusActivity.startWithFile(from, story.getAbsolutePath(), true, false);
        PlusActivity again = started(from, PlusActivity.class);
        again.findViewById(R.id.toolbar).performClick();
        assertTrue(dialogShows(again, "MainMenuDialog_tag"));
    }

    @Test
    public void backInEditModeStaysAndOtherwiseGoesToTheMainScreen() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        menu(plus, R.id.menu_item_edit);
        // In edit mode, back leaves the activity running; after a save, back finishes it and
        // starts VttvActivity.
        plus.onBackPressed();
        assertFalse(plus.isFinishing());
        menu(plus, R.id.menu_item_save_text);
        plus.onBackPressed();
        assertTrue(plus.isFinishing());
        assertEquals(VttvActivity.class.getName(), shadowOf(plus).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoFileOpenEditAndPlayAskForOne() throws Exception {
        // No file is given, so there is no line counter to wait for, and the activity is built
        // straight from the intent.
        PlusActivity.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        PlusActivity plus = Robolectric.buildActivity(PlusActivity.class, intent).setup().get();
        menu(plus, R.id.menu_item_edit);
        assertEquals(plus.getString(R.string.please_open_file), text(plus, R.id.tv_msg01));
        assertEquals(plus.getString(R.string.tv_plus), plus.getTitle().toString());
        ((TextView) plus.findViewById(R.id.tv_msg01)).setText("");
        plus.findViewById(R.id.fab_megaphone_bottom).performClick();
        assertEquals(plus.getString(R.string.please_open_file), text(plus, R.id.tv_msg01));
    }

    @Test
    public void savingInTheSameFileOnAFullDiskSaysItFailed() throws Exception {
        PlusActivity.startWithPath(from, story.getAbsolutePath());
        PlusActivity plus = started(from, PlusActivity.class);
        menu(plus, R.id.menu_item_edit);
        AppPreferences2.setSaveInSameFile(plus, true);
        // the disk is full: the file takes no more bytes
        Files.delete(story.toPath());
        // Writes through this link go to /dev/full, which rejects them with a no-space error. This
        // step needs a host that provides /dev/full and supports symbolic links.
        Files.createSymbolicLink(story.toPath(), Paths.get("/dev/full"));
        // The reset drops the toast from earlier steps, so the wait below sees only the toast from
        // this save.
        ShadowToast.reset();
        menu(plus, R.id.menu_item_save_text);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The link is removed before the assertion so that a failing assertion still leaves a
        // plain path. The next writeStory's FileWriter would otherwise follow the link.
        Files.delete(story.toPath());
        assertEquals(plus.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
