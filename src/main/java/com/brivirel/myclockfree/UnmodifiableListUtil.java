package com.brivirel.myclockfree;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates a specified by received arguments unmodifiable List.
 */
public final class UnmodifiableListUtil {

    /**
     * Creates a specified by received arguments unmodifiable List.
     *
     * @param array array for List initialization.
     * @return unmodifiable List.
     */
    public static List copyToUnmodifiableList(Object[] array) {
        // Copies the array's references, so later changes to the array do not reach the list. A
        // null element causes a NullPointerException, and an empty array gives an empty list.
        final List list = new ArrayList(array.length);
        for (Object o : array) {
            list.add(Objects.requireNonNull(o));
        }
        return Collections.unmodifiableList(list);
    }
}
