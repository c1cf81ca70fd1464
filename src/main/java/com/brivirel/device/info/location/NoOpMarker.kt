/*
 * Declares an empty class with no members or state.
 */
package com.brivirel.device.info.location

internal class NoOpMarker
