/*
 * Base for commands that perform one action on the main activity.
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.MainActivity;

public abstract class ActivityAction {

    public abstract void apply(MainActivity activity);
}
