/*
 * Wraps a directory and lists the files in it whose names match any of the given event file types.
 */
package com.talvato.android.quinoa.lib.events;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;

public class EventDataDirectory {

    final private File directory;

    public EventDataDirectory(File directory) {
        this.directory = directory;
    }

    public Collection<File> getFiles(final EventFileType... eventFileTypes) {
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // A file passes if any given type accepts its name. With no types given, nothing
                // passes and the result is empty.
                for (EventFileType eventFileType : eventFileTypes) {
                    if (eventFileType.is(file.getName())) {
                        return true;
                    }
                }
                return false;
            }
        };
        File[] files = directory.listFiles(fileFilter);
        // listFiles returns null when the path is not a readable directory, so that case yields an
        // empty list instead of null.
        return Arrays.asList(files == null ? new File[0] : files);
    }

    public String getPath() {
        return directory.getAbsolutePath();
    }

    public File getDirectory() {
        return directory;
    }
}
