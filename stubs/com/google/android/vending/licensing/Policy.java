// Stand-in for the Play Licensing library (LVL, a source library that no registry serves): the licence policy type.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
