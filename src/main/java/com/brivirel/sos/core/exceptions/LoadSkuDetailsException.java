/*
 * Checked exception with no state; @Keep protects it from shrinking.
 */
package com.brivirel.sos.core.exceptions;

import androidx.annotation.Keep;

@Keep
public class LoadSkuDetailsException extends Exception {

}
