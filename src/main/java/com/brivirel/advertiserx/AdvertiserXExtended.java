/*
 * Extends the optimizer's AdvertiserX with start-up, location, test-mode and consent wiring for
 * several third-party ad SDKs. init starts Google Mobile Ads, MoPub, MMSDK and Bravotra, and
 * subscribes Bravotra to activity resume and pause events. applyConfig defers to the parent and
 * then pushes the config's location flag to MoPub and MMSDK. enableTestAds registers this device
 * as a Facebook test device and sets test-environment system properties.
 * updateNetworksConsentStatus copies the current GDPR consent into Inneractive, MMSDK and Unity
 * metadata. All SDK calls use the mContext field inherited from the parent.
 */
package com.brivirel.advertiserx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.bravotra.android.BravotraSDK;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.network.Networking;
import com.unity3d.ads.metadata.MetaData;

import lib.ads.optimizer.AdvertiserX;
import lib.ads.optimizer.Logger;
import lib.ads.optimizer.net.NetworkRequestListener;
import lib.ads.platform.lifecycle.ActivityStateObserver;
import lib.config.core.model.AdsConfig;
import lib.config.core.params.ConfigParams;

import h.b.a0.f_2;

import java.util.Map;

import timber.log.Timber;

@Keep
public class AdvertiserXExtended extends AdvertiserX {

    public static final String TEST_ENVIRONMENT_CONFIG_NAME = "ia.testEnvironmentConfiguration.name";
    public static final String TEST_ENVIRONMENT_CONFIG_NUMBER = "ia.testEnvironmentConfiguration.number";

    public AdvertiserXExtended(Context context) {
        super(context);
    }

    /**
     * MoPub gets NORMAL for true and DISABLED for false. An MMException from MMSDK is logged and
     * swallowed, so a failure there neither blocks nor undoes the MoPub setting already applied.
     */
    private void enableLocation(boolean enable) {
        MoPub.setLocationAwareness(enable ? MoPub.LocationAwareness.NORMAL : MoPub.LocationAwareness.DISABLED);

        try {
            MMSDK.setLocationEnabled(enable);
        } catch (MMException e) {
            Timber.e(e);
        }
    }

    /**
     * Builds a new instance on each call and caches nothing, so two calls give two separate
     * objects.
     */
    @Keep
    public static AdvertiserXExtended getInstance(Context context) {
        return new AdvertiserXExtended(context);
    }

    @Override
    public void applyConfig(ConfigParams configParams) {
        super.applyConfig(configParams);
        // The parent's config handling runs first; only then is the location flag applied to the
        // SDKs.
        enableLocation(configParams.isLocationEnabled());
    }

    @Override
    @Keep
    public void enableTestAds() {
        // FacebookTestAdsHelper supplies the hash, preferring a cached value, then device ids,
        // then a random id.
        final String testDeviceHash = FacebookTestAdsHelper.getTestDeviceHash(mContext);
        AdSettings.addTestDevice(testDeviceHash);
        MMLog.setLogLevel(2);

        System.setProperty(TEST_ENVIRONMENT_CONFIG_NAME, "ia-test");
        // System.setProperty keeps one value per key, so of the three numbers set here only the
        // last, 7014, remains after this method.
        System.setProperty(TEST_ENVIRONMENT_CONFIG_NUMBER, "7001");
        System.setProperty(TEST_ENVIRONMENT_CONFIG_NUMBER, "7003");
        System.setProperty(TEST_ENVIRONMENT_CONFIG_NUMBER, "7014");
    }

    @SuppressLint("CheckResult")
    @Override
    public void init(AdsConfig config, AdvertiserX.InitializationListener listener) {

        MobileAds.initialize(mContext, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                if (status != null) {
                    Object[] statusInfo = {adapterClass, status.getDescription(), status.getLatency()};
                }
            }
        });

        String checkedNetwork = config.getMoPubSettings().getAdUnitId();
        // fall back to a default ad unit when none is configured
        checkedNetwork = TextUtils.isEmpty(checkedNetwork) ? "YOUR_MOPUB_AD_UNIT_ID" : checkedNetwork;

        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(checkedNetwork)
                .build();

        NetworkRequestListener requestListener = new NetworkRequestListener(mContext);
        Networking.getRequestQueue(mContext.getApplicationContext()).addRequestEventListener(requestListener);

        // The caller's listener fires only when MoPub finishes; Google Mobile Ads, MMSDK and
        // Bravotra may still be initializing. A null listener is allowed.
        MoPub.initializeSdk(mContext, sdkConfiguration, () -> {
            Logger.info("OptimizerStub", "MoPub initialization finished");
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });

        try {
            // The cast requires the context given to the constructor to be an Application
            // instance; only MMException is caught here.
            MMSDK.initialize((Application) mContext);
        } catch (MMException e) {
            Timber.e(e);
        }

        BravotraSDK.init(mContext);

        // Forwards activity events to Bravotra. Only the two codes below are handled; all others are
        // ignored.
        ActivityStateObserver.getInstance().getActivityEvents().b((f_2<Pair<Integer, Activity>>) pair -> {
            if (pair.first == 102) {
                BravotraSDK.onResume(pair.second);
            } else if (pair.first == 200) {
                BravotraSDK.onPause(pair.second);
            }
        });
    }

    @Override
    public void updateNetworksConsentStatus() {
        // Inneractive consent follows MoPub's own view of whether personal information may be
        // collected, while MMSDK takes its flag and IAB consent string from
        // OptimizerConsentManager.
        InneractiveAdManager.setGdprConsent(MoPub.canCollectPersonalInformation());

        MMSDK.setConsentRequired(OptimizerConsentManager.gdprApplies());
        MMSDK.setConsentData("IAB", OptimizerConsentManager.gdprConsentString());

        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager != null) {
            Boolean gdprApplieable = manager.gdprApplies();
            // Unity metadata is written only when MoPub reports that GDPR applies; a null answer
            // counts as not applying and leaves the metadata untouched. Consent is true only for
            // EXPLICIT_YES, and any other status writes false.
            if (Boolean.TRUE.equals(gdprApplieable)) {
                boolean advertising = manager.getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES;
                MetaData gdprMetaData = new MetaData(mContext.getApplicationContext());
                gdprMetaData.set("gdpr.consent", advertising);
                gdprMetaData.commit();
            }
        }
    }
}
