package com.ads.config.inter;

/**
 * Parameter type of the {@link InterConfigImpl} constructor used by its builder.
 *
 */
public final class InterConfigMarker {
}
