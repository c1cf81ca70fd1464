/*
 * Plugs advertising into the app's extension system. factory() hands out an AdvertModule that
 * turns activity lifecycle events and named actions into calls on AdvertisingManagerMopubMain
 * instances. Managers sit in a static map keyed by activity class and are held through weak
 * references, so there is at most one entry for each class, and a cleared reference is replaced on
 * the next create. The lifecycle callbacks act only for BaseActivity subclasses that still have a
 * live manager, and onActivityDestroy destroys that manager and removes its entry.
 */
package com.brivirel.myclockfree.xternal.advert;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.brivirel.myclockfree.activity.BaseActivity;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.policy.AdPolicy;
import com.brivirel.myclockfree.tracking.AppLogger;
import com.brivirel.myclockfree.xternal.ExtensionManager;
import com.brivirel.myclockfree.xternal.ExtensionModule;
import com.brivirel.myclockfree.xternal.ExtensionModuleFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ModuleFactory implements ExtensionModuleFactory {

    private static final String TAG = "MODULE_FACTORY_ADS";

    @Override
    public ExtensionModule factory() {
        return new AdvertModule();
    }

    /**
     * Keyed by the concrete activity class, so a second live instance of the same class reuses the
     * manager built for the first one.
     */
    static HashMap<Class, WeakReference<AdvertisingManagerMopubMain>> managers = new HashMap<Class, WeakReference<AdvertisingManagerMopubMain>>();

    public static class AdvertModule implements ExtensionModule {
        @Override
        public ExtensionManager.ModuleId getModuleId() {
            return ExtensionManager.ModuleId.ADVERT_ADMOB;
        }

        @Override
        public void onApplicationCreate(Application application) {
            AppLogger.log("MODULE_FACTORY_ADS", "onApplicationCreate");
        }

        @Override
        public void onActivityCreate(Activity activity) {
            if (activity instanceof BaseActivity) {

                // AdPolicy is notified for MainActivity before any manager lookup or creation.
                if(activity instanceof MainActivity)
                    AdPolicy.onMainActivityCreated();

                AppLogger.log("MODULE_FACTORY_ADS", "onActivityCreate " + activity.getLocalClassName());
                // Builds a manager only if the class has no entry or its weak reference was
                // cleared; otherwise the existing manager, still tied to the earlier activity
                // instance, is kept.
                if (!ModuleFactory.managers.containsKey(activity.getClass()) || ModuleFactory.managers.get(activity.getClass()).get() == null)
                    ModuleFactory.managers.put(activity.getClass(), new WeakReference<>(
                                    new AdvertisingManagerMopubMain((BaseActivity) activity)
                            )
                    );
            }
        }

        @Override
        public void onActivityStart(Activity activity) {

            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onActivityStart " + activity.getLocalClassName());
                // Like the callbacks after it, this looks up the manager for the activity's class
                // and ignores the event when there is none or it has been collected.
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    ModuleFactory.managers.get(activity.getClass()).get().onActivityStart();
                }
            }
        }

        @Override
        public void onActivityResume(Activity activity) {

            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onActivityResume " + activity.getLocalClassName());
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    ModuleFactory.managers.get(activity.getClass()).get().onResume();
                }
            }
        }

        @Override
        public void onActivityPause(Activity activity) {
            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onActivityPause " + activity.getLocalClassName());
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    ModuleFactory.managers.get(activity.getClass()).get().onPause();
                }
            }
        }

        @Override
        public void onActivityStop(Activity activity) {
            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onActivityStop " + activity.getLocalClassName());
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    ModuleFactory.managers.get(activity.getClass()).get().onActivityStop();
                }
            }
        }

        @Override
        public void onActivityDestroy(Activity activity) {
            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onActivityDestroy " + activity.getLocalClassName());
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    // The ads are destroyed before the entry is removed, so the next
                    // onActivityCreate for this class builds a fresh manager.
                    ModuleFactory.managers.get(activity.getClass()).get().onDestroy();
                    ModuleFactory.managers.remove(activity.getClass());
                }
            }
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            if (activity instanceof BaseActivity) {
                AppLogger.log("MODULE_FACTORY_ADS", "onConfigurationChanged " + activity.getLocalClassName());
                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    ModuleFactory.managers.get(activity.getClass()).get().onConfigurationChanged(newConfig);
                }
            }

        }

        @Override
        public void doAction(Activity activity, String action, Object sender) {

            // With no activity, the action goes to the manager registered for MainActivity, and
            // only if it is still alive.
            AppLogger.log("MODULE_FACTORY_ADS", "doAction " + action + " " +  (activity != null ? activity.getLocalClassName() : "NULL"));
            AdvertisingManagerMopubMain manager = null;

            if (activity == null) {
                if (ModuleFactory.managers.containsKey(MainActivity.class))
                    manager = ModuleFactory.managers.get(MainActivity.class).get();

                if (manager != null)
                    executeAction(manager, action);

            } else {

                if (ModuleFactory.managers.containsKey(activity.getClass()) && ModuleFactory.managers.get(activity.getClass()).get() != null) {
                    manager = ModuleFactory.managers.get(activity.getClass()).get();
                }

                // manager may still be null here; executeAction then ignores the action.
                executeAction(manager, action);

            }

        }

        /**
         * Matches action names case-insensitively via toUpperCase; unknown names do nothing, and
         * REFRESH_ADS and SHOW_ADS both call loadAds.
         */
        private void executeAction(AdvertisingManagerMopubMain manager, String action) {

            if (manager != null) {

                if (action.toUpperCase().equals("REFRESH_ADS")) {
                    manager.loadAds();
                } else if (action.toUpperCase().equals("HIDE_ADS")) {
                    manager.disableAds();
                } else if (action.toUpperCase().equals("SHOW_ADS")) {
                    manager.loadAds();
                } else if (action.toUpperCase().equals("SHOW_INTER")) {
                    // Shows the interstitial at most once until NEW_SESSION re-arms it through
                    // setIsNewSession.
                    manager.showInter();
                } else if (action.toUpperCase().equals("NEW_SESSION")) {
                    manager.setIsNewSession(true);
                }
            }

        }

    }
}
