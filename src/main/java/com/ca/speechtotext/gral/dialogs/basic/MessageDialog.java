package com.ca.speechtotext.gral.dialogs.basic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.j;
import android.support.v7.app.d;
import android.support.v7.app.e;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.TextHelper;

/**
 * Shows an optional title and message with a single close button. Both texts travel in the
 * argument bundle under the two keys written below.
 */
public class MessageDialog extends j {

    private String title;
    private String message;

    //CONSTRUCTOR
    private static MessageDialog create(String title, String msg) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read back in a(Bundle), or title and message come back
        // null.
        args.putString("arg_title_dialog_frag", title);
        args.putString("arg_message_dialog_frag", msg);
        dialog.g(args);
        return dialog;
    }

    public static void show(e activity, String title, String msg) {
        j dialog = create(title, msg);
        // Every instance uses the same tag, built from the simple class name plus "_tag".
        String tag = MessageDialog.class.getSimpleName() + "_tag";
        dialog.a(activity.u_(), tag);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // With no arguments, title and message stay null and c(Bundle) leaves both off the
        // builder.
        if(i() != null) {
            title = i().getString("arg_title_dialog_frag");
            message = i().getString("arg_message_dialog_frag");

        }
    }

    //EVENTS
    @Override
    public Dialog c(Bundle savedInstanceState) {
        d.a builder = new d.a(k());
        // Get the builder from the Activity
        if(!TextHelper.isEmpty(title)) {
            builder.a(title);
        }
        if(!TextHelper.isEmpty(message)) {
            builder.b(message);
        }
        builder.c(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });


        // Create the dialog and return it
        return builder.b();
    }
}
