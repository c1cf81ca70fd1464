/*
 * Starts the sleep timer and the countdown timer through ServiceManager, the way their screens do,
 * and checks them against services that Robolectric builds. Each service is created first and its
 * binder is registered with the shadow application. The bind that ServiceManager then makes
 * receives that binder, and its callback receives the controller. The main looper is advanced in
 * virtual time to run each countdown to its end. setUp clears ServiceManager's static instance, so
 * each test gets a manager with no listeners left from earlier tests.
 */
package com.brivirel.myclockfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Sleep timer with noise, countdown timer: both started the way their screens start them. */
@RunWith(RobolectricTestRunner.class)
public class TimerServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The new manager built in setUp; both tests start their timers through it.
     */
    private ServiceManager manager;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AlarmTestSupport.setUp();
        // The process-wide manager outlives each test's App in the sandbox, and with it the timer
        // listeners of earlier tests' main screens (whose redraws move the clock on each tick); this
        // test starts from a fresh process's manager.
        Field instance = ServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the following getInstance call build a new manager.
        instance.set(null, null);
        manager = ServiceManager.Companion.getInstance();
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    /**
     * Registers the binder that a bind to cls returns; it must run before the manager binds.
     */
    private void bindable(Class<?> cls, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    @Test
    public void sleepTimerPlaysNoiseUntilTheCountdownEnds() {
        App.getAppSettingsOrNull().setSleepTimerWhiteNoise(true);
        App.getAppSettingsOrNull().setSleepTimerVolume(10);
        ServiceController<SleepTimerService> service = Robolectric.buildService(SleepTimerService.class).create();
        bindable(SleepTimerService.class, service.get().onBind(new Intent()));
        // Drains earlier service starts, so the next read is the start the manager makes.
        while (shadowOf(app).getNextStartedService() != null) { }
        SleepTimerController[] bound = new SleepTimerController[1];
        manager.startSleepTimer(app, s -> bound[0] = s);
        // Idling delivers the bind and runs the callback that fills bound[0]; the one-element
        // array lets the lambda hand the controller out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SleepTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Runs onStartCommand so the service goes foreground, under id 778.
        service.startCommand(0, 1);
        assertEquals(778, shadowOf(service.get()).getLastForegroundNotificationId());

        SleepTimerController timer = bound[0];
        assertNotNull(timer);
        // A three-second run: one second of idle leaves 00:02, and two more end the timer.
        timer.setDuration(3);
        timer.start();
        assertTrue(timer.isPlaying());
        assertEquals(SleepTimerService.TimerMode.WHITE_NOISE, timer.getMode());
        assertTrue("noise plays", service.get().proxy.noisePlayer.player.isPlaying());
        // The checks expect volume setting 10 to reach the player as 0.1 and setting 20 as 0.2,
        // read on the left channel.
        assertEquals("at the set volume", 0.1f, shadowOf(service.get().proxy.noisePlayer.player).getLeftVolume(), 0.001f);
        timer.setVolume(20);
        assertEquals("and follows the slider", 0.2f, shadowOf(service.get().proxy.noisePlayer.player).getLeftVolume(), 0.001f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", timer.getTimer().getFormattedTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(timer.isActive());
        // Once the countdown ends, the service releases its noise player and the field is null.
        assertEquals(null, service.get().proxy.noisePlayer);
    }

    @Test
    public void countdownRingsAtTheEndAndOpensTheApp() {
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        bindable(TimerService.class, service.get().onBind(new Intent()));
        ClockServiceControl[] bound = new ClockServiceControl[1];
        manager.startTimer(app, s -> bound[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        ClockServiceControl timer = bound[0];
        assertNotNull(timer);

        // After start, three virtual seconds end the countdown and the timer sound plays. Two
        // seconds later an activity is opened.
        timer.setClockTheme(2);
        timer.start();
        assertEquals(779, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(timer.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(timer.isRunning());
        // Stopped but still playing: the end of the countdown starts the timer sound.
        assertTrue("the timer sound plays", timer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The opened activity carries intent_extra_start_from_timer set to true.
        assertTrue(opened.getBooleanExtra("intent_extra_start_from_timer", false));
    }
}
