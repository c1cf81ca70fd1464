/*
 * Collects fields into one comma-separated line; the first field gets no separator. A null String
 * or Date becomes an empty field.
 */
package com.talvato.android.quinoa.lib.helpers;

import java.util.Date;

/**
 * Builds one CSV line: each write appends a field; text fields are quoted when they hold a comma,
 * quote or line break.
 */
public class CsvWriter {
    private final StringBuilder line = new StringBuilder();
    private boolean empty = true;

    public void write(float value) {
        append(Float.toString(value));
    }

    public void write(double value) {
        append(Double.toString(value));
    }

    public void write(long value) {
        append(Long.toString(value));
    }

    public void write(Date value) {
        append(value == null ? "" : Long.toString(value.getTime()));
    }

    public void write(String value) {
        if (value == null) {
            append("");
        } else if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            // Inner quotes are doubled and the whole field is wrapped in quotes; for example, say
            // "hi", bye becomes "say ""hi"", bye".
            append("\"" + value.replace("\"", "\"\"") + "\"");
        } else {
            append(value);
        }
    }

    private void append(String field) {
        // The empty flag, not the line's length, decides the comma, so an empty first field still
        // gets a separator; write(null) followed by write(5L) gives ,5.
        if (!empty) {
            line.append(',');
        }
        line.append(field);
        empty = false;
    }

    @Override
    public String toString() {
        return line.toString();
    }
}
