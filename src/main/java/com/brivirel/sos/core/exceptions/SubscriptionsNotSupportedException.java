/*
 * Checked SosException subtype with no added state or message text.
 */
package com.brivirel.sos.core.exceptions;

public class SubscriptionsNotSupportedException extends SosException {
}
