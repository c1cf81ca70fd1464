package com.brivirel.myclockfree.helpmore;

import com.brivirel.help.HelpNameGenerator;

/**
 * The help content of this app's build (server and asset folder per store).
 */
public class AppHelpNameGenerator extends HelpNameGenerator {
    public AppHelpNameGenerator(String serverUrl, String helpFilesDirectory) {
        super(serverUrl, helpFilesDirectory);
    }
}
