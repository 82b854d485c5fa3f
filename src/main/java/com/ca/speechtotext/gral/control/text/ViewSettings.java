/*
 * Keeps the layout of twenty-two named text-editing controls in the default SharedPreferences as
 * two mirrored maps. One map goes from slot number (1 to 22) to view name, stored as strings; the
 * other goes from view name to slot number, stored as ints. Reads fall back to built-in defaults
 * that pair each name with the same slot in both maps, so a layout with nothing stored is already
 * consistent. Only swapViews changes the maps: it reads both sides first, then rewrites both,
 * keeping them in step. Twenty-two boolean flags are stored independently of the slots, and every
 * access becomes a no-op or returns its default when preferences or resources is null.
 */
package com.ca.speechtotext.gral.control.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Class that handles the specific views shown at each position.
 */
class ViewSettings {

    /**
     * Tag for every UiUtils.logInfo call here, taken from the simple name of the runtime class.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Single store behind both slot maps and all boolean flags; each reader and writer checks it
     * for null before touching it.
     */
    private final SharedPreferences preferences;
    /**
     * Used only to turn R.string key ids into the actual preference key strings, so a key's stored
     * name comes from the string resources rather than from this class.
     */
    private final Resources resources;

    private String[] viewNames = null;

    /**
     * The context is used only to obtain the default SharedPreferences; the resources passed in,
     * not the context's own, resolve every key id afterwards.
     */
    public ViewSettings(Context context, Resources resources) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.resources = resources;
    }

    /**
     * Resolves the key id to its string and reads an int under it, returning defaultValue when
     * nothing is stored or when either dependency is null.
     */
    private int getIntPreference(int keyId, int defaultValue) {
        if (preferences != null && resources != null) {
            return preferences.getInt(resources.getString(keyId), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Writes the name-to-slot half of the layout: stores position under the int key that belongs
     * to viewName. It is called only from swapViews, which pairs it with setViewInPosition so that
     * both maps change together.
     */
    private void setPositionInView(int position, String viewName) {
        UiUtils.logInfo(logTag, "setPositionInView: " + viewName + ", " + position);
        // Switching on a String throws NullPointerException for a null name; a non-null name
        // outside this set reaches default and writes nothing.
        switch (viewName) {
            case "CHECK_BOX":
                putIntPreference(R.string.checkbox_pos_key, position);
                break;
            case "COMA":
                putIntPreference(R.string.coma_pos_key, position);
                break;
            case "PUNTO":
                putIntPreference(R.string.punto_pos_key, position);
                break;
            case "PUNTOCOMA":
                putIntPreference(R.string.punto_coma_pos_key, position);
                break;
            case "DOSPUNTOS":
                putIntPreference(R.string.dos_puntos_pos_key, position);
                break;
            case "EXCLAMACION":
                putIntPreference(R.string.exclamacion_pos_key, position);
                break;
            case "INTERROGACION":
                putIntPreference(R.string.interrogacion_pos_key, position);
                break;
            case "START_NEW_LINE":
                putIntPreference(R.string.start_new_line_pos_key, position);
                break;
            case "WHITESPACE":
                putIntPreference(R.string.whitespace_pos_key, position);
                break;
            case "DELETE_LAST_LETTER":
                putIntPreference(R.string.delete_last_letter_pos_key, position);
                break;
            case "DELETE_UNTIL_LAST_WHITESPACE":
                putIntPreference(R.string.delete_until_last_white_space_pos_key, position);
                break;
            case "ARROBA":
                putIntPreference(R.string.arroba_pos_key, position);
                break;
            case "GUION":
                putIntPreference(R.string.guion_pos_key, position);
                break;
            case "DOLAR":
                putIntPreference(R.string.dolar_pos_key, position);
                break;
            case "PORCENTAJE":
                putIntPreference(R.string.porcentaje_pos_key, position);
                break;
            case "PARENTESIS_ABRIR":
                putIntPreference(R.string.parentesis_abrir_pos_key, position);
                break;
            case "PARENTESIS_CERRAR":
                putIntPreference(R.string.parentesis_cerrar_pos_key, position);
                break;
            case "EXCLAMACION_INICIO":
                putIntPreference(R.string.exclamacion_inicio_pos_key, position);
                break;
            case "INTERROGACION_INICIO":
                putIntPreference(R.string.interrogacion_inicio_pos_key, position);
                break;
            case "LOWERCASE":
                putIntPreference(R.string.lowercase_pos_key, position);
                break;
            case "UPPERCASE":
                putIntPreference(R.string.uppercase_pos_key, position);
                break;
            case "CAPITALIZE":
                putIntPreference(R.string.capitalize_pos_key, position);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a view's slot from its int key, defaulting to the slot getViewInPosition gives that
     * name by default, so an untouched layout reads the same from either side. For example, PUNTO
     * defaults to 2 and COMA to 3, matching slots 2 and 3.
     */
    private int getPositionOfView(String view) {
        // Stays 0 for an unrecognized name; 0 is no slot, getPositionString shows it as an empty
        // string, and setViewInPosition writes nothing for it.
        int position = 0;
        switch (view) {
            case "CHECK_BOX":
                position = getIntPreference(R.string.checkbox_pos_key, 1);
                break;
            case "COMA":
                position = getIntPreference(R.string.coma_pos_key, 3);
                break;
            case "PUNTO":
                position = getIntPreference(R.string.punto_pos_key, 2);
                break;
            case "PUNTOCOMA":
                position = getIntPreference(R.string.punto_coma_pos_key, 4);
                break;
            case "DOSPUNTOS":
                position = getIntPreference(R.string.dos_puntos_pos_key, 5);
                break;
            case "EXCLAMACION":
                position = getIntPreference(R.string.exclamacion_pos_key, 6);
                break;
            case "INTERROGACION":
                position = getIntPreference(R.string.interrogacion_pos_key, 7);
                break;
            case "START_NEW_LINE":
                position = getIntPreference(R.string.start_new_line_pos_key, 8);
                break;
            case "WHITESPACE":
                position = getIntPreference(R.string.whitespace_pos_key, 9);
                break;
            case "DELETE_LAST_LETTER":
                position = getIntPreference(R.string.delete_last_letter_pos_key, 10);
                break;
            case "DELETE_UNTIL_LAST_WHITESPACE":
                position = getIntPreference(R.string.delete_until_last_white_space_pos_key, 11);
                break;
            case "ARROBA":
                position = getIntPreference(R.string.arroba_pos_key, 12);
                break;
            case "GUION":
                position = getIntPreference(R.string.guion_pos_key, 13);
                break;
            case "DOLAR":
                position = getIntPreference(R.string.dolar_pos_key, 14);
                break;
            case "PORCENTAJE":
                position = getIntPreference(R.string.porcentaje_pos_key, 15);
                break;
            case "PARENTESIS_ABRIR":
                position = getIntPreference(R.string.parentesis_abrir_pos_key, 16);
                break;
            case "PARENTESIS_CERRAR":
                position = getIntPreference(R.string.parentesis_cerrar_pos_key, 17);
                break;
            case "EXCLAMACION_INICIO":
                position = getIntPreference(R.string.exclamacion_inicio_pos_key, 18);
                break;
            case "INTERROGACION_INICIO":
                position = getIntPreference(R.string.interrogacion_inicio_pos_key, 19);
                break;
            case "LOWERCASE":
                position = getIntPreference(R.string.lowercase_pos_key, 20);
                break;
            case "UPPERCASE":
                position = getIntPreference(R.string.uppercase_pos_key, 21);
                break;
            case "CAPITALIZE":
                position = getIntPreference(R.string.capitalize_pos_key, 22);
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * String counterpart of getIntPreference: returns defaultValue when nothing is stored under
     * the resolved key or when either dependency is null.
     */
    private String getStringPreference(int keyId, String defaultValue) {
        if (preferences != null && resources != null) {
            return preferences.getString(resources.getString(keyId), defaultValue);
        }
        return defaultValue;
    }

    /**
     * The annotation silences the lint warning that prefers apply() over commit().
     */
    @SuppressLint("ApplySharedPref")
    private void putIntPreference(int keyId, int value) {
        if (preferences != null && resources != null) {
            // commit() writes synchronously and returns only after the write finishes; nothing
            // happens when either dependency is null.
            preferences.edit().putInt(resources.getString(keyId), value).commit();
        }
    }

    /**
     * Writes the slot-to-name half of the layout by storing the view name under the string key of
     * the given slot.
     */
    private void setViewInPosition(String view, int position) {
        UiUtils.logInfo(logTag, "setViewInPosition: " + view + ", " + position);
        // Positions outside 1 to 22 reach default and store nothing, including the 0 that
        // getPositionOfView returns for unknown names.
        switch (position) {
            case 1:
                putStringPreference(R.string.pref_view_01_key, view);
                break;
            case 2:
                putStringPreference(R.string.pref_view_02_key, view);
                break;
            case 3:
                putStringPreference(R.string.pref_view_03_key, view);
                break;
            case 4:
                putStringPreference(R.string.pref_view_04_key, view);
                break;
            case 5:
                putStringPreference(R.string.pref_view_05_key, view);
                break;
            case 6:
                putStringPreference(R.string.pref_view_06_key, view);
                break;
            case 7:
                putStringPreference(R.string.pref_view_07_key, view);
                break;
            case 8:
                putStringPreference(R.string.pref_view_08_key, view);
                break;
            case 9:
                putStringPreference(R.string.pref_view_09_key, view);
                break;
            case 10:
                putStringPreference(R.string.pref_view_10_key, view);
                break;
            case 11:
                putStringPreference(R.string.pref_view_11_key, view);
                break;
            case 12:
                putStringPreference(R.string.pref_view_12_key, view);
                break;
            case 13:
                putStringPreference(R.string.pref_view_13_key, view);
                break;
            case 14:
                putStringPreference(R.string.pref_view_14_key, view);
                break;
            case 15:
                putStringPreference(R.string.pref_view_15_key, view);
                break;
            case 16:
                putStringPreference(R.string.pref_view_16_key, view);
                break;
            case 17:
                putStringPreference(R.string.pref_view_17_key, view);
                break;
            case 18:
                putStringPreference(R.string.pref_view_18_key, view);
                break;
            case 19:
                putStringPreference(R.string.pref_view_19_key, view);
                break;
            case 20:
                putStringPreference(R.string.pref_view_20_key, view);
                break;
            case 21:
                putStringPreference(R.string.pref_view_21_key, view);
                break;
            case 22:
                putStringPreference(R.string.pref_view_22_key, view);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ApplySharedPref")
    private void putStringPreference(int keyId, String value) {
        // Same synchronous commit as putIntPreference, applied to the string keys of the
        // slot-to-name map.
        if (preferences != null && resources != null) {
            preferences.edit().putString(resources.getString(keyId), value).commit();
        }
    }

    /**
     * Package-visible read of the name held in a slot. By default CHECK_BOX holds 1, PUNTO 2 and
     * COMA 3, and the other names follow in switch order up to CAPITALIZE at 22. A slot can hold
     * any name that swapViews stored there, even one these switches do not recognize.
     */
    String getViewInPosition(int position) {
        // Returned unchanged for positions outside 1 to 22, so callers get an empty string rather
        // than null.
        String viewName = "";
        switch (position) {
            case 1:
                viewName = getStringPreference(R.string.pref_view_01_key, "CHECK_BOX");
                break;
            case 2:
                viewName = getStringPreference(R.string.pref_view_02_key, "PUNTO");
                break;
            case 3:
                viewName = getStringPreference(R.string.pref_view_03_key, "COMA");
                break;
            case 4:
                viewName = getStringPreference(R.string.pref_view_04_key, "PUNTOCOMA");
                break;
            case 5:
                viewName = getStringPreference(R.string.pref_view_05_key, "DOSPUNTOS");
                break;
            case 6:
                viewName = getStringPreference(R.string.pref_view_06_key, "EXCLAMACION");
                break;
            case 7:
                viewName = getStringPreference(R.string.pref_view_07_key, "INTERROGACION");
                break;
            case 8:
                viewName = getStringPreference(R.string.pref_view_08_key, "START_NEW_LINE");
                break;
            case 9:
                viewName = getStringPreference(R.string.pref_view_09_key, "WHITESPACE");
                break;
            case 10:
                viewName = getStringPreference(R.string.pref_view_10_key, "DELETE_LAST_LETTER");
                break;
            case 11:
                viewName = getStringPreference(R.string.pref_view_11_key, "DELETE_UNTIL_LAST_WHITESPACE");
                break;
            case 12:
                viewName = getStringPreference(R.string.pref_view_12_key, "ARROBA");
                break;
            case 13:
                viewName = getStringPreference(R.string.pref_view_13_key, "GUION");
                break;
            case 14:
                viewName = getStringPreference(R.string.pref_view_14_key, "DOLAR");
                break;
            case 15:
                viewName = getStringPreference(R.string.pref_view_15_key, "PORCENTAJE");
                break;
            case 16:
                viewName = getStringPreference(R.string.pref_view_16_key, "PARENTESIS_ABRIR");
                break;
            case 17:
                viewName = getStringPreference(R.string.pref_view_17_key, "PARENTESIS_CERRAR");
                break;
            case 18:
                viewName = getStringPreference(R.string.pref_view_18_key, "EXCLAMACION_INICIO");
                break;
            case 19:
                viewName = getStringPreference(R.string.pref_view_19_key, "INTERROGACION_INICIO");
                break;
            case 20:
                viewName = getStringPreference(R.string.pref_view_20_key, "LOWERCASE");
                break;
            case 21:
                viewName = getStringPreference(R.string.pref_view_21_key, "UPPERCASE");
                break;
            case 22:
                viewName = getStringPreference(R.string.pref_view_22_key, "CAPITALIZE");
                break;
            default:
                break;
        }
        return viewName;
    }

    /**
     * Turns a view's slot into display text. PUNTO with nothing stored gives 2 and so "2"; an
     * unrecognized name gives 0 and so an empty string.
     */
    String getPositionString(String view) {
        int position = getPositionOfView(view);
        String positionString = "";
        if (position != 0) {
            try {
                positionString = String.valueOf(position);
            } catch (Exception ignore) {
            }
        }
        return positionString;
    }

    /**
     * Puts viewToSave at positionToSave and moves whichever view held that slot into viewToSave's
     * old slot, updating both maps for both views.
     */
    void swapViews(String viewToSave, int positionToSave) {
        UiUtils.logInfo(logTag, "swapViews");
        UiUtils.logInfo(logTag, "SAVE viewToSave: " + viewToSave + ", " + positionToSave);
        // Both lookups must happen before any write. Once viewToSave is stored at positionToSave,
        // getViewInPosition(positionToSave) would return viewToSave itself and the displaced
        // view's name would be lost.
        int positionToSwap = getPositionOfView(viewToSave);
        String viewToSwap = getViewInPosition(positionToSave);
        UiUtils.logInfo(logTag, "SWAP viewToSwap: " + viewToSwap + ", " + positionToSwap);

        // Example from the defaults, swapViews("ARROBA", 2): positionToSwap is 12 and viewToSwap
        // is PUNTO. Slot 2 gets ARROBA and ARROBA gets 2; then slot 12 gets PUNTO and PUNTO gets
        // 12.
        setViewInPosition(viewToSave, positionToSave);
        setPositionInView(positionToSave, viewToSave);
        // If viewToSave already sits at positionToSave, these two writes store the same slot and
        // name as the two above, so the call changes nothing. An unrecognized viewToSave has
        // position 0: its name is still stored at positionToSave, no slot is written for the
        // displaced view, and that view's position is set to 0.
        setViewInPosition(viewToSwap, positionToSwap);
        setPositionInView(positionToSwap, viewToSwap);
    }

    /**
     * Stored apart from the slot maps. apply() updates the in-memory preferences at once and
     * writes to disk in the background, unlike the commit() the slot writers use.
     */
    void setCheckBoxMakeNewLine(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_check_box_make_new_line_key), value).apply();
        }
    }

    /**
     * Defaults to false, both when nothing is stored and when either dependency is null.
     */
    boolean isCheckBoxMakeNewLine() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_check_box_make_new_line_key), false);
        }
        return false;
    }

    /**
     * Boolean stored under its own key; it has no effect on PUNTO's slot number.
     */
    void setPunto(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_punto_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or when preferences or resources is null.
     */
    boolean isPunto() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_punto_key), true);
        }
        return true;
    }

    /**
     * Written with apply(), as every flag setter here is.
     */
    void setComa(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_coma_key), value).apply();
        }
    }

    /**
     * Defaults to true, like isPunto.
     */
    boolean isComa() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_coma_key), true);
        }
        return true;
    }

    void setPuntoYComa(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_punto_y_coma_key), value).apply();
        }
    }

    /**
     * Defaults to false, unlike the true defaults of isPunto and isComa.
     */
    boolean isPuntoYComa() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_punto_y_coma_key), false);
        }
        return false;
    }

    void setDosPuntos(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_dos_puntos_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isDosPuntos() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_dos_puntos_key), false);
        }
        return false;
    }

    void setExclamacion(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_exclamacion_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or unreadable.
     */
    boolean isExclamacion() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_exclamacion_key), true);
        }
        return true;
    }

    void setInterrogacion(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_interrogacion_key), value).apply();
        }
    }

    /**
     * Defaults to true, matching isExclamacion.
     */
    boolean isInterrogacion() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_interrogacion_key), true);
        }
        return true;
    }

    /**
     * The key name is_view_star_new_line_key is used exactly as it stands; it must match the key
     * isStarNewLine reads.
     */
    void setStarNewLine(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_star_new_line_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or unreadable.
     */
    boolean isStarNewLine() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_star_new_line_key), true);
        }
        return true;
    }

    void setWhiteSpace(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_white_space_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isWhiteSpace() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_white_space_key), false);
        }
        return false;
    }

    void setDeleteLastLetter(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_delete_last_letter_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or unreadable.
     */
    boolean isDeleteLastLetter() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_delete_last_letter_key), true);
        }
        return true;
    }

    void setDeleteUntilLastWhiteSpace(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_delete_until_last_white_space_key), value).apply();
        }
    }

    /**
     * Defaults to true, matching isDeleteLastLetter.
     */
    boolean isDeleteUntilLastWhiteSpace() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_delete_until_last_white_space_key), true);
        }
        return true;
    }

    void setArroba(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_arroba_key), value).apply();
        }
    }

    /**
     * Defaults to false; from here through isInterrogacionInicio every flag defaults to false.
     */
    boolean isArroba() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_arroba_key), false);
        }
        return false;
    }

    void setGuion(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_guion_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isGuion() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_guion_key), false);
        }
        return false;
    }

    void setDolar(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_dolar_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isDolar() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_dolar_key), false);
        }
        return false;
    }

    void setPorcentaje(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_porcentaje_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isPorcentaje() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_porcentaje_key), false);
        }
        return false;
    }

    void setParentesisAbrir(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_parentesis_abrir_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isParentesisAbrir() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_parentesis_abrir_key), false);
        }
        return false;
    }

    void setParentesisCerrar(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_parentesis_cerrar_key), value).apply();
        }
    }

    /**
     * Defaults to false, like isParentesisAbrir.
     */
    boolean isParentesisCerrar() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_parentesis_cerrar_key), false);
        }
        return false;
    }

    void setExclamacionInicio(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_exclamacion_inicio_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isExclamacionInicio() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_exclamacion_inicio_key), false);
        }
        return false;
    }

    void setInterrogacionInicio(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_interrogacion_inicio_key), value).apply();
        }
    }

    /**
     * Defaults to false when unset or unreadable.
     */
    boolean isInterrogacionInicio() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_interrogacion_inicio_key), false);
        }
        return false;
    }

    void setLowercase(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_lowercase_key), value).apply();
        }
    }

    /**
     * Defaults to true; this flag and the last two all default to true.
     */
    boolean isLowercase() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_lowercase_key), true);
        }
        return true;
    }

    void setUppercase(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_uppercase_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or unreadable.
     */
    boolean isUppercase() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_uppercase_key), true);
        }
        return true;
    }

    void setCapitalize(boolean value) {
        if (preferences != null && resources != null) {
            preferences.edit().putBoolean(resources.getString(R.string.is_view_capitalize_key), value).apply();
        }
    }

    /**
     * Defaults to true when unset or unreadable; with the other twenty-one getters, this gives
     * eleven flags defaulting to true and eleven to false.
     */
    boolean isCapitalize() {
        if (preferences != null && resources != null) {
            return preferences.getBoolean(resources.getString(R.string.is_view_capitalize_key), true);
        }
        return true;
    }

    /**
     * Restores the default layout through twenty-two swaps rather than writing the slots directly,
     * so both maps are rewritten together. With valid names each swap makes four commits, so a
     * full reset makes up to 88 synchronous writes.
     */
    void setDefaultPositions() {
        // Each call fixes one slot. The view it displaces moves into the slot the placed view
        // left, which is never a slot already fixed, because each fixed slot holds its own view.
        // So if the two maps agreed beforehand, every slot from 1 to 22 ends up holding its
        // default name.
        swapViews("CHECK_BOX", 1);
        // Example: if COMA sits at 2 and PUNTO at 3, this call moves COMA to 3 and PUNTO to 2. The
        // next call then finds PUNTO already at 2 and rewrites the same values.
        swapViews("COMA", 3);
        swapViews("PUNTO", 2);
        swapViews("PUNTOCOMA", 4);
        swapViews("DOSPUNTOS", 5);
        swapViews("EXCLAMACION", 6);
        swapViews("INTERROGACION", 7);
        swapViews("START_NEW_LINE", 8);
        swapViews("WHITESPACE", 9);
        swapViews("DELETE_LAST_LETTER", 10);
        swapViews("DELETE_UNTIL_LAST_WHITESPACE", 11);
        swapViews("ARROBA", 12);
        swapViews("GUION", 13);
        swapViews("DOLAR", 14);
        swapViews("PORCENTAJE", 15);
        swapViews("PARENTESIS_ABRIR", 16);
        swapViews("PARENTESIS_CERRAR", 17);
        swapViews("EXCLAMACION_INICIO", 18);
        swapViews("INTERROGACION_INICIO", 19);
        swapViews("LOWERCASE", 20);
        swapViews("UPPERCASE", 21);
        // Last swap: once the twenty-one slots before it hold their defaults, CAPITALIZE can only
        // be at 22 already, so this call rewrites unchanged values.
        swapViews("CAPITALIZE", 22);
    }
}
