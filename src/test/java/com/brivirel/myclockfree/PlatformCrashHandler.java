package com.brivirel.myclockfree;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android's runtime has a default handler before the app starts (App chains to it); a crash on a
 * background thread is printed and the run goes on. The start installs it, and surefire runs it as
 * the listener of each test JVM (pom.xml): without it App's handler throws, and a coroutine worker
 * that dies so keeps its CPU slot, until Dispatchers.Default runs nothing more in that JVM.
 */
public class PlatformCrashHandler extends RunListener {

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("crash in " + thread.getName() + ": " + e + (e.getCause() == null ? "" : ", cause: " + e.getCause())));
    }

    @Override
    public void testRunStarted(Description description) {
        install();
    }
}
