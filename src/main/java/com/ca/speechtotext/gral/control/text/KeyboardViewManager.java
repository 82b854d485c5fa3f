/*
 * Builds a row of shortcut keys inside a container of the activity's layout and connects them to
 * an EditText. A tap inserts punctuation, a space or a line break at the cursor, deletes a letter
 * or a word, or changes the case of the word under the cursor or selection. Each key has a string
 * key that showKeyDialog, findViewByKey and ViewSettings all share; ViewSettings stores a
 * visibility flag and a position from 1 to 22 for each key. The constructor finds and wires the
 * views, then refreshKeyboard detaches every child of the container and adds the keys back in
 * their stored order. The dialog listener callbacks hide or show single keys, or store a new order
 * and rebuild the row.
 */
package com.ca.speechtotext.gral.control.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Manages the keyboard option views, placed in a container of the layout.
 * It shows and hides views based on the settings options
 * It also reorders the views based on the user interaction
 */

public class KeyboardViewManager implements KeyboardOrderDialog.OrderListener, KeyboardOptionsDialog.OptionsListener {
    /**
     * Log tag, taken from the simple name of the runtime class.
     */
    private final String tag = getClass().getSimpleName();
    private ThemeHelper themeHelper;
    private Activity activity;

    //Container views
    private LinearLayout container;
    /**
     * Toggle for the skip-line preference. Unlike the other keys, it changes a stored setting
     * instead of the text, and it gets neither the pressed background nor a tap handler from this
     * class.
     */
    private CheckBox saltarLineaCheckBox;
    /**
     * One field per key. Each is found in initViews, returned for its settings key by
     * findViewByKey, and put in its place by refreshKeyboard. Any of them can stay null if the
     * layout lacks its id, and every method that touches one checks for that.
     */
    private TextView puntoView;
    private TextView comaView;
    private TextView puntoComaView;
    private TextView dosPuntosView;
    private TextView exclamacionView;
    private TextView interrogacionView;
    private ImageView deleteWordView;
    private ImageView backspaceView;
    private ImageView returnView;
    private ImageView spaceView;
    private TextView arrobaView;
    private TextView guionView;
    private TextView dolarView;
    private TextView porcentajeView;
    private TextView parentesisAbrirView;
    private TextView parentesisCerrarView;
    private TextView exclamacionInicioView;
    private TextView interrogacionInicioView;

    //Settings models
    private final ViewSettings keyboardSettings;

    /**
     * Used for preferences and colour lookups. Like resources and editText, it is cleared by
     * release.
     */
    private Context context;
    private Resources resources;
    /**
     * Target of every insert, delete and case change. The text methods return early while it is
     * null, for example after release.
     */
    private EditText editText;

    /**
     * preferences may be null; in that case the key row is shown. The activity is later cast to
     * AppCompatActivity when a key is long-pressed.
     */
    public KeyboardViewManager(Activity activity, Context context, Resources resources,
                               AppPreferences preferences, ThemeHelper themeHelper,
                               EditText editText) {

        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.themeHelper = themeHelper;
        this.editText = editText;
        // Built before initViews because initViews reads each key's visibility flag from it.
        keyboardSettings = new ViewSettings(this.context, this.resources);

        // The views must exist before the two calls below, since the container visibility setter
        // and refreshKeyboard do nothing while container is null.
        initViews();

        // The container as a whole follows isShowMyKeyboard; the single keys were already set from
        // ViewSettings inside initViews.
        if (preferences != null) {
            onSmallKeyboardVisibilityChanged(preferences.isShowMyKeyboard());
        } else {
            onSmallKeyboardVisibilityChanged(true);
        }

        // Puts the keys in their saved order. Until this runs they sit wherever the layout placed
        // them.
        refreshKeyboard();

    }


