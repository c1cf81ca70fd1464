package com.brivirel.myclockfree.events;

/**
 * EventBus event: a refresh request; panelClosed tells whether the menu panel was closed.
 */
public class RefreshEvent {
    public final boolean panelClosed;

    public RefreshEvent(boolean panelClosed) {
        this.panelClosed = panelClosed;
    }
}
