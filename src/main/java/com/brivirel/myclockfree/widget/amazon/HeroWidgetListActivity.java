/*
 * Activity that displays nothing itself: on creation it launches MainAdsActivity and finishes at
 * once, so opening it brings the user to that screen and leaves no entry of its own on the back
 * stack.
 */
package com.brivirel.myclockfree.widget.amazon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivirel.myclockfree.activity.MainAdsActivity;

public class HeroWidgetListActivity extends Activity {
    private static final String RECEIVER_CLASS_NAME = WidgetBroadcastReceiver.class.getName();
    private static final Uri ICON_ON_URI = Uri.parse("file:///android_asset/widget_icon_on.png");
    private static final Uri ICON_OFF_URI = Uri.parse("file:///android_asset/widget_icon_off.png");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent finishIntent = new Intent(this, MainAdsActivity.class);
        startActivity(finishIntent);
        finish();
    }
}
