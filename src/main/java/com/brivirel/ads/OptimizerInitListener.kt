/*
 * Single-method callback for the end of optimizer initialization, so lambdas fit.
 */
package com.brivirel.ads

fun interface OptimizerInitListener {
    fun onInitialized()
}
