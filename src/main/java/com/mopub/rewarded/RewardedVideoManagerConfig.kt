/*
 * Holds retry settings; defaults are three retries, interval 30000, sequential mode.
 */
package com.mopub.rewarded

data class RewardedVideoManagerConfig(
    val retryCount: Int = 3,
    val retryInterval: Long = 30000L,
    val mode: RetryMode = RetryMode.RetrySequential
)
