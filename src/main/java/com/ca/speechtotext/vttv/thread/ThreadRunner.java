/*
 * Runs one Stoppable on a new thread each time startThread is called, stopping the previous run
 * first. Stopping calls the Stoppable's stop, interrupts the thread and then waits for it to end,
 * so startThread can block until the earlier run returns. destroyThread stops the thread and then
 * releases both the thread and the runnable.
 */
package com.ca.speechtotext.vttv.thread;

import com.ca.speechtotext.gral.util.UiUtils;

public class ThreadRunner{

    private final String tag  = getClass().getSimpleName();
    private Stoppable runnable;
    private Thread thread;
    private boolean running;

    public ThreadRunner(Stoppable runnable){
        this.runnable = runnable;
        this.running = false;
    }

    /**
     * join blocks the caller until run returns, so a run that ignores both stop and interrupt
     * keeps this call waiting; a thread already marked interrupted is neither stopped nor joined.
     */
    private void stopThread() {

        UiUtils.logInfo(tag, "stopThread");
        if(this.thread != null && !thread.isInterrupted())
        {
            try {
                if(this.runnable != null)
                    this.runnable.stop();
            }
            catch (Exception e)
            {
                UiUtils.logError(tag,"Error, e " + e);
            }
            UiUtils.logInfo(tag, "stopThread, interrupt ...");
            try {
                if(thread != null)
                    thread.interrupt();
            } catch (SecurityException e) {
                UiUtils.logError(tag, "Error stopThread, e " + e);
            }
            UiUtils.logInfo(tag, "stopThread, join ...");
            try {
                if(thread != null)
                    thread.join();//Waits for this thread to die.
            } catch (InterruptedException e) {
                UiUtils.logError(tag, "Error stopThread, e " + e);
            }
            catch (OutOfMemoryError e)
            {
                UiUtils.logError(tag, "Error OutOfMemoryError, e " + e);
            }
        }
        else
            UiUtils.logInfo(tag, "stopThread was already interrupted");
        this.running = false;
    }

    private void destroyThread() {

        UiUtils.logInfo(tag,"destroyThread");
        stopThread();
        this.thread = null;
        this.runnable = null;
    }

    public void startThread() {

        UiUtils.logInfo(tag,"createAnStartNewThread");
        if(running)
            stopThread();
        if(thread != null)
            thread = null;
        // A Thread can be started only once, so each start builds a new one around the same
        // runnable.
        thread = new Thread(runnable);
        try {
            this.running = true;
            thread.start();
        } catch (IllegalThreadStateException e) {
            UiUtils.logError(tag,"Error, e " + e);
        }
    }
}
