/*
 * Drives text-to-speech playback of a file's lines. It links a speech engine (TtsPresenter), a
 * line reader that tracks position and highlighting (LineReader) and an optional countdown timer
 * to a PlaybackView and a MessageCallback. The constructor builds the engine, the highlighter and
 * the reader, and registers itself as the callback of each. Engine and reader callbacks are mostly
 * passed on to the view or the message callback, while playPause, seeking and line navigation call
 * the subclass hooks pausePlayback, resumePlayback and onPlaybackChanged. A paused flag set by the
 * host lifecycle decides what restoreState and playPause do, and destroy drops every collaborator.
 */
package com.ca.speechtotext.vttv.tts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.widget.SeekBar;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.fileactions.CountdownTimer;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.ui.message.MessageCallback;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.ui.GrabadoraActivity;

import java.io.File;
import java.util.List;

/**
 * Base presenter for text-to-speech playback. It connects TtsPresenter, LineReader and
 * CountdownTimer callbacks to a PlaybackView and a MessageCallback. Subclasses supply pause,
 * resume, seek and playback-change behaviour. Once destroy() has run, every collaborator is null, so most methods
 * null-check them before use.
 */
public abstract class BaseTtsPresenter implements TtsPresenter.TtsCallback, LineReader.ReaderCallbacks, CountdownTimer.TimerListener {

    /**
     * The UI side of playback. The presenter reaches it only through null checks, because destroy
     * sets view to null.
     */
    public interface PlaybackView {
        void showLines(List<String> lines);
        void showLineText(String text, int line);
        void showRange(int mode, int position);
        void showSelection(int min);
        void showPitch(int pitch);
        void setLinesMax(int max);
        void showGroupSize(String size);
        void setEditText(String text);
        void onPlaybackIdle();
        void onPlaybackPaused();
        void onPlaybackStarted();
        void requestTextFocus();
        void setUiEdit();
        void setUiPlus();
        void onSessionEnd();
        void keepScreenOn();
        void releaseScreenOn();
        void showSpeechRate(int speechRate);
        void removeHighlight(ForegroundColorSpan colorSpan);
        void highlightRange(ForegroundColorSpan colorSpan, int start, int end);
    }

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    final protected String tag = this.getClass().getSimpleName();
    protected LineReader lineEditor;
    protected Activity activity;
    protected Context context;
    protected Resources resources;
    protected AppPreferences settings;
    protected TtsPresenter ttsEngine;
    private File file;
    protected PlaybackView view;
    protected MessageCallback callback;
    private CountdownTimer cdtTimer;
    /**
     * initialized is set by the constructor and markInitialized, and cleared by setEditAllowed.
     * active is changed only through setActive and gates notifyEditMode.
     */
    boolean initialized, active;
    /**
     * Starts false in the constructor. restoreState neither pauses nor resumes until the host sets
     * it true.
     */
    private boolean visible;
    /**
     * Host lifecycle pause, set by onHostPause and cleared by onHostResume. It is separate from
     * the engine's own paused state that playPause checks.
     */
    private boolean paused;
    /**
     * When true, onHostPause skips saving the reading position.
     */
    private boolean suppressSave;
    HighlightSpanner highlighter;
    /**
     * Group size in use: read from prefs in the constructor and updated by onPrefChanged whenever
     * the pref differs from it.
     */
    private int savedGroup;

    BaseTtsPresenter(Activity activity, Context context, Resources res, AppPreferences settings, File file,
                     PlaybackView view, MessageCallback callback) {
        this.activity = activity;
        this.context = context;
        this.resources = res;
        this.settings = settings;
        this.file = file;
        this.view = view;
        this.callback = callback;
        // The engine and the highlighter have to exist before the LineReader, because the
        // editor is built on highlighter and on the group size saved in prefs.
        this.ttsEngine = new TtsPresenter(this.activity, this.context, resources, settings, file, this);
        this.highlighter = new HighlightSpanner(this.resources, this.settings, this.view);
        this.savedGroup = AppPreferences2.getPositionIncreaseLines(context);
        this.lineEditor = new LineReader(highlighter, savedGroup, this);
        // Marks the presenter ready and hidden. Playback on init waits for setVisible(true) and
        // for onTtsReady to call restoreState.
        initialized = true;
        setVisible(false);
        // Records in prefs that TTS has been started.
        AppPreferences2.setTtsStarted(context, true);
    }

