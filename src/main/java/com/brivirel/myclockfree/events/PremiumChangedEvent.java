package com.brivirel.myclockfree.events;

/**
 * EventBus event: the premium state as App computed it when posting.
 */
public class PremiumChangedEvent {
    public final boolean isPremium;

    public PremiumChangedEvent(boolean isPremium) {
        this.isPremium = isPremium;
    }
}
