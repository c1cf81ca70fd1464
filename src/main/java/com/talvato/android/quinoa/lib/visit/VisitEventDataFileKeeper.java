/*
 * Maps the event-file interface onto VisitEventsInfoKeeper entries under a key built from the
 * parent correlation id, visit id and visit type. Each visit's file name is therefore stored and
 * cleared on its own.
 */
package com.talvato.android.quinoa.lib.visit;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.events.EventDataFileKeeper;

import java.io.File;

/**
 * Keeps one event file per visit and visit type, so a new visit starts a new file.
 */
public class VisitEventDataFileKeeper implements EventDataFileKeeper {
    private final VisitEventsInfoKeeper infoKeeper;
    private final String key;

    public VisitEventDataFileKeeper(VisitEventsInfoKeeper infoKeeper, String parentCorrelationId, long visitId, VisitType visitType) {
        this.infoKeeper = infoKeeper;
        // Example: parent id "p1" and visit 7 give "p1_7_" followed by the visit type's string
        // form. A null parent id becomes the text "null".
        this.key = parentCorrelationId + "_" + visitId + "_" + visitType;
    }

    @Nullable
    @Override
    public String getCurrentFileName() {
        return infoKeeper.getFileName(key);
    }

    @Override
    public boolean saveCurrentFileName(String currentFileName) {
        return infoKeeper.saveFileName(key, currentFileName);
    }

    @Override
    public boolean resetFileName() {
        return infoKeeper.removeFileName(key);
    }

    @Override
    public File getCurrentFile() {
        File file = infoKeeper.getFile(key);
        // A stored name whose file is gone is removed, so getCurrentFileName then returns null as
        // well.
        if (file == null) {
            resetFileName();
        }
        return file;
    }
}
