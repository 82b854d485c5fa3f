/*
 * Prints plain text through the Android print framework. printHtml turns the text into HTML and
 * loads it into a WebView that is never shown. When the page finishes loading, the WebView's print
 * adapter goes to PrintManager, and the resulting PrintJob is kept so cancelPrint can cancel it.
 * release cancels the job and drops the activity, after which a load still in progress finishes
 * without printing. The webView field holds the WebView while its page loads and is cleared once
 * it finishes.
 */
package com.ca.speechtotext.gral.print;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.util.List;

public class WebViewPrinter {
    private final String tag = getClass().getSimpleName();
    private Activity activity;
    /**
     * Keeps the loading WebView reachable until onPageFinished sets this back to null.
     */
    private WebView webView;
    /**
     * Null until the first print starts; each later print replaces it, so cancelPrint only reaches
     * the most recent job.
     */
    private PrintJob printJob;

    public WebViewPrinter(Activity activity) {
        this.activity = activity;
    }

    private void printWebView(final WebView webView) {
        PrintManager printManager = (PrintManager) activity
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = webView
                .createPrintDocumentAdapter();
        String jobName = activity.getResources().getString(R.string.app_name) + " Document";
        // The job name is the app name plus " Document". The empty PrintAttributes builder sets no
        // attributes.
        printJob = printManager.print(jobName, printDocumentAdapter,
                new PrintAttributes.Builder().build());
    }
    /**
     * Each line becomes one HTML-escaped paragraph, so markup in the text prints as literal
     * characters; for example "a<b" prints as "a&lt;b". Null or empty input gives an empty body.
     */
    private String buildHtml(final String message) {
        String html = "<html><body>";
        final List<String> lines = TextHelper.splitLines(message);
        if(lines != null && lines.size() > 0){
            for (final String line: lines) {
                html += "<p>" + TextUtils.htmlEncode(line) + "</p>";
            }
        }
        html += "</body></html>";
        return html;
    }

    public void cancelPrint(){
        // The version check keeps cancel from being called below KITKAT. With no job started,
        // cancelPrint does nothing.
        if(printJob != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            printJob.cancel();
        }
    }

    public void release(){
        cancelPrint();
        // A later printHtml needs a non-null activity to build its WebView, so release is meant to
        // be the last call.
        activity = null;
    }
    public void printHtml(final String text){
        UiUtils.logInfo(tag, "doWebViewPrint");
        final WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load any URL itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for onPageFinished, because the adapter only sees the content
                // once the page has finished loading. After release() there is no activity left.
                if(activity != null) {
                    printWebView(view);
                }
                WebViewPrinter.this.webView = null;
            }
        });
        // The null base URL and UTF-8 encoding apply to the inline HTML that buildHtml produces.
        webView.loadDataWithBaseURL(null, buildHtml(text), "text/HTML", "UTF-8",null);
        this.webView = webView;
    }

}
