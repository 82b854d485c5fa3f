/*
 * Shows an offline-recognition help screen with three buttons: one opens language settings through
 * TtsUtils, one opens the voice install screen through VoiceInstallLauncher, and one opens voice
 * search settings. onCreate wires them after super.onCreate; each button is passed to
 * registerButton and its listener is skipped when the layout lacks it.
 */
package com.ca.speechtotext.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.base.BaseActivity;
import com.ca.speechtotext.gral.recognition.VoiceInstallLauncher;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.tts.TtsUtils;

public class InfoOffLineActivity extends BaseActivity {

    /**
     * Launches through IntentUtils.startActivityClearTop, as every screen in this package does.
     */
    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, InfoOffLineActivity.class);
    }

    private void setupButtons() {

        // Despite its record name, this button opens language settings, as the button with the
        // same id does in InfoActivity.
        final Button recordButton = (Button) findViewById(R.id.btn_settings_record2);
        registerButton(recordButton);
        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openLanguageSettings(activity);
                }
            });
        }

        // Same id and action as the installed-languages button in InfoActivity.
        final Button checkDownloadedButton = (Button) findViewById(R.id.btn_check_downloaded);
        registerButton(checkDownloadedButton);
        if (checkDownloadedButton != null) {
            checkDownloadedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceInstallLauncher.openVoiceInstall(activity);
                }
            });
        }

        // Opens voice search settings, matching the recognition settings button in InfoActivity.
        final Button settingsRecognitionButton = (Button) findViewById(R.id.btn_settings_recognition);
        registerButton(settingsRecognitionButton);
        if (settingsRecognitionButton != null) {
            settingsRecognitionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsUtils.openVoiceSearchSettings(activity);
                }
            });
        }

    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.info_off_line;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_offline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
    }
}
