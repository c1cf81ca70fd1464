/*
 * Drives the sleep-timer screen, where the user picks an interval, a volume and optionally random
 * order, then starts or stops a timer held by a SleepTimerController from ServiceManager. If no
 * controller exists yet, the start button asks ServiceManager to create one, and serviceConnection
 * stores it, attaches timerListener and toggles the timer. timerListener callbacks refresh the
 * player buttons, the countdown on the start button and which sections are visible, and post
 * SleepTimerStateEvent on the EventBus. A separate AlarmMediaPlayer loads a preview of the first
 * selected track or the selected noise while the volume bar is dragged; pausing the fragment,
 * opening a picker and state refreshes stop it. Track counts and whether random order is allowed
 * are read off the main thread with RxJava and applied back on the main thread.
 */
package com.brivirel.myclockfree.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.activity.PermissionActivity;
import com.brivirel.myclockfree.ads.AdEvent;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.events.AlarmEvent;
import com.brivirel.myclockfree.events.PlaybackStateEvent;
import com.brivirel.myclockfree.events.SleepTimerStateEvent;
import com.brivirel.myclockfree.media.AlarmMediaPlayer;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerController;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.utils.DeviceHelper;
import com.brivirel.myclockfree.utils.DeviceUtils;
import com.brivirel.myclockfree.utils.FontManager;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;

public class SleepTimerFragment extends BaseFragment
{
	/**
	 * Hours have no padding, minutes and seconds have two digits: 1, 5, 0 gives "1:05:00", and 12
	 * hours gives "12:...".
	 */
	private static final String INTERVAL_FORMAT = "%01d:%02d:%02d";
	/**
	 * Keys for setStartButtonLabel: STATUS_BY_TIMER when the countdown completes, STATUS_BY_STOP
	 * when the user stops the timer.
	 */
	private static final String STATUS_BY_TIMER = "byTimer";
	private static final String STATUS_BY_STOP = "byStop";
	private TimePickerDialog timePickerDialog;

	/**
	 * Chosen interval, loaded from settings in onCreateView, replaced by the time picker and
	 * summed into seconds by toggleTimer.
	 */
	private int hours, minutes, seconds;

	private ViewGroup timerIntervalSection;
	private TextView timerIntervalView;
	private TextView selectedRingtoneView;
	private TextView ringtoneTitle;
	private ViewGroup pickFileSection;
	private LinearLayout playerButtons;
	private TextView trackTitle;
	private CheckBox randomOrderCheckBox;
	private ViewGroup randomSection;
	private ImageButton playerPrevButton;
	private ImageButton playerNextButton;
	private ImageButton playerPlayPauseButton;
	private Button startButton;
	private SeekBar volumeSeekBar;

	private SelectedMusicDao trackRepository;
	/**
	 * Last count delivered to onTrackCount; zero switches the settings to white noise.
	 */
	private int selectedTrackCount;
	/**
	 * Created in onCreate and released and nulled in onDestroy, so every use checks for null
	 * first.
	 */
	private AlarmMediaPlayer previewPlayer;
	private ServiceManager serviceManager;
	/**
	 * Null until ServiceManager provides a controller in onAttach or through serviceConnection;
	 * each control action returns early while it is null.
	 */
	private SleepTimerController sleepTimer;

	private void bindViews(View root)
	{
		selectedRingtoneView = root.findViewById( R.id.selectedRington );
		ringtoneTitle = root.findViewById( R.id.ringtoneTitle );
		pickFileSection = root.findViewById( R.id.pickFileSection );
		playerButtons = root.findViewById( R.id.playerButtons );
		trackTitle = root.findViewById( R.id.trackTitle );
		playerPrevButton = root.findViewById( R.id.playerPrev );
		playerPlayPauseButton = root.findViewById( R.id.playerPlayPause );
		playerNextButton = root.findViewById( R.id.playerNext );
		timerIntervalSection = root.findViewById( R.id.timerIntervalSection );
		timerIntervalView = root.findViewById( R.id.timerInterval );
		volumeSeekBar = root.findViewById( R.id.sbVolume );
		randomOrderCheckBox = root.findViewById( R.id.cbRandomOrder );
		randomSection = root.findViewById( R.id.random_section );
		startButton = root.findViewById( R.id.startButton );
	}

