package com.brivirel.myclockfree.helpmore;

import android.content.Context;

/**
 * Dresses the help screen once its layout exists: its web view gets the screen's client.
 */
public class HelpScreenDecorator {
    public HelpScreenDecorator(Context context, HelpAndMoreActivity activity) {
        activity.mWebView.setWebViewClient(activity.webViewClient);
    }
}
