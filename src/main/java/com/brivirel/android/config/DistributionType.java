package com.brivirel.android.config;

/**
 * Store the app is distributed through; each has its own module configs.
 */
public enum DistributionType {
    GOOGLE,
    OEM,
    HUAWEI,
    HUAWEI_CHINA
}
