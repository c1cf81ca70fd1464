package com.talvato.android.quinoa.lib.configuration;

/**
 * What a config download is for: the user, and the testing feature to ask the server for (0 for
 * none).
 */
public class ConfigDownloadRequest {
    private final String userId;
    private final int testingFeatureId;

    public ConfigDownloadRequest(String userId, int testingFeatureId) {
        this.userId = userId;
        this.testingFeatureId = testingFeatureId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasTestingFeature() {
        return testingFeatureId > 0;
    }

    public int getTestingFeatureId() {
        return testingFeatureId;
    }
}
