package com.brivirel.myclockfree.utils.config;

import android.content.Context;

/**
 * Class which contains device related information and methods for Samsung SGH-I957 devices
 */
public class Samsung8Config extends DeviceConfig{

    /**
     * Constructor
     * @param ctx Application context
     */
    public Samsung8Config(Context ctx) {
        super(ctx);
    }
    
    
	/** 
	 * Corrects screen width for GL rendering
	 * @param width actual screen width
	 * @return Corrected screen width
	 */
	@Override
	public int getGLScreenWidth(int width){
		// Ignores the given width. Devices whose Build.DEVICE contains SGH-I957 always render GL
		// at 600 wide.
		return 600;
	}
	
	/** 
	 * Corrects screen height for GL rendering
	 * @param height actual screen height
	 * @return Corrected screen height
	 */
	@Override
	public int getGLScreenHeight(int height){
		// Ignores the given height and always returns 975.
		return 975;
	}
	
}
