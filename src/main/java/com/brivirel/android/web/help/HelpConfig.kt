package com.brivirel.android.web.help

/**
 * All fields are optional. Texts default to empty strings, and there is no script interface unless
 * one is passed.
 */
data class HelpConfig(
    /** Title for the mail dialog. */
    val mailDialogTitle: String = "",
    /** Subject for email. */
    val mailSubject: String = "",
    /** Text for email. */
    val mailText: String = "",

    val helpScriptInterface: HelpScriptInterface? = null,
)
