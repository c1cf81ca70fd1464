package com.applovin.rewarded

/**
 * Outcome of one rewarded video request, as reported to BigFoot.
 */
enum class RequestResult {
    Failure,
}
