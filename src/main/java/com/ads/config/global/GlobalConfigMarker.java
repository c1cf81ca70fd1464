package com.ads.config.global;

/**
 * Parameter type of the {@link GlobalConfigImpl} constructor used by its builder.
 *
 */
public final class GlobalConfigMarker {
}
