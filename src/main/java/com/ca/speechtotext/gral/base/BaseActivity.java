/*
 * Screens build on this class by supplying a layout and a title and overriding the empty hooks it
 * calls. The file menu dialog (onItemSelected2) and the FileActions listener callbacks feed these
 * hooks, and both act on the file last given to openFile. onCreate builds the shared state in a
 * fixed order: preferences, then theme, then super, then layout and toolbar, then the helpers that
 * look up views. The ad banner follows the resume, pause and destroy calls, and destroy releases
 * the file actions and message bar.
 */
package com.ca.speechtotext.gral.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.fileactions.FileActions;
import com.ca.speechtotext.gral.message.MessageView;
import com.ca.speechtotext.gral.recycler.dialog.MenuRecyclerBaseDialog;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.ui_gral.PrefsActivity;
import com.ca.speechtotext.gral.util.AdBannerHelper;
import com.ca.speechtotext.gral.util.DialogHelper;
import com.ca.speechtotext.gral.util.PermissionHelper;
import com.ca.speechtotext.gral.util.StorageDirectories;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

/**
 * Base of every screen: it applies the saved theme, sets the layout of getLayoutId() with its
 * Toolbar as action bar and the title of getTitleRes(), and builds the helpers the screens share.
 * All fields are set before onCreate returns, so subclasses may use them right after
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements MenuRecyclerBaseDialog.ItemSelectListener, FileActions.FileActionsListener {

    /**
     * getClass() is the runtime class, so each subclass logs under its own simple name rather than
     * BaseActivity.
     */
    protected final String logTag = getClass().getSimpleName();

    protected Activity activity;
    /**
     * This is the application context, which outlives the screen; toasts and dialogs are given
     * activity instead.
     */
    protected Context context;
    protected Resources resources;
    protected AppPreferences prefs;
    protected ThemeHelper themeHelper;
    protected PermissionHelper permissionHelper;
    protected FileActions fileActions;
    /**
     * Message bar of the layout (tv_msg01, tv_msg02, progress); without those views its calls do
     * nothing.
     */
    protected MessageView messageView;
    protected Toolbar toolbar;
    protected File storageDir;
    /**
     * Captured once in onCreate; a later setIntent does not update this field.
     */
    protected Intent launchIntent;
    /**
     * Read from the preferences in onCreate and never reread here, so a change made elsewhere
     * needs its own update of this field.
     */
    protected boolean megaphoneAsMic;
    protected boolean megaphoneVisible;
    /**
     * Banner of the layouts that hold linear_container_admob; null elsewhere.
     */
    protected AdBannerHelper adView;

    /**
     * Set by the move screen so the up/select bar stays shown after a file change.
     */
    private boolean moveMode;

    /**
     * The file given to openFile, which the file menu items act on.
     */
    private File selectedFile;

    /**
     * setContentView uses this directly, so overriding only getLayoutRes does not change the
     * layout. A subclass whose getLayoutId returns getLayoutRes must override getLayoutRes, or the
     * two calls loop.
     */
    protected abstract int getLayoutId();

    protected abstract int getTitleRes();

    protected int getLayoutRes() {
        return getLayoutId();
    }

    /**
     * Read once in onCreate to show or hide the toolbar's up arrow.
     */
    protected boolean isBackEnabled() {
        return false;
    }

    /**
     * Called once in onCreate, after setContentView, with the resize panel and scroll preferences;
     * it does nothing at this level.
     */
    protected void setAdjustResize(String resizePanelPref, String scrollPref) {
    }

    protected void copyText() {
    }

    /**
     * Same path as the toolbar's up arrow, which calls onBackPressed without going through this
     * method.
     */
    protected void navigateBack() {
        onBackPressed();
    }

    protected void onTitleClick() {
    }

    protected void onTitleLongClick() {
    }

    /**
     * True when the title no longer shows this screen's own title.
     */
    protected boolean isTitleChanged() {
        // getTitleText gives "" for a null title, so equals never sees null. For example, if the
        // title is still the string of getTitleRes this returns false, and after setTitleText with
        // any other text it returns true.
        return !getTitleText().equals(resources.getString(getTitleRes()));
    }

    protected void onMainScreen() {
    }

    protected void onOpen() {
    }

    protected void onMove() {
    }

    protected void onPrepare() {
    }

    protected void onConvertToText() {
    }

    /**
     * Buttons of the screen and of its dialogs are handed here, null when the layout lacks the id;
     * nothing is done with them at this level.
     */
    public void registerButton(Button button) {
    }

    public void setTitleRes(int res) {
        setTitle(res);
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    protected String getTitleText() {
        return getTitle() != null ? getTitle().toString() : "";
    }

    public void setSubtitle(String subtitle) {
        // The support action bar is null when the layout has no toolbar, so the subtitle and the
        // home arrow are then skipped silently.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    protected void setHomeEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void showToastRes(int res) {
        UiUtils.showToast(activity, res);
    }

    protected void showToast(String message) {
        UiUtils.showToast(activity, message);
    }

    public void showToastMessage(String message) {
        UiUtils.showToast(activity, message);
    }

    public void showStatusRes(int res) {
        // messageView is null until onCreate builds it, so an early call shows nothing.
        if (messageView != null) {
            messageView.showMessage(res);
        }
    }

    protected void showInfoDialog(int titleRes, int messageRes) {
        // Both ids go through resources.getString, which throws Resources.NotFoundException for an
        // id that is not a string.
        DialogHelper.showMessageDialog(activity, resources.getString(titleRes), resources.getString(messageRes));
    }

    protected void showInfoDialogMessage(int titleRes, String message) {
        DialogHelper.showMessageDialog(activity, resources.getString(titleRes), message);
    }

    protected void showTitledDialog(String title, String message) {
        DialogHelper.showMessageDialog(activity, title, message);
    }

    protected void openPrefs() {
        PrefsActivity.start(activity);
    }

    protected boolean isFromExplorer() {
        // This preference is set from the PARAM_IS_FROM_EXPLORER extra by
        // TextEditorActivity.onCreate.
        return prefs.isFromExplorer();
    }

    protected String getRecordGoogleDialogo() {
        return prefs.getRecordGoogleDialogo();
    }

    /**
     * The file the file actions (share, delete, rename, info) work on.
     */
    protected void openFile(File file) {
        // The file is kept even while fileActions is still null, so the text-or-audio choice in
        // onItemSelected2 still sees it.
        selectedFile = file;
        if (fileActions != null) {
            fileActions.setFile(file);
        }
    }

    protected void setMessageVisible(boolean visible) {
        if (messageView != null) {
            messageView.setMessageVisible(visible);
        }
    }

    protected void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
    }

    protected boolean isMoveMode() {
        return moveMode;
    }

    /**
     * Sets every folder preference back to its root folder.
     */
    protected void clearStorage() {
        AppPreferences2.setFolderToSaveTexts(context, "");
        AppPreferences2.setFolderToSaveVoices(context, "");
        AppPreferences2.setFolderToSaveGrabAudios(context, "");
        AppPreferences2.setFolderToSaveGrabTexts(context, "");
    }

    // Results of the file actions

    public void onDeleteResult(boolean deleted) {
    }

    /**
     * Receives the renamed file from onFileRenamed.
     */
    public void onFileChanged(File file) {
    }

    /**
     * Receives the result of onFolderRenamed.
     */
    public void onMoveResult(boolean moved) {
    }

    /**
     * Both onFilesDeleted and onFolderCreated end here, so an override cannot tell them apart.
     */
    public void onOperationDone() {
    }

    /**
     * Called from onDeleteConfirmed, once the user has accepted the delete alert.
     */
    public void onDeleteStarted() {
    }

    public void onCopyStarted() {
    }

    /**
     * Called from onFileCopied.
     */
    public void onCopyFinished() {
    }

    public void setSelectedHighlighted(boolean highlighted) {
    }

    // Actions of the audio player panel on its file

    public void onShare(File file) {
        // These panel actions only replace the file held by fileActions; selectedFile keeps the
        // file given to openFile.
        if (fileActions != null) {
            fileActions.setFile(file);
            fileActions.shareFileAudio();
        }
    }

    public void onRename(File file) {
        if (fileActions != null) {
            fileActions.setFile(file);
            fileActions.showAlertRename();
        }
    }

    public void onDelete(File file) {
        if (fileActions != null) {
            fileActions.setFile(file);
            fileActions.showAlertDelete();
        }
    }

    /**
     * Items of the file menu dialogs; the file actions work on the file given to openFile. Close
     * needs nothing, the dialog dismisses itself.
     */
    @Override
    public void onItemSelected2(MenuItem2 menuItem) {
        // A null item is ignored.
        if (menuItem == null) {
            return;
        }
        int nameRes = menuItem.getNameRes();
        // Open and play go to the same hook; subclasses tell them apart only by overriding this
        // method.
        if (nameRes == R.string.open || nameRes == R.string.play) {
            onOpen();
        } else if (nameRes == R.string.move_file) {
            onMove();
        } else if (nameRes == R.string.convert_to_text) {
            onConvertToText();
        } else if (nameRes == R.string.main_screen) {
            onMainScreen();
        } else if (fileActions != null) {
            if (nameRes == R.string.share_file) {
                // onPrepare runs before share, delete and rename, but not before info or import.
                onPrepare();
                // Text files are shared as text, any other file as audio.
                if (TextHelper.isTxtFile(selectedFile)) {
                    fileActions.shareFileText();
                } else {
                    fileActions.shareFileAudio();
                }
            } else if (nameRes == R.string.delete) {
                onPrepare();
                fileActions.showAlertDelete();
            } else if (nameRes == R.string.rename) {
                onPrepare();
                fileActions.showAlertRename();
            } else if (nameRes == R.string.info) {
                fileActions.showFileInfo();
            } else if (nameRes == R.string.import_file) {
                fileActions.showImportFileDialog();
            }
        }
    }

    // FileActions.FileActionsListener

    @Override
    public void onStatusChanged(String status, boolean visible) {
        if (messageView != null) {
            // The status text and the progress indicator are shown or hidden together.
            messageView.showMessageWithProgress(status, visible);
        }
    }

    @Override
    public void onFileDeleted(boolean result) {
        onDeleteResult(result);
    }

    @Override
    public void onFileNameChanged(String filePath) {
    }

    @Override
    public void onFileRenamed(File file) {
        onFileChanged(file);
    }

    @Override
    public void onFolderRenamed(boolean renamed) {
        onMoveResult(renamed);
    }

    @Override
    public void onFilesDeleted() {
        onOperationDone();
    }

    @Override
    public void onDeleteConfirmed() {
        onDeleteStarted();
    }

    @Override
    public void onFolderCreated() {
        onOperationDone();
    }

    @Override
    public void onFileCopied() {
        onCopyFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These three fields are set first because the preferences and theme helper are built from
        // them.
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        prefs = new AppPreferences(activity, context, resources);
        themeHelper = new ThemeHelper(activity, prefs);
        // The theme must be set before any view is inflated.
        themeHelper.applyTheme();
        // super.onCreate follows applyTheme, so the theme is already in place when the support
        // library sets up the window.
        super.onCreate(savedInstanceState);
        prefs.checkAndSetOrientation();

        permissionHelper = new PermissionHelper(activity, resources);
        storageDir = StorageDirectories.getStorageDirectory(activity);
        launchIntent = getIntent();
        megaphoneAsMic = prefs.isShowFabMicBottom();
        megaphoneVisible = prefs.isShowFabMegaphone();

        setContentView(getLayoutId());
        // Without a toolbar in the layout, no title click or long-click listener is set and no
        // support action bar exists.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClick();
                }
            });
            toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onTitleLongClick();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        // This comes after setSupportActionBar, so the title shows on the toolbar.
        setTitleRes(getTitleRes());
        setHomeEnabled(isBackEnabled());
        setAdjustResize(prefs.getResizePanel(), prefs.getScrollPref());

        // Both look up their views, so they come after setContentView.
        messageView = new MessageView(activity, null);
        fileActions = new FileActions(activity, context, resources, themeHelper, storageDir, this);
        // The banner is built and loaded only when the layout has its container; otherwise adView
        // stays null and the lifecycle calls skip it.
        if (findViewById(R.id.linear_container_admob) != null) {
            adView = new AdBannerHelper(activity, context, resources, null);
            adView.createAdView();
            adView.loadAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow
        if (item.getItemId() == android.R.id.home) {
            // This calls onBackPressed directly, so overriding navigateBack does not change the up
            // arrow.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is null only if a result arrives before onCreate has built it.
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            // The banner resumes after super.onResume and pauses before super.onPause, so it runs
            // only while the screen is active.
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner, file actions and message bar are released before super.onDestroy, in this
        // order.
        if (adView != null) {
            adView.destroy();
        }
        if (fileActions != null) {
            fileActions.release();
        }
        if (messageView != null) {
            messageView.release();
        }
        super.onDestroy();
    }
}
