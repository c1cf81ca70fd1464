/*
 * Action that shows the alarm logs, using the given main activity as the context for AlarmLogs.
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.utils.AlarmLogs;

public class UtilityActionHandler extends ActivityAction {

    public UtilityActionHandler() {
        super();
    }

    @Override
    public void apply(MainActivity activity) {
        AlarmLogs.show(activity);
    }
}
