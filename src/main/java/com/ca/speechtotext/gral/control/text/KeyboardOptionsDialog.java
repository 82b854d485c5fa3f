/*
 * Shows a multi-choice dialog that lets the user turn individual keys of the small dictation
 * keyboard on or off, and reset the key positions. onCreate builds the two preference stores.
 * onCreateDialog then asks fillOptions for 24 labels and their starting check states. Each tap
 * goes to applyOption, which saves the new state and then tells the host activity through
 * OptionsListener. The row index is the shared contract: fillOptions and applyOption must give
 * each index from 0 to 23 the same meaning, or a tap would change a different setting from the one
 * shown. onAttach sets the listener and onDetach clears it, so callbacks reach only an attached
 * host.
 */
package com.ca.speechtotext.gral.control.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Class Keyboard options dialog
 */
public class KeyboardOptionsDialog extends DialogFragment {

    /**
     * Host activity, captured in onCreate; it is used only as the context for the toast shown
     * after a position reset.
     */
    private Activity activity;
    /**
     * Set only when onCreate finds an activity. onCreateDialog and fillOptions use it without a
     * null check, so they depend on onCreate having run first with a non-null activity.
     */
    private Resources resources;
    /**
     * Backs row 0 only, the switch that shows or hides the whole small keyboard; rows 1 through 22
     * are stored in symbolSettings instead.
     */
    private AppPreferences visibilityStore;
    /**
     * Holds the per-key visibility flags for rows 1 through 22. applyOption checks it for null
     * before writing, but fillOptions reads it without that check.
     */
    private ViewSettings symbolSettings;

    /**
     * Interface de escucha de evento de marca de opción
     */
    public interface OptionsListener {
        /**
         * applyOption calls each visibility callback right after the matching flag is saved,
         * passing the checkbox's new state, where true means checked.
         */
        void onSmallKeyboardVisibilityChanged(boolean selected);
        void onNewLineCheckBoxVisibilityChanged(boolean selected);
        void onPeriodVisibilityChanged(boolean selected);
        void onCommaVisibilityChanged(boolean selected);
        void onSemicolonVisibilityChanged(boolean selected);
        void onColonVisibilityChanged(boolean selected);
        void onExclamationVisibilityChanged(boolean selected);
        void onQuestionVisibilityChanged(boolean selected);
        void onDeleteWordVisibilityChanged(boolean selected);
        void onDeleteLastLetterVisibilityChanged(boolean selected);
        void onStartNewLineVisibilityChanged(boolean selected);
        void onWhiteSpaceVisibilityChanged(boolean selected);
        void onAtSignVisibilityChanged(boolean selected);
        void onDashVisibilityChanged(boolean selected);
        void onDollarVisibilityChanged(boolean selected);
        void onPercentVisibilityChanged(boolean selected);
        void onOpenParenthesisVisibilityChanged(boolean selected);
        void onCloseParenthesisVisibilityChanged(boolean selected);
        void onOpenExclamationVisibilityChanged(boolean selected);
        void onOpenQuestionVisibilityChanged(boolean selected);
        void onLowerCaseVisibilityChanged(boolean selected);
        void onUpperCaseVisibilityChanged(boolean selected);
        void onCapitalizeVisibilityChanged(boolean selected);
        /** Reset de posiciones del teclado */
        void resetPositions();
        /** Llamado después del reset de posiciones */
        void refreshKeyboard();
    }

    /**
     * Null while the fragment is detached. Every call in applyOption checks it, so a tap with no
     * listener still saves the setting but notifies nobody.
     */
    private OptionsListener listener;

