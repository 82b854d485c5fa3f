/*
 * Lets the user choose which controls appear on the main screen, through a nine-item multi-choice
 * list. Each tap is saved in AppPreferences and, when the hosting Activity implements
 * UiElementsListener, also reported to it so the screen can update. The starting ticks for four
 * items come from the listener's current state, and the rest come from stored preferences.
 * onAttach captures the listener and onCreate builds settings before onCreateDialog runs
 * fillItems; onDetach drops the listener so no callback reaches a detached Activity.
 */
package com.ca.speechtotext.gral.dialogs.basic;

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

public class UiElementsDialog extends DialogFragment {
    // Attributes:
    private UiElementsListener listener;
    private Resources resources;
    /**
     * Created in onCreate; used both to seed the starting ticks and to save each tap.
     */
    private AppPreferences settings;

    /**
     * Callback UiElementsListener
     */
    public interface UiElementsListener {
        /**
         * The four is...Checked methods give the starting ticks for items 0, 1, 3 and 7; the
         * on...Toggled methods are called after the matching preference has been saved.
         */
        boolean isBarTextChecked();
        boolean isMicTopChecked();
        boolean isMegaphoneChecked();
        boolean isSmallKeyboardChecked();
        void onSmallKeyboardToggled(boolean isChecked);
        void onMicTopToggled(boolean isChecked);
        void onFabMicDownToggled(boolean isChecked);
        void onResultsToggled(boolean isChecked);
        void onBarTextToggled(boolean isChecked);
        void onBarPitchToggled(boolean isChecked);
        void onDeleteAllToggled(boolean isChecked);
        void onCopyTextToggled(boolean isChecked);
        void onMegaphoneToggled(boolean isChecked);
        void onMegaphoneHideToggled(boolean isChecked);
    }

