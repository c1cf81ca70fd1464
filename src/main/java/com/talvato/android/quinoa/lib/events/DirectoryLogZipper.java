/*
 * Zips each given file into its own new archive in a fixed directory, then deletes the source
 * file. Archive names are built from the zipped file type's prefix and extension, the app id with
 * dots removed, the user id and a random UUID.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.helpers.FileUtil;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

/**
 * Compresses the event files
 */
public class DirectoryLogZipper {

    /**
     * Static, so all zipper instances in the process share one lock for compression.
     */
    private final static Object LOCK = new Object();
    private final File directory;
    private final String appId;
    private final String userId;
    private final EventFileType eventFileType;

    public DirectoryLogZipper(File directory, String appId, String userId) {
        this.directory = directory;
        this.appId = appId;
        this.userId = userId;
        this.eventFileType = EventFileType.ZIPPED;
    }

    /**
     * Compresses each of the given files into its own zip file in this zipper's directory and
     * deletes the original file.
     */
    public void compressDirectory(Collection<File> files, FileUtil fileUtil) {
        // Returns before taking the lock when there is nothing to compress.
        if (files.size() == 0) {
            return;
        }

        synchronized (LOCK) {
            for (File file : files) {
                File newZipFile = createNewZip();
                fileUtil.zipIt(file.getAbsolutePath(), newZipFile.getAbsolutePath());
                file.delete();
            }
        }
    }

    private File createNewZip() {
        // For example, app id a.b.c and user id u1 give <prefix>_abc_u1_<uuid>.<extension>.
        String appName = appId.replace(".", "");
        String uuid = UUID.randomUUID().toString();
        String filename = appName + "_" + userId + "_" + uuid;
        return new File(directory, eventFileType.getPrefix() + "_" + filename + "." + eventFileType.getExtension());
    }
}
