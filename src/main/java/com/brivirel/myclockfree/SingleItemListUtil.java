package com.brivirel.myclockfree;

import java.util.List;

public final class SingleItemListUtil {

    /**
     * Creates a List containing one element.
     *
     * @param object element to be stored in a List.
     * @return List containing one element.
     */
    public static List singletonList(Object object) {
        // A null object causes a NullPointerException. The returned list holds one element and
        // cannot be modified.
        return UnmodifiableListUtil.copyToUnmodifiableList(new Object[] {object});
    }
}
