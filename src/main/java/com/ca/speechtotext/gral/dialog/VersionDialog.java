/*
 * Shows what is new in this version, with only a Close button because it is created with a button
 * count of 0. The title is the version label followed by the version string. The message joins the
 * welcome, news and explanation strings with blank lines between them. The checkbox is ticked by
 * default and feeds AppPreferences.setAlertUpdateVersion: ticked stores false and unticked stores
 * true.
 */
package com.ca.speechtotext.gral.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.TextHelper;

public class VersionDialog extends CheckDialogBase {

    //IMPLEMENTED ABSTRACT METHODS
    public static void show(AppCompatActivity activity) {
        DialogFragment dialog = newInstance();
        String tag = VersionDialog.class.getSimpleName() + "_tag";
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    private static VersionDialog newInstance() {
        VersionDialog dialog = new VersionDialog();
        Bundle args = new Bundle();
        // With 0 buttons the base adds neither the positive nor the More info button, so
        // onPositiveClick and onMoreInfoClick are never reached from this dialog.
        args.putInt("ARG_PARAM_NUM_BUTTONS", 0);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getTitle() {
        String version = "" + "6.8";
        // For "6.8" the title becomes the version string resource, a space, then "6.8".
        if(!TextHelper.isEmpty(version)) {
            version = resources.getString(R.string.version) + " " + version;
        }
        return version;
    }

    @Override
    protected int getIconRes() {
        return 0;
    }

    @Override
    protected String getMessage() {
        return resources.getString(R.string.welcome_to_new_version) + "\n\n" +
                resources.getString(R.string.news) + "\n\n" +
                resources.getString(R.string.update_version_explanation);
    }

    @Override
    protected String getCheckboxText() {
        return resources.getString(R.string.not_show_again);
    }

    @Override
    protected void onPositiveClick() {}

    @Override
    protected void onMoreInfoClick() {}

    @Override
    protected void setCheckedByDefault() {
        // Ticked by default, and the base listener may store this tick as soon as the view is
        // built.
        setCheckboxChecked(true);
    }

    @Override
    protected void onCheckChanged(boolean isChecked) {
        if(isChecked) {
            AppPreferences.setAlertUpdateVersion(context, false);
        } else {
            AppPreferences.setAlertUpdateVersion(context, true);
        }
    }

}
