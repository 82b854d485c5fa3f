/*
 * Hosts the preferences screen without BaseActivity: onCreate applies the saved theme through
 * ThemeHelper, then puts a SettingsFragment in the content area. When the color picker reports a
 * choice, its icon resource is stored as the primary color and the activity is recreated, so
 * onCreate runs again and applies the new theme.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.SettingsFragment;
import com.ca.speechtotext.gral.colorpicker.ColorPickerDialog;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.ThemeHelper;

public class PrefsActivity extends AppCompatActivity implements ColorPickerDialog.Listener {

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, PrefsActivity.class);
    }

    @Override
    public void onColorSelected(MenuItem2 color) {

        // A null color is ignored and nothing is recreated.
        if (color != null) {
            AppPreferences appPreferences = new AppPreferences(this, getApplicationContext(), getResources());
            appPreferences.setColorPrimary(color.getIconRes());
            recreate();
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences appPreferences = new AppPreferences(this, getApplicationContext(), getResources());
        ThemeHelper theme = new ThemeHelper(this, appPreferences);
        theme.applyTheme();

        // replace swaps whatever is in android.R.id.content, so a recreate does not stack a second
        // fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