    /**
     * Constructor estático
     * @return Nueva instancia del dialog.
     */
    private static KeyboardOptionsDialog newInstance() {
        KeyboardOptionsDialog fragment = new KeyboardOptionsDialog();

        // The bundle is empty, and this class never reads any arguments back from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Event listener for change state.
     *
     * @param which Identifier of option.
     * @param isChecked New state.
     */
    private void applyOption(int which, boolean isChecked) {
        // `which` is the row index the dialog reports, and it matches the index fillOptions used
        // for that row. Values outside 0 to 23 do nothing because there is no default branch.
        // Example: tapping the comma row gives which = 3, so setComa(isChecked) runs first and
        // then onCommaVisibilityChanged(isChecked).
        switch (which) {
            case 0: // Teclado alfanumérico-simbólico pequeño
                // Unlike every other row, row 0 writes to visibilityStore, and it does so without
                // a null check. It therefore needs onCreate to have built that store.
                visibilityStore.setShowMyKeyboard(isChecked);
                if (listener != null) {
                    listener.onSmallKeyboardVisibilityChanged(isChecked);
                }
                break;
            // This row shows or hides the checkbox key that makes a new line after each dictation.
            // Whether that checkbox is checked is stored apart, in AppPreferences2.
            case 1: // Enter despues de cada dictado
                // The flag is saved before the listener is called, so a host that reads the
                // settings again inside its callback already sees the new value. The same order
                // holds for every row through 22.
                if (symbolSettings != null) {
                    symbolSettings.setCheckBoxMakeNewLine(isChecked);
                }
                if (listener != null) {
                    listener.onNewLineCheckBoxVisibilityChanged(isChecked);
                }
                break;
            case 2: // .
                if (symbolSettings != null) {
                    symbolSettings.setPunto(isChecked);
                }
                if (listener != null) {
                    listener.onPeriodVisibilityChanged(isChecked);
                }
                break;
            case 3: // ,
                if (symbolSettings != null) {
                    symbolSettings.setComa(isChecked);
                }
                if (listener != null) {
                    listener.onCommaVisibilityChanged(isChecked);
                }
                break;
            case 4: // ;
                if (symbolSettings != null) {
                    symbolSettings.setPuntoYComa(isChecked);
                }
                if (listener != null) {
                    listener.onSemicolonVisibilityChanged(isChecked);
                }
                break;
            case 5: // :
                if (symbolSettings != null) {
                    symbolSettings.setDosPuntos(isChecked);
                }
                if (listener != null) {
                    listener.onColonVisibilityChanged(isChecked);
                }
                break;
            case 6: // !
                if (symbolSettings != null) {
                    symbolSettings.setExclamacion(isChecked);
                }
                if (listener != null) {
                    listener.onExclamationVisibilityChanged(isChecked);
                }
                break;
            case 7: // ?
                if (symbolSettings != null) {
                    symbolSettings.setInterrogacion(isChecked);
                }
                if (listener != null) {
                    listener.onQuestionVisibilityChanged(isChecked);
                }
                break;
            // Row 8 saves its flag through setStarNewLine and reports through
            // onStartNewLineVisibilityChanged. Row 1 uses a separate flag, so the two rows do not
            // share state.
            case 8: // serie de enter para nueva linea
                if (symbolSettings != null) {
                    symbolSettings.setStarNewLine(isChecked);
                }
                if (listener != null) {
                    listener.onStartNewLineVisibilityChanged(isChecked);
                }
                break;
            case 9: // espacio en blanco
                if (symbolSettings != null) {
                    symbolSettings.setWhiteSpace(isChecked);
                }
                if (listener != null) {
                    listener.onWhiteSpaceVisibilityChanged(isChecked);
                }
                break;
            // Rows 10 and 11 are listed in the reverse order of their callbacks in the interface.
            // Here row 10 uses the delete-last-letter pair and row 11 the delete-word pair, and
            // fillOptions uses the same pairing.
            case 10: // borrar caracter anterior al cursor.
                if (symbolSettings != null) {
                    symbolSettings.setDeleteLastLetter(isChecked);
                }
                if (listener != null) {
                    listener.onDeleteLastLetterVisibilityChanged(isChecked);
                }
                break;
            case 11: // borrar palabra a la izquierda del cursor.
                if (symbolSettings != null) {
                    symbolSettings.setDeleteUntilLastWhiteSpace(isChecked);
                }
                if (listener != null) {
                    listener.onDeleteWordVisibilityChanged(isChecked);
                }
                break;
            case 12: // @
                if (symbolSettings != null) {
                    symbolSettings.setArroba(isChecked);
                }
                if (listener != null) {
                    listener.onAtSignVisibilityChanged(isChecked);
                }
                break;
            case 13: // -
                if (symbolSettings != null) {
                    symbolSettings.setGuion(isChecked);
                }
                if (listener != null) {
                    listener.onDashVisibilityChanged(isChecked);
                }
                break;
            case 14:  // $
                if (symbolSettings != null) {
                    symbolSettings.setDolar(isChecked);
                }
                if (listener != null) {
                    listener.onDollarVisibilityChanged(isChecked);
                }
                break;
            case 15: // %
                if (symbolSettings != null) {
                    symbolSettings.setPorcentaje(isChecked);
                }
                if (listener != null) {
                    listener.onPercentVisibilityChanged(isChecked);
                }
                break;
            case 16: // (
                if (symbolSettings != null) {
                    symbolSettings.setParentesisAbrir(isChecked);
                }
                if (listener != null) {
                    listener.onOpenParenthesisVisibilityChanged(isChecked);
                }
                break;
            case 17: // )
                if (symbolSettings != null) {
                    symbolSettings.setParentesisCerrar(isChecked);
                }
                if (listener != null) {
                    listener.onCloseParenthesisVisibilityChanged(isChecked);
                }
                break;
            case 18: // ¡
                if (symbolSettings != null) {
                    symbolSettings.setExclamacionInicio(isChecked);
                }
                if (listener != null) {
                    listener.onOpenExclamationVisibilityChanged(isChecked);
                }
                break;
            case 19: // ¿
                if (symbolSettings != null) {
                    symbolSettings.setInterrogacionInicio(isChecked);
                }
                if (listener != null) {
                    listener.onOpenQuestionVisibilityChanged(isChecked);
                }
                break;
            case 20: // minúsculas
                if (symbolSettings != null) {
                    symbolSettings.setLowercase(isChecked);
                }
                if (listener != null) {
                    listener.onLowerCaseVisibilityChanged(isChecked);
                }
                break;
            case 21: // mayúsculas
                if (symbolSettings != null) {
                    symbolSettings.setUppercase(isChecked);
                }
                if (listener != null) {
                    listener.onUpperCaseVisibilityChanged(isChecked);
                }
                break;
            case 22: // capitalizar palabra
                if (symbolSettings != null) {
                    symbolSettings.setCapitalize(isChecked);
                }
                if (listener != null) {
                    listener.onCapitalizeVisibilityChanged(isChecked);
                }
                break;
            // Row 23 is an action, not a setting, so nothing is saved. The positions are reset and
            // then the keyboard is refreshed, in that order, and the confirmation toast appears
            // only when a listener is present.
            case 23: // Reset keyboard positions.
                if (listener != null) {
                    listener.resetPositions();
                    listener.refreshKeyboard();
                    UiUtils.showToast(activity, R.string.ok);
                }
                break;
        }
    }

    /**
     * Show keyboard options dialog
     *
     * @param activity Activity.
     */
    public static void show(AppCompatActivity activity) {
        //Instancia para llamar al dialog.
        DialogFragment dialog = newInstance();

        //Etiqueta para id de este dialog.
        String tag = KeyboardOptionsDialog.class.getSimpleName() + "_tag";

        // The tag is the class's simple name plus "_tag". The support fragment manager registers
        // the dialog under that name.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Fill array of options
     *
     * @param options Options
     * @param selected Array of status check
     */
    private void fillOptions(CharSequence[] options, boolean[] selected) {
        // Row 0's label is a multi-line block. Its leading blank lines and extra text about
        // checking each item below make this first row also serve as the header for the per-key
        // rows that follow.
        options[0] = "\n\n\n" + resources.getString(R.string.allow_keyboard_visible_or_not) +
                "\n\n" + resources.getString(R.string.small_keyboard) +
                " " + resources.getString(R.string.symbols_small_keyboard) +
                "\n\n\n" + resources.getString(R.string.also_you_can_check_visibility_on_each_item) +
                "\n" + resources.getString(R.string.ten_starts) +
                "\n" + resources.getString(R.string.items_);
        // Starting check states are read from the same stores that applyOption writes. Reopening
        // the dialog therefore shows the choices saved last time.
        selected[0] = visibilityStore.isShowMyKeyboard();

        options[1] = resources.getString(R.string.make_new_line_after_each_record);
        // Each pair of lines from here down sets a label and its starting state at the same index.
        // A row added here needs a matching case in applyOption at that same index.
        selected[1] = symbolSettings.isCheckBoxMakeNewLine();

        options[2] = resources.getString(R.string.punto);
        selected[2] = symbolSettings.isPunto();

        options[3] = resources.getString(R.string.comma);
        selected[3] = symbolSettings.isComa();

        options[4] = resources.getString(R.string.punto_y_coma);
        selected[4] = symbolSettings.isPuntoYComa();

        options[5] = resources.getString(R.string.dos_puntos);
        selected[5] = symbolSettings.isDosPuntos();

        options[6] = resources.getString(R.string.exclamacion);
        selected[6] = symbolSettings.isExclamacion();

        options[7] = resources.getString(R.string.interrogacion);
        selected[7] = symbolSettings.isInterrogacion();

        options[8] = resources.getString(R.string.start_new_line);
        selected[8] = symbolSettings.isStarNewLine();

        options[9] = resources.getString(R.string.white_space);
        selected[9] = symbolSettings.isWhiteSpace();

        options[10] = resources.getString(R.string.delete_last_letter);
        selected[10] = symbolSettings.isDeleteLastLetter();

        options[11] = resources.getString(R.string.delete_word_with_cursor);
        selected[11] = symbolSettings.isDeleteUntilLastWhiteSpace();

        options[12] = resources.getString(R.string.arroba);
        selected[12] = symbolSettings.isArroba();

        options[13] = resources.getString(R.string.guion);
        selected[13] = symbolSettings.isGuion();

        options[14] = resources.getString(R.string.dolar);
        selected[14] = symbolSettings.isDolar();

        options[15] = resources.getString(R.string.porcentaje);
        selected[15] = symbolSettings.isPorcentaje();

        options[16] = resources.getString(R.string.parentesis_abrir);
        selected[16] = symbolSettings.isParentesisAbrir();

        options[17] = resources.getString(R.string.parentesis_cerrar);
        selected[17] = symbolSettings.isParentesisCerrar();

        options[18] = resources.getString(R.string.exclamacion_inicio);
        selected[18] = symbolSettings.isExclamacionInicio();

        options[19] = resources.getString(R.string.interrogacion_inicio);
        selected[19] = symbolSettings.isInterrogacionInicio();

        options[20] = resources.getString(R.string.lower);
        selected[20] = symbolSettings.isLowercase();

        options[21] = resources.getString(R.string.upper);
        selected[21] = symbolSettings.isUppercase();

        options[22] = resources.getString(R.string.Cap);
        selected[22] = symbolSettings.isCapitalize();

        // Row 23's label bundles the reset-positions text with a separate block explaining long
        // clicks, so that help text appears inside the reset row.
        options[23] = "\n\n\n\n" + resources.getString(R.string.ten_starts) +
                "\n" + resources.getString(R.string.reset_positions_keyboard) +
                "\n\n\n" + resources.getString(R.string.ten_starts) +
                "\n" + resources.getString(R.string.long_click_title) +
                "\n" + resources.getString(R.string.long_click_explanation) + "\n";
        // This row always opens unchecked because it triggers an action rather than showing a
        // stored state.
        selected[23] = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is checked here. Any other context leaves the listener null,
        // and the dialog then saves settings without sending callbacks.
        if (context instanceof Activity) {
            // Verificar que el activity implemente la interface.
            try {
                listener = (OptionsListener) context;
            }
            catch (ClassCastException e) {
                // An activity that does not implement OptionsListener makes attaching fail at
                // once, with a message naming the context and this class.
                throw new ClassCastException(context.toString() + " must implement " + KeyboardOptionsDialog.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getActivity returns null, resources and both stores stay null, and onCreateDialog
        // then fails at its first resources.getString call.
        activity = getActivity();
        if (activity != null) {
            Context appContext = activity.getApplicationContext();
            resources = getResources();
            // Both stores are built from the application context, and AppPreferences also receives
            // the activity.
            visibilityStore = new AppPreferences(activity, appContext, resources);
            symbolSettings = new ViewSettings(appContext, resources);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(resources.getString(R.string.small_keyboard) +
                " " + resources.getString(R.string.and_e) +
                " " + resources.getString(R.string.items_));
        //Array de items
        CharSequence[] items =  new CharSequence[24];
        //Array de items seleccionados
        boolean[] selectedItems = new boolean[items.length];
        // The two arrays have 24 entries, matching indices 0 to 23 in fillOptions and applyOption.
        // Adding a row means enlarging them and adding a case in both methods.
        fillOptions(items, selectedItems);
        // The dialog keeps the check states in selectedItems as the user taps. Each tap is applied
        // immediately through applyOption, so there is no commit step.
        builder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                applyOption(which, isChecked);
            }
        });
        // The only button just closes the dialog; every change has already been saved and reported
        // by the time it is pressed.
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onDetach() {
        // The listener is cleared before super.onDetach, so no callback from a later tap can reach
        // the activity being detached.
        listener = null;
        super.onDetach();
    }
}
