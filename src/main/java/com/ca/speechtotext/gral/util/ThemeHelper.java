/*
 * Chooses and applies an activity theme from two stored preferences: a light or dark mode string
 * and a primary color string. applyTheme compares the mode with R.string.THEME_LIGHT and treats
 * any other value as dark. One of two private methods then maps the color value to a style by
 * comparing it with the color_primary_*_type string resources. getThemeAttributeResourceId
 * separately reads one attribute from the base light or dark app style. Both public methods use
 * the activity and preferences given to the constructor and return early, or return 0, when either
 * is null.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;

public class ThemeHelper {

    /**
     * Taken per instance from the runtime class name and passed as the tag to logError.
     */
    private final String tag = getClass().getSimpleName();

    private final Activity activity;
    private final AppPreferences preferences;


    /**
     * Either argument may be null; each public method then returns early instead of failing.
     */
    public ThemeHelper(Activity activity, AppPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * Compares the stored color with each color_primary_*_type string in turn and sets the first
     * matching Dark style. The strings are read from resources at call time, so matching follows
     * the current resource configuration. A value that matches none, such as an unknown or renamed
     * color, falls back to the blue grey default, which is the same style the explicit blue grey
     * branch picks.
     */
    private void applyDarkTheme() {
        if (preferences == null || activity == null) {
            return;
        }
        String colorPrimary = preferences.getColorPrimary();

        if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_red_type))) {
            activity.setTheme(R.style.MyThemeRedDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_pink_type))) {
            activity.setTheme(R.style.MyThemePinkDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_purple_type))) {
            activity.setTheme(R.style.MyThemePurpleDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_deep_purple_type))) {
            activity.setTheme(R.style.MyThemeDeepPurpleDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_indigo_type))) {
            activity.setTheme(R.style.MyThemeIndigoDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_blue_type))) {
            activity.setTheme(R.style.MyThemeBlueDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_light_blue_type))) {
            activity.setTheme(R.style.MyThemeLightBlueDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_cyan_type))) {
            activity.setTheme(R.style.MyThemeCyanDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_teal_type))) {
            activity.setTheme(R.style.MyThemeTealDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_green_type))) {
            activity.setTheme(R.style.MyThemeGreenDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_light_green_type))) {
            activity.setTheme(R.style.MyThemeLightGreenDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_lime_type))) {
            activity.setTheme(R.style.MyThemeLimeDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_yellow_type))) {
            activity.setTheme(R.style.MyThemeYellowDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_amber_type))) {
            activity.setTheme(R.style.MyThemeAmberDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_orange_type))) {
            activity.setTheme(R.style.MyThemeOrangeDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_deep_orange_type))) {
            activity.setTheme(R.style.MyThemeDeepOrangeDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_brown_type))) {
            activity.setTheme(R.style.MyThemeBrownDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_grey_type))) {
            activity.setTheme(R.style.MyThemeGreyDark);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_blue_grey_type))) {
            activity.setTheme(R.style.MyThemeBlueGreyDEFAULTDark);
        } else {
            // default blue grey
            activity.setTheme(R.style.MyThemeBlueGreyDEFAULTDark);
        }
    }

    /**
     * Mirrors applyDarkTheme with Light styles. When adding a color, add it to both chains with
     * the same string, or it will take effect in only one mode.
     */
    private void applyLightTheme() {
        if (preferences == null || activity == null) {
            return;
        }
        String colorPrimary = preferences.getColorPrimary();

        if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_red_type))) {
            activity.setTheme(R.style.MyThemeRedLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_pink_type))) {
            activity.setTheme(R.style.MyThemePinkLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_purple_type))) {
            activity.setTheme(R.style.MyThemePurpleLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_deep_purple_type))) {
            activity.setTheme(R.style.MyThemeDeepPurpleLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_indigo_type))) {
            activity.setTheme(R.style.MyThemeIndigoLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_blue_type))) {
            activity.setTheme(R.style.MyThemeBlueLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_light_blue_type))) {
            activity.setTheme(R.style.MyThemeLightBlueLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_cyan_type))) {
            activity.setTheme(R.style.MyThemeCyanLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_teal_type))) {
            activity.setTheme(R.style.MyThemeTealLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_green_type))) {
            activity.setTheme(R.style.MyThemeGreenLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_light_green_type))) {
            activity.setTheme(R.style.MyThemeLightGreenLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_lime_type))) {
            activity.setTheme(R.style.MyThemeLimeLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_yellow_type))) {
            activity.setTheme(R.style.MyThemeYellowLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_amber_type))) {
            activity.setTheme(R.style.MyThemeAmberLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_orange_type))) {
            activity.setTheme(R.style.MyThemeOrangeLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_deep_orange_type))) {
            activity.setTheme(R.style.MyThemeDeepOrangeLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_brown_type))) {
            activity.setTheme(R.style.MyThemeBrownLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_grey_type))) {
            activity.setTheme(R.style.MyThemeGreyLight);
        } else if (colorPrimary.equals(activity.getResources().getString(R.string.color_primary_blue_grey_type))) {
            activity.setTheme(R.style.MyThemeBlueGreyDEFAULTLight);
        } else {
            // default blue grey
            activity.setTheme(R.style.MyThemeBlueGreyDEFAULTLight);
        }
    }


    /**
     * Returns the resource id stored under attribute att in MyAppThemeLight or MyAppThemeDark,
     * chosen by the same THEME_LIGHT comparison that applyTheme uses. It reads the base app style,
     * not the per-color style that applyTheme sets, so color-specific overrides are not seen here.
     * Returns 0 when an input is null, the style is missing, the attribute holds no resource, or
     * reading fails.
     */
    public int getThemeAttributeResourceId(int att) {
        int nResourceId = 0;

        if (preferences == null || activity == null) {
            return nResourceId;
        }

        TypedArray typedArray = null;
        if (preferences.getTheme().equals(activity.getResources().getString(R.string.THEME_LIGHT))) {
            try {
                // The attrs array has one element, so its value sits at index 0 of the TypedArray
                // read below.
                typedArray = activity.getTheme().obtainStyledAttributes(R.style.MyAppThemeLight, new int[]{att});
            } catch (Resources.NotFoundException e) {
                UiUtils.logError(tag, "Error, e " + e);
                typedArray = null;
            }
        } else {
            try {
                typedArray = activity.getTheme().obtainStyledAttributes(R.style.MyAppThemeDark, new int[]{att});
            } catch (Resources.NotFoundException e) {
                UiUtils.logError(tag, "Error, e " + e);
                typedArray = null;
            }
        }
        if (typedArray != null) {
            try {
                // The default 0 comes back when the style does not define the attribute or the
                // attribute is not a resource reference.
                nResourceId = typedArray.getResourceId(0, 0);
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);
                nResourceId = 0;
            }
            try {
                // TypedArray instances are pooled and must be recycled once read; typedArray is
                // not used after this.
                typedArray.recycle();
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);
            }
        }
        return nResourceId;
    }

    /**
     * Call this before the activity inflates its views, because setTheme affects only views
     * created afterwards. Any theme value other than the THEME_LIGHT string, including an unknown
     * one, gives the dark variant.
     */
    public void applyTheme() {
        if (preferences == null || activity == null) {
            return;
        }
        if (preferences.getTheme().equals(activity.getResources().getString(R.string.THEME_LIGHT))) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }


}
