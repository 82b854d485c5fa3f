/*
 * Reminder countdown: a start made while a countdown is running passes the base message id to
 * showReminder, a finished countdown calls onReminderTimeout, and stop clears the listener so
 * later events are dropped.
 */
package com.ca.speechtotext.gral.control.timer;

public class ReminderTimer extends CountdownTimerBase {

    private ReminderListener listener;

    public ReminderTimer(ReminderListener listener) {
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
            listener.onReminderTimeout();
        }
    }

    public interface ReminderListener {

        void showReminder(int resMsgId);
        void onReminderTimeout();
    }
}
