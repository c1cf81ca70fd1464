package com.brivirel.myclockfree;

import static org.junit.Assert.assertEquals;

import com.brivirel.android.PlatformTestStart;
import com.brivirel.myclockfree.fragments.Card;
import com.brivirel.myclockfree.service.Am4Sessions;
import com.brivirel.myclockfree.support.CardManager;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command's launch (README "Start") as a test: the manifest's Application and launcher
 * come up at each of six launches, the screens they open are drawn and their texts printed.
 */
public class LaunchAppTest extends LaunchApp {

    @Test
    @Override
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launch() throws Exception {
        // README's start with the tip cards' flags, opened six times; at the 6th the user accepts the pop-over's pages
        System.setProperty("launch.remote", "card_nightstand=true,app_configuration={\"v\":2}");
        System.setProperty("launch.launches", "6");
        System.setProperty("launch.click", "positive_btn,positive_btn");
        super.launch();
        // the app counted its clean launches: the nightstand card is on the main screen; the configuration was applied
        final Card card = (Card) CardManager.getInstance().activity.getSupportFragmentManager().findFragmentByTag("card");
        assertEquals(Card.CardType.NIGHTSTAND, card.getCardType());
        assertEquals("{\"v\":2}", App.getAppSettingsOrNull().getStringPref("app_configuration", ""));
        // over the start's connected network, the am4 session and BigFoot's upload reach their stand-ins
        Am4Sessions.INSTANCE.await(() -> Am4Sessions.INSTANCE.getServer().getCalls().stream()
                .filter(call -> call.getPath().equals("/api/session/start")).findFirst().orElse(null));
        Am4Sessions.INSTANCE.await(() -> PlatformTestStart.INSTANCE.getBigFootServer().events("myclockfree").stream().findFirst().orElse(null));
    }
}
