// Stand-in for the Play Licensing library (LVL, a source library that no registry serves): the policy's obfuscator,
// held only; nothing is stored through it here.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
