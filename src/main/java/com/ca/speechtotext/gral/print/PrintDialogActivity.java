package com.ca.speechtotext.gral.print;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.ca.speechtotext.gral.util.UiUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by CloudPrintHelper with the document Uri as data and its name in the "title" extra. It
 * hands the document, byte for byte, to the system print service and finishes once printing is
 * done. Below API 19 there is no print service, so it finishes at once.
 */
public class PrintDialogActivity extends Activity {
    private final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        // The title names both the print job and the document, and may be null.
        String title = getIntent().getStringExtra("title");
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The activity stays open while printing: the print job is dropped when it is destroyed.
        printManager.print(title, new FileDocumentAdapter(uri, title), null);
    }

    private class FileDocumentAdapter extends PrintDocumentAdapter {
        private final Uri uri;
        private final String title;

        FileDocumentAdapter(Uri uri, String title) {
            this.uri = uri;
            this.title = title;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback,
                             Bundle extras) {
            // A cancelled layout reports only the cancel.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set; the print service works it out from the document.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(title)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // Marks the layout as changed so the print service asks for the document again.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // A Uri that cannot be opened throws an IOException, which ends in onWriteFailed.
                input = getContentResolver().openInputStream(uri);
                output = new FileOutputStream(destination.getFileDescriptor());
                // Copies in 8 KB chunks.
                byte[] buffer = new byte[8192];
                int read;
                // Stops at the end of the stream or on a cancel; a cancel is seen only between
                // chunks.
                while ((read = input.read(buffer)) > 0 && !cancellationSignal.isCanceled()) {
                    output.write(buffer, 0, read);
                }
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                } else {
                    // The whole document is always written, so it reports all pages whatever range
                    // was asked for.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (IOException e) {
                UiUtils.logError(tag, "Error, onWrite " + e);
                callback.onWriteFailed(e.toString());
            } finally {
                // Each stream is closed in its own try so a failure closing one still lets the
                // other close.
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    UiUtils.logError(tag, "Error, onWrite " + e);
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    UiUtils.logError(tag, "Error, onWrite " + e);
                }
            }
        }

        @Override
        public void onFinish() {
            // Called once printing ends, whether finished or cancelled, so the activity closes
            // with it.
            finish();
        }
    }
}
