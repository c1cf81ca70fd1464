package com.brivirel.android.config;

/**
 * Whether a premium configuration is the free or the premium one.
 */
public enum PremiumType {
    FREE,
    PREMIUM
}
