package com.brivirel.myclockfree.helpmore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps help pages in the web view; links to other schemes (mail, market) open in their apps.
 */
public class HelpWebViewClient extends WebViewClient {
    private final Activity activity;

    public HelpWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:") || url.startsWith("http")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app handles this scheme; stay on the help page
        }
        return true;
    }
}
