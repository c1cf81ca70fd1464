/*
 * Exception carrying the numeric billing error code that caused it.
 */
package com.brivirel.billing.client

class BillingException(val errorCode: Int) : Exception()
