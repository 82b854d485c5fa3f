/*
 * Wires each button to a TtsUtils or VoiceInstallLauncher call that opens another screen, and
 * keeps one SpeechEngine for as long as this screen exists: it is created in onCreate and released
 * and nulled in onDestroy. The language snapshot is taken only in the engine's onReady callback.
 * onRestart runs when the user comes back from one of those screens and compares the engine's
 * current language name with that snapshot. Results returned to this activity are handed to
 * TtsUtils.handleCheckDataResult.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.recognition.VoiceInstallLauncher;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.tts.SpeechEngine;
import com.ca.speechtotext.vttv.tts.TtsUtils;

/**
 * Settings screen whose buttons open system language, recognition and text-to-speech screens; on
 * return it compares the engine's language name with a snapshot taken when the engine became ready.
 */
public class SettingsBtnsActivity extends BaseActivity {
    /**
     * Null before onCreate and after onDestroy; every use checks for null, so callbacks that
     * arrive late do nothing.
     */
    private SpeechEngine ttsEngine;
    /**
     * Starts as "" so equals never has a null receiver. It is written only in onReady and never in
     * onRestart, so each restart compares against that reading. If onRestart runs before onReady,
     * "" is compared with the live name and any non-empty name counts as a change.
     */
    private String lastSettingsSnapshot = "";

    public static void launch(Activity activity) {
        IntentUtils.startActivityClearTop(activity, SettingsBtnsActivity.class);
    }

    /**
     * Every button goes through the same steps: it is looked up, passed to registerButton, then
     * null-checked and given a click listener that hands this screen's activity to a helper.
     * registerButton runs before the null check, so it receives null when the layout lacks that
     * id. The general-language button and btn_settings_record2 both call
     * TtsUtils.openLanguageSettings.
     */
    private void setupButtons() {
        Button btnLanguageGral = (Button) findViewById(R.id.btn_open_language_gral_settings);
        registerButton(btnLanguageGral);
        if (btnLanguageGral != null) {
            btnLanguageGral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLanguageSettings(activity);
                }
            });
        }

        Button btnLanguageList = (Button) findViewById(R.id.btn_open_language_list_settings);
        registerButton(btnLanguageList);
        if (btnLanguageList != null) {
            btnLanguageList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLocaleSettings(activity);
                }
            });
        }

        Button btnrec = (Button) findViewById(R.id.btn_settings_recognition);
        registerButton(btnrec);
        if (btnrec != null) {
            btnrec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openVoiceSearchSettings(activity);
                }
            });
        }

        Button btnrec2 = (Button) findViewById(R.id.btn_settings_record2);
        registerButton(btnrec2);
        if (btnrec2 != null) {
            btnrec2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLanguageSettings(activity);
                }
            });
        }

        Button btncheck = (Button) findViewById(R.id.btn_check_downloaded);
        registerButton(btncheck);
        if (btncheck != null) {
            btncheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceInstallLauncher.openVoiceInstall(activity);
                }
            });
        }

        Button btnttsinstalled = (Button) findViewById(R.id.btn_settings_tts_installed);
        registerButton(btnttsinstalled);
        if (btnttsinstalled != null) {
            btnttsinstalled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openTtsCheckData(activity);
                }
            });
        }

        Button btntts = (Button) findViewById(R.id.btn_settings_tts);
        registerButton(btntts);
        if (btntts != null) {
            btntts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openTtsSettings(activity);
                }
            });
        }


        Button btnttslanguages = (Button) findViewById(R.id.btn_settings_tts_languages);
        registerButton(btnttslanguages);
        if (btnttslanguages != null) {
            btnttslanguages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sin acción asignada.
                }
            });
        }

    }

    /**
     * BaseActivity hooks that supply the layout resource, the title string and whether back
     * navigation is enabled.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_btns;
    }

    @Override
    protected int getTitleRes() {
        return R.string.settings_device;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
        if (ttsEngine != null) {
            ttsEngine = null;
        }

        // The listener reads the field, not a local, and the field is assigned only after the
        // constructor returns. If onReady fired from inside the constructor, it would find
        // ttsEngine null and take no snapshot.
        ttsEngine = new SpeechEngine(activity, context, new SpeechEngine.SpeechListener() {
            @Override
            public void onReady() {
                if (ttsEngine != null) {
                    lastSettingsSnapshot = ttsEngine.getLanguageName();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The engine is shut down with the screen, so its binding does not outlive it.
        if (ttsEngine != null) {
            ttsEngine.release();
        }
        // Nulling after release makes a later onReady or onRestart skip the engine.
        ttsEngine = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Example: the snapshot is "English" and the user switches the TTS language, so
        // getLanguageName now returns "Spanish". equals fails, the exit-and-re-enter toast is
        // shown and the indicator turns amber. A null name also counts as a change, since
        // equals(null) is false.
        if (ttsEngine != null) {
            String newDetails = ttsEngine.getLanguageName();
            if (!lastSettingsSnapshot.equals(newDetails)) {
                showToastRes(R.string.exit_app_and_enter_again);

                // Nothing in this class resets this background, so the indicator stays amber for
                // the rest of this activity's life even if the language is switched back.
                TextView chivatoChangeLanguage = (TextView) findViewById(R.id.tv_chivato_change_tts_language);
                if (chivatoChangeLanguage != null) {
                    chivatoChangeLanguage.setBackgroundColor(UiUtils.getColorCompat(context, R.color.amber500));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code; no filtering by code is done here.
        TtsUtils.handleCheckDataResult(activity, requestCode, resultCode);
    }
}
