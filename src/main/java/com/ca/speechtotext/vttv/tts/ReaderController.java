package com.ca.speechtotext.vttv.tts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.SeekBar;

import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.message.MessageView;

import java.io.File;

/**
 * Connects the {@link LineReader} with the TTS engine.
 */
public class ReaderController extends BaseTtsPresenter {

    public ReaderController(
            Activity activity,
            Context context,
            Resources resources,
            AppPreferences encryptedAppSettings,
            File file,
            PlaybackView view,
            MessageView messageView) {
        super(activity, context, resources, encryptedAppSettings, file, view, messageView);
    }

    @Override
    public void onPitchSeekStopped(SeekBar seekBar) {
        // The engine is told first, then the highlight is moved and the line at the new position
        // is shown and spoken.
        if (ttsEngine != null) {
            ttsEngine.applyPitch(seekBar);
        }
        if (lineEditor != null) {
            lineEditor.rewindHighlight();
            lineEditor.refreshCurrentLine();
        }
    }

    @Override
    public void onSpeechRateSeekStopped(SeekBar seekBar) {
        if (ttsEngine != null) {
            ttsEngine.applySpeechRate(seekBar);
        }
        if (lineEditor != null) {
            lineEditor.rewindHighlight();
            lineEditor.refreshCurrentLine();
        }
    }

    @Override
    public void onLineDone() {
        pauseEditor();
    }

    @Override
    public void onPlaybackChanged() {
        if (lineEditor != null) {
            // A preference chooses whether moving the position speaks the line or only shows it.
            if (AppPreferences2.isSpeakTtsOnChangePosition(context)) {
                lineEditor.refreshCurrentLine();
            } else {
                lineEditor.highlightAtOffset();
                lineEditor.showPosition();
            }
        }

    }

    @Override
    public void stopAll() {
        // Stops through the base class first, then highlights the current line at its offset.
        super.stopAll();
        if (lineEditor != null) {
            lineEditor.highlightAtOffset();
        }
    }

    @Override
    public void pausePlayback() {
        if (ttsEngine != null) {
            ttsEngine.pause();
        }
        if (lineEditor != null) {
            lineEditor.rewindHighlight();
        }
    }

    /**
     * The reading goes on from the current line, shown and spoken, and the lines after it are
     * queued as the megaphone queues them; with no lines the view shows the reading at rest.
     */
    @Override
    public void resumePlayback() {
        if (lineEditor != null && lineEditor.hasLines()) {
            lineEditor.refreshCurrentLine();
            for (int i = lineEditor.getPosition() + 1; i < lineEditor.getLines().size(); i++) {
                speakAt(lineEditor.getLines().get(i), i);
            }
        } else if (view != null) {
            view.onPlaybackPaused();
        }
    }

}
