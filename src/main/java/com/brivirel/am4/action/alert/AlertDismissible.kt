package com.brivirel.am4.action.alert

/**
 * Provides ability to dismiss AlertDialogFragment by code.
 */
interface AlertDismissible {
    /**
     * Implementations mark the dismissal as done by code, so the host activity is not finished as
     * it would be for a user dismissal.
     */
    fun dismissAlert()
}
