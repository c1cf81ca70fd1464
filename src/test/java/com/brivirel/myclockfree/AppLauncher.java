package com.brivirel.myclockfree;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as a program (README "Start"): runs LaunchApp and exits 0 when the launch worked.
 */
public class AppLauncher {
    public static void main(String[] args) {
        PlatformCrashHandler.install();
        final Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
