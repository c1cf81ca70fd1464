/*
 * Holds a thread-safe, duplicate-free set of strings in insertion order and renders it
 * semicolon-joined, e.g. adding "a", "b", "a" gives "a;b".
 */
package com.brivirel.myclockfree.utils;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StringSet {
    public final Set<String> values = new CopyOnWriteArraySet<>();

    public StringSet() {}

    public void add(String value) {
        values.add(value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void remove(String value) {
        values.remove(value);
    }

    @Override
    public String toString() {
        return TextUtils.join(";", values);
    }
}
