package com.brivirel.myclockfree.events;

import android.os.Bundle;

/**
 * Sticky EventBus event: the result of a picker panel, read back by the alarm editor.
 */
public class DaysSelectedEvent {
    public final Bundle payload;

    public DaysSelectedEvent(Bundle payload) {
        this.payload = payload;
    }
}
