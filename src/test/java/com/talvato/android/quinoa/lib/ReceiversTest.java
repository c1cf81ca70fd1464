/*
 * Exercises the SDK's broadcast receivers by calling onReceive directly on a prepared device. It
 * covers stop and start ordered by the server, stop on permission revocation, and the exchange by
 * which apps agree on a shared user id. Receivers that answer through ordered-broadcast results
 * get a hand-built PendingResult, so their result extras can be set and read without a real
 * broadcast.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuinoaTestSupport.reset(app);
        QuinoaTestSupport.prepareDevice(app);
    }

    @Test
    public void serverStopsAndStartsTheSdkAndRevokedPermissionStopsIt() throws Exception {
        // 0 is the code start returns when it runs. Sense360Test shows codes 3 to 6 for refusals.
        assertEquals(0, Sense360.start(app, false));
        SdkManager sdkManager = new SdkManager(new QuinoaContext(app));

        new RestartReceiver().onReceive(app, new Intent(RestartReceiver.ACTION_FORCE_STOP));
        QuinoaTestSupport.await(() -> !sdkManager.isSdkStarted());
        new RestartReceiver().onReceive(app, new Intent(RestartReceiver.ACTION_FORCE_START));
        QuinoaTestSupport.await(sdkManager::isSdkStarted);

        // An empty intent is enough here. The test expects the SDK to stop and a
        // PERMISSION_REVOKED broadcast to be sent.
        new PermissionRevokedReceiver().onReceive(app, new Intent());
        QuinoaTestSupport.await(() -> !sdkManager.isSdkStarted());
        boolean told = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            told |= "com.talvato.intent.action.PERMISSION_REVOKED".equals(broadcast.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void appsAgreeOnTheOldestUserId() throws Exception {
        UserDataManager userDataManager = new UserDataManager(new QuinoaContext(app));
        // This app's id, newer, gets timestamp 2000, later than the incoming id older at 1000.
        userDataManager.saveUserId("newer", 2000L);

        UserIdRequestReceiver request = new UserIdRequestReceiver();
        Bundle extras = new Bundle();
        extras.putStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS, new ArrayList<>(Arrays.asList("older")));
        extras.putStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS, new ArrayList<>(Arrays.asList("1000")));
        request.setPendingResult(pendingResult(extras));
        request.onReceive(app, new Intent(UserIdRequestReceiver.ACTION_GET_USER_ID));
        Bundle answered = request.getResultExtras(false);
        // The request receiver appends its own id after the ids already in the result extras,
        // giving older then newer.
        assertEquals(Arrays.asList("older", "newer"), answered.getStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS));

        UserIdResultReceiver result = new UserIdResultReceiver();
        result.setPendingResult(pendingResult(answered));
        // The result receiver is expected to adopt older, whose timestamp 1000 is below 2000.
        result.onReceive(app, new Intent(UserIdRequestReceiver.ACTION_GET_USER_ID));
        assertEquals("older", userDataManager.getUserId());
        assertFalse(userDataManager.hasAdvertisingInfo());
    }

    private static BroadcastReceiver.PendingResult pendingResult(Bundle extras) {
        // An ordered PendingResult (the fifth argument is true) holding the given extras.
        // getResultExtras then returns them, and the receiver may change them.
        return new BroadcastReceiver.PendingResult(0, null, extras, 0, true, false, null, 0, 0);
    }
}