    public abstract void onPitchSeekStopped(SeekBar seekBar);

    public abstract void onSpeechRateSeekStopped(SeekBar seekBar);

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSuppressSave(boolean suppressSave) {
        this.suppressSave = suppressSave;
    }

    /**
     * Only reports something while active and while the editor has a mode. LINE_EDIT always shows
     * "1". GROUP_EDIT shows the group size in use.
     */
    private void notifyEditMode() {// NOTE: only for show if is in edit mode
        // No view update outside active mode or after destroy has cleared the editor.
        if (!active || lineEditor == null) return;
        final LineReader.EditMode mode = lineEditor.getEditMode();
        if (mode == null) return;
        switch (mode) {
            case LINE_EDIT:
                if (view != null) view.showGroupSize("1");
                break;
            case GROUP_EDIT:
                final String value = String.valueOf(savedGroup);
                if (view != null) view.showGroupSize(value);
                break;
        }
    }

    /**
     * Falls back to position 0 when there is no editor, so the stored position is then reset
     * rather than left as it was.
     */
    private void savePosition() {
        int position = 0;
        if (lineEditor != null) position = lineEditor.getPosition();
        AppPreferences2.setLastFileOpenedPosition(context, position);
    }

    /**
     * Stores the position before calling the subclass pause, then tells the view the session is
     * over. Reached from onFinished and onCdtFinished.
     */
    private void finishSession() {
        savePosition();
        pausePlayback();
        if (view != null) view.onSessionEnd();
    }

    private boolean isCdtRunning() {
        return cdtTimer != null && cdtTimer.isRunning();
    }

    /**
     * The toast and the status reset only happen when a timer was actually running, so calls from
     * stopAll or playPause with no timer show nothing.
     */
    private void stopCdtIfRunning() {
        UiUtils.logInfo(tag, "stopCDTIfRunning");
        if (isCdtRunning()) {
            if (cdtTimer != null) cdtTimer.stopTimer();
            if (callback != null && resources != null)
                callback.showToast(resources.getString(R.string.cdt) + "\n" + resources.getString(R.string.stop));
            if (callback != null) callback.showStatus("");// NOTE: to reset
        }
    }

    private void startCdtIfPref() {
        UiUtils.logInfo(tag, "startCDTIfPref");
        // A delay of 0 means the countdown is off and nothing below runs.
        final long count = AppPreferences2.getCdtTtsDelayMillis(context);
        if (count != 0) {
            // Any earlier timer is stopped and replaced, so repeated plays never leave two timers
            // counting. For example, with a delay of 600000 ms each resume starts a fresh 600000
            // ms countdown.
            if (cdtTimer != null) cdtTimer.stopTimer();
            cdtTimer = null;
            cdtTimer = new CountdownTimer(activity, count, this);
            if (cdtTimer != null) cdtTimer.startTimer();
            String text = resources.getString(R.string.cdt) + "\n" + resources.getString(R.string.activated);
            // Adds a line telling the user that save on finish is also on.
            if (AppPreferences2.isSaveOnFinishEnabled(context))
                text += "\n" + resources.getString(R.string.save_on_finish_cdt_title);
            if (callback != null && resources != null)
                callback.showToast(text);
        }
    }

    private void hideNotifications() {
        if (ttsEngine != null) ttsEngine.cancel();
    }

    private void showPlayOnInitMessage() {
        // The hint is skipped for GrabadoraActivity hosts. The check compares simple class names.
        if (activity == null ||
                activity.getClass().getSimpleName().equals(GrabadoraActivity.class.getSimpleName()))
            return;
        String text = "";
        if (resources != null) text += resources.getString(R.string.play_on_init_title);
        // With a countdown delay set, a second line explains the pause and play behaviour.
        if (AppPreferences2.getCdtTtsDelayMillis(context) != 0 && resources != null)
            text += "\n" + resources.getString(R.string.play_on_init_cdt_pause_play);
        if (callback != null) callback.showMessage(text);
    }

