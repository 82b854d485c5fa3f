/*
 * Drives the line editor for text-to-speech playback and editing, and falls back to
 * BaseTtsPresenter behaviour when not in active mode. In active mode, navigation and seek events
 * depend on initialized. When it is set, the event becomes a view.showRange request. Otherwise the
 * line editor moves directly and refreshes for its edit mode. onRangeChanged performs moves for
 * the same mode values passed to showRange, then clears initialized. saveEdit and onLinesSplit
 * both end edit mode, which copies the editor's lines back and resumes the editor; only saveEdit
 * also leaves active mode.
 */
package com.ca.speechtotext.vttv.tts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.SeekBar;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.message.MessageView;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.List;

/*
*  I manage line text editor and it tts
*
* */
public class TtsEditPresenter extends BaseTtsPresenter {

    /**
     * Values for the mode argument of onRangeChanged.
     */
    private final int modeSetLine = 0;
    /**
     * These values are both passed as the first argument of view.showRange and matched as case
     * labels in onRangeChanged.
     */
    private final int modePrevious = 1;
    private final int modeNext = 2;

    public TtsEditPresenter(Activity act, Context c, Resources res, AppPreferences pre, File aDir, PlaybackView v, MessageView msg) {
        super(act, c, res, pre, aDir, v, msg);

    }

