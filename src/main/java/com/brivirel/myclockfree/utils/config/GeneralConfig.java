package com.brivirel.myclockfree.utils.config;

import android.content.Context;

/**
 * Class which contains device related information and methods for general devices
 */
public class GeneralConfig extends DeviceConfig {


    /**
     * Constructor
     * @param ctx Application context
     */
    public GeneralConfig(Context ctx) {
        // Inherits the base GL sizes, which pass the given width and height through.
        super(ctx);
    }

}
