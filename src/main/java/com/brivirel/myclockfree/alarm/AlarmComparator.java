/*
 * Orders alarms so enabled ones come before disabled ones, and alarms with the same enabled state
 * by their asCalendar time, earliest first.
 */
package com.brivirel.myclockfree.alarm;

import java.util.Comparator;

public class AlarmComparator implements Comparator<Alarm>{
		
	@Override
	public int compare(Alarm alarm1, Alarm alarm2) {		
		Integer enabled1 = alarm1.enabled ? 1 : 0;
		Integer enabled2 = alarm2.enabled ? 1 : 0;

		return enabled1.equals(enabled2) ? compareDates(alarm1, alarm2) : enabled2.compareTo(enabled1);
	}
	
	private int compareDates(Alarm alarm1, Alarm alarm2)
	{		
		return alarm1.asCalendar().compareTo(alarm2.asCalendar());
	}

}
