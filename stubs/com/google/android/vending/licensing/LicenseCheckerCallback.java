// Stand-in for the Play Licensing library (LVL, a source library that no registry serves): the check's answer.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
