/*
 * Wraps one Android Context and builds system services, intents, pending intents, shared
 * preferences, SDK file paths and Play Services objects from it. Nearly every method delegates
 * straight to the wrapped context without a null check. The exception is getFilesDirectoryPath,
 * which swaps in the application context when none is set and keeps it for later calls. Equality
 * and hashing follow the wrapped context, so two wrappers of the same context are equal.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.preferences.MultiProcessSharedPreferences;

import java.io.File;

/**
 * A proxy to contain the SDK's context and produce elements like broadcasts and intents.
 */
public class QuinoaContext {

    private static final Tracer TRACER = new Tracer(QuinoaContext.class.getSimpleName());

    private Context context;

    public QuinoaContext(Context context) {
        this.context = context;
        // A null context is only reported by printing the current stack trace. The object is still
        // built, and delegating calls will dereference null unless getFilesDirectoryPath has
        // replaced the context first.
        if (context == null) {
            Thread.dumpStack();
        }
    }

    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public PendingIntent createPendingIntent(Class clazz) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls for the same class reuse
        // one PendingIntent and refresh its extras. FLAG_MUTABLE allows the intent to be filled in
        // when it is sent.
        return PendingIntent.getService(context, 0, createIntent(clazz), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent createPendingIntent(Intent intent, int requestCode) {
        // The caller picks the request code, so different codes yield distinct PendingIntents for
        // otherwise equal intents.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent createServicePendingIntent(Intent intent, int flags) {
        // The caller's flags are kept, but FLAG_MUTABLE is always OR-ed in. Because the request
        // code is fixed at 0, intents that are equal by filter share one PendingIntent.
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent createBroadcastPendingIntent(Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent createBroadcastPendingIntent(Intent intent) {
        // Defaults to FLAG_UPDATE_CURRENT, so an existing matching broadcast PendingIntent takes
        // the new intent's extras.
        return createBroadcastPendingIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createBroadcastPendingIntent(Class intentClass) {
        return createBroadcastPendingIntent(createIntent(intentClass));
    }

    public Intent createIntent(Class clazz) {
        return new Intent(context, clazz);
    }

    public Intent createIntent(String action) {
        return new Intent(action);
    }

    public WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Nullable
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags of 0 request only the basic package info. A NameNotFoundException is traced
            // and leaves null, which getAppVersion maps to "" and getAppVersionCode maps to -1.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            TRACER.trace("Error while getting PackageInfo");
        }
        return packageInfo;
    }

    public String getAppVersion() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    public ConnectivityManager getConnectivityManager() {
        ConnectivityManager connectivityManager = null;
        try {
            // Any exception from the lookup is traced and yields null, so callers must handle a
            // null manager.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception exception) {
            TRACER.trace("Error retrieving Wifi status");
        }
        return connectivityManager;
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        context.unregisterReceiver(broadcastReceiver);
    }

    public SharedPreferences getDefaultSharedPreferences() {
        // The default preferences go through the multi-process wrapper under a fixed name, not
        // through the plain per-process store that getSharedPreferences returns.
        return getMultiProcessSharedPreferences("sense360_default");
    }

    @SuppressWarnings("unused")
    public SharedPreferences getSharedPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getMultiProcessSharedPreferences(String name) {
        // Builds a new wrapper on every call; no instance is cached here.
        return new MultiProcessSharedPreferences(context, name);
    }

    public GoogleApiClient.Builder createGoogleApiClientBuilder() {
        return new GoogleApiClient.Builder(context);
    }

    @SuppressWarnings("unused")
    public GoogleApiClient buildGoogleApiClient(Api... apis) {
        GoogleApiClient.Builder googleApiClientBuilder = createGoogleApiClientBuilder();
        for (Api api : apis) {
            googleApiClientBuilder.addApi(api);
        }
        return googleApiClientBuilder.build();
    }

    public void startService(Intent intent) {
        context.startService(intent);
    }

    public void stopService(Intent intent) {
        context.stopService(intent);
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public String getFilesDirectoryPath() {
        // This is the only accessor that repairs a null context. It stores the application context
        // in the field, so later calls on this object use it too.
        if (context == null) {
            context = Sense360Internal.getApplicationContext();
        }
        // Example: a files directory of /x/files gives /x/files/sense360/. The trailing slash lets
        // getEventDirectory append the event type's directory name directly.
        return context.getFilesDir().getAbsolutePath() + "/sense360/";
    }

    public File getEventDirectory(EventType eventType) {
        // Only describes the path; the File is not created on disk here.
        return new File(getFilesDirectoryPath() + eventType.getLocalDirectory());
    }

    public String getAppId() {
        // Reads the package name from the application info rather than PackageInfo, so no package
        // manager lookup or NameNotFoundException is involved.
        return getApplicationInfo().packageName;
    }

    public Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    public SensorHelper getSensorHelper() {
        return new SensorHelper(this);
    }

    public NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(context);
    }

    public GcmNetworkManager getGcmNetworkManager() {
        return GcmNetworkManager.getInstance(context);
    }

    public JobScheduler getJobScheduler() {
        return (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public Resources getResources() { return context.getResources(); }

    public ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    public Context getContext() {
        return context;
    }

    public NotificationManagerCompat getNotificationManagerCompat() {
        return NotificationManagerCompat.from(context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuinoaContext that = (QuinoaContext) o;

        // The comparison is null-safe: two wrappers holding null contexts are equal, which matches
        // hashCode returning 0 for null.
        return context != null ? context.equals(that.context) : that.context == null;

    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: it is derived only from the wrapped context, with 0
        // for null.
        return context != null ? context.hashCode() : 0;
    }
}
