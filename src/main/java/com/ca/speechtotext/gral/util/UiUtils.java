/*
 * Static Android UI helpers: color and drawable lookup that choose the call by API level and
 * return fallback values instead of throwing, millisecond formatting for durations, file names and
 * display dates, toast display (including from worker threads), soft keyboard show, hide and
 * toggle, and an activity liveness check. Most methods accept a null Activity or Context and then
 * return early or return a fallback value. logInfo and logError are the reporting calls that the
 * other helpers and classes use.
 */
package com.ca.speechtotext.gral.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.IllegalFormatException;
import java.util.Locale;

public class UiUtils {

    private static final String logTag = UiUtils.class.getSimpleName();

    /**
     * Returns -1 for a null context or a missing resource, because the catch keeps the initial
     * value; as an ARGB int, -1 is 0xFFFFFFFF, which is opaque white. Out of memory gives 0.
     * ContextCompat.getColor is used from M up, and older releases use the one-argument
     * Resources.getColor.
     */
    public static int getColorCompat(Context context, int id) {
        int color = -1;
        if (context == null) {
            return color;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                color = ContextCompat.getColor(context, id);
            } catch (Resources.NotFoundException e) {
                logInfo(logTag, "Error getColor" + e);
            } catch (OutOfMemoryError e) {
                logInfo(logTag, "Error getDrawable2" + e);
                color = 0;
            }
        } else {
            try {
                color = context.getResources().getColor(id);
            } catch (Resources.NotFoundException e) {
                logInfo(logTag, "Error getColor" + e);
            } catch (OutOfMemoryError e) {
                logInfo(logTag, "Error getDrawable2" + e);
                color = 0;
            }
        }
        return color;
    }

    /**
     * Whole seconds are split into hours, minutes and seconds; hours appear only when nonzero and
     * leftover milliseconds are dropped. Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and
     * 5 s, so "01:02:05"; 65999 ms is 65 s, so "01:05". A formatting error returns an empty
     * string.
     */
    public static String formatMillisToHourMinuteSecond(int millis) {
        String date = "";
        int totalSeconds = 0;
        try {
            totalSeconds = millis / 1000;
            int second = totalSeconds % 60;
            int minute = (totalSeconds / 60) % 60;
            int hour = totalSeconds / 3600;
            if (hour > 0) {
                date = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
            } else {
                date = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            }
        } catch (IllegalFormatException e) {
            logInfo(logTag, "Error millisToHourMinuteSecond" + e);
            date = "";
        } catch (NullPointerException e) {
            logInfo(logTag, "Error millisToHourMinuteSecond" + e);
            date = "";
        }
        return date;
    }

    /**
     * The pattern gives fifteen characters: eight date digits, an underscore and six time digits,
     * in the default time zone. format receives the long boxed as a Number, which SimpleDateFormat
     * reads as epoch milliseconds; if it is rejected, an empty string is returned.
     */
    public static String formatMillisToFileName(long millis) {
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            date = sdf.format(millis);
        } catch (IllegalArgumentException e) {
            logInfo(logTag, "Error millisToFileNameHuman" + e);
            date = "";
        }
        return date;
    }

    /**
     * message is a string resource id; the String overload below shows literal text.
     */
    public static void showToast(Activity activity, int message) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Focuses the view first so that a keyboard shown by the toggle goes to it. Because
     * toggleKeyboard flips the current state, a keyboard that is already visible gets hidden
     * instead.
     */
    public static void focusAndToggleKeyboard(Activity activity, View view) {
        if (view != null) {
            view.requestFocus();
        }
        toggleKeyboard(activity);
    }

    public static void showToast(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void logInfo(String tag, String message) {
    }

    /**
     * True for a null or finishing activity, and on API 17 and later also for a destroyed one. The
     * version check avoids calling isDestroyed on older releases, which lack that method. The null
     * test comes first so the later calls never see null.
     */
    public static boolean isActivityGone(Activity activity) {
        if (activity == null ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                || activity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null context, a missing resource or out of memory. From Lollipop up, any
     * Exception is caught; on older releases only Resources.NotFoundException is caught, around
     * the deprecated one-argument getDrawable.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableCompat(Context context, int id) {
        Drawable drawable = null;
        if (context == null) {
            return drawable;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                drawable = ContextCompat.getDrawable(context, id);
            } catch (Exception e) {
                logInfo(logTag, "Error getDrawable" + e);
                drawable = null;
            } catch (OutOfMemoryError e) {
                logInfo(logTag, "Error getDrawable2" + e);
                drawable = null;
            }
        } else {
            try {
                drawable = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                logInfo(logTag, "Error getDrawable" + e);
                drawable = null;
            } catch (OutOfMemoryError e) {
                logInfo(logTag, "Error getDrawable2" + e);
                drawable = null;
            }
        }
        return drawable;
    }

    public static String formatMillisToHumanDate(long millis) {
        String date;
        try {
            // Four spaces separate the date from the time; both use the default locale and time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy    HH:mm:ss", Locale.getDefault());
            date = sdf.format(millis);
        } catch (IllegalArgumentException e) {
            logInfo(logTag, "Error millisToHumanUI" + e);
            date = "";
        }
        return date;
    }

    /**
     * Hides the soft keyboard through the window token of the currently focused view; with no
     * focused view, nothing is hidden.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            logInfo(logTag, "Error hideKeyboard activity  null");
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    logInfo(logTag, "hideKeyboard view null");
                }
            }
        } catch (Exception e) {
            logError(logTag, "Error, e " + e);
        }

    }

    /**
     * Posts the toast to the UI thread so it can be called from worker threads; on the UI thread
     * itself, runOnUiThread runs it at once.
     */
    public static void showToastOnUiThread(final Activity activity, final int message) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(activity, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the int overload but shows literal text.
     */
    public static void showToastOnUiThread(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(activity, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(String tag, String message) {
    }

    /**
     * Calls toggleSoftInput twice in a row with SHOW_FORCED, inside a try block so that exceptions
     * from the input method service are caught here.
     */
    public static void forceKeyboardToggle(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            } catch (Exception e) {
                logError(logTag, "Error" + e);
            }
        } else {
            logInfo(logTag, "Error hideKeyboardALERT activity null");
        }
    }

    /**
     * Flips the keyboard once with SHOW_FORCED. Unlike forceKeyboardToggle it has no try block, so
     * an exception reaches the caller.
     */
    public static void toggleKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }
}
