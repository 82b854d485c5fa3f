package com.ca.speechtotext.vttv.ui.plus;

import android.os.Bundle;
import android.os.Handler;

import com.ca.speechtotext.R;
import com.ca.speechtotext.export.FileSaver;
import com.ca.speechtotext.export.FixedFileSaver;
import com.ca.speechtotext.export.TextSaver;
import com.ca.speechtotext.gral.base.TextEditorActivity;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.thread.ThreadRunner;
import com.ca.speechtotext.vttv.tts.BaseTtsPresenter;
import com.ca.speechtotext.vttv.tts.TtsEditPresenter;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.OldActivity;
import com.ca.speechtotext.vttv.ui.VttvActivity;

import java.io.File;
import java.util.List;

/**
 * Shared behaviour for the plus screens, switching on saveInSameFile between edit mode and normal
 * mode.
 */
public abstract class BasePlusActivity extends TextEditorActivity implements FileSaver.Listener {

    @Override
    protected void saveText() {
        if (this.saveInSameFile) {
            super.saveText();
        } else {
            // In normal mode the toast appears and then the same save as edit mode runs.
            showToast(this.resources.getString(R.string.save_text) + "\n" +
                    this.resources.getString(R.string.only_from_text_box));
            super.saveText();
        }
    }

    @Override
    protected void onPreferencesSelected() {
        prepareNavigation();
        openPrefs();
    }

    @Override
    protected void finishActivity() {
        // A null prefs counts as this screen's mode, which launches nothing; every path ends in
        // finish().
        switch (prefs == null ? "MAIN_SCREEN_PREF_TV_PLUS"
                : prefs.getMainScreen()) {
            case "MAIN_SCREEN_PREF_TV_PLUS":
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                GrabVttvActivity.launchFresh(activity);
                break;
            case "MAIN_SCREEN_PREF_OLD":
                OldActivity.launchFresh(activity);
                break;
            case "MAIN_SCREEN_PREF_VTTV":
                VttvActivity.launchFresh(activity);
                break;
        }
        finish();
    }

    @Override
    protected BaseTtsPresenter createEditor() {
        return new TtsEditPresenter(this.activity, context, resources, prefs,
                storageDir, this, this.messageView);
    }

    @Override
    protected void loadCurrentFile() {
        // Nothing happens when no file is open.
        if (currentFile != null) {
            loadFile(currentFile);
            rememberLastFile();
        }
    }

    @Override
    protected boolean isTitleChanged() {
        boolean titleChanged = false;
        // In same-file mode the title counts as unchanged only when it is non-empty and equals
        // this screen's title or the edit label; an empty title counts as changed.
        if (this.saveInSameFile) {
            String currentTitle = getTitleText();
            if (!TextHelper.isEmpty(currentTitle) &&
                    (currentTitle.equals(resources.getString(getTitleRes())) ||
                            currentTitle.equals(resources.getString(R.string.edit)))) {
                titleChanged = false;
            } else {
                titleChanged = true;
            }
        } else {
            titleChanged = super.isTitleChanged();
        }
        return titleChanged;
    }

    @Override
    protected void onResumeHook() {
        // The presenter may be null, so the changed preferences are only applied once it exists.
        if (this.editor != null) {
            this.editor.onPrefChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is set up before the plus UI is set.
        setUiPlus();
    }

    @Override
    public void onBackPressed() {
        UiUtils.logInfo(this.logTag, "onBackPressed BasePlusActivity");
        UiUtils.hideKeyboard(activity);
        // saveInSameFile is refreshed first so the branch below sees the current state.
        refreshSaveInSameFile();
        if (saveInSameFile) {
            // In edit mode back only hides the ad and clears focus; the activity stays open.
            onBackPressedModeEdit();
        } else {
            prepareNavigation();
            finishActivity();
        }
    }

    private void onBackPressedModeEdit() {
        UiUtils.logInfo(this.logTag, "onBackPressedModeEdit");
        if (adView != null) {
            adView.hide();
        }
        clearEditFocus();
    }

    @Override
    protected void onTitleClick() {
        if (this.saveInSameFile) {
            // In edit mode with the same-file preference on, tapping the title only shows a toast;
            // otherwise the menu of the open file shows.
            if (AppPreferences2.isSaveInSameFile(context))
                showToast(resources.getString(R.string.save_in_same_file) + " " +
                        resources.getString(R.string.activated));
            else {
                if (fileActions != null)
                    fileActions.showFileDialog();
            }
        } else {
            super.onTitleClick();
            // isLastFile picks which open action runs after the base title handling.
            if (isLastFile) {
                if (fileActions != null) {
                    fileActions.showCameraImportDialog();
                }
            } else {
                if (fileActions != null) {
                    fileActions.showDeviceImportDialog();
                }
            }
        }
    }

    /**
     * The edit UI starts the edit of the line (or group) at the reading position.
     */
    @Override
    public void setUiEdit() {
        super.setUiEdit();
        refreshSaveInSameFile();
        if (editor != null) {
            editor.setActive(true);
            editor.onStartEdit();
        }
    }

    @Override
    public void setUiPlus() {
        super.setUiPlus();
        refreshSaveInSameFile();
    }

    /**
     * The lines of the file are shown page by page from the first one.
     */
    @Override
    public void onSplitResult(List<String> textLines) {
        super.onSplitResult(textLines);
        if (editor != null) {
            editor.onLinesSplit();
        }
    }

    /**
     * The lines after an edit: with the save-in-same-file preference they replace the open file,
     * otherwise they go to a new file in the texts folder.
     */
    @Override
    public void showLines(List<String> lines) {
        super.showLines(lines);
        FileSaver saver;
        if (AppPreferences2.isSaveInSameFile(context)) {
            saver = new FixedFileSaver(new Handler(), this, lines, currentFile);
        } else {
            saver = new TextSaver(new Handler(), this, lines, storageDir,
                    FolderPaths.getSavedFolder(context, storageDir), getFileNameToSave(), ".txt");
        }
        new ThreadRunner(saver).startThread();
    }

    // FileSaver.Listener

    /**
     * The saver's own words ("saving...", "stopped") stay unshown; its state and result are.
     */
    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onFileSaved(File file) {
        onSaveDone(file);
    }

    @Override
    public void onFailed() {
        onSaveDone(null);
    }

    @Override
    public void onStateChanged(boolean running) {
        if (running) {
            onSaveStart();
        }
    }
}
