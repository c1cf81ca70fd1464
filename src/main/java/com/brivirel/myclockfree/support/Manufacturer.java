/*
 * Lists device manufacturers as plain constants, with UNKNOWN as the catch-all.
 */
package com.brivirel.myclockfree.support;

public enum Manufacturer {
  AMAZON, SAMSUNG, HTC, UNKNOWN
}
