package com.brivirel.helpmorelib;

/**
 * Settings of the help-more library: where the badge's ShowConfig is loaded from.
 */
public class HelpConfig {

    private final String badgeUrl;

    public HelpConfig(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }
}
