/*
 * Answers which words of the wordy face are lit for one time. setTime hands the calendar to a
 * fresh WordsClockChooser, and isActive maps each WordPart to the chooser's matching Word or Hour.
 * "IT IS" and the alarm icon are lit at every time.
 */
package com.brivirel.myclockfree.view.wordy;

import com.brivirel.myclockfree.widget.clock.wordy.util.WordsClockChooser;

import java.util.Calendar;

/** Which words of the wordy face are lit for a time, from WordsClockChooser. */
public class WordSkin {
    /**
     * TEN_WORD and FIVE_WORD are the minute words, while TEN and FIVE are hours. NEXT_ALARM_ICO
     * has empty text because WordRenderer draws it as an icon.
     */
    public enum WordPart {
        IT_IS("IT IS"), HALF("HALF"), TEN_WORD("TEN"), QUARTER("QUARTER"), TWENTY("TWENTY"), FIVE_WORD("FIVE"),
        MINUTES("MINUTES"), TO("TO"), PAST("PAST"), ONE("ONE"), TWO("TWO"), THREE("THREE"), FOUR("FOUR"),
        FIVE("FIVE"), SIX("SIX"), SEVEN("SEVEN"), EIGHT("EIGHT"), NINE("NINE"), TEN("TEN"), ELEVEN("ELEVEN"),
        TWELVE("TWELVE"), OCLOCK("O'CLOCK"), NEXT_ALARM_ICO("");

        public final String text;

        WordPart(String text) {
            this.text = text;
        }
    }

    private WordsClockChooser chooser = new WordsClockChooser();

    public void setTime(Calendar calendar) {
        // A new chooser on each call, so nothing from the previous time's calculation remains.
        chooser = new WordsClockChooser();
        chooser.calculate(calendar);
    }

    public boolean isActive(WordPart part) {
        switch (part) {
            case IT_IS:
            case NEXT_ALARM_ICO:
                return true;
            case HALF:
                return chooser.is(WordsClockChooser.Word.HALF);
            case TEN_WORD:
                return chooser.is(WordsClockChooser.Word.TEN0);
            case QUARTER:
                return chooser.is(WordsClockChooser.Word.QUARTER);
            case TWENTY:
                return chooser.is(WordsClockChooser.Word.TWENTY);
            case FIVE_WORD:
                return chooser.is(WordsClockChooser.Word.FIVE0);
            case MINUTES:
                return chooser.is(WordsClockChooser.Word.MINUTES);
            case TO:
                return chooser.is(WordsClockChooser.Word.TO);
            case PAST:
                return chooser.is(WordsClockChooser.Word.PAST);
            case OCLOCK:
                return chooser.is(WordsClockChooser.Word.OCLOCK);
            // Only the hour parts ONE to TWELVE reach this case, and each is looked up in Hour by
            // its own name.
            default:
                return chooser.is(WordsClockChooser.Hour.valueOf(part.name()));
        }
    }
}
