/*
 * Keeps at most one instance of each task kind in a field: every start method cancels and drops
 * the previous task of its kind before building, configuring and executing a new one. The manager
 * is the listener for the buffer, split, temp-read and callback-save tasks, and turns their events
 * into progressView messages and TextTaskCallback calls. The plain save task is given the callback
 * directly. Call destroyAllTasks before release to stop running reads; release only drops
 * references, after which callbacks find progressView and callback null and do nothing.
 */
package com.ca.speechtotext.vttv.async;

import android.app.Activity;
import android.os.Build;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.message.MessageView;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.List;

/**
 * Coordina las tareas asíncronas de lectura, separación y guardado de texto.
 * <p>
 * Controla el ciclo de vida de los <em>AsyncTask</em>. Cada tarea encapsula una
 * responsabilidad concreta y delega los resultados en la vista a través del
 * mecanismo de {@link TextTaskCallback}.
 * </p>
 */
public class TextTaskManager implements BufferFileTask.BufferFileListener, SaveTextCallbackTask.SaveTextCallbackListener, SplitTextTask.SplitTextListener, ReadTempTextTask.ReadTempTextListener {
    private final String tag = getClass().getSimpleName();

    /**
     * Nulled by release; tasks started afterwards are built with a null activity.
     */
    private Activity activity;
    /**
     * Passed to the temp write and temp read tasks; ReadTempTextTask uses it as the directory that
     * holds temp/temp.txt.
     */
    private File file;
    private WriteTempTextTask writeTempTask = null;
    private ReadTempTextTask readTempTask = null;
    private BufferFileTask bufferTask = null;
    private SplitTextTask splitTask = null;
    private SaveTextTask saveTask = null;
    private SaveTextCallbackTask saveCallbackTask = null;
    private MessageView progressView;
    private TextTaskCallback callback;

    public TextTaskManager(Activity activity, File file, TextTaskCallback callback, MessageView progressView) {
        this.activity = activity;
        this.file = file;
        this.callback = callback;
        this.progressView = progressView;
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on isFinishing
     * alone.
     */
    private boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }

