/*
 * Callback contract for optional modules: ExtensionManager calls each method at the matching
 * application or activity lifecycle point, and doAction with a caller-defined action string and
 * extra object; getModuleId identifies the module.
 */
package com.brivirel.myclockfree.xternal;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

public interface ExtensionModule {
	public ExtensionManager.ModuleId getModuleId();

	void onApplicationCreate(Application application);
	void onActivityCreate(Activity activity);
	void onActivityStart(Activity activity);
	void onActivityResume(Activity activity);
	void onConfigurationChanged(Activity activity, Configuration newConfig);
	void onActivityPause(Activity activity);
	void onActivityStop(Activity activity);
	void onActivityDestroy(Activity activity);
	void doAction(Activity activity, String action, Object extra);
}