    /**
     * The view update, line copy, resumeEditor and onEndEdit are posted to the UI thread and
     * skipped when activity is null. The show-edit-one-line preference is written on the calling
     * thread in every case.
     */
    private void endEditMode() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setUiPlus();
                    if (lineEditor != null) {
                        setLines(lineEditor.getLines());
                    }
                    resumeEditor();
                    onEndEdit();
                }
            });
        }

        AppPreferences2.setShowEditOneLine(context, true);
    }

    @Override
    public void onPitchSeekStopped(SeekBar seekBar) {
        // After the new pitch is applied, the current highlight is rewound and the line is spoken
        // again, so the change is heard on the current line.
        ttsEngine.applyPitch(seekBar);

        if (lineEditor != null) {
            lineEditor.rewindHighlight();
            lineEditor.highlightAndSpeak();
        }

    }

    @Override
    public void showLines(final List<String> values) {
        if (view != null) {
            view.showLines(values);
        }
    }

    @Override
    public void onSpeechRateSeekStopped(SeekBar seekBar) {
        // Same sequence as for pitch, applied to the speech rate.
        ttsEngine.applySpeechRate(seekBar);

        if (lineEditor != null) {
            lineEditor.rewindHighlight();
            lineEditor.highlightAndSpeak();
        }
    }

    @Override
    public void onLineDone() {
        if (lineEditor != null) {
            // Called when a spoken line finishes; whether playback goes on is left to the line
            // editor.
            lineEditor.keepPlaying();
        }
    }

    @Override
    public void onRangeChanged(int mode, int position) {
        if (lineEditor != null) {
            // A mode value matching none of the three cases causes no move and no refresh.
            switch (mode) {
                case modeSetLine:
                    lineEditor.setPosition(position);
                    lineEditor.refreshForMode();
                    break;
                case modePrevious:
                    lineEditor.previousPosition();
                    lineEditor.refreshForMode();

                    break;

                case modeNext:
                    lineEditor.nextPosition();
                    lineEditor.refreshForMode();

                    break;

            }
            // Any range change clears initialized, even when mode matches none of the modes.
            initialized = false;
        }
    }

    @Override
    public void onSeekProgress(SeekBar seekBar) {
        // In active mode with initialized set, the progress goes to the view as a set-line range
        // request instead of moving the editor. Otherwise the editor jumps straight to that line
        // and refreshes.
        if (active) {
            int value = 0;
            if (seekBar != null) {
                value = seekBar.getProgress();
            }

            UiUtils.logInfo(tag, "onStopSeekBarLines(PLUS) progress: " + value + ", isClickedEt " + initialized);

            if (initialized) {
                if (view != null) {
                    view.showRange(modeSetLine, value);
                }
            } else {
                if (lineEditor != null) {
                    lineEditor.setPosition(value);
                }
                if (lineEditor != null) {
                    lineEditor.refreshForMode();
                }

                initialized = false;
            }
        } else {
            super.onSeekProgress(seekBar);
        }
    }

    @Override
    public void onPlaybackChanged() {
        if (lineEditor != null) {
            // Painting and highlighting always happen; the line is spoken only when the
            // speak-on-position-change preference is on.
            if (AppPreferences2.isSpeakTtsOnChangePosition(context)) {
                lineEditor.paintFromPosition();
                lineEditor.highlightCurrentSpan();
                lineEditor.speakLine();
            } else {
                lineEditor.paintFromPosition();
                lineEditor.highlightCurrentSpan();
            }
        }
    }

    @Override
    public void stopAll() {
        if (active) {
            if (initialized) {
                if (view != null) {
                    view.showRange(modeSetLine, 0);
                }
            } else {
                super.stopAll();
                if (lineEditor != null) {

                    lineEditor.paintFromPosition();

                    lineEditor.refreshForMode();
                }

                initialized = false;
            }
        } else {
            super.stopAll();
            if (lineEditor != null) {

                lineEditor.paintFromPosition();

                lineEditor.highlightCurrentSpan();
            }
        }

    }

    /*
  . This function is called by EditTextWatcher
  * */
    @Override
    public void saveEdit(String text) {
        UiUtils.logInfo(tag, "saveTextEdited");

        // An OutOfMemoryError while saving a large text is reported by toast, and edit mode still
        // ends afterwards.
        try {
            if (lineEditor != null) {
                lineEditor.saveEdit(text);
            }
        } catch (OutOfMemoryError e) {
            UiUtils.logError(tag, "Error, e " + e);
            UiUtils.showToast(activity, "Opps! OutOfMemoryError. The file is too big");
        }

        endEditMode();

        if (lineEditor != null) {
            lineEditor.clearStopped();
        }
        // Leaving active mode sends later seek and line-step events to the base class behaviour.
        setActive(false);
    }

    @Override
    public void pausePlayback() {
        if (ttsEngine != null) {
            ttsEngine.pause();
        }
    }


    @Override
    public void resumePlayback() {
        // Without an editor or without lines, an open-file error is shown instead of speaking.
        if (lineEditor != null && lineEditor.hasLines()) {
            // A stopped editor restarts from line 0 with painting reset, and the highlight span is
            // removed first.
            if (lineEditor.isStopped()) {
                lineEditor.clearStopped();
                lineEditor.setPosition(0);
                lineEditor.resetPaintStart();

                if (highlighter != null) {
                    highlighter.clearHighlight();
                }
                lineEditor.paintFromPosition();
                lineEditor.highlightCurrentSpan();
                lineEditor.speakLine();

            } else {
                lineEditor.speakLine();
            }
        } else {
            showResError(R.string.please_open_file);
        }
    }

    /**
     * In active mode, lines-before moves back one line or one page, depending on the edit mode.
     */
    @Override
    public void onLinesBefore() {
        if (active) {
            UiUtils.hideKeyboard(activity);
            if (initialized) {
                if (view != null) {
                    view.showRange(modePrevious, 0);
                }
            } else {
                if (lineEditor != null) {
                    // Edit modes other than LINE_EDIT and GROUP_EDIT make no move, but the editor
                    // is still refreshed.
                    LineReader.EditMode mode = lineEditor.getEditMode();
                    switch (mode) {
                        case LINE_EDIT:
                            lineEditor.previousPosition();
                            break;
                        case GROUP_EDIT:
                            lineEditor.previousPage();
                            break;
                    }
                    lineEditor.refreshForMode();

                }
                initialized = false;
            }
        } else {
            super.onLinesBefore();
        }
    }

    /**
     * In active mode, lines-next moves forward one line or one page, depending on the edit mode.
     */
    @Override
    public void onLinesNext() {
        if (active) {
            UiUtils.hideKeyboard(activity);
            if (initialized) {
                if (view != null) {
                    view.showRange(modeNext, 0);
                }
            } else {
                if (lineEditor != null) {
                    // As in onLinesBefore, LINE_EDIT steps one line and GROUP_EDIT one page, and
                    // any other mode only refreshes.
                    LineReader.EditMode mode = lineEditor.getEditMode();
                    switch (mode) {
                        case LINE_EDIT:
                            lineEditor.nextPosition();
                            break;
                        case GROUP_EDIT:
                            lineEditor.nextPage();
                            break;
                    }
                    lineEditor.refreshForMode();
                }
                initialized = false;
            }
        } else {
            super.onLinesNext();
        }
    }

    @Override
    public void onLinesSplit() {
        if (lineEditor != null) {
            // Syncing happens before endEditMode reads lineEditor.getLines(). Unlike saveEdit,
            // active mode is not cleared here.
            lineEditor.syncToScreen();
        }
        endEditMode();
    }


}
