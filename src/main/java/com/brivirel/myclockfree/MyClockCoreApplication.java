/*
 * Marks the app as an Amazon store free build in the shared AppConfig fields, then initializes
 * AppBootstrap with this application once those fields are set.
 */
package com.brivirel.myclockfree;

import android.app.Application;

import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.store.StoreType;
import com.brivirel.myclockfree.utils.store.bootstrap.AppBootstrap;

public class MyClockCoreApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
				
		AppConfig.storeType = StoreType.AMAZON;
		AppConfig.freeBuild = true;
		
		
		AppBootstrap.getInstance(this).init(this);
		
	}
}
