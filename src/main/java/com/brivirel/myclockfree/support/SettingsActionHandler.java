/*
 * Action that asks the main activity to open its screen named "Settings".
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.MainActivity;

public class SettingsActionHandler extends ActivityAction {

    public SettingsActionHandler() {
        super();
    }

    @Override
    public void apply(MainActivity activity) {
        activity.openScreen("Settings");
    }
}
