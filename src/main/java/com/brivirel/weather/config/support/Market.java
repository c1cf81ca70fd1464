/*
 * Opens or builds Android intents that show an app's page in one of three app stores, or launch an
 * installed app. Each constant pairs a short prefix with the URI scheme that store's app
 * understands.
 */
package com.brivirel.weather.config.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public enum Market {

	GOOGLE("gp", "market://details?id="),
	AMAZON("amzn", "amzn://apps/android?p="),
	SAMSUNG("smg", "samsungapps://ProductDetail/");

	public final String prefix;
	public final String urlPrefix;
	
	private Market(final String prefix, final String urlPrefix) {
		this.prefix = prefix;
		this.urlPrefix = urlPrefix;
	}
	
	public void openStore(final Context context) {
        // Every constant opens this same web address; urlPrefix is not used here.
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/"));
        // The new-task flag lets a Context that is not an Activity start the intent.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);
        }
        catch (Exception ignored) {}
	}
	
	public void openStore(final Context context, final String packageName) {
	    try {
            context.startActivity(buildIntent(packageName));
        }
        catch (Exception ignored) {}
	}
	
	public Intent buildIntent(final String packageName) {
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(urlPrefix + packageName));
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
	}
	
	public void launchApp(final Context context, final String packageName) throws PackageManager.NameNotFoundException, ActivityNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		// The returned info is discarded; the call only makes an uninstalled package throw
		// NameNotFoundException before a launch is tried.
		packageManager.getPackageInfo (packageName, PackageManager.GET_ACTIVITIES);
		final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
		// An installed package with no launcher entry yields null, which is reported as
		// ActivityNotFoundException.
		if (launchIntent == null) {
			throw new ActivityNotFoundException("No launch activity for " + packageName);
		}
		context.startActivity(launchIntent);
	}
}
