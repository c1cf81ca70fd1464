/*
 * Declares a ClockService subclass that adds no members of its own.
 */
package com.brivirel.myclockfree.service;

public class TimerService extends ClockService {


}
