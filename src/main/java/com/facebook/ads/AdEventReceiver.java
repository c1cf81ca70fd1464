/*
 * Relays local broadcasts about one interstitial ad to that ad's listeners. register subscribes to
 * four actions tagged with the ad's unique id, onReceive strips the tag and dispatches, and
 * unregister detaches the receiver.
 */
package com.facebook.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

class AdEventReceiver extends BroadcastReceiver {

  final InterstitialAd interstitialAd;

  AdEventReceiver(InterstitialAd interstitialAd) {
    this.interstitialAd = interstitialAd;
  }

  public void register() {
    IntentFilter filter = new IntentFilter();
    // Appending the unique id keeps broadcasts for other interstitial ads from reaching this
    // receiver.
    filter.addAction("com.facebook.ads.interstitial.displayed:" + interstitialAd.uniqueId);
    filter.addAction("com.facebook.ads.interstitial.dismissed:" + interstitialAd.uniqueId);
    filter.addAction("com.facebook.ads.interstitial.clicked:" + interstitialAd.uniqueId);
    filter.addAction("com.facebook.ads.interstitial.impression.logged:" + interstitialAd.uniqueId);
    LocalBroadcastManager.getInstance(interstitialAd.context).registerReceiver(this, filter);
  }

  public void unregister() {
    try {
      LocalBroadcastManager.getInstance(interstitialAd.context).unregisterReceiver(this);
    } catch (Exception e) {
      // Failures to unregister are ignored.
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Keeps the text before the first colon, so "com.facebook.ads.interstitial.clicked:abc"
    // becomes "com.facebook.ads.interstitial.clicked".
    String action = intent.getAction().split(":")[0];

    // Impression events pass even without an ad listener because they go to the separate
    // impression listener.
    if (interstitialAd.adListener != null
      || "com.facebook.ads.interstitial.impression.logged".equals(action)) {
      if ("com.facebook.ads.interstitial.clicked".equals(action)) {
        interstitialAd.adListener.onAdClicked(interstitialAd);
      } else if ("com.facebook.ads.interstitial.dismissed".equals(action)) {
        interstitialAd.adListener.onInterstitialDismissed(interstitialAd);
      } else if ("com.facebook.ads.interstitial.displayed".equals(action)) {
        interstitialAd.adListener.onInterstitialDisplayed(interstitialAd);
      } else if ("com.facebook.ads.interstitial.impression.logged".equals(action)
        && interstitialAd.impListener != null) {
        interstitialAd.impListener.onLoggingImpression(interstitialAd);
      }
    }
  }
}
