package com.ca.speechtotext.vttv.ui;

import android.os.Bundle;
import android.view.Menu;

import com.ca.speechtotext.gral.base.TextEditorActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabTextMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.TextHelper;

import java.util.List;

/**
 * Base of the voice-text screens (main, old, recorder): dictation into the text box, which the
 * megaphone reads aloud line by line.
 */
public abstract class BaseVttvActivity extends TextEditorActivity {

    /**
     * The recording named by the PARAM_ABSOLUTE_PATH_SELECTED_AUDIO extra, and the screens named
     * by PARAM_CLASS_FROM_MAIN and PARAM_CLASS_FROM_RECYCLER.
     */
    protected String absPath;
    protected String classFromMain;
    protected String classFromRecycler;
    /**
     * Keeps its default, false, when prefs is null.
     */
    protected boolean muteSound;

    /**
     * Runs in onCreate once absPath is read.
     */
    protected void initRecordFile() {
    }

    /**
     * Empty by default; setRemoveBrackets forwards here so subclasses can override it.
     */
    protected void removeBrackets() {
    }

    /**
     * Stops what is being heard before the text is saved.
     */
    protected void prepareSave() {
        prepareExport();
    }

    /**
     * Saves the text box in the folder of the recorder texts.
     */
    protected void saveToRecorderTexts() {
        String text = getEditText();
        // With empty text or no presenter, nothing is saved and nothing is reported.
        if (!isTextEmpty(text) && presenter != null) {
            // storageDir is both passed on as is and used to derive the recorder text folder.
            presenter.startSaveTask(storageDir, FolderPaths.getRecorderTextFolder(context, storageDir), text, getFileNameToSave());
        }
    }

    public void openGrabText() {
        prepareNavigation();
        GrabTextMyItemActivity.startRecorderText(activity, activity.getClass().getSimpleName());
    }

    public void openGrabAudios() {
        prepareNavigation();
        GrabAudiosMPMyItemActivity.startRecorderAudio(activity, activity.getClass().getSimpleName());
    }

    @Override
    protected void setRemoveBrackets() {
        removeBrackets();
    }

    /**
     * Reads the text box aloud, one line per sentence, or stops the reading under way.
     */
    @Override
    protected void onMegaphoneClicked() {
        if (editor != null) {
            // A tap while speaking only stops the reading; it does not restart it.
            if (editor.isSpeaking()) {
                editor.stopAll();
            } else {
                String text = getEditText();
                if (!isTextEmpty(text)) {
                    List<String> lines = TextHelper.splitSentences(text);
                    editor.setLines(lines);
                    // As the lines bar's start: the first line is highlighted, and spoken when moving
                    // the position speaks.
                    editor.onSeekProgress(null);
                    // The other lines are queued with their index, which moves the highlight on as
                    // each one ends.
                    int next = AppPreferences2.isSpeakTtsOnChangePosition(context) ? 1 : 0;
                    for (int i = next; i < lines.size(); i++) {
                        editor.speakAt(lines.get(i), i);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is null when the intent lacks it.
        absPath = launchIntent.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO");
        classFromMain = launchIntent.getStringExtra("PARAM_CLASS_FROM_MAIN");
        classFromRecycler = launchIntent.getStringExtra("PARAM_CLASS_FROM_RECYCLER");
        if (prefs != null) {
            muteSound = prefs.isMuteSound();
        }

        initRecordFile();

        // Called last, so the UI is set after the record file is initialised.
        setUiNormal();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true keeps the menu shown.
        showMainMenu();
        return true;
    }
}
