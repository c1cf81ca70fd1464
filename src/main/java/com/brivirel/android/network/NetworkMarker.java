/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivirel.android.network;

public final class NetworkMarker {
}
