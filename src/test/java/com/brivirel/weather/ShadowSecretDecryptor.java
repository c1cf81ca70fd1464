package com.brivirel.weather;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The first commit ships a placeholder key in SecretDecryptor, so the service key that
 * WeatherServices decrypts when the class loads fails to decrypt here, and the class could not
 * load. Tests stand in for the decryptor; the replacement server needs no such key.
 */
@Implements(className = "com.dormevan.security.appsecrets.ObfuscatedSecretDecryptor", isInAndroidSdk = false)
public class ShadowSecretDecryptor {

    @Implementation
    protected String decrypt(String encryptedSecret) {
        return "test-key";
    }
}
