/*
 * Adds a second listener on top of SaveTextTask. After the base class reports to its own listener,
 * this one hears onSaveComplete or onSaveCancelled.
 */
package com.ca.speechtotext.vttv.async;

import android.app.Activity;

import java.io.File;

class SaveTextCallbackTask extends SaveTextTask {

    interface SaveTextCallbackListener {
        void onSaveComplete();

        void onSaveCancelled();

    }

    private SaveTextCallbackListener listener;

    SaveTextCallbackTask(Activity activity, SaveTextCallbackListener callbackListener) {
        super(activity);
        this.listener = callbackListener;
    }

    @Override
    protected void notifyCancelled(File result) {
        super.notifyCancelled(result);

        if (listener != null) {
            listener.onSaveCancelled();
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void notifyDone(File result) {
        // onSaveComplete fires whenever the task finishes without being cancelled, including when
        // the save produced null.
        super.notifyDone(result);

        if (listener != null) {
            listener.onSaveComplete();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onSaveCancelled();
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void onCancelled(Object result) {
        notifyCancelled((File) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyDone((File) result);
    }


}
