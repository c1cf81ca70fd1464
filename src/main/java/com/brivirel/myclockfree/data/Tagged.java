/*
 * Immutable triple of an integer key, an integer type and a value of any type.
 */
package com.brivirel.myclockfree.data;

public class Tagged {

    public final int key;
    public final int type;
    public final Object value;

    public Tagged(int key, int type, Object value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }
}
