/*
 * An empty final class that declares no members.
 */
package com.brivirel.myclockfree.alarm;

public final class AlarmStub {
}
