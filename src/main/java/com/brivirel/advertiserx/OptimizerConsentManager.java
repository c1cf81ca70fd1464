/*
 * Links MoPub's consent state to the IAB preference keys, the ad networks and ad request extras.
 * The constructor subscribes to consent status changes, so each change rewrites the default
 * SharedPreferences, tells AdNetworks to refresh and, for an explicit yes or no, runs
 * ConsentUpdater. It also routes Houston events to loadConsentDialogIfNeeded. A successful dialog
 * load is passed to consentSubject, which getConsentObservable exposes and tryShowConsentDialog
 * consults before trying a reload. The static helpers read MoPub's manager directly, so they work
 * without an instance, and addConsentExtras adds the AdMob and BravoTraAdapter request bundles
 * only when GDPR is known to apply.
 */
package com.brivirel.advertiserx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.appevents.sdk.houston.HoustonEventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.bravotra.adapter.BravoTraAdapter;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.sdk.ads.AdLogger;
import com.sdk.ads.AdNetworks;
import com.sdk.ads.AdsManager;
import com.sdk.ads.ConsentUpdater;

import h.b.l_2;

public class OptimizerConsentManager {
    /**
     * Used to open the default SharedPreferences and passed to ConsentUpdater when consent
     * changes.
     */
    public Context context;
    /**
     * Given true once a consent dialog has loaded in loadConsentDialogIfNeeded;
     * tryShowConsentDialog queries it, and getConsentObservable hands out this same instance.
     */
    public h.b.h0.a<Boolean> consentSubject = h.b.h0.a.l();
    /**
     * Taken from MoPub once in the constructor and used by instance methods without a null check,
     * so MoPub must already provide a manager when this class is built.
     */
    public PersonalInfoManager personalInfoManager;
    /**
     * Told to refresh its consent status after every preference save.
     */
    public AdNetworks networks;

    public OptimizerConsentManager(Context context, HoustonEventManager houstonEventManager, AdNetworks networks) {
        this.context = context;
        this.networks = networks;
        personalInfoManager = MoPub.getPersonalInformationManager();

        // Every status change rewrites the IAB preference keys first; only EXPLICIT_YES and
        // EXPLICIT_NO then run ConsentUpdater, with true and false respectively, and any other
        // status stops after the save.
        personalInfoManager.subscribeConsentStatusChangeListener((oldConsentStatus, newConsentStatus, canCollectPersonalInformation) -> {
            AdLogger.d("OptimizedConsentManager", "onConsentStatusChanged: %s", newConsentStatus);
            saveConsentToPreferences();

            switch (newConsentStatus) {
                case EXPLICIT_YES:
                    ConsentUpdater.INSTANCE
                            .create(this.context, true)
                            .run();
                    break;
                case EXPLICIT_NO:
                    ConsentUpdater.INSTANCE
                            .create(this.context, false)
                            .run();
                    break;
                default:
                    break;
            }
        });

        // on event code 100 the consent dialog is loaded if needed
        houstonEventManager.observeEvents()
                .a(integer -> integer == 100)
                .a(h.b.x.c.a.a())
                .a(integer -> loadConsentDialogIfNeeded())
                .g();
    }

