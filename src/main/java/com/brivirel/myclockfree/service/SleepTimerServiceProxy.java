/*
 * Plays sleep-timer audio, either the user's selected music tracks or a white-noise player, driven
 * by a countdown timer whose callbacks start, pause and stop playback and pass each event to
 * weakly held listeners. create() must run first: it registers with ControllerHub and EventBus
 * and, through initTimer(), builds the music player, the delayed stop runnable and the timer.
 * destroy() undoes this and releases both players. When no timer is set, play() reloads the track
 * list from settings and picks track mode or white-noise mode; next and previous track wrap around
 * that list. An AlarmsChangedEvent stops playback.
 */
package com.brivirel.myclockfree.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Keep;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.events.AlarmsChangedEvent;
import com.brivirel.myclockfree.listener.TimerListener;
import com.brivirel.myclockfree.media.AudioPlayer;
import com.brivirel.myclockfree.media.WhiteNoisePlayer;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.ControllerHub;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SleepTimerServiceProxy implements ControllerHub.PlaybackController, PlayerControls {

	/**
	 * Built in initTimer() and set to null by release(), so isPlaying() and isTimerSet() check it
	 * for null.
	 */
	public CountdownTimer timer;

	public AudioPlayer player;
	public WhiteNoisePlayer noisePlayer;

    /**
     * Reloaded by play() whenever no timer is set; trackIndex indexes into it and wraps at both
     * ends.
     */
    public ArrayList<Ringtone> tracks;
    public int trackIndex = 0;

    public Handler handler = new Handler();
	/**
	 * Posted with a delay by playTrack() and removed again by cancel(), play() and playTrack().
	 */
	public Runnable stopRunnable;
    /**
     * Weak references keep registered listeners from being held alive; each dispatch loop skips
     * cleared references but leaves them in the list.
     */
    public ArrayList<WeakReference<SleepTimerService.TimerListener>> listeners = new ArrayList<>();
    /**
     * prepareTrack() switches this to TRACK and playWhiteNoise() to WHITE_NOISE; getTrackCount()
     * and getCurrentTitle() give 0 or null unless it is TRACK.
     */
    public SleepTimerService.TimerMode mode = SleepTimerService.TimerMode.WHITE_NOISE;

    public boolean created = false;
    public Context context;

    public SleepTimerServiceProxy(Context context) {
        this.context = context;
    }

	/**
	 * Sets the volume of the audio players.
	 * @param percentage volume level
	 */
	@Override
	public void setVolume(int percentage) {
		if (player != null) {
			player.setVolumePercent(percentage);
		}
		if (noisePlayer != null) {
			// The percentage is scaled to the 0 to 1 range used for both channels, so 40 becomes
			// 0.4f.
			noisePlayer.player.setVolume(percentage / 100f, percentage / 100f);
		}
	}

	@Override
	public void stop() {
		timer.stop();
		if (player != null && (player.isPlaying() || isTimerSet()) ) {
			player.stop();
		}
	}

	@Override
	public CountdownTimer currentTimer() {
		return timer;
	}

    @Override
    public SleepTimerService.TimerMode getMode() {
        return mode;
    }

    @Override
    public void previousTrack() {
        // The timer is restarted before the index moves; with 3 tracks, index 0 steps back to 2.
        timer.start();

        trackIndex--;
        if (trackIndex < 0) {
            trackIndex = tracks.size() - 1;
        }
        prepareTrack();
    }

    @Override
    public void cancel() {
        // Removing the pending stop first keeps an earlier playTrack() duration from cutting off
        // the restarted timer.
        handler.removeCallbacks(stopRunnable);
        timer.stop();
        timer.start();
    }

    @Override
    public int getTrackCount() {
        return getMode() == SleepTimerService.TimerMode.TRACK ? tracks.size() : 0;
    }

    @Override
    public void nextTrack() {
        timer.start();

        // With 3 tracks, index 2 becomes 3, which is reset to 0.
        trackIndex++;
        if (trackIndex >= tracks.size()) {
            trackIndex = 0;
        }
        prepareTrack();
    }

    @Override
    public String getCurrentTitle() {
        return getMode() == SleepTimerService.TimerMode.TRACK ? tracks.get(trackIndex).name : null;
    }

    @Override
    public void addListener(SleepTimerService.TimerListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
	 * Checks if SleepTimerServiceProxy is currently playing or timer was set.
	 * @return true if in playing mode.
	 */
    @Override
	public boolean isActive() {
		return isPlaying() || isTimerSet();
	}

	@Override
	public void onTimerStart() {
	}

	@Override
	public void onTimerEnd() {
	}

	@Override
	public void onTimerIdle() {
	}

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public boolean isPlaying(){
        return timer != null && timer.isRunning();
    }

    public void clearListeners(){
        listeners.clear();
    }

	/**
	 * Stops the music player but releases and nulls the white-noise player, so the next
	 * playWhiteNoise() builds a new one; exceptions are printed and swallowed inside the handler
	 * callback.
	 */
	public final Runnable createStopRunnable(){
		return new Runnable() {
			@Override
			public void run() {
				try {
					if(player != null) {
						player.stop();
					}
					if(noisePlayer != null) {
						noisePlayer.release();
						noisePlayer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public final void initTimer(){
		player = new AudioPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping is the default here; prepareTrack() and playTrack() turn it off for single
		// tracks.
		player.setLooping(true);
		stopRunnable = createStopRunnable();
		timer = new CountdownTimer(new TimerListener() {

			@Override
			public void onStart() {
				// onStart applies the stored sleep volume before playing, while onResume only
				// plays; both report onStart to listeners.
				setVolume(App.getAppSettingsOrNull().getSleepTimerVolume());
				play();
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null)
							listeners.get(i).get().onStart();
					}
				}
			}

			@Override
			public void onResume() {
				play();
                if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if (listeners.get(i).get() != null)
                            listeners.get(i).get().onStart();
                    }
                }
			}

			@Override
			public void onTick() {
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onTick(timer.getHours(), timer.getMinutes(),
									timer.getSeconds());
						}
					}
				}
			}

			@Override
			public void onStop() {
				// stopPlayers() also resets trackIndex to 0, so the next start begins at the first
				// track.
				stopPlayers();
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null)
							listeners.get(i).get().onStop();
					}
				}
			}

			@Override
			public void onPause() {
				// Only the music player is paused; a white-noise player keeps its state.
				if(player != null && player.isPlaying()) {
					player.pause();
				}
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null)
							listeners.get(i).get().onPause();
					}
				}
			}

			@Override
			public void onComplete() {
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null)
							listeners.get(i).get().onComplete();
					}
				}
			}
		});
	}

	public void create() {
		// Registration comes before initTimer(), and created is set only after the EventBus
		// registration succeeds.
		ControllerHub.getInstance().register(this);
		initTimer();
		EventBus.getDefault().register(this);
        created = true;
	}

	public void destroy() {
		ControllerHub.getInstance().unregister(this);
		// release() nulls the timer, so isPlaying() and isTimerSet() report false afterwards.
		release();
		EventBus.getDefault().unregister(this);
        created = false;
	}

	public void play() {
		// A set timer resumes the current player; otherwise the source is chosen again from
		// settings.
		if (isTimerSet()) {
			player.start();
		} else {
            handler.removeCallbacks(stopRunnable);
			AppSettings settings = App.getAppSettingsOrNull();
			SelectedMusicDao musicLibrary = new SelectedMusicDao();
			tracks = !settings.isSleepTimerRandomOrder() ? musicLibrary.getSelectedMusicList() : musicLibrary.getRandomSelectedMusic();
			// White noise is used when the setting is on or no tracks are selected, for example
			// when the setting is off and 0 tracks are selected.
			if (settings.isSleepTimerWhiteNoise() || tracks.size() <= 0) {
                playWhiteNoise();
			} else {
                prepareTrack();
			}
		}
	}

	@Keep
	public void onEvent(AlarmsChangedEvent event) {
		stop();
	}

	public void playTrack(Ringtone track, int durationSec) {
        handler.removeCallbacks(stopRunnable);
        timer.stop();
        try {
            player.stop();
            player.reset();
            player.setLooping(false);
            player.setDataSource(context.getApplicationContext(),track.uri);
            // prepareAsync() returns before the media is ready, and nothing here starts playback.
            player.prepareAsync();
        } catch (IOException exc) {
            exc.printStackTrace();
        }

        if(durationSec > 0){
            // The duration becomes a delay in milliseconds, so 30 seconds posts stopRunnable after
            // 30000 ms; zero or negative durations schedule no stop.
            handler.postDelayed(stopRunnable, durationSec * 1000);
        }

    }

    @Override
    public void pause() {
        // Acts as a toggle: a running timer is paused, and any other state starts it; does nothing
        // before initTimer().
        if(timer == null) return;
        if (timer.isRunning()) {
            timer.pause();
        } else {
            timer.start();
        }
    }

    public final void prepareTrack(){
        if(player == null) return;
        mode = SleepTimerService.TimerMode.TRACK;
        try {
            player.stop();
            player.reset();
            player.setLooping(false);
            // On completion the next track is prepared, so the list plays in order and wraps back
            // to the first.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    nextTrack();
                }
            });
            player.setDataSource(context.getApplicationContext(), tracks.get(trackIndex).uri);
            // prepare() is synchronous; on IOException listeners get no onTrackChanged, but the
            // analytics call below still runs.
            player.prepare();
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i).get() != null)
                        listeners.get(i).get().onTrackChanged(tracks.get(trackIndex));
                }
            }
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        Analytics.logSleepSound("own music");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void playWhiteNoise(){
        mode = SleepTimerService.TimerMode.WHITE_NOISE;
        noisePlayer = WhiteNoisePlayer.create(context.getApplicationContext(), Ringtones.getSelectedNoise().uri);
        // Volume is applied after the new player exists so setVolume() reaches it.
        setVolume(App.getAppSettingsOrNull().getSleepTimerVolume());
        noisePlayer.play();
        Analytics.logSleepSound(Ringtones.getSelectedNoise().name);
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }

        if (noisePlayer != null) {
            noisePlayer.release();
            noisePlayer = null;
        }

        // The timer is stopped only after both players are released.
        timer.stop();
        timer = null;
    }

    public void stopPlayers() {
        if(player != null){
            player.stop();
        }
        if(noisePlayer != null){
            noisePlayer.release();
            noisePlayer = null;
        }
        trackIndex = 0;
    }

	@Override
	public boolean isTimerSet() {
		return timer != null && timer.isSet();
	}

    @Override
    public void setTimerVolume(int percentage) {
        // Unlike setVolume(), this passes the level to the timer and does not touch the players.
        timer.setVolume(percentage);
    }


}