    /**
     * Handle click action
     */
    private void handleKeyClick(int id) {
        // Runs on every tap, before the switch, even for an id that changes nothing.
        UiUtils.hideKeyboard(activity);
        try {
            // An id with no case here does nothing. An exception from any branch, such as a bad
            // index in an edit, is caught below and only logged, so the tap is simply lost.
            switch (id) {
                case R.id.tv_keyboard_punto:
                    // Every punctuation mark comes from a string resource, so the inserted text
                    // depends on the current resource values; only the space key uses a literal.
                    insertAtSelection(resources.getString(R.string.punto));
                    break;
                case R.id.tv_keyboard_coma:
                    insertAtSelection(resources.getString(R.string.comma));
                    break;
                case R.id.tv_keyboard_punto_y_coma:
                    insertAtSelection(resources.getString(R.string.punto_y_coma));
                    break;
                case R.id.tv_keyboard_dos_puntos:
                    insertAtSelection(resources.getString(R.string.dos_puntos));
                    break;
                case R.id.tv_keyboard_exclamacion:
                    insertAtSelection(resources.getString(R.string.exclamacion));
                    break;
                case R.id.tv_keyboard_interrogacion:
                    insertAtSelection(resources.getString(R.string.interrogacion));
                    break;
                case R.id.tv_keyboard_arroba:
                    insertAtSelection(resources.getString(R.string.arroba));
                    break;
                case R.id.tv_keyboard_guion:
                    insertAtSelection(resources.getString(R.string.guion));
                    break;
                case R.id.tv_keyboard_dolar:
                    insertAtSelection(resources.getString(R.string.dolar));
                    break;
                case R.id.tv_keyboard_porcentaje:
                    insertAtSelection(resources.getString(R.string.porcentaje));
                    break;
                case R.id.tv_keyboard_parentesis_abrir:
                    insertAtSelection(resources.getString(R.string.parentesis_abrir));
                    break;
                case R.id.tv_keyboard_parentesis_cerrar:
                    insertAtSelection(resources.getString(R.string.parentesis_cerrar));
                    break;
                case R.id.tv_keyboard_exclamacion_inicio:
                    insertAtSelection(resources.getString(R.string.exclamacion_inicio));
                    break;
                case R.id.tv_keyboard_interrogacion_inicio:
                    insertAtSelection(resources.getString(R.string.interrogacion_inicio));
                    break;
                case R.id.iv_keyboard_return:
                    // The line break is also read from a string resource and inserted at the
                    // cursor like punctuation.
                    insertAtSelection(resources.getString(R.string.salto_linea_n));
                    break;
                case R.id.iv_keyboard_space:
                    insertAtSelection(" ");
                    break;
                case R.id.iv_keyboard_backspace:
                    // Backspace removes a single char before the cursor, while the next key
                    // removes a whole word found around the cursor.
                    deleteLastLetter();
                    break;
                case R.id.iv_keyboard_delete_word_with_cursor:
                    deleteWordAtCursor();
                    break;

                // The three case keys hand off to methods that first reject an empty text box with
                // a toast.
                case R.id.tv_lowercase:
                    lowercaseText();
                    break;
                case R.id.tv_uppercase:
                    uppercaseText();
                    break;
                case R.id.tv_capitalize:
                    capitalizeText();
                    break;
            }
        } catch (Exception e) {
            UiUtils.logError(tag, "Error onClickId, e " + e);
        }
    }

    /**
     * On long click, available for each view on the keyboard
     */
    private void showKeyDialog(int id) {
        // Maps a view id to the key string, title, description and icon shown in the order dialog.
        // Punctuation keys get only a title, icon keys a description plus a drawable, case keys
        // both, and the checkbox only a description. For example, the comma key gives key "COMA",
        // the comma text as the title line, and no description or icon.
        String actualPos;
        String key = "";
        int titleRes = 0;
        int textRes = 0;
        int drawableRes = 0;

        // Every key string here must match a case in findViewByKey and a key stored by
        // ViewSettings, or the key cannot be placed. An unmatched id leaves key empty and all
        // three resource ids at zero.
        switch (id) {
            case R.id.checkbox_keyboard_saltar_linea:
                textRes = R.string.make_new_line_after_each_record;
                key = "CHECK_BOX";
                break;
            case R.id.tv_keyboard_punto:
                titleRes = R.string.punto;
                key = "PUNTO";
                break;
            case R.id.tv_keyboard_coma:
                titleRes = R.string.comma;
                key = "COMA";
                break;
            case R.id.tv_keyboard_punto_y_coma:
                titleRes = R.string.punto_y_coma;
                key = "PUNTOCOMA";
                break;
            case R.id.tv_keyboard_dos_puntos:
                titleRes = R.string.dos_puntos;
                key = "DOSPUNTOS";
                break;
            case R.id.tv_keyboard_exclamacion:
                titleRes = R.string.exclamacion;
                key = "EXCLAMACION";
                break;
            case R.id.tv_keyboard_interrogacion:
                titleRes = R.string.interrogacion;
                key = "INTERROGACION";
                break;
            case R.id.tv_keyboard_arroba:
                titleRes = R.string.arroba;
                key = "ARROBA";
                break;
            case R.id.tv_keyboard_guion:
                titleRes = R.string.guion;
                key = "GUION";
                break;
            case R.id.tv_keyboard_dolar:
                titleRes = R.string.dolar;
                key = "DOLAR";
                break;
            case R.id.tv_keyboard_porcentaje:
                titleRes = R.string.porcentaje;
                key = "PORCENTAJE";
                break;
            case R.id.tv_keyboard_parentesis_abrir:
                titleRes = R.string.parentesis_abrir;
                key = "PARENTESIS_ABRIR";
                break;
            case R.id.tv_keyboard_parentesis_cerrar:
                titleRes = R.string.parentesis_cerrar;
                key = "PARENTESIS_CERRAR";
                break;
            case R.id.tv_keyboard_exclamacion_inicio:
                titleRes = R.string.exclamacion_inicio;
                key = "EXCLAMACION_INICIO";
                break;
            case R.id.tv_keyboard_interrogacion_inicio:
                titleRes = R.string.interrogacion_inicio;
                key = "INTERROGACION_INICIO";
                break;
            case R.id.iv_keyboard_return:
                textRes = R.string.start_new_line;
                key = "START_NEW_LINE";
                drawableRes = R.drawable.ic_keyboard_return_black_24dp;
                break;
            case R.id.iv_keyboard_space:
                textRes = R.string.white_space;
                key = "WHITESPACE";
                drawableRes = R.drawable.ic_space_black;
                break;
            case R.id.iv_keyboard_backspace:
                textRes = R.string.delete_last_letter;
                key = "DELETE_LAST_LETTER";
                drawableRes = R.drawable.ic_backspace_black_24dp;
                break;
            case R.id.iv_keyboard_delete_word_with_cursor:
                textRes = R.string.delete_word_with_cursor;
                key = "DELETE_UNTIL_LAST_WHITESPACE";
                drawableRes = R.drawable.ic_delete_word_black;
                break;
            case R.id.tv_lowercase:
                textRes = R.string.lowercase_selected_text;
                key = "LOWERCASE";
                titleRes = R.string.lower;
                break;
            case R.id.tv_uppercase:
                textRes = R.string.uppercase_selected_text;
                key = "UPPERCASE";
                titleRes = R.string.upper;
                break;
            case R.id.tv_capitalize:
                textRes = R.string.capitalize_selected_text;
                key = "CAPITALIZE";
                titleRes = R.string.Cap;
                break;
        }

        if (resources != null && keyboardSettings != null) {
            // The key's current position, as a string, is sent to the dialog together with the
            // key.
            actualPos = keyboardSettings.getPositionString(key);
            UiUtils.logInfo(tag, "actualPos " + actualPos);
            // A title gets a trailing newline so it sits on its own line above the description. A
            // zero resource id becomes an empty string, so the backspace key gives title "" and
            // only its description.
            String title = titleRes != 0 ? resources.getString(titleRes) + "\n" : "";
            String text = textRes != 0 ? "" + resources.getString(textRes) : "";
            // The cast requires the activity to be an AppCompatActivity; any other Activity throws
            // ClassCastException here, outside any try.
            KeyboardOrderDialog.show((AppCompatActivity) activity, key, actualPos, title, text, drawableRes);
        }

    }

