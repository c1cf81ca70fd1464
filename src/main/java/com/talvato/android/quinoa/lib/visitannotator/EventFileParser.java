/*
 * Turns an event file into ParsedEventFileData. The file is read line by line, each line is parsed
 * as JSON into an EventFromFile, and unreadable lines are traced and skipped. While scanning, the
 * visit id and both correlation ids are copied from each event that has details, so the values
 * passed on come from the last such line. These ids live in instance fields that parse never
 * resets, so a reused parser keeps the previous file's ids when a new file has no detailed events.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventFileParser
{
    private static final Tracer TRACER = new Tracer("EventFileParser");
    private String correlationId;
    private String parentCorrelationId;
    private int visitId;

    public ParsedEventFileData parse(File eventFile, FileUtil fileUtil)
    {
        // This call must come before the constructor call below, because it fills the id fields
        // that the constructor call reads.
        final List<EventFromFile> events = getEventsFromFile(eventFile, fileUtil);
        return new ParsedEventFileData(events, visitId, correlationId, parentCorrelationId);
    }

    private List<EventFromFile> getEventsFromFile(File eventFile, FileUtil fileUtil)
    {
        final List<String> lines = getLinesFromFile(eventFile, fileUtil);
        final List<EventFromFile> events = new ArrayList<>();
        for (final String line : lines)
        {
            final EventFromFile eventFromFile = parseForEvent(line);
            if (eventFromFile != null)
            {
                if (eventFromFile.getDetails() != null)
                {
                    // Overwrites the previous line's ids, so later detailed lines win over earlier
                    // ones.
                    visitId = eventFromFile.getDetails().getVisitId();
                    correlationId = eventFromFile.getDetails().getCorrelationId();
                    parentCorrelationId = eventFromFile.getDetails().getParentCorrelationId();
                }

                events.add(eventFromFile);
            }
        }

        return events;
    }

    private List<String> getLinesFromFile(File eventFile, FileUtil fileUtil)
    {
        List<String> lines;
        try
        {
            lines = fileUtil.readLinesFromFile(eventFile);
        }
        catch (Exception e)
        {
            // Any read failure is traced and becomes an empty list, so parse then returns no
            // events and whatever ids the fields already hold.
            TRACER.traceError(e);
            lines = new ArrayList<>();
        }

        return lines;
    }

    private EventFromFile parseForEvent(String line)
    {
        EventFromFile eventFromFile;
        try
        {
            eventFromFile = GlobalGson.INSTANCE.fromJson(line, EventFromFile.class);
        }
        catch (Exception e)
        {
            // A malformed line becomes null here and is dropped by the caller, so one bad line
            // does not stop the rest of the file from being read.
            TRACER.trace("Invalid json: " + line);
            TRACER.traceError(e);
            eventFromFile = null;
        }

        return eventFromFile;
    }
}
