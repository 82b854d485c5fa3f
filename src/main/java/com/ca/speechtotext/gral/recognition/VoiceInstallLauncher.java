/*
 * Opens the offline voice language-pack installer by building an explicit intent to a fixed
 * package and activity. It starts the activity only after checking that the intent resolves. Each
 * failure path shows a toast instead of throwing, and a null activity does nothing.
 */
package com.ca.speechtotext.gral.recognition;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.ca.speechtotext.gral.util.UiUtils;

/**
 * This class contains only static helper methods to launch the google voice activity to install voice offline.
 */

public class VoiceInstallLauncher {

    public static void openVoiceInstall(Activity activity) {

        if (activity != null) {

            ComponentName componentName;
            Intent intent = new Intent();

            try {
                componentName = new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.greco3.languagepack.InstallActivity");
                intent.setComponent(componentName);
            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.showToast(activity, "Opps! error showing install offline voices, (component is null)");
                return;
            }

            // NEW_TASK starts the installer in its own task, and CLEAR_TOP clears any activities
            // above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // resolveActivity returns null when no installed activity matches the component. In
            // that case the user gets a toast instead of an ActivityNotFoundException.
            if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    UiUtils.showToast(activity, "Error opening activity for download " + anfe);
                } catch (IllegalArgumentException iae) {
                    UiUtils.showToast(activity, "Error opening activity for download " + iae);
                }
            } else {
                UiUtils.showToast(activity, "Opps! error showing install offline voices, (activity not available)");
            }
        }
    }
}
