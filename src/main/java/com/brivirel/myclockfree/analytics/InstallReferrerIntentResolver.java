/*
 * Passes one broadcast to two receivers. The same context and intent go first to a new
 * AdjustReferrerReceiver and then to a new AppMeasurementReceiver, so both libraries see each
 * broadcast this receiver gets.
 */
package com.brivirel.myclockfree.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.measurement.AppMeasurementReceiver;

public class InstallReferrerIntentResolver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
        adjustReferrerReceiver.onReceive(context, intent);

        AppMeasurementReceiver receiver = new AppMeasurementReceiver();
        receiver.onReceive(context, intent);
    }

}
