/*
 * Drives voice dictation into an EditText. A mic tap or a notification action either toggles an
 * in-app SpeechRecognizer or, by preference, opens the platform recognition activity, whose answer
 * comes back through onActivityResult. Both paths end in processRecognitionResults, which formats
 * the first alternative and inserts it at the cursor. The insertion's position and text are kept
 * in shared fields, so the alternatives spinner can swap in another result and the delete button
 * can remove it. A RecognitionState field decides whether a tap starts or stops listening, and
 * after each result the same recognizer is restarted, so dictation continues until stopped.
 * Callers construct the controller, call initialize, call onResume before listening, and call
 * destroy last.
 */
package com.ca.speechtotext.gral.recognition;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.DialogHelper;
import com.ca.speechtotext.gral.util.NetworkUtils;
import com.ca.speechtotext.gral.util.PermissionHelper;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.gral.ui_gral.InfoOffLineActivity;
import com.ca.speechtotext.vttv.notifications.BaseNotification;
import com.ca.speechtotext.vttv.notifications.PlayRecordNotification;
import com.ca.speechtotext.vttv.notifications.StopRecordNotification;

import java.util.List;

public class SpeechInputController implements BaseNotification.RecordListener {
    private VoiceInputCallback callback;
    private Activity activity;
    private EditText inputField;
    /**
     * Working copy of the field's text. insertAtCursor and insertText reassign it before writing
     * it back through applyEditable.
     */
    private Editable editableText;
    private Context context;
    private RelativeLayout keyboardMicLayout;
    private FloatingActionButton micButton;
    private ProgressBar recordingProgress;
    private Spinner resultsSpinner;
    private LinearLayout spinnerLayout;
    private PermissionHelper permissionHelper;
    private Button deleteLastButton;
    private Resources resources;
    private final boolean fallbackEnabled = false;
    /**
     * True from a start request until stopListening, destroyRecognizer or createRecognizer resets
     * it. resumeNotifications reads it to decide whether to show the stop notification.
     */
    private boolean listening;
    private SpeechRecognizer speechRecognizer;
    /**
     * Bound to the main looper, so the timeout task runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted when the recognizer is ready for speech and removed as soon as speech begins. It
     * therefore fires only when nothing is said within listeningTimeoutMillis, and it then stops
     * listening and clears the stop notification.
     */
    private final Runnable stopListeningTask = new Runnable() {
        @Override
        public void run() {
            logDebug(" RUN stopListening, " + "stopListeningAndCancelSr...");
            stopListening();
            if (secondaryNotifier != null) {
                secondaryNotifier.cancelNotification();
            }
        }
    };
    private AppPreferences settings;
    /**
     * Span objects chosen by applySpanSettings and reused for every highlight. Either may be null,
     * meaning that style is not applied.
     */
    private ForegroundColorSpan colorSpan;
    private StyleSpan italicSpan;
    private RecognitionState state = RecognitionState.INIT;
    private final String logTag = this.getClass().getSimpleName();
    private StopRecordNotification secondaryNotifier;
    private PlayRecordNotification notifier;
    /**
     * Exact text last put into the field, separator included. Its length tells insertText how many
     * characters to remove at insertPosition.
     */
    private String lastInsertedText;
    /**
     * Start of the last insertion. It stays negative after a failed insertAtCursor, and insertText
     * then does nothing.
     */
    private int insertPosition;
    /**
     * Filled only by onResume; until then it keeps Java's default of zero.
     */
    private long listeningTimeoutMillis;
    private VolumeObserver settingsObserver;
    private String spanSetting;
    /**
     * Replaces the last inserted text with the alternative chosen in the spinner, then keeps the
     * delete button visible.
     */
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String sp = String.valueOf(resultsSpinner.getSelectedItem());
            insertText(sp);
            showDeleteButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            UiUtils.logInfo(logTag, "onNothingSelected");
        }
    };

    public void initialize() {
        // When recognition is unavailable, only a dialog is shown; the notifications, observer and
        // spans below are still set up.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            DialogHelper.showMessageDialog(activity, null, resources.getString(R.string.speech_recognizer_not_available));
        } else {
            createRecognizer();
        }
        // This controller is registered as the RecordListener of both notifications.
        notifier = new PlayRecordNotification(activity, context);
        notifier.setTargetActivity(activity.getClass());
        notifier.setRecordListener(this);
        secondaryNotifier = new StopRecordNotification(activity, context);
        secondaryNotifier.setTargetActivity(activity.getClass());
        secondaryNotifier.setRecordListener(this);
        // The observer watches the whole system settings URI, descendants included, and is removed
        // again in unregisterSettingsObserver.
        settingsObserver = new VolumeObserver(activity, context, new Handler());
        if (settingsObserver != null && context != null) {
            context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true,
                    settingsObserver
            );
        }
        // Remembered so onSettingsChanged can tell whether the span preference differs from the
        // value last applied.
        spanSetting = AppPreferences2.getSpanResultsColor(context);
        applySpanSettings();
    }

    /**
     * Lifecycle of one recognition pass: RECORDING when ready for speech, LISTENING once speech
     * begins, TRANSCRIBING after it ends. onResults and stopListening return it to INIT; onError
     * sets ERROR, and the stopListening call that follows resets it to INIT.
     */
    private enum RecognitionState {INIT, RECORDING, LISTENING, TRANSCRIBING, ERROR}

    /**
     * Binds views at once, so the activity's layout must already be set and the activity must not
     * be null. The mic is shown unless preferences hide it, drawn active, and the progress bar is
     * hidden. Recognition itself needs a later initialize call.
     */
    public SpeechInputController(Activity activity, Context context, AppPreferences preferences, EditText inputField, Resources resources, PermissionHelper permissionHelper, VoiceInputCallback callback) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.settings = preferences;
        this.permissionHelper = permissionHelper;
        this.inputField = inputField;
        this.callback = callback;
        bindViews();
        if (this.settings != null) {
            setMicVisible(this.settings.isShowFabMicTop());
        } else {
            setMicVisible(true);
        }
        updateMicButton();
        hideProgress();
    }

    /**
     * Any state other than INIT or ERROR counts as active, so a tap then stops and destroys the
     * recognizer. Otherwise listening starts, with a recognizer built first if none exists, and
     * the UI switches to recording mode.
     */
    public void toggleListening() {
        boolean initState = state == RecognitionState.INIT || state == RecognitionState.ERROR;
        if (!initState) {
            stopAndReleaseRecognizer();
        } else {
            if (speechRecognizer != null) {
                startListening(speechRecognizer);
            } else {
                // createRecognizer can leave speechRecognizer null when recognition is
                // unavailable. startListening then shows an error toast and the tap ends there.
                createRecognizer();
                startListening(speechRecognizer);
                if (speechRecognizer == null) {
                    return;
                }
            }
            // Reached only when a recognizer existed or was just created. The mic-off look,
            // muting, the progress bar and hiding the previous alternatives mark the session as
            // running.
            showMicOff();
            muteIfEnabled();
            showProgress();
            hideResults();
        }
    }

    /**
     * Shows the dialog through runOnUiThread, so it can be called from any thread. It does nothing
     * once destroy has cleared the activity.
     */
    private void showIntentNullError() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showMessageDialog(activity, null,
                            resources.getString(R.string.error_recognizer_intent_is_null_alert));
                }
            });
        }
    }

    /**
     * Resets listening first. If recognition is unavailable it only toasts and leaves the
     * speechRecognizer field as it was; otherwise the field is replaced with a new recognizer from
     * the context.
     */
    private void createRecognizer() {
        listening = false;
        boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(context);
        UiUtils.logInfo(logTag, " createSr available " + isAvailable);
        if (!isAvailable) {
            UiUtils.showToastOnUiThread(activity, resources.getString(R.string.speech_recognizer_not_available));
        } else {
            if (speechRecognizer != null) {
                speechRecognizer = null;
            }
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
    }

    /**
     * Destroy failures are logged rather than thrown, and the method always ends with the field
     * null and listening false, so callers can follow it with createRecognizer.
     */
    private void destroyRecognizer() {
        if (speechRecognizer != null) {
            logDebug(" destroySR...");
            try {
                speechRecognizer.destroy();
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, destroye " + e);
            }
        }
        speechRecognizer = null;
        listening = false;
    }

    private void stopNotifiers() {
        if (secondaryNotifier != null) {
            secondaryNotifier.cancelNotification();
        }
        if (notifier != null) {
            notifier.cancelNotification();
        }
    }

    /**
     * An empty string gets no separator, so insertText only deletes lastInsertedText at
     * insertPosition and sets lastInsertedText to empty. A second tap then deletes nothing.
     */
    private void clearLastInsertion() {
        insertText("");
    }

    /**
     * Muting needs the preference, the preferences object and the observer; without any of them
     * the volume is left alone.
     */
    private void muteIfEnabled() {
        if (settings != null && settings.isMuteSound() && settingsObserver != null) {
            settingsObserver.mute();
        }
    }

    /**
     * Copies the current span objects into locals before posting. The queued removal then targets
     * the spans attached now, even if applySpanSettings replaces the fields before the runnable
     * runs.
     */
    private void removeSpans() {
        final ForegroundColorSpan colorSpan = this.colorSpan;
        final StyleSpan italicSpan = this.italicSpan;
        if (inputField != null) {
            inputField.post(new Runnable() {
                @Override
                public void run() {
                    if (colorSpan != null) {
                        try {
                            inputField.getText().removeSpan(colorSpan);
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, remove span colore " + e);

                        }
                    }
                    if (italicSpan != null) {
                        try {
                            inputField.getText().removeSpan(italicSpan);
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, remove span italic e " + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the intent, installs a new listener on the given recognizer, then sends the start
     * request, and every failure path resets listening to false. The parameter is used, not the
     * field, so callers pass the field right after createRecognizer and a null argument only
     * toasts.
     */
    private void startListening(SpeechRecognizer speechRecognizer) {
        UiUtils.logInfo(logTag, "startListening");
        if (speechRecognizer == null) {
            UiUtils.showToast(activity, resources
                    .getString(R.string.error_start_listening));
        } else {
            // Set before the start request, so resumeNotifications already treats the session as
            // active while the recognizer prepares.
            listening = true;
            showMicOff();
            muteIfEnabled();
            Intent recognizerIntent = null;
            try {
                recognizerIntent = buildRecognizerIntent(context);
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error Recognizer Intent e " + e);
                UiUtils.showToastOnUiThread(activity, "Error Recognizer Intent e" + e);
                listening = false;
                return;
            }
            // Held in a final local so onResults can restart this same recognizer after each
            // result.
            final SpeechRecognizer recSp = speechRecognizer;
            recSp.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    logDebug(" REC");//listo para hablar
                    state = RecognitionState.RECORDING;
                    showProgress();
                    onRecordingStateChanged();
                    // Arms the silence timeout: if onBeginningOfSpeech does not arrive within
                    // listeningTimeoutMillis, stopListeningTask ends the session.
                    mainHandler.postDelayed(stopListeningTask, listeningTimeoutMillis);
                }

                @Override
                public void onBeginningOfSpeech() {
                    logDebug(" BEG ");
                    // Speech has started, so the silence timeout no longer applies.
                    mainHandler.removeCallbacks(stopListeningTask);
                    state = RecognitionState.LISTENING;
                    onListeningStateChanged();
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                    logDebug(" BufferReceived ");
                }

                @Override
                public void onEndOfSpeech() {
                    logDebug(" END");
                    state = RecognitionState.TRANSCRIBING;
                    onListeningStateChanged();
                }

                // stopListening cancels the recognizer and resets state to INIT before
                // handleErrorCode decides whether to rebuild and restart it. Exceptions are
                // printed, so the callback itself does not throw.
                @Override
                public void onError(int error) {
                    logDebug("onError " + error);
                    try {
                        logDebug("onError " + error);
                        state = RecognitionState.ERROR;
                        onListeningStateChanged();
                        stopListening();
                        handleErrorCode(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResults(Bundle results) {
                    // Stops and cancels first, then inserts the top result, then calls
                    // startListening on the same recognizer again, so dictation goes on after each
                    // result until the user stops it.
                    onListeningStateChanged();
                    stopListening();
                    state = RecognitionState.INIT;
                    List<String> resultList = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Missing or empty results only toast; the restart below still happens.
                    if (resultList != null && !resultList.isEmpty()) {
                        logDebug(" RES: " + resultList.size());
                        String[] stringArray = TextHelper.toStringArray(resultList);
                        processRecognitionResults(stringArray);
                    } else {
                        UiUtils.showToast(activity, resources.getString(R.string.no_results));
                        logDebug(" RES ko");
                    }
                    // Installs a new listener on recSp and sends a new start request. The calls
                    // that follow restore the recording look that stopListening had reset.
                    startListening(recSp);
                    onRecordingStateChanged();
                    showMicOff();
                    showProgress();
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                    logDebug("onPartialResults: " + "keySet: " + partialResults.keySet());
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                    logDebug(" Event: " + eventType + " " + params + " ");
                }
            });
            // The recognizer is started only with a built intent; without one, listening is
            // cleared and a dialog explains it.
            if (recognizerIntent != null) {
                try {
                    recSp.startListening(recognizerIntent);
                } catch (Exception e) {
                    listening = false;
                    e.printStackTrace();
                    UiUtils.showToast(activity, "Error, start Recognition " + e);
                }
            } else {
                listening = false;
                showIntentNullError();
            }
        }
    }

    /**
     * Writes the text back as spannable so highlightRange can attach spans to it. A failure is
     * only logged.
     */
    private void applyEditable(Editable ed) {
        if (inputField != null && ed != null) {
            try {
                inputField.setText(ed, TextView.BufferType.SPANNABLE);
            } catch (Throwable e) {
                UiUtils.logError(logTag, "Error, set text e " + e);
            }
        }
    }

    private void logDebug(String msg) {
        UiUtils.logInfo(logTag, msg);
    }

    /**
     * Free-form language model with the calling package. No language extra is added, so the
     * recognizer's own default language is used.
     */
    private Intent buildRecognizerIntent(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                context.getPackageName());
        return intent;
    }

    /**
     * No match, busy and client errors, and server errors while a network is available, rebuild
     * the recognizer and start listening again, so these errors do not end dictation. A server
     * error without network destroys the recognizer and shows a dialog about offline language
     * packs. Any other code leaves the session as onError stopped it.
     */
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                //no_match ERROR_NO_MATCH == 7
                destroyRecognizer();
                createRecognizer();
                // Reads the field created just above. If createRecognizer found recognition
                // unavailable, the field is null and startListening only toasts.
                startListening(speechRecognizer);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                destroyRecognizer();
                createRecognizer();
                startListening(speechRecognizer);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                if (NetworkUtils.isNetworkAvailable(context)) {
                    destroyRecognizer();
                    createRecognizer();
                    startListening(speechRecognizer);
                } else {
                    destroyRecognizer();
                    showInfoDialog(activity, resources.getString(R.string.no_internet_connection) + "\n" + "\n" +
                            resources.getString(R.string.text_to_voice_language_is_not_downloaded) + "\n" + "\n" +
                            resources.getString(R.string.please_install_the_language_that_you_are_using_on_your_device));
                }

                break;
            case SpeechRecognizer.ERROR_CLIENT:
                destroyRecognizer();
                createRecognizer();
                startListening(speechRecognizer);
                break;
            default:

        }
    }

    /**
     * Removal and addition are both posted to the field and run in posting order, so old spans are
     * gone before the new ones cover pos to pos + length. Example: inserting " world" at 5 marks
     * characters 5 to 11. A zero length only clears the highlight.
     */
    private void highlightRange(int pos, int length) {
        removeSpans();
        if (length > 0) {
            if (inputField != null) {
                inputField.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike removeSpans, this runnable reads the span fields when it runs,
                        // not when it was posted.
                        if (colorSpan != null) {
                            try {
                                // EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after
                                // the range out of the highlight.
                                inputField.getText().setSpan(
                                        colorSpan,
                                        pos,
                                        pos + length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                            } catch (Exception e) {
                                UiUtils.logError(logTag, "Error, set span e " + e);
                            }
                        }
                        if (italicSpan != null) {
                            try {
                                inputField.getText().setSpan(
                                        italicSpan,
                                        pos,
                                        pos + length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                            } catch (Exception e) {
                                UiUtils.logError(logTag, "Error, set span e " + e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Launches the platform recognition activity with the same extras as buildRecognizerIntent.
     * Results come back through onActivityResult, and if no activity resolves the intent a dialog
     * is shown instead.
     */
    private void startVoiceActivity(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            );

            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    activity.getPackageName());
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    // onActivityResult checks for this same request code; the two must stay equal.
                    int reqCode = 495;
                    activity.startActivityForResult(intent, reqCode);
                } catch (ActivityNotFoundException e) {
                    UiUtils.showToast(activity, activity.getResources()
                            .getString(R.string.error_recognizer_intent_start_activity_for_result));
                }
            } else {
                DialogHelper.showMessageDialog(this.activity, null,
                        activity.getResources()
                                .getString(R.string.error_recognizer_intent_is_null_alert));
            }
        }
    }

    /**
     * Offers three buttons: close, open the voice data install screen through
     * VoiceInstallLauncher, or open InfoOffLineActivity. The button handlers use the activity
     * field, not the parameter, and nothing is shown for a null activity.
     */
    private void showInfoDialog(Activity activity, String message) {
        android.support.v7.app.AlertDialog.Builder builder;
        if (activity != null) {
            builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.check_languages_downloaded, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    VoiceInstallLauncher.openVoiceInstall(SpeechInputController.this.activity);
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(R.string.info_off_line, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InfoOffLineActivity.start(SpeechInputController.this.activity);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * The recognition activity returns its alternatives in EXTRA_RESULTS. A null intent is ignored
     * without a message; an empty list only toasts.
     */
    private void handleVoiceResults(Intent data) {
        if (data != null) {
            List<String> resultList = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultList != null && !resultList.isEmpty()) {
                String[] results = TextHelper.toStringArray(resultList);
                processRecognitionResults(results);
            } else {
                UiUtils.showToast(activity, resources.getString(R.string.no_results));
            }
        }
    }

    /**
     * Shared by both recognition paths. Capitalization applies when skip-line mode is on or the
     * text before the cursor ends a sentence. With punctuation filtering on, one period or comma
     * command word among the alternatives turns the whole list into that single mark. Only
     * results[0] is inserted: a bare mark without separator, anything else with it. Example:
     * skip-line off and "hello" first inserts " hello".
     */
    private void processRecognitionResults(String[] results) {
        UiUtils.logInfo(logTag, "onActivityResultRecognition");
        if (!TextHelper.hasItems(results)) {
            UiUtils.showToastOnUiThread(activity, "Error, no results");
        } else {
            if (AppPreferences2.isSkipLineEnabled(context)
                    || isQuestionBeforeCursor(inputField)
                    || isPeriodBeforeCursor(inputField)
                    ) {
                // Every alternative is capitalized, not only the first, so the spinner entries
                // match the inserted form.
                results = TextHelper.capitalizeAll(results);
            }
            if (settings != null && settings.isFilterPunctuation()) {
                results = replacePunctuationCommands(results);
            }
            // A bare mark is stored without a separator, so a later replacement through insertText
            // deletes exactly one character.
            boolean punctuationResult = isPunctuation(results[0]);
            if (punctuationResult) {
                lastInsertedText = results[0];
            } else {
                lastInsertedText = prefixWithSeparator(results[0]);
            }
            if (!TextHelper.isEmpty(lastInsertedText)) {
                insertAtCursor(lastInsertedText);
            } else {
                UiUtils.showToast(activity, "Opps! result is empty");
            }
            //wifi spinner
            boolean showSpinner = settings != null && settings.isShowSpinnerResults();
            // The spinner appears only with a network connection, the preference on and a
            // non-punctuation result.
            if (NetworkUtils.isNetworkAvailable(context) && showSpinner) {
                if (!punctuationResult) {
                    showResultsSpinner(results);
                }
            }
        }
    }

    /**
     * Inserts at the selection start and remembers the position and (through the caller) the
     * text. insertText uses these to undo or replace the insertion.
     */
    private void insertAtCursor(String text) {
        // Defaults to 0 when the field is gone. A negative selection start means the field has no
        // selection; it aborts with a toast and leaves insertPosition negative.
        insertPosition = 0;
        if (inputField != null) {
            insertPosition = inputField.getSelectionStart();
        }
        if (insertPosition < 0) {
            UiUtils.showToastOnUiThread(activity, "Error pos cursor is negative");
        } else {
            editableText = null;
            try {
                if (inputField != null) {
                    editableText = inputField.getText();
                }
            } catch (Throwable e) {
                UiUtils.logError(logTag, "Error, get text e " + e);
            }
            try {
                if (editableText != null) {
                    // Editable.insert edits the field's own text and returns that same object.
                    editableText = editableText.insert(insertPosition, text);
                }
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, insert editable e " + e);
            }
            if (editableText != null) {
                applyEditable(editableText);
                highlightRange(insertPosition, text.length());
                // Puts the cursor right after the inserted text. Example: "Hello" plus " world" at
                // 5 gives length 11 and cursor 11.
                setCursorSelection(insertPosition + text.length(), editableText.length());
            }
        }
    }

    /**
     * Replaces the previous insertion with text. The spinner uses it to swap alternatives, and the
     * delete button passes an empty string. Non-empty text always gets the separator, even a bare
     * period or comma. Example: field "Hello world", insertPosition 5, lastInsertedText " world";
     * choosing "word" deletes 5 to 11 and inserts " word", leaving "Hello word" with the cursor at
     * 10.
     */
    private void insertText(String text) {
        String withSep = "";
        if (!TextHelper.isEmpty(text)) {
            withSep = prefixWithSeparator(text);
        }
        // insertPosition is the value kept by insertAtCursor. It must still match the field, or
        // the delete range will be wrong. The text is read from the field again, so edits made
        // since the insertion are kept.
        int cursorPosition = insertPosition;
        if (cursorPosition >= 0) {
            if (inputField != null) {
                // Focus is dropped before editing; setCursorSelection requests it again
                // afterwards.
                inputField.clearFocus();
                editableText = inputField.getText();
            }
            try {
                if (editableText != null) {
                    editableText = editableText.delete(insertPosition, insertPosition + lastInsertedText.length());
                }
                if (editableText != null) {
                    editableText = editableText.insert(insertPosition, withSep);
                }
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, insert editable e " + e);
            }
            // The new text, separator included, sets the deletion length for the next replacement.
            lastInsertedText = withSep;
            if (editableText != null) {
                applyEditable(editableText);
                highlightRange(insertPosition, lastInsertedText.length());
                setCursorSelection(insertPosition + lastInsertedText.length(), editableText.length());

            }
        }
    }

    /**
     * A period command wins when both commands occur among the alternatives. With neither, the
     * same array is returned.
     */
    private String[] replacePunctuationCommands(String[] results) {
        String[] res = results;
        if (containsPeriodCommand(results)) {
            res = new String[]{"."};
        } else if (containsCommaCommand(results)) {
            res = new String[]{","};
        }
        return res;
    }

    /**
     * Skip-line mode prepends a period and a line break, otherwise a single space. Example: "hi"
     * becomes a period, a line break and "hi", or " hi".
     */
    private String prefixWithSeparator(String text) {
        StringBuilder sb = new StringBuilder("");
        if (AppPreferences2.isSkipLineEnabled(context)) {
            sb.append(".\n").append(text);
        } else {
            sb.append(" ").append(text);
        }
        return sb.toString();
    }

    /**
     * The second argument is the whole text length, not a span length. When start is at or one
     * before the end, the cursor goes to the very end: start 10 or 11 with length 11 both give 11.
     * A negative start or empty text does nothing.
     */
    private void setCursorSelection(final int start, final int length) {
        if (start >= 0 && length > 0) {
            if (inputField != null) {
                inputField.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (start >= length - 1) {
                                inputField.setSelection(length);
                            } else {
                                inputField.setSelection(start);
                            }
                            inputField.setCursorVisible(true);
                            inputField.requestFocus();
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error, request focus, e " + e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the exact one-character strings that replacePunctuationCommands produces count; null is
     * false.
     */
    private boolean isPunctuation(String word) {
        boolean result = false;
        if (word != null) {
            if (word.equals(".")
                    || word.equals(",")
                    ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when the character just before the cursor is "?" or "!". At cursor 0, charAt(-1)
     * throws, the exception is swallowed and the result stays false.
     */
    private boolean isQuestionBeforeCursor(EditText editText) {
        boolean result = false;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                if (text == null || text.length() > 0) {
                    int cursorPos = editText.getSelectionStart();
                    if (cursorPos >= 0) {
                        String lastChart = null;
                        try {
                            lastChart = String.valueOf(text.charAt(cursorPos - 1));
                        } catch (Exception e) {
                        }
                        if (lastChart != null) {
                            if (lastChart.equals("?") || lastChart.equals("!")) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when the cursor follows a period directly, or a period and then one space. Example:
     * "Done. " with the cursor at the end gives last " " and before-last ".", so true; "Done " is
     * false. Index errors near the start of the text are logged and give false.
     */
    private boolean isPeriodBeforeCursor(EditText editText) {
        boolean result = false;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                if (text == null || text.length() > 0) {
                    int cursorPos = editText.getSelectionStart();
                    if (cursorPos >= 0) {
                        String lastChart = null;
                        String beforeLastChart = null;
                        try {
                            lastChart = String.valueOf(text.charAt(cursorPos - 1));
                        } catch (Exception e) {
                            UiUtils.logError(logTag, "Error isPuntoBeforeCursor, lastChart, e " + e);
                        }
                        if (lastChart != null && lastChart.equals(".")) {
                            result = true;
                            UiUtils.logInfo(logTag, "isPuntoBeforeCursor, true");
                        } else {
                            try {
                                beforeLastChart = String.valueOf(text.charAt(cursorPos - 2));
                            } catch (Exception e) {
                                UiUtils.logError(logTag, "Error isPuntoBeforeCursor, beforeLastChart, e " + e);
                            }
                            if (lastChart != null && beforeLastChart != null) {
                                UiUtils.logInfo(logTag, "isPuntoBeforeCursor, true"
                                        + ", last|" + lastChart + "|"
                                        + " before|" + beforeLastChart + "|"
                                );
                                if (lastChart.equals(".")
                                        || lastChart.equals(" ") && beforeLastChart.equals(".")) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Compares each whole alternative, lowercased with the default locale, against the listed
     * words. The word inside a longer phrase does not match. A null alternative has its exception
     * printed and is skipped.
     */
    private boolean containsCommaCommand(String[] original) {
        boolean result = false;
        for (String o : original) {
            String word = null;
            try {
                word = o.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (word != null) {
                if (word.equals("coma")
                        || word.equals("virgule")
                        || word.equals("virgula")
                        || word.equals("vírgula")
                ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same matching rules as containsCommaCommand, with the period words.
     */
    private boolean containsPeriodCommand(String[] original) {
        boolean result = false;
        for (String o : original) {
            String word = null;
            try {
                word = o.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (word != null) {
                if (word.equals("punto")
                        || word.equals("dot")
                        || word.equals("point")
                        || word.equals("ponto")
                ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Shows the layout, the spinner and the delete button, and fills the spinner with every
     * alternative. setSelection(0, false) selects the first item, the one already inserted, before
     * the listener is attached.
     */
    private void showResultsSpinner(final String[] data) {
        if (data != null) {
            if (data.length > 0) {
                setSpinnerVisible(true);
                showDeleteButton();
                ResultsAdapter resultsAdapter = new ResultsAdapter(activity, context, R.layout.item_text_view_layout, data);
                if (resultsSpinner != null) {
                    resultsSpinner.setVisibility(View.VISIBLE);
                    resultsSpinner.setAdapter(resultsAdapter);
                    resultsSpinner.setSelection(0, false);
                    resultsSpinner.setOnItemSelectedListener(spinnerListener);
                }
            }
        }
    }

    /**
     * Empty; called on each state change, so code placed here runs on every transition.
     */
    private void onListeningStateChanged() {
    }

    private void onRecordingStateChanged() {
    }


    /**
     * Must be forwarded from the activity's own onActivityResult. The mic look and volume are
     * restored for every call; only request code 495 with RESULT_OK is handled, and anything else,
     * other request codes included, toasts that the recording was incomplete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateMicButton();
        restoreAudioVolume();
        if (requestCode == 495 && resultCode == Activity.RESULT_OK) {
            handleVoiceResults(data);
        } else {
            if (activity != null) {
                UiUtils.showToastOnUiThread(activity, resources.getString(R.string.recording_incomplete));
            }
        }
    }

    /**
     * Looks up views by id, and any of them may be missing; each later use checks for null.
     */
    private void bindViews() {
        keyboardMicLayout = activity.findViewById(R.id.relative_keyboard_and_mic_top);
        micButton = activity.findViewById(R.id.fab_mic);
        if (micButton != null) {
            micButton.setVisibility(View.VISIBLE);
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callback also takes the toast branch. With a null permission helper,
                    // a tap does nothing.
                    if (callback != null && !callback.isPaused()) {
                        if (permissionHelper != null && permissionHelper.hasAudioPermission()) {
                            startVoiceInput();
                        } else if (permissionHelper != null) {
                            permissionHelper.askForPermissions();
                        }
                    } else {
                        UiUtils.showToast(activity, activity.getResources().getString(R.string.please_pause_ttv));
                    }
                }
            });
        }
        recordingProgress = activity.findViewById(R.id.progress_bar_mic_recording);
        spinnerLayout = activity.findViewById(R.id.linear_spinner);
        resultsSpinner = activity.findViewById(R.id.spinner_results_new);
        deleteLastButton = activity.findViewById(R.id.btn_delete_last_new);
        if (deleteLastButton != null) {
            deleteLastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    clearLastInsertion();
                }
            });
            // A long press hides only the spinner layout and consumes the event, so no click
            // follows.
            deleteLastButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setSpinnerVisible(false);
                    return true;
                }
            });
        }
    }

    private void showProgress() {
        if (recordingProgress != null) {
            recordingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, so surrounding views do not shift.
     */
    private void hideProgress() {
        if (recordingProgress != null) {
            if (recordingProgress.getVisibility() == View.VISIBLE) {
                recordingProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the red active mic when the button is visible and always tells the callback the mic is
     * active. stopListening and onActivityResult use it to return to the idle look.
     */
    private void updateMicButton() {
        if (isMicVisible()) {
            showMicActive(micButton);
        }
        if (callback != null) {
            callback.onMicActivated();
        }
    }

    /**
     * Counterpart of updateMicButton: the amber mic-off icon marks a running session, and the
     * callback is always told.
     */
    private void showMicOff() {
        if (isMicVisible()) {
            showMicInactive(micButton);
        }
        if (callback != null) {
            callback.onMicDeactivated();
        }
    }

    private void hideResults() {
        if (resultsSpinner != null) {
            resultsSpinner.setVisibility(View.GONE);
        }
        if (deleteLastButton != null) {
            deleteLastButton.setVisibility(View.GONE);
        }
    }

    private void showDeleteButton() {
        if (deleteLastButton != null) {
            deleteLastButton.setVisibility(View.VISIBLE);
        }
    }

    private void setGreenSpan() {
        colorSpan = new ForegroundColorSpan(UiUtils.getColorCompat(context, R.color.green600));
        italicSpan = null;
    }

    /**
     * Unknown preference values fall back to green. The old spans are removed through removeSpans,
     * which captures them before the fields are replaced here.
     */
    private void applySpanSettings() {
        removeSpans();
        switch (AppPreferences2.getSpanResultsColor(context)) {
            case "SPAN_NOTHING":
                colorSpan = null;
                italicSpan = null;
                break;
            case "SPAN_GREEN":
                setGreenSpan();
                break;
            case "SPAN_BLUE":
                colorSpan = new ForegroundColorSpan(Color.BLUE);
                italicSpan = null;
                break;
            case "SPAN_ITALIC":
                colorSpan = null;
                italicSpan = new StyleSpan(Typeface.ITALIC);
                break;
            case "SPAN_BLUE_AND_ITALIC":
                colorSpan = new ForegroundColorSpan(Color.BLUE);
                italicSpan = new StyleSpan(Typeface.ITALIC);
                break;
            default:
                setGreenSpan();
        }
    }

    /**
     * Rebuilds the spans only when the stored preference no longer equals the value last applied.
     */
    public void onSettingsChanged() {
        // spanSetting is set in initialize, so this must not run before initialize.
        if (!spanSetting.equals(AppPreferences2.getSpanResultsColor(context))) {
            spanSetting = AppPreferences2.getSpanResultsColor(context);
            applySpanSettings();
        }
    }

    /**
     * Switches to the recording look and may mute before the activity starts; onActivityResult
     * restores both.
     */
    private void startGoogleVoice() {
        showMicOff();
        muteIfEnabled();
        startVoiceActivity(activity);
    }


    /**
     * Red tint with the mic icon is the idle look that invites a new tap.
     */
    public void showMicActive(FloatingActionButton fabMic) {
        if (fabMic != null) {
            Drawable d = UiUtils.getDrawableCompat(context, R.drawable.ic_mic_black_36dp);
            if (d != null) {
                fabMic.setImageDrawable(d);
            }
            fabMic.setBackgroundTintList(ColorStateList
                    .valueOf(UiUtils.getColorCompat(context, R.color.red500)));
        }
    }

    public void setKeyboardVisible(boolean isVisible) {
        if (keyboardMicLayout != null) {
            if (isVisible) {
                keyboardMicLayout.setVisibility(View.VISIBLE);
            } else {
                keyboardMicLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showMicInactive(FloatingActionButton fabMic) {
        if (fabMic != null) {
            Drawable d = UiUtils.getDrawableCompat(context, R.drawable.ic_mic_off_black_36dp);
            if (d != null) {
                fabMic.setImageDrawable(d);
            }
            fabMic.setBackgroundTintList(ColorStateList
                    .valueOf(UiUtils.getColorCompat(context, R.color.amber500)));
        }
    }

    public void setMicVisible(boolean newVisibility) {
        if (micButton != null) {
            if (newVisibility) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the listening timeout from the preferences. It also clears both notifications while
     * the activity is in front.
     */
    public void onResume() {
        // startListening arms the silence timeout with this value, so onResume has to run before
        // the first session.
        listeningTimeoutMillis = AppPreferences2.getListeningTimeoutMillis(context);
        if (notifier != null) {
            notifier.cancelNotification();
        }
        if (secondaryNotifier != null) {
            secondaryNotifier.cancelNotification();
        }
    }

    public void setSpinnerVisible(boolean newVisibility) {
        if (spinnerLayout != null) {
            if (newVisibility) {
                spinnerLayout.setVisibility(View.VISIBLE);
            } else {
                spinnerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stop notification only while listening is true; otherwise it does nothing.
     */
    public void resumeNotifications() {
        if (listening) {
            if (secondaryNotifier != null) {
                secondaryNotifier.startNotification();
            }
        }
    }

    /**
     * Order matters: the recognizer and notifications are released and the observer unregistered
     * while context is still set, because unregisterSettingsObserver skips the call once context
     * is null. The controller must not be used afterwards.
     */
    public void destroy() {
        stopAndReleaseRecognizer();
        stopNotifiers();
        unregisterSettingsObserver();
        callback = null;
        inputField = null;
        permissionHelper = null;
        resources = null;
        settings = null;
        context = null;
        activity = null;
    }

    /**
     * A second call finds settingsObserver null and does nothing.
     */
    public void unregisterSettingsObserver() {
        if (settingsObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
        settingsObserver = null;
    }

    /**
     * Without preferences the in-app recognizer is used. GOOGLE_OPTION opens the recognition
     * activity; any other value toggles the in-app recognizer.
     */
    public void startVoiceInput() {
        UiUtils.hideKeyboard(activity);
        String recorderPreference = "CUSTOM_OPTION";
        if (settings != null) {
            recorderPreference = settings.getRecordGoogleDialogo();
        }
        switch (recorderPreference) {
            case "GOOGLE_OPTION":
                startGoogleVoice();
                break;
            case "CUSTOM_OPTION":
                toggleListening();
                break;
            default:
                toggleListening();
                break;
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE, GONE and a missing button, read as -1, all give false.
     */
    public boolean isMicVisible() {
        int visibilidad = micButton != null ? micButton.getVisibility() : -1;
        boolean newVisibility;
        switch (visibilidad) {
            case View.VISIBLE:
                newVisibility = true;
                break;
            default:
                newVisibility = false;
        }
        return newVisibility;
    }

    /**
     * Common teardown for the timeout, results, errors and taps. It cancels the timeout, stops and
     * cancels the recognizer without destroying it, returns the mic and progress bar to idle,
     * restores volume, and resets state to INIT and listening to false. The recognizer object
     * remains, so it can be started again.
     */
    public void stopListening() {
        mainHandler.removeCallbacks(stopListeningTask);
        if (speechRecognizer != null) {
            logDebug(" stopListeningAndCancelSr...");
            try {
                // stopListening is followed by cancel, so the session is cancelled rather than
                // only finished.
                speechRecognizer.stopListening();
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, stopListening e " + e);
            }
            try {
                speechRecognizer.cancel();
            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, cancel e " + e);
            }
        } else {
            logDebug(" stopListeningAndCancelSr ya era null");
        }
        onListeningStateChanged();
        updateMicButton();
        hideProgress();
        restoreAudioVolume();
        if (state != null) {
            state = RecognitionState.INIT;
        }
        listening = false;
    }

    /**
     * Used when a tap stops an active session and by destroy; the next start then creates a new
     * recognizer.
     */
    public void stopAndReleaseRecognizer() {
        stopListening();
        destroyRecognizer();
    }

    /**
     * Swaps the stop notification for the play notification. toggleListening runs on the UI
     * thread, and whether it stops or starts depends on state at that moment.
     */
    @Override
    public void stopRecord() {
        if (secondaryNotifier != null) {
            secondaryNotifier.cancelNotification();
        }
        if (notifier != null) {
            notifier.startNotification();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleListening();
                }
            });
        }
    }

    /**
     * Mirror of stopRecord: the stop notification is shown, the play notification is cleared, and
     * listening is toggled on the UI thread.
     */
    @Override
    public void playRecord() {
        if (secondaryNotifier != null) {
            secondaryNotifier.startNotification();
        }
        if (notifier != null) {
            notifier.cancelNotification();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleListening();
                }
            });
        }
    }

    /**
     * Clears both notifications without touching the recognizer.
     */
    @Override
    public void cancel() {
        if (secondaryNotifier != null) {
            secondaryNotifier.cancelNotification();
        }
        if (notifier != null) {
            notifier.cancelNotification();
        }
    }

    /**
     * Acts only when the mute preference is on: restores the saved volume, then resets to the
     * initial volume if it still reads zero.
     */
    public void restoreAudioVolume() {
        if (settings != null && settings.isMuteSound()) {
            if (settingsObserver != null) {
                settingsObserver.restoreVolume();
            }
            if (settingsObserver != null && settingsObserver.readCurrentVolume() == 0) {
                if (settingsObserver != null) {
                    settingsObserver.resetToInitialVolume();
                }
            }
        }
    }

    /**
     * Implemented by the host: isPaused must return false for a mic tap to be accepted, and the
     * two mic methods are called on each switch between the active and inactive looks.
     */
    public interface VoiceInputCallback {

        boolean isPaused();

        void onMicDeactivated();

        void onMicActivated();
    }

}
