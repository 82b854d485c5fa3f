/*
 * Confirm-step countdown: a start made while a countdown is running sends the base class's message
 * id to showReminder, a finished countdown calls onConfirmTimeout, and stop drops the listener so
 * later events go nowhere.
 */
package com.ca.speechtotext.gral.control.timer;

public class ConfirmTimer extends CountdownTimerBase {

    private ConfirmListener listener;

    public ConfirmTimer(ConfirmListener listener) {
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
            listener.onConfirmTimeout();
        }
    }

    public interface ConfirmListener {

        void showReminder(int resMsgId);
        void onConfirmTimeout();
    }
}
