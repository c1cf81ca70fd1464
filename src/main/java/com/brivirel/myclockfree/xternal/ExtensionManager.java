/*
 * Holds optional feature modules in a static list and forwards application and activity lifecycle
 * callbacks, plus free-form actions, to each of them in the order they were added. The list is
 * filled only inside onApplicationCreate, and only for the GOOGLE_PAID build variant, where a
 * factory class is looked up by name; so onApplicationCreate must run before any other hook, and
 * in other variants every hook does nothing.
 */
package com.brivirel.myclockfree.xternal;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.utils.AppLog;

import java.util.ArrayList;

public class ExtensionManager {
	public enum ModuleId {
		LICENSE_CHECK
	}

	public final static String TAG = "ExtensionManager";

	private static ArrayList<ExtensionModule> sActiveModules = new ArrayList<ExtensionModule>();

	public static void onApplicationCreate(Application app) {
		if(Const.buildVariant == Const.BuildVariant.GOOGLE_PAID) {
			// Each call with this variant loads and appends a new module, so repeated calls would
			// register the module again before the loop below notifies all of them.
			loadExtension(sActiveModules, "com.brivirel.myclockfree.xternal.LicenseModuleFactory");
		}

		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onApplicationCreate(app);
		}
	}

	public static void onActivityCreate(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityCreate(activity);
		}
	}

	public static void onActivityStart(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityStart(activity);
		}
	}

	public static void onActivityResume(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityResume(activity);
		}
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onConfigurationChanged(activity, newConfig);
		}		
	}

	public static void onActivityPause(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityPause(activity);
		}
	}

	public static void onActivityStop(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityStop(activity);
		}
	}

	public static void onActivityDestroy(Activity activity) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.onActivityDestroy(activity);
		}
	}

	public static void doAction(Activity activity, String action, Object extra) {
		for(ExtensionModule actualModule : sActiveModules) {
			actualModule.doAction(activity, action, extra);
		}		
	}

	@SuppressWarnings("unchecked")
	private static void loadExtension(ArrayList<ExtensionModule> modulesList, String factoryClassName) {
		ExtensionModuleFactory factory = null;
		ExtensionModule module = null;

		try {
			Class<ExtensionModuleFactory> factoryClass = (Class<ExtensionModuleFactory>)Class.forName(factoryClassName);
			factory = factoryClass.newInstance();
			module = factory.factory();
		} catch(ClassNotFoundException e) {
			// A missing factory class is expected in builds that leave it out, so it is only
			// logged as a warning and no module is added.
			AppLog.w(TAG, "Factory [%s] not found, not included in version?", factoryClassName);
		} catch(Exception e) {
			AppLog.e(TAG, e.getMessage(), e);
		}

		// A factory that fails or returns null leaves module null, which is skipped rather than
		// stored.
		if(module != null)
			modulesList.add(module);
	}
}
