/*
 * Groups static helpers around an Android TextToSpeech instance that callers create and own. They
 * read its current language and voice, list supported locales and engines, synthesize text to
 * audio files, apply pitch and rate from app preferences, and stop and shut it down. A second
 * group launches system screens (TTS data check and install, TTS, locale, language and voice
 * search settings) and shows an error toast when no activity can take the intent. openTtsCheckData
 * and handleCheckDataResult work as a pair: the first starts the check with request code 3456, and
 * the caller's onActivityResult must pass the result to the second, which may go on to the install
 * dialog. No state is kept between calls; most TTS helpers treat a null engine as a no-op or an
 * empty result.
 */
package com.ca.speechtotext.vttv.tts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v7.app.AlertDialog;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p />
 * Text to Speech Utils
 *
 */
public class TtsUtils {

    private static final String TAG = TtsUtils.class.getSimpleName();

    /**
     * Counts a locale as available only when the engine reports LANG_COUNTRY_AVAILABLE, meaning
     * language and country both match. LANG_AVAILABLE (language only) and
     * LANG_COUNTRY_VAR_AVAILABLE both give false. mTts must be non-null, and the callers check it
     * before calling.
     */
    private static boolean isLanguageAvailable(TextToSpeech mTts, Locale locale){

        return mTts.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE;

    }

    /**
     * Maps a TextToSpeech error constant to a fixed prefix plus an English word. Any code not
     * listed, including the generic TextToSpeech.ERROR, falls to default and ends with "unknown".
     */
    public static String getErrorMessage(int errorCode){

        String msg = "Texto a Voz, error ";
        switch(errorCode){
            case TextToSpeech.ERROR_SYNTHESIS:
                msg += ("synthesis");
                break;
            case TextToSpeech.ERROR_SERVICE:
                msg += ("service");
                break;
            case TextToSpeech.ERROR_OUTPUT:
                msg += ("output");
                break;
            case TextToSpeech.ERROR_NETWORK:
                msg += ("network");
                break;
            case TextToSpeech.ERROR_INVALID_REQUEST:
                msg += ("invalid request");
                break;
            case TextToSpeech.ERROR_NETWORK_TIMEOUT:
                msg += ("network timeout");
                break;
            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                msg += ("not installed yet");
                break;
            default:
                msg += ("unknown");
                break;
        }
        return msg;
    }

