/*
 * Shows an HTML file path in the inherited PdfActivity screen, but with a TtsEditPresenter in
 * place of the inherited presenter. It sets line visibility from the preferences on create and
 * shows both the main and saved menus along with the renamed info and save titles.
 */
package com.ca.speechtotext.vttv.html;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.pdf.PdfActivity;
import com.ca.speechtotext.vttv.tts.BaseTtsPresenter;
import com.ca.speechtotext.vttv.tts.TtsEditPresenter;

public class HtmlActivity extends PdfActivity {

	public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, HtmlActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", path);
        
        IntentUtils.startActivitySafely(activity, intent);
        
    }

	@Override
	protected void openInfo() { showInfoDialog(R.string.info, R.string.info_page_explanation); }

	@Override
	protected BaseTtsPresenter createPresenter(){
		return new TtsEditPresenter(activity,context,resources,prefs,storageDir,this,messageView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When prefs is null, line visibility is left unchanged. Otherwise the staff-lines
		// preference forces the lines on, and without it the seekbar-lines preference decides.
		if (prefs != null) {
			if (prefs.isStaffLinesVisible()) {
				setLinesVisible(true);
			}else{
				setLinesVisible(prefs.isSeekbarLines());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Both menus are shown explicitly after the inherited menu setup has run, before the info
		// and save titles are changed.
		showMainMenu();
		showSavedMenu();

		setInfoTitle(R.string.info);

		setSavePdfTitle(R.string.save_as_txt);

		return true;
	}
}
