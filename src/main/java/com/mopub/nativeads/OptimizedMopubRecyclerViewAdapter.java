package com.mopub.nativeads;

import static com.mopub.nativeads.RequestParameters.NativeAdAsset.ICON_IMAGE;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.ads.AdsLogger;
import com.brivirel.ads.advertiser.base.Ids;
import com.brivirel.ads.advertiser.base.Layouts;
import com.brivirel.ads.hacker.ReflectionHacker;

import java.util.EnumSet;

/**
 * Extended version of {@link ExtendedMoPubRecyclerAdapter}
 * that registers Google Play Services, Facebook, Smaato
 * and static MoPub ad renderers for RecyclerView adapter
 * <p/>
 * How to use guide:
 * 1) Create instance of this class
 * 2) Call init(). To pick the layout by ad type call
 * init(Context, int, int), to use a custom layout call
 * init(Context, int)
 * 3) Call loadAds to load ads
 */
public class OptimizedMopubRecyclerViewAdapter extends ExtendedMoPubRecyclerAdapter {
    /**
     * Tag passed to every AdsLogger call in this adapter.
     */
    private final static String TAG = "OptimizedMopubRecyclerViewAdapter";
    /**
     * A value of 0 or below means no custom layout, and init() picks the layout from adType. A
     * positive value overrides adType for the layout only.
     */
    public int layoutId;
    // 0..2: phone big/small/smallest ad, 3..5: tablet big/small/smallest ad
    public int adType = 3;

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter adapter) {
        super(activity, adapter);
    }

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter adapter,
                                             MoPubNativeAdPositioning.MoPubServerPositioning serverPositioning) {
        super(activity, adapter, serverPositioning);
    }

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter adapter,
                                             MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning) {
        super(activity, adapter, clientPositioning);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context,
                                                    MoPubAdRenderer renderer,
                                                    ViewGroup viewGroup) {
        // The ad views are inflated under their own theme. It comes from the ao_native_theme
        // attribute of the host theme, or from the default ad style when that attribute resolves
        // to no resource id (0).
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(com.brivirel.ads.advertiser.base.Attrs.ao_native_theme, typedValue, true);
        Context adContext;
        if (typedValue.resourceId != 0) {
            adContext = new ContextThemeWrapper(context, typedValue.resourceId);
        } else {
            adContext = new ContextThemeWrapper(context, com.brivirel.ads.advertiser.base.Styles.AONativeAdDefaultTheme);
        }
        return super.createViewHolder(adContext, renderer, viewGroup);
    }

    /**
     * Call this method to init adapter when you have prepared your
     * original adapter to work with ExtendedMoPubRecyclerAdapter wrapper
     *
     * @param context    context to determine whether the device is a tablet
     * @param phoneType  native ad type used on phones
     * @param tabletType native ad type used on tablets
     */
    public void init(Context context, int phoneType, int tabletType) {
        // adType must be set before init(), because init() chooses the layout from adType when no
        // custom layout id is set.
        setupNativeAdType(context, phoneType, tabletType);
        init();
    }

    /**
     * Ad types without an icon in their layout request the icon image asset explicitly.
     */
    @Override
    public void loadAds() {
        // Only the big types (0 and 3) send the default request. Every other type asks for
        // ICON_IMAGE, presumably because its layout shows the icon as the visual.
        if (hasIconAdType()) {
            super.loadAds();
        } else {
            loadAds(new RequestParameters.Builder()
                    .desiredAssets(EnumSet.of(ICON_IMAGE)).build()
            );
        }
    }

    /**
     * Ad types without an icon in their layout request the icon image asset explicitly.
     */
    @Override
    public void loadAds(@Nullable RequestParameters requestParameters) {
        // A caller's non-null parameters are changed in place to include ICON_IMAGE, so the same
        // object reused later already carries it. Null is replaced with a request for ICON_IMAGE
        // alone.
        if (!hasIconAdType()) {
            if (requestParameters != null) {
                addIconAsset(requestParameters);
            } else {
                requestParameters = new RequestParameters.Builder()
                        .desiredAssets(EnumSet.of(ICON_IMAGE))
                        .build();
            }
        }
        super.loadAds(requestParameters);
    }

    /**
     * RequestParameters exposes no way to add an asset after build(), so the private
     * mDesiredAssets set is read and written through reflection. A null set becomes a set holding
     * only ICON_IMAGE. Any failure is logged and swallowed, and the request may then go out
     * without the icon asset.
     */
    public final void addIconAsset(@NonNull RequestParameters requestParameters) {
        try {
            ReflectionHacker hacker = ReflectionHacker.INSTANCE;
            @SuppressWarnings("unchecked")
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = (EnumSet<RequestParameters.NativeAdAsset>)
                    hacker.getFieldValue(RequestParameters.class, "mDesiredAssets", requestParameters);
            if (desiredAssets == null) {
                desiredAssets = EnumSet.of(ICON_IMAGE);
            } else {
                desiredAssets.add(ICON_IMAGE);
            }
            hacker.setFieldValue(RequestParameters.class, "mDesiredAssets", requestParameters, desiredAssets);
        } catch (Exception exception) {
            AdsLogger.error(TAG, "Failed to add desired icon asset");
        }
    }

    /**
     * Decides whether loadAds alters the request. After init(Context, int), adType keeps its
     * previous value (3 by default), so a custom layout counts as an icon type unless
     * setupNativeAdType was called.
     */
    public final boolean hasIconAdType() {
        // ad types 0 and 3 use the big ad layouts
        return adType == 0 || adType == 3;
    }

    /**
     * Reads the is_tablet bool resource. This only sets adType and registers nothing, so init()
     * must follow.
     */
    public void setupNativeAdType(Context context, int phoneAdType, int tabletAdType) {
        adType = context.getResources().getBoolean(com.brivirel.ads.advertiser.base.Bools.is_tablet) ?
                tabletAdType : phoneAdType;
    }

    /**
     * Call this method to init adapter when you have prepared
     * your original adapter to work with ExtendedMoPubRecyclerAdapter wrapper
     *
     * @param context    not used
     * @param resourceId custom native ad layout id used instead of
     *                   the layout of the ad type
     */
    public void init(Context context, int resourceId) {
        // Only a positive id replaces the ad type's layout. Passing 0 falls back to the adType
        // choice in init().
        layoutId = resourceId;
        init();
    }

    /**
     * Registers the ad renderers for the custom layout or,
     * if none is set, for the layout of the current ad type
     */
    public void init() {
        // phone_item_big_ad_port covers adType 0 and any value outside 1..5.
        int layoutId = Layouts.phone_item_big_ad_port;
        if (this.layoutId > 0) layoutId = this.layoutId;
        else {
            switch (adType) {
                case 1:
                    layoutId = Layouts.phone_item_small_ad;
                    break;
                case 5:
                    layoutId = Layouts.tablet_item_smallest_ad;
                    break;
                case 4:
                    layoutId = Layouts.tablet_item_small_ad;
                    break;
                case 3:
                    layoutId = Layouts.tablet_item_big_ad;
                    break;
                case 2:
                    layoutId = Layouts.phone_item_smallest_ad;
                    break;
            }
        }

        // Used only by the static MoPub renderer registered last.
        ViewBinder universalViewBinder = new ViewBinder.Builder(layoutId)
                .titleId(Ids.ao_native_title)
                .mainImageId(Ids.ao_native_main_image)
                .iconImageId(Ids.ao_native_icon_image)
                .textId(Ids.ao_native_text)
                .callToActionId(Ids.ao_native_cta)
                .privacyInformationIconImageId(Ids.ao_native_ad_daa_icon_image)
                .addExtra("star_rating_extra",
                        Ids.ao_native_rating)
                .addExtra("promo_text_extra",
                        Ids.ao_native_promo)
                .addExtra("ad_choices_container",
                        Ids.ao_native_ad_choices)
                .build();

        // Used only for the Smaato renderer. It binds the media view instead of a main image.
        MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(layoutId)
                .titleId(Ids.ao_native_title)
                .mediaLayoutId(Ids.ao_native_video)
                .iconImageId(Ids.ao_native_icon_image)
                .textId(Ids.ao_native_text)
                .callToActionId(Ids.ao_native_cta)
                .privacyInformationIconImageId(Ids.ao_native_ad_daa_icon_image)
                .addExtra("star_rating_extra",
                        Ids.ao_native_rating)
                .addExtra("promo_text_extra",
                        Ids.ao_native_promo)
                .addExtra("ad_choices_container",
                        Ids.ao_native_ad_choices)
                .build();
        // Each network renderer is registered in its own try, so a failure is logged and the rest
        // are still registered. Google maps its media view onto the main image id.
        try {
            registerAdRenderer((MoPubAdRenderer) GooglePlayServicesAdRenderer.class
                    .getConstructor(GooglePlayServicesViewBinder.class)
                    .newInstance(new GooglePlayServicesViewBinder.Builder(layoutId)
                            .titleId(Ids.ao_native_title)
                            .textId(Ids.ao_native_text)
                            .mediaLayoutId(Ids.ao_native_main_image)
                            .iconImageId(Ids.ao_native_icon_image)
                            .callToActionId(Ids.ao_native_cta)
                            .privacyInformationIconImageId(Ids.ao_native_ad_daa_icon_image)
                            .addExtra("star_rating_extra",
                                    Ids.ao_native_rating)
                            .addExtra("promo_text_extra",
                                    Ids.ao_native_promo)
                            .addExtra("ad_choices_container",
                                    Ids.ao_native_ad_choices)
                            .build()));
            AdsLogger.debug(TAG, "GooglePlayServicesAdRenderer registered");
        } catch (Exception e) {
            AdsLogger.error(TAG, "Unable to register GooglePlayServicesAdRenderer");
        }

        try {
            // The Facebook binder sets no rating or promo extras.
            registerAdRenderer((MoPubAdRenderer) FacebookAdRenderer.class
                    .getConstructor(FacebookViewBinder.class)
                    .newInstance(new FacebookViewBinder.Builder(layoutId)
                            .titleId(Ids.ao_native_title)
                            .textId(Ids.ao_native_text)
                            .mediaViewId(Ids.ao_native_main_image)
                            .adIconViewId(Ids.ao_native_icon_image)
                            .adChoicesRelativeLayoutId(Ids.ao_native_ad_choices)
                            .callToActionId(Ids.ao_native_cta)
                            .build()));
            AdsLogger.debug(TAG, "FacebookAdRenderer registered");
        } catch (Exception e) {
            AdsLogger.error(TAG, "Unable to register FacebookAdRenderer");
        }

        try {
            registerAdRenderer(SmaatoMoPubNativeRenderer.class
                    .getConstructor(MediaViewBinder.class)
                    .newInstance(mediaViewBinder));
            AdsLogger.debug(TAG, "SmaatoMoPubNativeRenderer registered");
        } catch (Exception e) {
            AdsLogger.error(TAG, "Unable to register SmaatoMoPubNativeRenderer");
        }

        // Registered outside any try, so the static MoPub renderer is always attempted and any
        // exception here reaches the caller.
        registerAdRenderer(new MoPubStaticNativeAdRenderer(universalViewBinder));
    }
}
