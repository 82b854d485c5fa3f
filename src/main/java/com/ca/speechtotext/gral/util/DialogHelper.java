package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.ui_gral.VersionsActivity;

/**
 * Util classs to manage dialogs.
 */

public class DialogHelper {
    /**
     * Shows a Dialog with info about the app support
     * @param activity activity calling the Dialog
     * @param resources resources to get Strings
     */
    public static void showSupportDialog(final Activity activity , Resources resources){

        // The message is built before the activity check: app name, then three strings, each
        // separated by a blank line.
        String needToContributeMsg ="";
        needToContributeMsg= needToContributeMsg +resources.getString(R.string.app_name)  ;
        needToContributeMsg=needToContributeMsg+"\n\n"+resources.getString(R.string.is_available_without_publicity)
                +"\n\n"+ resources.getString(R.string.left_menu_versions)
                +"\n\n"+ resources.getString(R.string.thanks);
        // With a null activity no dialog is shown and the call returns silently.
        if (activity!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.support_developer);
            builder.setMessage(needToContributeMsg);
            builder.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.dismiss();
                        }
                    });
            // The second button opens VersionsActivity first, then closes this dialog.
            builder.setPositiveButton(R.string.more_info, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // here we go to "VersionsActivity"
                    VersionsActivity.launch(activity);

                    // close the dialog box
                    dialog.dismiss();
                }
            });
            // create alert dialog
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Shows a Dialog  ( Title+ Message+ close (button) )
     * @param activity activity calling the dialog
     * @param msgTitle the title ( no title is displayed if null )
     * @param msgBody the body ( no msg is displayed if null )
     */
    public static  void showMessageDialog(final Activity activity , String msgTitle,String msgBody){
        if (activity!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A null title or body is simply not set; an empty string is still passed to the
            // builder.
            if(  msgTitle!=null){
                builder.setTitle(msgTitle);
            }
            if(  msgBody!=null){
                builder.setMessage(msgBody);
            }
            // The close button only dismisses the dialog; nothing else happens.
            builder.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.dismiss();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        }}

}
