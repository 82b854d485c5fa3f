/*
 * Shows a one-button explanation dialog built on CheckDialogBase, whose checkbox decides whether
 * it appears again, stored through AppPreferences2. show() creates the fragment with a button
 * count of 1, so the base adds Close and the OK button; the base's onCreate fills resources and
 * context, which the getters here read when onCreateDialog runs. The hosting Activity must
 * implement AudioTextoDialogListener: onAttach captures it, OK forwards to onConfirm(), and
 * onDetach drops the reference.
 */
package com.ca.speechtotext.gral.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;

public class AudioTextoDialog extends CheckDialogBase {
    //Atributes
    private AudioTextoDialogListener listener;

    public interface AudioTextoDialogListener {
        void onConfirm();
    }

    //IMPLEMENTED ABSTRACT METHODS
    public static void show(AppCompatActivity activity) {
        DialogFragment dialog = newInstance();
        String tag = AudioTextoDialog.class.getSimpleName() + "_tag";
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    private static AudioTextoDialog newInstance() {
        AudioTextoDialog dialog = new AudioTextoDialog();
        Bundle args = new Bundle();
        // A count of 1 makes CheckDialogBase add Close and the positive button but no neutral More
        // info button.
        args.putInt("ARG_PARAM_NUM_BUTTONS", 1);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getTitle() {
        return resources.getString(R.string.audio_to_text_title);
    }

    @Override
    protected int getIconRes() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast; any other Context leaves listener null, so OK then
        // does nothing.
        if(context instanceof Activity) {
            try {
                listener = (AudioTextoDialogListener)context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement AudioTextoADialogListener");
            }
        }
    }

    @Override
    protected String getMessage() {
        return resources.getString(R.string.audio_texto_dialog_explanation);
    }

    @Override
    protected String getCheckboxText() {
        return resources.getString(R.string.not_show_again);
    }

    @Override
    protected int getPositiveButtonRes() {
        return R.string.ok;
    }

    @Override
    protected void onPositiveClick() {
        // The listener is also null after onDetach().
        if(listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    protected void onMoreInfoClick() {}

    @Override
    protected void setCheckedByDefault() {
        // The base attaches the change listener before calling this, so if the inflated checkbox
        // starts unticked, this default is saved at once.
        setCheckboxChecked(true);
    }

    @Override
    public void onDetach() {
        //Limpiar la referencia al listener
        this.listener = null;

        super.onDetach();
    }

    @Override
    protected void onCheckChanged(boolean isChecked) {
        // The checkbox means "do not show again": ticked stores false and unticked stores true.
        if(isChecked) {
            AppPreferences2.setAudioTextoDialog(context, false);
        } else {
            AppPreferences2.setAudioTextoDialog(context, true);
        }
    }

}
