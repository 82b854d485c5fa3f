package com.ca.speechtotext.gral.recycler.ui;

import android.app.Activity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.RecyclerBaseActivity;
import com.ca.speechtotext.gral.recycler.presenter.ImportCopyChooser;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.IntentUtils;

/**
 * Use the factory methods of this class to create instances of
 * this activity.
 */
public class GrabTextMyItemActivity extends RecyclerBaseActivity {

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cTo      the activity class name for return
     */
    public static void startRecorderText(Activity activity, String cTo) {
        // "recorderText" is the folder key, and it must equal what getFolderKey returns.
        IntentUtils.startFolderActivity(activity, cTo, "recorderText", GrabTextMyItemActivity.class);
    }

    /**
     * Factory methods to create instance of this activity.
     * @param activity the parent activity
     * @param cFrom    the activity class name to return to
     * @param cTo      the activity class name passed as recycler caller
     */
    public static void startWithRecycler(Activity activity, String cFrom, String cTo) {
        // Unlike the audio list, this entry sets no folder key in the intent itself.
        IntentUtils.startActivityWithParams(activity, cFrom, cTo, GrabTextMyItemActivity.class);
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
        IntentUtils.startActivityWithPaths(activity, absPathFrom, absPathTo, cFrom, cTo, GrabTextMyItemActivity.class);
    }

    @Override
    protected void setFolderPrefToRoot() {
        // Clears the saved folder preference for recorded texts.
        AppPreferences2.setFolderToSaveGrabTexts(this.context, "");

    }

    @Override
    protected String getInfoTitle() {
        // Returns an empty string when resources is null, otherwise "info" followed by the list
        // name.
        return resources != null ? resources.getString(R.string.info) + " " +
                resources.getString(R.string.list_texts_grab) : "";
    }

    @Override
    protected String getInfoText() {
        String str = "";
        if (resources != null) {
            str = resources.getString(R.string.info_list_text_grab_explanation);
        }
        return str;
    }

    @Override
    protected String getFolderKey() {
        // Folder key for this list; it must stay equal to the one passed by startRecorderText.
        return "recorderText";
    }

    @Override
    protected void initData() {
        // ImportCopyChooser makes row selection an import or copy action.
        this.controller = new ImportCopyChooser(activity, prefs, adapter, sorter, this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.list_texts_grab;
    }

}
