package com.dormevan.oracle.models

import androidx.annotation.Keep

/**
 * [OracleHttpRequestMethod] is an enum that contains the REST api request methods
 */
@Keep
enum class OracleHttpRequestMethod {
    /**
     * Keep retains these constant names through code shrinking.
     */
    GET, PUT, DELETE, POST
}
