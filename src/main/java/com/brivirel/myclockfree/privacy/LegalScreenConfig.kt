package com.brivirel.myclockfree.privacy

import com.dormevan.uicomponent.legal.EndNowConfig

/**
 * The app's setup of the legal screen: "not now" is offered.
 */
object LegalScreenConfig {
    fun create() = EndNowConfig(isNotNowVisible = true)
}
