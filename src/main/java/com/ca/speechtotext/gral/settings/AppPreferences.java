/*
 * Reads and writes app settings in the default SharedPreferences, each stored under a key taken
 * from string resources. Instance methods use the preferences, resources and activity given to the
 * constructor, and most fall back to a fixed default, or do nothing, when preferences or resources
 * is null. Static methods take a Context instead and handle the update-version alert and a
 * one-time update marker. Some setters commit synchronously and others apply asynchronously. The
 * stop delay is stored in milliseconds but exchanged with callers as an index, and the primary
 * color is stored as a type name rather than a color int.
 */
package com.ca.speechtotext.gral.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.ui.VttvActivity;

public class AppPreferences {
	private static final String TAG = AppPreferences.class.getSimpleName();
	private final SharedPreferences preferences;
	private final Context context;
	private final Activity activity;
	private final Resources resources;
	/**
	 * Holds the runtime simple name, so a subclass would log under its own name.
	 */
	private final String className = getClass().getSimpleName();

	public AppPreferences(Activity activity, Context context, Resources resources) {

		this.activity = activity;
		this.context = context;
		this.resources = resources;
		// Opened once here and reused by every instance getter and setter; the static methods open
		// the same default preferences from their own Context.
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

		UiUtils.logInfo(className, "constructor");
	}

	@SuppressLint("ApplySharedPref")
	public static void setAlertUpdateVersion(Context context, boolean isAlert) {
		// A null context makes this do nothing. commit writes before returning, so
		// runUpdatesIfNecessary has the flag stored before it records its marker.
		if (context != null) {
			SharedPreferences prefs = getPreferences(context);

			prefs.edit().putBoolean(context.getResources().getString(R.string.alert_update_version_key), isAlert).commit();
		}
	}

	public static boolean isAppUserAlertUpdate(Context context) {
		// Reads a different key from the one setAlertUpdateVersion writes, so that setter does not
		// change this result; a null context or a missing key gives false.
		boolean result = false;

		if (context != null) {
			result = getPreferences(context)
					.getBoolean(context.getResources().getString(R.string.alert_update_version_preference_app_user_key), false);
		}

		return result;
	}

	public static boolean isAlertUpdateVersion(Context context) {
		// Unlike isAppUserAlertUpdate, a null context or a missing key gives true, so the alert
		// counts as on until false is stored.
		boolean result = true;

		if (context != null) {
			result = getPreferences(context).getBoolean(context.getResources().getString(R.string.alert_update_version_key), true);
		}

		return result;
	}

