/*
 * A mutable box through which the submit-URL DSL lambda supplies its string.
 */
package com.brivirel.bigfoot.configuration

class StringHolder {
    var value: String? = null
}
