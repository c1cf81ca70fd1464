/*
 * Checked SosException subtype that adds no fields, constructors or message.
 */
package com.brivirel.sos.core.exceptions;

public class LoadProductsDataException extends SosException {
}
