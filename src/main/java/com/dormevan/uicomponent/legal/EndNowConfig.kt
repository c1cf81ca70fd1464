package com.dormevan.uicomponent.legal

/**
 * Whether the legal [Screen] offers "not now" beside "accept".
 */
data class EndNowConfig(val isNotNowVisible: Boolean = true)
