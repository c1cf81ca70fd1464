package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.components.AppContext;

/**
 * Where an event comes from: its app context (ids of config, app, user, visit) and a name.
 */
public interface EventItemSource {
    AppContext getAppContext();

    String getName();
}
