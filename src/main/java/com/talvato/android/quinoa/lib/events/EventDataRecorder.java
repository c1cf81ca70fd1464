package com.talvato.android.quinoa.lib.events;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.SensorEventCallback;

import java.io.File;

/**
 * Saves any sensor events provided by any of the registered {@link com.talvato.android.quinoa.lib.EventItemSource} components
 */
public interface EventDataRecorder extends SensorEventCallback {
    /**
     * Closes the data recording file
     */
    void closeFile();

    /**
     * Closes the data recording file and then launches a new file
     */
    void rolloverFile(boolean preventFileCreation);

    /**
     * The current data collection file
     * @return the active file, or null if there is none
     */
    @Nullable
    File getActiveFile();
}
