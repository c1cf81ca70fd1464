/*
 * Turns a Calendar time into on/off flags for the words of a word clock that reads in five-minute
 * steps. calculate reads the 12-hour hour and the minute, then sets Word flags for the minute
 * phrase plus one Hour flag. is(...) reports a flag, returning false when it is unset. Nothing
 * clears the maps, so flags from earlier calculate calls on the same instance stay set.
 */
package com.brivirel.myclockfree.widget.clock.wordy.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WordsClockChooser {

    private Map<Word, Boolean> words = new HashMap<Word, Boolean>();
    private Map<Hour, Boolean> hours = new HashMap<Hour, Boolean>();

    public static enum Word {
        HALF, TEN0, QUARTER, TWENTY, FIVE0, MINUTES, TO, PAST, OCLOCK
    };

    /**
     * The declaration order makes each ordinal the hour number minus one: ONE is 0 and TWELVE is
     * 11.
     */
    public static enum Hour {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN, TWELVE
    };

    public WordsClockChooser() {
        words = new HashMap<Word, Boolean>();
        hours = new HashMap<WordsClockChooser.Hour, Boolean>();
    }

    /**
     * Calculates which words should be illuminated for the specified time.
     * @param currentTime
     */
    public void calculate(Calendar currentTime) {
        // Calendar.HOUR gives 0 to 11, with 0 for both midnight and noon.
        int hour = currentTime.get(Calendar.HOUR);
        int minute = currentTime.get(Calendar.MINUTE);

        // \\\\\\\\\\\\\\\\\\ WORDS ////////////////////

        // minutes
        if (minute == 0 || minute < 5) {
            setTrue(Word.OCLOCK);
        }
        if (minute == 5 || (minute > 5 && minute < 10) || minute == 55 || minute > 55) {
            setTrue(Word.FIVE0);
            setTrue(Word.MINUTES);
        }
        if (minute == 10 || minute == 50 || (minute > 10 && minute < 15) || (minute > 50 && minute < 55)) {
            setTrue(Word.TEN0);
            setTrue(Word.MINUTES);
        }
        if (minute == 15 || minute == 45 || (minute > 15 && minute < 20) || (minute > 45 && minute < 50)) {
            setTrue(Word.QUARTER);
        }
        if (minute == 20 || minute == 40 || (minute > 20 && minute < 25) || (minute > 40 && minute < 45)) {
            setTrue(Word.TWENTY);
            setTrue(Word.MINUTES);
        }
        if (minute == 25 || minute == 35 || (minute > 25 && minute < 30) || (minute > 35 && minute < 40)) {
            // Minutes 25-29 and 35-39 light FIVE0 together with TWENTY to spell twenty-five.
            setTrue(Word.FIVE0);
            setTrue(Word.TWENTY);
            setTrue(Word.MINUTES);
        }
        if (minute == 30 || (minute > 30 && minute < 35)) {
            setTrue(Word.HALF);
        }
        if (hour == 0 && minute < 35) {
            // Hour 0 before :35 reads as twelve, because the hour-1 index below would be -1.
            setTrue(Hour.TWELVE);
        }		

        //  connective words
        if (minute >= 35) {
            // From :35 the phrase counts toward the next hour, which is exactly ordinal hour. At
            // 3:40 that picks FOUR with TWENTY, MINUTES and TO, and at 11:50 it picks TWELVE.
            setTrue(Hour.values()[hour]);
            setTrue(Word.TO);
        } else {
            if (hour > 0) {
                // Before :35 the current hour is ordinal hour-1, so 3:27 lights THREE with FIVE0,
                // TWENTY, MINUTES and PAST.
                setTrue(Hour.values()[hour-1]);
            }

            // PAST is left off for :00 to :04, which use OCLOCK instead; for example, 3:02 lights
            // only OCLOCK and THREE.
            if (minute >= 5) setTrue(Word.PAST);
        }
    }

    private void setTrue(Hour key) {
        hours.put(key, true);
    }

    private void setTrue(Word key) {
        words.put(key, true);
    }

    public boolean is(Hour hour) {
        // A key that was never set gives null from the map and is reported as false.
        return hours.get(hour) != null ? hours.get(hour) : false;
    }

    public boolean is(Word word) {
        return words.get(word) != null ? words.get(word) : false;
    }
}
