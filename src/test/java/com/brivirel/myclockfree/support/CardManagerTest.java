/*
 * Checks CardManager's rule for the pre-alarm tip card by writing preferences through the shared
 * AppSettings and then asking canShowPreAlarmCard after each change. onAlarmChanged moves the
 * save-attempt counter up by one, from 14 to 15.
 */
package com.brivirel.myclockfree.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tip cards: the pre-alarm card's rule (remote flag, save attempts 15, 22, then every 30th, pre-alarm not in use). */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {

    @Test
    public void preAlarmCardComesAtTheCountedSaveAttemptsOnly() {
        AppSettings prefs = App.getAppSettingsOrNull();
        CardManager cards = new CardManager();
        prefs.setIntPref("alarm_save_attempt", 14);
        // Null is passed as the changed alarm, because only the counter step is checked here.
        cards.onAlarmChanged(null);
        assertEquals(15, prefs.getAlarmSaveAttempt());
        assertFalse("remote flag off", cards.canShowPreAlarmCard());

        prefs.setBooleanPref("card_gentleprealarm", true);
        assertTrue(cards.canShowPreAlarmCard());
        // 16, 23, 45 and 61 all miss the counted attempts: none is 15 or 22, and neither 45 nor 61
        // is a multiple of 30.
        for (int attempt : new int[]{16, 23, 45, 61}) {
            prefs.setIntPref("alarm_save_attempt", attempt);
            assertFalse(String.valueOf(attempt), cards.canShowPreAlarmCard());
        }
        // 22 is counted once, and 30, 60 and 90 are multiples of 30.
        for (int attempt : new int[]{22, 30, 60, 90}) {
            prefs.setIntPref("alarm_save_attempt", attempt);
            assertTrue(String.valueOf(attempt), cards.canShowPreAlarmCard());
        }
        prefs.setBooleanPref("use_prealarm_option", true);
        assertFalse("pre-alarm already in use", cards.canShowPreAlarmCard());
    }
}
