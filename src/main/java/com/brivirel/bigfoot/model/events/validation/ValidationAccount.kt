/*
 * One billing account of a validated user; sourceApp may be absent.
 */
package com.brivirel.bigfoot.model.events.validation

data class ValidationAccount(val id: String, val type: String, val sourceApp: String?)
