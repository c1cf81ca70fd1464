/*
 * Receiver that, each time it runs, records its run time under TAG through
 * ScheduledServiceManager. It then sends an ordered broadcast with action GET_USER_ID, and
 * UserIdResultReceiver collects the final result, which starts at code 100.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;

public class UserIdGuardReceiver extends BaseReceiver {
    /**
     * Starting result code of the ordered broadcast; receivers along the chain may change it
     * before UserIdResultReceiver reads it.
     */
    private static final int INITIAL_CODE = 100;

    static final String TAG = UserIdGuardReceiver.class.getSimpleName();

    public UserIdGuardReceiver() {
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        tracer.trace("Running UserId Guard");

        QuinoaContext quinoaContext = new QuinoaContext(context);
        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(quinoaContext);
        scheduledServiceManager.saveLastExecutionTime(TAG);

        Intent userIdIntent = new Intent("com.talvato.intent.action.GET_USER_ID");
        context.sendOrderedBroadcast(userIdIntent, null, new UserIdResultReceiver(), null, INITIAL_CODE, null, null);
    }

    /**
     * Factory kept separate so tests can supply their own manager.
     */
    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        return new ScheduledServiceManager(quinoaContext, new TimeHelper());
    }
}
