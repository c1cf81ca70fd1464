/*
 * Shows the stored alarms in a list and lets the user open, add, toggle or delete them, and lets
 * D-pad and media keys step a highlight through the rows. updateLayout rebuilds the whole screen
 * from scratch. It reloads the alarms through AlarmHelper into a new adapter, and it runs on
 * create, on resume, on configuration change and after an alarm is toggled. Key handling keeps an
 * index, mCurState, into the list that getViews builds again on each key press, so the index
 * refers to whatever rows are attached at that moment. Free builds show a banner and send the user
 * to an upgrade dialog instead of creating a fourth alarm.
 */
package com.brivirel.myclockfree.alarm.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.MenuIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.AlarmHelper;
import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.utils.AlarmCalendars;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.DialogUtils;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.display.DisplayMode;
import com.brivirel.myclockfree.utils.display.SettingsManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmListActivity extends CommonActivity
    implements
        AdapterView.OnItemClickListener
    {
    private static final String TAG = AlarmListActivity.class.getSimpleName();

    public static final String  PREF_SHOW_CLOCK = "show_clock";
    public static final String  PREF_CLOCK_FACE = "face";
    public static final String  PREFERENCES     = "AlarmsListView";

    static final int            MAX_ALARM_COUNT = 12;

    LayoutInflater mLayoutInflater;

    String mAm;
    String mPm;
    private ListView mAlarmsList;

    private float         mScreenBrightnessPercent;
    private DisplayMode   mScreenResolution;
    private BrightnessController mSystemBrightnessManager;
    private SharedPreferences mSharedPrefs;
    private ImageView mBannerView;

    /**
     * Set once a swipe has finished the activity, so that further move events don't call finish()
     * again; onResume clears it.
     */
    private boolean mTransitToNextActivity;
    /**
     * X of the last ACTION_DOWN, or of the last move that crossed the 150-pixel threshold in
     * onTouchEventC; horizontal drag distance is measured from this point.
     */
    private float mLastGestureX;

    /**
     * Static, so it is shared by every instance; it is cleared both in onResume and right after
     * showUpgradeDialog shows its dialog.
     */
    protected static boolean mIsClicked;

    /**
     * Index of the highlighted entry in the list returned by getViews; starts at 0 and wraps at
     * both ends in fireNext and firePrev.
     */
    int mCurState = 0;

    /**
     * Builds the key-navigation order from the rows currently attached to the list: for each
     * child, its alarm button if visible, then the row itself if visible, and last the add-alarm
     * button if visible. For two visible rows with visible buttons the order is button0, row0,
     * button1, row1, add, five entries in all. Only attached children count, so rows scrolled off
     * screen are not included.
     */
    private List<View> getViews() {
        List<View> views = new ArrayList<View>();
        if (mAlarmsList.getChildCount() > 0){
            for (int i = 0; i < mAlarmsList.getChildCount(); i++) {
                if (mAlarmsList.getChildAt(i).findViewById(ViewIds.alarmButton).getVisibility() == View.VISIBLE)
                    views.add(mAlarmsList.getChildAt(i).findViewById(ViewIds.alarmButton));

                if (mAlarmsList.getChildAt(i).getVisibility() == View.VISIBLE)
                    views.add(mAlarmsList.getChildAt(i));
            }
        }
        if (findViewById(ViewIds.add_new_alarm).getVisibility() == View.VISIBLE)
            views.add(findViewById(ViewIds.add_new_alarm));
        return views;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Fast-forward, up and right move the highlight to the previous entry, rewind, down and
        // left move it to the next, and play/pause and centre click the highlighted one; each of
        // these reports the key as handled.
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            fireNext();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            firePrev();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            fireClick();
            return true;
        } else {
            // Any other key goes to the base class; if that throws, the exception is swallowed and
            // the key is reported as unhandled.
            try {
                res = super.onKeyUp(keyCode, event);
            } catch (Exception e) {
            }
        }
        return res;
    }

    private void fireClick() {
        List<View> views = getViews();
        // mCurState can exceed the list after a rebuild or when rows leave the screen, so an
        // out-of-range index does nothing instead of clicking.
        if (mCurState >= views.size())
            return;
        views.get(mCurState).performClick();
    }

    private void firePrev() {
        List<View> views = getViews();
        // Steps forward and wraps: with five entries, index 4 becomes 5 and then 0.
        mCurState = mCurState+1;
        if (mCurState >= views.size())
            mCurState = 0;
        // Every entry's background is cleared first so that only the entry at the new index keeps
        // the highlight colour.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
        views.get(mCurState).setSelected(true);
        views.get(mCurState).setBackgroundColor(0xff33b5e5);
    }

    private void fireNext() {
        List<View> views = getViews();
        // Steps backward and wraps: index 0 becomes -1 and then size minus one, which is 4 for
        // five entries.
        mCurState = mCurState-1;
        if (mCurState < 0)
            mCurState = views.size()-1;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
        views.get(mCurState).setSelected(true);
        views.get(mCurState).setBackgroundColor(0xff33b5e5);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
         boolean result = true;
         // The menu info carries the adapter position of the long-pressed row, which maps back to
         // its Alarm.
         AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
         Alarm alarm = (Alarm) mAlarmsList.getAdapter().getItem(mi.position);

         if (item.getItemId() == ViewIds.delete_alarm) {
             // Confirm that the alarm will be deleted.
             DialogUtils.showConfirmDialog(this,
                     new DeleteAlarmListener(this, alarm));
         } else if (item.getItemId() == ViewIds.enable_alarm) {
             // Flips the enabled state, then rebuilds the screen so the row shows it; the menu
             // title chosen in onCreateContextMenu follows the same state.
             AlarmHelper.enableAlarm(this, alarm, !alarm.enabled);
             updateLayout();
         } else {
             result = super.onContextItemSelected(item);
         }
         return result;
     }
    
    @Override
    protected void onCreate(Bundle icicle) {  
    	super.onCreate(icicle);
        // The AM and PM labels come from the English locale whatever the device language is;
        // Calendar.AM and Calendar.PM are the indexes into that array.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String amPmStrings[] = dfs.getAmPmStrings();
        mAm = amPmStrings[Calendar.AM];
        mPm = amPmStrings[Calendar.PM];
        mLayoutInflater = LayoutInflater.from(this);
        updateLayout();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding picks the layout or banner for the new orientation, because the activity is
        // not recreated when this callback runs.
        updateLayout();
    }

    private void onHorizontalDragGesture(float deltaX) {
        // deltaX is the reference X minus the current X, so a positive value means the finger
        // moved left. Only such a drag finishes the activity, and only once until onResume clears
        // the flag.
        if (!mTransitToNextActivity && !(deltaX < 0)) {
            mTransitToNextActivity = true;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)  {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                mLastGestureX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = mLastGestureX - event.getX();
                if (Math.abs(deltaX) > 150.0F) {
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tracks a horizontal drag and reports it in 150-pixel steps, moving the reference point to
     * the current X after each step. For example, a down at 400 and a move to 240 give a delta of
     * 160, which finishes the activity; a move from 400 to 560 gives -160 and is ignored. Always
     * returns true.
     */
    public boolean onTouchEventC(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                mLastGestureX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = mLastGestureX - event.getX();
                if (Math.abs(deltaX) > 150.0F) {
                    mLastGestureX = event.getX();
                    onHorizontalDragGesture(deltaX);
                }
                break;
        }
        return true;
    }

    /**
     * Static, so it can be called with any Context; the positive button gets an UpgradeListener
     * for that context and the negative one a CancelListener.
     */
    public static void showUpgradeDialog(final Context context, final int titleResId, final int messageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId)
        .setMessage(messageResId)
        .setPositiveButton(StringIds.upgrade, new UpgradeListener(context))
        .setNegativeButton(StringIds.cancel, new CancelListener());
        AlertDialog dialog = builder.create();
        dialog.show();
        mIsClicked = false;
    }
    
    /**
     * Replaces the whole content view, so each call sets up every view reference and listener
     * again and reloads the alarm list from AlarmHelper into a new adapter. Free builds use one
     * layout and choose the banner image by display mode (S1 or other) and by orientation. Other
     * builds choose a portrait or landscape layout with no banner.
     */
    final void updateLayout() {
        if (AppConfig.isFree) {
            setContentView(LayoutIds.alarms_list);
            mBannerView = (ImageView) findViewById(ViewIds.banner_view);
            mScreenResolution = SettingsManager.getInstance(this).getDisplayMode();
            if (mScreenResolution == DisplayMode.S1) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBannerView.setImageResource(TimeUtils.getScaledResId(this, DrawableIds.banner_alarms_port_s1));
                } else {
                    mBannerView.setImageResource(TimeUtils.getScaledResId(this, DrawableIds.banner_alarms_land_s1));
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBannerView.setImageResource(TimeUtils.getScaledResId(this, DrawableIds.banner_alarms_port));
                } else {
                    mBannerView.setImageResource(TimeUtils.getScaledResId(this, DrawableIds.banner_alarms_land));
                }
            }
            mBannerView.setOnClickListener(new BannerClickListener(this));
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(LayoutIds.alarms_list_port_full);
            } else{
                setContentView(LayoutIds.alarms_list_land_full);
            }
        }

        // The touch listener goes on the list found by ID before mAlarmsList is assigned below;
        // both refer to the same view.
        findViewById(ViewIds.alarms_list).setOnTouchListener(new AlarmListTouchListener(this));

        findViewById(ViewIds.add_new_alarm).setOnClickListener(new AddAlarmClickListener(this));

        final AlarmListAdapter adapter = new AlarmListAdapter(this, this, AlarmHelper.getAlarmList(this));

        mAlarmsList = (ListView) findViewById(ViewIds.alarms_list);

        mAlarmsList.setAdapter(adapter);
		// The layout's empty view is shown in place of the list when the adapter has no alarms.
		View emptyView = findViewById(android.R.id.empty);
        mAlarmsList.setEmptyView(emptyView);        mAlarmsList.setVerticalScrollBarEnabled(true);
        mAlarmsList.setOnItemClickListener(this);
        // Registers this activity as the long-press menu source, which leads to
        // onCreateContextMenu and onContextItemSelected in this class.
        mAlarmsList.setOnCreateContextMenuListener(this);
        // Lets focusable children inside a row take focus before the list itself does.
        mAlarmsList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTransitToNextActivity = false;
        mIsClicked = false;

        ContentResolver resolver = getContentResolver();

        // Reads the current system brightness and hands it to a BrightnessController set up for
        // small screens when the display mode is S0. If the setting is missing, the stack trace is
        // printed and brightness is left as it is.
        try {
            boolean isSmallScreen = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0;
            BrightnessController brightnessController = new BrightnessController(this, isSmallScreen);
            int brightModeProgress = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessController.setBrightness(brightModeProgress);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        
        // Rebuilding on every resume reloads the alarms, so changes made in SetAlarmActivity show
        // on return.
        updateLayout();
        TimeUtils.updateTimeFormat(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counts enabled and disabled alarms on a copy of the adapter's list; any exception is
        // logged rather than thrown out of onDestroy.
        try {
        	int enabledAlarms = 0;
        	int disabledAlarms = 0;
        	final List<Alarm> alarms = new ArrayList<Alarm>(((AlarmListAdapter) mAlarmsList.getAdapter()).alarms);
        	for (Alarm alarm : alarms) {
        		if (alarm.enabled)
        			enabledAlarms++;
        		else
        			disabledAlarms++;
        	}
        } catch (Exception e) {
        	LogUtils.error(TAG, e.toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(MenuIds.context_menu, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Alarm alarm = (Alarm) mAlarmsList.getAdapter().getItem(info.position);
        // The header shows the alarm's time, formatted from its hour and minutes set on the
        // calendar from TimeUtils (for example hour 7, minutes 30), above its label.
        Calendar calendar = TimeUtils.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minutes);
        final String time = AlarmCalendars.formatTime(this, calendar);
        
        View v = mLayoutInflater.inflate(LayoutIds.context_menu_header, null);
        ((TextView) v.findViewById(ViewIds.header_time)).setText(time);
        ((TextView) v.findViewById(ViewIds.header_label)).setText(alarm.getLabel());
        menu.setHeaderView(v);
        
        // Change the menu text when it is showing.
        if (alarm.enabled) {
            menu.findItem(ViewIds.enable_alarm)
                    .setTitle(StringIds.disable_alarm);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
         // Opens the editor for the tapped alarm by passing its id as extra_alarm_id.
         Alarm alarm = (Alarm) parent.getAdapter().getItem(pos);
         
         Intent intent = new Intent(this, SetAlarmActivity.class);
         intent.putExtra("extra_alarm_id", alarm.id);
         LogUtils.debug(TAG, "onAlarmClicked.id = " + alarm.id);
         startActivity(intent);
    }

    /**
     * Counts the rows in the current adapter, that is, the alarms loaded by the last updateLayout.
     */
    private int getAlarmCount() {
        ListAdapter adapter = mAlarmsList.getAdapter();
        return adapter.getCount();
    }

    final void addAlarm() {
        // Free builds stop at three: with 3 or more alarms listed, the upgrade dialog shows and
        // nothing is created.
        if (AppConfig.isFree  && getAlarmCount() >= 3) {
            showUpgradeDialog(this, StringIds.upgrade_alarm, StringIds.upgrade_msg_alarm);
        } else {
            // The default alarm is stored before the editor opens, and the editor gets
            // EXTRA_DELETE_ON_CANCEL set to true for this new alarm.
            int alarmId = AlarmHelper.creatDefaultAlarm(this);
            LogUtils.info(TAG, "In AlarmsListView, new alarm id = " + alarmId);
            Intent intent = new Intent(this, SetAlarmActivity.class);
            intent.putExtra("extra_alarm_id", alarmId);
            intent.putExtra(SetAlarmActivity.EXTRA_DELETE_ON_CANCEL, true);
            startActivity(intent);
        }
    }
}
