/*
 * Returns exactly the app context and name given to its constructor; neither is checked, so either
 * may be null.
 */
package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.components.AppContext;

/**
 * An event source with a fixed app context and name.
 */
public class GenericEventItemSource implements EventItemSource {
    private final AppContext appContext;
    private final String name;

    public GenericEventItemSource(AppContext appContext, String name) {
        this.appContext = appContext;
        this.name = name;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return name;
    }
}
