/*
 * Tests the audio-to-text screen in three ways: reaching it from the recordings list's long-press
 * menu, transcribing a recording with the shadow speech recognizer and saving the result, and
 * stripping bracketed time marks from the text. Setup gets the app root from RecorderScreens,
 * makes every media file report 20 seconds and runs async tasks inline. It also registers a
 * recognition service so a lookup for one succeeds. Tests follow screen changes through the next
 * started intent and confirm dialogs by clicking their positive button.
 */
package com.ca.speechtotext.vttv.ui;

import static org.junit.Assert.assertEquals;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.deleteAll;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExperimentalActivityTest {

    private Application app;
    /**
     * Root from RecorderScreens.appFolder; each test builds its audio, text or voices folder under
     * it.
     */
    private File rootFolder;

    @Before
    public void storageAndRecognizer() {
        app = RuntimeEnvironment.getApplication();
        rootFolder = RecorderScreens.appFolder(app, "recorderAudio", "recorderText");
        // Every media source reports a 20000 ms duration, whatever bytes the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Async tasks run on the calling thread as soon as they are started, so their file work is
        // done before the test checks it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registers a service for the recognition intent, so a package-manager query for
        // recognition services finds one.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
    }

    /**
     * Measures and lays out the list at 480 by 800 pixels. A RecyclerView creates no child rows
     * until laid out, so getChildAt would otherwise return null.
     */
    private static RecyclerView laidOut(View recycler) {
        RecyclerView rows = (RecyclerView) recycler;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    @Test
    public void aRecordingChosenInTheListIsTurnedIntoTextAndSaved() throws Exception {
        File audioFolder = new File(rootFolder, "recorderAudio");
        audioFolder.mkdirs();
        // The file holds a few text bytes; its duration comes from the media info provider, not
        // from its content.
        Files.write(new File(audioFolder, "talk.mp3").toPath(), "audio".getBytes());

        Intent toList = new Intent(app, GrabAudiosMPMyItemActivity.class)
                .putExtra("PARAM_CLASS_FROM_MAIN", "GrabadoraActivity").putExtra("PARAM_FOLDER_TO", "recorderAudio");
        GrabAudiosMPMyItemActivity list = Robolectric.buildActivity(GrabAudiosMPMyItemActivity.class, toList).setup().get();
        idle();
        // Long-pressing the first row opens the full menu dialog fragment, which is found below by
        // its tag.
        laidOut(list.findViewById(R.id.recycler_view_master)).getChildAt(0).performLongClick();
        idle();
        DialogFragment menu = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("FullMenuDialog_tag");
        RecyclerView items = laidOut(menu.getDialog().findViewById(R.id.recycler_view_alone));
        // Clicks each menu row whose label equals the convert-to-text string.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i).findViewById(R.id.tv_alone);
            if (item.getText().toString().equals(list.getString(R.string.convert_to_text))) {
                items.getChildAt(i).performClick();
            }
        }
        // That click starts the audio-to-text screen; its intent is reused to build the screen.
        Intent toText = shadowOf(list).getNextStartedActivity();
        assertEquals(ExperimentalActivity.class.getName(), toText.getComponent().getClassName());

        ExperimentalActivity screen = Robolectric.buildActivity(ExperimentalActivity.class, toText).setup().get();
        assertEquals(screen.getString(R.string.audio_to_text_title), screen.getTitle().toString());
        assertEquals("talk.mp3", ((TextView) screen.findViewById(R.id.tv_filename)).getText().toString());

        // After the automatic button is pressed, the recognition results are pushed through the
        // latest recognizer's shadow.
        screen.findViewById(R.id.ib_mp_automatic).performClick();
        idle();
        Bundle heard = new Bundle();
        // Of the two candidates, only the first lands in the text, after the [00:00] time mark.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "yellow world")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        idle();
        assertEquals(" [00:00] hello world", ((TextView) screen.findViewById(R.id.et_main_vttv)).getText().toString());

        screen.findViewById(R.id.ib_mp_automatic).performClick();
        // The panel tells the screen it has paused a few seconds after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The pause brings up a save dialog; confirming it writes the text box into a single file
        // in recorderText.
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.save), save.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File[] saved = new File(rootFolder, "recorderText").listFiles();
        assertEquals(1, saved.length);
        assertEquals(" [00:00] hello world", new String(Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void removingTheBracketsKeepsOnlyTheWordsAndAVoiceTextIsSavedWithTheSavedTexts() throws Exception {
        // A recording under voices, with the saved folder emptied so exactly one new file can be
        // counted.
        File voices = new File(rootFolder, "voices");
        voices.mkdirs();
        File voice = new File(voices, "voice.wav");
        Files.write(voice.toPath(), "audio".getBytes());
        deleteAll(new File(rootFolder, "saved"));
        Intent intent = new Intent(app, ExperimentalActivity.class)
                .putExtra("PARAM_CLASS_FROM_MAIN", "VttvActivity")
                .putExtra("PARAM_CLASS_FROM_RECYCLER", "VoicesMPMyItemActivity")
                .putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", voice.getAbsolutePath());
        ExperimentalActivity screen = Robolectric.buildActivity(ExperimentalActivity.class, intent).setup().get();
        TextView text = (TextView) screen.findViewById(R.id.et_main_vttv);
        text.setText(" [00:00] hello [00:07] world [00:14]");

        // Time marks between the words and at the end are removed: " [00:00] hello [00:07] world
        // [00:14]" becomes " hello world".
        shadowOf(screen).clickMenuItem(R.id.menu_item_remove_brackets);
        assertEquals(" hello world", text.getText().toString());
        // Removing brackets also shows a save dialog; with these origin extras, confirming it
        // writes the text into the saved folder.
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File[] saved = new File(rootFolder, "saved").listFiles();
        assertEquals(1, saved.length);
        assertEquals(" hello world", new String(Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void aBracketThatOpensTheTextIsRemovedToo() {
        // No audio path is passed; only the origin extras are set.
        Intent intent = new Intent(app, ExperimentalActivity.class)
                .putExtra("PARAM_CLASS_FROM_MAIN", "VttvActivity")
                .putExtra("PARAM_CLASS_FROM_RECYCLER", "VoicesMPMyItemActivity");
        ExperimentalActivity screen = Robolectric.buildActivity(ExperimentalActivity.class, intent).setup().get();
        TextView text = (TextView) screen.findViewById(R.id.et_main_vttv);
        text.setText("[00:00] hello [00:07] world");

        shadowOf(screen).clickMenuItem(R.id.menu_item_remove_brackets);
        // A mark at the very start still leaves a leading space, giving the same result as text
        // that began with one.
        assertEquals(" hello world", text.getText().toString());
    }
}
