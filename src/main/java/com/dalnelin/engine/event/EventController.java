package com.dalnelin.engine.event;

/**
 * Posts the drivers' messages (an EventType value and a native data handle) to the native
 * engine, which takes ownership of the handle.
 */
public class EventController {
    public native void sendNativeMessage(int type, long handle);
}
