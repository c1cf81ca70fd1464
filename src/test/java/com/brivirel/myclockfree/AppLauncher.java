package com.brivirel.myclockfree;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as a program (README "Start"): runs LaunchApp and exits 0 when the launch worked.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // Android's runtime has a default handler before the app starts (App chains to it); a crash
        // on a background thread is printed and the run goes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("crash in " + thread.getName() + ": " + e + (e.getCause() == null ? "" : ", cause: " + e.getCause())));
        final Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
