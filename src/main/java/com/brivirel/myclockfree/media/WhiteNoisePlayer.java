package com.brivirel.myclockfree.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Loops one noise sound on the music stream for the sleep timer.
 */
public class WhiteNoisePlayer {
    public final MediaPlayer player;

    public WhiteNoisePlayer(MediaPlayer player) {
        this.player = player;
    }

    /** Returns a player for the sound; it plays nothing until play(). */
    public static WhiteNoisePlayer create(Context context, Uri sound) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
        try {
            player.setDataSource(context, sound);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new WhiteNoisePlayer(player);
    }

    public void play() {
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        player.release();
    }
}
