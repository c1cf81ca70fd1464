/*
 * Tests the config builder: batch settings left unset take 20, 50 and 100, a sending interval of 3
 * is raised to 5, a slash is added to the submit URL only when it is missing, and a config without
 * a submit URL throws IllegalArgumentException.
 */
package com.brivirel.bigfoot.configuration

import org.junit.Assert.assertEquals
import org.junit.Test

class BigFootConfigTest {

    @Test
    fun batchSettingsFallBackToDefaultsAndTheIntervalHasAFloor() {
        val defaults = config {
            configureSubmitUrl { value = "http://127.0.0.1/bigfoot" }
            appSku = "myclockfree"
        }
        assertEquals(listOf(20L, 50L, 100L), listOf(defaults.eventsBatchSendingInterval, defaults.eventsBatchSize.toLong(), defaults.eventsBatchMaxSize.toLong()))
        assertEquals("http://127.0.0.1/bigfoot/", defaults.submitUrlWithSlash)
        val tooShort = config {
            configureSubmitUrl { value = "http://127.0.0.1/bigfoot/" }
            appSku = "myclockfree"
            eventsBatchSendingInterval = 3
        }
        assertEquals(5L, tooShort.eventsBatchSendingInterval)
    }

    @Test(expected = IllegalArgumentException::class)
    fun submitUrlIsRequired() {
        config { appSku = "myclockfree" }
    }
}
