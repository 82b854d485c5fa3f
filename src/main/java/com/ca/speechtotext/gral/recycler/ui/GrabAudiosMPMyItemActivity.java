package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;
import android.content.Intent;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.BaseFileListActivity;
import com.ca.speechtotext.gral.recycler.presenter.ImportCopyChooser;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;
import com.ca.speechtotext.vttv.ui.GrabadoraActivity;

/**
 * Use the factory methods of this class to create instances of
 * this activity.
 */
public class GrabAudiosMPMyItemActivity extends BaseFileListActivity {

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cTo      the activity class name for return
     */
    public static void startRecorderAudio(Activity activity, String cTo) {
        // "recorderAudio" is the folder key, and it matches what getFolderKey returns for
        // this screen.
        IntentUtils.startFolderActivity(activity, cTo, "recorderAudio", GrabAudiosMPMyItemActivity.class);
    }

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cFrom    the activity class name to return to
     * @param cTo      the activity class name passed as recycler caller
     */
    public static void startWithRecycler(Activity activity, String cFrom, String cTo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GrabAudiosMPMyItemActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The folder key is fixed here, unlike the IntentUtils helpers, which take no folder
        // argument.
        intent.putExtra("PARAM_FOLDER_TO", "recorderAudio");
        intent.putExtra("PARAM_CLASS_FROM_MAIN", cFrom);
        intent.putExtra("PARAM_CLASS_FROM_RECYCLER", cTo);

        // starts activity
        activity.startActivity(intent);
    }

    /**
     * Starts this activity from any recycler.
     *
     * @param activity    The source activity.
     * @param cFrom       The activity class name from main
     * @param cTo         The activity class name from recycler
     * @param absPathFrom The absolute path from (source)
     * @param absPathTo   The absolute path to folder destination
     */
    public static void startWithPaths(Activity activity, String cFrom, String cTo, String absPathFrom, String absPathTo) {
        IntentUtils.startActivityWithPaths(activity, absPathFrom, absPathTo, cFrom, cTo, GrabAudiosMPMyItemActivity.class);
    }

    /**
     * Starts this activity from a recycler.
     * @param activity the parent activity
     * @param cFrom    the activity class name to return to
     * @param cTo      the activity class name passed as recycler caller
     */
    public static void launchFromRecycler(Activity activity, String cFrom, String cTo) {
        IntentUtils.startActivityWithParams(activity, cFrom, cTo, GrabAudiosMPMyItemActivity.class);
    }

    @Override
    protected void setFolderPrefToRoot() {
        // Clears the saved folder preference for recorded audios.
        AppPreferences2.setFolderToSaveGrabAudios(this.context, "");
    }

    @Override
    protected String getInfoTitle() {
        // Yields an "info" label followed by the list name, or an empty string when resources is
        // null.
        return resources != null ? resources.getString(R.string.info) + " " +
                resources.getString(R.string.list_audios) : "";
    }

    @Override
    protected String getInfoText() {
        String str = "";
        if (resources != null) {
            str = resources.getString(R.string.info_list_audios_explanation);
        }
        return str;
    }

    @Override
    protected String getFolderKey() {
        // Must match the folder key passed by startRecorderAudio and startWithRecycler, or the
        // screen points at a different folder.
        return "recorderAudio";
    }

    @Override
    protected void initData() {
        this.controller = new ImportCopyChooser(activity, prefs, adapter, sorter, this);
    }

    @Override
    public void onBackPressed() {
        String cFrom = "";
        String cTo = "";
        // With no controller, both caller names stay empty, so only finish runs.
        if (this.controller != null) {
            cFrom = this.controller.getClassFromMain();
            cTo = this.controller.getClassFromRecycler();
        }
        UiUtils.logError(logTag, "onBackPressed cFromMain " + cFrom + " cFromRecycler " + cTo);
        // The main caller is matched by simple class name, so renaming GrabVttvActivity or
        // GrabadoraActivity breaks this return path.
        if (!TextHelper.isEmpty(cFrom)) {
            if (cFrom.equals(GrabVttvActivity.class.getSimpleName())) {
                // Relaunches the caller screen before this one finishes, so back lands on a fresh
                // caller and not on an older stack entry.
                GrabVttvActivity.launchFresh(this.activity);
            } else if (cFrom.equals(GrabadoraActivity.class.getSimpleName())) {
                GrabadoraActivity.launchFresh(this.activity);
            }
        }
        // finish runs on every path, including when the caller is unknown or empty, and the
        // superclass back handling is never called.
        finish();
    }

    @Override
    protected int getTitleRes() {
        return R.string.list_audios;
    }

}
