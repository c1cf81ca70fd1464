/*
 * Checked SosException subtype; it declares nothing, so getMessage returns null.
 */
package com.brivirel.sos.core.exceptions;

public class PurchaseException extends SosException {
}
