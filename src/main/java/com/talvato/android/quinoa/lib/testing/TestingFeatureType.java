package com.talvato.android.quinoa.lib.testing;

/**
 * The testing runs the server can be asked for with a config download (its id goes in the
 * request's test parameter).
 */
public enum TestingFeatureType {
    SURVEY(1),
    DATA_COLLECTION(2);

    private final int id;

    TestingFeatureType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
