/*
 * Runs one save job that writes a list of lines to a file, with the writing itself left to
 * saveContent in subclasses. run checks the cancel flag, then startSaving posts a running state
 * and a "saving..." message before calling saveContent, which reports its result through
 * notifyFileSaved or notifyFailed. Every report is posted to the given Handler, so Listener
 * methods run on that Handler's thread rather than on the thread calling run. stop sets the shared
 * cancel flag and posts a stopped state; nothing here checks the flag once saveContent has
 * started.
 */
package com.ca.speechtotext.export;

import static com.ca.speechtotext.gral.util.UiUtils.logError;
import static com.ca.speechtotext.gral.util.UiUtils.logInfo;

import android.os.Handler;

import com.ca.speechtotext.vttv.thread.Stoppable;

import java.io.File;
import java.util.List;

/**
 * Saves text to file.
 * Reports progress and result to {@link FileSaver.Listener}.
 * Supports cancellation through {@link Stoppable}.
 */
public abstract class FileSaver implements Stoppable {


    /**
     * Receives progress and results; each method is called through the Handler, and any exception
     * it throws is caught and logged there.
     */
    public interface Listener {

        void onMessage(String msg);

        void onFileSaved(File file);

        void onFailed();

        void onStateChanged(boolean running);
    }


    private final Handler handler;

    final String tag = getClass().getSimpleName();

    private final Listener listener;

    /**
     * Kept by reference, not copied; subclasses join these lines when saveContent runs, so changes
     * made to the list before then are written.
     */
    final List<String> lines;

    /**
     * Target file: set by a subclass and read by notifyFileSaved when the posted task runs, not
     * when it is posted.
     */
    File file;

    /**
     * Volatile so that a stop() call from another thread is seen by the thread running run().
     */
    private volatile boolean cancelled;

    /**
     * Constructor
     *
     * @param handler  Handler to receive messages
     * @param listener listener implementation
     * @param lines    the list of lines
     */
    FileSaver(Handler handler, Listener listener, List<String> lines) {
        this.handler = handler;
        this.listener = listener;
        this.lines = lines;
        cancelled = false;
    }

    /**
     * Posts a message to the listener
     *
     * @param msg the message
     */
    private void postMessage(final String msg) {
        // With a null Handler this report is dropped without notice, as in every other post method
        // here.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onMessage(msg);
                        }
                    } catch (Exception e) {
                        logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    /**
     * Posts the running state to the listener
     */
    private void postState(final boolean state) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onStateChanged(state);
                        }
                    } catch (Exception e) {
                        logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    private void notifyStopped() {
        try {
            postMessage("stopped");
        } catch (Exception e) {
            logInfo(tag, "");
        }
    }

    private void startSaving() throws InterruptedException {
        // Checked a second time because stop() can land after run() checked it; a cancelled job
        // only posts "stopped".
        if (cancelled) {
            notifyStopped();
            return;
        } else {
            postState(true);
            postMessage("saving...");
        }
        saveContent();
    }

    @Override
    public void stop() {
        logInfo(tag, "shutdown");
        // Set before posting so that a run() not yet past its checks sees it; the running state
        // false is posted whether or not a save was in progress.
        cancelled = true;
        try {
            postState(false);
        } catch (Exception e) {
            logError(tag, "Error, e " + e);
        }
    }

    protected abstract void saveContent();

    /**
     * Invoked after file successfully saved
     */
    void notifyFileSaved() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onFileSaved(file);
                        }
                    } catch (Exception e) {
                        logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    /**
     * Invoked when save operation fails
     */
    void notifyFailed() {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    } catch (Exception e) {
                        logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        logInfo(tag, "run");
        if (cancelled) {
            notifyStopped();
            return;
        }

        try {
            startSaving();
        } catch (InterruptedException ex) {
            logError(tag, "Error run InterruptedException, e " + ex);
            postState(false);
            postMessage("Error InterruptedException. The file is too heavy for the CPU");
        } catch (OutOfMemoryError e) {
            logError(tag, "Error run OutOfMemoryError, e " + e);
            postState(false);
            postMessage("Opps! OutOfMemoryError. The file is too big");
        }
    }
}
