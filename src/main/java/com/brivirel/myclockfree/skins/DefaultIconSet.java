package com.brivirel.myclockfree.skins;

/** The plain icons and text colour. */
public class DefaultIconSet implements CustomIconSet {
    @Override
    public String getIconPostfix() {
        return null;
    }

    @Override
    public int getTextColor() {
        return -1;
    }
}
