package com.brivirel.myclockfree.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback controllers (the sleep-timer player) register while they play; listeners (the ad host)
 * are told to pause their ads while any controller plays and to resume after the last one stops.
 */
public final class ControllerHub {
    public interface PlaybackController {
        default void onResumeAds() {
        }

        default void onPauseAds() {
        }

        default void onSessionStart() {
        }
    }

    private static final ControllerHub instance = new ControllerHub();
    private final List<PlaybackController> controllers = new ArrayList<>();
    private final List<PlaybackController> listeners = new ArrayList<>();

    public static ControllerHub getInstance() {
        return instance;
    }

    public boolean isActive() {
        return !controllers.isEmpty();
    }

    public void register(PlaybackController controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
            for (PlaybackController l : new ArrayList<>(listeners)) {
                l.onPauseAds();
            }
        }
    }

    public void unregister(PlaybackController controller) {
        if (controllers.remove(controller) && controllers.isEmpty()) {
            for (PlaybackController l : new ArrayList<>(listeners)) {
                l.onResumeAds();
            }
        }
    }

    public void addListener(PlaybackController listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackController listener) {
        listeners.remove(listener);
    }
}
