/*
 * Checks connectivity through ConnectivityManager and, when offline and the user's preference
 * allows it, shows the offline dialog. isNetworkAvailable wraps the query, so any exception is
 * treated as offline.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.ca.speechtotext.gral.dialog.OffLineDialog;
import com.ca.speechtotext.gral.settings.AppPreferences;

public class NetworkUtils {

    /**
     * The activity must be an AppCompatActivity because of the cast; preferences is read only when
     * the network is down.
     */
    public static void showNoNetworkDialog(Activity activity, Context context,
                                           AppPreferences preferences) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (preferences.isAlertOffLine()) {
                OffLineDialog.show((AppCompatActivity) activity);
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = true;
        try {
            networkAvailable = queryNetworkConnected(context);
        } catch (Exception e) {
            e.printStackTrace();
            networkAvailable = false;
        }
        return networkAvailable;
    }


    /**
     * Reports connected only when an active network exists and is connected, available and
     * connected-or-connecting; a missing manager or network counts as offline.
     */
    private static boolean queryNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        if (!networkInfo.isConnected()) {
            return false;
        }
        if (!networkInfo.isAvailable()) {
            return false;
        }
        return networkInfo.isConnectedOrConnecting();
    }


}
