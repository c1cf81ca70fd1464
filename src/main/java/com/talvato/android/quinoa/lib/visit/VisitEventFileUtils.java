/*
 * Writes one event at a time into an existing visit file in append mode, taking the text from
 * EventItemJsonWriter. It also exposes its FileUtil to callers that handle those files.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.EventItem;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.helpers.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends events to a visit's event file after the fact (the annotations).
 */
public class VisitEventFileUtils {
    private static final Tracer TRACER = new Tracer("VisitEventFileUtils");

    private final FileUtil fileUtil;
    private final EventItemJsonWriter eventItemJsonWriter;

    public VisitEventFileUtils(FileUtil fileUtil, EventItemJsonWriter eventItemJsonWriter) {
        this.fileUtil = fileUtil;
        this.eventItemJsonWriter = eventItemJsonWriter;
    }

    public boolean appendEvent(File file, EventItemSource eventItemSource, EventItem eventItem) {
        // Append mode keeps the earlier lines, and try-with-resources closes the writer on every
        // path.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(eventItemJsonWriter.write(eventItemSource, eventItem));
            // Each event takes one line, the JSON-lines layout used for regular sensor events.
            writer.write("\n");
            return true;
        } catch (IOException e) {
            TRACER.traceError(e);
            return false;
        }
    }

    public FileUtil getFileUtil() {
        return fileUtil;
    }
}
