// Stand-in for Google Play services' GCM Network Manager (play-services-gcm, which no registry
// serves): a task that runs every period (seconds), within flex seconds before each period's end.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    PeriodicTask(Builder builder) {
        super(builder);
        if (builder.period <= 0) {
            throw new IllegalArgumentException("A periodic task needs a period");
        }
        period = builder.period;
        flex = builder.flex < 0 ? Math.min(period, Math.max(30, period / 10)) : Math.min(builder.flex, period);
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    @Override
    long firstRunDelayMs() {
        // The first run comes a whole period after scheduling, and flex never reaches the alarm;
        // setInexactRepeating leaves the exact time to the system, while Play services runs each
        // time within the last flex seconds of the period.
        return period * 1000L;
    }

    @Override
    long periodMs() {
        return period * 1000L;
    }

    public static class Builder extends Task.Builder {
        long period = -1;
        long flex = -1;

        public Builder setPeriod(long periodSeconds) {
            period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            flex = flexSeconds;
            return this;
        }

        @Override
        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        @Override
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        @Override
        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        @Override
        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        @Override
        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
