/*
 * General timeout countdown: a start made while a countdown is running passes the base message id
 * to showReminder, a finished countdown calls onTimeout, and stop clears the listener so later
 * events are dropped.
 */
package com.ca.speechtotext.gral.control.timer;

public class TimeoutTimer extends CountdownTimerBase {

    private TimeoutListener listener;

    public TimeoutTimer(TimeoutListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void showMessage() {
        if (listener != null) {
            listener.showReminder(getMessageId());
        }
    }

    @Override
    protected void clearListener() {
        // Called from stop after the countdown is cancelled.
        listener = null;
    }

    @Override
    protected void onTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public interface TimeoutListener {

        void showReminder(int resMsgId);
        void onTimeout();
    }
}
