package com.applovin.appopen

/**
 * Defaults: 3 attempts, 30 s in milliseconds, sequential delays.
 */
data class AppOpenManagerConfig(
    /**
     * Number of retries if ad failed to load
     */
    val retryCount: Int = 3,
    /**
     * Delay between retry attempts
     */
    val retryInterval: Long = 30_000,
    /**
     * Retry behavior setup
     */
    val mode: AppOpenRetryMode = AppOpenRetryMode.RetrySequential
)
