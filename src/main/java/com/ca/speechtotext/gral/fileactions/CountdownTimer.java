/*
 * Counts down from a given duration in one-second ticks, formats each remaining time as a "minutes
 * : seconds" string with a localized prefix, and forwards it to a TimerListener on the activity's
 * UI thread. startTimer marks the timer as running and starts it; stopTimer cancels it and drops
 * both the listener and the activity, so later callbacks do nothing. onFinish clears the running
 * flag on the UI thread and reports the end.
 */
package com.ca.speechtotext.gral.fileactions;

import android.app.Activity;
import android.os.CountDownTimer;

import com.ca.speechtotext.R;

public class CountdownTimer extends CountDownTimer {

    /**
     * True from startTimer until stopTimer or a finish delivered through the activity.
     */
    private boolean running;
    private Activity activity;
    private TimerListener listener;

    public CountdownTimer(final Activity activity, long millisInFuture,
                          TimerListener timerListener) {

        // 1000 ms is the tick interval, so onTick fires about once per second.
        super(millisInFuture, 1000);
        this.activity = activity;
        this.listener = timerListener;
    }

    /**
     * Converts the remaining milliseconds to a "minutes : seconds" string
     */
    private String formatTime(long millisLeft) {

        String text = "";

        try {

            if (activity != null) {
                text = activity.getResources().getString(R.string.cdt);
            }

            // Whole minutes come from division by 60000 and the leftover seconds from the
            // remainder; for example, 125000 ms gives 2 and 5000 / 1000 = 5, so the text is
            // "<prefix> 2 : 5". Seconds are not zero-padded, and without an activity the text
            // starts with a space.
            text = text + " " + millisLeft / 60000 + " : " + millisLeft % 60000 / 1000;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return text;
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Start counting down
     */
    public void startTimer() {

        setRunning(true);
        start();
    }

    public void stopTimer() {

        cancel();
        setRunning(false);

        // With the activity gone, onTick and onFinish skip posting, and with the listener gone,
        // runnables already posted skip their callback.
        this.listener = null;
        this.activity = null;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onFinish() {

        // Without an activity nothing is posted, so the running flag is not cleared here.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CountdownTimer.this.setRunning(false);
                    if (CountdownTimer.this.listener != null) {
                        CountdownTimer.this.listener.onFinished();
                    }
                }
            });
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        final String text = formatTime(millisUntilFinished);
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked when the runnable runs, not when it is posted, so a
                    // stopTimer in between suppresses the update.
                    if (CountdownTimer.this.listener != null) {
                        CountdownTimer.this.listener.onTimeUpdated(text);
                    }
                }
            });
        }
    }

    /**
     * Notified on the UI thread when the time text is updated or the countdown finishes
     */
    public interface  TimerListener {

        /**
         * Updated Text to Show (like a sec has passed)
         */
        void onTimeUpdated(final String text);

        /**
         * Finished
         */
        void onFinished();
    }
}
