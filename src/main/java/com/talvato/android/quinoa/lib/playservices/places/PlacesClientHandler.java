package com.talvato.android.quinoa.lib.playservices.places;

/**
 * Access to nearby places.
 */
public interface PlacesClientHandler {
}
