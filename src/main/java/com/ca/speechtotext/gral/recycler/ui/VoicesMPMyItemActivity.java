package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.BaseFileListActivity;
import com.ca.speechtotext.gral.recycler.presenter.ImportCopyChooser;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.IntentUtils;

/**
 * Use the factory methods of this class to create instances of
 * this activity.
 */
public class VoicesMPMyItemActivity extends BaseFileListActivity {

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cTo      the activity class name for return
     */
    public static void startVoices(Activity activity, String cTo) {
        // "voices" is the folder key, and it must equal what getFolderKey returns.
        IntentUtils.startFolderActivity(activity, cTo, "voices", VoicesMPMyItemActivity.class);
    }

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cFrom    the activity class name to return to
     * @param cTo      the activity class name passed as recycler caller
     */
    public static void startWithRecycler(Activity activity, String cFrom, String cTo) {
        IntentUtils.startActivityWithParams(activity, cFrom, cTo, VoicesMPMyItemActivity.class);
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
        IntentUtils.startActivityWithPaths(activity, absPathFrom, absPathTo, cFrom, cTo, VoicesMPMyItemActivity.class);
    }

    @Override
    protected void setFolderPrefToRoot() {
        // Clears the saved folder preference for voices.
        AppPreferences2.setFolderToSaveVoices(this.context, "");
    }

    @Override
    protected String getInfoTitle() {
        // Returns an empty string when resources is null, otherwise "info" followed by the list
        // name.
        return resources != null ? resources.getString(R.string.info) + " " +
                resources.getString(R.string.list_voices) : "";
    }

    @Override
    protected String getInfoText() {
        String str = "";
        if (resources != null) {
            str = resources.getString(R.string.info_list_voices_explanation);
        }
        return str;
    }

    @Override
    protected String getFolderKey() {
        // Folder key for this list; it must stay equal to the one used in startVoices.
        return "voices";
    }

    @Override
    protected void initData() {
        // ImportCopyChooser makes row selection an import or copy action.
        this.controller = new ImportCopyChooser(activity, prefs, adapter, sorter, this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.list_voices;
    }

}
