/*
 * Shows a dialog with a message, a cancel button and a "go to" button that opens a store listing
 * through CloudPrintHelper.openCloudPrintStore and then dismisses. show() creates the fragment and
 * attaches it to the activity's fragment manager. onAttach takes the host as listener when it is
 * an Activity, and onCreate caches the activity. onCreateDialog then builds an AlertDialog around
 * the inflated layout, and setupButtons wires both buttons. Each button goes to the listener
 * before its click handler is set, so the host can act on it.
 */
package com.ca.speechtotext.gral.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ca.speechtotext.R;

public class CloudPrintDialogFragment extends DialogFragment {
    private Activity activity;
    private Context appContext;
    private Resources resources;
    /**
     * Set only in onAttach when the host context is an Activity; otherwise it stays null and
     * setupButtons skips registration.
     */
    private CloudPrintDialogListener listener;

    public interface CloudPrintDialogListener {
        void registerButton(Button btn);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves listener null instead of failing. An Activity
        // that does not implement the interface gets a ClassCastException whose message names the
        // host.
        if (context instanceof Activity) {
            try {
                listener = (CloudPrintDialogListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement CloudPrintDialogListener");
            }
        }
    }

    private static int getTitleRes() {
        return R.string.info;
    }

    private static int getIconRes() {
        return android.R.drawable.ic_dialog_info;
    }

    private View createDialogView() {
        // Inflated with a null parent because the AlertDialog supplies the frame around this
        // content view.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_check_btns, null);
        final TextView message = dialogView.findViewById(R.id.tv_dialog);
        // Without this check, a layout lacking tv_dialog would crash here; with it, the dialog
        // still shows without a message.
        if (message != null) {
            message.setText(getMessageRes());
        }
        setupButtons(dialogView);
        return dialogView;
    }

    public static void show(final AppCompatActivity activity) {
        CloudPrintDialogFragment dialog = new CloudPrintDialogFragment();
        // The tag comes out as "CloudPrintDialogFragment_tag".
        dialog.show(activity.getSupportFragmentManager(), CloudPrintDialogFragment.class.getSimpleName() + "_" + "tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so activity is already set by the time either
        // button can be clicked.
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
        resources = getResources();
    }
    private int getMessageRes() {
        return R.string.you_need_to_download_google_cloud_print;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitleRes());
        builder.setIcon(getIconRes());
        builder.setView(createDialogView());
        return builder.create();
    }

    private void onCancelClicked() {
        dismiss();
    }
    private void onGoToClicked() {
        // Uses the activity cached in onCreate, then dismisses, so the dialog closes even if the
        // store cannot be opened.
        CloudPrintHelper.openCloudPrintStore(activity);
        dismiss();
    }
    private void setupButtons(final View dlgView) {
        final Button btnCancel = dlgView.findViewById(R.id.btn_dialog_cancel);
        // registerButton is called before the null check below, so the listener may receive null
        // when the layout has no such button.
        if (listener != null) {
            listener.registerButton(btnCancel);
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onCancelClicked();
                }
            });
        }
        final Button btnGoTo = dlgView.findViewById(R.id.btn_dialog01);
        if (listener != null) {
            listener.registerButton(btnGoTo);
        }
        if(btnGoTo != null){
            // The second button is forced visible and given the "go to" text, with a drawable
            // placed below the text.
            btnGoTo.setVisibility(View.VISIBLE);
            btnGoTo.setText(R.string.go_to);
            btnGoTo.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.logo_google_white);
            btnGoTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onGoToClicked();
                }
            });
        }
    }
}
