// Stand-in for Google Play services' GCM Network Manager (play-services-gcm, which no registry
// serves): a task to run on a GcmTaskService, identified by its service and tag.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final int requiredNetwork;
    private final Bundle extras;

    Task(Builder builder) {
        if (builder.serviceName == null || builder.tag == null) {
            throw new IllegalArgumentException("A task needs a service and a tag");
        }
        serviceName = builder.serviceName;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
        persisted = builder.persisted;
        requiredNetwork = builder.requiredNetwork;
        extras = builder.extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Milliseconds from scheduling until the task is due. */
    abstract long firstRunDelayMs();

    /** Milliseconds between runs; 0 for a task that runs once. */
    abstract long periodMs();

    public abstract static class Builder {
        String serviceName;
        String tag;
        boolean updateCurrent;
        boolean persisted;
        int requiredNetwork = NETWORK_STATE_CONNECTED;
        Bundle extras;

        public abstract Builder setService(Class<? extends GcmTaskService> service);

        public abstract Builder setTag(String tag);

        public abstract Builder setUpdateCurrent(boolean updateCurrent);

        public abstract Builder setPersisted(boolean persisted);

        public abstract Builder setRequiredNetwork(int requiredNetwork);

        public abstract Builder setExtras(Bundle extras);

        public abstract Task build();
    }
}
