/*
 * Sends the store's INSTALL_REFERRER broadcast to the app's own package. After the main looper
 * runs the receivers, it reads Adjust's stored raw referrer array and expects one entry whose
 * first element is the referrer string.
 */
package com.brivirel.myclockfree.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.SharedPreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's install referrer broadcast reaches the manifest's resolver, which hands it to Adjust. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void storeReferrerBroadcastIsStoredWithAdjust() throws JSONException {
        Application app = RuntimeEnvironment.getApplication();
        String referrer = "utm_source=store&utm_medium=referrer_test";
        // setPackage limits delivery to this app, so the receiver declared in its manifest is the
        // one that gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Broadcast receivers run only when the main looper is idled, so this must come before the
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray stored = SharedPreferencesManager.getDefaultInstance(app).getRawReferrerArray();
        assertEquals(1, stored.length());
        assertEquals(referrer, stored.getJSONArray(0).getString(0));
    }
}