    /**
     * Methods to handle text
     */
    private void lowercaseSelection(String text) {
        // getSelectionStart is -1 when the field has no cursor, and then nothing changes.
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart >= 0) {
            Editable editable = editText.getText();
            // TextHelper, written without a package, is the class in this same package; it decides
            // the range to replace from the text and the selection. This method takes the word
            // itself from extractWordAt with the raw selection, while the upper and capitalize
            // variants read it back from the resolved bounds.
            int[] bounds = TextHelper.resolveBounds(text, selectionStart, selectionEnd);
            String word = TextHelper.extractWordAt(text, selectionStart, selectionEnd);
            try {
                // toLowerCase() with no argument follows the device's default locale;
                // toUpperCase() below does the same.
                word = word.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Writes the changed word over the resolved range. For example, with text "hola mundo"
            // and bounds {5, 10}, the lowercase word "mundo" replaces chars 5 to 10.
            replaceRange(editable, bounds, word);
        }
    }

    private void uppercaseSelection(String text) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart >= 0) {
            Editable editable = editText.getText();
            int[] bounds = TextHelper.resolveBounds(text, selectionStart, selectionEnd);
            // Unlike the lowercase path, the word is cut from the text with the same bounds that
            // are replaced.
            String word = TextHelper.extractWord(text, bounds);
            try {
                word = word.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            replaceRange(editable, bounds, word);
        }
    }

    private void capitalizeSelection(String text) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart >= 0) {
            Editable editable = editText.getText();
            int[] bounds = TextHelper.resolveBounds(text, selectionStart, selectionEnd);
            String word = TextHelper.extractWord(text, bounds);
            // Capitalisation rules live in the same-package TextHelper, and the result replaces
            // exactly the resolved range.
            String capitalized = TextHelper.capitalize(word);
            replaceRange(editable, bounds, capitalized);
        }
    }

    /**
     * Shared by the case changes and the word deletion. A null editable or null bounds means no
     * change. Bounds outside the text make replace throw, and that exception is only printed,
     * leaving the text as it was.
     */
    private void replaceRange(Editable editable, int[] bounds, String replacement) {
        if (editable != null && bounds != null) {
            try {
                editable.replace(bounds[0], bounds[1], replacement);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Text controllers
     */
    private void deleteLastLetter() {
        // Removes the char just before the cursor. With "hola" and the cursor at 4, delete(3, 4)
        // leaves "hol". At position 0, or with no cursor (-1), nothing happens. With a selection,
        // only the char before its start goes and the selected text stays.
        if (editText != null) {
            int selectionStart = editText.getSelectionStart();
            if (selectionStart > 0) {
                Editable editable = editText.getText();
                if (editable != null) {
                    editable.delete(selectionStart - 1, selectionStart);
                }
            }
        }
    }

    /**
     * Delete previous word of the user actual cursor position
     */
    private void deleteWordAtCursor() {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                // The whole text and the cursor position are handed to findWordBounds, which picks
                // the range to remove.
                String transcription = editable.toString();
                // On empty text, a toast is shown instead.
                if (!com.ca.speechtotext.gral.util.TextHelper.isEmpty(transcription)) {
                    int selectionStart = editText.getSelectionStart();
                    int[] bounds = TextHelper.findWordBounds(transcription, selectionStart);
                    // A null result leaves the text unchanged. Otherwise the range is replaced
                    // with an empty string, which deletes it.
                    if (bounds != null) {
                        replaceRange(editable, bounds, "");
                    }
                } else {
                    UiUtils.showToast(activity, resources.getString(R.string.text_box_is_empty));
                }
            }
        }
    }

    /**
     * The emptiness check uses the gral.util TextHelper, a different class from the same-package
     * TextHelper that finds word bounds. An empty box gives a toast; otherwise the full text goes
     * to lowercaseSelection, which finds the word or selection to change.
     */
    private void lowercaseText() {
        if (editText != null) {
            String text = editText.getText().toString();
            if (!com.ca.speechtotext.gral.util.TextHelper.isEmpty(text)) {
                lowercaseSelection(text);
            } else {
                UiUtils.showToast(activity, R.string.text_box_is_empty);
            }
        }
    }

    /**
     * Same guard as lowercaseText, then uppercaseSelection.
     */
    private void uppercaseText() {
        if (editText != null) {
            String text = editText.getText().toString();
            if (!com.ca.speechtotext.gral.util.TextHelper.isEmpty(text)) {
                uppercaseSelection(text);
            } else {
                UiUtils.showToast(activity, R.string.text_box_is_empty);
            }
        }
    }

    /**
     * Same guard as lowercaseText, then capitalizeSelection.
     */
    private void capitalizeText() {
        if (editText != null) {
            String text = editText.getText().toString();
            if (!com.ca.speechtotext.gral.util.TextHelper.isEmpty(text)) {
                capitalizeSelection(text);
            } else {
                UiUtils.showToast(activity, R.string.text_box_is_empty);
            }
        }
    }

    /**
     * Insert a value to the Edittext, in the current selection
     */
    private void insertAtSelection(String value) {
        // Inserts at the start of the selection without removing selected text. With "abc", the
        // cursor at 2 and value "," the result is "ab,c"; with "bc" selected, the comma goes
        // before "b" and "bc" stays. With no cursor (-1) nothing is inserted.
        if (editText != null) {
            int index = editText.getSelectionStart();
            if (index >= 0) {
                Editable editable = editText.getText();
                if (editable != null) {
                    try {
                        // A failed insert, for example an index beyond the text, is logged and
                        // leaves the text as it was.
                        editable.insert(index, value);
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error insertInSelectionStar, e " + e);
                    }
                } else {
                    // When the field gives no Editable, the value is appended at the end instead,
                    // and the field gets focus with a visible cursor.
                    editText.append(value);
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                }
            }
        }
    }

    /**
     * Set a background that changes while the view is pressed
     */
    private void applyKeyBackground(TextView view) {
        // Each call builds a new StateListDrawable, so no two keys share one drawable's state, and
        // the theme colours are read at the moment of the call.
        final StateListDrawable stateListDrawable = createPressedBackground();
        if (view != null) {
            // setBackground exists from API 16 (JELLY_BEAN); older versions take
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * The id is captured for each view, so the single switch in handleKeyClick serves every key.
     */
    private void setClickListener(TextView view, final int id) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleKeyClick(id);
                }
            });
        }
    }

    private void setLongClickListener(TextView view, final int id) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showKeyDialog(id);
                    // Returning true consumes the long press, so the tap handler does not also
                    // fire and insert the key's text.
                    return true;
                }
            });
        }
    }

    /**
     * ImageView overload with the same behaviour as the TextView one: a new pressed-state
     * background per key.
     */
    private void applyKeyBackground(ImageView view) {
        final StateListDrawable stateListDrawable = createPressedBackground();
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * ImageView overload; taps on icon keys go to the same handleKeyClick switch.
     */
    private void setClickListener(ImageView view, final int id) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleKeyClick(id);
                }
            });
        }
    }

    /**
     * ImageView overload; a long press opens the order dialog and consumes the event.
     */
    private void setLongClickListener(ImageView view, final int id) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showKeyDialog(id);
                    return true;
                }
            });
        }
    }

    /**
     * Return the keyboard view that belongs to a {@link ViewSettings} key
     */
    private View findViewByKey(String key) {
        // Reverse of the id-to-key switch in showKeyDialog. Its 22 key strings match the 22
        // positions refreshKeyboard walks. A null, empty or unknown key, or a key whose view was
        // not found in the layout, returns null.
        View view = null;
        if (key != null && !key.equals("")) {
            switch (key) {
                case "CHECK_BOX":
                    view = saltarLineaCheckBox;
                    break;
                case "PUNTO":
                    view = puntoView;
                    break;
                case "COMA":
                    view = comaView;
                    break;
                case "PUNTOCOMA":
                    view = puntoComaView;
                    break;
                case "DOSPUNTOS":
                    view = dosPuntosView;
                    break;
                case "EXCLAMACION":
                    view = exclamacionView;
                    break;
                case "INTERROGACION":
                    view = interrogacionView;
                    break;
                case "ARROBA":
                    view = arrobaView;
                    break;
                case "GUION":
                    view = guionView;
                    break;
                case "DOLAR":
                    view = dolarView;
                    break;
                case "PORCENTAJE":
                    view = porcentajeView;
                    break;
                case "PARENTESIS_ABRIR":
                    view = parentesisAbrirView;
                    break;
                case "PARENTESIS_CERRAR":
                    view = parentesisCerrarView;
                    break;
                case "EXCLAMACION_INICIO":
                    view = exclamacionInicioView;
                    break;
                case "INTERROGACION_INICIO":
                    view = interrogacionInicioView;
                    break;
                case "START_NEW_LINE":
                    view = returnView;
                    break;
                case "WHITESPACE":
                    view = spaceView;
                    break;
                case "DELETE_LAST_LETTER":
                    view = backspaceView;
                    break;
                case "DELETE_UNTIL_LAST_WHITESPACE":
                    view = deleteWordView;
                    break;
                case "LOWERCASE":
                    view = lowercaseView;
                    break;
                case "UPPERCASE":
                    view = uppercaseView;
                    break;
                case "CAPITALIZE":
                    view = capitalizeView;
                    break;
            }
        }
        return view;
    }

    /**
     * Case keys, found last in initViews and ordered by refreshKeyboard like all the others.
     */
    private TextView lowercaseView;
    private TextView uppercaseView;
    private TextView capitalizeView;

    private void initViews() {
        // Must be found here, since refreshKeyboard and onSmallKeyboardVisibilityChanged do
        // nothing while container is null. Every key below follows the same steps: find it, apply
        // its saved visibility, give it a pressed background, then add a tap handler and a
        // long-press handler.
        container = activity.findViewById(R.id.linear_keyboard_container);

        //1
        saltarLineaCheckBox = activity.findViewById(R.id.checkbox_keyboard_saltar_linea);
        if (keyboardSettings != null) {
            onNewLineCheckBoxVisibilityChanged(keyboardSettings.isCheckBoxMakeNewLine());
        }
        if (saltarLineaCheckBox != null) {
            // The saved state is set before the listener is attached, so restoring it shows no
            // toast and writes nothing back.
            saltarLineaCheckBox.setChecked(AppPreferences2.isSkipLineEnabled(context));
            saltarLineaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle stores the new value at once and tells the user which mode is
                    // now on.
                    if (isChecked) {
                        UiUtils.showToast(activity, resources.getString(R.string.make_new_line_after_each_record));
                        AppPreferences2.setSkipLine(context, true);
                    } else {
                        UiUtils.showToast(activity, resources.getString(R.string.not_make_new_line_after_each_record));
                        AppPreferences2.setSkipLine(context, false);
                    }
                }
            });
            saltarLineaCheckBox.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The checkbox's own click toggles it; only its long press is handled here,
                    // and it opens the same order dialog as the keys.
                    showKeyDialog(R.id.checkbox_keyboard_saltar_linea);
                    return true;
                }
            });
        }

        //2
        puntoView = activity.findViewById(R.id.tv_keyboard_punto);
        if (keyboardSettings != null) {
            onPeriodVisibilityChanged(keyboardSettings.isPunto());
        }
        // Keys that start hidden still get their background and handlers, so a later show through
        // the options callback needs no extra setup.
        applyKeyBackground(puntoView);
        setClickListener(puntoView, R.id.tv_keyboard_punto);
        setLongClickListener(puntoView, R.id.tv_keyboard_punto);

        //3
        comaView = activity.findViewById(R.id.tv_keyboard_coma);
        if (keyboardSettings != null) {
            onCommaVisibilityChanged(keyboardSettings.isComa());
        }
        applyKeyBackground(comaView);
        setClickListener(comaView, R.id.tv_keyboard_coma);
        setLongClickListener(comaView, R.id.tv_keyboard_coma);

        //4
        puntoComaView = activity.findViewById(R.id.tv_keyboard_punto_y_coma);
        if (keyboardSettings != null) {
            onSemicolonVisibilityChanged(keyboardSettings.isPuntoYComa());
        }
        applyKeyBackground(puntoComaView);
        setClickListener(puntoComaView, R.id.tv_keyboard_punto_y_coma);
        setLongClickListener(puntoComaView, R.id.tv_keyboard_punto_y_coma);

        //5
        dosPuntosView = activity.findViewById(R.id.tv_keyboard_dos_puntos);
        if (keyboardSettings != null) {
            onColonVisibilityChanged(keyboardSettings.isDosPuntos());
        }
        applyKeyBackground(dosPuntosView);
        setClickListener(dosPuntosView, R.id.tv_keyboard_dos_puntos);
        setLongClickListener(dosPuntosView, R.id.tv_keyboard_dos_puntos);

        //6
        exclamacionView = activity.findViewById(R.id.tv_keyboard_exclamacion);
        if (keyboardSettings != null) {
            onExclamationVisibilityChanged(keyboardSettings.isExclamacion());
        }
        applyKeyBackground(exclamacionView);
        setClickListener(exclamacionView, R.id.tv_keyboard_exclamacion);
        setLongClickListener(exclamacionView, R.id.tv_keyboard_exclamacion);

        //7
        interrogacionView = activity.findViewById(R.id.tv_keyboard_interrogacion);
        if (keyboardSettings != null) {
            onQuestionVisibilityChanged(keyboardSettings.isInterrogacion());
        }
        applyKeyBackground(interrogacionView);
        setClickListener(interrogacionView, R.id.tv_keyboard_interrogacion);
        setLongClickListener(interrogacionView, R.id.tv_keyboard_interrogacion);

        //8
        deleteWordView = activity.findViewById(R.id.iv_keyboard_delete_word_with_cursor);
        if (keyboardSettings != null) {
            onDeleteWordVisibilityChanged(keyboardSettings.isDeleteUntilLastWhiteSpace());
        }
        applyKeyBackground(deleteWordView);
        setClickListener(deleteWordView, R.id.iv_keyboard_delete_word_with_cursor);
        setLongClickListener(deleteWordView, R.id.iv_keyboard_delete_word_with_cursor);

        //9
        backspaceView = activity.findViewById(R.id.iv_keyboard_backspace);
        if (keyboardSettings != null) {
            onDeleteLastLetterVisibilityChanged(keyboardSettings.isDeleteLastLetter()); //set visibility
        }
        applyKeyBackground(backspaceView);
        setClickListener(backspaceView, R.id.iv_keyboard_backspace);
        setLongClickListener(backspaceView, R.id.iv_keyboard_backspace);

        //10
        returnView = activity.findViewById(R.id.iv_keyboard_return);
        if (keyboardSettings != null) {
            onStartNewLineVisibilityChanged(keyboardSettings.isStarNewLine());
        }
        applyKeyBackground(returnView);
        setClickListener(returnView, R.id.iv_keyboard_return);
        setLongClickListener(returnView, R.id.iv_keyboard_return);

        //11
        spaceView = activity.findViewById(R.id.iv_keyboard_space);
        if (keyboardSettings != null) {
            onWhiteSpaceVisibilityChanged(keyboardSettings.isWhiteSpace());
        }
        applyKeyBackground(spaceView);
        setClickListener(spaceView, R.id.iv_keyboard_space);
        setLongClickListener(spaceView, R.id.iv_keyboard_space);

        //12
        arrobaView = activity.findViewById(R.id.tv_keyboard_arroba);
        if (keyboardSettings != null) {
            onAtSignVisibilityChanged(keyboardSettings.isArroba());
        }
        applyKeyBackground(arrobaView);
        setClickListener(arrobaView, R.id.tv_keyboard_arroba);
        setLongClickListener(arrobaView, R.id.tv_keyboard_arroba);

        //13
        guionView = activity.findViewById(R.id.tv_keyboard_guion);
        if (keyboardSettings != null) {
            onDashVisibilityChanged(keyboardSettings.isGuion());
        }
        applyKeyBackground(guionView);
        setClickListener(guionView, R.id.tv_keyboard_guion);
        setLongClickListener(guionView, R.id.tv_keyboard_guion);

        //14
        dolarView = activity.findViewById(R.id.tv_keyboard_dolar);
        if (keyboardSettings != null) {
            onDollarVisibilityChanged(keyboardSettings.isDolar());
        }
        applyKeyBackground(dolarView);
        setClickListener(dolarView, R.id.tv_keyboard_dolar);
        setLongClickListener(dolarView, R.id.tv_keyboard_dolar);

        //15
        porcentajeView = activity.findViewById(R.id.tv_keyboard_porcentaje);
        if (keyboardSettings != null) {
            onPercentVisibilityChanged(keyboardSettings.isPorcentaje());
        }
        applyKeyBackground(porcentajeView);
        setClickListener(porcentajeView, R.id.tv_keyboard_porcentaje);
        setLongClickListener(porcentajeView, R.id.tv_keyboard_porcentaje);

        //16
        parentesisAbrirView = activity.findViewById(R.id.tv_keyboard_parentesis_abrir);
        if (keyboardSettings != null) {
            onOpenParenthesisVisibilityChanged(keyboardSettings.isParentesisAbrir());
        }
        applyKeyBackground(parentesisAbrirView);
        setClickListener(parentesisAbrirView, R.id.tv_keyboard_parentesis_abrir);
        setLongClickListener(parentesisAbrirView, R.id.tv_keyboard_parentesis_abrir);

        //17
        parentesisCerrarView = activity.findViewById(R.id.tv_keyboard_parentesis_cerrar);
        if (keyboardSettings != null) {
            onCloseParenthesisVisibilityChanged(keyboardSettings.isParentesisCerrar());
        }
        applyKeyBackground(parentesisCerrarView);
        setClickListener(parentesisCerrarView, R.id.tv_keyboard_parentesis_cerrar);
        setLongClickListener(parentesisCerrarView, R.id.tv_keyboard_parentesis_cerrar);

        //18
        exclamacionInicioView = activity.findViewById(R.id.tv_keyboard_exclamacion_inicio);
        if (keyboardSettings != null) {
            onOpenExclamationVisibilityChanged(keyboardSettings.isExclamacionInicio());
        }
        applyKeyBackground(exclamacionInicioView);
        setClickListener(exclamacionInicioView, R.id.tv_keyboard_exclamacion_inicio);
        setLongClickListener(exclamacionInicioView, R.id.tv_keyboard_exclamacion_inicio);

        //19
        interrogacionInicioView = activity.findViewById(R.id.tv_keyboard_interrogacion_inicio);
        if (keyboardSettings != null) {
            onOpenQuestionVisibilityChanged(keyboardSettings.isInterrogacionInicio());
        }
        applyKeyBackground(interrogacionInicioView);
        setClickListener(interrogacionInicioView, R.id.tv_keyboard_interrogacion_inicio);
        setLongClickListener(interrogacionInicioView, R.id.tv_keyboard_interrogacion_inicio);

        //Lowercase
        lowercaseView = activity.findViewById(R.id.tv_lowercase);
        if (keyboardSettings != null) {
            onLowerCaseVisibilityChanged(keyboardSettings.isLowercase());
        }
        applyKeyBackground(lowercaseView);
        setClickListener(lowercaseView, R.id.tv_lowercase);
        setLongClickListener(lowercaseView, R.id.tv_lowercase);

        //Uppercase
        uppercaseView = activity.findViewById(R.id.tv_uppercase);
        if (keyboardSettings != null) {
            onUpperCaseVisibilityChanged(keyboardSettings.isUppercase());
        }
        applyKeyBackground(uppercaseView);
        setClickListener(uppercaseView, R.id.tv_uppercase);
        setLongClickListener(uppercaseView, R.id.tv_uppercase);

        //Capitalize
        capitalizeView = activity.findViewById(R.id.tv_capitalize);
        if (keyboardSettings != null) {
            onCapitalizeVisibilityChanged(keyboardSettings.isCapitalize());
        }
        applyKeyBackground(capitalizeView);
        setClickListener(capitalizeView, R.id.tv_capitalize);
        setLongClickListener(capitalizeView, R.id.tv_capitalize);
    }

    /**
     * Handle pressed background
     */
    private StateListDrawable createPressedBackground() {

        // Three theme attributes are resolved to colour resources, then to colour ints, so the
        // keys follow the active theme.
        int primaryRes = themeHelper.getThemeAttributeResourceId(R.attr.my_color_primary_attr);
        int primaryDarkRes = themeHelper.getThemeAttributeResourceId(R.attr.my_color_primary_dark_attr);
        int primaryLightRes = themeHelper.getThemeAttributeResourceId(R.attr.my_color_primary_light_attr);

        final int colorPrimary = UiUtils.getColorCompat(context, primaryRes);
        final int colorPrimaryDark = UiUtils.getColorCompat(context, primaryDarkRes);
        final int colorPrimaryLight = UiUtils.getColorCompat(context, primaryLightRes);

        // At rest the gradient runs dark to light from top to bottom; the pressed gradient below
        // reverses that order.
        int[] colors = {colorPrimaryDark, colorPrimary, colorPrimaryLight};

        GradientDrawable gd_default = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Both gradients use the same 100 px corner radius, so only the shading changes on press.
        gd_default.setCornerRadius(100f);

        int[] colors_pressed = {colorPrimaryLight, colorPrimary, colorPrimaryDark};

        GradientDrawable gd_pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors_pressed);
        gd_pressed.setCornerRadius(100f);

        StateListDrawable background = new StateListDrawable();
        // The pressed state comes first, so the default gradient, registered for every other
        // state, only shows at rest.
        background.addState(new int[]{android.R.attr.state_pressed}, gd_pressed);
        background.addState(new int[]{}, gd_default);

        return background;
    }

    /**
     * Set the visibility of the views on the speech container
     */
    @Override
    public void onSmallKeyboardVisibilityChanged(boolean show) {
        // The whole row uses INVISIBLE, which keeps its space in the layout, while single keys use
        // GONE so the remaining keys close the gap.
        if (container != null) {
            if (show) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isContainerVisible() {
        boolean isVisible = false;
        // A null container maps to -1, which matches no case, so the result is false. GONE and
        // INVISIBLE also give false.
        switch (container != null ? container.getVisibility() : -1) {
            case View.VISIBLE:
                isVisible = true;
                break;
            case View.GONE:
            case View.INVISIBLE:
                break;
        }
        return isVisible;
    }

    @Override
    public void onNewLineCheckBoxVisibilityChanged(boolean show) {
        // Every per-key callback below follows this pattern: true sets VISIBLE, false sets GONE,
        // and a key missing from the layout is ignored. A key hidden this way keeps its position
        // and is still added by refreshKeyboard.
        if (saltarLineaCheckBox != null) {
            if (show) {
                saltarLineaCheckBox.setVisibility(View.VISIBLE);
            } else {
                saltarLineaCheckBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPeriodVisibilityChanged(boolean show) {
        if (puntoView != null) {
            if (show) {
                puntoView.setVisibility(View.VISIBLE);
            } else {
                puntoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCommaVisibilityChanged(boolean show) {
        if (comaView != null) {
            if (show) {
                comaView.setVisibility(View.VISIBLE);
            } else {
                comaView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSemicolonVisibilityChanged(boolean show) {
        if (puntoComaView != null) {
            if (show) {
                puntoComaView.setVisibility(View.VISIBLE);
            } else {
                puntoComaView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onColonVisibilityChanged(boolean show) {
        if (dosPuntosView != null) {
            if (show) {
                dosPuntosView.setVisibility(View.VISIBLE);
            } else {
                dosPuntosView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onExclamationVisibilityChanged(boolean show) {
        if (exclamacionView != null) {
            if (show) {
                exclamacionView.setVisibility(View.VISIBLE);
            } else {
                exclamacionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQuestionVisibilityChanged(boolean show) {
        if (interrogacionView != null) {
            if (show) {
                interrogacionView.setVisibility(View.VISIBLE);
            } else {
                interrogacionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDeleteWordVisibilityChanged(boolean show) {
        if(deleteWordView != null){
            if (show) {
                deleteWordView.setVisibility(View.VISIBLE);
            } else {
                deleteWordView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDeleteLastLetterVisibilityChanged(boolean show) {
        if (backspaceView != null){
            if (show) {
                backspaceView.setVisibility(View.VISIBLE);
            } else {
                backspaceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStartNewLineVisibilityChanged(boolean show) {
        if (returnView != null){
            if (show) {
                returnView.setVisibility(View.VISIBLE);
            } else {
                returnView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWhiteSpaceVisibilityChanged(boolean show) {
        if (spaceView != null){
            if (show) {
                spaceView.setVisibility(View.VISIBLE);
            } else {
                spaceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAtSignVisibilityChanged(boolean show) {
        if (arrobaView != null) {
            if (show) {
                arrobaView.setVisibility(View.VISIBLE);
            } else {
                arrobaView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDashVisibilityChanged(boolean show) {
        if (guionView != null) {
            if (show) {
                guionView.setVisibility(View.VISIBLE);
            } else {
                guionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDollarVisibilityChanged(boolean show) {
        if (dolarView != null) {
            if (show) {
                dolarView.setVisibility(View.VISIBLE);
            } else {
                dolarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPercentVisibilityChanged(boolean show) {
        if (porcentajeView != null) {
            if (show) {
                porcentajeView.setVisibility(View.VISIBLE);
            } else {
                porcentajeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOpenParenthesisVisibilityChanged(boolean show) {
        if (parentesisAbrirView != null) {
            if (show) {
                parentesisAbrirView.setVisibility(View.VISIBLE);
            } else {
                parentesisAbrirView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCloseParenthesisVisibilityChanged(boolean show) {
        if (parentesisCerrarView != null) {
            if (show) {
                parentesisCerrarView.setVisibility(View.VISIBLE);
            } else {
                parentesisCerrarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOpenExclamationVisibilityChanged(boolean show) {
        if (exclamacionInicioView != null) {
            if (show) {
                exclamacionInicioView.setVisibility(View.VISIBLE);
            } else {
                exclamacionInicioView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOpenQuestionVisibilityChanged(boolean show) {
        if (interrogacionInicioView != null) {
            if (show) {
                interrogacionInicioView.setVisibility(View.VISIBLE);
            } else {
                interrogacionInicioView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLowerCaseVisibilityChanged(boolean show) {
        if (lowercaseView != null) {
            if (show) {
                lowercaseView.setVisibility(View.VISIBLE);
            } else {
                lowercaseView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUpperCaseVisibilityChanged(boolean show) {
        if (uppercaseView != null) {
            if (show) {
                uppercaseView.setVisibility(View.VISIBLE);
            } else {
                uppercaseView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCapitalizeVisibilityChanged(boolean show) {
        if (capitalizeView != null) {
            // Last of the per-key callbacks. It only changes visibility; the stored order is left
            // untouched.
            if (show) {
                capitalizeView.setVisibility(View.VISIBLE);
            } else {
                capitalizeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshKeyboard() {
        UiUtils.logError(tag, "***reorderViewsFromPreferences***");
        int count = 0;
        if (container != null) {
            // Detaching every child first lets each key be added again at its stored position. A
            // key that still has a parent after this is skipped, because addView throws
            // IllegalStateException for a child that already has one. For example, if two
            // positions name the same key, the second is skipped.
            container.removeAllViews();
            int i;
            // Walks positions 1 to 22, one for each key in findViewByKey. If position 1 holds
            // "COMA" and position 2 holds "PUNTO", the comma key is added first. A position whose
            // key gives no view is logged and skipped, so the keys after it move up one place.
            for (i = 1; i <= 22; i++) {
                View view = null;
                if (keyboardSettings != null) {
                    // ViewSettings returns the key string stored for this position, which
                    // findViewByKey turns into a view.
                    String changedKey = keyboardSettings.getViewInPosition(i);
                    view = findViewByKey(changedKey);
                }
                if (view != null) {
                    if (view.getParent() != null) {
                        UiUtils.logInfo(tag, "!!!!!! REMOVE VIEW " + i);
                    } else {
                        count++;
                        container.addView(view);
                    }
                } else {
                    UiUtils.logInfo(tag, "!!!!!! VIEW  NULL " + i);
                }
            }
        }
    }

    @Override
    public void onOrderSaved(String viewName, int position) {
        /*
        * The user changed the order: swap the saved positions, then reorder the views.
        * */
        if (keyboardSettings != null) {
            // viewName is a key string such as "COMA", the same strings findViewByKey resolves,
            // and position is a slot in the 1 to 22 range walked by refreshKeyboard.
            keyboardSettings.swapViews(viewName, position);
        }
        // The rebuild runs even when the settings are null; it then redraws the order already
        // stored.
        refreshKeyboard();
    }

    @Override
    public void resetPositions() {
        // Only the stored positions are reset here; the container is not rebuilt. The new order
        // appears the next time refreshKeyboard runs.
        if (keyboardSettings != null) {
            keyboardSettings.setDefaultPositions();
        }
    }

    /**
     * Used for memory purposes
     */
    public void release() {
        // After this call, refreshKeyboard and the visibility callbacks do nothing because
        // container is null, and the text methods that check editText return early. The views keep
        // their listeners, and those anonymous listeners still hold this manager.
        container = null;
        editText = null;
        themeHelper = null;
        resources = null;
        context = null;
        activity = null;
    }
}
