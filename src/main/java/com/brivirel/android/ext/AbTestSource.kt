/*
 * Reports whether an A/B test is enabled.
 */
package com.brivirel.android.ext

interface AbTestSource {
    fun isEnabled(): Boolean
}
