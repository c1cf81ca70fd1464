package com.brivirel.myclockfree.events;

/**
 * EventBus event; it carries no data.
 */
public class NetworkConnectedEvent {
}
