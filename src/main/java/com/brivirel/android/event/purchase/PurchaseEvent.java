/*
 * Base for purchase events. It passes the name and "Source" to AppEvent and records product ID,
 * screen ID and source in the event data.
 */
package com.brivirel.android.event.purchase;

import com.brivirel.android.event.manual.ManualEvent;
import com.brivirel.bigfoot.model.events.AppEvent;

public abstract class PurchaseEvent extends AppEvent implements ManualEvent {

    public PurchaseEvent(String name, String productId, String screenId, String source) {
        super(name, "Source");

        data.putString("Product ID", productId);
        data.putString("Screen ID", screenId);
        data.putString("Source", source);
    }

}
