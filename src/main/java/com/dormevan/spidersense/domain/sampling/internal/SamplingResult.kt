/*
 * Outcome of evaluating one sampling rule against one event.
 */
package com.dormevan.spidersense.domain.sampling.internal

internal sealed class SamplingResult {
    data object NoMatch : SamplingResult()

    data class Match(val keepEvent: Boolean) : SamplingResult()
}
