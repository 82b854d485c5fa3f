/*
 * Template for an AlertDialog with a message, a checkbox, a Close button and up to two more
 * buttons, which subclasses fill in through abstract hooks. onCreate fills the shared activity,
 * context, resources, settings and themeHelper fields and reads the button count from the
 * arguments. onCreateDialog then asks the hooks for title, icon, message and checkbox text and
 * inflates the layout. Checkbox changes go to onCheckChanged, and button clicks go to
 * onPositiveClick and onMoreInfoClick.
 */
package com.ca.speechtotext.gral.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.ThemeHelper;

public abstract class CheckDialogBase extends DialogFragment {
    // Attributes
    Activity activity;
    Context context;
    Resources resources;
    AppPreferences settings;
    ThemeHelper themeHelper;
    /**
     * From "ARG_PARAM_NUM_BUTTONS": 0, which is also the value when there are no arguments, gives
     * Close only; 1 adds the positive button; 2 adds positive and More info; any other value acts
     * like 0.
     */
    private int numButtons;

    /**
     * Assigned in buildView(); it stays null before the view is built or when the layout lacks the
     * view.
     */
    private CheckBox checkBox;
    // Methods
    abstract protected String getTitle();
    abstract protected int getIconRes();
    abstract protected String getMessage();
    abstract protected String getCheckboxText();
    abstract protected void onPositiveClick();
    abstract protected void onMoreInfoClick();
    abstract protected void setCheckedByDefault();
    abstract protected void onCheckChanged(boolean isChecked);
    /**
     * Label used for the positive button when a subclass does not override it.
     */
    int getPositiveButtonRes() {
        return R.string.more_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are filled here because onCreateDialog(Bundle) then calls the abstract getters that read
        // them.
        activity = getActivity();
        // The fragment must be attached here, since getActivity() is dereferenced directly.
        context = getActivity().getApplicationContext();
        resources = getResources();
        settings = new AppPreferences(activity, context, resources);
        themeHelper = new ThemeHelper(activity, settings);

        if(getArguments() != null) {
            numButtons = getArguments().getInt("ARG_PARAM_NUM_BUTTONS");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the builder from the Activity
        builder.setTitle(getTitle());
        builder.setIcon(getIconRes());
        builder.setView(buildView());

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        if(numButtons == 1) {
            addPositiveButton(builder);
        } else if(numButtons == 2) {
            addPositiveButton(builder);
            builder.setNeutralButton(R.string.more_info, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    onMoreInfoClick();
                }
            });
        }
        // Create the dialog and return it
        return builder.create();
    }

    private void addPositiveButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(getPositiveButtonRes(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                onPositiveClick();
            }
        });
    }

    private View buildView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_text_check, null);

        TextView messageView = view.findViewById(R.id.tv_dialog);
        // Each view is looked up by id and skipped if absent, so a layout without the message or
        // checkbox still builds.
        if(messageView != null) {
            messageView.setText(getMessage());
        }

        checkBox = view.findViewById(R.id.checkbox_dialog);
        if(checkBox != null) {
            //Show
            checkBox.setVisibility(View.VISIBLE);
            //Texto del checkbox
            checkBox.setText(getCheckboxText());
            //Establecer listener del cambio de checked
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                // The listener is set before setCheckedByDefault() runs, so a default that differs
                // from the inflated state is reported through onCheckChanged straight away.
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onCheckChanged(isChecked);
                }
            });
            //Establecer check por defecto
            setCheckedByDefault();
        }


        return view;
    }

    /**
     * Has an effect only after buildView() has assigned checkBox; subclasses call it from
     * setCheckedByDefault().
     */
    void setCheckboxChecked(boolean checked) {
        if(checkBox != null) {
            if(checked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
