package com.applovin.appopen

/**
 * How the app-open loader spaces its retries: the whole interval before each retry, or the
 * interval shared out over the retries.
 */
enum class AppOpenRetryMode {
    RetrySequential,
    RetryInInterval,
}