	/**
	 * Player buttons show only while the timer is active in TRACK mode, and previous/next are
	 * enabled only with more than one track. The icon follows isPlaying. It returns early while
	 * detached because Glide needs getActivity().
	 */
	private void refreshPlayerControls()
	{
		if( !isAdded() )
		{
			return;
		}
		if( sleepTimer != null && playerButtons != null && sleepTimer != null )
		{
			playerButtons.setVisibility( sleepTimer.getMode() == SleepTimerService.TimerMode.TRACK && sleepTimer.isActive() ? View.VISIBLE : View.GONE );
			DeviceHelper.setEnabledWithAlpha( playerPrevButton, sleepTimer.getTrackCount() > 1, 0.2f );
			DeviceHelper.setEnabledWithAlpha( playerNextButton, sleepTimer.getTrackCount() > 1, 0.2f );
			if( !sleepTimer.isPlaying() )
			{
				Glide.with( getActivity() ).load( R.drawable.play_btn ).into( playerPlayPauseButton );
			}
			else
			{
				Glide.with( getActivity() ).load( R.drawable.pause_btn ).into( playerPlayPauseButton );
			}
			if( trackTitle != null )
			{
				trackTitle.setText( sleepTimer.getTrackTitle() );
				trackTitle.setVisibility( View.VISIBLE );
			}
		}
	}

	/**
	 * Callbacks from the controller. The tick, track and completion handlers do nothing once the
	 * fragment is detached. The pause, start and stop handlers re-sync the controls and sections.
	 */
	private SleepTimerService.TimerListener timerListener = new SleepTimerService.TimerListener()
	{
		@Override
		public void onTick( int hours, int minutes, int seconds )
		{
			if( !isAdded() )
			{
				return;
			}
			// During a countdown, the remaining time is shown on the start button, not in the
			// interval view.
			setRemainingTimeLabel( hours, minutes, seconds );
		}

		@Override
		public void onTrackChanged( Ringtone ringtone )
		{
			if( !isAdded() )
			{
				return;
			}
			// A null ringtone or name keeps the old title, and refreshPlayerControls then re-reads
			// the title from the controller.
			String title = ringtone != null ? ringtone.name : null;
			if( title != null && trackTitle != null )
			{
				trackTitle.setText( title );
			}
			refreshPlayerControls();
		}

		@Override
		public void onComplete()
		{
			if( !isAdded() )
			{
				return;
			}
			updateTimerState();
			setStartButtonLabel( STATUS_BY_TIMER );

		}

		@Override
		public void onPause()
		{
			refreshPlayerControls();
			updateTimerState();
		}

		@Override
		public void onStart()
		{
			refreshPlayerControls();
			updateTimerState();
		}

		@Override
		public void onStop()
		{
			refreshPlayerControls();
			updateTimerState();
			// Stopping also tells other screens, through the EventBus, with state value 3.
			EventBus.getDefault().post( new SleepTimerStateEvent( 3 ) );
		}

	};

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch. While set, progress changes
	 * refresh the preview and PlaybackStateEvent does not stop it.
	 */
	private boolean seekDragging = false;
	/**
	 * Runs when ServiceManager hands over a controller after startSleepTimer. It stores the
	 * controller, attaches the listener, passes the current seek-bar volume to the host (cast to
	 * MainActivity), then toggles, so one tap on start both creates and starts the timer.
	 */
	private ServiceManager.SleepTimerListener serviceConnection = new ServiceManager.SleepTimerListener()
	{
		@Override
		public void onSleepTimerChanged( SleepTimerController _sleepTimer )
		{
			sleepTimer = _sleepTimer;
			sleepTimer.setTimerListener( timerListener );
			FragmentActivity act = SleepTimerFragment.this.getActivity();
			if( act != null && volumeSeekBar != null )
			{
				( ( MainActivity ) act ).setVolumeClamped( volumeSeekBar.getProgress() );
			}
			toggleTimer();
		}

	};

