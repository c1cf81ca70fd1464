/*
 * Builds its layout in code: a vertical root with a row of two buttons above a web view that takes
 * the remaining height. The two script handlers are created before the views, one tagged "help"
 * and one "more". A subclass supplies openHelp and openMore, which the buttons call. It can add to
 * the layout in onCreateLayout, which runs after the content view is set.
 */
package com.brivirel.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivirel.android.web.help.HelpScriptInterface;

/**
 * The help-and-more screen: Help and More buttons over a web view. The app says what each page
 * loads (openHelp, openMore); the pages reach the device details through the script handlers.
 */
public abstract class BaseActivityHelp extends Activity {
    public WebView mWebView;
    protected Button mBtnHelp;
    protected Button mBtnMore;
    protected HelpScriptInterface mJSHandlerHelp;
    protected HelpScriptInterface mJSHandlerMore;
    protected Object mHelpDecorator;

    protected final View.OnClickListener onHelpClickListener = v -> openHelp();
    protected final View.OnClickListener onMoreClickListener = v -> openMore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The files directory is taken from this activity only when HelpManager has no
        // application.
        if (HelpManager.application == null) {
            HelpManager.filesDir = getFilesDir();
        }
        mJSHandlerHelp = new HelpScriptInterface(this, "help");
        mJSHandlerMore = new HelpScriptInterface(this, "more");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        mBtnHelp = new Button(this);
        mBtnHelp.setText("Help");
        mBtnHelp.setOnClickListener(onHelpClickListener);
        mBtnMore = new Button(this);
        mBtnMore.setText("More");
        mBtnMore.setOnClickListener(onMoreClickListener);
        tabs.addView(mBtnHelp);
        tabs.addView(mBtnMore);
        root.addView(tabs);
        mWebView = new WebView(this);
        // JavaScript is turned on so the loaded pages can run their scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A height of 0 with weight 1 lets the web view fill the space below the buttons.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs last, so every view and handler above already exists.
        onCreateLayout();
    }

    protected abstract void openHelp();

    protected abstract void openMore();

    protected String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public String getDeviceInfo() {
        return android.os.Build.MODEL;
    }

    public void onCreateLayout() {
    }
}
