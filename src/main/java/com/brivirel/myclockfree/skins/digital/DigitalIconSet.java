package com.brivirel.myclockfree.skins.digital;

import com.brivirel.myclockfree.skins.CustomIconSet;

/** The digital skins' blue icons ("_blue" variants) and blue text. */
public class DigitalIconSet implements CustomIconSet {
    @Override
    public String getIconPostfix() {
        return "_blue";
    }

    @Override
    public int getTextColor() {
        return 0xFF007FDD;
    }
}