    /**
     * Posted to the UI thread because it can be reached from lifecycle callbacks. When paused, a
     * visible presenter hides the notifications and pauses. When not paused, it resumes only if the
     * presenter is visible and not already speaking, so a repeat call does not restart speech.
     */
    public void restoreState() {// NOTE: acts only if the play on init pref is true
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppPreferences2.isPlayOnInit(context)) {
                    if (paused) {
                        if (visible) {
                            hideNotifications();
                            pausePlayback();
                        }
                    } else {
                        if (!isSpeaking() && visible) {
                            resumePlayback();
                            showPlayOnInitMessage();
                        }
                    }
                }
            }
        });
    }

    public void resetEditor() {
        if (lineEditor != null) {
            lineEditor.reset();
            lineEditor.paintFromPosition();
        }
    }

// commands

    void pauseEditor() {
        if (lineEditor != null) lineEditor.pause();
    }

    void resumeEditor() {
        if (lineEditor != null) lineEditor.restoreView();
    }

    public void clearEditor() {
        if (lineEditor != null) lineEditor.clear();
    }

    public void markInitialized() {
        initialized = true;
    }

    /**
     * Any speech in progress is interrupted before the edit UI is shown.
     * setEditAllowed(true) allows saving edits and clears initialized. With no file loaded, the
     * user is asked to open one instead.
     */
    public void openEdit() {
        if (lineEditor != null && lineEditor.hasLines()) {
            // isSpeaking is true only with a non-null engine, so stop is reached only when the
            // engine exists.
            if (isSpeaking()) ttsEngine.stop();
            if (view != null) view.setUiEdit();
            setEditAllowed(true);
        } else {
            showResError(R.string.please_open_file);
        }
    }

    public abstract void pausePlayback();

    protected abstract void resumePlayback();

    /**
     * All lines go under key 0 as one group. With no editor, the array is empty.
     */
    public SparseArray<List<String>> getGroupedLines() {
        final SparseArray<List<String>> array = new SparseArray<>();
        if (lineEditor != null) array.append(0, lineEditor.getLines());
        return array;
    }

    /**
     * Called by CountdownTimer when the countdown runs out. The session is closed, which saves the
     * position and pauses.
     */
    @Override
    public void onFinished() {// cdt elapsed
        if (callback != null && resources != null)
            callback.showMessage(resources.getString(R.string.cdt) + "\n" + resources.getString(R.string.close));
        // Only this path ends the session unconditionally. The timer has already finished, so it
        // is not stopped again here.
        finishSession();
    }

    @Override
    public void showResMessage(int resId) {
        showResError(resId);
    }

    /**
     * Lines from the engine are not passed on to the view here.
     */
    @Override
    public void showLines(List<String> text) {

    }

    public void shareVoice(File file, String text) {
        if (ttsEngine != null) ttsEngine.shareAudioFile(file, text);
    }

    public void saveVoice(String name, String text) {
        if (ttsEngine != null) ttsEngine.saveVoice(text, name);
    }

    public void onStartEdit() {
        // A pref chooses whether editing shows a single line.
        if (lineEditor != null) lineEditor.startEdit(AppPreferences2.isShowEditOneLine(context));
    }

    @Override
    public void speakAt(String text, int position) {
        if (ttsEngine != null) ttsEngine.speakLine(text, position);
    }

    @Override
    public void showBusy(boolean isBusy) {
        if (callback != null) callback.setProgressVisible(isBusy);
    }

    /**
     * The seek bar's progress is used directly as the reader position. For example, progress 12
     * sets position 12, and a null seek bar gives 0. The subclass then reacts through
     * onPlaybackChanged.
     */
    public void onSeekProgress(SeekBar seekBar) {
        int progress = 0;
        if (seekBar != null) progress = seekBar.getProgress();
        if (lineEditor != null) lineEditor.setPosition(progress);
        onPlaybackChanged();
    }

    @Override
    public void showPitch(int pitch) {
        if (view != null) view.showPitch(pitch);
    }

    @Override
    public void showStopped() {
        if (view != null) view.onPlaybackPaused();
    }

    @Override
    public void showRange(int position, int lastIndex) {
        // Builds the label as the localized word for line, then ": ", then TextHelper's fraction
        // of position over lastIndex. The raw position goes to the view alongside it.
        // view.showRange is not called here.
        String fixedText = resources != null ? resources.getString(R.string.line) + ": " : "";
        fixedText += TextHelper.formatPageFraction(position, lastIndex);
        if (view != null) view.showLineText(fixedText, position);
    }

    @Override
    public void showSpeaking() {
        if (view != null) view.onPlaybackStarted();
    }

    @Override
    public void showFileSpan(int start, int lastIndex) {
        // Same label as showRange. Without resources, only the fraction is shown.
        final String fixedText = (resources != null ? resources.getString(R.string.line) + ": " : "") + TextHelper.formatPageFraction(start, lastIndex);
        if (view != null) view.showLineText(fixedText, start);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onSavingStart() {
        // Posted to the UI thread, so it can be called from any thread. The screen stays on until
        // onSavingEnd releases it.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) view.keepScreenOn();
                }
            });
    }

    @Override
    public void showSpeakError() {
        // The reader is told of the failure before the error toast appears.
        if (lineEditor != null) lineEditor.onSpeakError();
        UiUtils.showToast(activity, activity.getString(R.string.error_tts_speak));
    }

    public void onEndEdit() {
        if (lineEditor != null) lineEditor.endEdit();
    }

    public void onFlagChanged(boolean headFlag) {

    }

    public void setEditorPosition(int position) {
        if (lineEditor != null) lineEditor.setPosition(position);
    }

    /**
     * Teardown order: the engine stops speaking, the reader stops and resets, the view's line
     * maximum goes to 0 and the view goes idle, and last any running countdown is stopped with its
     * toast.
     */
    public void stopAll() {
        if (ttsEngine != null) ttsEngine.stop();
        if (lineEditor != null) lineEditor.stop();
        if (lineEditor != null) lineEditor.reset();
        if (view != null) view.setLinesMax(0);
        if (view != null) view.onPlaybackIdle();
        stopCdtIfRunning();
    }

    @Override
    public void onSavingEnd() {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) view.releaseScreenOn();
                }
            });
    }

    @Override
    public void onTtsReady() {
        // Engine readiness is what triggers play on init, through restoreState.
        restoreState();
    }

    public void saveEdit(String text) {
    }

    @Override
    public void onTimeUpdated(String text) {
        if (callback != null) callback.showStatus(text);
    }

    public void setLines(List<String> lines) {
        if (lineEditor != null) lineEditor.setLines(lines);
    }

    /**
     * Pauses and then moves the editor back one step, as TtsEditPresenter does in edit mode.
     * onLinesNext below does the same but moves forward.
     */
    public void onLinesBefore() {
        pausePlayback();
        if (lineEditor != null) lineEditor.previousPosition();
        onPlaybackChanged();
    }

    public void onLinesNext() {
        pausePlayback();
        if (lineEditor != null) lineEditor.nextPosition();
        onPlaybackChanged();
    }

    protected abstract void onPlaybackChanged();

    public void onLinesSplit() {
    }

    @Override
    public void setEnginePaused(boolean paused) {
        // Sets only the engine flag. No subclass hook or timer is involved.
        if (ttsEngine != null) ttsEngine.setPaused(paused);
    }

    /**
     * The engine reloads its prefs on every call. Groups are rebuilt and the size is shown only
     * when the group size differs from the one in use.
     */
    public void onPrefChanged() {
        if (ttsEngine != null) ttsEngine.refreshIfChanged();
        final int newSavedGroup = AppPreferences2.getPositionIncreaseLines(context);
        if (savedGroup != newSavedGroup) {// if group changed
            savedGroup = newSavedGroup;
            if (lineEditor != null) {
                lineEditor.setIncrement(newSavedGroup);
                lineEditor.paintFromPosition();
            }
            final String fixedText = String.valueOf(newSavedGroup);
            if (view != null) view.showGroupSize(fixedText);
        }
    }

    /**
     * The host's lifecycle hooks. onHostResume clears paused and resumes the engine. onHostPause
     * sets paused, pauses the engine and saves the position unless setSuppressSave(true) was
     * called. restoreState relies on this paused flag.
     */
    public void onHostResume() {
        paused = false;
        if (ttsEngine != null) ttsEngine.resume();
    }

    @Override
    public void onTextEnd() {
        // Shows the end message, then the engine finishes playback.
        if (callback != null) callback.showMessage(R.string.end);// NOTE: message for end
        if (ttsEngine != null) ttsEngine.finishPlayback();
        // The session is closed only if a countdown is still running. Otherwise reaching the end
        // just stops.
        onCdtFinished();
    }

    public void onHostPause() {
        paused = true;
        // The engine is told the host went to the background, and the position is saved next
        // unless saving is suppressed.
        if (ttsEngine != null) ttsEngine.onBackground();
        if (!suppressSave) savePosition();
    }

    public void onSeekStarted() {
        pausePlayback();
    }

    @Override
    public void setLinesMax(int max) {
        if (view != null) view.setLinesMax(max);
    }

    public void destroy() {
        // Stops the timer first so it cannot fire onFinished later. Then the editor is detached
        // and the engine released before all references are dropped. After this, the null-guarded
        // methods do nothing and isSpeaking returns false.
        if (cdtTimer != null) cdtTimer.stopTimer();
        cdtTimer = null;
        if (lineEditor != null) lineEditor.detach();
        lineEditor = null;
        highlighter = null;
        if (ttsEngine != null) ttsEngine.release();
        ttsEngine = null;
        view = null;
        callback = null;
        file = null;
        settings = null;
        resources = null;
        context = null;
        activity = null;
    }

    public boolean isSpeaking() {
        return ttsEngine != null && ttsEngine.isSpeaking();
    }

    @Override
    public void showPaintRange(int start, int lastIndex, int ps, int pe) {
        // Same label as showRange. The ps and pe values are not used here.
        final String fixedText = (resources != null ? resources.getString(R.string.line) + ": " : "") + TextHelper.formatPageFraction(start, lastIndex);
        if (view != null) view.showLineText(fixedText, start);
    }

    @Override
    public void showText(String text) {
        if (view != null) view.setEditText(text);
    }

    @Override
    public void showMessage(String m) {
        // Engine text messages go to the status line, not to a dialog.
        if (callback != null) callback.showStatus(m);
    }

    protected void onCdtFinished() {
        // Does something only while a countdown runs, so reaching the end of the text without a
        // timer leaves the session open.
        if (isCdtRunning()) {
            if (callback != null && resources != null) {
                callback.showMessage(resources.getString(R.string.cdt) + "\n" + resources.getString(R.string.text_has_finished));
            }
            finishSession();
        }
    }

    @Override
    public void onUtteranceDone(String utteranceId) {
        // The reader matches the finished utterance ID to advance or repaint.
        if (lineEditor != null) lineEditor.onUtteranceDone(utteranceId);
    }

    @Override
    public void showSpeechRate(int speechRate) {
        if (view != null) view.showSpeechRate(speechRate);
    }

    public void onRangeChanged(int mode, int position) {
    }

    public void setEditAllowed(boolean saveAllowed) {
        // Enables or disables saving in the editor, then reports the edit mode, which appears only
        // when active. initialized is cleared whatever the argument.
        if (lineEditor != null) lineEditor.setEditEnabled(saveAllowed);
        notifyEditMode();
        initialized = false;
    }

    public void onHeadFlag(boolean ahead) {

    }

    void showResError(int resId) {
        if (callback != null) callback.showMessage(resId);
    }

    @Override
    public void playPause() {
        UiUtils.logInfo(tag, "playPause TtsLinesPresenter");
        // With no engine, the user sees an error instead.
        if (ttsEngine != null) {
            // not paused yet: pause, otherwise play again
            if (!ttsEngine.isPaused()) {
                ttsEngine.setPaused(true);
                UiUtils.logInfo(tag, "pause...");
                pausePlayback();
                stopCdtIfRunning();
            } else {
                UiUtils.logInfo(tag, "play...");
                resumePlayback();
                // After resuming, a countdown starts only while the host is not paused, so a
                // resume during onHostPause does not arm the timer.
                if (!paused) startCdtIfPref();
            }
        } else showResError(R.string.error_tts_is_null);
    }

}
