package com.talvato.android.quinoa.lib.events;

/**
 * The stages of an event file, told apart by name: PREFIX_id.EXTENSION. Visit files wait for
 * annotation, regular and continuous ones for upload, which zips them first.
 */
public enum EventFileType {
    REGULAR("regular", "log"),
    CONTINUOUS("continuous", "log"),
    TO_BE_ANNOTATED("annotate", "log"),
    ZIPPED("zipped", "gz");

    private final String prefix;
    private final String extension;

    EventFileType(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getExtension() {
        return extension;
    }

    public boolean is(String fileName) {
        return fileName != null && fileName.startsWith(prefix + "_") && fileName.endsWith("." + extension);
    }
}