	private static SharedPreferences getPreferences(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isAudioManagerHelp() {

		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.audio_manager_help_key), false);
	}

	public boolean isFocusAfterSpan() {
		// Getters of this shape return the same default whether preferences or resources is null
		// or the key was never written; here that default is true.
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.focus_after_span_key), true) : true;
	}

	/**
	 * Takes milliseconds; getSecondsToStopIndex and setSecondsToStopByIndex rely
	 * on these millisecond values.
	 */
	@SuppressLint("ApplySharedPref")
	private void setMillisToStop(int milliseconds) {

		// The stored int is milliseconds even though the key is named for seconds, for example
		// 7000; only setSecondsToStopByIndex calls this.
		if (preferences != null && resources != null) {
			preferences.edit().putInt(resources.getString(R.string.seconds_to_stop_key), milliseconds).commit();
		}
	}

	public boolean isStaffLinesVisible() {
		return preferences != null && resources != null
				? preferences.getBoolean(resources.getString(R.string.pref_lines_staff_visible_default_key), true) : true;
	}

	public boolean isSeekbarLines() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.show_seekbar_lines_key), false);
	}

	public boolean isSeekbarPitchRate() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.show_seekbar_pitch_rate_key), false);
	}

	public boolean isDeleteAllTextVisible() {
		return preferences != null && resources != null
				? preferences.getBoolean(resources.getString(R.string.button_delete_all_text_visible_key), true) : true;
	}

	public boolean isCopyTextVisible() {
		return preferences != null && resources != null
				? preferences.getBoolean(resources.getString(R.string.button_copy_text_visible_key), true) : true;
	}

	public int getMillisToStop() {
		// 7000 ms is the default, and getSecondsToStopIndex turns it into index 2.
		return preferences != null && resources != null ? preferences.getInt(resources.getString(R.string.seconds_to_stop_key), 7000) : 7000;
	}

	public void checkAndSetOrientation() {
		UiUtils.logInfo(className, "checkAndSetPrefOrientation");
		String prefOrientation = getOrientationPreference();
		UiUtils.logInfo(className, "prefOrientation: " + prefOrientation);
		// activity and resources are used here without null checks, so both must be non-null.
		// Configuration orientation is 1 for portrait and 2 for landscape, as the log text notes.
		int screenOrientation = resources.getConfiguration().orientation;
		UiUtils.logInfo(className, "screenOrientation: " + screenOrientation + " (1P 2L)");
		int currentRequestOrientation = activity.getRequestedOrientation();
		UiUtils.logInfo(className, "currentRequestOrientation: " + currentRequestOrientation + " (-1 unspecific 1P 0L)");

		// Landscape is requested whenever it is the preference. Portrait is requested only when
		// the current request differs, because requesting a new orientation may recreate the
		// activity.
		if (prefOrientation.equals(resources.getString(R.string.ORIENTATION_LANDSCAPE))) {
			UiUtils.logInfo(className, "PREF LANDSCAPE requesting orientation landscape...activity may destroy");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			//prefOrientation is portrait
			if (currentRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				UiUtils.logInfo(className, "prefs and device match  in portrait");
			} else {
				UiUtils.logInfo(className, "PREF PORTRAIT, requesting orientation portrait...activity may destroy");
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void setColorPrimary(int color) {
		if (preferences != null && resources != null) {
			// Stores the type name that getColorPrimaryType finds for the color, not the color int
			// itself, and getColorPrimary returns that name.
			String type = getColorPrimaryType(color);
			preferences.edit().putString(resources.getString(R.string.color_primary_pref_key), type).apply();
		}
	}

	public boolean isAlertBeforeDeleteAllText() {
		return preferences != null && resources != null
				? preferences.getBoolean(resources.getString(R.string.alert_before_delete_all_text_key), true) : true;
	}

	public boolean isFilterPunctuation() {
		return preferences != null && resources != null
				? preferences.getBoolean(resources.getString(R.string.filter_punto_dot_coma_virgula_key), true) : true;
	}

	public void setClassFrom(String className) {
		if (preferences != null && resources != null) {
			preferences.edit().putString(resources.getString(R.string.classfrom_init_grabadora_key), className).apply();
		}
	}

	public void setAlertOffLine(boolean isAlert) {

		if (preferences != null) {
			// Only preferences is checked, so resources must be non-null when this is called.
			preferences.edit().putBoolean(resources.getString(R.string.alert_off_line_key), isAlert).apply();
		}
	}

	@SuppressLint("ApplySharedPref")
	public static void runUpdatesIfNecessary(Context context) {

		if (context != null) {

			SharedPreferences sharedPreferences = getPreferences(context);
			// A missing key gives 0, so a first run also enters the update branch below.
			int lastVersionUpdate = sharedPreferences.getInt("lastUpdate", 0);

			// Any stored value other than 68 runs the branch. Writing 68 afterwards makes later
			// calls skip it.
			if (lastVersionUpdate != 68) {
				try {
					UiUtils.logError(TAG, "RUNNNNNrunUpdatesIfNecessaryDialogUpdateVersion 68");

					setAlertUpdateVersion(context, true);

					// remember that this update has been handled
					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putInt("lastUpdate", 68);
					// commit stores the marker before returning. If anything above throws first,
					// the marker is not written and the next call tries again.
					editor.commit();

				} catch (Throwable e) {
					UiUtils.logError(TAG, "Error, e " + e.toString());
				}
			}
		}
	}

	public String getRecordGoogleDialogo() {
		// With resources present the default is the CUSTOM_OPTION resource string; without them it
		// is the literal "CUSTOM_OPTION".
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.record_google_dialogo_key), resources.getString(R.string.CUSTOM_OPTION)) : "CUSTOM_OPTION";
	}

	public String getClassFrom() {
		// A missing key or null preferences or resources gives VttvActivity's simple name.
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.classfrom_init_grabadora_key), VttvActivity.class.getSimpleName())
				: VttvActivity.class.getSimpleName();
	}

	public boolean isAlertOffLine() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.alert_off_line_key), true) : true;
	}

	public boolean isPrintCurrentPosition() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.is_print_current_position_key), true) : true;
	}

	public boolean isMuteSound() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.mute_sound_key), false);
	}

	@SuppressLint("ApplySharedPref")
	public void setMuteSound(boolean mute) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.mute_sound_key), mute).commit();
		}
	}

	public void setFromExplorer(boolean isFromExplorer) {
		if (preferences != null &&resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.is_from_explorer_key), isFromExplorer).apply();
		}
	}

	public boolean isFromExplorer() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.is_from_explorer_key), false);
	}

	public boolean isAlertExit() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.alert_exit_key), true) : true;
	}

	public String getTheme() {
		// With resources present the default is the THEME_LIGHT resource string; otherwise it is
		// the literal "THEME_LIGHT".
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.theme_key), resources.getString(R.string.THEME_LIGHT)) : "THEME_LIGHT";
	}

	public int getSecondsToStopIndex() {
		// Index 2 is both the 7000 ms entry and the fallback for any value that is not listed, so
		// a stored 7000 and an unexpected 11000 both give 2.
		int result = 2;

		// Mirrors setSecondsToStopByIndex. Indices 0 to 5 map to 5000 through 10000 in 1000 ms
		// steps, and indices 6 to 10 map to 12000 through 20000 in 2000 ms steps; for example,
		// 12000 gives 6.
		switch (getMillisToStop()) {
			case 5000:
				result = 0;
				break;

			case 6000:
				result = 1;
				break;

			case 8000:
				result = 3;
				break;

			case 9000:
				result = 4;
				break;

			case 10000:
				result = 5;
				break;

			case 12000:
				result = 6;
				break;

			case 14000:
				result = 7;
				break;

			case 16000:
				result = 8;
				break;

			case 18000:
				result = 9;
				break;

			case 20000:
				result = 10;
				break;

			default:
				break;
		}

		return result;
	}

	public void setSecondsToStopByIndex(int index) {
		// Indices outside 0 to 10 write nothing and keep the previous value. For example, index 6
		// stores 12000, which getSecondsToStopIndex reads back as 6.
		switch (index) {
			case 0:
				setMillisToStop(5000);
				break;

			case 1:
				setMillisToStop(6000);
				break;

			case 2:
				setMillisToStop(7000);
				break;

			case 3:
				setMillisToStop(8000);
				break;

			case 4:
				setMillisToStop(9000);
				break;

			case 5:
				setMillisToStop(10000);
				break;

			case 6:
				setMillisToStop(12000);
				break;

			case 7:
				setMillisToStop(14000);
				break;

			case 8:
				setMillisToStop(16000);
				break;

			case 9:
				setMillisToStop(18000);
				break;

			case 10:
				setMillisToStop(20000);
				break;

			default:
				break;
		}
	}

	public void setBarPages(boolean isVisible) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.bar_pages_key), isVisible).apply();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowKeyboardAndMicTop(boolean showKeyboardAndMicTop) {
		if (preferences != null && resources != null) {
			// commit blocks until the value is written, while setters that use apply return at
			// once and write in the background.
			preferences.edit().putBoolean(resources.getString(R.string.show_keyboard_and_mic_top_key), showKeyboardAndMicTop).commit();
		}
	}

	public void setDeleteAllTextVisible(boolean deleteAllTextVisible) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.button_delete_all_text_visible_key), deleteAllTextVisible).apply();
		}
	}

	public void setCopyTextVisible(boolean copyTextVisible) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.button_copy_text_visible_key), copyTextVisible).apply();
		}
	}

	public void setLastTextDeleted(String text) {
		if (preferences != null && resources != null) {
			preferences.edit().putString(resources.getString(R.string.last_text_deleted_key), text).apply();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowSeekbarLines(boolean showSeekbarLines) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_seekbar_lines_key), showSeekbarLines).commit();
		}
	}

	public void setShowSeekbarPitchRate(boolean showSeekbarPitchRate) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_seekbar_pitch_rate_key), showSeekbarPitchRate).apply();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowFabMicTop(boolean showFabMicTop) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_fab_mic_top_key), showFabMicTop).commit();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowFabMicBottom(boolean showFabMicBottom) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_fab_mic_bottom_key), showFabMicBottom).commit();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowFabMegaphone(boolean showFabMegaphone) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_fab_megaphone_key), showFabMegaphone).commit();
		}
	}

	@SuppressLint("ApplySharedPref")
	public void setShowMyKeyboard(boolean showMyKeyboard) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_my_keyboard_key), showMyKeyboard).commit();
		}
	}

	public boolean isKeepScreenOn() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.keep_screen_on_key), false);
	}

	public String getResizePanel() {
		// With resources present the default is the RESIZE_PANEL_DEFAULT resource string;
		// otherwise it is the literal "RESIZE_PANEL_DEFAULT".
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.resize_panel_key), resources.getString(R.string.RESIZE_PANEL_DEFAULT))
				: "RESIZE_PANEL_DEFAULT";
	}

	private String getOrientationPreference() {
		// Read only by checkAndSetOrientation, which treats any value that is not the landscape
		// resource string as portrait.
		return preferences != null && resources != null
				? preferences.getString(resources.getString(R.string.orientation_key_pref), resources.getString(R.string.ORIENTATION_PORTRAIT))
				: "ORIENTATION_PORTRAIT";
	}

	public String getColorPrimary() {
		return preferences != null && resources != null
				? preferences.getString(resources.getString(R.string.color_primary_pref_key), resources.getString(R.string.color_primary_blue_grey_type))
				: "color_primary_blue_grey_type";
	}

	private String getColorPrimaryType(int color) {
		// Without activity, context or resources, this returns the literal type name instead of a
		// resource string.
		if (activity == null || context == null || resources == null) {
			return "color_primary_blue_grey_type";
		}

		// Blue grey is the default. The color is compared with each 500 shade in turn and the
		// first match wins, so passing the red500 color int gives the red type name, and a color
		// that matches none stays blue grey.
		String retVal = resources.getString(R.string.color_primary_blue_grey_type);

		if (UiUtils.getColorCompat(context, R.color.red500) == color) {
			retVal = resources.getString(R.string.color_primary_red_type);
		} else if (UiUtils.getColorCompat(context, R.color.pink500) == color) {
			retVal = resources.getString(R.string.color_primary_pink_type);
		} else if (UiUtils.getColorCompat(context, R.color.purple500) == color) {
			retVal = resources.getString(R.string.color_primary_purple_type);
		} else if (UiUtils.getColorCompat(context, R.color.deep_purple500) == color) {
			retVal = resources.getString(R.string.color_primary_deep_purple_type);
		} else if (UiUtils.getColorCompat(context, R.color.indigo500) == color) {
			retVal = resources.getString(R.string.color_primary_indigo_type);
		} else if (UiUtils.getColorCompat(context, R.color.blue500) == color) {
			retVal = resources.getString(R.string.color_primary_blue_type);
		} else if (UiUtils.getColorCompat(context, R.color.light_blue500) == color) {
			retVal = resources.getString(R.string.color_primary_light_blue_type);
		} else if (UiUtils.getColorCompat(context, R.color.cyan500) == color) {
			retVal = resources.getString(R.string.color_primary_cyan_type);
		} else if (UiUtils.getColorCompat(context, R.color.teal500) == color) {
			retVal = resources.getString(R.string.color_primary_teal_type);
		} else if (UiUtils.getColorCompat(context, R.color.green500) == color) {
			retVal = resources.getString(R.string.color_primary_green_type);
		} else if (UiUtils.getColorCompat(context, R.color.light_green500) == color) {
			retVal = resources.getString(R.string.color_primary_light_green_type);
		} else if (UiUtils.getColorCompat(context, R.color.lime500) == color) {
			retVal = resources.getString(R.string.color_primary_lime_type);
		} else if (UiUtils.getColorCompat(context, R.color.yellow500) == color) {
			retVal = resources.getString(R.string.color_primary_yellow_type);
		} else if (UiUtils.getColorCompat(context, R.color.amber500) == color) {
			retVal = resources.getString(R.string.color_primary_amber_type);
		} else if (UiUtils.getColorCompat(context, R.color.orange500) == color) {
			retVal = resources.getString(R.string.color_primary_orange_type);
		} else if (UiUtils.getColorCompat(context, R.color.deep_orange500) == color) {
			retVal = resources.getString(R.string.color_primary_deep_orange_type);
		} else if (UiUtils.getColorCompat(context, R.color.brown500) == color) {
			retVal = resources.getString(R.string.color_primary_brown_type);
		} else if (UiUtils.getColorCompat(context, R.color.grey500) == color) {
			retVal = resources.getString(R.string.color_primary_grey_type);
		}

		return retVal;
	}

	public boolean isShowFabMicTop() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.show_fab_mic_top_key), true) : true;
	}

	public boolean isShowFabMicBottom() {
		return preferences != null && resources != null && preferences.getBoolean(resources.getString(R.string.show_fab_mic_bottom_key), false);
	}

	public boolean isShowFabMegaphone() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.show_fab_megaphone_key), true) : true;
	}

	public boolean isShowKeyboardAndMicTop() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.show_keyboard_and_mic_top_key), true) : true;
	}

	public String getScrollPref() {
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.scroll_pref_key), resources.getString(R.string.SCROLL_PARTIAL))
				: "SCROLL_PARTIAL";
	}

	public String getLastTextDeleted() {
		// An unset key and a stored empty string both give "", so callers cannot tell them apart.
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.last_text_deleted_key), "") : "";
	}

	public String getMainScreen() {
		// The default here is a literal even when resources are available.
		return preferences != null && resources != null ? preferences.getString(resources.getString(R.string.main_screen_key), "MAIN_SCREEN_PREF_VTTV") : "MAIN_SCREEN_PREF_VTTV";
	}

	@SuppressLint("ApplySharedPref")
	public void setShowSpinnerResults(boolean showSpinnerResults) {
		if (preferences != null && resources != null) {
			preferences.edit().putBoolean(resources.getString(R.string.show_spinner_results_key), showSpinnerResults).commit();
		}
	}

	public boolean isShowSpinnerResults() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.show_spinner_results_key), true) : true;
	}

	public boolean isShowMyKeyboard() {
		return preferences != null && resources != null ? preferences.getBoolean(resources.getString(R.string.show_my_keyboard_key), true) : true;
	}

}
