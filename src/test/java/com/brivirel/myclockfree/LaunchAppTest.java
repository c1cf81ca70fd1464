package com.brivirel.myclockfree;

import com.brivirel.android.PlatformTestStart;
import com.brivirel.myclockfree.service.Am4Sessions;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command's launch (README "Start") as a test: the manifest's Application and launcher
 * come up, the screens they open are drawn and their texts printed.
 */
public class LaunchAppTest extends LaunchApp {

    @Test
    @Override
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launch() throws Exception {
        super.launch();
        // over the start's connected network, the am4 session and BigFoot's upload reach their stand-ins
        Am4Sessions.INSTANCE.await(() -> Am4Sessions.INSTANCE.getServer().getCalls().stream()
                .filter(call -> call.getPath().equals("/api/session/start")).findFirst().orElse(null));
        Am4Sessions.INSTANCE.await(() -> PlatformTestStart.INSTANCE.getBigFootServer().events("myclockfree").stream().findFirst().orElse(null));
    }
}
