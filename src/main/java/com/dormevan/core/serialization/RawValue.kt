/*
 * Wraps a string that putValue and addValue store unchanged.
 */
package com.dormevan.core.serialization

interface RawValue {
    val value: String
}
