package com.brivirel.myclockfree;

/**
 * The start command's launch (README "Start") as a test: the manifest's Application and launcher
 * come up, the screens they open are drawn and their texts printed.
 */
public class LaunchAppTest extends LaunchApp {
}
