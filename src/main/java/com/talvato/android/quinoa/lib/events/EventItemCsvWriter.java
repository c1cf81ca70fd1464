package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * A high-frequency sample as one CSV line: the event type's value, then the sample's fields.
 * Regular events are not written as CSV.
 */
public class EventItemCsvWriter implements EventItemWriter {
    @Override
    public String write(EventItemSource source, EventItem item) {
        return null;
    }

    @Override
    public String write(EventItemSource source, HighFrequencyEventItem item) {
        CsvWriter csvWriter = new CsvWriter();
        csvWriter.write(item.getEventType().getValue());
        item.writeDetails(csvWriter);
        return csvWriter.toString();
    }
}
