/*
 * Lists every clock widget the app offers, pairing each with a layout resource and the provider
 * class that draws it. CLOCK_WIDGET_ALL is a catch-all entry that holds BaseClockWidgetProvider
 * and -1 instead of a layout ID. fromString maps unknown names to that entry, and workingValues
 * leaves it out, so code that lists or builds real widgets should use workingValues rather than
 * values().
 */
package com.brivirel.myclockfree.widget;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x1;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x3;
import com.brivirel.myclockfree.widget.clock.digital.multicolor.DigitalClockMultiWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.red.DigitalClockRedWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.red.DigitalClockRedWidgetResizeable;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidgetResizeable;
import com.brivirel.myclockfree.widget.clock.luxury.gold.LuxuryGoldClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.luxury.gold.LuxuryGoldClockWidget4x4;
import com.brivirel.myclockfree.widget.clock.luxury.silver.LuxurySilverClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.luxury.silver.LuxurySilverClockWidget4x4;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget4x3;
import com.brivirel.myclockfree.widget.clock.wordy.WordyClockWidget4x3;
import com.brivirel.myclockfree.widget.clock.wordy.WordyClockWidget4x4;

import java.util.ArrayList;
import java.util.List;

public enum WidgetType {
    DIGITAL_CLOCK_BLUE_2X1(R.layout.widget_digital_blue_layout_2x1, DigitalClockWidget2x1.class),
    DIGITAL_CLOCK_BLUE_2X2(R.layout.widget_digital_blue_layout_2x2, DigitalClockWidget2x2.class),
    DIGITAL_CLOCK_BLUE_4X2(R.layout.widget_digital_blue_layout_4x2, DigitalClockWidget4x2.class),
    DIGITAL_CLOCK_BLUE_4X3(R.layout.widget_digital_blue_layout_4x3, DigitalClockWidget4x3.class),

    /**
     * These five share the blue 4x2 layout ID, so only the provider class tells them apart.
     */
    DIGITAL_CLOCK_WHITE_4X2(R.layout.widget_digital_blue_layout_4x2, DigitalClockWhiteWidget4x2.class),
    DIGITAL_CLOCK_RED_4X2(R.layout.widget_digital_blue_layout_4x2, DigitalClockRedWidget4x2.class),
    DIGITAL_CLOCK_MULTI_4X2(R.layout.widget_digital_blue_layout_4x2, DigitalClockMultiWidget4x2.class),
    DIGITAL_CLOCK_RED_RESIZEABLE(R.layout.widget_digital_blue_layout_4x2, DigitalClockRedWidgetResizeable.class),
    DIGITAL_CLOCK_WHITE_RESIZEABLE(R.layout.widget_digital_blue_layout_4x2, DigitalClockWhiteWidgetResizeable.class),

    THINLINE_CLOCK_2X2(R.layout.widget_analog_thinline_2x2, ThinlineClockWidget2x2.class),
    THINLINE_CLOCK_4X3(R.layout.widget_analog_thinline_4x3,ThinlineClockWidget4x3.class),

    WORDY_CLOCK_4X3(R.layout.widget_words_layout_4x3,WordyClockWidget4x3.class),
    WORDY_CLOCK_4X4(R.layout.widget_words_layout_4x4,WordyClockWidget4x4.class),

    //Luxury Widgets
    LUXURY_GOLD_CLOCK_2x2(R.layout.widget_luxury_gold_2x2,LuxuryGoldClockWidget2x2.class),
    /**
     * Luxury names end in lowercase "x", and fromString matches names exactly, so
     * "LUXURY_GOLD_CLOCK_2X2" falls back to CLOCK_WIDGET_ALL.
     */
    LUXURY_SILVER_CLOCK_2x2(R.layout.widget_luxury_silver_2x2,LuxurySilverClockWidget2x2.class),
    LUXURY_GOLD_CLOCK_4x4(R.layout.widget_luxury_gold_4x4,LuxuryGoldClockWidget4x4.class),
    LUXURY_SILVER_CLOCK_4x4(R.layout.widget_luxury_silver_4x4,LuxurySilverClockWidget4x4.class),


    /**
     * Catch-all entry whose -1 stands in place of a layout ID; check for it before inflating
     * getLayoutID().
     */
    CLOCK_WIDGET_ALL(-1, BaseClockWidgetProvider.class)
    ;

    /**
     * Never returns null: valueOf throws IllegalArgumentException for an unknown name and
     * NullPointerException for null, and both are caught as RuntimeException. For example,
     * "WORDY_CLOCK_4X4" maps to its own constant, while "wordy_clock_4x4" or null gives
     * CLOCK_WIDGET_ALL.
     */
    static public WidgetType fromString(String widgetStr) {
        WidgetType resType;
        try {
            resType = WidgetType.valueOf(widgetStr);
        } catch (RuntimeException e){
            resType = CLOCK_WIDGET_ALL;
        }
        return resType;
    }

    /**
     * Set once by the constructor and only read afterwards.
     */
    private int mLayoutID;
    /**
     * Bounded to BaseClockWidgetProvider subclasses, so every entry's class can be used wherever
     * that base type is expected.
     */
    private Class<? extends BaseClockWidgetProvider> mWidgetProviderClass;

    WidgetType(int layoutID, Class<? extends BaseClockWidgetProvider> provider) {
        mLayoutID = layoutID;
        mWidgetProviderClass = provider;
    }

    public int getLayoutID() {
        return mLayoutID;
    }

    public Class<? extends BaseClockWidgetProvider> getWidgetProviderClass() {
        return mWidgetProviderClass;
    }

    /**
     * Returns all values except CLOCK_WIDGET_ALL.
     */
    static public WidgetType[] workingValues() {
        // values() returns a fresh array in declaration order, and the loop keeps that order.
        final WidgetType[] ts = WidgetType.values();

        final List<WidgetType> res = new ArrayList<WidgetType>();
        for (WidgetType t : ts) {
            // Removal works by identity, not position, so constants added after CLOCK_WIDGET_ALL
            // are still included.
            if(t != CLOCK_WIDGET_ALL){
                res.add(t);
            }
        }

        // With the 18 constants declared here, the result holds 17 entries.
        return res.toArray(new WidgetType[0]);
    }

}
