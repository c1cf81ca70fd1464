package com.brivirel.bigfoot.model.events

/**
 * Class which represents session flow with all of it's stages
 */
sealed class SessionFlow(val name: String) {

    /**
     * Start session flow
     *
     * @property internetEnabled internet connection status when session started
     */
    data class Start(val internetEnabled: Boolean) : SessionFlow("start")

    /** Finish session flow */
    object SessionFinish : SessionFlow("finish")
}
