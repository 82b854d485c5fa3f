/*
 * Shows an information screen about text-to-speech and voice recognition: explanation buttons open
 * message dialogs, settings buttons open system screens through TtsUtils and VoiceInstallLauncher,
 * and text views report the device language, the recognizer language and TTS engine details.
 * onCreate wires the views, creates a SpeechEngine with this activity as its listener, and sends
 * an ordered language-details broadcast whose LanguageDetailsReceiver reports back through
 * openMainScreen. When the engine calls onReady, the UI thread records initialLanguage and fills
 * the TTS fields. onRestart compares that language with the current one, onResume reapplies engine
 * settings and onDestroy releases the engine.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.dialogs.basic.MessageDialog;
import com.ca.speechtotext.gral.recognition.LanguageDetailsReceiver;
import com.ca.speechtotext.gral.recognition.VoiceInstallLauncher;
import com.ca.speechtotext.gral.util.DialogHelper;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.tts.SpeechEngine;
import com.ca.speechtotext.vttv.tts.TtsUtils;

import java.util.Locale;

/**
 * Serves as listener for both the language-details receiver and the speech engine; openMainScreen
 * posts its update with runOnUiThread, so it may be called from any thread.
 */
public class InfoActivity extends BaseActivity implements LanguageDetailsReceiver.LanguageDetailsListener, SpeechEngine.SpeechListener {

    /**
     * The TTS text views are looked up once in setupButtons and written later by showTtsDetails;
     * each may be null if absent from the layout.
     */
    private TextView ttsLanguageView;
    private TextView availableLanguagesView;
    private TextView ttsEngineView;
    private TextView ttsEnginesListView;
    private TextView voiceToTextLanguageView;
    /**
     * Created in onCreate and set to null in onDestroy after release; every use checks for null
     * first.
     */
    private SpeechEngine ttsEngine;