    //CONSTRUCTOR
    private static UiElementsDialog create() {
        UiElementsDialog dialog = new UiElementsDialog();
        Bundle args = new Bundle();
        // The bundle is empty; onCreate reads nothing back from it.
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(AppCompatActivity activity) {
        DialogFragment dialog = create();
        String tag = UiElementsDialog.class.getSimpleName() + "_tag";
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is cast; if it does not implement the interface, the ClassCastException
        // is rethrown with a message naming the interface, so the host must implement it.
        if(context instanceof Activity) {
            try {
                listener = (UiElementsListener)context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " + UiElementsListener.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getActivity() returns null, settings stays null, and applyToggle then ignores every tap.
        Activity activity = getActivity();
        if(activity != null) {
            Context appContext = activity.getApplicationContext();
            // resources is assigned only in this branch, and fillItems reads it for every label.
            resources = getResources();
            settings = new AppPreferences(activity, appContext, resources);
        }
    }

    //EVENTS
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the builder from the Activity
        builder.setTitle(getActivity().getResources().getString(R.string.show_elements_on_ui));

        CharSequence[] items;
        boolean[] selections;

        // Nine entries at positions 0 to 8; these are the positions applyToggle receives as which.
        int size = 9;
        items = new CharSequence[size];
        selections = new boolean[items.length];
        fillItems(items, selections);
        // The builder shows the selections array as the starting ticks and reports each tap with
        // its position and new state.
        builder.setMultiChoiceItems(items, selections, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                applyToggle(which, isChecked);
            }
        });


        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });


        // Create the dialog and return it
        return builder.create();

    }

    /**
     * Saves the new state for the tapped position, then informs the listener if there is one; a
     * position with no matching case is ignored.
     */
    private void applyToggle(int position, boolean newVal) {
        if(settings != null) {
            switch (position) {
                case 0: //Show teclado pequeño
                    settings.setShowMyKeyboard(newVal);
                    // Example: ticking the small keyboard sets the combined keyboard-and-top-mic
                    // flag; unticking it clears that flag only if the top mic is also off.
                    if(newVal) {
                        settings.setShowKeyboardAndMicTop(true);
                    } else {
                        if(!settings.isShowFabMicTop()) {
                            settings.setShowKeyboardAndMicTop(false);
                        }
                    }
                    if(listener != null) {
                        listener.onSmallKeyboardToggled(newVal);
                    }
                    break;
                case 1: //Show mic arriba
                    settings.setShowFabMicTop(newVal);
                    // Mirrors case 0: the combined flag stays true while the small keyboard is
                    // still shown.
                    if(newVal) {
                        settings.setShowKeyboardAndMicTop(true);
                    } else {
                        if(!settings.isShowMyKeyboard()) {
                            settings.setShowKeyboardAndMicTop(false);
                        }
                    }
                    if(listener != null) {
                        listener.onMicTopToggled(newVal);
                    }
                    break;
                case 2: //Show Result
                    settings.setShowSpinnerResults(newVal);
                    if(listener != null) {
                        listener.onResultsToggled(newVal);
                    }
                    break;
                case 3: //Show barTest
                    settings.setShowSeekbarLines(newVal);
                    if(listener != null) {
                        listener.onBarTextToggled(newVal);
                    }
                    break;
                case 4: //Show barPitch
                    settings.setShowSeekbarPitchRate(newVal);
                    if(listener != null) {
                        listener.onBarPitchToggled(newVal);
                    }
                    break;
                case 5: //Show BotonBorrarTodoMicroAbajo
                    settings.setDeleteAllTextVisible(newVal);
                    if(listener != null) {
                        listener.onDeleteAllToggled(newVal);
                    }
                    break;
                case 6: //Show BotonCopyTextMicroAbajo
                    settings.setCopyTextVisible(newVal);
                    if(listener != null) {
                        listener.onCopyTextToggled(newVal);
                    }
                    break;
                case 7: //Show Megaphone's Icon
                    settings.setShowFabMegaphone(newVal);
                    if(listener != null) {
                        listener.onMegaphoneToggled(newVal);
                    }
                    break;
                case 8: //Show Megaphone hide fab mic down
                    // Position 8 stores the bottom mic flag and reports through
                    // onMegaphoneHideToggled, which matches its label warning that the megaphone
                    // will be hidden.
                    settings.setShowFabMicBottom(newVal);
                    if(listener != null) {
                        listener.onMegaphoneHideToggled(newVal);
                    }
                    break;
                case 9: //Show fab mic down
                    settings.setShowFabMicBottom(newVal);
                    if(listener != null) {
                        listener.onFabMicDownToggled(newVal);
                    }
                    break;
            }
        }
    }

    /**
     * Fills labels and starting ticks into arrays that must hold at least nine entries. With
     * neither a listener nor settings, items 0, 1, 2, 5, 6 and 7 start ticked and items 3, 4 and 8
     * start unticked.
     */
    private void fillItems(CharSequence[] items, boolean[] selections) {
        items[0] = resources.getString(R.string.small_keyboard) + " " + resources.getString(R.string.symbols_small_keyboard);
        if(listener != null) {
            selections[0] = listener.isSmallKeyboardChecked();
        } else {
            selections[0] = (settings == null || settings.isShowMyKeyboard()) ? true : false;
        }
        items[1] = resources.getString(R.string.fab_mic_top_title);
        if(listener != null) {
            selections[1] = listener.isMicTopChecked();
        } else {
            selections[1] = (settings == null || settings.isShowFabMicTop()) ? true : false;
        }
        items[2] = resources.getString(R.string.results_voice_to_text);
        selections[2] = (settings == null || settings.isShowSpinnerResults()) ? true : false;
        items[3] = resources.getString(R.string.bar_text);
        if(listener != null) {
            selections[3] = listener.isBarTextChecked();
        } else {
            selections[3] = settings != null && settings.isSeekbarLines();
        }
        items[4] = resources.getString(R.string.bars_pitch_rate);
        selections[4] = settings != null && settings.isSeekbarPitchRate();
        items[5] = resources.getString(R.string.button) + " " + resources.getString(R.string.delete_all_text) + " (X)";
        selections[5] = (settings == null || settings.isDeleteAllTextVisible()) ? true : false;
        items[6] = resources.getString(R.string.button) + " " + resources.getString(R.string.copy_text);
        selections[6] = (settings == null || settings.isCopyTextVisible()) ? true : false;
        items[7] = resources.getString(R.string.button_megaphone);
        if(listener != null) {
            selections[7] = listener.isMegaphoneChecked();
        } else {
            selections[7] = (settings == null || settings.isShowFabMegaphone()) ? true : false;
        }
        items[8] = resources.getString(R.string.fab_mic_down_title) + "\n" + resources.getString(R.string.will_hide_megaphone);
        // Parsed as (settings != null && isShowFabMicBottom()) ? true : false, so this item is
        // ticked only when settings exist.
        selections[8] = settings != null && settings.isShowFabMicBottom() ? true : false;
    }

    /**
     * Clearing the listener stops applyToggle and fillItems from calling into the Activity once
     * the fragment is detached.
     */
    @Override
    public void onDetach() {
        //Limpiar la referencia al listener
        this.listener = null;

        super.onDetach();
    }
}
