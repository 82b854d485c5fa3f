/*
 * Static helpers that turn app actions into Android intents and dialogs: opening web pages, the
 * app's store page and the publisher page, and sharing a text about the app. Each opener builds an
 * ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK. When no app can handle the intent, it shows a
 * toast through showNoAppError instead of throwing. buildShareText assembles the share text, which
 * shareApp either sends at once or showShareTextDialog first previews in a dialog whose share
 * button calls shareApp again. Credit and version strings are built from string resources for
 * display elsewhere.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ca.speechtotext.R;

public class AppActions {

    public static int getLogoResource() {
        return R.drawable.logo_google_white;
    }

    public static String getVersionInfo(Resources resources) {
        // Puts the resource app name on the first line and the version label followed by a fixed
        // version number on the second.
        return getAppName(resources) + "\n" + resources.getString(R.string.version) + " 6.8" ;
    }

    public static void openPrivacyPolicy(Activity activity) {
        openUrl("https://docs.example/privacy_policy.txt", activity);
    }

    /**
     * A toast is shown only when IntentUtils reports that the share could not be started.
     */
    public static void shareApp(Activity activity, String packageName) {
        String text = buildShareText(activity, packageName);
        if(!IntentUtils.shareText(activity, text)){
            UiUtils.showToast(activity, R.string.error_sharing_text);
        }
    }

    public static void showShareTextDialog(Activity activity, String packageName) {
        String text = buildShareText(activity, packageName);
        // The dialog uses the text only for display; pressing share rebuilds it inside shareApp.
        showShareDialog(activity, text, packageName);
    }

    public static void openDeveloperPage(Activity activity) {
        openDeveloperStore(activity);
    }

    /*simply tries to open the app in GPlay direct link */
    public static void rateApp(Activity activity, String packageName) {
        openMarketPage(activity,packageName);
    }

    private static void showShareDialog(final Activity activity, final String text, final String packageName) {
        // A null activity shows nothing and raises no error.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = activity.getResources().getString(R.string.share_this_text_message);
            builder.setTitle(title);
            builder.setMessage(text);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reuses shareApp, so a failed share from the dialog shows the same error
                    // toast as a direct share.
                    shareApp(activity,packageName);
                }
            });
            builder.create().show();
        }
    }

    private static void openMarketPage(Activity activity, String packageName) {
        // Both prefixes go to openUrlWithFallback, which appends the package name to each; for
        // package "a.b" the first try is the market: form ending in "id=a.b".
        openUrlWithFallback("market://details?id=", "https://play.google.com/store/apps/details?id=", activity, packageName);
    }


    private static void openDeveloperStore(Activity activity) {
        String dstorePublisher = "https://play.google.com/store/apps/developer?id=SampleStudio";
        openUrl(dstorePublisher, activity);
    }

    private static void openUrlWithFallback(String marketUrl, String webUrl, Activity activity, String packageName) {
        try{
            // The market: scheme resolves only when an app on the device handles it; otherwise
            // ActivityNotFoundException leads to the web fallback.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl +packageName));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);
        }
        catch (android.content.ActivityNotFoundException anfe) {
            try
            {
                // The same package is opened as a store web page, which a browser can handle.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl + packageName));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(browserIntent);
            } catch (android.content.ActivityNotFoundException e)
            {
                // Neither form could be resolved, so only the toast is left.
                showNoAppError(activity);
            }
        }
    }

    private static void openUrl(String url, Activity activity) {
        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);
        }
        catch(android.content.ActivityNotFoundException exception)
        {
            // Only a missing handler becomes a toast; any other exception from startActivity still
            // propagates to the caller.
            showNoAppError(activity);
        }
    }

    public static String getCreditsText(Resources resources) {
        // Sections are separated by blank lines, and the result always ends with two newline
        // characters.
        String credits = resources.getString(R.string.credits_info)+ "\n\n"+ resources.getString(R.string.credits_info_licenses);
        credits = credits+"\n\n"+resources.getString(R.string.credits_info_licenses_end);
        credits = credits+"\n\n"+resources.getString(R.string.thanks);
        credits = credits+"\n\n";
        return credits;
    }

    private static String getAppName(Resources resources) {
        return "" + resources.getString(R.string.app_name);
    }

    private static void showNoAppError(final Activity activity) {
        // Posting to the UI thread lets the toast appear even when the caller runs off the main
        // thread.
        activity.runOnUiThread(
            new Runnable(){
                @Override
                public void run() {
                    UiUtils.showToast(activity, R.string.error_no_app_can_perform_this_action);
                }}
        );
    }

    private static String buildShareText(Activity activity, String packageName) {
        // Layout: explanation, blank line, app name, blank line, then the store web address ending
        // in "id=" plus the package name, for example "id=a.b".
        String text = "";
        text= text+activity.getResources().getString(R.string.share_app_explanation);
        text= text +"\n\n";
        text= text+activity.getResources().getString(R.string.app_name);
        text= text +"\n\n";
        String url = "https://play.google.com/store/apps/details?id="+packageName;
        text= text +url;
        return text;
    }
}
