/*
 * One-button dialog saying there is no internet connection, with a button that opens offline
 * information and a checkbox to stop the alert. The positive button starts InfoOffLineActivity
 * from the current activity. Ticking the checkbox stores false through settings.setAlertOffLine,
 * and unticking stores true. The icon comes from the current theme through themeHelper, and all
 * texts are read from the resources that CheckDialogBase loads in onCreate.
 */
package com.ca.speechtotext.gral.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.ui_gral.InfoOffLineActivity;

public class OffLineDialog extends CheckDialogBase {
    //IMPLEMENTED ABSTRACT METHODS
    public static void show(AppCompatActivity activity) {
        DialogFragment dialog = newInstance();
        String tag = OffLineDialog.class.getSimpleName() + "_tag";
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    private static OffLineDialog newInstance() {
        OffLineDialog dialog = new OffLineDialog();
        Bundle args = new Bundle();
        args.putInt("ARG_PARAM_NUM_BUTTONS", 1);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getTitle() {
        return activity.getResources().getString(R.string.off_line);
    }

    @Override
    protected int getIconRes() {
        // themeHelper is created in CheckDialogBase.onCreate, so the fixed drawable is used only
        // if that has not run.
        return (themeHelper != null ?  themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_off_line) : R.drawable.ic_cloud_off_black_36dp);
    }

    @Override
    protected String getMessage() {
        return resources.getString(R.string.no_internet_connection) + "\n\n" +
                resources.getString(R.string.off_line_alert_explanation);
    }

    @Override
    protected String getCheckboxText() {
        return resources.getString(R.string.not_show_again) + "\n" +
                resources.getString(R.string.you_can_always_change_this_in_preferences);
    }

    @Override
    protected int getPositiveButtonRes() {
        return R.string.info_off_line;
    }

    @Override
    protected void onPositiveClick() {
        //Abrir el InfoOffLine
        InfoOffLineActivity.start(getActivity());
    }

    @Override
    protected void onMoreInfoClick() {}

    @Override
    protected void setCheckedByDefault() {
        // Starts unticked, so the alert stays on unless the user opts out.
        setCheckboxChecked(false);
    }

    @Override
    protected void onCheckChanged(boolean isChecked) {
        // settings is null only if the base onCreate has not run; in that case the tick is not
        // stored.
        if(settings != null) {
            if(isChecked) {
                settings.setAlertOffLine(false);
            } else {
                settings.setAlertOffLine(true);
            }
        }
    }
}
