package com.brivirel.helpmorelib.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * The time from first to second in whole units, rounded down.
     */
    public static long getDateDiff(Date first, Date second, TimeUnit unit) {
        return unit.convert(second.getTime() - first.getTime(), TimeUnit.MILLISECONDS);
    }
}
