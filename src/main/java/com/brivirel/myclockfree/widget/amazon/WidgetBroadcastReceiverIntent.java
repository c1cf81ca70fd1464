/*
 * Broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.brivirel.myclockfree.widget.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetBroadcastReceiverIntent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
