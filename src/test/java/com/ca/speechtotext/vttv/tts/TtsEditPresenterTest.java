/*
 * Drives the text-to-speech edit presenter with Robolectric's shadow speech engine and main
 * looper. The tests check which lines are spoken, which character ranges get highlighted, and how
 * the reading position survives pause, host pause and stop. They also check how the countdown
 * reports through toasts and how changed settings are reapplied. Each test builds a presenter on a
 * bare activity, completes engine initialisation by hand, gives it lines and steps the looper to
 * move playback on. Each test ends by idling the looper and destroying the presenter.
 */
package com.ca.speechtotext.vttv.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.style.ForegroundColorSpan;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.message.MessageView;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtsEditPresenterTest {

    /** Records what the presenter paints; the rest of the view is not looked at here. */
    static class RecordingView implements BaseTtsPresenter.PlaybackView {
        /**
         * Each highlight call appends its start and end offsets, so the last entry is the range
         * painted most recently.
         */
        final List<int[]> ranges = new ArrayList<>();
        /**
         * Last text the presenter put into the edit box; null until setEditText is called.
         */
        String text;
        public void showLines(List<String> lines) {}
        public void showLineText(String t, int line) {}
        public void showRange(int min, int max) {}
        public void showSelection(int min) {}
        public void showPitch(int pitch) {}
        public void setLinesMax(int max) {}
        public void showGroupSize(String size) {}
        public void setEditText(String m) { text = m; }
        public void onPlaybackIdle() {}
        public void onPlaybackPaused() {}
        public void onPlaybackStarted() {}
        public void requestTextFocus() {}
        public void setUiEdit() {}
        public void setUiPlus() {}
        public void onSessionEnd() {}
        public void keepScreenOn() {}
        public void releaseScreenOn() {}
        public void showSpeechRate(int speechRate) {}
        public void removeHighlight(ForegroundColorSpan colorSpan) {}
        public void highlightRange(ForegroundColorSpan colorSpan, int start, int end) {
            ranges.add(new int[] {start, end});
        }
        /**
         * Throws IndexOutOfBoundsException if nothing has been highlighted yet.
         */
        int[] lastRange() {
            return ranges.get(ranges.size() - 1);
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingView view = new RecordingView();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /** A presenter whose engine is ready, reading four lines from the first. */
    private TtsEditPresenter startReading() {
        // Only the last created engine's shadow is reachable, so the presenter must be built just
        // before its init listener is fired.
        TtsEditPresenter presenter = new TtsEditPresenter(activity, activity, activity.getResources(),
                new AppPreferences(activity, activity, activity.getResources()), activity.getFilesDir(), view,
                new MessageView(activity, null));
        // Reports engine initialisation as successful through the listener the presenter
        // registered, so reading can begin.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The lines are 5, 5, 7 and 5 characters long, so joined they span offsets 0-5, 5-10,
        // 10-17 and 17-22.
        presenter.setLines(new ArrayList<>(Arrays.asList("One. ", "Two. ", "Three. ", "Four.")));
        // After this call the first line has been spoken, as the first assertions of the reading
        // test check.
        presenter.onPlaybackChanged();
        return presenter;
    }

    @Test
    public void readsEachLineInOrderWithItsRangeAndKeepsThePositionOverPauseAndStop() {
        TtsEditPresenter presenter = startReading();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The edit box shows every line joined with no separator.
        assertEquals("One. Two. Three. Four.", view.text);
        assertEquals(Arrays.asList("One. "), tts.getSpokenTextList());
        assertArrayEquals(new int[] {0, 5}, view.lastRange());
        // Two main-looper tasks move playback from the first line to the second, which is
        // highlighted at 5-10.
        looper.runOneTask();
        looper.runOneTask();
        assertEquals(Arrays.asList("One. ", "Two. "), tts.getSpokenTextList());
        assertArrayEquals(new int[] {5, 10}, view.lastRange());

        // Once paused, idling adds no speech and the position stays at the second line, index 1.
        presenter.playPause();
        assertTrue(presenter.ttsEngine.isPaused());
        looper.idle();
        assertEquals(2, tts.getSpokenTextList().size());
        assertEquals(1, presenter.lineEditor.getPosition());
        // Pausing the host stores that index as the last file position.
        presenter.onHostPause();
        assertEquals(1, AppPreferences2.getLastFileOpenedPosition(activity));
        presenter.onHostResume();

        // Resuming speaks the paused line again, so "Two. " appears twice. Reading then runs on to
        // "Four." at 17-22, after which the line editor reports stopped.
        presenter.playPause();
        looper.idle();
        assertEquals(Arrays.asList("One. ", "Two. ", "Two. ", "Three. ", "Four."), tts.getSpokenTextList());
        assertArrayEquals(new int[] {17, 22}, view.lastRange());
        assertTrue(presenter.lineEditor.isStopped());

        // Playing after the end starts over: two tasks reach index 1, and stopAll resets the
        // position to 0.
        presenter.playPause();
        looper.runOneTask();
        looper.runOneTask();
        assertEquals(1, presenter.lineEditor.getPosition());
        presenter.stopAll();
        assertEquals(0, presenter.lineEditor.getPosition());
        looper.idle();
        presenter.destroy();
    }

    @Test
    public void theCountdownRunsFromPlayUntilPauseAndStopsOnlyOnce() {
        // The countdown preference is set before the presenter is built, so the presenter sees it
        // from the start.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.cdt_tts_pref_key), activity.getString(R.string._1)).commit();
        TtsEditPresenter presenter = startReading();
        // The first call pauses the reading that startReading began; the second plays again and
        // the countdown toast reports it activated.
        presenter.playPause();
        presenter.playPause();
        String cdt = activity.getString(R.string.cdt);
        assertEquals(cdt + "\n" + activity.getString(R.string.activated), ShadowToast.getTextOfLatestToast());
        // Pausing stops the countdown and the toast says so.
        presenter.playPause();
        assertEquals(cdt + "\n" + activity.getString(R.string.stop), ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the count below covers only stopAll, which shows none because the
        // countdown is already stopped.
        ShadowToast.reset();
        presenter.stopAll();
        assertEquals(0, ShadowToast.shownToastCount());
        looper.idle();
        presenter.destroy();
    }

    /** Records the pitch the presenter shows, besides what RecordingView records. */
    static class PitchView extends RecordingView {
        /**
         * -1 means no pitch has been shown yet.
         */
        int pitch = -1;
        @Override
        public void showPitch(int pitch) { this.pitch = pitch; }
    }

    @Test
    public void aGroupSizeOrPitchChangedInTheSettingsAndChangedBackIsAppliedEachTime() {
        // The presenter is built by hand so its view records pitch; playback is never started in
        // this test.
        PitchView shown = new PitchView();
        TtsEditPresenter presenter = new TtsEditPresenter(activity, activity, activity.getResources(),
                new AppPreferences(activity, activity, activity.getResources()), activity.getFilesDir(), shown,
                new MessageView(activity, null));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        presenter.setLines(new ArrayList<>(Arrays.asList("One. ", "Two. ", "Three. ", "Four.")));
        String group = activity.getString(R.string.pos_increase_lines_pintar_key);

        // With a group size of 1 the edit box holds only the first line.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(group, "1").commit();
        AppPreferences2.setPitch(activity, 4);
        presenter.onPrefChanged();
        assertEquals("One. ", shown.text);
        assertEquals(4, shown.pitch);
        // A group size of 10, more than the four lines, puts them all in the box; pitch moves from
        // 4 to 2, and each change is shown.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(group, "10").commit();
        AppPreferences2.setPitch(activity, 2);
        presenter.onPrefChanged();
        assertEquals("One. Two. Three. Four.", shown.text);
        assertEquals(2, shown.pitch);
        looper.idle();
        presenter.destroy();
    }
}
