package com.brivirel.android.config;

/**
 * Houston A/B test settings; their presence turns the A/B test mode on.
 */
public class HoustonConfig {
}
