// Stand-in for Google Play services' Awareness API (play-services-awareness, which no registry
// serves): whether headphones are plugged in.
package com.google.android.gms.awareness.state;

public interface HeadphoneState {
    int PLUGGED_IN = 1;
    int UNPLUGGED = 2;

    int getState();
}
