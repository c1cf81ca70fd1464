package com.dalnelin.engine.configuration.v6_1_0;

/**
 * Thrift struct of the engine configuration with no fields in this version.
 */
public class UserInfo extends FieldlessStruct {
    static {
        register(UserInfo.class);
    }

    public UserInfo() {
    }

    public UserInfo(UserInfo other) {
    }

    @Override
    public UserInfo deepCopy() {
        return new UserInfo(this);
    }
}
