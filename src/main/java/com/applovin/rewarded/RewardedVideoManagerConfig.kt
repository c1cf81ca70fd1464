/*
 * Loader retry settings: loads per round, interval in milliseconds, and spacing mode.
 */
package com.applovin.rewarded

data class RewardedVideoManagerConfig(
    val retryCount: Int = 3,
    val retryInterval: Long = 30_000,
    val mode: RetryMode = RetryMode.RetrySequential
)