    /**
     * Shows the not-available toast on the UI thread whatever thread calls this. A new thread
     * immediately posts the toast back through runOnUiThread, so it appears after the current
     * UI-thread work finishes. A null activity shows nothing.
     */
    static void showNotAvailableError(final Activity activity) {

        if(activity != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showToast(activity,
                                    activity.getResources().getString(R.string.error_tts_not_available));
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Handles the outcome of the check started by openTtsCheckData. Any other request code is
     * ignored, so callers can forward every onActivityResult here. FAIL and any unrecognized code
     * both show the not-installed toast and then offer the install dialog. BAD_DATA and
     * MISSING_DATA only show a toast, and PASS confirms the data is already installed.
     */
    public static void handleCheckDataResult(final Activity activity,
                                             int requestCode, int resultCode) {
        // 3456 must match the request code passed to startActivityForResult in openTtsCheckData,
        // or results are silently dropped.
        if (requestCode == 3456) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.ok_tts_already_installed));
            }
            else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL) {
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_tts_not_installed));
                showInstallDialog(activity,
                        activity.getResources().getString(R.string.install_tts),
                        activity.getResources().getString(R.string.would_you_like_install_tts));
            }
            else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA) {
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_tts_bad_data));
            }
            else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA) {
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_tts_missing_data));
            }
            else {
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_tts_not_installed));
                showInstallDialog(activity,
                        activity.getResources().getString(R.string.install_tts),
                        activity.getResources().getString(R.string.would_you_like_install_tts));
            }
        }
    }

    /**
     * Builds a two-button dialog on the activity; only the positive button goes on, by launching
     * the install-data screen. It creates and shows a dialog, so it must run on the UI thread.
     */
    private static void showInstallDialog(final Activity activity,
                                          final String title,
                                          final String message){

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The launch runs before dismiss. If the launch fails, openInstallTtsData shows
                // its own toast and the dialog still closes.
                openInstallTtsData(activity);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts the engine's install-data activity without waiting for a result, so nothing reports
     * back whether the install succeeded.
     */
    private static void openInstallTtsData(final Activity activity){

        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

        // resolveActivity covers the usual case of no handler. The catch covers a handler that
        // becomes unavailable between resolving and starting. Both paths show the same error
        // toast.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try{
                activity.startActivity(intent);
            }catch(ActivityNotFoundException e){
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_opening_activity));
            }
        }else{
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_opening_activity));
        }
    }

    /**
     * Starts the engine's voice-data check for a result. The outcome arrives in the activity's
     * onActivityResult and is meant to be passed to handleCheckDataResult.
     */
    public static void openTtsCheckData(final Activity activity){

        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Same guard as openInstallTtsData: having no handler and losing a handler before the
        // start both end in the error toast.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try{
                activity.startActivityForResult(intent, 3456);
            }catch(ActivityNotFoundException e){
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_opening_activity));
            }
        }else{
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_opening_activity));
        }
    }

    /**
     * Copies pitch and speech rate from preferences onto the engine on a new background thread, so
     * the call returns before the values are set. Callers cannot rely on the values being in place
     * when it returns. A multiplier of 1.0 is the engine's normal pitch or rate and 2.0 doubles
     * it. Nothing happens if either argument is null.
     */
    static void applyTtsSettings(final Context context, final TextToSpeech mTts){

        if(mTts != null && context != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Pitch is read and set before rate. If either pitch step throws, the rate
                        // steps are skipped and only a log entry remains.
                        float tone = AppPreferences2.getPitchMultiplier(context);
                        mTts.setPitch(tone);
                        float rate = AppPreferences2.getSpeechRateMultiplier(context);
                        mTts.setSpeechRate(rate);
                    } catch (Exception e) {
                        UiUtils.logError(TAG, "Error, e " + e);
                    }
                }
            }).start();
        }
    }

    /**
     * Writes message as audio into audioFile under the sharing utterance id. Nothing happens for a
     * null engine, a null file or an empty message. synthesizeToFile is queued and asynchronous,
     * so the file is complete only when the progress callbacks report that id as done.
     */
    static void synthesizeForShare(TextToSpeech mTts,
                                    final String message, File audioFile){

        UiUtils.logInfo(TAG, "grabarAndShareTts");

        if(mTts != null && audioFile != null && !TextHelper.isEmpty(message)){
            // From Lollipop the File overload takes a Bundle (null for defaults) and the utterance
            // id as its own argument. Older releases only offer the deprecated overload, which
            // carries the id in the params map and takes the file as a path.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mTts.synthesizeToFile(message, null, audioFile, "utterance_id_share_voz");
            }else{
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "utterance_id_share_voz");
                mTts.synthesizeToFile(message, params,
                        audioFile.getAbsolutePath());
            }
        }
    }

    /**
     * Compares only the three-letter ISO 639-2 language codes of the device default locale and the
     * engine's current language, ignoring country. For example, a device in en_US gives "eng" and
     * a voice in en_GB also gives "eng", so the result is true.
     */
    static boolean isDeviceLanguageSameAsTts(TextToSpeech mTts) {

        UiUtils.logInfo(TAG, "sonIgualesISO3DeviceYTts");

        boolean son_iguales = false;
        String deviceLanguageISO = "";
        // This one-element array holds the engine's code. It stays empty when the engine is null,
        // reports no language, or the lookup throws.
        String[] currentLanguageISO = new String[]{""};

        final Locale deviceLanguage = Locale.getDefault();
        if(deviceLanguage != null){
            deviceLanguageISO = deviceLanguage.getISO3Language();
        }

        if(mTts != null){
            // The three version checks cannot overlap, so exactly one way of reading the engine
            // language runs. Before API 18 it uses getLanguage, on 18 to 20 getDefaultLanguage,
            // and from 21 the default voice's locale. On 21 and later it falls back to
            // getDefaultLanguage when no default voice is set.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final Locale locale = mTts.getLanguage();
                if(locale != null) {
                    currentLanguageISO[0] = locale.getISO3Language();
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final Locale locale = mTts.getDefaultLanguage();
                if(locale != null) {
                    currentLanguageISO[0] = locale.getISO3Language();
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Exceptions from the voice lookup are logged and leave the engine code as it was.
                try {
                    final Voice defaultVoice = mTts.getDefaultVoice();
                    if(defaultVoice != null) {
                        currentLanguageISO[0] = defaultVoice.getLocale().getISO3Language();
                    }else{
                        final Locale locale = mTts.getDefaultLanguage();
                        if(locale != null) {
                            currentLanguageISO[0] = locale.getISO3Language();
                        }
                    }
                } catch (Exception e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                }
            }
        }

        UiUtils.logInfo(TAG, "end, deviceLanguageISO: " + deviceLanguageISO);
        UiUtils.logInfo(TAG, "end, ttsLanguageISO: " + currentLanguageISO[0]);

        son_iguales = deviceLanguageISO.equals(currentLanguageISO[0]);

        return son_iguales;
    }

    /**
     * Reports whether the engine's current language is installed with an exact country match. It
     * reads that language the same version-dependent way as isDeviceLanguageSameAsTts; the display
     * names it builds are only logged. The result is false for a null engine, no language, or an
     * exception in the lookup.
     */
    static boolean isTtsLanguageAvailable(TextToSpeech mTts) {

        UiUtils.logInfo(TAG, "isTtsLanguageAvailable");

        boolean is_available = false;
        String[] idiomaTts = new String[]{""};
        if(mTts != null){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Locale idioma_actual = mTts.getLanguage();
                if(idioma_actual != null) {
                    idiomaTts[0] = idioma_actual.getDisplayName();
                    UiUtils.logInfo(TAG, "idiomaTts[0] (-18) "+idiomaTts[0]);
                    // The early return ends the pre-18 path. A null locale falls through, and
                    // because the later branches need API 18 or higher, the method then returns
                    // false.
                    is_available = isLanguageAvailable(mTts, idioma_actual);
                    return is_available;
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Locale idioma_actual = mTts.getDefaultLanguage();
                if(idioma_actual != null) {
                    idiomaTts[0] = idioma_actual.getDisplayName();
                    UiUtils.logInfo(TAG, "idiomaTts[0] (18-21) "+idiomaTts[0]);
                    is_available = isLanguageAvailable(mTts, idioma_actual);
                    return is_available;
                }
            }
            // Unlike the earlier branches there is no early return here; the result set inside the
            // try is returned below, and it stays false if the lookup throws.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Voice defaultVouce = mTts.getDefaultVoice();
                    if(defaultVouce != null) {
                        Locale idioma_actual = defaultVouce.getLocale();
                        if(idioma_actual != null) {
                            idiomaTts[0] = idioma_actual.getDisplayName();
                            UiUtils.logInfo(TAG, "idiomaTts[0] 1(+21) "+idiomaTts[0]);
                            is_available = isLanguageAvailable(mTts, idioma_actual);
                        }
                    }else{
                        Locale idioma_actual = mTts.getDefaultLanguage();
                        if(idioma_actual != null) {
                            idiomaTts[0] = idioma_actual.getDisplayName();
                            UiUtils.logInfo(TAG, "idiomaTts[0] 2(+21) "+idiomaTts[0]);
                            is_available = isLanguageAvailable(mTts, idioma_actual);
                        }
                    }
                } catch (Exception e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                }
            }
        }
        return is_available;
    }

    /**
     * Returns the engine's current language as a display name in the device's default locale; for
     * example, a Spanish (Spain) locale reads "Spanish (Spain)" on an English device. It picks the
     * locale by the same version branches as the checks above. It returns an empty string for a
     * null engine, no language, or an exception on API 21 and later.
     */
    static String getTtsLanguageName(TextToSpeech mTts) {

        String[] idiomaTts = new String[]{""};
        if(mTts != null){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Locale idioma_actual = mTts.getLanguage();
                if(idioma_actual != null) {
                    idiomaTts[0] = idioma_actual.getDisplayName();
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Locale idioma_actual = mTts.getDefaultLanguage();
                if(idioma_actual != null) {
                    idiomaTts[0] = idioma_actual.getDisplayName();
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Voice defaultVouce = mTts.getDefaultVoice();
                    if(defaultVouce != null) {
                        Locale idioma_actual = defaultVouce.getLocale();
                        if(idioma_actual != null) {
                            idiomaTts[0] = idioma_actual.getDisplayName();
                        }
                    }else {
                        Locale idioma_actual = mTts.getDefaultLanguage();
                        if(idioma_actual != null) {
                            idiomaTts[0] = idioma_actual.getDisplayName();
                        }
                    }
                } catch (Exception e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                }
            }
        }
        return idiomaTts[0];
    }

    /**
     * Builds the list of device locales that the engine supports with an exact country match. It
     * returns an empty list for a null engine, but null when the engine supports none of the
     * locales, so callers must handle both.
     */
    private static List<Locale> getSupportedLocales(TextToSpeech mTTS){

        List<Locale> availableLanguages = new ArrayList<>();

        if(mTTS != null) {

            try {
                final Locale[] locales = Locale.getAvailableLocales();
                for (Locale locale : locales) {

                    // Locales are skipped by exact toString comparison with this fixed set. A
                    // listed string such as "es_419" is skipped, while "es_ES" is still checked
                    // with the engine.
                    if(!locale.toString().equals("en_US_POSIX")
                            && !locale.toString().equals("zh_HANT")
                            && !locale.toString().equals("zh_HANS")
                            && !locale.toString().equals("vai_VAII")
                            && !locale.toString().equals("vai_LATN")
                            && !locale.toString().equals("uz_LATN")
                            && !locale.toString().equals("uz_CYRL")
                            && !locale.toString().equals("uz_ARAB")
                            && !locale.toString().equals("tzm_LATN")
                            && !locale.toString().equals("sr_LATN")
                            && !locale.toString().equals("sr_CYRL")
                            && !locale.toString().equals("shi_TFNG")
                            && !locale.toString().equals("shi_LATN")
                            && !locale.toString().equals("pa_GURU")
                            && !locale.toString().equals("pa_ARAB")
                            && !locale.toString().equals("ms_LATN")
                            && !locale.toString().equals("mn_CYRL")
                            && !locale.toString().equals("ks_ARAB")
                            && !locale.toString().equals("kk_CYRL")
                            && !locale.toString().equals("ha_LATN")
                            && !locale.toString().equals("es_IC")
                            && !locale.toString().equals("es_EA")
                            && !locale.toString().equals("es_419")
                            && !locale.toString().equals("en_150")
                            && !locale.toString().equals("bs_LATN")
                            && !locale.toString().equals("bs_CYRL")
                            && !locale.toString().equals("az_LATN")
                            && !locale.toString().equals("az_CYRL")
                            && !locale.toString().equals("az_CYRL")
                            && !locale.toString().equals("ar_001")
                            ) {

                        // The engine is asked once for each locale that is not skipped, so the
                        // cost of the loop grows with the device's locale count.
                        int res = mTTS.isLanguageAvailable(locale);
                        if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            availableLanguages.add(locale);
                        }
                    }
                }
            } catch (Exception e) {
                UiUtils.logError(TAG, "Error list Locales availables: " + e);
            }

            // An empty result becomes null here, which getAvailableLanguageNames treats the same
            // as a null engine.
            if(availableLanguages == null || availableLanguages.size() <= 0){
                availableLanguages = null;
            }
        }

        return availableLanguages;
    }

    /**
     * Turns the supported locales into display names in the same order. For example, [en_US,
     * fr_FR] becomes ["English (United States)", "French (France)"] on an English device. It
     * returns null for a null engine or when nothing is supported, and never an empty array.
     */
    static String[] getAvailableLanguageNames(TextToSpeech mTTS){

        String[] lista_idiomas = null;
        if(mTTS!=null) {
            List<Locale> availableLanguages = getSupportedLocales(mTTS);
            if (availableLanguages != null && availableLanguages.size() > 0) {
                lista_idiomas = new String[availableLanguages.size()];
                for(int i = 0; i < lista_idiomas.length; i++) {

                    lista_idiomas[i] = availableLanguages.get(i).getDisplayName();
                }
            }
        }
        return lista_idiomas;
    }

    /**
     * Same synthesis as synthesizeForShare but under its own utterance id, which the engine passes
     * to progress callbacks so this file can be told apart from the shared and last ones.
     */
    static void saveVoiceOneMore(TextToSpeech mTts,final String message, File outputMediaVozFile) {

        UiUtils.logInfo(TAG, "grabarTtsAndSaveVozONEMORE");

        if(mTts != null && outputMediaVozFile != null && !TextHelper.isEmpty(message)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mTts.synthesizeToFile(message, null, outputMediaVozFile,
                        "utterance_id_save_voz_one_more");
            }else{
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "utterance_id_save_voz_one_more");
                mTts.synthesizeToFile(message, params,
                        outputMediaVozFile.getAbsolutePath());
            }
        }
    }

    /**
     * Same as saveVoiceOneMore except for the utterance id, which is the only difference the
     * engine sees between the two calls.
     */
    static void saveVoiceLast(TextToSpeech mTts, final String message, File outputMediaVozFile) {

        UiUtils.logInfo(TAG, "grabarTtsAndSaveVozLAST");

        if(mTts != null && outputMediaVozFile != null && !TextHelper.isEmpty(message)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mTts.synthesizeToFile(message, null, outputMediaVozFile,
                        "utterance_id_save_voz_last");
            }else{
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "utterance_id_save_voz_last");
                mTts.synthesizeToFile(message, params,
                        outputMediaVozFile.getAbsolutePath());
            }
        }
    }

    /**
     * Stops any speech in progress, then releases the engine. After shutdown the instance cannot
     * be used again, so callers need a new TextToSpeech. Each step catches and prints its own
     * exception, so a failing stop does not prevent shutdown.
     */
    static void shutdownTts(TextToSpeech mTts) {

        if(mTts != null){

            if(mTts.isSpeaking()){
                try {
                    mTts.stop();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            try {
                mTts.shutdown();
            }catch(Exception e){
                e.printStackTrace();
            }

            UiUtils.logInfo(TAG, "finishTts ok ");
        }
    }

    /**
     * Returns the package name of the engine the user chose as default in system settings, or null
     * for a null engine.
     */
    static String getDefaultEngine(TextToSpeech mTts){

        String engine = null;
        if(mTts != null){
            engine = mTts.getDefaultEngine();
        }
        return engine;
    }

    /**
     * Formats the installed engines as one line each, with a tab and a dash before the name. For
     * example, engines named a and b give "\t-a\n\t-b\n". It returns "" for a null engine, an
     * empty list, or API levels below 14, where getEngines is not offered.
     */
    static String listEngines(TextToSpeech mTts){

        String engines = "";
        if(mTts != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final List<TextToSpeech.EngineInfo> engine_list = mTts.getEngines();
                if(engine_list != null && !engine_list.isEmpty()){
                    for(int i = 0; i < engine_list.size(); i++){
                        try {
                            // A failure on one entry is printed and skipped, so the other names
                            // still appear.
                            engines += ("\t-" + engine_list.get(i).name + "\n");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return engines;
    }

    /**
     * Uses the same line format as listEngines, applied to getAvailableLanguageNames. It returns
     * "" when the engine is null or supports none of the checked locales.
     */
    static String listInstalledLanguages(TextToSpeech mTts){

        String installedLanguages = "";
        if(mTts != null) {
            final String[] availableLanguages = TtsUtils.getAvailableLanguageNames(mTts);
            if (availableLanguages != null) {
                for (final String language : availableLanguages) {
                    installedLanguages += ("\t-" + language + "\n");
                }
            }
        }
        return installedLanguages;
    }

    /**
     * Stops speech only if the engine is currently speaking, and logs the outcome.
     */
    public static void stopTts(TextToSpeech mTts) {

        UiUtils.logInfo(TAG, "stopTts...");

        if(mTts != null) {
            if (mTts.isSpeaking()) {
                // result starts at 0, the value of TextToSpeech.SUCCESS, so if stop throws, the
                // branch below logs the ok message.
                int result = 0;
                try {
                    result = mTts.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == TextToSpeech.ERROR) {
                    UiUtils.logError(TAG, "stopTts ko opps!");
                } else {
                    UiUtils.logInfo(TAG, "stopTts ok");
                }
            } else {
                UiUtils.logInfo(TAG, "stopTts was not speaking");
            }
        }
    }

    /**
     * Opens the system TTS settings through its action string. FLAG_ACTIVITY_NEW_TASK starts that
     * screen in its own task rather than on the caller's back stack.
     */
    public static void openTtsSettings(final Activity activity){

        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try{
                activity.startActivity(intent);
            }catch(ActivityNotFoundException e){
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_opening_activity));
            }
        }else{
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_opening_activity));
        }
    }

    /**
     * Opens the system locale picker, with the same resolve-then-catch steps and error toast as
     * the other openers.
     */
    public static void openLocaleSettings(final Activity activity){

        Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try{
                activity.startActivity(intent);
            }catch(ActivityNotFoundException e){
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_opening_activity));
            }
        }else{
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_opening_activity));
        }

    }

    /**
     * Targets a settings activity by explicit package and class, so it only opens where the
     * settings app has that class. Otherwise resolveActivity returns null and the toast is shown.
     */
    public static void openLanguageSettings(final Activity activity){

        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            try{
                activity.startActivity(i);
            }catch(ActivityNotFoundException e){
                UiUtils.showToast(activity,
                        activity.getResources().getString(R.string.error_opening_activity));
            }
        }else{
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_opening_activity));
        }
    }

    /**
     * Tries the voice search preferences in the first package. If that throws, for example with
     * ActivityNotFoundException when the component is absent, it tries the same class in the
     * second package. Either path finishes the calling activity after a successful start.
     */
    public static void openVoiceSearchSettings(final Activity activity){

        try{
            openVoiceSearchPreferences(activity);
        }catch(Exception e){
            openGoogleVoiceSearchPreferences(activity);
        }
    }

    /**
     * There is no resolve check here: a missing component throws from startActivity, and
     * openVoiceSearchSettings treats that as the signal to fall back. finish runs only after a
     * successful start.
     */
    private static void openVoiceSearchPreferences(final Activity activity){

        UiUtils.logInfo(TAG, "pre JELLY BEAN 16");

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setComponent(new ComponentName("com.google.android.voicesearch",
                "com.google.android.voicesearch.VoiceSearchPreferences"));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * This is the last attempt. Any failure is logged and reported with a fixed toast, and the
     * activity stays open because finish is skipped.
     */
    private static void openGoogleVoiceSearchPreferences(final Activity activity){

        UiUtils.logInfo(TAG, "after JELLY BEAN 16");
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.google.android.googlequicksearchbox",
                    "com.google.android.voicesearch.VoiceSearchPreferences"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
            activity.finish();
        }catch (Exception e){
            UiUtils.logInfo(TAG, "Error e1: " + e);
            UiUtils.showToast(activity, "Opps! Voice Recognition settings not founded");
        }
    }

}