	/**
	 * Picks up a controller that already exists, so a timer that is still running keeps reporting
	 * to this fragment after it is re-created.
	 */
	@Override
	public void onAttach( Context context )
	{
		super.onAttach( context );
		serviceManager = ServiceManager.Companion.getInstance();
		sleepTimer = serviceManager.getSleepTimerService();
		if( sleepTimer != null )
		{
			sleepTimer.setTimerListener( timerListener );
			if( sleepTimer.isPlaying() || sleepTimer.isPaused() )
			{
				// On a first attach, startButton is still null, so setRemainingTimeLabel returns
				// and later ticks fill in the label.
				setRemainingTimeLabel( sleepTimer.getRemainingTime().getHours(), sleepTimer.getRemainingTime().getMinutes(), sleepTimer.getRemainingTime().getSeconds() );
			}
		}
		refreshPlayerControls();
		// Created before loadTrackCount, whose background read of the selected tracks may run
		// before onCreateView.
		trackRepository = new SelectedMusicDao();
		loadTrackCount();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		if( timePickerDialog != null && timePickerDialog.isShowing() )
		{
			timePickerDialog.dismiss();
		}
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Preview plays on the music stream and does not loop.
		previewPlayer = new AlarmMediaPlayer();
		previewPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
		previewPlayer.setLooping( false );
	}

	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View root = inflater.inflate( R.layout.activity_sleep_timer, container, false );
		bindViews( root );

		loadTrackCountAsync();
		hours = App.getAppSettingsOrNull().getSleepTimerHour();
		minutes = App.getAppSettingsOrNull().getSleepTimerMinute();
		seconds = App.getAppSettingsOrNull().getSleepTimerSecond();
		playerNextButton.setOnClickListener( v -> onNextClicked( v ) );
		playerPlayPauseButton.setOnClickListener( v -> onPlayPauseClicked( v ) );
		playerPrevButton.setOnClickListener( v -> onPreviousClicked( v ) );
		timerIntervalView.setTypeface( FontManager.getInstance().timerTypeface );
		updateTimerLabel();
		timerIntervalSection.setOnClickListener( v -> onIntervalClicked( v ) );
		// Volume range is 0..30. Stored values above 30 are clamped, so 45 becomes 30.
		volumeSeekBar.setMax( 30 );
		int volume = App.getAppSettingsOrNull().getSleepTimerVolume();
		volume = volume > 30 ? 30 : volume;
		volumeSeekBar.setProgress( volume );

		volumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged( SeekBar seekBar, int i, boolean b )
			{
				// Only changes made in code, such as setProgress, are saved here, with 0 stored as
				// 1. A user drag is saved in onStopTrackingTouch.
				if( !b )
				{
					i = i == 0 ? 1 : seekBar.getProgress();
					App.getAppSettingsOrNull().setSleepTimerVolume( i );
				}

				if( sleepTimer != null )
				{
					// The controller never receives a volume below 1.
					sleepTimer.setVolume( i == 0 ? 1 : i );
				}

				// Each step of a drag calls startPreviewPlayback, which updates the preview level
				// even if it is already playing.
				if( seekDragging )
				{
					startPreviewPlayback();
				}
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar )
			{
				seekDragging = true;
				startPreviewPlayback();
			}

