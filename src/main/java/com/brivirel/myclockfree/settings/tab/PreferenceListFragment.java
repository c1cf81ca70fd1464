package com.brivirel.myclockfree.settings.tab;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.fragment.app.ListFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A list fragment that shows the preferences of the XML resource passed as "key_res_id" in the
 * bundle given to onCreate. The framework inflates preference XML only through its own
 * PreferenceManager, whose constructor and inflater are not public, hence the reflection.
 */
public class PreferenceListFragment extends ListFragment {
    private PreferenceScreen screen;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(null);
        try {
            Constructor<PreferenceManager> create = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            create.setAccessible(true);
            PreferenceManager manager = create.newInstance(getActivity(), 100);
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    android.content.Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            screen = (PreferenceScreen) inflate.invoke(manager, getActivity(), args.getInt("key_res_id"), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("preference inflation", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screen.bind(getListView());
    }

    public PreferenceScreen getPreferenceScreen() {
        return screen;
    }

    public Preference findPreference(CharSequence key) {
        return screen.findPreference(key);
    }
}
