/*
 * Checks, under Robolectric, that the PDF screen opened on a file path shows that file's words in
 * its main text box, and that its info menu item opens a dialog holding the PDF explanation. The
 * test writes a plain-text file to emulated external storage and launches the screen through its
 * static start method from a bare host activity.
 */
package com.ca.speechtotext.vttv.pdf;

import static com.ca.speechtotext.vttv.ui.plus.PlusActivityTest.menu;
import static com.ca.speechtotext.vttv.ui.plus.PlusActivityTest.started;
import static com.ca.speechtotext.vttv.ui.plus.PlusActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.ca.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Test
    public void opensItsFileAndShowsItsInfo() throws Exception {
        // Storage is marked mounted so any code that checks the storage state before reading sees
        // it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "book.pdf");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("A page. Another page.");
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PdfActivity.start(from, file.getAbsolutePath());
        PdfActivity screen = started(from, PdfActivity.class);
        // The expected text is the written content with one newline added at its end.
        assertEquals("A page. Another page.\n", text(screen, R.id.et_main_vttv));
        menu(screen, R.id.menu_item_info);
        // The message view of the latest dialog must hold exactly the PDF explanation string.
        assertEquals(screen.getString(R.string.info_pdf_explanation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
