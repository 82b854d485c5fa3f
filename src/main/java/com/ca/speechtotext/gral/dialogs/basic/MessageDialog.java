package com.ca.speechtotext.gral.dialogs.basic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.TextHelper;

/**
 * Shows an optional title and message with a single close button. Both texts travel in the
 * argument bundle under the two keys written below.
 */
public class MessageDialog extends DialogFragment {

    private String title;
    private String message;

    //CONSTRUCTOR
    private static MessageDialog create(String title, String msg) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate(Bundle), or title and message come back
        // null.
        args.putString("arg_title_dialog_frag", title);
        args.putString("arg_message_dialog_frag", msg);
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(AppCompatActivity activity, String title, String msg) {
        DialogFragment dialog = create(title, msg);
        // Every instance uses the same tag, built from the simple class name plus "_tag".
        String tag = MessageDialog.class.getSimpleName() + "_tag";
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title and message stay null and onCreateDialog(Bundle) leaves both off the
        // builder.
        if(getArguments() != null) {
            title = getArguments().getString("arg_title_dialog_frag");
            message = getArguments().getString("arg_message_dialog_frag");

        }
    }

    //EVENTS
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the builder from the Activity
        if(!TextHelper.isEmpty(title)) {
            builder.setTitle(title);
        }
        if(!TextHelper.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });


        // Create the dialog and return it
        return builder.create();
    }
}