    /**
     * TTS language name captured in onReady; it starts empty, so until onReady runs, onRestart
     * compares the current name against an empty string.
     */
    private String initialLanguage = "";

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, InfoActivity.class);
    }

    /**
     * Called on the UI thread from openMainScreen; does nothing if the view is missing.
     */
    private void setVoiceToTextLanguage(String value) {
        if (voiceToTextLanguageView != null) voiceToTextLanguageView.setText(value);
    }

    /**
     * Each of the four fields gets a leading space plus either the engine value or the
     * R.string.error text, e.g. an initialLanguage of "English (United States)" is shown as "
     * English (United States)".
     */
    private void showTtsDetails() {

        if (ttsEngine != null) {
            // When the engine reports it is not available, a notice view combines two resource
            // messages on separate lines and turns amber; otherwise it keeps its layout content.
            if (!ttsEngine.isAvailable()) {
                TextView tv_chivato_tts_not_available = (TextView) findViewById(R.id.tv_chivato_tts_not_available);
                if (tv_chivato_tts_not_available != null) {
                    tv_chivato_tts_not_available.setText(resources.getString(R.string.offline_vtt_languages_downloaded) + "\n" + resources.getString(R.string.tts_needs_download_languages));
                    tv_chivato_tts_not_available.setBackgroundColor(UiUtils.getColorCompat(context, R.color.amber500));
                }
            }
        }

        // Shared fallback for all four fields when ttsEngine is null, prefixed with a space like
        // the normal values.
        String errorValue = " " + getResources().getString(R.string.error);

        String tts_language = "";
        // ttsEngine is checked again here because onDestroy may have cleared it before the
        // runnable posted by onReady ran.
        if (ttsEngine != null) {
            tts_language += " " + initialLanguage;
        } else {
            tts_language += errorValue;
        }
        if (ttsLanguageView != null) ttsLanguageView.setText(tts_language);

        String tts_Engine = "";
        if (ttsEngine != null) {
            tts_Engine += " " + ttsEngine.getDefaultEngine();
        } else {
            tts_Engine += errorValue;
        }
        if (ttsEngineView != null) ttsEngineView.setText(tts_Engine);

        String tts_engines_list = "";
        if (ttsEngine != null) {
            tts_engines_list += " " + ttsEngine.getEngineList();
        } else {
            tts_engines_list += errorValue;
        }
        if (ttsEnginesListView != null) ttsEnginesListView.setText(tts_engines_list);

        String languagesAvailable = "";
        if (ttsEngine != null) {
            languagesAvailable += " " + ttsEngine.getInstalledLanguages();
        } else {
            languagesAvailable += errorValue;
        }
        if (availableLanguagesView != null) availableLanguagesView.setText(languagesAvailable);
    }

    /**
     * Only acts when the engine reports its language differs from the device language: the advice
     * view is made visible with an explanation and a toast is shown as well.
     */
    private void warnIfLanguageMismatch() {

        if (ttsEngine != null) {
            if (!ttsEngine.isLanguageSameAsDevice()) {
                TextView tv_language_tts_advise = (TextView) findViewById(R.id.tv_language_tts_advise);

                String advise = activity.getResources().getString(R.string.error_tts_y_device_not_match_explanation);

                if (tv_language_tts_advise != null) {
                    tv_language_tts_advise.setVisibility(View.VISIBLE);
                    tv_language_tts_advise.setText(advise);
                }


                UiUtils.showToast(activity, activity.getResources().getString(R.string.error_tts_y_device_not_match));
            }
        }
    }

    /**
     * Looks up every button by id, passes it to registerButton and, when present, attaches a click
     * listener. It also stores the TTS text views as fields, so it must run before onReady can
     * call showTtsDetails.
     */
    private void setupButtons() {

        final Button infoCdtButton = (Button) findViewById(R.id.btn_cdt_info);
        registerButton(infoCdtButton);
        if (infoCdtButton != null) {
            infoCdtButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The cast requires the inherited activity to be an AppCompatActivity; some
                    // explanations use MessageDialog.show and others
                    // DialogHelper.showMessageDialog.
                    MessageDialog.show((AppCompatActivity) activity, resources.getString(R.string.cdt), resources.getString(R.string.cdt_info));
                }
            });
        }

        final Button pdfInfoButton = (Button) findViewById(R.id.btn_pdf_info);
        registerButton(pdfInfoButton);
        if (pdfInfoButton != null) {
            pdfInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MessageDialog.show((AppCompatActivity) activity, resources.getString(R.string.info_pdf), resources.getString(R.string.info_pdf_explanation));
                }
            });
        }

        final Button longInfoButton = (Button) findViewById(R.id.btn_small_keyboard_info);
        registerButton(longInfoButton);
        if (longInfoButton != null) {
            longInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MessageDialog.show((AppCompatActivity) activity, resources.getString(R.string.long_click_title), resources.getString(R.string.long_click_explanation));
                }
            });
        }

        final Button grabadoraExplanationButton = (Button) findViewById(R.id.btn_vttv_grabadora_explanation);
        registerButton(grabadoraExplanationButton);
        if (grabadoraExplanationButton != null) {
            grabadoraExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MessageDialog.show((AppCompatActivity) activity, resources.getString(R.string.info_tv_grabadora), resources.getString(R.string.info_tv_grabadora_explanation));
                }
            });
        }

        final Button folderExplanationButton = (Button) findViewById(R.id.btn_info_folder_explanation);
        registerButton(folderExplanationButton);
        if (folderExplanationButton != null) {
            folderExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.info_folder_title), resources.getString(R.string.info_folder_explanation));
                }
            });
        }

        final Button AudioToTextExplanationButton = (Button) findViewById(R.id.btn_audio_to_text_explanation);
        registerButton(AudioToTextExplanationButton);
        if (AudioToTextExplanationButton != null) {
            AudioToTextExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.audio_to_text_title), resources.getString(R.string.audio_to_text_explanation));
                }
            });
        }

        final Button ttvPlusExplanationButton = (Button) findViewById(R.id.btn_ttv_plus_explanation);
        registerButton(ttvPlusExplanationButton);
        if (ttvPlusExplanationButton != null) {
            ttvPlusExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.tv_plus), resources.getString(R.string.text_to_voice_plus_explanation));
                }
            });
        }

        final Button infoEditButton = (Button) findViewById(R.id.btn_info_edit);
        registerButton(infoEditButton);
        if (infoEditButton != null) {
            infoEditButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MessageDialog.show((AppCompatActivity) activity, resources.getString(R.string.info_edit), resources.getString(R.string.info_edit_explanation));
                }
            });
        }

        final Button wayOfRecordingButton = (Button) findViewById(R.id.btn_way_of_recording_explanation);
        registerButton(wayOfRecordingButton);
        if (wayOfRecordingButton != null) {
            wayOfRecordingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.btn_way_of_recording_title), resources.getString(R.string.way_of_recording_explanation));
                }
            });
        }

        final Button typeFileExplanationButton = (Button) findViewById(R.id.btn_type_file_explanation);
        registerButton(typeFileExplanationButton);
        if (typeFileExplanationButton != null) {
            typeFileExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.btn_file_type_title), resources.getString(R.string.tipos_archivos_explanation));
                }
            });
        }

        final Button importOpenExplanationButton = (Button) findViewById(R.id.btn_import_open_explanation);
        registerButton(importOpenExplanationButton);
        if (importOpenExplanationButton != null) {
            importOpenExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.import_open_title), resources.getString(R.string.import_open_explanation));
                }
            });
        }

        final Button synthesizeExplanationButton = (Button) findViewById(R.id.btn_synthesize_explanation);
        registerButton(synthesizeExplanationButton);
        if (synthesizeExplanationButton != null) {
            synthesizeExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.synthesize), resources.getString(R.string.save_voice_explanation));
                }
            });
        }

        final Button voicesMaleFemaleButton = (Button) findViewById(R.id.btn_voices_male_female_explanation);
        registerButton(voicesMaleFemaleButton);
        if (voicesMaleFemaleButton != null) {
            voicesMaleFemaleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.voices_male_female), resources.getString(R.string.voices_male_female_explanation));
                }
            });
        }

        final Button introButton = (Button) findViewById(R.id.btn_intro2);
        registerButton(introButton);
        if (introButton != null) {
            introButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.info_n_app_n_intro), resources.getString(R.string.info_app_intro_explanation));
                }
            });
        }

        final Button screenExplanationButton = (Button) findViewById(R.id.btn_vttv_screen_explanation);
        registerButton(screenExplanationButton);
        if (screenExplanationButton != null) {
            screenExplanationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(activity, resources.getString(R.string.info_n_main_n_screen), resources.getString(R.string.info_main_screen_explanation));
                }
            });
        }

        // Display language of the device
        String actualLanguage = "not found";
        // Locale.getDefault supplies the device language and getDisplayName renders it in the
        // default locale; "not found" is kept only if no locale is returned.
        Locale locale = Locale.getDefault();
        if (locale != null) {
            actualLanguage = locale.getDisplayName();
        }

        TextView languageDeviceView = (TextView) findViewById(R.id.tv_language_actual_device);
        if (languageDeviceView != null) languageDeviceView.setText(actualLanguage);

        // Stored as fields rather than locals because the callbacks openMainScreen and onReady
        // fill them later.
        voiceToTextLanguageView = (TextView) findViewById(R.id.tv_language_actual_voice_to_text);
        ttsLanguageView = (TextView) findViewById(R.id.tv_language_actual_tts);
        ttsEngineView = (TextView) findViewById(R.id.tv_tts_engine);
        ttsEnginesListView = (TextView) findViewById(R.id.tv_list_tts_engines);
        availableLanguagesView = (TextView) findViewById(R.id.tv_languages_available);

        final Button checkTtsInstalledButton = (Button) findViewById(R.id.btn_check_tts_installed);
        registerButton(checkTtsInstalledButton);
        if (checkTtsInstalledButton != null) {

            checkTtsInstalledButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Results delivered to onActivityResult are passed to
                    // TtsUtils.handleCheckDataResult.
                    TtsUtils.openTtsCheckData(activity);
                }
            });
        }

        // b1 and record2Button below both open language settings, and b2, b3 and b4 all open TTS
        // settings, so several layout entries lead to the same screen.
        final Button b1 = (Button) findViewById(R.id.btn_open_language_gral_settings);
        registerButton(b1);
        if (b1 != null) {
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLanguageSettings(activity);
                }
            });
        }

        final Button openLocaleSettingsButton = (Button) findViewById(R.id.btn_open_language_list_settings);
        registerButton(openLocaleSettingsButton);
        if (openLocaleSettingsButton != null) {

            openLocaleSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TtsUtils.openLocaleSettings(activity);
                }
            });
        }

        final Button b2 = (Button) findViewById(R.id.btn_settings_tts);
        registerButton(b2);
        if (b2 != null) {
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openTtsSettings(activity);
                }
            });
        }

        final Button b3 = (Button) findViewById(R.id.btn_settings_tts1);
        registerButton(b3);
        if (b3 != null) {
            b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openTtsSettings(activity);
                }
            });
        }

        final Button b4 = (Button) findViewById(R.id.btn_settings_tts2);
        registerButton(b4);
        if (b4 != null) {
            b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openTtsSettings(activity);
                }
            });
        }

        // Opens voice search settings, while installedLanguagesButton below opens the voice
        // install screen through VoiceInstallLauncher.
        final Button recordButton = (Button) findViewById(R.id.btn_settings_recognition);
        registerButton(recordButton);
        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openVoiceSearchSettings(activity);
                }
            });
        }

        final Button record2Button = (Button) findViewById(R.id.btn_settings_record2);
        registerButton(record2Button);
        if (record2Button != null) {
            record2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLanguageSettings(activity);
                }
            });
        }

        final Button installedLanguagesButton = (Button) findViewById(R.id.btn_check_downloaded);
        registerButton(installedLanguagesButton);
        if (installedLanguagesButton != null) {
            installedLanguagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceInstallLauncher.openVoiceInstall(activity);
                }
            });
        }
    }


    @Override
    public void openMainScreen(final String voiceTextLanguage) {
        // Skipped when the inherited activity reference is null.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    setVoiceToTextLanguage(voiceTextLanguage);
                }
            });
        }
    }

    @Override
    public void onReady() {

        if (ttsEngine != null) {
            new Thread(new Runnable() {
                public void run() {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Records the language the screen was opened with, for the later
                                // comparison in onRestart.
                                if (ttsEngine != null) initialLanguage = ttsEngine.getLanguageName();

                                // initialLanguage must be set before this call because
                                // showTtsDetails prints it.
                                showTtsDetails();
                                warnIfLanguageMismatch();
                            }
                        });

                    }
                }
            }).start();
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TtsUtils.handleCheckDataResult(activity, requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupButtons follows super.onCreate and stores the text views before the engine exists,
        // so onReady always finds them looked up.
        super.onCreate(savedInstanceState);
        setupButtons();

        if (ttsEngine != null) ttsEngine = null;
        // Passes this activity as the SpeechListener, so onReady is called back here.
        ttsEngine = new SpeechEngine(activity, context, this);


        // A failure to send the broadcast is logged under logTag and does not stop the screen; the
        // recognizer language view then keeps its layout text.
        try {
            requestLanguageDetails();
        } catch (Exception e) {
            UiUtils.logError(logTag, "Error send broadcast, e " + e);
        }
    }

    @Override
    public void onDestroy() {

        // The engine is released before super.onDestroy and the field nulled, so a runnable still
        // pending from onReady sees null and shows the error fallback.
        if (ttsEngine != null) {
            ttsEngine.release();
        }
        ttsEngine = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the TTS language changed while the activity was stopped, such as in the settings
        // opened from this screen, the user is asked to leave and reopen the app. For example,
        // "English" captured in onReady and "Spanish" now triggers the message; if onReady never
        // ran, any non-empty name differs from the empty initialLanguage.
        if (ttsEngine != null && !initialLanguage.equals(ttsEngine.getLanguageName()))
            showToastRes(R.string.exit_app_and_enter_again);
    }


    @Override
    protected void onResume() {
        super.onResume();


        if (ttsEngine != null) {
            // Applies the settings again on every resume, the first time included.
            ttsEngine.applySettings();
        }
    }

    /**
     * Sends ACTION_GET_LANGUAGE_DETAILS as an ordered broadcast with no permission, no handler,
     * RESULT_OK as the initial code and no initial data or extras; LanguageDetailsReceiver is the
     * result receiver, which runs last after the other receivers.
     */
    private void requestLanguageDetails() {
        // Asks the recognizer for its language details; the receiver reports back to this listener
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        sendOrderedBroadcast(
                detailsIntent, null, new LanguageDetailsReceiver(this),
                null, Activity.RESULT_OK, null, null
        );
    }
}