        return activity.isFinishing();
    }

    /**
     * cancel(true) also interrupts the background thread. The field is then nulled whether or not
     * the cancel took effect, so the next start creates a fresh task. Each cancel method below
     * follows the same pattern.
     */
    private void cancelSaveTask() {
        UiUtils.logInfo(tag, "cancelAndNullSaveTextTask");
        if (saveTask != null) {
            if (!saveTask.isCancelled()) {
                saveTask.cancel(true);
            }
            saveTask = null;
        }
    }

    private void cancelSaveCallbackTask() {
        if (saveCallbackTask != null) {
            if (!saveCallbackTask.isCancelled()) {
                saveCallbackTask.cancel(true);
            }
            saveCallbackTask = null;
        }
    }

    private void cancelWriteTempTask() {
        if (writeTempTask != null) {
            if (!writeTempTask.isCancelled()) {
                writeTempTask.cancel(true);
            }
            writeTempTask = null;
        }
    }

    private void cancelReadTempTask() {
        if (readTempTask != null) {
            if (!readTempTask.isCancelled()) {
                readTempTask.cancel(true);
            }
            readTempTask = null;
        }
    }

    private void cancelSplitTask() {
        if (splitTask != null) {
            if (!splitTask.isCancelled()) {
                splitTask.cancel(true);
            }
            splitTask = null;
        }
    }

    /**
     * Cancela las tareas de lectura, buffer y separación en ejecución.
     */
    public void destroyAllTasks() {
        // Save tasks are left running. cancelBufferTask already nulls bufferTask, so
        // resetBufferTask only clears the progress message again. The net effect on progressView
        // is an empty message with the progress flag false, even after cancelBufferTask showed the
        // cancelled text.
        UiUtils.logInfo(tag, "destroyAllAsyncTasks");
        cancelWriteTempTask();
        cancelReadTempTask();
        cancelBufferTask();
        resetBufferTask();
        cancelSplitTask();
    }

    @Override
    public void onBufferProgress(long linesRead) {
        if (progressView != null) {
            // Shows the loading string followed by the count, e.g. the loading text then " 42"
            // after 42 lines. release nulls progressView along with activity, so this branch is
            // skipped afterwards.
            progressView.setMessageText(activity.getResources().getString(R.string.loading_) + " " + linesRead);
        }
    }

    public void startSaveTask(File saveFolder, String folderName, String text, String fileName) {
        cancelSaveTask();
        saveTask = new SaveTextTask(activity);
        saveTask.setDirectory(saveFolder);
        saveTask.setFolderName(folderName);
        saveTask.setFileName(fileName);
        // The callback is the task's own listener, so onSaveStart, onSaveDone and onSaveCancelled
        // go straight to it without passing through this manager.
        saveTask.setListener(callback);
        saveTask.execute(new String[]{text});
    }

    public void startWriteTempTask(String text) {
        cancelWriteTempTask();
        writeTempTask = new WriteTempTextTask();
        // No listener is set, so the manager hears nothing back from the temp write.
        writeTempTask.setFile(file);
        writeTempTask.execute(new String[]{text});
    }

    @Override
    public void onTextSplit(List<String> lines) {
        // lines is null when the split text was empty.
        if (isActivityGone(activity)) {
            return;
        }

        if (callback != null) {
            callback.onSplitResult(lines);
        }
    }

    /**
     * Running tasks are not cancelled here; only references are dropped.
     */
    public void release() {
        UiUtils.logInfo(tag, "destroyAsyncTaskPresenter");
        progressView = null;
        callback = null;
        file = null;
        activity = null;
    }

    public void startSaveCallbackTask(File saveFolder, String folderName, String text, String fileName) {
        cancelSaveCallbackTask();
        // The manager is the listener and setListener is never called, so the base class's
        // onSaveStart and onSaveDone are not sent. The callback hears only onSaveCompleted or
        // onSaveAborted, through this manager.
        saveCallbackTask = new SaveTextCallbackTask(activity, this);
        saveCallbackTask.setDirectory(saveFolder);
        saveCallbackTask.setFolderName(folderName);
        saveCallbackTask.setFileName(fileName);
        saveCallbackTask.execute(new String[]{text});
    }

    @Override
    public void onTempTextRead(String stringText) {
        // No activity check is needed here because ReadTempTextTask.deliverResult already returns
        // early for a gone activity before calling this.
        if (callback != null) {
            callback.onTempTextLoaded(stringText);
        }
    }

    public void startReadTempTask() {
        cancelReadTempTask();
        readTempTask = new ReadTempTextTask(activity, this);
        readTempTask.setFile(file);
        readTempTask.execute(new Void[0]);
    }

    /**
     * Arranca un {@link BufferFileTask} que lee el archivo de la ruta indicada
     * conservando los saltos de línea.
     */
    public void startBufferTask(String path) {
        UiUtils.logInfo(tag, "createAndExecuteBufferFileTask");
        cancelBufferTask();

        if (bufferTask != null) {
            bufferTask = null;
        }

        bufferTask = new BufferFileTask(activity, this);
        // false keeps a newline after every line; startBufferTaskNoNewlines differs only in
        // passing true.
        bufferTask.setNoNewlines(false);
        bufferTask.execute(new String[]{path});
    }

    public void cancelBufferTask() {
        UiUtils.logInfo(tag, "cancelAndNullBufferFileTask");
        if (progressView != null) {
            // The message is cleared first, then replaced by the cancelled text if a task existed.
            progressView.showMessageWithProgress("", false);
        }

        if (bufferTask != null) {
            if (!bufferTask.isCancelled()) {
                UiUtils.logInfo(tag, "mBufferFileTask cancel...");
                bufferTask.cancel(true);
            } else {
                UiUtils.logInfo(tag, "mBufferFileTask was already cancelled");
            }

            // The manager reports the cancel itself and then clears the task's listener. When the
            // task's own onCancelled runs later on the main thread, it finds no listener and does
            // not report a second time.
            onBufferCancelled();
            bufferTask.clearListener();
            bufferTask = null;
        } else {
            UiUtils.logInfo(tag, "mBufferFileTask ya era null");
        }
    }

    public void startBufferTaskNoNewlines(String path) {
        cancelBufferTask();
        if (bufferTask != null) {
            bufferTask = null;
        }
        bufferTask = new BufferFileTask(activity, this);
        bufferTask.setNoNewlines(true);
        bufferTask.execute(new String[]{path});
    }

    /**
     * Same steps as cancelBufferTask without the logging; destroyAllTasks calls both.
     */
    public void resetBufferTask() {
        if (progressView != null) {
            progressView.showMessageWithProgress("", false);
        }
        if (bufferTask != null) {
            if (!bufferTask.isCancelled()) {
                bufferTask.cancel(true);
            }
            onBufferCancelled();
            bufferTask.clearListener();
            bufferTask = null;
        }
    }

    @Override
    public void onBufferResult(String bufferedText) {
        // bufferedText may be null, "", or partial text when reading stopped on an IOException.
        if (isActivityGone(activity)) {
            return;
        }

        if (callback != null) {
            callback.onBufferTextLoaded(bufferedText);
        }
    }

    @Override
    public void onBufferStart() {
        if (progressView != null) {
            // true shows the progress indicator with the loading text; onBufferProgress then
            // updates only the text through setMessageText.
            progressView.showMessageWithProgress(activity.getResources().getString(R.string.loading_), true);
        }
    }

    public void startSplitTask(String text) {
        cancelSplitTask();
        splitTask = new SplitTextTask(activity, this);
        splitTask.execute(new String[]{text});
    }

    @Override
    public void onBufferCancelled() {
        if (progressView != null) {
            // Reached from the task's onCancelled and also directly from cancelBufferTask and
            // resetBufferTask.
            progressView.showMessageWithProgress(activity.getResources().getString(R.string.cancelled), false);
        }
    }

    @Override
    public void onSaveCancelled() {
        // Reached from SaveTextCallbackTask. The callback gets onSaveAborted, which is distinct
        // from onSaveCancelled; only the plain save task calls onSaveCancelled.
        if (progressView != null) {
            progressView.showMessageWithProgress(activity.getResources().getString(R.string.cancelled), false);
        }
        if (callback != null) {
            callback.onSaveAborted();
        }
    }

    @Override
    public void onSaveComplete() {
        // onSaveCompleted marks the callback-save path; the plain save task reports onSaveDone
        // with the File instead.
        if (callback != null) {
            callback.onSaveCompleted();
        }
    }

    /**
     * Interface mediante la que se envían los resultados de las tareas a la capa
     * de presentación.
     */
    public interface TextTaskCallback {
        void onBufferTextLoaded(String fileTextBuffered);

        void onTempTextLoaded(String stringText);

        void onSplitResult(List<String> textLines);

        /**
         * onSaveStart, onSaveCancelled and onSaveDone come only from the task started by
         * startSaveTask; onSaveAborted and onSaveCompleted come only from startSaveCallbackTask.
         */
        void onSaveStart();

        void onSaveCancelled();

        void onSaveAborted();

        void onSaveDone(File newTextFile);

        void onSaveCompleted();
    }

}
