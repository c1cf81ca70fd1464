// Stand-in for the Play Licensing library (LVL, a source library that no registry serves). There is no licence
// server: every check is refused (dontAllow NOT_LICENSED), so the app's licence check stays in force.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
