/*
 * Static helpers for launching external screens, reading install state, checking threads and
 * converting units. openRateApp and openMarket build a URI from SdkInitializer config keys and
 * pass it to openUri. openUri wraps the URI in a new-task VIEW intent, starts it through
 * startActivitySafely, and shows a toast when no activity can handle it. createInstallationFile
 * and writeInstallationId mark the first launch with a file holding a random UUID. isFirstInstall
 * instead compares the package's install and update times.
 */
package com.brivirel.myclockfree.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivirel.android.SdkInitializer;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * Replaced with freshly read metrics on every dpToPx call, and null until the first call.
     */
    public static DisplayMetrics displayMetrics;

    public static void openRateApp( Context context ) {
        openUri( context, Uri.parse( SdkInitializer.INSTANCE.configByKey( "rate_url" ) ) );
    }

    public static void openUri( Context context, Uri uri ) {
        // The message is read up front and shown only when no activity can handle the URI.
        String error = context.getString( R.string.error_msg_no_market_gp );
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            // NEW_TASK lets the activity start from a non-activity context, such as the
            // application context.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivitySafely( context, intent );
        } catch ( ActivityNotFoundException e ) {
            Toast.makeText( context, error, Toast.LENGTH_LONG ).show();
        }
    }

    public static void openMarket( Context context, String packageName ) {

        String params = "";

        if (!App.getInstance().isReferrerDisabled()) {
            // This referrer query is appended after the configured prefix and package name unless
            // the app reports referrer tracking as disabled, in which case nothing is appended.
            params = "&referrer=utm_source%3Dcom.brivirel.myclockfree%26utm_medium%3Dupsell";
        }

        openUri( context, Uri.parse( SdkInitializer.INSTANCE.configByKey( "market_prefix" ) + packageName + params ) );
    }

    public static int getAppRunCount() {
        // Returns 0 when the counter has never been stored; this method only reads it.
        return PreferenceManager.getDefaultSharedPreferences( App.getAppContextOrNull() ).getInt( "app_run_count", 0 );
    }    
    
    public static int dpToPx( int dp ) {
        WindowManager wm = (WindowManager) App.getAppContextOrNull().getSystemService(Context.WINDOW_SERVICE);
        // The product is truncated, e.g. 10 dp at density 2.625 gives 26.25 and returns 26.
        wm.getDefaultDisplay().getMetrics( displayMetrics = new DisplayMetrics() );
        return (int) ( (float) dp * displayMetrics.density );
    }

    public static String getThreadInfo()
    {
        Thread t = Thread.currentThread();
        long l = t.getId();
        // The name and id are joined with no separator, so the main thread gives something like
        // "main1:(priority)5:(group)main".
        return t.getName() + "" + l + ":(priority)" + t.getPriority()+ ":(group)" + t.getThreadGroup().getName();
    }

    public static ComponentName getWeatherComponent() {
        return new ComponentName( "com.brivirel.weatherlive", "com.brivirel.weatherlive.activity.ActivityMain" );
    }

    public static ComponentName getFreeWeatherComponent() {
        return new ComponentName( "com.brivirel.weatherlive.free", "com.brivirel.weatherlive.activity.ActivityMain" );
    }

    /**
     * @return true if some version of weather app installed, false otherwise
     */
    public static boolean isWeatherAppInstalled( Context context ) {
        // The paid component is checked first; the free one is queried only when the first lookup
        // returns null or an empty list.
        Intent intent = new Intent();
        intent.setComponent( getWeatherComponent() );
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities( intent, 0 );
        if ( list != null && list.size() > 0 )
            return true;
        else {
            intent.setComponent( getFreeWeatherComponent() );
            list = context.getPackageManager().queryIntentActivities( intent, 0 );
            return list != null && list.size() > 0;
        }
    }


     /**
      * Returns true only when the INSTALLATION file was absent and writeInstallationId finished
      * without throwing. An existing file, or any exception while checking or writing, yields
      * false. synchronized keeps concurrent callers in this process from both seeing the file as
      * missing.
      */
     public static synchronized boolean createInstallationFile( Context context ) {
 
         File installation = new File( context.getFilesDir(), "INSTALLATION" );          
         boolean firstInstall = false;          
         try {
             if ( !installation.exists() ) {
                 writeInstallationId( installation );                
                 firstInstall = true;
             }
         }  catch ( Exception e ) {
             //do nothing
         }
 
         return firstInstall;
     }
 
     public static boolean isFirstInstall( Context context ) {
         // Starts true, so a failed package lookup also reports a first install. It turns false
         // once the app has been updated, because the update time then differs from the install
         // time.
         boolean firstInstall = true;   
         try {               
             if( context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).firstInstallTime
                     != context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).lastUpdateTime )
             {    
                 firstInstall = false;
             }
         }
         catch( PackageManager.NameNotFoundException e ) {
             e.printStackTrace();
         }
        return firstInstall;
     }
 
     public static boolean isMainThread() {
         return Looper.getMainLooper().getThread() == Thread.currentThread();
     }
 
    /**
     * Writes a random UUID string in the platform default charset, replacing any existing content
     * of the file.
     */
    public static void writeInstallationId( File installation ) throws IOException {
         FileOutputStream out = new FileOutputStream( installation );
         String id = UUID.randomUUID().toString();
         out.write( id.getBytes() );
         out.close();
     }

    public static void startActivitySafely( Context context, Intent intent ) {
        Logger.d( "SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V" );
        // A null intent returns silently instead of being passed to startActivity.
        if( intent == null ) {
            return;
        }
        context.startActivity( intent );
    }

}
