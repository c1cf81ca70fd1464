/*
 * Closed set of error categories. Each category is a singleton with a fixed string code, so a when
 * over them needs no else branch.
 */
package com.dormevan.pico.ext

sealed interface ErrorType {
    val code: String

    data object Network : ErrorType {
        override val code: String = "network"
    }

    data object Backend : ErrorType {
        override val code: String = "backend"
    }

    data object IllegalState : ErrorType {
        override val code: String = "illegal_state"
    }

    data object Unknown : ErrorType {
        override val code: String = "unknown"
    }
}
