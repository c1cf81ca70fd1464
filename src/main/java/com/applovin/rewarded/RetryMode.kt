package com.applovin.rewarded

/**
 * How the rewarded loader spaces its retries: the whole interval before each retry, or the
 * interval shared out over the retries.
 */
enum class RetryMode {
    RetrySequential,
    RetryInInterval,
}
