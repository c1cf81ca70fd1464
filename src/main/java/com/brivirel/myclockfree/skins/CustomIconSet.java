package com.brivirel.myclockfree.skins;

/** How a skin wants the main screen's icons: the postfix of the icon names and the text colour (-1: keep). */
public interface CustomIconSet {
    String getIconPostfix();

    int getTextColor();
}
