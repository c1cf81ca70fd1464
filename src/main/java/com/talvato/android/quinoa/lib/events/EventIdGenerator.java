package com.talvato.android.quinoa.lib.events;

import java.util.UUID;

/**
 * Gives each recorded event a unique id.
 */
public class EventIdGenerator {
    public String generateId() {
        return UUID.randomUUID().toString();
    }
}
