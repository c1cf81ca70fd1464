package com.dormevan.core.functional

/**
 * The Either class represents a value of one of two or more
 * possible types (variants, hence each corresponding outcome is
 * mutually exclusive). A instance of Either is either a [Error]
 * or a [Success].
 *
 * Can be used as an alternative to throwing errors.
 */
sealed class Either<out E, out V> {
    /**
     * Nothing for the other parameter lets Error stand for any Either<E, V> through covariance.
     */
    data class Error<out E>(val error: E) : Either<E, Nothing>()
    data class Success<out V>(val value: V) : Either<Nothing, V>()
}
