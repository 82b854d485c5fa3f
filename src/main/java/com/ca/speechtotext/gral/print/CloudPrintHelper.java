/*
 * Static helpers for printing and for a companion print app. openPdfForPrint hands a PDF file to
 * PrintDialogActivity. isCloudPrintInstalled asks the package manager whether the companion
 * package exists. openCloudPrintStore opens its store listing, falling back to the web page and
 * then to a toast.
 */
package com.ca.speechtotext.gral.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

public class CloudPrintHelper {
    public static void openPdfForPrint(final Activity activity, final File file){
        Intent intent = new Intent(activity, PrintDialogActivity.class);
        // Passes the file as a file URI with the PDF MIME type; the "title" extra carries the bare
        // file name, e.g. "notes.pdf".
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.putExtra("title", file.getName());
        activity.startActivity(intent);
    }
    public static boolean isCloudPrintInstalled(final Activity activity){
        final PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so returning
            // normally means it is installed.
            pm.getPackageInfo("com.google.android.apps.cloudprint", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    public static void openCloudPrintStore(final Activity activity){
        try {
            // The market scheme needs an app that handles it. If none does,
            // ActivityNotFoundException moves on to the https URL, and if that also has no
            // handler, a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.google.android.apps.cloudprint"));
            // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task rather than on this
            // activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.cloudprint"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException error) {
                UiUtils.showToast(activity, "Error open market web");
            }
        }
    }
}
