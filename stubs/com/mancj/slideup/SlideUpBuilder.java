// Stand-in for SlideUp-Android's builder (com.mancj:SlideUp-Android, served only from JitPack); see SlideUp.
package com.mancj.slideup;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideUpBuilder {
    final View sliderView;
    final List<SlideUp.Listener> listeners = new ArrayList<>();
    SlideUp.State startState = SlideUp.State.HIDDEN;

    public SlideUpBuilder(View sliderView) {
        this.sliderView = sliderView;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    /**
     * Gravity and logging are ignored here; the library uses the gravity to choose the edge the
     * panel slides from.
     */
    public SlideUpBuilder withStartGravity(int gravity) {
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        startState = state;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
