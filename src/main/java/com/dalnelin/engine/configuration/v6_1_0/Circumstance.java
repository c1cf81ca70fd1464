package com.dalnelin.engine.configuration.v6_1_0;

/**
 * Thrift struct of the engine configuration with no fields in this version.
 */
public class Circumstance extends FieldlessStruct {
    static {
        register(Circumstance.class);
    }

    public Circumstance() {
    }

    public Circumstance(Circumstance other) {
    }

    @Override
    public Circumstance deepCopy() {
        return new Circumstance(this);
    }
}
