/*
 * Base screen for the speech and text-to-voice activities. It binds a text box with delete and
 * copy buttons, a lines bar, pitch and speech-rate bars and a floating megaphone button. It then
 * switches them among a normal, an edit and a plus layout from stored preferences. In onCreate,
 * the views must be bound before the SpeechInputController and KeyboardViewManager are built,
 * because both receive the editText field as it stands at that moment. Callbacks from the keyboard
 * options and order dialogs land here and are either applied to views directly or passed on to the
 * keyboard manager. The megaphone button is shared by playback and voice input, and megaphoneAsMic
 * decides which one a click serves, while subclasses supply navigation, saving and finishing
 * through the abstract methods.
 */
package com.ca.speechtotext.gral.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recognition.SpeechInputController;
import com.ca.speechtotext.gral.control.text.KeyboardOptionsDialog;
import com.ca.speechtotext.gral.control.text.KeyboardOrderDialog;
import com.ca.speechtotext.gral.control.text.KeyboardViewManager;
import com.ca.speechtotext.gral.dialog.VersionDialog;
import com.ca.speechtotext.gral.dialog2.CheckDialogFragment;
import com.ca.speechtotext.gral.dialog2.PlusDialogFragment;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.NetworkUtils;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.epub.EpubActivity;
import com.ca.speechtotext.vttv.html.HtmlActivity;
import com.ca.speechtotext.vttv.pdf.PdfActivity;
import com.ca.speechtotext.vttv.ui.GrabadoraActivity;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

import java.io.File;

