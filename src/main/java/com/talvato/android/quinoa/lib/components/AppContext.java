/*
 * Holds the identifiers and ad-tracking settings that describe an app, its user and the event it
 * belongs to. Instances are made only through the nested Builder. Its constructor takes the five
 * required values, and its setters fill the optional ones on a single shared instance that build
 * hands back. Optional strings start empty, the ad flag false and the visit id -1, so only values
 * passed to the builder can be null. Equality, hashing and toString cover every field.
 */
package com.talvato.android.quinoa.lib.components;

public class AppContext {
    private int configId;
    private String appId;
    private String appVersion;
    private String userId;
    private ParentEventType parentEventType;
    private String thirdPartyUserId;
    private String adUserId;
    private boolean limitAdTrackingEnabled;
    private String correlationId;
    private String parentCorrelationId;
    private long visitId;

    /**
     * The constructor is private, so the Builder is the only way in. The five arguments are stored
     * as given, null included, and the remaining fields get defaults that the Builder setters may
     * replace.
     */
    private AppContext(int configId,
                       String appId,
                       String appVersion,
                       String userId,
                       ParentEventType parentEventType) {
        this.configId = configId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.parentEventType = parentEventType;
        this.thirdPartyUserId = "";
        this.adUserId = "";
        this.limitAdTrackingEnabled = false;
        this.correlationId = "";
        this.parentCorrelationId = "";
        // getVisitId reports -1 until setVisitId is called on the builder.
        this.visitId = -1;
    }

    public int getConfigId() {
        return configId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns a fixed constant rather than a field, so it is the same for every instance and takes
     * no part in equals or hashCode.
     */
    public int getSdkVersion() {
        return 372;
    }

    public String getUserId() {
        return userId;
    }

    public ParentEventType getParentEventType() {
        return parentEventType;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public String getAdUserId() {
        return adUserId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    /**
     * Gives an empty string whenever the limit flag is set, whatever ad id is stored. For example,
     * setAdInfo("x", true) yields "" and setAdInfo("x", false) yields "x". If setAdInfo was never
     * called, the default "" comes back either way.
     */
    public String getAdUserIdIfLimitAdTrackingDisabled() {
        return isLimitAdTrackingEnabled() ? "" : getAdUserId();
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }

    public long getVisitId() {
        return visitId;
    }

    /**
     * Two contexts are equal only when their exact classes match and every field matches, with
     * strings compared null-safely and the enum by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppContext that = (AppContext) o;

        if (configId != that.configId) return false;
        if (limitAdTrackingEnabled != that.limitAdTrackingEnabled) return false;
        if (visitId != that.visitId) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (parentEventType != that.parentEventType) return false;
        if (thirdPartyUserId != null ? !thirdPartyUserId.equals(that.thirdPartyUserId) : that.thirdPartyUserId != null)
            return false;
        if (adUserId != null ? !adUserId.equals(that.adUserId) : that.adUserId != null)
            return false;
        if (correlationId != null ? !correlationId.equals(that.correlationId) : that.correlationId != null)
            return false;
        return !(parentCorrelationId != null ? !parentCorrelationId.equals(that.parentCorrelationId) : that.parentCorrelationId != null);

    }

    /**
     * Folds the same fields as equals with the multiply-by-31 scheme, so equal contexts hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = configId;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (parentEventType != null ? parentEventType.hashCode() : 0);
        result = 31 * result + (thirdPartyUserId != null ? thirdPartyUserId.hashCode() : 0);
        result = 31 * result + (adUserId != null ? adUserId.hashCode() : 0);
        result = 31 * result + (limitAdTrackingEnabled ? 1 : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        // The long visit id is reduced to an int by XORing its high and low halves. For the
        // default -1, the XOR gives 0xFFFFFFFF00000000, whose low 32 bits cast to 0.
        result = 31 * result + (int) (visitId ^ (visitId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AppContext{"
                + "configId="
                + configId
                + ", appId='"
                + appId
                + '\''
                + ", appVersion='"
                + appVersion
                + '\''
                + ", userId='"
                + userId
                + '\''
                + ", parentEventType="
                + parentEventType
                + ", thirdPartyUserId='"
                + thirdPartyUserId
                + '\''
                + ", adUserId='"
                + adUserId
                + '\''
                + ", limitAdTrackingEnabled="
                + limitAdTrackingEnabled
                + ", correlationId='"
                + correlationId
                + '\''
                + ", parentCorrelationId='"
                + parentCorrelationId
                + '\''
                + ", visitId="
                + visitId
                + '}';
    }

    /**
     * Owns one AppContext created up front; every setter writes straight into it and returns this
     * for chaining.
     */
    public static class Builder {
        private AppContext appContext;

        public Builder(int configId,
                       String appId,
                       String appVersion,
                       String userId,
                       ParentEventType parentEventType) {
            this.appContext = new AppContext(configId,
                                             appId,
                                             appVersion,
                                             userId,
                                             parentEventType);
        }

        /**
         * A null is stored as given, replacing the empty-string default; equals and hashCode
         * accept null.
         */
        public Builder setThirdPartyUserId(String thirdPartyUserId) {
            appContext.thirdPartyUserId = thirdPartyUserId;
            return this;
        }

        /**
         * Sets the ad id and its flag together, since getAdUserIdIfLimitAdTrackingDisabled reads
         * both.
         */
        public Builder setAdInfo(String adUserId, boolean limitAdTrackingEnabled) {
            appContext.adUserId = adUserId;
            appContext.limitAdTrackingEnabled = limitAdTrackingEnabled;
            return this;
        }

        public Builder setCorrelationId(String correlationId) {
            appContext.correlationId = correlationId;
            return this;
        }

        public Builder setParentCorrelationId(String parentCorrelationId) {
            appContext.parentCorrelationId = parentCorrelationId;
            return this;
        }

        public Builder setVisitId(long visitId) {
            appContext.visitId = visitId;
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy, so setters called after
         * build also change contexts already returned.
         */
        public AppContext build() {
            return appContext;
        }
    }
}
