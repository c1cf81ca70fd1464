package com.brivirel.myclockfree.media;

import android.media.MediaPlayer;

/**
 * MediaPlayer for the sleep timer's tracks: it starts once prepared and takes its volume in percent.
 */
public class AudioPlayer extends MediaPlayer {

    public AudioPlayer() {
        setOnPreparedListener(MediaPlayer::start);
    }

    public void setVolumePercent(int percent) {
        setVolume(percent / 100f, percent / 100f);
    }
}
