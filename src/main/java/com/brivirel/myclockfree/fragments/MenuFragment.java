package com.brivirel.myclockfree.fragments;

/**
 * A screen of the main menu panel (alarms, sleep, settings, help).
 */
public abstract class MenuFragment extends BaseFragment {
}
