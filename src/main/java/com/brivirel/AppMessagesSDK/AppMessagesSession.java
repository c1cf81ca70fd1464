package com.brivirel.AppMessagesSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central static class with assistant functions
 * 
 */
public class AppMessagesSession {
	/**
	 * SDK version
	 */
	private final static String SDK_VERSION = "2.0";
	
	/**
	 * Singleton instance of AppMessagesSession
	 */
	protected static AppMessagesSession instance;
	
	/**
	 * TAG constant in logs
	 */
	private static final String TAG = "AppMessagesSDK";

	/**
	 * Flag for debugging
	 */
	protected static boolean DEBUG_MODE = false;
	
	/**
	 * Time needed to restore previous message session in ms (5 min)
	 */
	private static final long RESTORE_SESSION_TIME = 300000L; 

	/**
	 * Application's context
	 */
	protected static Context mAppContext;

	/**
	 * Whether the library is enabled. By default library is enabled.  
	 */
	private static boolean SDK_ENABLED = true;

	/**
	 * Flag identified that library is in lazy initiation state
	 */
	private static volatile boolean mLazyInitiateInProgress = false;
	
	/**
	 * Flag identified that library is in lazy initiated state
	 */
	private static final AtomicBoolean mLazyInitiated = new AtomicBoolean(false);
	
	/**
	 * Reference to the currently resumed activity
	 */
	private WeakReference<Activity> mResumedActivity = new WeakReference<Activity>(null);
	
	
	/**
	 * Key for current application
	 */
	protected static String APP_SDK_KEY;
	
	/**
	 * Special key for encrypt messages from server 
	 */
	protected static String SECRET_KEY;
	
	/**
	 * Supported application orientations as a bit mask:
	 * 1 - portrait, 2 - landscape  
	 */
	protected static int mOrientation;
	
	/**
	 * Sync object for applications context
	 */
	private final Object syncContext = new Object(); 
	
	/**
	 * Last context resumed
	 */
	private int mResumedContext;

	/**
	 * Last context paused
	 */
	private int mPausedContext;
	
	/**
	 * Last task id 
	 */
	private int mLastTaskId;
	
	/**
	 * Paused time
	 */
	private long pauseTime = 0L;
	
	/**
	 * Sync object for SDCard operations.
	 */
	protected final Object SDCardSync = new Object();
	
	/**
	 * Whether showing messages is allowed, 
	 * set by allowShowMessage and cleared by denyShowMessage.  
	 */
	private final AtomicBoolean mShowMessageAccepted = new AtomicBoolean(false);
	
	/**
	 * Prevent next application showing window
	 */
	private final AtomicBoolean mPreventNextOpenApp = new AtomicBoolean(false);
	
	/**
	 * Set while the message activity is shown
	 */
	private final AtomicBoolean mMessageActive = new AtomicBoolean(false);

	/**
	 * Pending tasks for showing message 
	 * (if message will gets received from server from another thread)
	 */
	private final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
	
	/**
	 * This is local array list instance for last Apps loaded from server side for persistence cache  
	 */
	protected ArrayList<String> mRemoteInstalledList = new ArrayList<String>();
	
	/**
	 * This is local array list instance for last Apps loaded from server-side for persistence cache
	 */
	protected JSONArray mRemotePromoList = new JSONArray();
	
	/**
	 * This is local array list instance for last Apps loaded from server-side for persistence cache
	 */
	protected JSONArray mRemoteCompains= new JSONArray();
	
	/**
	 * Sync object for the last loaded Apps lists data 
	 */
	protected final Object sync = new Object();
	
