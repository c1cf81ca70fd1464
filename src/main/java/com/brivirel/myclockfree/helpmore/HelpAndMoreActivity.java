/*
 * The help-and-more screen built on CommonBaseActivityHelp. It chooses which HTML page loads into
 * the inherited web view, falling back from downloaded files to bundled assets, and supplies
 * manufacturer and device-info text to the base class. On each resume it reapplies the system
 * screen brightness, ensures night-stand mode and simulates a click on the Help or More button
 * depending on market. A static helper maps the build's market and free/full flag to a server URL
 * and a local help directory for AppHelpNameGenerator.
 */
package com.brivirel.myclockfree.helpmore;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebViewClient;

import com.brivirel.help.HelpManager;
import com.brivirel.help.HelpNameGenerator;
import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.base.CommonBaseActivityHelp;
import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.utils.config.DeviceConfig;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.config.DeviceConfig.Market;

import java.io.File;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class HelpAndMoreActivity extends CommonBaseActivityHelp {

	static final String TAG = HelpAndMoreActivity.class.getSimpleName();	

	WebViewClient webViewClient = new HelpWebViewClient(this);
	
	@Override
	@TargetApi(9)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	/**
	 * Every branch sets both values. For example, AMAZON with IS_FREE yields directory
	 * "help/amazon_free/". Some markets reuse another market's server URL, and INMOBI full builds
	 * use the "google_full" directory.
	 */
	public static HelpNameGenerator getHelpNameGenerator() {
		
		String serverUrl = "";
		String helpFilesDirectory = "";
		switch(Const.DEFAULT_MARKET) {
			case GOOGLE:
				if (Const.IS_FREE ) {
					serverUrl = "http://help-content.example/alarm_clock_free_gp_v2_7/";
					helpFilesDirectory = getHelpDirectory("google_free");
				}
				else {
					serverUrl = "http://help-content-stage.example/myalarmclock_v2_7_for_gp/";
					helpFilesDirectory = getHelpDirectory("google_full");
				}
				break;
			case AMAZON:
				if (Const.IS_FREE) {
					serverUrl = "http://help-content.example/my_alarm_clock_amazon_free_v_2_1/";
					helpFilesDirectory = getHelpDirectory("amazon_free");
				}
				else {
					serverUrl = "http://help-content.example/my_alarm_clock_2_7_for_amazon/";
					helpFilesDirectory = getHelpDirectory("amazon_full");
				}
				break;
			// PRESTIGIO ignores IS_FREE and always uses one URL and directory.
			case PRESTIGIO:
				serverUrl = "http://help-content.example/my_alarm_clock_prestigio/";
				helpFilesDirectory = getHelpDirectory("prestigio");
				break;
			case SAMSUNG:
				if (Const.IS_FREE) {
					serverUrl = "http://help-content.example/my_alarm_clock_amazon_free_v_2_1/";
					helpFilesDirectory = getHelpDirectory("samsung_free");
				}
				else {
					serverUrl = "http://help-content-stage.example/myalarmclock_v2_7_for_gp/";
					helpFilesDirectory = getHelpDirectory("samsung_full");
				}
				break;
			case INMOBI:
				if (Const.IS_FREE) {
					serverUrl = "http://help-content.example/alarm_clock_free_inmobi/";
					helpFilesDirectory = getHelpDirectory("inmobi_free");
				}
				else {
					serverUrl = "http://help-content-stage.example/myalarmclock_v2_7_for_gp/";
					helpFilesDirectory = getHelpDirectory("google_full");
				}
				break;
				
			// Any other market logs a warning and gets the same values as GOOGLE.
			default:
				
				LogUtils.warn(TAG, "No NameGenerator parameters for " + Const.DEFAULT_MARKET + ". Defaults to GOOGLE market params"); 
				if (Const.IS_FREE ) {
					serverUrl = "http://help-content.example/alarm_clock_free_gp_v2_7/";
					helpFilesDirectory = getHelpDirectory("google_free");
				}
				else {
					serverUrl = "http://help-content-stage.example/myalarmclock_v2_7_for_gp/";
					helpFilesDirectory = getHelpDirectory("google_full");
				}	
				
				break; 	
		}

		
		return new AppHelpNameGenerator(serverUrl, helpFilesDirectory);
	}
	

	
	@Override
	protected String getManufacturer() {
		String man = Build.MANUFACTURER;
		// Amazon builds report "amazon" whatever the device maker is; all other markets report
		// Build.MANUFACTURER.
		if (Const.DEFAULT_MARKET == Market.AMAZON)
			man = "amazon";
		
		LogUtils.debug(TAG, "getManufacturer(): manufacturer = " + man);
		return man;
	}
	
	@Override
	protected void openMore() {
		Locale locale = Locale.getDefault();
		String languageCode = locale.getLanguage();		
		// Only the exact locale string "zh_TW" maps to the traditional code; any other Chinese
		// locale, such as zh_HK, maps to simplified.
		if(languageCode.contains("zh")){
			if(locale.toString().equals("zh_TW"))
				languageCode = AppLocale.CHINA_TRADITIONAL.languageCode;
			else
				languageCode = AppLocale.CHINA_SIMPLIFIED.languageCode;
		}
		// WebView exposes an added interface on the next page load, so this must precede loadUrl
		// for the page's scripts to call it.
		mWebView.addJavascriptInterface(mJSHandlerMore, "AndroidFunction");
		try {
    		// Uses the downloaded page for the language if present; otherwise it falls back to the
    		// bundled English page whatever the language. Exceptions are swallowed and leave the
    		// web view as it was.
    		if(new File(HelpManager.getMoreLocalPath(languageCode)).exists())
    			mWebView.loadUrl("file:///" + HelpManager.getMoreLocalPath(languageCode));
    		else
    			mWebView.loadUrl("file:///android_asset/" + HelpManager.getMoreAssetPath("en"));
		
    	} catch (Exception e) {

    	}
	}
	
	@Override
	protected void openHelp() {
		Locale locale = Locale.getDefault();
		String languageCode = locale.getLanguage();
		if(languageCode.contains("zh")){
			if(locale.toString().equals("zh_TW"))
				languageCode = AppLocale.CHINA_TRADITIONAL.languageCode;
			else
				languageCode = AppLocale.CHINA_SIMPLIFIED.languageCode;
		}
		try {
			String localPath = HelpManager.getHelpLocalPath(languageCode);
			File file = new File(localPath);
			mWebView.addJavascriptInterface(mJSHandlerHelp, "AndroidFunction");
			// Fallback order: downloaded file for the language, then the bundled asset for the
			// language, then the bundled English asset.
			if(file.exists()) {
				mWebView.loadUrl("file:///" + localPath);
			}
			else {
				String assetPath = HelpManager.getHelpAssetPath(languageCode);
				if(Utils.isAssetExists(this, assetPath)){
	    			mWebView.loadUrl("file:///android_asset/" + assetPath);
	    		} else {
	    			mWebView.loadUrl("file:///android_asset/" + HelpManager.getHelpAssetPath("en"));
	    		}
			}	
    	} catch (Exception e) {

    	}
	}
	
    private static String getHelpDirectory(String contentDirecroty) {
    
    	// For example, "google_free" becomes "help/google_free/".
    	return "help/" + contentDirecroty + "/";
    }
		
	
	/**
	 * Check for the presence of an email client.
	 */
	final boolean hasEmailClient() {
	    PackageManager packageManager = getPackageManager();
	    Intent testIntent = new Intent(Intent.ACTION_SEND);
	    testIntent.setType("message/rfc822");
	    List<android.content.pm.ResolveInfo> lst = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    // True when at least one activity handles ACTION_SEND with the "message/rfc822" type.
	    return lst.size() > 0;
	}

	@Override
	public String getDeviceInfo() {
	    DisplayMetrics dm = new DisplayMetrics();
	    HelpAndMoreActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // The "\n" here plus the "\n " prefixes that follow leave a blank line after the
	    // resolution line.
	    String deviceInfo = "Screen Resolution: " + dm.widthPixels 
	    		+ "x" + dm.heightPixels + "\n";
	    deviceInfo += "\n OS Version: " + System.getProperty("os.version") 
	    		+ " (" + Build.VERSION.INCREMENTAL + ")";
	    deviceInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
	    deviceInfo += "\n Device (manufacturer): " + Build.DEVICE
	    		+ " (" + Build.MANUFACTURER + ")";
	    deviceInfo += "\n Model (and Product): " + Build.MODEL 
	    		+ " (" + Build.PRODUCT + ")";
	    
	    return deviceInfo;
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver resolver = getContentResolver();
		try {
			// The S0 resolution flag is passed to BrightnessController with the current system
			// SCREEN_BRIGHTNESS. If that setting is missing, the trace is printed and brightness
			// is left unchanged.
			boolean isDisplayModeS0 = DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0;
			BrightnessController brightnessController = new BrightnessController(
					HelpAndMoreActivity.this, isDisplayModeS0);
			brightnessController
					.setBrightness(android.provider.Settings.System.getInt(
							resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Runs even when the brightness step fails.
		Utils.ensureNightStandmode(this);

		// Markets other than INMOBI, SAMSUNG and GOOGLE open the More page; those three open Help.
		// Because this runs in onResume, the page reloads every time the screen returns to the
		// foreground.
		if (Const.DEFAULT_MARKET != Market.INMOBI && Const.DEFAULT_MARKET != Market.SAMSUNG
				&& Const.DEFAULT_MARKET != Market.GOOGLE) {
			onMoreClickListener.onClick(mBtnMore);
		} else {
			onHelpClickListener.onClick(mBtnHelp);
		}
		LogUtils.debug(TAG, "getSize() = " + mJSHandlerHelp.getSize());
		LogUtils.debug(TAG, "getOrientation() = " + mJSHandlerHelp.getOrientation());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloading lets the page lay itself out again for the new size or orientation.
		mWebView.reload();
	}

	@Override
	public void onCreateLayout() {
		// Passes this activity as both constructor arguments.
		mHelpDecorator = new HelpScreenDecorator(this, this);
	}
}
