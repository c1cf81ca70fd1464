package com.dalnelin.engine.configuration.v6_1_0;

/**
 * Thrift struct of the engine configuration with no fields in this version.
 */
public class Tile extends FieldlessStruct {
    static {
        register(Tile.class);
    }

    public Tile() {
    }

    public Tile(Tile other) {
    }

    @Override
    public Tile deepCopy() {
        return new Tile(this);
    }
}
