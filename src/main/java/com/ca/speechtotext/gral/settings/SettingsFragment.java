/*
 * Builds the settings screen from the prefs_layout XML resource and attaches a listener to each
 * preference it knows by string-resource key. onCreate inflates the preferences first and then
 * calls bindPreferenceListeners, because findPreference can only find preferences after they have
 * been added. Most change listeners show the new value in a toast and accept it. The theme
 * listener also recreates the activity, and two click listeners open a color picker dialog or the
 * file storage screen. onCreateView only adjusts padding around the framework-built list.
 */
package com.ca.speechtotext.gral.settings;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.colorpicker.ColorPickerDialog;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.gral.ui_gral.FileStorageActivity;

/**
 * The annotation only tells lint that this class relies on API 11 features such as
 * PreferenceFragment and Activity.recreate. It adds no runtime version check.
 */
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment {

    /**
     * Turns a preference's new value into toast text: a Boolean from a check box gives "true" or
     * "false", and a null value gives an empty string rather than "null".
     */
    private String valueToString(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Each block looks its preference up by key and skips it when findPreference returns null, so
     * a key absent from prefs_layout simply gets no listener. Change listeners return true, which
     * lets the framework store the new value; returning false would reject the change and leave
     * the stored value untouched.
     */
    private void bindPreferenceListeners() {
        Preference theme = findPreference(getResources().getString(R.string.theme_key));
        if(theme != null){
            theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The toast is shown before recreate so it is raised while this fragment is
                    // still attached. The recreated activity then builds its UI again and can pick
                    // up the newly stored theme.
                    showSettingToast(newValue);
                    // Recreate so the new theme is applied
                    getActivity().recreate();
                    return true;
                }

            });
        }

        // A click listener that returns true reports the click as handled. Here that click opens
        // the custom color picker.
        Preference colorPrimary_actionBar = findPreference(getResources().getString(R.string.color_primary_pref_key));
        if(colorPrimary_actionBar != null){
            colorPrimary_actionBar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showColorPicker();
                    return true;
                }
            });
        }

        Preference mainScreen = findPreference(getResources().getString(R.string.main_screen_key));
        if(mainScreen != null){
            // Like most listeners below, this one only reports and accepts the value. Nothing here
            // applies the setting to the rest of the app.
            mainScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference orientation = findPreference(getResources().getString(R.string.orientation_key_pref));
        if(orientation != null){
            orientation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference fileStore = findPreference(getResources().getString(R.string.file_storage_key));
        if(fileStore != null){
            fileStore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The host activity is passed as the context for launching the file storage
                    // screen.
                    FileStorageActivity.start(getActivity());
                    return true;
                }
            });
        }

        Preference scroll_pref = findPreference(getResources().getString(R.string.scroll_pref_key));
        if(scroll_pref != null){
            scroll_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference resize_panel = findPreference(getResources().getString(R.string.resize_panel_key));
        if(resize_panel != null){
            resize_panel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference rec_google_dialog = findPreference(getResources().getString(R.string.record_google_dialogo_key));
        if(rec_google_dialog != null){
            rec_google_dialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        // The value shown is the raw new value. For a list-style preference that is the stored
        // entry value, not the label the user picked.
        Preference span_results = findPreference(getResources().getString(R.string.span_results_key));
        if(span_results != null){
            span_results.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference speechRate = findPreference(getResources().getString(R.string.speech_rate_key));
        if(speechRate != null){
            speechRate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference pitch = findPreference(getResources().getString(R.string.pitch_key));
        if(pitch != null){
            pitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference textBoxSize = findPreference(getResources().getString(R.string.text_box_text_size_key));
        if(textBoxSize != null){
            textBoxSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference textBoxLineSpacing = findPreference(getResources().getString(R.string.text_box_line_spacing_key));
        if(textBoxLineSpacing != null){
            textBoxLineSpacing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        // Same toast-and-accept pattern as the preferences above.
        Preference tipo_archivo = findPreference(getResources().getString(R.string.tipo_archivo_key));
        if(tipo_archivo != null){
            tipo_archivo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }
        Preference pos_increase_lines_pintar = findPreference(getResources().getString(R.string.pos_increase_lines_pintar_key));
        if(pos_increase_lines_pintar != null){
            pos_increase_lines_pintar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        Preference area_edit_text_old = findPreference(getResources().getString(R.string.area_edit_text_old_key));
        if(area_edit_text_old != null){
            area_edit_text_old.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }

        // This is the last preference bound. Any new preference added to prefs_layout needs its
        // own block here to get a toast.
        Preference cdt_tts_pref = findPreference(getResources().getString(R.string.cdt_tts_pref_key));
        if(cdt_tts_pref != null){
            cdt_tts_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showSettingToast(newValue);
                    return true;
                }
            });
        }
   }

    /**
     * The cast assumes the host activity is an AppCompatActivity. Hosting this fragment in a plain
     * Activity would throw a ClassCastException when the color preference is clicked.
     */
    private void showColorPicker() {
        ColorPickerDialog.show((AppCompatActivity)getActivity());
    }

    /**
     * Shared by every change listener. It goes through valueToString so that a null value still
     * produces a toast, with empty text.
     */
    private void showSettingToast(Object newValue) {
        UiUtils.showToast(getActivity(), valueToString(newValue));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before bindPreferenceListeners. Until the XML is added, every
        // findPreference lookup would come back null and no listener would be attached.
        addPreferencesFromResource(R.xml.prefs_layout);

        bindPreferenceListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the default layout, which contains a ListView with the framework
        // id android.R.id.list. The padding is applied to that list's parent container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            ListView lv = view.findViewById(android.R.id.list);
            if(lv != null) {
                ViewGroup parent = (ViewGroup) lv.getParent();
                if(parent != null) {
                    // The padding values are raw pixels, not dp: 10 left and right, 16 top and
                    // bottom. On a screen at density 3.0 the 16 pixels cover only about 5 dp.
                    parent.setPadding(10, 16, 10, 16);
                }
            }
        }
        // The view is returned even when one of the lookups failed, so the screen still shows,
        // just without the extra padding.
        return view;
    }
}