	/**
	 * Handler thread
	 */
	protected HandlerThread mHandlerThread = new HandlerThread("AppMessagesHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
	
	/**
	 * Application's handler
	 */
	protected AppMessagesHandler mHandler;

	/**
	 * Protected constructor
	 */
	protected AppMessagesSession() {
		this.mHandlerThread.start();
		this.mHandler = new AppMessagesHandler(this.mHandlerThread.getLooper(), this);
		this.mResumedContext = -1;
		this.mPausedContext = -1;
		this.mLastTaskId = -1;
		this.pauseTime = -RESTORE_SESSION_TIME;
	}

	/**
	 * Initialize AppMessagesSession class
	 * 
	 * @param context - Application that extends android.app.Application
	 * @param APP_SDK_KEY
	 * @param SECRET_KEY
	 * @param orientation
	 * @param debugMode
	 */
	public static void init(Application context, String APP_SDK_KEY, String SECRET_KEY, int orientation, boolean debugMode) {
		AppMessagesSession.mAppContext = (Context)context;
		AppMessagesSession.APP_SDK_KEY = APP_SDK_KEY;
		AppMessagesSession.SECRET_KEY = SECRET_KEY;
		AppMessagesSession.mOrientation = orientation;
		AppMessagesSession.DEBUG_MODE = debugMode;
		
		instance = new AppMessagesSession();
		instance.laizyInitiate();
	}
	/**
	 * Lazy initiate core part of library which maybe initiated asynchronous
	 */
	private void laizyInitiate() {
		if (SDK_ENABLED) {
			if(!mLazyInitiated.get()) {
				Thread initThread = new Thread(new Runnable() {
					public void run() {
						synchronized (mLazyInitiated) {
							mLazyInitiateInProgress = true; 
							AppMessagesImageCache.init(mAppContext);
							if (SDCardVault.init(mAppContext, instance.mHandler)) {
								mLazyInitiated.set(true);
							}
							mLazyInitiateInProgress = false; 
							mLazyInitiated.notifyAll();
						}
					}
				});
				mLazyInitiateInProgress = true;
				initThread.start();
			}
		}
	}

	/**
	 * Check for initialization state
	 * 
	 * @return true if library initialized, true if lazy initiation wasn't failed
	 */
	protected boolean initiated() {
		while (true) {
			synchronized (mLazyInitiated) {
				if (!mLazyInitiated.get()) {
					if (!mLazyInitiateInProgress) {
						return false;
					}
					try {
						mLazyInitiated.wait();
					} catch (InterruptedException e) {
						return false;
					}
				}
				else {
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Check for supporting current application of portrait orientation mode
	 * 
	 * @return supporting or not
	 */
	public boolean supportPortrait() {
		return (AppMessagesSession.mOrientation & 0x01) == 0x01;
	}
	
	/**
	 * Check for supporting current application of landscape orientation mode
	 * 
	 * @return supporting or not
	 */
	public boolean supportLandscape() {
		return (AppMessagesSession.mOrientation & 0x02) == 0x02;
	}
	/**
	 * Get Application orientation
	 * 
	 * @return
	 */
	public int getOrientation() {
		return AppMessagesSession.mAppContext.getResources().getConfiguration().orientation;
	}

	/**
	 * Get current position of user
	 * 
	 * @return Location
	 */
	protected Location getLocation() {
		LocationManager lm = (LocationManager) AppMessagesSession.mAppContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		String provider = lm.getBestProvider(crit, true);
		if (provider == null) return null;
		return lm.getLastKnownLocation(provider);
	}
	
	/**
	 * Get application version name
	 * 
	 * @return
	 */
	protected String getAppVersion() {
		String version = "0";
		try {
			version = AppMessagesSession.mAppContext.getPackageManager().getPackageInfo(AppMessagesSession.mAppContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {	}
		return version;
	}
	
	/**
	 * Get application version code
	 * 
	 * @return
	 */
	protected int getAppCode() {
		int code = 0;
		try {
			code = AppMessagesSession.mAppContext.getPackageManager().getPackageInfo(AppMessagesSession.mAppContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {	}
		return code;
	}
	
	/**
	 * Get device ID
	 * 
	 * @return
	 */
	protected static String getDeviceID()  {
		WifiManager wifiMan = (WifiManager) AppMessagesSession.mAppContext.getSystemService(Context.WIFI_SERVICE);
		String MAC = wifiMan.getConnectionInfo().getMacAddress();

		if (MAC == null || MAC.length() == 0) {
			//try to use IMEI as device id.
			if (AppMessagesSession.DEBUG_MODE) Log.d(TAG,"MAC is null?" );
			TelephonyManager tm = (TelephonyManager) AppMessagesSession.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = tm.getDeviceId();
			if (IMEI != null && IMEI.length() != 0) {
				MAC = IMEI;
			} else {
				//Sadly, :( if there is no MAC, no IMEI for device, try Android ID
				MAC = Settings.Secure.getString(AppMessagesSession.mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (MAC == null) MAC = Settings.Secure.ANDROID_ID;
			}
		}
		return MAC;
	}

	/**
	 * Get application locale (user's language)
	 * 
	 * @return
	 */
	protected String getLanguage() {
		return AppMessagesSession.mAppContext.getResources().getConfiguration().locale.getLanguage();
	}
	
	/**
	 * Get application locale (user's country + language)
	 * 
	 * @return
	 */
	protected String getLanguageWithCountry() {
		return Locale.getDefault().toString();
	}
	
	/**
	 * Get android version
	 * 
	 * @return
	 */
	protected String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Check for internet connection state
	 * 
	 * @return true if internet connection exist, false - otherwise
	 */
	protected static boolean isOnline() {
		boolean is_online=true;
		ConnectivityManager cm = (ConnectivityManager)AppMessagesSession.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			if (AppMessagesSession.DEBUG_MODE) Log.d(TAG, "Internet connection exist");
		} else {
			if (AppMessagesSession.DEBUG_MODE) Log.d(TAG, "No internet connection exist");
			is_online = false;
			if(mAppContext==null) Log.d(TAG, "mAppContext == null");
		}
		return is_online;
	}
	
	/**
	 * Get device resolution
	 * 
	 * @return String in format ('width'x'height')
	 */
	protected String getResolution() {
		WindowManager wm = (WindowManager) AppMessagesSession.mAppContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		String resolution = "";
		if(android.os.Build.VERSION.SDK_INT>=13) {
			Point size = new Point();
			display.getSize(size);
			resolution = size.x + "x" + size.y;
		}
		else {
			resolution = display.getWidth() + "x" + display.getHeight();
		}
		return resolution;
	}

	/**
	 * Encrypt value of String with special key 
	 * 
	 * @param plaintext value
	 * @param password key, must be 16 bytes long
	 * @return encrypted byte array
	 */
	protected byte[] AES128Encrypt(String plaintext, String password) {
        byte[] encrypted = new byte[0];
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            encrypted = cipher.doFinal(plaintext.getBytes());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
        return encrypted;
	}
	
	/**
	 * Decrypt value of byte array with special key
	 * 
	 * @param encrypted byte array
	 * @param password key, must be 16 bytes long
	 * @return decrypted String
	 */
	protected String AES128Decrypt(byte[] encrypted, String password) {
		try {
	        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
	        Cipher cipher;

	        cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

	        byte[] original = cipher.doFinal(encrypted);
	        String originalString = new String(original, "utf8");

	        return originalString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
        return "";
	}

	/**
	 * Set compain as showed. The compain's id and current application version
	 * are saved to the local cache. 
	 * 
	 * @param compainId
	 */
	protected void setShowedCompain(int compainId) {
		if (AppMessagesSession.isOnline())  {
			JSONArray compains = this.getShowedCompains();
			boolean found = false;
			for (int i = 0; i < compains.length(); i++) {
				try {
					JSONObject compain = compains.getJSONObject(i);
					if (Integer.parseInt(compain.getString("id")) == compainId) {
						found = true;
						compain.put("AppVer", this.getAppVersion());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(!found) {
				JSONObject compain = new JSONObject();
				try {
					compain.put("id", compainId);
					compain.put("AppVer", this.getAppVersion());
					compains.put(compain);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			SDCardVault.getInstance().put("showedCompains", compains.toString());
			SDCardVault.getInstance().save();
		}
	}
		
	/**
	 * Set compain as not showed, it clears information about it in local cache 
	 * 
	 * @param compainId
	 */
	protected void deleteCompain(int compainId) {
		JSONArray compains = this.getShowedCompains();
		JSONArray result = new JSONArray();
			for (int i = 0; i < compains.length(); i++) {
			try {
				JSONObject compain = compains.getJSONObject(i);
				if (Integer.parseInt(compain.getString("id")) != compainId) {
					result.put(compain);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SDCardVault.getInstance().put("showedCompains", result.toString());
		SDCardVault.getInstance().save();
	}

	/**
	 * Get list of showed compains 
	 * 
	 * @return Json array of compains id's 
	 */
	protected JSONArray getShowedCompains() {
		String json_str = SDCardVault.getInstance().get("showedCompains", null);
		JSONArray json = new JSONArray();
		if (json_str != null)
			try {
				json = new JSONArray(json_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return json;
	}
	
	/**
	 * Get application version for compain
	 * 
	 * @param compainId
	 * @return
	 */
	protected String getShowedAppVerForCompain(int compainId) {
		JSONArray compains = this.getShowedCompains();
		for (int i = 0; i < compains.length(); i++) {
			try {
				JSONObject compain = compains.getJSONObject(i);
				if (Integer.parseInt(compain.getString("id")) == compainId) {
					return compain.getString("AppVer");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

	/**
	 * Set compain for future show
	 * 
	 * @param compainId
	 */
	protected void setCompainForFuture(int compainId) {
		JSONArray compains = this.getCompainsForFuture();
		for (int i = 0; i < compains.length(); i++) {
			try {
				JSONObject compain = compains.getJSONObject(i);
				if (Integer.parseInt(compain.getString("id")) == compainId) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject compain = new JSONObject();
		try {
			compain.put("id", compainId);
			compains.put(compain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDCardVault.getInstance().put("futureCompains", compains.toString());
		SDCardVault.getInstance().save();
	}
	
	/**
	 * Get compains list for future show
	 * 
	 * @return compains list
	 */
	protected JSONArray getCompainsForFuture() {
		String json_str = SDCardVault.getInstance().get("futureCompains", null);
		JSONArray json = new JSONArray();
		if (json_str != null)
			try {
				json = new JSONArray(json_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return json;
	}
	
	/**
	 * Check if compain already saved for future show
	 * 
	 * @param compainId
	 * @return
	 */
	protected boolean isCompainRecordedForFuture(int compainId) {
		JSONArray compains = this.getCompainsForFuture();
		boolean found = false;
		for (int i = 0; i < compains.length(); i++) {
			try {
				JSONObject compain = compains.getJSONObject(i);
				if (Integer.parseInt(compain.getString("id")) == compainId) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return found;
	}
	
	/**
	 * Get application's first run time
	 * 
	 * @return 
	 */
	protected Long getFirstRunTime() {
		return Long.valueOf(SDCardVault.getInstance().get("firstTime", ""+System.currentTimeMillis()));
	}
	
	/**
	 * Get count of days 
	 * 
	 * @return count of days
	 */
	Integer getDays() {
		synchronized (this.SDCardSync) {
			return (int) ((System.currentTimeMillis() - getFirstRunTime()) / 1000 / 3600 / 24); 
		}
	}
	
	/**
	 * Set application's runs count
	 * 
	 * @param runs
	 */
	protected void setAppRuns(int runs) {
		synchronized (this.SDCardSync) {
			SDCardVault.getInstance().put("appRuns", ""+runs);
			SDCardVault.getInstance().save();
		}
	}

	/**
	 * Get application's runs count
	 * 
	 * @return runs count
	 */
	Integer getAppRuns() {
		synchronized (this.SDCardSync) {
			return Integer.valueOf(SDCardVault.getInstance().get("appRuns", "0"));
		}
	}

	/**
	 * Increase application's runs count
	 */
	protected void increaseAppRuns() {
		synchronized (this.SDCardSync) {
			if (isOnline()) {
				Integer appRuns = Integer.valueOf(SDCardVault.getInstance().get("appRuns", "0"));
				appRuns++;
				SDCardVault.getInstance().put("appRuns", ""+appRuns);
				SDCardVault.getInstance().save();
			}
		}
	}

	/**
	 * Compare two version strings
	 * 
	 * @param ver1
	 * @param ver2
	 * @return 
	 * <p>
	 * 		0 if equal
	 * </p>
	 * <p>
	 * 		-1 if ver1 < ver2 
	 * </p>
	 * <p>
	 * 		+1 if ver1 > ver2 
	 * </p>
	 * <p>
	 * 		-2 if error
	 * </p> 
	 */
	private int compareVersions(String ver1, String ver2) {
		long _ver1 = convertStringVerToLong(ver1);
		long _ver2 = convertStringVerToLong(ver2);
		
		return _ver1 == _ver2 ?  0 : _ver1 < _ver2 ? -1 : _ver1 > _ver2 ? 1 : -2;  
	}

	/**
	 * Convert version string to long value for compare
	 * @param ver
	 * @return
	 */
	private long convertStringVerToLong(String ver) {
		long _ver = 0; 
		String[] version_parts = ver.split("\\.");
		for (int i = 0; i<version_parts.length; i++) {
			version_parts[i] = version_parts[i].replaceAll("[^0-9]","");
			if (version_parts[i].length() == 0) continue;
			_ver+=(long) Float.parseFloat(version_parts[i])<<(((version_parts.length - 1 - i)*16));  
		}
		return _ver;
	}
	
	/**
	 * Check if application's version was updated from previous compain version  
	 * 
	 * @param compainId
	 * @return
	 */
	protected boolean appUpdatedForCompain(int compainId) {
		String oldAppVersion = this.getShowedAppVerForCompain(compainId);
		if(!oldAppVersion.equals("0")) {
			String newAppVersion = this.getAppVersion();
			if(this.compareVersions(oldAppVersion, newAppVersion) == -1)
				return true;
		}
		return false;
	}

	/**
	 * Sets remote list of installed apps
	 * 
	 * @param list set by the JSON conversion from server-side
	 */
	protected void setRemoteInstalledApps(JSONArray list) {
		synchronized (sync) {
			this.mRemoteInstalledList.clear();
			if(list.length() > 0)
				for (int i = 0; i < list.length(); i++) {
					try {
						this.mRemoteInstalledList.add(list.get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	}
	
	/**
	 * Gets remote list of installed apps
	 * 
	 * @return
	 */
	protected ArrayList<String> getRemoteInstalledApps() {
		synchronized (sync) {
			return this.mRemoteInstalledList;
		}
	}
	
	/**
	 * Sets remote promo apps
	 * 
	 * @param list set by the JSON conversion from server-side
	 */
	protected void setRemotePromoApps(JSONArray list) {
		synchronized (sync) {
			this.mRemotePromoList = list;
		}
	}
	
	/**
	 * Gets remote promo apps
	 * 
	 * @return
	 */
	protected JSONArray getRemotePromoApps() {
		synchronized (sync) {
			return this.mRemotePromoList;
		}
	}
	
	/**
	 * Sets remote compains list
	 * 
	 * @param compains set by the JSON conversion from server-side
	 */
	protected void setRemoteCompains(JSONArray compains) {
		synchronized (sync) {
			this.mRemoteCompains = compains;
		}
	}

	/**
	 * Gets remote compains list
	 * 
	 * @return list set by the JSON conversion from server-side
	 */
	protected JSONArray getRemoteCompains() {
		synchronized (sync) {
			return this.mRemoteCompains;
		}
	}
	
	/**
	 * Gets current activity
	 * 
	 * @return
	 */
	protected Activity getCurrentContext() {
		return this.mResumedActivity.get();
	}
	
	/**
	 * Application on resume
	 * 
	 * @param activity
	 */
	public static void onResume(final Activity activity) {
		if (DEBUG_MODE) Log.d(TAG, activity.getClass().getSimpleName() + ": onResume");
		if (!SDK_ENABLED) {
			if (DEBUG_MODE) Log.d(TAG, "onResume: " + "SDK_ENABLED == false");
		}
		else {
			if(!mLazyInitiated.get() && !mLazyInitiateInProgress) {
				if (DEBUG_MODE) Log.d(TAG, "onResume: start Lazy Initiate ...");
				instance.laizyInitiate();
			}
			
			if (instance.mMessageActive.get()) {	 // ignore event while messages
				instance.mMessageActive.set(false);
				if (DEBUG_MODE) Log.d(TAG, "top activity AppMessagesActivity, ignore event");
			}
			else {
				boolean passed = false;
				if (DEBUG_MODE) { 
					Log.d(TAG, "onResume: last_task_id=" + instance.mLastTaskId);
					Log.d(TAG, "onResume: activity_task_id=" + activity.getTaskId());
					Log.d(TAG, "onResume: mPreventNextOpenApp=" + instance.mPreventNextOpenApp.get());
				}
				synchronized (instance.syncContext) {
					instance.mResumedActivity = new WeakReference<Activity>(activity);
					instance.mResumedContext = activity.hashCode();
					if (DEBUG_MODE && instance.mPausedContext == instance.mResumedContext) {
						Log.d(TAG, "Activity resumed from background");
					}
					// check if it is the different Application's window opened
					if (instance.mLastTaskId != activity.getTaskId()) {
						passed = true;	// maybe need to show notification, also we reset state to NORMAL
						instance.mPreventNextOpenApp.set(false);
						instance.mLastTaskId = activity.getTaskId();
					}
					else {
						//same Application's window
						if (SystemClock.elapsedRealtime() - instance.pauseTime <= RESTORE_SESSION_TIME)	{
							// resumed within RESTORE_SESSION_TIME (5 minutes): keep the current session
							
							if (DEBUG_MODE) Log.d(TAG, "onResume: resume last session");
							
							// do nothing
							return;
						}
						else {
							// session expired: reset state, pass the start event if nothing is pending
							if (DEBUG_MODE) Log.d(TAG, "onResume: reset session state");

							int size = 0;
							instance.mPreventNextOpenApp.set(false);
							synchronized (instance.pendingTasks) {
								size = instance.pendingTasks.size();
								if(size == 0) passed = true;
							}
						}
					}
					if (passed) {
						if (!instance.mPreventNextOpenApp.get()) {
							if (DEBUG_MODE) Log.d(TAG, "onResume: MSG_APP_START passed");
							instance.mHandler.sendEmptyMessage(AppMessagesHandler.MSG_APP_START);
						}
						else {							
							if (DEBUG_MODE) Log.d(TAG, "onResume: MSG_APP_START denied");
						}
						
					}
					else {
						//pendingTasks is not empty, show them
						if (DEBUG_MODE) Log.d(TAG, "onResume: have pendingTasks, show it");
						
						instance.showActivity();	
					}
				}
			}
		}
	}

	/**
	 * Application on pause
	 * 
	 * @param activity
	 */
	public static void onPause(final Activity activity) {
		if (SDK_ENABLED) {
			if (instance.mMessageActive.get()) {	// ignore event while messages
				if (DEBUG_MODE) Log.d(TAG, "top activity AppMessagesActivity, ignore event");
			}
			else {
				synchronized (instance.syncContext) {
					if (DEBUG_MODE) {
						Log.d(TAG, activity.getClass().getSimpleName() + ": onPause");
						Log.d(TAG, "isFinishing=" + activity.isFinishing());
						Log.d(TAG, "mPausedContext=" + instance.mPausedContext);
						Log.d(TAG, "mResumedContext=" + instance.mResumedContext);
						Log.d(TAG, "mActivityContext=" + activity.hashCode());
						if (instance.mResumedContext != activity.hashCode()) {
							Log.e(TAG, "!!!! BAD SDK INTEGRATION !!!!");
						}
					}

					instance.mResumedContext = -1;
					instance.mResumedActivity.clear();

					instance.mPausedContext = activity.hashCode();
					instance.pauseTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}	
	
	/**
	 * Deny showing activity (uses in special cases)
	 */
	public static void denyShowMessage() {
		if (SDK_ENABLED) {
			instance.mShowMessageAccepted.set(false);
		}
	}

	/**
	 * Allow showing activity
	 */
	public static void allowShowMessage() {
		if (SDK_ENABLED) {
			instance.mShowMessageAccepted.set(true);
			instance.showActivity();
		}
	}
	
	/**
	 * Runs the pending message tasks, if there are any
	 */
	protected void showActivity() {
		synchronized (instance.pendingTasks) {
			if(instance.pendingTasks.size() > 0) {
				if (DEBUG_MODE) Log.d(TAG,"showMessage: pendingTasks: "+instance.pendingTasks.size());
				ExecutorService threadsExecutor = Executors.newFixedThreadPool(2);
				for (Runnable task : instance.pendingTasks) {
					threadsExecutor.submit(task);
				}
				threadsExecutor.shutdown();
				instance.pendingTasks.clear();
			}
		}
	}

	/**
	 * Shows message activity if showing is allowed,
	 * otherwise keeps the message and the notifications as pending tasks
	 * 
	 * @param intent 
	 * @param notifications in background actions that will be proceed
	 * 						if they was not proceed already
	 */
	protected void showActivity(final Intent intent, final Runnable notifications) {

		if (DEBUG_MODE) Log.d(TAG,"showActivity called ..." );
		synchronized (syncContext) {
			if (this.mResumedContext != -1 ) {
				Activity activity = getCurrentContext();
				if(activity != null) {
					if (AppMessagesSession.instance.mShowMessageAccepted.get()) {
						if (DEBUG_MODE) Log.d(TAG, "showActivity: show message");
						
						ExecutorService threadsExecutor = Executors.newFixedThreadPool(1);
						threadsExecutor.submit(notifications);
						threadsExecutor.shutdown();
						this.cheakActivityThemeAndShowMessage(activity, intent);
					}
					else {
						synchronized (this.pendingTasks) {
							if (DEBUG_MODE) Log.d(TAG,"showActivity:  pendingTasks ADD");
							this.pendingTasks.add(new Runnable() {
								public void run() {
									notifications.run();
								}
							});
							this.pendingTasks.add(new Runnable() {
								public void run() {
									Activity activity = AppMessagesSession.this.getCurrentContext();
									if(activity != null)
										AppMessagesSession.this.cheakActivityThemeAndShowMessage(activity, intent);
								}
							});
						}
					}
				}
			}
		}
	}
	
	 /**
	 * Starts the message activity, passing whether the given activity's theme is fullscreen.
	 * 
	 * @param activity 	We try to start AppMessages with his theme flags
	 * @param intent 	Message AppMessages intent
	 */
	private void cheakActivityThemeAndShowMessage(Activity activity, Intent intent) {
		this.mMessageActive.set(true);
		TypedArray ar = activity.getTheme().obtainStyledAttributes(new int[] {
				android.R.attr.windowFullscreen } );
		boolean isFullScreen = ar.getBoolean(0, false);
		ar.recycle();
		intent.putExtra("is_full_screen", isFullScreen );
		
		activity.startActivity(intent);
	}

	static void onActivityResult(int messageId, ActivityResult result, Message msg) {
		if (SDK_ENABLED) {
			if (result == ActivityResult.AR_OK) {
				instance.mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Prevents showing next activity 
	 */
	static void preventNextWindowOpen() {
		if (SDK_ENABLED) {
			instance.mPreventNextOpenApp.set(true);
		}
	}
	
	/**
	 * Application accepts showed message
	 */
	static void messageAccepted() {
		if (SDK_ENABLED) {
			instance.mMessageActive.set(false);
		}
	}
	
	/**
	 * Get json with common params
	 * 
	 * @param method
	 * @return
	 */
	protected JSONObject getCommonParams(String method) {
		JSONObject data = new JSONObject();
		try {
			String odin1 = ODIN.getODIN1(getDeviceID());
			data.put("method", method);
			data.put("sdkVersion",SDK_VERSION);
			data.put("applicationCode", APP_SDK_KEY);
			data.put("applicationVersion", getAppVersion());
			data.put("osVersion", getAndroidVersion());
			data.put("applicationLocale",getLanguageWithCountry());
			data.put("applicationOpenUDID",odin1);
			data.put("applicationODIN",odin1);
			data.put("resolution",getResolution());
			data.put("adsIdentifier",0);
		} catch (JSONException e) {
			e.printStackTrace();
			data = new JSONObject();
		}
		return data;	
	}

}
