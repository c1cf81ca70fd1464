/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.brivirel.android.event.db;

public final class EmptyMarker {
}
