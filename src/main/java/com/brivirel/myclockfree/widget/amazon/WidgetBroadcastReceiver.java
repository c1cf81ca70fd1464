package com.brivirel.myclockfree.widget.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles intent which starts an update of app widget
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received broadcast, whatever its action, is passed to
        // HeroUpdateService.updateWidgets.
        HeroUpdateService.updateWidgets(context);
    }
}