			@Override
			public void onStopTrackingTouch( SeekBar seekBar )
			{
				seekDragging = false;

				// On release, the final level is saved and applied with a floor of 1; a drag
				// ending at 0 stores 1.
				int i = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress();
				App.getAppSettingsOrNull().setSleepTimerVolume( i );

				if( sleepTimer != null && sleepTimer.isCreated() )
				{
					sleepTimer.setVolume( i );
				}

				startPreviewPlayback();
			}
		} );
		// Keeps the parent ScrollView from taking over a horizontal drag on the bar.
		volumeSeekBar.setOnTouchListener( ( v, event ) -> onSeekTouch( v, event ) );

		randomOrderCheckBox.setChecked( App.getAppSettingsOrNull().isSleepTimerRandomOrder() );
		randomOrderCheckBox.setOnCheckedChangeListener( ( compoundButton, b ) -> onRandomChanged( compoundButton, b ) );

		randomSection.setOnClickListener( v -> onRandomRowClicked( v ) );

		startButton.setOnClickListener( v -> onStartClicked( v ) );
		pickFileSection.setOnClickListener( v -> onPickFileClicked( v ) );
		return root;
	}

	@Override
	public void onDestroy()
	{
		if( previewPlayer != null )
		{
			previewPlayer.release();
			previewPlayer = null;
		}
		super.onDestroy();
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}

	/**
	 * Selected tracks may have changed, so both the count label and whether random order is
	 * allowed are recomputed.
	 */
	public void onEventMainThread( AlarmEvent event )
	{
		loadTrackCountAsync();
		loadTrackCount();
	}

	/**
	 * Stops the preview on any playback change unless the user is still dragging the volume bar.
	 */
	public void onEventMainThread( PlaybackStateEvent event )
	{
		if( !seekDragging )
		{
			stopPreview();
		}
	}

	@Override
	public void onPause()
	{
		// Keeps the preview from playing on after the screen leaves the foreground.
		stopPreview();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reads settings because other screens may have changed the volume, tracks or timer
		// while this one was paused.
		volumeSeekBar.setProgress( App.getAppSettingsOrNull().getSleepTimerVolume() );

		updateTimerLabel();
		loadTrackCountAsync();
		loadTrackCount();
		refreshPlayerControls();
		updateTimerState();
	}

	private void setStartButtonLabel( String labelType )
	{
		switch( labelType )
		{
			case STATUS_BY_TIMER:
				startButton.setText( R.string.btn_start );
				break;
			case STATUS_BY_STOP:
				startButton.setText( R.string.btn_start );
				break;
			default:
				startButton.setText( R.string.btn_start );
				break;
		}
	}

	/**
	 * Stops the preview, then opens a 24-hour picker with seconds, set to the current interval.
	 */
	public void showTimePicker()
	{
		stopPreview();
		AlarmTimePickerDialog.setShowSecondsOption( true );
		AlarmTimePickerDialog.setIs24HoursOption( true );
		final AlarmTimePickerDialog dialog = new AlarmTimePickerDialog();
		dialog.setTime( hours, minutes, seconds );
		dialog.setListener( new AlarmTimePickerDialog.TimePickerListener()
		{
			@Override
			public void onTimeSelected( int hours, int minutes, int seconds )
			{
				// Avoid a zero-length timer
				minutes = ( hours == 0 && minutes == 0 && seconds == 0 ) ? 1 : minutes;

				// An all-zero choice has become 0:01:00 here, so a picker choice never gives
				// toggleTimer a zero-second duration.
				SleepTimerFragment.this.hours = hours;
				SleepTimerFragment.this.minutes = minutes;
				SleepTimerFragment.this.seconds = seconds;
				updateTimerLabel();
				// Fields and label update at once; the settings write runs on the io scheduler.
				// saveSleepTimer reads the fragment fields set just above.
				io.reactivex.Observable.create( emitter -> saveSleepTimer( emitter ) ).subscribeOn( io.reactivex.schedulers.Schedulers.io() ).subscribe();
			}

			@Override
			public void onAccept()
			{
			}

			@Override
			public void onDecline()
			{
			}

			private void saveSleepTimer( ObservableEmitter<Object> emitter ) throws Exception
			{
				App.getAppSettingsOrNull().setSleepTimerHour( hours );
				App.getAppSettingsOrNull().setSleepTimerMinute( minutes );
				App.getAppSettingsOrNull().setSleepTimerSecond( seconds );
			}
		} );
		dialog.show( getFragmentManager(), "time" );
	}

	private void onPreviousClicked( View v )
	{
		playPrevious();
	}

	private void onPlayPauseClicked( View v )
	{
		pausePlayback();
	}

	private void onNextClicked( View v )
	{
		playNext();
	}

	private void onIntervalClicked( View v )
	{
		showTimePicker();
	}

	private void playPrevious()
	{
		if( sleepTimer == null )
		{
			return;
		}
		sleepTimer.previousTrack();
	}

	private void pausePlayback()
	{
		if( sleepTimer == null )
		{
			return;
		}
		sleepTimer.pause();
	}

	private void playNext()
	{
		if( sleepTimer == null )
		{
			return;
		}
		sleepTimer.nextTrack();
	}

	/**
	 * No preview while the timer is playing or paused. The level is applied on every call, but a
	 * source is loaded only when nothing is playing. An IOException is logged and leaves no
	 * preview.
	 */
	private void startPreviewPlayback()
	{
		if( sleepTimer != null && ( sleepTimer.isPlaying() || sleepTimer.isPaused() ) )
		{
			return;
		}

		if( previewPlayer == null )
		{
			return;
		}
		previewPlayer.setVolumeLevel( App.getAppSettingsOrNull().getSleepTimerVolume() );
		if( previewPlayer.isPlaying() )
		{
			return;
		}
		AppSettings settings = App.getAppSettingsOrNull();
		SelectedMusicDao selectedMusicDataSource = new SelectedMusicDao();
		// Reads the selection on the calling thread with a new DAO. The order setting decides
		// which track comes first.
		ArrayList< Ringtone > music = settings.isSleepTimerRandomOrder() ? selectedMusicDataSource.getRandomSelectedMusic() : selectedMusicDataSource.getSelectedMusicList();
		// White-noise mode or an empty list falls back to the selected noise; otherwise the first
		// track is used.
		Ringtone ringtone = settings.isSleepTimerWhiteNoise() || music.size() <= 0 ? Ringtones.getSelectedNoise() : music.get( 0 );

		try
		{
			if( ringtone != null && !previewPlayer.isPlaying() )
			{
				previewPlayer.reset();
				previewPlayer.setDataSource( getActivity(), ringtone.uri );
				previewPlayer.prepare();
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * True only with more than one selected track, music mode and no active timer. For example,
	 * three tracks with the timer idle allow random order. It runs on the io scheduler through
	 * emitRandomAllowed.
	 */
	private boolean isRandomAllowed()
	{
		return trackRepository.getSelectedMediaIds().size() > 1 && !App.getAppSettingsOrNull().isSleepTimerWhiteNoise() && ( sleepTimer == null || !sleepTimer.isActive() );
	}

	private void onRandomRowClicked( View v )
	{
		// Toggling the box fires onRandomChanged, which saves the choice.
		randomOrderCheckBox.setChecked( !randomOrderCheckBox.isChecked() );
	}

	/**
	 * An existing, created controller is toggled directly. Otherwise the toggle happens later in
	 * serviceConnection, once the service is up.
	 */
	private void onStartClicked( View v )
	{
		if( sleepTimer != null && sleepTimer.isCreated() )
		{
			toggleTimer();
		}
		else
		{
			serviceManager.startSleepTimer( getActivity(), serviceConnection );
		}
	}

	/**
	 * Callers reach this only with a non-null sleepTimer. A running or paused timer is stopped,
	 * the label reset and an ad shown; otherwise the interval is converted to seconds and the
	 * timer started.
	 */
	private void toggleTimer()
	{
		if( !sleepTimer.isCreated() )
		{
			return;
		}
		App.getAppSettingsOrNull().enableSleepTimerOption();
		stopPreview();
		if( sleepTimer.isPlaying() || sleepTimer.isPaused() )
		{

			sleepTimer.stop();
			setStartButtonLabel( STATUS_BY_STOP );
			AdsManager.getInstance().showFullScreenAd( AdEvent.ON_SLEEPTIMER_STOP );
		}
		else
		{
			// For example, 1:30:15 gives 3600 + 1800 + 15 = 5415 seconds.
			int sleepTimerInSeconds = ( hours * 3600 ) + ( minutes * 60 ) + seconds;
			sleepTimer.setDuration( sleepTimerInSeconds );
			sleepTimer.start();
			trackTitle.setText( sleepTimer.getTrackTitle() );
			// Audio permission is requested only when the device needs it and the host is a
			// PermissionActivity.
			if( DeviceUtils.isPermissionRequired() && getActivity() instanceof PermissionActivity )
			{
				( ( PermissionActivity ) getActivity() ).requestAudioPermission();
			}
		}
	}


	private void onPickFileClicked( View v )
	{
		// The preview is stopped before the sound picker opens in the panel.
		stopPreview();
		openInPanel( new SleepSoundPickerFragment(), null, null );
	}

	private void stopPreview()
	{
		if( previewPlayer != null && previewPlayer.isPlaying() )
		{
			previewPlayer.stop();
		}
	}

	public static boolean onSeekTouch( View v, MotionEvent event )
	{
		// Disallow ScrollView to intercept touch events.
		v.getParent().requestDisallowInterceptTouchEvent( true );

		return false;
	}

	public static void onRandomChanged( CompoundButton compoundButton, boolean b )
	{
		// Saves the random-order choice directly to settings.
		App.getAppSettingsOrNull().setSleepTimerRandomOrder( b );
	}

	/**
	 * Results arrive on the main thread. With no selected tracks, white noise is forced on, so the
	 * label then shows the noise name. In music mode, a count of 3 shows the plural "selected
	 * tracks" string with 3.
	 */
	private void onTrackCount( Integer count ) throws Exception
	{
		if( !isAdded() )
		{
			return;
		}
		selectedTrackCount = count;
		if( selectedTrackCount == 0 && !App.getAppSettingsOrNull().isSleepTimerWhiteNoise() )
		{
			App.getAppSettingsOrNull().setSleepTimerWhiteNoise( true );
		}
		if( App.getAppSettingsOrNull().isSleepTimerWhiteNoise() )
		{
			selectedRingtoneView.setText( Ringtones.getSelectedNoise().name );
			ringtoneTitle.setText( R.string.sound );
		}
		else
		{
			selectedRingtoneView.setText( ( selectedTrackCount == 0 ? getResources().getString( R.string.not_track_selected ) : getResources().getQuantityString( R.plurals.selected_tracks, selectedTrackCount, selectedTrackCount ) ) );
			ringtoneTitle.setText( R.string.tab_music );
		}
	}

	public static void emitTrackCount( ObservableEmitter<Integer> emitter ) throws Exception
	{
		// Counts selected media ids on the computation scheduler that loadTrackCountAsync
		// subscribes on.
		emitter.onNext( new SelectedMusicDao().getSelectedMediaIds().size() );
		emitter.onComplete();
	}

	private void loadTrackCountAsync()
	{
		io.reactivex.Observable.<Integer>create( emitter -> emitTrackCount( emitter ) ).subscribeOn( io.reactivex.schedulers.Schedulers.computation() ).observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() ).subscribe( count -> onTrackCount( count ) );
	}

	private void applyRandomSection( Boolean allowed ) throws Exception
	{
		DeviceHelper.setVisible( randomSection, allowed );
	}

	private void emitRandomAllowed( ObservableEmitter<Boolean> emitter ) throws Exception
	{
		emitter.onNext( isRandomAllowed() );
		emitter.onComplete();
	}

	/**
	 * Despite updating no count, this decides on the io scheduler whether to show the random-order
	 * row, then applies it on the main thread. It skips the work while detached.
	 */
	private void loadTrackCount()
	{
		if( !isAdded() )
			return;
		io.reactivex.Observable.<Boolean>create( emitter -> emitRandomAllowed( emitter ) ).subscribeOn( io.reactivex.schedulers.Schedulers.io() ).observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() ).subscribe( allowed -> applyRandomSection( allowed ) );
	}

	/**
	 * Without a controller, or with an inactive one, the setup sections return. An active timer
	 * hides them; a paused one posts state 2. State 0 posts nothing.
	 */
	private void updateTimerState()
	{
		stopPreview();
		if( sleepTimer == null )
		{
			showStartState();
			return;
		}

		int state = 0;

		if( sleepTimer.isActive() )
		{
			// Hide timer UI
			hideTimerSections();
			if( sleepTimer.isPaused() )
			{
				state = 2;
			}
		}
		else
		{
			showStartState();
		}
		updateState( state );
	}

	private void hideTimerSections()
	{
		DeviceHelper.setVisible( timerIntervalSection, false );
		DeviceHelper.setVisible( randomSection, false );
		DeviceHelper.setVisible( pickFileSection, false );
	}

	/**
	 * The random-order row is not shown here; loadTrackCount decides its visibility.
	 */
	private void showStartState()
	{
		DeviceHelper.setVisible( timerIntervalSection, true );
		DeviceHelper.setVisible( pickFileSection, true );
		startButton.setText( R.string.btn_start );
		loadTrackCount();
	}

	private void updateState( int state )
	{
		if( state > 0 )
		{
			EventBus.getDefault().post( new SleepTimerStateEvent( state ) );
		}
	}

	private void setRemainingTimeLabel( int hours, int minutes, int seconds )
	{
		if( !isAdded() )
			return;
		if( startButton == null )
			return;
		// Hours appear only when non-zero: 0, 5, 9 gives "(05:09)" and 1, 2, 3 gives "(01:02:03)".
		String hh = hours > 0 ? String.format( "%02d", hours ) + ":" : "";
		String mm = String.format( "%02d", minutes );
		String ss = String.format( "%02d", seconds );
		startButton.setText( getResources().getString( R.string.btn_stop ) + " (" + hh + mm + ":" + ss + ")" );
	}

	private void updateTimerLabel()
	{
		String time = String.format( INTERVAL_FORMAT, hours, minutes, seconds );
		timerIntervalView.setText( time );
	}

}
