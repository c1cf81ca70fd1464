// Stand-in for the consent SDK's OTUXParams: the UI theme of the SDK's screens.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTUXParams {
    private final String theme;

    private OTUXParams(String theme) {
        this.theme = theme;
    }

    public String getOTSDKTheme() {
        return theme;
    }

    public static class OTUXParamsBuilder {
        private String theme;

        public static OTUXParamsBuilder newInstance() {
            return new OTUXParamsBuilder();
        }

        public OTUXParamsBuilder setOTSDKTheme(String theme) {
            this.theme = theme;
            return this;
        }

        public OTUXParams build() {
            return new OTUXParams(theme);
        }
    }
}
