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

import io.reactivex.o;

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
    public io.reactivex.subjects.a_2<Boolean> consentSubject = io.reactivex.subjects.a_2.f0();

    @Deprecated
    public o<Boolean> getConsentSubject() {
        return consentSubject;
    }

    @Override
    public void onInitialized() {
        consentSubject.b(true);
        // Completing the subject ends the stream after initialization.
        consentSubject.onComplete();
    }

    @Override
    public void onConsentStatusChanged() {
        boolean canCollectInformation = ConsentManager.INSTANCE.canCollectInformation();
        AdsLog.logFormatted("OptimizedConsentManager", "onConsentStatusChanged: %s", canCollectInformation);
        applyConsentToNetworks(canCollectInformation);
    }

    @Override
    public void onConsentShown() {
        //do nothing
    }

    @Override
    public void onConsentError(ConsentException e) {
        //do nothing
    }

    @Override
    public void onDismiss() {
        //do nothing
    }

    @Keep
    public static String ccpaConsentString(Context context) {
        return ConsentManager.INSTANCE.getCcpaConsentString(context);
    }

    @Keep
    public static String gdprConsentString(Context context) {
        return ConsentManager.INSTANCE.getGdprConsentString(context);
    }

    @Deprecated
    public void setConsent(boolean hasConsent) {
        ConsentManager.INSTANCE.setConsent(hasConsent);
    }

    @Keep
    public static boolean canCollectInformation() {
        return ConsentManager.INSTANCE.canCollectInformation();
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
        return (OptimizerConfigProvider.getInstance().getGlobalConfig().shouldShowConsent() && ConsentManager.INSTANCE.isConsentRequired());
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
