/*
 * Opens an EPUB file path in the inherited PdfActivity screen, keeping all of its behaviour and
 * changing only the info dialog text and the info and save menu titles.
 */
package com.ca.speechtotext.vttv.epub;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.pdf.PdfActivity;

public class EpubActivity extends PdfActivity {

	public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, EpubActivity.class);

        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", path);

        // CLEAR_TOP reuses an instance already in the task and closes the activities above it,
        // instead of stacking a second screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        IntentUtils.startActivitySafely(activity, intent);
    }

	@Override
	protected void openInfo() { showInfoDialog(R.string.info_epub, R.string.info_epub_explanation); }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		setSavePdfTitle(R.string.save_epub_as_txt);

		setInfoTitle(R.string.info_epub);

		return true;
	}
}
