package com.talvato.android.quinoa.lib.events;

/**
 * The kinds of event files, each in its own folder under the SDK's files folder.
 */
public enum EventType {
    REGULAR("events"),
    HIGH_FREQUENCY("high_frequency");

    private final String localDirectory;

    EventType(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }
}
