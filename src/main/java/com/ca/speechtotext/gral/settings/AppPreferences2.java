/*
 * Reads and writes the app's user settings in the default SharedPreferences store, with each key
 * taken from a string resource. Most stored values are strings picked from fixed option lists.
 * Getters turn them into numbers, multipliers, dialog indices, file extensions or EditText layout,
 * and fall back to a default when the stored text matches no case. Setters go the other way,
 * turning a dialog index back into the stored label, so the getter and setter tables for one key
 * must stay in step. Public methods handle a null context by returning a fixed fallback or
 * skipping the write. Some writes use apply, which persists in the background, and others use
 * commit, which blocks until the write finishes.
 */
package com.ca.speechtotext.gral.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * Silences the lint warning that suggests apply over commit, because several setters below call
 * commit, which writes synchronously on the calling thread.
 */
@SuppressLint("ApplySharedPref")
public class AppPreferences2
{
   /**
    * Log tag passed to UiUtils.logInfo. Only setFolderToSaveTexts uses it.
    */
   private static final String logTag = AppPreferences2.class.getSimpleName();


   /**
    * Every setting lives in the one default preferences store, so the key strings from different
    * resources must stay distinct. The store is looked up on each call and not cached here.
    */
   private static SharedPreferences getPreferences(final Context context) { return PreferenceManager.getDefaultSharedPreferences(context); }


   /**
    * Returns the raw stored speech-rate label. The default is the NORMAL string resource text,
    * while a null context yields the literal "NORMAL". getSpeechRateMultiplier and
    * getSpeechRateIndex compare this value by position against arr_speech_rate_valores.
    */
   private static String getSpeechRateValue(final Context context)
   {
      return (context != null) ? getPreferences(context).getString( context.getResources().getString(R.string.speech_rate_key), context.getResources().getString(R.string.NORMAL) ): "NORMAL";
   }

   /**
    * Returns the raw pitch label that getPitchMultiplier and getPitchIndex switch on. setPitch
    * writes only the literal labels VERY_SLOW through VERY_FAST.
    */
   private static String getPitchValue(final Context context)
   {
      return (context != null) ? getPreferences(context).getString( context.getResources().getString(R.string.pitch_key), context.getResources().getString(R.string.NORMAL) ): "NORMAL";
   }

   /**
    * The size is stored as text and matched by the switch rather than parsed, so only the six even
    * sizes from 12 to 22 are accepted. Any other text, for example "15", leaves the starting value
    * 16. applyTextBoxStyle passes the result to EditText.setTextSize, which treats it as scaled
    * pixels.
    */
   private static float getTextBoxTextSize(final Context context)
   {
      float textBoxTextSize = 16;
      if(context != null)
         switch( getPreferences(context).getString( context.getResources().getString(R.string.text_box_text_size_key), "16"))
         {
            case "12": textBoxTextSize = 12; break;
            case "14": textBoxTextSize = 14; break;
            case "16": textBoxTextSize = 16; break;
            case "18": textBoxTextSize = 18; break;
            case "20": textBoxTextSize = 20; break;
            case "22": textBoxTextSize = 22; break;
         }
      return textBoxTextSize;
   }

   /**
    * The spacing is stored as a level string; applyTextBoxStyle maps levels "1" to "5" to spacing
    * values and treats anything else as plain spacing.
    */
   private static String getTextBoxLineSpacingValue(final Context context)
   {
      return (context != null) ? getPreferences(context).getString( context.getResources().getString(R.string.text_box_line_spacing_key), "1"): "1";
   }


