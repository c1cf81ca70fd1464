package com.brivirel.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.ConsentException;
import com.brivirel.consent.ConsentListener;
import com.brivirel.consent.ConsentManager;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Listens to ConsentManager and pushes each consent change to AppLovin, and through the stub to
 * the other networks.
 */
public class OptimizerConsentManager implements ConsentListener {

    @NonNull
    public OptimizerStub stub;

    @NonNull
    public Context context;

    public OptimizerConsentManager(@NonNull Context context, @NonNull OptimizerStub stub) {
        this.context = context;
        this.stub = stub;
        // Field initializers such as consentSubject run before this body, so a callback fired
        // during registration already finds the subject set.
        ConsentManager.INSTANCE.addListener(this);
    }

    @NonNull
    public AsyncSubject<Boolean> consentSubject = AsyncSubject.create();

    @Deprecated
    public Observable<Boolean> getConsentSubject() {
        return consentSubject;
    }

    /**
     * Emits true once the consent library is ready, also to late subscribers.
     */
    public Observable<Boolean> observeConsentState() {
        return consentSubject;
    }

    public void showConsent(boolean showBanner) {
        ConsentManager.INSTANCE.showConsent(showBanner);
    }

    @Override
    public void onReady() {
        consentSubject.onNext(true);
        // Completing the subject ends the stream after initialization.
        consentSubject.onComplete();
    }

    @Override
    public void onAccepted() {
        boolean canCollectInformation = ConsentManager.INSTANCE.isAnalyticsConsented();
        AppLogger.log("OptimizedConsentManager", "onConsentStatusChanged: %s", canCollectInformation);
        applyConsentToNetworks(canCollectInformation);
    }

    @Override
    public void onBannerShown() {
        //do nothing
    }

    @Override
    public void onError(ConsentException e) {
        //do nothing
    }

    @Override
    public void onDismiss() {
        //do nothing
    }

    @Keep
    public static String ccpaConsentString(Context context) {
        return ConsentManager.INSTANCE.getUsPrivacyString(context);
    }

    @Keep
    public static String gdprConsentString(Context context) {
        return ConsentManager.INSTANCE.getTcString(context);
    }

    @Deprecated
    public void setConsent(boolean hasConsent) {
        ConsentManager.INSTANCE.setConsent(hasConsent);
    }

    @Keep
    public static boolean canCollectInformation() {
        return ConsentManager.INSTANCE.isAnalyticsConsented();
    }

    public final void applyConsentToNetworks(boolean hasConsent) {
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, context);
        // Do-not-sell is always the inverse of consent, so no consent means opting out of sale.
        AppLovinPrivacySettings.setDoNotSell(!hasConsent, context);

        // AppLovin is updated first, then the stub propagates the change to the remaining
        // networks.
        stub.updateNetworksConsentStatus();
    }

    /**
     * @return true when both the global config and the consent library ask for the consent form.
     */
    @Keep
    public boolean shouldShowConsent() {
        // The && short-circuits, so the consent library is not queried when the global config
        // turns the form off.
        return (AdsManager.getInstance().getGlobalConfig().isShouldShowConsent() && ConsentManager.INSTANCE.shouldShowBanner());
    }

    @Keep
    public static boolean gdprApplies() {
        final Activity activity = SessionTracker.getInstance().getCurrentActivity();
        // Without a current activity there is no context for AppLovin, so GDPR is reported as not
        // applying.
        if (activity == null) {
            return false;
        }
        AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(activity).getConfiguration();
        // A missing configuration, or any dialog state other than APPLIES, counts as not applying.
        return configuration != null
                && configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
    }
}
