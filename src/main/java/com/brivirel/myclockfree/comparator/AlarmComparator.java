/*
 * Orders alarms with enabled ones first, then by the time of their next occurrence, earliest
 * first, wrapping each AlarmBase in a new Alarm to compute that time. When the times are equal,
 * the higher id comes first.
 */
package com.brivirel.myclockfree.comparator;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;

import java.util.Comparator;

public class AlarmComparator implements Comparator<AlarmBase> {

	@Override
	public int compare(AlarmBase lhs, AlarmBase rhs) {		
		if (lhs.isEnabled() != rhs.isEnabled())
			return lhs.isEnabled() ? -1 : 1;

		Alarm alarm1 = new Alarm(lhs);
		Alarm alarm2 = new Alarm(rhs);

		if (alarm1.getNextCalendar().getTimeInMillis() == alarm2.getNextCalendar().getTimeInMillis()) {
			return (int) alarm2.getId() - (int) alarm1.getId();
		} else {
			return alarm1.getNextCalendar().getTimeInMillis() < alarm2.getNextCalendar().getTimeInMillis() ? -1 : 1;
		}
	}
}