   /**
    * Returns the audio file type label that getFileExtension and getFileTypeIndex switch on.
    * setFileType only ever writes the six uppercase labels they test for.
    */
   private static String getFileTypeValue(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.tipo_archivo_key), context.getResources().getString(R.string.MP3)): "MP3";
   }


   private static String getPositionIncreaseLinesValue(final Context context)
   {
      return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.pos_increase_lines_pintar_key), "10"): "10";
   }

   /**
    * Only the seven listed step sizes are accepted. Any other stored text, for example "20", falls
    * out of the switch and returns 10, the same value as the stored default.
    */
   public static int getPositionIncreaseLines(final Context context)
   {
       if(context != null)
          switch( getPositionIncreaseLinesValue(context) )
          {
             case "1": return 1;
             case "5": return 5;
             case "10": return 10;
             case "25": return 25;
             case "50": return 50;
             case "75": return 75;
             case "100": return 100;
          }
       return 10;
   }


   /**
    * Returns the height label that applyEditTextLines turns into a line count.
    */
   private static String getAreaEditTextValue(final Context context)
   {
       return (context != null) ? getPreferences(context).getString( context.getResources().getString(R.string.area_edit_text_old_key), "NORMAL"): "NORMAL";
   }

   /**
    * Returns the countdown option label that getCdtTtsDelayMillis compares against the numbered
    * string resources. A null context gives the literal "0".
    */
   private static String getCdtTtsPrefValue(final Context context)
   {
       return (context != null) ? getPreferences(context).getString( context.getResources().getString(R.string.cdt_tts_pref_key), context.getResources().getString(R.string._0)): "0";
   }


   /**
    * Unset or null-context reads give false, as do the other boolean getters here except the four
    * whose default is true.
    */
   public static boolean isLineJoiningEnabled(final Context context)
   {
       return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.juntando_lineas_key), false): false;
   }

   public static boolean isSkipLineEnabled(final Context context)
   {
       return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.saltar_linea_key), false): false;
   }

   public static boolean isTextAdded(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.add_texto_habia_key), false): false;
   }


   /**
    * apply updates the in-memory map at once, so a following isSkipLineEnabled call sees the new
    * value even before the disk write completes.
    */
   public static void setSkipLine(final Context context, final boolean isSkipLine)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean(context.getResources().getString(R.string.saltar_linea_key), isSkipLine).apply();
   }


   /**
    * The storage choice is kept as an opaque string; getFileStorage returns "0" until something is
    * written.
    */
   public static void setFileStorage(final Context context, final String fileStorage)
   {
      if(context != null)
         getPreferences(context).edit().putString(context.getResources().getString(R.string.file_storage_key), fileStorage).apply();
   }

   public static String getFileStorage(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.file_storage_key), "0"): "0";
   }


   /**
    * Flips between two sort labels. If the current value equals the last-modified label,
    * alphabetic is stored. Any other value, including alphabetic or unexpected text, becomes
    * last-modified. Both context and resources must be non-null, or nothing changes.
    */
   public static void toggleSortType(final Context context, final Resources resources)
   {
      if(context != null && resources != null)
      {
         // getSortType falls back to the last-modified resource text when unset, so the first
         // toggle on a fresh store saves alphabetic.
         if( getSortType(context).equals( resources.getString(R.string.sort_value_last_modified_type) ))
            setSortType(context, context.getString(R.string.sort_value_alphabetic_type));
         else
         {
            setSortType(context, resources.getString(R.string.sort_value_last_modified_type));
         }
      }
   }

   private static void setSortType(final Context context, final String sort)
   {
      if(context != null)
         getPreferences(context).edit().putString(context.getResources().getString(R.string.sort_type_key), sort).apply();
   }
   /**
    * With a null context the fallback is the literal resource name rather than its text.
    * toggleSortType never reaches that branch, because it checks context first.
    */
   public static String getSortType(final Context context)
   {
       return (context != null) ?getPreferences(context).getString(context.getResources().getString(R.string.sort_type_key), context.getResources().getString(R.string.sort_value_last_modified_type)): "sort_value_last_modified_type";
   }


    /**
     * An empty string is returned when no target path has been stored.
     */
    public static String getAbsPathToMove(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.abs_path_to_move_key), ""): "";
   }
   public static void setAbsPathToMove(final Context context, final String absPathToMove)
   {
      if(context != null)
         getPreferences(context).edit().putString(context.getResources().getString(R.string.abs_path_to_move_key), absPathToMove).apply();
   }

   /**
    * Unset reads give false, so playback does not start on init until the option is turned on.
    */
   public static boolean isPlayOnInit(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.play_on_init_key), false): false;
   }

   public static boolean isOpenLastFileOnCreate(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.open_last_file_on_create_key), false): false;
   }

   /**
    * Empty until setLastFileOpenedPath commits a path, and also empty for a null context.
    */
   public static String getLastFileOpenedPath(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.last_file_opened_path_key), ""): "";
   }


   /**
    * Defaults to true, so position changes are spoken until the option is switched off.
    */
   public static boolean isSpeakTtsOnChangePosition(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.is_speak_tts_on_change_position_key), true): true;
   }
   public static void setSpeakTtsOnChangePosition(final Context context, final boolean enabled)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean(context.getResources().getString(R.string.is_speak_tts_on_change_position_key), enabled).apply();
   }

   public static boolean isSaveInSameFile(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.save_in_same_file_key), false): false;
   }
   public static void setSaveInSameFile(final Context context, final boolean enabled)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean(context.getResources().getString(R.string.save_in_same_file_key), enabled).apply();
   }


   /**
    * Defaults to true when the key has never been written.
    */
   public static boolean isShowEditOneLine(final Context context)
   {
       return (context != null) ?getPreferences(context).getBoolean( context.getResources().getString(R.string.show_edit_one_line_key), true): true;
   }
   public static void setShowEditOneLine(final Context context, final boolean showEditOneLine)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean(context.getResources().getString(R.string.show_edit_one_line_key), showEditOneLine).apply();
   }

   /**
    * Only a setter exists in this class; the flag is stored with apply.
    */
   public static void setTtsStarted(final Context context, final boolean ttsStarted)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean(context.getResources().getString(R.string.tts_started_key), ttsStarted).apply();
   }


   /**
    * Read as an int, so the key must only ever be written with putInt, as
    * setLastFileOpenedPosition does; 0 when unset.
    */
   public static int getLastFileOpenedPosition(final Context context)
   {
       return (context != null) ?getPreferences(context).getInt(context.getResources().getString(R.string.last_file_opened_position_int_key), 0): 0;
   }

   /**
    * Also read as an int under its own key; 0 when unset or for a null context.
    */
   public static int getLastFileOpenedPage(final Context context)
   {
       return (context != null) ?getPreferences(context).getInt(context.getResources().getString(R.string.last_file_opened_page_int_key), 0): 0;
   }

   /**
    * commit blocks until the value is written, so the path is already persisted when this returns.
    * Its boolean result is not checked. Path and position are stored by separate calls, each with
    * its own commit.
    */
   public static void setLastFileOpenedPath(final Context context, final String path)
   {
      if(context != null)
      {
         final SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
         prefsEditor.putString(context.getResources().getString(R.string.last_file_opened_path_key), path);
         prefsEditor.commit();
      }
   }

   /**
    * Same synchronous commit as the path setter, under a separate int key.
    */
   public static void setLastFileOpenedPosition(final Context context, final int position)
   {
      if(context != null)
      {
         final SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
         prefsEditor.putInt(context.getResources().getString(R.string.last_file_opened_position_int_key), position);
         prefsEditor.commit();
      }
   }


   /**
    * Bit rates are stored as display labels such as "8.000" rather than numbers. "_Default" is
    * both the unset value and the null-context value.
    */
   public static String getAudioBitRateSetting(final Context context){ return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.audio_encoding_bit_rate_grabadora_key), "_Default"): "_Default"; }

   /**
    * Turns a dialog index into the stored label. For example, index 4 gives "64.000", which
    * getAudioBitRate reads back as 64000 and getAudioBitRateIndex as 4.
    */
   private static String bitRateIndexToString(final int index)
   {
      String bitRate = "Default";
      switch(index)
      {
         case 0: bitRate = "_Default"; break;
         case 1: bitRate = "8.000"; break;
         case 2: bitRate = "12.000"; break;
         case 3: bitRate = "32.000"; break;
         case 4: bitRate = "64.000"; break;
         case 5: bitRate = "96.000"; break;
         case 6: bitRate = "128.000"; break;
         case 7: bitRate = "160.000"; break;
         case 8: bitRate = "192.000"; break;
         case 9: bitRate = "196.000"; break;
      }
      return bitRate;
   }


   /**
    * Unknown labels and a null context both give ".mp3", once through the starting value and once
    * through the default branch.
    */
   public static String getFileExtension(final Context context)
   {
      String fileExtension = ".mp3";
      if(context != null)
         switch(getFileTypeValue(context))
         {
            case "MP3": fileExtension = ".mp3"; break;
            case "WAV": fileExtension = ".wav"; break;
            case "OGG": fileExtension = ".ogg"; break;
            case "3GP": fileExtension = ".3gp"; break;
            case "M4A": fileExtension = ".m4a"; break;
            case "MP4": fileExtension = ".mp4"; break;
            default: fileExtension = ".mp3"; break;
         }
      return fileExtension;
   }


   /**
    * The label is committed synchronously, so getAudioBitRate called right afterwards reads the
    * new value from the store.
    */
   public static void setAudioBitRate(final Context context, final int bitRateIndex)
   {
      if(context != null)
         getPreferences(context).edit()
                 .putString(
                         context.getResources().getString(R.string.audio_encoding_bit_rate_grabadora_key),
                         bitRateIndexToString(bitRateIndex)
                 )
                 .commit();
   }

   /**
    * The labels use a dot as a thousands separator, so "64.000" means 64000, not 64. "_Default"
    * and any unrecognised label give 705600. No context check is needed here, because
    * getAudioBitRateSetting returns "_Default" for a null context.
    */
   public static int getAudioBitRate(final Context context)
   {
      int bitRate = 705600;
      switch (getAudioBitRateSetting(context))
      {
         case "_Default":  bitRate = 705600; break;
         case "8.000":  bitRate = 8000; break;
         case "12.000": bitRate = 12000; break;
         case "32.000": bitRate = 32000; break;
         case "64.000": bitRate = 64000; break;
         case "96.000": bitRate = 96000; break;
         case "128.000":bitRate = 128000; break;
         case "160.000":bitRate = 160000; break;
         case "192.000":bitRate = 192000; break;
         case "196.000":bitRate = 196000; break;
      }
      return bitRate;
   }

   /**
    * This is the inverse of bitRateIndexToString for indices 0..9. An unrecognised label, such as
    * "Default" from an out-of-range index, returns 0, the index of "_Default".
    */
   public static int getAudioBitRateIndex(final Context context)
   {
      int bitRateIndex = 0;

      switch (getAudioBitRateSetting(context))
      {
         case "_Default":  bitRateIndex = 0; break;
         case "8.000":  bitRateIndex = 1; break;
         case "12.000": bitRateIndex = 2; break;
         case "32.000": bitRateIndex = 3; break;
         case "64.000": bitRateIndex = 4; break;
         case "96.000": bitRateIndex = 5; break;
         case "128.000":bitRateIndex = 6; break;
         case "160.000":bitRateIndex = 7; break;
         case "192.000":bitRateIndex = 8; break;
         case "196.000":bitRateIndex = 9; break;
         default: bitRateIndex = 0; break;
      }
      return bitRateIndex;
   }


   /**
    * Only the six listed labels are stored as given. Any other non-null input, for example "FLAC",
    * is saved as "MP3". A null fileTypeParameter throws NullPointerException from the string
    * switch. The label order MP3 to MP4 matches the indices 0 to 5 in getFileTypeIndex.
    */
   public static void setFileType(final Context context, final String fileTypeParameter)
   {
      if(context != null)
      {
         String fileType = "MP3";
         switch (fileTypeParameter)
         {
            case "MP3": fileType = "MP3"; break;
            case "WAV": fileType = "WAV"; break;
            case "OGG": fileType = "OGG"; break;
            case "3GP": fileType = "3GP"; break;
            case "M4A": fileType = "M4A"; break;
            case "MP4": fileType = "MP4"; break;
         }

         final SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
         prefsEditor.putString(context.getResources().getString(R.string.tipo_archivo_key), fileType);
         prefsEditor.commit();
      }
   }

   /**
    * Maps the stored type to a chooser position from 0 for MP3 to 5 for MP4. An unrecognised
    * stored value or a null context returns 1.
    */
   public static int getFileTypeIndex(final Context context)
   {
      if(context != null)
         switch(getFileTypeValue(context))
         {
            case "MP3": return 0;
            case "WAV": return 1;
            case "OGG": return 2;
            case "3GP": return 3;
            case "M4A": return 4;
            case "MP4": return 5;
         }
      return 1;

   }


   /**
    * Matches the stored label against arr_speech_rate_valores by position: entry 0 gives 0.1,
    * entry 2 gives 1, entry 8 gives 4, in half steps between. The checks are separate ifs rather
    * than else-if, so if entries repeat, the last match wins. Indices 1 to 8 are read once the
    * array is non-empty, so the resource must hold at least nine entries. For example, a stored
    * label equal to entry 3 yields 1.5f, and an unmatched label keeps 1.
    */
   public static float getSpeechRateMultiplier(final Context context)
   {
      float speechRate = 1;
      if(context != null)
      {
         final String speechRateStr = getSpeechRateValue(context);


         final String[] arr_speech_rate_valores = context.getResources().getStringArray(R.array.arr_speech_rate_valores);
         if(arr_speech_rate_valores != null && arr_speech_rate_valores.length > 0)
         {
            if (speechRateStr.equals(arr_speech_rate_valores[0]))
               speechRate = 0.1f;
            if (speechRateStr.equals(arr_speech_rate_valores[1]))
               speechRate = 0.5f;
            if (speechRateStr.equals(arr_speech_rate_valores[2]))
               speechRate = 1;
            if (speechRateStr.equals(arr_speech_rate_valores[3]))
               speechRate = 1.5f;
            if (speechRateStr.equals(arr_speech_rate_valores[4]))
               speechRate = 2;
            if (speechRateStr.equals(arr_speech_rate_valores[5]))
               speechRate = 2.5f;
            if (speechRateStr.equals(arr_speech_rate_valores[6]))
               speechRate = 3;
            if (speechRateStr.equals(arr_speech_rate_valores[7]))
               speechRate = 3.5f;
            if (speechRateStr.equals(arr_speech_rate_valores[8]))
               speechRate = 4;
         }
      }
      return speechRate;
   }


   /**
    * Unknown labels or a null context keep a multiplier of 1. The five labels run from 0.1 up to
    * 2.0.
    */
   public static float getPitchMultiplier(final Context context)
   {
      float pitchMultiplier = 1;
      if(context != null)
         switch (getPitchValue(context))
         {
            case "VERY_SLOW"  : pitchMultiplier = 0.1f; break;
            case "SLOW"       : pitchMultiplier = 0.5f; break;
            case "NORMAL"     : pitchMultiplier = 1.0f; break;
            case "FAST"       : pitchMultiplier = 1.5f; break;
            case "VERY_FAST"  : pitchMultiplier = 2.0f; break;
         }
      return pitchMultiplier;
   }

   /**
    * Uses the same positional matching as getSpeechRateMultiplier, but returns the array position
    * itself. An unmatched label or a null context gives 2, the position whose multiplier is 1.
    */
   public static int getSpeechRateIndex(final Context context)
   {
      int index = 2;
      if(context != null)
      {
         final String speechRateStr = getSpeechRateValue(context);
         final String[] arr_speech_rate_valores = context.getResources().getStringArray(R.array.arr_speech_rate_valores);
         if( arr_speech_rate_valores != null && arr_speech_rate_valores.length > 0 )
         {
            if (speechRateStr.equals(arr_speech_rate_valores[0]))
               index = 0;
            if (speechRateStr.equals(arr_speech_rate_valores[1]))
               index = 1;
            if (speechRateStr.equals(arr_speech_rate_valores[2]))
               index = 2;
            if (speechRateStr.equals(arr_speech_rate_valores[3]))
               index = 3;
            if (speechRateStr.equals(arr_speech_rate_valores[4]))
               index = 4;
            if (speechRateStr.equals(arr_speech_rate_valores[5]))
               index = 5;
            if (speechRateStr.equals(arr_speech_rate_valores[6]))
               index = 6;
            if (speechRateStr.equals(arr_speech_rate_valores[7]))
               index = 7;
            if (speechRateStr.equals(arr_speech_rate_valores[8]))
               index = 8;
         }
      }
      return index;
   }


   /**
    * Inverse of getSpeechRateIndex: stores the array entry at the given index. An index outside 0
    * to 8 stores entry 2. When the array is null or empty, nothing is written.
    */
   public static void setSpeechRate(final Context context, final int index)
   {
      if(context != null)
      {
         final SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
         String speechRateStr;

         final String[] arr_speech_rate_valores = context.getResources().getStringArray(R.array.arr_speech_rate_valores);
         if(arr_speech_rate_valores != null && arr_speech_rate_valores.length > 0)
         {
            speechRateStr = arr_speech_rate_valores[2];
            switch (index)
            {

               case 0 : speechRateStr = arr_speech_rate_valores[0]; break;
               case 1 : speechRateStr = arr_speech_rate_valores[1]; break;
               case 2 : speechRateStr = arr_speech_rate_valores[2]; break;
               case 3 : speechRateStr = arr_speech_rate_valores[3]; break;
               case 4 : speechRateStr = arr_speech_rate_valores[4]; break;
               case 5 : speechRateStr = arr_speech_rate_valores[5]; break;
               case 6 : speechRateStr = arr_speech_rate_valores[6]; break;
               case 7 : speechRateStr = arr_speech_rate_valores[7]; break;
               case 8 : speechRateStr = arr_speech_rate_valores[8]; break;
            }

            prefsEditor.putString(context.getResources().getString(R.string.speech_rate_key), speechRateStr);
            prefsEditor.commit();
         }
      }
   }

   /**
    * Index 0 to 4 maps to VERY_SLOW through VERY_FAST, the same order getPitchIndex uses. Any
    * other index stores NORMAL.
    */
   public static void setPitch(final Context context, final int index)
   {
      if(context != null)
      {
         final SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
         String pitchStr;
         context.getResources().getString(R.string.NORMAL);
         pitchStr = "NORMAL";
         switch (index)
         {

            case 0 : pitchStr = "VERY_SLOW"; break;
            case 1 : pitchStr = "SLOW"; break;
            case 2 : pitchStr = "NORMAL"; break;
            case 3 : pitchStr = "FAST"; break;
            case 4 : pitchStr = "VERY_FAST"; break;
         }


         prefsEditor.putString(context.getResources().getString(R.string.pitch_key), pitchStr);
         prefsEditor.commit();
      }
   }

   /**
    * An unknown label or a null context gives 2, the NORMAL position.
    */
   public static int getPitchIndex(final Context context)
   {
      int index = 2;
      if(context != null)
         switch(getPitchValue(context))
         {
            case "VERY_SLOW" : index = 0; break;
            case "SLOW" : index = 1; break;
            case "NORMAL" : index = 2; break;
            case "FAST" : index = 3; break;
            case "VERY_FAST" : index = 4; break;
         }
      return index;
   }

   /**
    * setLines fixes the EditText height in text lines: NORMAL gives 7, GRANDE 13 and SUPER_GRANDE
    * 26. Any other label also gives 7.
    */
   public static void applyEditTextLines(final Context context, final EditText editText)
   {
      if(context != null && editText != null)
         switch( getAreaEditTextValue(context) )
         {
            case "NORMAL": editText.setLines(7); break;
            case "GRANDE": editText.setLines(13); break;
            case "SUPER_GRANDE": editText.setLines(26); break;
            default: editText.setLines(7);
         }
   }


   public static void applyTextBoxStyle(final Context context, final EditText editText)
   {
      if(context != null && editText != null)
      {
          editText.setTextSize(getTextBoxTextSize(context));
         switch( getTextBoxLineSpacingValue(context) )
         {
            case "1": editText.setLineSpacing(0, 1.1f); break;
            case "2": editText.setLineSpacing(1, 1.2f); break;
            case "3": editText.setLineSpacing(2, 1.3f); break;
            case "4": editText.setLineSpacing(3, 1.4f); break;
            case "5": editText.setLineSpacing(4, 1.5f); break;
            default: editText.setLineSpacing(0, 1.0f);
         }
      }
   }

   /**
    * Defaults to true when the key is unset or the context is null.
    */
   public static boolean isBigSizeDialogEnabled(final Context context)
   {
      return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.saltar_dialog_big_size_key), true): true;
   }
   /**
    * The parameter is stored as given.
    */
   public static void setSaltarDialogBigSize(final Context context, final boolean enabled)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean( context.getResources().getString(R.string.saltar_dialog_big_size_key), enabled).apply();
   }

   /**
    * Defaults to true, like isBigSizeDialogEnabled; setAudioTextoDialog stores the flag with
    * apply.
    */
   public static boolean isAudioTextoDialogEnabled(final Context context)
   {
      return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.audio_texto_dialog_key), true): true;
   }
   public static void setAudioTextoDialog(final Context context, final boolean enabled)
   {
      if(context != null)
         getPreferences(context).edit().putBoolean( context.getResources().getString(R.string.audio_texto_dialog_key), enabled).apply();
   }

   /**
    * Defaults to false when unset.
    */
   public static boolean isSaveOnFinishEnabled(final Context context)
   {
      return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.save_on_finish_cdt_key), false): false;
   }


   /**
    * The stored label is compared with numbered string resources rather than parsed, and each
    * match becomes whole minutes in milliseconds. For example, the _5 match gives 300_000, which
    * is 5 × 60_000. The _0 label, any unmatched label and a null context all return 0.
    */
   public static long getCdtTtsDelayMillis(final Context context)
   {
      long cdtTtsDelayMillis = 0;
      if(context != null)
      {
         final String cdtTtsPrefValue = getCdtTtsPrefValue(context);

         // The _0 label skips the chain and keeps 0. The else-if chain attaches to the inner _1
         // test, so each later label is tried only when the earlier ones fail.
         if( !cdtTtsPrefValue.equals( context.getResources().getString(R.string._0) ) )
            if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._1) ) )
               cdtTtsDelayMillis  = 60_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._5) ) )
               cdtTtsDelayMillis  = 300_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._10) ) )
               cdtTtsDelayMillis  = 600_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._15) ) )
               cdtTtsDelayMillis  = 900_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._20) ) )
               cdtTtsDelayMillis  = 1_200_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._30) ) )
               cdtTtsDelayMillis  = 1_800_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._45) ) )
               cdtTtsDelayMillis  = 2_700_000;
            else if( cdtTtsPrefValue.equals(context.getResources().getString(R.string._60) ) )
               cdtTtsDelayMillis  = 3_600_000;
      }
      return cdtTtsDelayMillis;
   }

   /**
    * An empty string is returned until a folder is stored.
    */
   public static String getFolderToSaveVoices(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.folder_to_save_voices_key), ""): "";
   }
   public static void setFolderToSaveVoices(final Context context, final String folder)
   {
      if(context != null)
         getPreferences(context).edit().putString( context.getResources().getString(R.string.folder_to_save_voices_key), folder ).apply();
   }


   /**
    * The timeout is stored as whole seconds from "4" to "10" and turned into milliseconds by the
    * switch. Any other text keeps 4_000.
    */
   public static int getListeningTimeoutMillis(final Context context)
   {
      int timeoutMillis = 4_000;
      if(context != null)
         switch( getPreferences(context).getString(context.getResources().getString(R.string.listening_timeout_key), "4") )
         {
            case "4": timeoutMillis = 4_000; break;
            case "5": timeoutMillis = 5_000; break;
            case "6": timeoutMillis = 6_000; break;
            case "7": timeoutMillis = 7_000; break;
            case "8": timeoutMillis = 8_000; break;
            case "9": timeoutMillis = 9_000; break;
            case "10": timeoutMillis = 10_000; break;
         }
      return timeoutMillis;
   }

   /**
    * The default color label comes from the SPAN_GREEN resource. A null context gives that
    * resource's name as a literal instead.
    */
   public static String getSpanResultsColor(final Context context)
   {
        return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.span_results_key), context.getResources().getString(R.string.SPAN_GREEN)): "SPAN_GREEN";
   }


   /**
    * An empty string means no folder has been stored for grabbed texts.
    */
   public static String getFolderToSaveGrabTexts(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.folder_to_save_grab_texts_key), ""): "";
   }
   public static void setFolderToSaveGrabTexts(final Context context, final String str)
   {
      if(context != null)
         getPreferences(context).edit().putString( context.getResources().getString(R.string.folder_to_save_grab_texts_key), str ).apply();
   }


   /**
    * An empty string means no folder has been stored for grabbed audio.
    */
   public static String getFolderToSaveGrabAudios(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.folder_to_save_grab_audios_key), ""): "";
   }
   public static void setFolderToSaveGrabAudios(final Context context, final String str)
   {
      if(context != null)
         getPreferences(context).edit().putString( context.getResources().getString(R.string.folder_to_save_grab_audios_key), str ).apply();
   }


   public static String getFolderToSaveTexts(final Context context)
   {
       return (context != null) ?getPreferences(context).getString( context.getResources().getString(R.string.folder_to_save_texts_key), ""): "";
   }
   public static void setFolderToSaveTexts(final Context context, final String str)
   {
      // The log call runs before the null check, so the value is logged even when the context is
      // null and nothing is stored.
      UiUtils.logInfo(logTag, "setFolderToSaveTexts: " + str);

      if(context != null)
         getPreferences(context).edit().putString( context.getResources().getString(R.string.folder_to_save_texts_key), str ).apply();
   }


   /**
    * Defaults to false when the key has never been written.
    */
   public static boolean isCursorEndEnabled(final Context context)
   {
       return (context != null) ? getPreferences(context).getBoolean( context.getResources().getString(R.string.cursor_end_key), false): false;
   }

}
