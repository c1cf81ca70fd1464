package com.brivirel.myclockfree.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Screens that must not be covered by a full-screen ad lock it by name while they show (consent
 * banner, pre-permission dialog); ads are allowed again once every lock is released.
 */
public class ConfigHelper {
    private final Set<String> locks = new HashSet<>();

    public synchronized void lock(String name) {
        locks.add(name);
    }

    public synchronized void unlock(String name) {
        locks.remove(name);
    }

    public synchronized boolean isUnlocked() {
        return locks.isEmpty();
    }

    public void trackShown(String name) {
        lock(name);
    }

    public void trackClosed(String name) {
        unlock(name);
    }
}