public abstract class VttvUiActivity extends DrawerActivity implements KeyboardOrderDialog.OrderListener,
        KeyboardOptionsDialog.OptionsListener, SpeechInputController.VoiceInputCallback,
        CheckDialogFragment.BigSizeDialogListener {

    /**
     * The main text box, looked up by id in bindTextBoxButtons. It stays null when the layout
     * lacks that id, so most uses here check for null first.
     */
    protected EditText editText;

    /**
     * The text box's own key listener, captured once at bind time. setEditTextEditable puts it
     * back after read-only mode has replaced it with null.
     */
    private KeyListener editTextKeyListener;
    private LinearLayout linesStaffContainer;
    private Button deleteButton;
    private Button copyButton;
    /**
     * Container around the delete and copy buttons. It is switched as a whole by
     * setDeleteLayoutVisible, separately from each button's own visibility.
     */
    private LinearLayout deleteButtonLayout;
    /**
     * Floating button shared by playback and voice input. Its visibility is what
     * isMegaphoneChecked reports. Its icon and tint are set either by setMegaphonePlay and
     * setMegaphonePause or by the voice panel when it acts as mic.
     */
    private FloatingActionButton megaphoneButton;

    /**
     * Bar for moving through lines. Its max comes from setLinesMax, and its position from
     * showLineText.
     */
    private SeekBar linesSeekBar;
    private TextView linesIndicator;
    /**
     * Shows the current step as a plus-minus label set by showLinesStep.
     */
    private TextView linesNextButton;

    /**
     * The pitch and speech-rate bars each sit in a container that setSeekBarStaffVisible shows or
     * hides together.
     */
    private LinearLayout pitchStaffContainer;
    private LinearLayout speechRateStaffContainer;
    private SeekBar pitchSeekBar;
    private SeekBar speechRateSeekBar;
    private TextView pitchIndicator;
    private TextView speechRateIndicator;
    /**
     * Built in onCreate with the current editText. The activity lifecycle, activity results and
     * mic callbacks are forwarded to it.
     */
    protected SpeechInputController voicePanel;
    /**
     * Built in onCreate after the voice panel. It receives the keyboard option and order
     * callbacks; before it exists those callbacks do nothing.
     */
    private KeyboardViewManager keyboardManager;

    /**
     * Read-only mode removes the key listener rather than disabling the view, so typing stops
     * while the view itself stays enabled. Passing true restores the listener saved at bind time,
     * which is null if the box was absent then.
     */
    private void setEditTextEditable(boolean isAllow) {
        UiUtils.logError(logTag, "allowUseEditText isAllow " + isAllow);

        if (editText != null) {
            if (isAllow) {
                editText.setKeyListener(editTextKeyListener);
            } else {
                editText.setKeyListener(null);
            }
        }
    }

    /**
     * GONE releases the layout space, unlike INVISIBLE. Nothing happens when the container was not
     * found.
     */
    protected void setDeleteLayoutVisible(boolean isVisible) {
        if (deleteButtonLayout != null) {
            if (isVisible) {
                deleteButtonLayout.setVisibility(View.VISIBLE);
            } else {
                deleteButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setLinesVisible(boolean isVisible) {
        if (linesStaffContainer != null) {
            if (isVisible) {
                linesStaffContainer.setVisibility(View.VISIBLE);
            } else {
                linesStaffContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Margins are rearranged before showing and after hiding. Whichever of delete and copy is
     * visible then sits in the top slot at 16dp, and the other one at 59dp below it.
     */
    private void setDeleteButtonVisible(boolean isVisible) {
        if (deleteButton != null) {
            if (isVisible) {
                arrangeButtonsDeleteFirst();
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                arrangeButtonsCopyFirst();
            }
        }
    }

    /**
     * Showing copy puts copy in the top slot only when delete is GONE; a visible or missing delete
     * button takes the delete-first branch. Hiding copy leaves the margins alone, so delete keeps
     * whatever slot it had.
     */
    private void setCopyButtonVisible(boolean isVisible) {
        if (copyButton != null) {
            if (isVisible) {
                if (deleteButton != null && deleteButton.getVisibility() == View.GONE) {
                    arrangeButtonsCopyFirst();
                } else {
                    arrangeButtonsDeleteFirst();
                }
                copyButton.setVisibility(View.VISIBLE);
            } else {
                copyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from the options dialog. It only changes the view; the dialog or the info dialog
     * below is responsible for the stored pref.
     */
    @Override
    public void onDeleteAllToggled(boolean isChecked) {
        setDeleteButtonVisible(isChecked);
    }

    @Override
    public void onCopyTextToggled(boolean isChecked) {
        setCopyButtonVisible(isChecked);
    }

    /**
     * Shows or hides the voice panel's result spinner. Nothing happens before the panel exists.
     */
    @Override
    public void onResultsToggled(boolean isChecked) {
        if (voicePanel != null) {
            voicePanel.setSpinnerVisible(isChecked);
        }
    }

    /**
     * The voice panel's keyboard row follows the stored keyboard-and-mic-top pref, not isChecked.
     * Only the keyboard manager receives the new value, and a null prefs hides the row.
     */
    @Override
    public void onSmallKeyboardToggled(boolean isChecked) {
        if (voicePanel != null) {
            voicePanel.setKeyboardVisible(prefs != null && prefs.isShowKeyboardAndMicTop());
        }
        if (keyboardManager != null) {
            keyboardManager.onSmallKeyboardVisibilityChanged(isChecked);
        }
    }

    /**
     * Reports true while no keyboard manager exists, so the dialog sees the option as on before
     * onCreate has built it.
     */
    @Override
    public boolean isSmallKeyboardChecked() {
        return keyboardManager == null || keyboardManager.isContainerVisible();
    }

    /**
     * As in onSmallKeyboardToggled, the keyboard row is driven by the pref. The mic itself follows
     * isChecked.
     */
    @Override
    public void onMicTopToggled(boolean isChecked) {
        if (voicePanel != null) {
            voicePanel.setKeyboardVisible(prefs != null && prefs.isShowKeyboardAndMicTop());
            voicePanel.setMicVisible(isChecked);
        }
    }

    @Override
    public boolean isMegaphoneChecked() {
        // Only VISIBLE counts as checked. INVISIBLE, GONE and a missing button, mapped to -1 which
        // matches no visibility constant, all give false.
        switch (megaphoneButton != null ? megaphoneButton.getVisibility() : -1) {
            case View.VISIBLE:
                return true;
        }
        return false;
    }

    @Override
    public void onBarTextToggled(boolean isChecked) {
        setLinesVisible(isChecked);
    }

    @Override
    public void onBarPitchToggled(boolean isChecked) {
        setSeekBarStaffVisible(isChecked);
    }

    @Override
    public boolean isBarTextChecked() {
        // Same rule as isMegaphoneChecked: only a found container that is VISIBLE reports true.
        switch (linesStaffContainer != null ? linesStaffContainer.getVisibility() : -1) {
            case View.VISIBLE:
                return true;
        }
        return false;
    }

    @Override
    public boolean isMicTopChecked() {
        // A missing voice panel reports true, like the other checks that default to on before
        // onCreate builds their objects.
        return voicePanel == null || voicePanel.isMicVisible();
    }

    @Override
    public void onFabMicDownToggled(boolean isChecked) {
        setMegaphoneAsMic(isChecked);
    }

    /**
     * Disabling does not always hide the button. hideMegaphoneIfNeeded keeps it shown while it
     * acts as mic.
     */
    @Override
    public void onMegaphoneToggled(boolean enabled) {
        if (enabled) {
            showMegaphone();
        } else {
            hideMegaphoneIfNeeded();
        }
    }

    @Override
    public void onMegaphoneHideToggled(boolean enabled) {

        // megaphoneAsMic is reloaded from prefs before the button state is decided.
        if (prefs != null) {
            megaphoneAsMic = prefs.isShowFabMicBottom();
        }
        if (enabled) {
            if (prefs != null) {
                prefs.setShowFabMegaphone(true);
            }
            // Enabling writes the pref before showing, so the next setUiNormal, which reads
            // isShowFabMegaphone, keeps the button.
            showMegaphone();
            onPlaybackStarted();
        } else {

            // Disabling does not clear the stored pref, so the button stays shown while that pref
            // is still on.
            if (prefs != null && prefs.isShowFabMegaphone()) {
                showMegaphone();

            } else {
                hideMegaphoneIfNeeded();
            }

            // Both branches end by resetting the icon for the megaphoneAsMic value that was just
            // reloaded.
            onPlaybackStarted();
        }
    }

    /**
     * Shared exit route for back and for save-and-exit. The subclass decides in finishActivity how
     * the screen ends.
     */
    private void exitScreen() {
        finishActivity();
    }

    /**
     * Looks up the text box and its two buttons by id and wires their clicks. It must run before
     * addEditTextWatcher and before the voice panel and keyboard manager are built, since those
     * read editText. A tap hides the soft keyboard first. A long press opens an info dialog and
     * returns true, which consumes the event so no tap follows.
     */
    private void bindTextBoxButtons() {
        deleteButtonLayout = activity.findViewById(R.id.linear_inc_edit_text_btn_delete);

        editText = activity.findViewById(R.id.et_main_vttv);
        if (editText != null) {
            // The listener is saved before anything can switch the box to read-only; saving it
            // later would capture null.
            editTextKeyListener = editText.getKeyListener();
        }

        deleteButton = activity.findViewById(R.id.btn_delete_in_edit_text_main_vttv);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    onDeleteClicked();
                }
            });

            deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteButtonInfo();
                    return true;
                }
            });
        }


        copyButton = activity.findViewById(R.id.btn_copy_in_edit_text_main_vttv);
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    copyText();
                }
            });

            copyButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyButtonInfo();
                    return true;
                }
            });
        }
    }

    /**
     * Info dialog with three actions: close, restore the last text saved by deleteText, or hide
     * the button and store that choice. The title adds a literal "(X)" after the localized name.
     */
    private void showDeleteButtonInfo() {
        // builder of the support library's alert dialog
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);

        alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_cancel_delete));

        alert.setTitle(resources.getString(R.string.delete_all_text) + " " + "(X)");
        alert.setMessage(resources.getString(R.string.delete_all_text_explanation) + "\n\n" +
                resources.getString(R.string.hide_button_explanation) + " " +
                resources.getString(R.string.show_elements_on_ui));

        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setNeutralButton(R.string.recover_last_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (prefs != null) {
                    String textLast = prefs.getLastTextDeleted();
                    // A missing or empty saved text only shows a toast. A saved text replaces the
                    // whole box content rather than being inserted, and a null prefs makes the
                    // button do nothing.
                    if (!TextHelper.isEmpty(textLast)) {
                        if (editText != null) {
                            editText.setText(textLast);
                        }
                    } else {
                        UiUtils.showToast(activity, R.string.is_empty);
                    }
                }
            }
        });

        alert.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (prefs != null) {
                    // The pref is written before the view changes, so the hidden state survives
                    // the next setUiNormal or setUiEdit, which read it back.
                    prefs.setDeleteAllTextVisible(false);
                }

                onDeleteAllToggled(false);
            }
        });

        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Same layout as the delete info dialog but without a restore action, since copying changes no
     * text.
     */
    private void showCopyButtonInfo() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);

        alert.setIcon(R.drawable.ic_content_copy_black_24dp);

        alert.setTitle(resources.getString(R.string.copy_text));
        alert.setMessage(
                resources.getString(R.string.copy_text_explanation) + "\n\n" +
                resources.getString(R.string.hide_button_explanation) + " " +
                resources.getString(R.string.show_elements_on_ui));

        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (prefs != null) {
                    // Stored first for the same reason as the delete button's hide action.
                    prefs.setCopyTextVisible(false);
                }

                onCopyTextToggled(false);
            }
        });

        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Only onTextChanged is forwarded, to the subclass hook. It fires for every edit, including
     * setText from clearText, deleteText, setEditText and the restore action.
     */
    protected void addEditTextWatcher() {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onTextChangedHook();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Two stacked slots at 16dp and 59dp from the top. With 35dp buttons this leaves an 8dp gap:
     * 16 + 35 = 51, and 59 - 51 = 8.
     */
    private void arrangeButtonsDeleteFirst() {
        setButtonMargins(deleteButton, 0, 16, 8, 0);
        setButtonMargins(copyButton, 0, 59, 8, 0);
    }

    private void arrangeButtonsCopyFirst() {
        setButtonMargins(deleteButton, 0, 59, 8, 0);
        setButtonMargins(copyButton, 0, 16, 8, 0);
    }

    /**
     * Builds new 35dp square FrameLayout params on each call and converts every dp value with the
     * screen density. For example, at density 2.0, 35dp becomes 70px and a 59dp top margin 118px;
     * the int cast drops fractions. The button is pinned to the END edge.
     */
    private void setButtonMargins(Button btn, int left, int top, int right, int bottom) {

        final int sizeInDps = 35;
        int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDps, resources.getDisplayMetrics());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeInPx, sizeInPx);

        int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, resources.getDisplayMetrics());
        int topPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, resources.getDisplayMetrics());
        int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, resources.getDisplayMetrics());
        int bottomPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, resources.getDisplayMetrics());

        if (params != null) {
            params.setMargins(leftPx, topPx, rightPx, bottomPx);
            params.gravity = Gravity.END;
            if (btn != null) {
                btn.setLayoutParams(params);
            }
        }
    }

    /**
     * Posted to the UI thread so callers on any thread can use it. A failure is only logged.
     */
    protected void clearEditFocus() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {

                        try {
                            editText.clearFocus();
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, e " + e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setAdjustResize(String resizePanelPref, String scrollPref) {
        UiUtils.logInfo(logTag, "setWindowAdjustResizeOrPan " + resizePanelPref);

        Window window = getWindow();
        // When the window, the pref or resources is null, the soft input mode is left as it was.
        if (window != null && resizePanelPref != null && resources != null) {

            // The explicit RESIZE or PANEL values win. Otherwise SCROLL_TOTAL in scrollPref
            // resizes, and anything else pans.
            if (resizePanelPref.equals(resources.getString(R.string.RESIZE))) {
                UiUtils.logInfo(logTag, "RESIZE");
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else if (resizePanelPref.equals(resources.getString(R.string.PANEL))) {
                UiUtils.logInfo(logTag, "PANEL");
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else if (scrollPref != null && resources != null
                    && scrollPref.equals(resources.getString(R.string.SCROLL_TOTAL))) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                UiUtils.logInfo(logTag, "DEFAULT SCROLL_TOTAL RESIZE");
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                UiUtils.logInfo(logTag, "DEFAULT SCROLL_PARTIAL PAN");
            }
        }


    }

    /**
     * An empty box gets a toast and no dialog. A box with text asks first only when the
     * alert-before-delete pref is on. A null prefs does nothing at all, even with text present.
     */
    private void onDeleteClicked() {
        if (editText != null && prefs != null) {
            if (editText.getText().length() > 0) {

                if (prefs.isAlertBeforeDeleteAllText()) {
                    confirmDeleteAll();
                } else {
                    deleteText();
                }

            } else {
                UiUtils.showToast(activity, R.string.text_box_is_empty);
            }
        }
    }

    /**
     * The removed text is saved to prefs before clearing and overwrites the previous saved copy.
     * Only the latest deletion can be restored from the info dialog.
     */
    private void deleteText() {
        if (editText != null && prefs != null) {
            String text = editText.getText().toString();
            prefs.setLastTextDeleted(text);
            editText.setText("");
        }
    }

    /**
     * Confirmation for deleting everything. Delete sits on the neutral button and there is no
     * positive button.
     */
    private void confirmDeleteAll() {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);

        alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_cancel_delete));

        alert.setTitle(resources.getString(R.string.delete_all_text) + "?");

        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteText();
            }
        });

        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Empty hook run by onStart after the superclass.
     */
    protected void onStartHook() {
    }

    /**
     * Returns null when the box is absent or getText throws; the error is only logged.
     */
    protected Editable getEditable() {
        Editable editable = null;

        if (editText != null) {
            try {
                editable = editText.getText();
            } catch (Throwable t) {
                UiUtils.logError(logTag, "Error, e " + t);
            }

        }

        return editable;
    }

    /**
     * Wires the lines bar. Start, previous and next go to the abstract subclass handlers, and the
     * close label stores the hidden state before hiding the bar.
     */
    private void bindLinesViews() {
        linesStaffContainer = activity.findViewById(R.id.lines_staff_container);

        linesIndicator = activity.findViewById(R.id.tv_lines_chivato);

        TextView linesStartButton = activity.findViewById(R.id.tv_lines_start);
        if (linesStartButton != null) {
            linesStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLinesStartClicked();
                }
            });
        }

        TextView prevButton = activity.findViewById(R.id.tv_lines_before);
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLinesBeforeClicked();
                }
            });
        }

        linesNextButton = activity.findViewById(R.id.tv_lines_next);
        if (linesNextButton != null) {
            linesNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLinesNextClicked();
                }
            });
        }

        linesSeekBar = activity.findViewById(R.id.seekbar_lines);

        if (linesSeekBar != null) {

            // Progress is not acted on while dragging. The subclass gets only the final position
            // in onLinesSeekStopped.
            linesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Each step has its own try, so a failure hiding the keyboard still lets
                    // onSeekTrackingStarted run.
                    try {
                        UiUtils.hideKeyboard(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        onSeekTrackingStarted();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    onLinesSeekStopped(seekBar);
                }
            });
        }

        TextView closeLines = activity.findViewById(R.id.tv_close_lines);
        if (closeLines != null) {
            closeLines.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (prefs != null) {
                        // Storing false keeps the bar hidden in later UI switches that read
                        // isSeekbarLines, unless the staff-lines pref forces it on.
                        prefs.setShowSeekbarLines(false);
                    }

                    setLinesVisible(false);
                }
            });
        }
    }

    /**
     * Reads the stored step and shows it on the next button. For example, a stored 3 shows as ±3.
     */
    private void refreshLinesText() {
        int positionIncreaseLines = AppPreferences2.getPositionIncreaseLines(context);

        showLinesStep(String.valueOf(positionIncreaseLines));
    }

    /**
     * Subclass handlers for the start, previous and next labels of the lines bar.
     */
    protected abstract void onLinesStartClicked();

    protected abstract void onLinesBeforeClicked();

    protected abstract void onLinesNextClicked();

    /**
     * Initial visibility comes from the inherited megaphoneVisible flag. Hiding still goes through
     * hideMegaphoneIfNeeded, so a megaphone used as mic stays shown.
     */
    private void bindMegaphoneButton() {
        megaphoneButton = activity.findViewById(R.id.fab_megaphone_bottom);

        if (megaphoneButton != null) {
            megaphoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMegaphoneClick();
                }
            });
        }

        if (megaphoneVisible) {
            showMegaphone();
        } else {
            hideMegaphoneIfNeeded();
        }
    }

    /**
     * Compares the simple class name of the running activity with four screen classes, so a
     * subclass with a different name does not match. activity is dereferenced without a check.
     */
    private boolean isSpecialActivity() {
        boolean isSpecialActivity = false;
        String localClassName = activity.getClass().getSimpleName();
        if (localClassName.equals(PlusActivity.class.getSimpleName()) ||
                localClassName.equals(PdfActivity.class.getSimpleName()) ||
                localClassName.equals(HtmlActivity.class.getSimpleName()) ||
                localClassName.equals(EpubActivity.class.getSimpleName())) {
            isSpecialActivity = true;
        }
        return isSpecialActivity;
    }

    /**
     * Wires the pitch and speech-rate bars the same way as the lines bar. Drags only hide the
     * keyboard and notify at start, and the final value goes to the subclass on release.
     */
    private void bindSeekBars() {
        pitchStaffContainer = activity.findViewById(R.id.ll_seek_bar_pitch_staff);

        pitchIndicator = activity.findViewById(R.id.tv_pitch_chivato);
        pitchSeekBar = activity.findViewById(R.id.seekbar_pitch);

        if (pitchSeekBar != null) {
            // Five pitch positions, 0 to 4. showPitch labels them 1-based, so progress 2 reads
            // 3/5.
            pitchSeekBar.setMax(4);
            pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    try {
                        UiUtils.hideKeyboard(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        onSeekTrackingStarted();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    onPitchSeekStopped(seekBar);
                }
            });
        }

        speechRateStaffContainer = activity.findViewById(R.id.ll_seek_bar_speech_rate_staff);

        speechRateIndicator = activity.findViewById(R.id.tv_speech_rate_chivato);
        speechRateSeekBar = activity.findViewById(R.id.seekbar_speech_rate);

        if (speechRateSeekBar != null) {
            // Nine speech-rate positions, 0 to 8. For example, progress 8 reads 9/9 in
            // showSpeechRate.
            speechRateSeekBar.setMax(8);
            speechRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    try {
                        UiUtils.hideKeyboard(activity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        onSeekTrackingStarted();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    onSpeechRateSeekStopped(seekBar);
                }
            });
        }
    }

    /**
     * Runs at the touch start of any of the three bars, after the soft keyboard is hidden.
     */
    protected abstract void onSeekTrackingStarted();

    /**
     * Each stop handler receives the bar, so the subclass reads the final progress from it.
     */
    protected abstract void onPitchSeekStopped(SeekBar seekBar);

    protected abstract void onSpeechRateSeekStopped(SeekBar seekBar);

    protected abstract void onLinesSeekStopped(SeekBar seekBar);

    /**
     * Reached through exitScreen, from back without a dialog and from save-and-exit.
     */
    protected abstract void finishActivity();

    /**
     * Moves the bars to the stored indices without touching the indicator texts. The listeners
     * ignore onProgressChanged, so this starts no subclass work.
     */
    private void syncSeekBarProgress() {
        if (pitchSeekBar != null) {
            int pitchIndex = AppPreferences2.getPitchIndex(context);
            pitchSeekBar.setProgress(pitchIndex);
        }

        if (speechRateSeekBar != null) {
            int speechRateIndex = AppPreferences2.getSpeechRateIndex(context);
            speechRateSeekBar.setProgress(speechRateIndex);
        }
    }

    /**
     * Only changes visibility; the icon is set by the play, pause or mic methods.
     */
    protected void showMegaphone() {
        if (megaphoneButton != null) {
            megaphoneButton.setVisibility(View.VISIBLE);
        }
    }

    protected void hideMegaphoneIfNeeded() {
        // While megaphoneAsMic is set, the button is never hidden. INVISIBLE keeps its layout space,
        // unlike GONE.
        if (megaphoneAsMic) {
            showMegaphone();

        } else if (megaphoneButton != null) {
            megaphoneButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The subclass's megaphone action, used on the special screens and whenever the megaphone is
     * not acting as mic.
     */
    protected abstract void onMegaphoneClicked();

    /**
     * The listed special activities always take the subclass action. Other screens toggle voice
     * listening only while megaphoneAsMic is set.
     */
    protected void handleMegaphoneClick() {
        if (isSpecialActivity()) {
            onMegaphoneClicked();
        } else {
            if (megaphoneAsMic) {
                if (voicePanel != null) {
                    voicePanel.toggleListening();
                }
            } else {
                onMegaphoneClicked();
            }
        }
    }

    /**
     * Recognizer callbacks only repaint the megaphone while it acts as mic; otherwise the playback
     * icon is left alone.
     */
    @Override
    public void onMicActivated() {
        if (megaphoneAsMic) {
            if (voicePanel != null) {
                voicePanel.showMicActive(megaphoneButton);
            }
        }
    }

    @Override
    public void onMicDeactivated() {
        if (megaphoneAsMic) {
            if (voicePanel != null) {
                voicePanel.showMicInactive(megaphoneButton);
            }
        }
    }

    /**
     * Pause icon on the accent tint, while setMegaphonePlay uses the megaphone icon on the primary
     * tint. The tint is applied even when the drawable cannot be loaded.
     */
    protected void setMegaphonePause() {
        if (megaphoneButton != null) {
            Drawable drawable = UiUtils.getDrawableCompat(context, android.R.drawable.ic_media_pause);
            if (drawable != null) {
                megaphoneButton.setImageDrawable(drawable);
            }
            int color = UiUtils.getColorCompat(context, themeHelper.getThemeAttributeResourceId(R.attr.my_color_accent_attr));
            megaphoneButton.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    protected void setMegaphonePlay() {
        if (megaphoneButton != null) {
            Drawable drawable = UiUtils.getDrawableCompat(context, R.drawable.ic_megaphone);
            if (drawable != null) {
                megaphoneButton.setImageDrawable(drawable);
            }
            int color = UiUtils.getColorCompat(context, themeHelper.getThemeAttributeResourceId(R.attr.my_color_primary_attr));
            megaphoneButton.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Stores the caller's simple class name in prefs and also passes it to the recorder screen,
     * then finishes this screen.
     */
    private void openRecorder() {
        if (prefs != null) {
            prefs.setClassFrom(activity.getClass().getSimpleName());
        }
        GrabadoraActivity.start(activity, activity.getClass().getSimpleName());
        finish();
    }

    /**
     * Asks first only when the alert-exit pref is on and the box holds text. Otherwise the
     * recognizer is released through prepareNavigation before leaving.
     */
    @Override
    protected void openGrabadora() {
        if (prefs != null && prefs.isAlertExit() && !TextHelper.isEmpty(getEditText())) {
            confirmOpenRecorder();
        } else {
            prepareNavigation();
            openRecorder();
            finish();
        }
    }

    /**
     * Close keeps the screen. Exit finishes directly, skipping both saving and finishActivity.
     * Save and exit saves first and then leaves through exitScreen.
     */
    private void confirmExitWithText() {

        if (this.activity != null) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this.activity);

            if (themeHelper != null) {
                alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_exit_app));
            }

            alert.setTitle(R.string.exit);
            alert.setMessage(R.string.there_is_text_written);

            alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alert.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            alert.setPositiveButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The text is saved before leaving. exitScreen ends in finishActivity.
                    saveBeforeLeaving();

                    dialog.dismiss();
                    exitScreen();
                }
            });

            android.support.v7.app.AlertDialog dialog = alert.create();
            dialog.show();
        }

    }

    /**
     * Same dialog shape as confirmExitWithText, but both leaving buttons open the recorder, and
     * the positive one saves first.
     */
    private void confirmOpenRecorder() {

        if (this.activity != null) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this.activity);

            if (themeHelper != null) {
                alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_exit_app));
            }

            alert.setTitle(R.string.exit);
            alert.setMessage(R.string.there_is_text_written);

            alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alert.setNeutralButton(R.string.recorder, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openRecorder();

                    dialog.dismiss();
                    finish();
                }
            });

            // The positive label is built from three localized strings joined by single spaces.
            String saveAndRecorder = resources.getString(R.string.save) + " " +
                    resources.getString(R.string.and_) + " " +
                    resources.getString(R.string.recorder);
            alert.setPositiveButton(saveAndRecorder, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    saveBeforeLeaving();

                    openRecorder();

                    dialog.dismiss();
                    finish();
                }
            });

            android.support.v7.app.AlertDialog dialog = alert.create();
            dialog.show();
        }

    }

    /**
     * Both leaving buttons release the recognizer and open preferences, and the positive one saves
     * first. This screen is not finished here.
     */
    private void confirmOpenPreferences() {

        if (this.activity != null) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this.activity);

            if (themeHelper != null) {
                alert.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_exit_app));
            }

            alert.setTitle(R.string.exit);
            alert.setMessage(R.string.there_is_text_written);

            alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alert.setNeutralButton(R.string.preferences_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    prepareNavigation();
                    openPrefs();

                    dialog.dismiss();
                }
            });

            String saveAndPrefs = resources.getString(R.string.save) + " " +
                    resources.getString(R.string.and_) + " " +
                    resources.getString(R.string.preferences_app);
            alert.setPositiveButton(saveAndPrefs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    saveBeforeLeaving();

                    prepareNavigation();
                    openPrefs();

                    dialog.dismiss();
                }
            });

            android.support.v7.app.AlertDialog dialog = alert.create();
            dialog.show();
        }

    }

    /**
     * Runs before any navigation on the save buttons of the three confirmation dialogs.
     */
    protected abstract void saveBeforeLeaving();

    @Override
    protected boolean isBackEnabled() {
        // Being false, setUiNormal unlocks the drawer instead of locking it, unless a subclass
        // overrides this.
        return false;
    }

    /**
     * The scroll pref picks the layout. SCROLL_TOTAL gives the scrolling layout; anything else,
     * including a null pref or null prefs, gives the default. setAdjustResize compares the same
     * value to choose resize over pan.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.activity_main;
        if (prefs != null) {
            String scrollWindow = prefs.getScrollPref();
            if (scrollWindow != null && resources != null
                    && scrollWindow.equals(resources.getString(R.string.SCROLL_TOTAL))) {
                UiUtils.logInfo(logTag, "SCROLL_TOTAL " + scrollWindow);
                layoutRes = R.layout.activity_main_scroll;
            } else {
                UiUtils.logInfo(logTag, "SCROLL_PARTIAL " + scrollWindow);
            }
        }
        return layoutRes;
    }

    @Override
    public void onSmallKeyboardVisibilityChanged(boolean isVisible) {
        // Keyboard manager notices take the same path as the options dialog toggle.
        onSmallKeyboardToggled(isVisible);
    }

    @Override
    public void onNewLineCheckBoxVisibilityChanged(boolean isChecked) {
        if (keyboardManager != null) {
            keyboardManager.onNewLineCheckBoxVisibilityChanged(isChecked);
        }
    }

    protected abstract void onTextChangedHook();

    /**
     * Stops and releases the recognizer before the screen is left, on every path that calls it.
     */
    @Override
    protected void prepareNavigation() {
        if (voicePanel != null) {
            voicePanel.stopAndReleaseRecognizer();
        }
    }

    /**
     * Same rule as openGrabadora: confirm only when the alert-exit pref is on and the box holds
     * text.
     */
    @Override
    protected void onPreferencesSelected() {

        boolean hasConfirm = false;
        if (prefs != null) {
            hasConfirm = prefs.isAlertExit();
        }

        if (hasConfirm && !TextHelper.isEmpty(getEditText())) {
            confirmOpenPreferences();

        } else {
            prepareNavigation();
            openPrefs();
        }
    }

    /**
     * While a finger is on the text box, the outer ScrollView is told not to intercept, so drags
     * reach the text box. ACTION_UP hands interception back. Returning false leaves the event to
     * the EditText's normal handling, and any touch also clears the hint.
     */
    protected void setupTouchListener() {
        if (editText != null) {

            final ScrollView scrollview = ((ScrollView) findViewById(R.id.scroll_view_old));

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    editText.setHint("");
                    if (scrollview != null) {
                        scrollview.requestDisallowInterceptTouchEvent(true);
                    }

                    final int action = event.getAction();

                    // ACTION_MASK strips the pointer index bits, so multi-touch actions compare
                    // correctly.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            if (scrollview != null) {
                                scrollview.requestDisallowInterceptTouchEvent(false);
                            }
                            break;

                        default:
                            break;

                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears without saving to the last-deleted pref, unlike deleteText. It still fires the text
     * watcher.
     */
    protected void clearText() {
        if (editText != null) {

            try {
                editText.setText("");
            } catch (Throwable t) {
                UiUtils.logError(logTag, "Error, e " + t);
            }
        }
    }

    /**
     * isTextEmpty shows its own toast for null or empty text, so an empty box gives that message
     * and no clip. The clip label is "copied from " followed by the app name.
     */
    @Override
    protected void copyText() {
        String text = getEditText();
        if (!isTextEmpty(text)) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("copied from "
                            + resources.getString(R.string.app_name), text));
            UiUtils.showToast(activity, R.string.copied);
        }
    }

    @Override
    protected void openKeyboard() {

        // The drawer is closed and the box focused before toggling, so the soft keyboard opens for
        // the text box.
        closeDrawerIfOpen();

        if (editText != null) {
            editText.requestFocus();
        }
        UiUtils.toggleKeyboard(activity);
    }

    /**
     * Returns null when the box or its Editable is missing, or when reading throws.
     */
    protected String getEditText() {
        String ret = null;
        if (editText != null && getEditable() != null) {

            try {
                ret = getEditable().toString();
            } catch (Throwable t) {
                UiUtils.logError(logTag, "Error, e " + t);
            }
        }
        return ret;
    }

    /**
     * Edit mode locks the drawer, shows the edit menu and the voice panel's keyboard row, and
     * hides the pitch and rate staff. The megaphone remains only when it acts as mic.
     */
    public void setUiEdit() {
        UiUtils.logInfo(logTag, "setUiEdit");

        setTitleRes(R.string.edit);

        lockDrawer();
        showEditMenu();
        // The menu is rebuilt after choosing which menu to show, so the new choice takes effect.
        invalidateOptionsMenu();


        setVoicePanelVisible(true);
        hideMegaphoneIfNeeded();
        setSeekBarStaffVisible(false);


        if (prefs != null) {
            // In the edit UI, auto mode forces the lines bar on. setUiNormal forces it off in
            // auto mode instead.
            if (prefs.isStaffLinesVisible()) {
                setLinesVisible(true);
            } else {
                setLinesVisible(prefs.isSeekbarLines());
            }
        }

        // The edit UI keeps the text box editable. The plus UI below makes it
        // read-only and hides delete and copy whatever the prefs say.
        setEditTextEditable(true);

        if (prefs != null) {
            setDeleteButtonVisible(prefs.isDeleteAllTextVisible());
            setCopyButtonVisible(prefs.isCopyTextVisible());
        }
    }

    /**
     * Showing also resyncs both bars from prefs, so each time they appear they show the stored
     * values.
     */
    private void setSeekBarStaffVisible(boolean visible) {
        if (visible) {
            if (pitchStaffContainer != null) {
                pitchStaffContainer.setVisibility(View.VISIBLE);
            }

            if (speechRateStaffContainer != null) {
                speechRateStaffContainer.setVisibility(View.VISIBLE);
            }

            syncSeekBarProgress();
        } else {
            if (pitchStaffContainer != null) {
                pitchStaffContainer.setVisibility(View.GONE);
            }

            if (speechRateStaffContainer != null) {
                speechRateStaffContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The plus UI has the playback controls: the voice panel is hidden, the megaphone is
     * shown and the seek staff follows prefs.
     */
    public void setUiPlus() {
        UiUtils.logInfo(logTag, "setUiPlus");

        unlockDrawer();
        showTvPlusMenu();
        invalidateOptionsMenu();

        setVoicePanelVisible(false);
        showMegaphone();
        onPlaybackStarted();
        if (prefs != null) {
            boolean isShowSeekBarStaff = prefs.isSeekbarPitchRate();
            setSeekBarStaffVisible(isShowSeekBarStaff);
        }

        if (prefs != null) {
            if (prefs.isStaffLinesVisible()) {
                setLinesVisible(true);
            } else {
                setLinesVisible(prefs.isSeekbarLines());
            }
        }

        // The read-only box and hidden delete and copy buttons are not written to prefs, so
        // setUiNormal and setUiEdit restore the user's choices.
        refreshLinesText();
        setEditTextEditable(false);
        setDeleteButtonVisible(false);
        setCopyButtonVisible(false);
    }

    public void keepScreenOn() {
        // The window flag is added when saving starts, and on resume while the keep-screen-on
        // preference is on; releaseScreenOn clears it only with the preference off, so the screen
        // then stays on only while saving.
        if (prefs != null) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void releaseScreenOn() {
        // The flag is cleared only with the keep-screen-on preference off, so the preference-driven
        // case is never undone here.
        if (prefs != null && !prefs.isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Replaces the whole content and fires the text watcher. A failure shows a toast posted to the
     * UI thread instead of throwing.
     */
    public void setEditText(final String text) {

        try {
            if (editText != null) {
                editText.setText(text, TextView.BufferType.SPANNABLE);
            }
        } catch (Throwable t) {
            UiUtils.showToastOnUiThread(this.activity, "Error setting the text on TextBox spannable");
        }
    }

    public void onPlaybackStarted() {
        // The icon choice follows the same split as the click handler: special screens and
        // a plain megaphone show the play icon, and a megaphone used as mic shows the mic state.
        if (isSpecialActivity()) {
            setMegaphonePlay();
        } else {
            if (megaphoneAsMic) {
                if (voicePanel != null) {
                    voicePanel.showMicActive(megaphoneButton);
                }
            } else {
                setMegaphonePlay();
            }
        }
    }

    /**
     * Posted to the UI thread like clearEditFocus. Errors are only logged.
     */
    public void requestTextFocus() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {

                        try {
                            editText.requestFocus();
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, e " + e);
                        }
                    }
                }
            });
        }

    }

    /**
     * Mirror of onPlaybackStarted: the pause icon on special screens or for a plain megaphone, and
     * the inactive mic state when used as mic.
     */
    public void onPlaybackIdle() {
        if (isSpecialActivity()) {
            setMegaphonePause();
        } else {
            if (megaphoneAsMic) {
                if (voicePanel != null) {
                    voicePanel.showMicInactive(megaphoneButton);
                }
            } else {
                setMegaphonePause();
            }
        }
    }

    /**
     * Should be set before showLineText positions the bar, since SeekBar.setProgress clamps to the
     * max; with max 10, a progress of 15 shows as 10.
     */
    public void setLinesMax(final int max) {
        if (linesSeekBar != null) {
            try {
                linesSeekBar.setMax(max);
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, e " + e);
            }
        }
    }

    /**
     * A null or empty label leaves the indicator text unchanged, while the bar position is still
     * updated.
     */
    public void showLineText(String sentText, final int edPosition) {
        if (!TextHelper.isEmpty(sentText)) {
            if (linesIndicator != null) {
                linesIndicator.setText(sentText);
            }
        }
        try {
            if (linesSeekBar != null) {
                linesSeekBar.setProgress(edPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The label is 1-based over max plus one steps, so pos 0 with max 4 reads 1/5. Nothing happens
     * when the bar was not found.
     */
    public void showPitch(int pos) {
        if (pitchSeekBar != null) {
            pitchSeekBar.setProgress(pos);

            String groupText = resources.getString(R.string.pitch) + " " +
                    String.valueOf(pos + 1) + "/" +
                    String.valueOf(pitchSeekBar.getMax() + 1);

            if (pitchIndicator != null) {
                pitchIndicator.setText(groupText);
            }
        }
    }

    /**
     * Same scheme as showPitch over nine steps, so pos 4 reads 5/9.
     */
    public void showSpeechRate(int pos) {
        if (speechRateSeekBar != null) {
            speechRateSeekBar.setProgress(pos);

            String groupText = resources.getString(R.string.vel_) + " " +
                    String.valueOf(pos + 1) + "/" +
                    String.valueOf(speechRateSeekBar.getMax() + 1);

            if (speechRateIndicator != null) {
                speechRateIndicator.setText(groupText);
            }
        }
    }

    /**
     * Package-private. The step is prefixed with the plus-minus sign and shown on the next button.
     */
    void showLinesStep(final String step) {
        String nextText = "\u00b1" + step;
        if (linesNextButton != null) {
            linesNextButton.setText(nextText);
        }
    }

    /**
     * Negative positions are clamped to 0. A position past the text length makes setSelection
     * throw, which is caught and logged.
     */
    public void showSelection(int sel) {
        if (sel < 0) {
            sel = 0;
        }

        if (activity != null) {

            final int finalSel = sel;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {

                        try {
                            editText.setSelection(finalSel);
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, e " + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Must receive the same span object that highlightRange attached; removing a span that is not
     * attached does nothing.
     */
    public void removeHighlight(final ForegroundColorSpan span) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null && span != null) {

                        try {
                            editText.getText().removeSpan(span);
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, e " + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * With EXCLUSIVE_EXCLUSIVE, text typed at either edge is not colored. Setting a span object
     * that is already attached moves it, so one span can follow the reading position through
     * repeated calls. An out-of-range start or end throws, and the trace is printed.
     */
    public void highlightRange(final ForegroundColorSpan span, final int start, final int end) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null && span != null) {

                        try {
                            editText.getText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    protected void setUiNormal() {
        UiUtils.logInfo(logTag, "setUiNormal, getIsArrowBack: " + isBackEnabled());

        // isBackEnabled is false in this class, so only unlockDrawer runs here unless a
        // subclass overrides it.
        if (isBackEnabled()) {
            lockDrawer();
        } else {
            unlockDrawer();
        }

        showMainMenu();
        invalidateOptionsMenu();

        if (prefs != null) {
            // The voice panel's keyboard row follows the keyboard-and-mic-top pref and is shown
            // when prefs is null.
            setVoicePanelVisible(prefs.isShowKeyboardAndMicTop());
        } else {
            setVoicePanelVisible(true);
        }

        // The megaphone shows when prefs ask for it. Otherwise it is hidden only if megaphoneAsMic is
        // false.
        if (prefs != null && prefs.isShowFabMegaphone()) {
            showMegaphone();
        } else {
            hideMegaphoneIfNeeded();
        }

        if (prefs != null) {
            boolean isShowSeekBarStaff = prefs.isSeekbarPitchRate();
            setSeekBarStaffVisible(isShowSeekBarStaff);
        }

        if (prefs != null) {
            if (prefs.isStaffLinesVisible()) {
                setLinesVisible(false);
            } else {
                setLinesVisible(prefs.isSeekbarLines());
            }
        }

        // Resets the lines indicator to its plain label and the bar to position 0.
        String linesString = resources.getString(R.string.lines);
        showLineText(linesString, 0);

        refreshLinesText();
        setEditTextEditable(true);

        if (prefs != null) {
            setDeleteButtonVisible(prefs.isDeleteAllTextVisible());
            setCopyButtonVisible(prefs.isCopyTextVisible());
        }
    }

    /**
     * Only the keyboard row of the panel is switched; the mic keeps its own setting.
     */
    private void setVoicePanelVisible(boolean isVisible) {
        if (voicePanel != null) {
            voicePanel.setKeyboardVisible(isVisible);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onResumeHook() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartHook();
    }

    /**
     * On each resume, the voice panel resumes first. While the keep-screen-on pref is on, the flag
     * is added and a toast is shown every time. Focus then leaves the text box, and the stored
     * text-box style is reapplied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (voicePanel != null) {
            voicePanel.onResume();
        }

        if (prefs != null && prefs.isKeepScreenOn()) {
            keepScreenOn();
            showToastRes(R.string.keep_screen_activated);
        }

        clearEditFocus();
        AppPreferences2.applyTextBoxStyle(context, editText);
    }

    /**
     * Also shows the empty-box toast as a side effect. Only null or zero length counts, so
     * whitespace-only text is treated as present.
     */
    protected boolean isTextEmpty(String text) {
        boolean ret = false;

        if (text == null || text.length() == 0) {
            ret = true;
            showToastRes(R.string.text_box_is_empty);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        // The voice panel call comes before the superclass pause.
        if (voicePanel != null) {
            voicePanel.resumeNotifications();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when the activity comes back after being stopped, not on the first start.
        if (voicePanel != null) {
            voicePanel.onSettingsChanged();
        }
    }

    /**
     * After the toast, the title is reset to the screen's own title resource.
     */
    @Override
    public void onDialogCancelled() {
        UiUtils.showToast(activity, resources.getString(R.string.cancelled));
        setTitleRes(getTitleRes());
    }

    /**
     * Returns an empty string unless the screen was opened from the explorer.
     */
    protected String getFileNameToSave() {
        String ret = "";
        if (isFromExplorer()) {
            ret = getRecordGoogleDialogo();
        }
        UiUtils.logInfo(logTag, "getFileNameToSave result:" + ret);
        return ret;
    }

    /**
     * The path argument is added only for a non-null file. The fragment tag is the dialog's simple
     * class name followed by "_tag".
     */
    protected void showFileInfoDialog(File file) {
        PlusDialogFragment inst = new PlusDialogFragment();

        Bundle args = new Bundle();

        String msg = TextHelper.getTextToVoiceAlert(resources, file);
        args.putString("ARG_PARAM_MESSAGE_TO_SHOW", msg);

        if (file != null) {
            args.putString("ARG_PARAM_ABSOLUTE_PATH", file.getAbsolutePath());
        }
        inst.setArguments(args);

        String nameClass = PlusDialogFragment.class.getSimpleName();

        inst.show(getSupportFragmentManager(), nameClass + "_tag");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first, because the watcher, the voice panel and the keyboard manager all
        // read editText.
        bindTextBoxButtons();

        addEditTextWatcher();

        bindLinesViews();

        // Any earlier panel reference is dropped before a new panel is built.
        if (voicePanel != null) {
            voicePanel = null;
        }

        // The panel receives editText as it stands now and this activity as its callback, then
        // initialize runs before any other panel call.
        voicePanel = new SpeechInputController(activity, context, prefs, editText, resources, permissionHelper, this);
        voicePanel.initialize();

        bindMegaphoneButton();
        // Sets the starting icon for the current megaphoneAsMic value once the button is bound.
        onPlaybackStarted();
        bindSeekBars();
        if (prefs != null) {
            boolean isShowSeekBarStaff = prefs.isSeekbarPitchRate();
            setSeekBarStaffVisible(isShowSeekBarStaff);
        }
        if (keyboardManager != null) {
            keyboardManager = null;
        }
        // Built after the voice panel with the same editText. Keyboard callbacks do nothing until
        // this point.
        keyboardManager = new KeyboardViewManager(activity, context, resources, prefs, themeHelper, editText);

        if (permissionHelper != null) {
            permissionHelper.askForPermissions();
        }

        // The offline alert is shown only when its pref is on.
        if (prefs != null && prefs.isAlertOffLine()) {
            NetworkUtils.showNoNetworkDialog(this, context, prefs);
        }

        // The update step runs before the version alert checks.
        AppPreferences.runUpdatesIfNecessary(context);

        if (AppPreferences.isAlertUpdateVersion(context) && AppPreferences.isAppUserAlertUpdate(context)) {
            VersionDialog.show(this);
        }
    }

    @Override
    public void registerButton(Button button) {
        super.registerButton(button);
    }

    /**
     * Always reports not paused.
     */
    @Override
    public boolean isPaused() {
        return false;
    }

    /**
     * Like the callbacks that follow, it is passed unchanged to the keyboard manager and ignored
     * before that manager exists.
     */
    @Override
    public void onStartNewLineVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onStartNewLineVisibilityChanged(checked);
        }
    }

    @Override
    public void onDeleteWordVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onDeleteWordVisibilityChanged(checked);
        }
    }

    @Override
    public void onDeleteLastLetterVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onDeleteLastLetterVisibilityChanged(checked);
        }
    }

    @Override
    public void onLowerCaseVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onLowerCaseVisibilityChanged(checked);
        }
    }

    @Override
    public void onUpperCaseVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onUpperCaseVisibilityChanged(checked);
        }
    }

    @Override
    public void onCapitalizeVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onCapitalizeVisibilityChanged(checked);
        }
    }

    /**
     * Passed to the keyboard manager; nothing happens before it is built.
     */
    @Override
    public void resetPositions() {
        if (keyboardManager != null) {
            keyboardManager.resetPositions();
        }
    }

    @Override
    public void onWhiteSpaceVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onWhiteSpaceVisibilityChanged(checked);
        }
    }

    @Override
    public void onCommaVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onCommaVisibilityChanged(checked);
        }
    }

    @Override
    public void onPeriodVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onPeriodVisibilityChanged(checked);
        }
    }

    @Override
    public void onColonVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onColonVisibilityChanged(checked);

        }
    }

    @Override
    public void onSemicolonVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onSemicolonVisibilityChanged(checked);

        }
    }

    @Override
    public void onOpenQuestionVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onOpenQuestionVisibilityChanged(checked);

        }
    }

    @Override
    public void onQuestionVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onQuestionVisibilityChanged(checked);

        }
    }

    @Override
    public void onOpenExclamationVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onOpenExclamationVisibilityChanged(checked);

        }
    }

    @Override
    public void onExclamationVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onExclamationVisibilityChanged(checked);

        }
    }

    @Override
    public void onOpenParenthesisVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onOpenParenthesisVisibilityChanged(checked);

        }
    }

    @Override
    public void onCloseParenthesisVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onCloseParenthesisVisibilityChanged(checked);

        }
    }

    @Override
    public void onDashVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onDashVisibilityChanged(checked);

        }
    }

    @Override
    public void onAtSignVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onAtSignVisibilityChanged(checked);

        }
    }

    @Override
    public void onPercentVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onPercentVisibilityChanged(checked);

        }
    }

    @Override
    public void onDollarVisibilityChanged(boolean checked) {
        if (keyboardManager != null) {
            keyboardManager.onDollarVisibilityChanged(checked);

        }
    }

    /**
     * Passed to the keyboard manager; nothing happens before it is built.
     */
    @Override
    public void refreshKeyboard() {
        if (keyboardManager != null) {
            keyboardManager.refreshKeyboard();

        }
    }

    /**
     * Every result, whatever its request code, goes to the voice panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiUtils.logInfo(logTag, "onActivityResult ApisMain");
        if (voicePanel != null) {
            voicePanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from the order dialog with a view name and its new position, both passed on
     * unchanged.
     */
    @Override
    public void onOrderSaved(String viewName, int position) {
        if (keyboardManager != null) {
            keyboardManager.onOrderSaved(viewName, position);
        }
    }
    /**
     * The default back action is not run. The screen is left only through exitScreen or through
     * the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        UiUtils.logInfo(logTag, "onBackPressed VttvUiActivity");
        UiUtils.hideKeyboard(activity);
        closeDrawerIfOpen();

        // Back asks for confirmation only when the pref is on and the box holds text. Otherwise it
        // goes straight to finishActivity through exitScreen.
        if (prefs != null && prefs.isAlertExit() && !TextHelper.isEmpty(getEditText())) {
            confirmExitWithText();
        } else {
            exitScreen();
        }
    }

    /**
     * Only hides the keyboard and closes the drawer; the screen stays open.
     */
    @Override
    protected void navigateBack() {
        UiUtils.hideKeyboard(activity);
        closeDrawerIfOpen();
    }

    /**
     * The number shown is text.length(), a character count, so "hi there" shows 8. Nothing is
     * shown when the box is missing or its text is null.
     */
    @Override
    protected void onTitleLongClick() {
        if (editText != null) {

            String text = getEditText();
            if (text != null) {
                setTitleText(resources.getString(R.string.total_words_on_screen) + "\n" + text.length());
            }
        }
    }

    /**
     * The voice panel and keyboard manager are released before the superclass is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (voicePanel != null) {
            voicePanel.destroy();
        }

        if (keyboardManager != null) {
            keyboardManager.release();
        }

        super.onDestroy();
    }
}
