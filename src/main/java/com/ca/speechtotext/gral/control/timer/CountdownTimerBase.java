package com.ca.speechtotext.gral.control.timer;

import android.os.CountDownTimer;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Base for one-shot countdowns. The timer ticks each second but only acts on finish; start
 * sets the length and starts it.
 */
public abstract class CountdownTimerBase {

    private final String tag = getClass().getSimpleName();
    private CountDownTimer timer;
    private long durationMs = 5000L;
    private boolean running = false;

    CountdownTimerBase() {
    }

    private void startTimer() {
        UiUtils.logInfo(tag, "startCDT");

        // Any earlier timer is cancelled first so that two countdowns never run at once.
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(durationMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The state is reset before the timeout so that a start, also one made from
                // onTimeout, starts a new countdown.
                cancelTimer();
                onTimeout();
            }
        };

        running = true;
        if (timer != null) {
            timer.start();
        }
    }

    abstract void showMessage();

    private void cancelTimer() {
        UiUtils.logInfo(tag, "cancelCDT");

        if (timer != null) {
            // A failure while cancelling is only logged; the fields are reset regardless.
            try {
                timer.cancel();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = null;
        running = false;
    }

    int getMessageId() {
        return R.string.cdt_is_already_on;
    }

    protected abstract void clearListener();

    protected abstract void onTimeout();

    /**
     * After stop() the listener is gone, so a restarted countdown fires no callbacks.
     */
    public void stop() {
        cancelTimer();
        clearListener();
    }

    public void start(long durationMs) {
        UiUtils.logInfo(tag, "initCDT");

        this.durationMs = durationMs;

        // While a countdown is running, the new duration is stored but not applied; only a message
        // is shown, and the running timer keeps its length.
        if (running) {
            showMessage();
        }else {
            startTimer();
        }
    }
}