    @Keep
    public static boolean canCollectInformation() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        return personalInfoManager != null && personalInfoManager.canCollectPersonalInformation();
    }

    @Keep
    public static boolean gdprApplies() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // A missing manager and an unknown answer (null) both end as false, so only an explicit
        // TRUE returns true.
        Boolean r = personalInfoManager != null ? personalInfoManager.gdprApplies() : null;
        return Boolean.TRUE.equals(r);
    }

    @Keep
    public static String gdprConsentString() {
        // Picks one of two fixed consent strings, the longer one when personal information may be
        // collected and the shorter otherwise; saveConsentToPreferences stores this value.
        boolean consentGiven = canCollectInformation();
        return consentGiven ? "BOOJ64BOOJ64BAhABBENAY-AAAAQB7______b9_3__7v9uT7Kr_K7VfxiHGQr2hGVA8KBOAo"
                : "BOOJ64BOOJ7c2AhABBENAYAAAAAQCAAA";
    }

    /*
    To show consent dialog we should call this method.
    If the dialog is not ready, it is loaded again and shown from ConsentDialogListener.onConsentDialogLoaded.
     */
    public boolean tryShowConsentDialog() {
        // A dialog that is already loaded is shown at once, and the call returns whatever
        // showConsentDialog reports.
        if (personalInfoManager.isConsentDialogReady()) {
            return personalInfoManager.showConsentDialog();
        } else if (consentSubject.k()) {
            //the dialog was loaded before, thus need to reload from MoPub
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    personalInfoManager.showConsentDialog();
                }

                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                }
            });
            // True here means a reload was started, not that the dialog was shown; a failed reload
            // is ignored without any signal to the caller.
            return true;
        } else {
            // Otherwise nothing is loaded or shown and the caller gets false.
            return false;
        }
    }

    public final void saveConsentToPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Written as true on every save, whatever the consent state.
        editor.putBoolean("IABConsent_CMPPresent", true);

        String gdprApplies = gdprAppliesForIAB();
        editor.putString("IABConsent_SubjectToGDPR", gdprApplies);

        // The consent string is dropped only when MoPub says GDPR explicitly does not apply; when
        // it applies or is still unknown (null), the current value of gdprConsentString is stored.
        boolean gdpr = Boolean.FALSE.equals(personalInfoManager.gdprApplies());
        if (gdpr) {
            editor.remove("IABConsent_ConsentString");
        } else {
            editor.putString("IABConsent_ConsentString", gdprConsentString());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the network update follows right after.
        editor.apply();
        networks.updateNetworksConsentStatus();
    }

    @Keep
    public String gdprAppliesForIAB() {
        // Maps MoPub's three-way answer to the IAB string form: TRUE gives "1", FALSE gives "0",
        // and null (not yet known) gives "-1".
        Boolean gdprApplies = personalInfoManager.gdprApplies();
        if (Boolean.TRUE.equals(gdprApplies)) {
            return "1";
        }
        if (Boolean.FALSE.equals(gdprApplies)) {
            return "0";
        }
        return "-1";
    }

    @Keep
    public boolean shouldShowConsent() {
        // Both the AdsManager config flag and MoPub must agree, so with consent disabled in config
        // no dialog is loaded here.
        boolean config = AdsManager.getInstance().getConfig().isConsentEnabled();
        boolean shouldShowPrompt = personalInfoManager.shouldShowConsentDialog();
        return config && shouldShowPrompt;
    }

    public void loadConsentDialogIfNeeded() {
        if (shouldShowConsent()) {
            AdLogger.d("OptimizedConsentManager", "shouldShowConsentDialog");
            // On load, passes true to consentSubject and then calls onComplete on it; a load
            // failure is only logged and leaves consentSubject as it was.
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                    AdLogger.d("OptimizedConsentManager", "onConsentDialogLoadFailed");
                }

                @Override
                public void onConsentDialogLoaded() {
                    AdLogger.d("OptimizedConsentManager", "onConsentDialogLoaded");
                    consentSubject.b(true);
                    consentSubject.onComplete();
                }
            });
        } else {
            // Also reached when the config disables consent, not only when MoPub needs no dialog.
            AdLogger.d("OptimizedConsentManager", "!shouldShowConsentDialog");
        }
    }

    /**
     * Returns the field itself under the l_2 type, so callers get the same instance that
     * loadConsentDialogIfNeeded feeds.
     */
    public l_2<Boolean> getConsentObservable() {
        return consentSubject;
    }

    public static void addConsentExtras(PublisherAdRequest.Builder builder){
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        // Nothing is added when the manager is missing, or when GDPR does not apply or is still
        // unknown.
        if(manager != null && Boolean.TRUE.equals(manager.gdprApplies())){
            addNonPersonalizedAdsExtra(builder);
            addGdprExtras(builder);
        }
    }

    public static void addGdprExtras(PublisherAdRequest.Builder builder) {
        ConsentStatus status = MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus();
        // Only EXPLICIT_YES counts as consent; any other status, including unknown, sends "0".
        boolean isLimitedConsent = ConsentStatus.EXPLICIT_YES.equals(status);

        Bundle gdprBundle = new Bundle();
        gdprBundle.putBoolean("gdpr", true);
        gdprBundle.putString("gdpr_consent", (isLimitedConsent ? "1" : "0"));
        builder.addNetworkExtrasBundle(BravoTraAdapter.class, gdprBundle);
    }

    public static void addNonPersonalizedAdsExtra(PublisherAdRequest.Builder builder) {
        ConsentStatus status = MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus();
        boolean isLimitedConsent = ConsentStatus.EXPLICIT_YES.equals(status);
        // Any status other than EXPLICIT_YES asks AdMob for non-personalized ads with npa=1; with
        // an explicit yes, no AdMob bundle is added.
        if (!isLimitedConsent) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
    }
}
