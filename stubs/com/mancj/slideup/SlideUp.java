// Stand-in for SlideUp-Android (com.mancj:SlideUp-Android, served only from JitPack): a panel view that is shown and
// hidden at once (no slide animation) and tells its listeners.
package com.mancj.slideup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideUp {
    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        interface Slide extends Listener {
            void onSlide(float percent);
        }

        interface Visibility extends Listener {
            void onVisibilityChanged(int visibility);
        }
    }

    private final View sliderView;
    private final List<Listener> listeners = new ArrayList<>();

    SlideUp(SlideUpBuilder builder) {
        sliderView = builder.sliderView;
        listeners.addAll(builder.listeners);
        if (builder.startState == State.HIDDEN) {
            hideImmediately();
        } else {
            showImmediately();
        }
    }

    public boolean isVisible() {
        return sliderView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows and hides without the library's slide animation, so Slide listeners only ever get 0 or
     * 100 percent.
     */
    public void show() {
        showImmediately();
    }

    public void hide() {
        hideImmediately();
    }

    public void showImmediately() {
        setVisibility(View.VISIBLE, 0f);
    }

    public void hideImmediately() {
        setVisibility(View.GONE, 100f);
    }

    private void setVisibility(int visibility, float percent) {
        sliderView.setVisibility(visibility);
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Slide) {
                ((Listener.Slide) listener).onSlide(percent);
            }
            if (listener instanceof Listener.Visibility) {
                ((Listener.Visibility) listener).onVisibilityChanged(visibility);
            }
        }
    }
}
