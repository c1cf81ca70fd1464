package com.brivirel.android.event.prefs;

/**
 * An empty final class that declares no members.
 */
public final class PrefsMarker {
}
