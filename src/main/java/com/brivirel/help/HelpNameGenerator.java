package com.brivirel.help;

/**
 * Where a build's help content lives: the server it is fetched from and its folder in the assets.
 */
public class HelpNameGenerator {
    public final String serverUrl;
    public final String helpFilesDirectory;

    public HelpNameGenerator(String serverUrl, String helpFilesDirectory) {
        this.serverUrl = serverUrl;
        this.helpFilesDirectory = helpFilesDirectory;
    }
}
