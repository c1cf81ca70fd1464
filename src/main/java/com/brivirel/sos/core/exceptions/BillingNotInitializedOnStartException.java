/*
 * Checked SosException subtype; only the default constructor, so no message.
 */
package com.brivirel.sos.core.exceptions;

public class BillingNotInitializedOnStartException extends SosException {
}
