package com.brivirel.myclockfree.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * MediaPlayer for ringtones and previews: it starts by itself once prepared, takes its volume as a
 * level (percent or ratio), can fade in, and reports start, stop and completion to its listener.
 */
public class AlarmMediaPlayer extends MediaPlayer {

    public interface MediaPlayerListener {
        void onStart();

        void onStop();

        void onComplete();
    }

    public MediaPlayerListener listener;
    public float volumeLevel = 1f;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AlarmMediaPlayer() {
        setOnPreparedListener(mp -> {
            start();
            if (listener != null) listener.onStart();
        });
        setOnCompletionListener(mp -> {
            if (listener != null) listener.onComplete();
        });
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Volume in percent (0-100). */
    public void setVolumeLevel(int percent) {
        setVolumeLevel(percent / 100f);
    }

    /** Volume as a ratio (0-1). */
    public void setVolumeLevel(float ratio) {
        volumeLevel = ratio;
        setVolume(ratio, ratio);
    }

    /** Raises the volume from silence to the current level in ten steps over the given time. */
    public void fadeIn(int durationMs) {
        final float target = volumeLevel;
        for (int step = 0; step <= 10; step++) {
            final float level = target * step / 10f;
            handler.postDelayed(() -> setVolume(level, level), (long) durationMs * step / 10);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        handler.removeCallbacksAndMessages(null);
        super.stop();
        if (listener != null) listener.onStop();
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        super.release();
    }
}
