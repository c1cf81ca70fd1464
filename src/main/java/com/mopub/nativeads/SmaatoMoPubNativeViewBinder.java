/*
 * Holds the view ids a Smaato native renderer binds into one layout. The Builder collects the ids
 * in one of two ways: chained setters after giving a layout id, or copying from an existing
 * MediaViewBinder. build() passes the Builder to the constructor, which copies each value into a
 * final field through the Builder's static getters. Any id that is never set keeps the int default
 * of 0.
 */
package com.mopub.nativeads;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;

@SuppressWarnings("unused")
public class SmaatoMoPubNativeViewBinder {
    public final int layoutId;
    public final int mediaLayoutId;
    public final int mainImageId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int iconImageId;
    public final int privacyInformationIconImageId;
    public final int sponsoredTextId;
    public final int ratingId;

    /**
     * Every value is copied out of the builder, so the binder stays unchanged if the same builder
     * is changed or built again later.
     */
    public SmaatoMoPubNativeViewBinder(@NonNull final Builder builder) {
        this.layoutId = Builder.getLayoutId(builder);
        this.mediaLayoutId = Builder.getMediaLayoutId(builder);
        this.mainImageId = Builder.getMainImageId(builder);
        this.titleId = Builder.getTitleId(builder);
        this.textId = Builder.getTextId(builder);
        this.callToActionId = Builder.getCallToActionId(builder);
        this.iconImageId = Builder.getIconImageId(builder);
        this.privacyInformationIconImageId = Builder.getPrivacyInformationIconImageId(builder);
        this.sponsoredTextId = Builder.getSponsoredTextId(builder);
        this.ratingId = Builder.getRatingId(builder);
    }

    public static final class Builder {
        public final int layoutId;
        public int mediaLayoutId;
        public int mainImageId;
        public int titleId;
        public int textId;
        public int callToActionId;
        public int iconImageId;
        public int privacyInformationIconImageId;
        public int sponsoredTextId;
        public int ratingId;

        /**
         * Only the layout id is fixed here; the other ids stay 0 until the chained setters below
         * assign them.
         */
        public Builder(@LayoutRes final int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * mainImageId is copied from binder.mediaLayoutId, not from a main image field, so the
         * main image and the media layout share one view id. Sponsored text and rating have no own
         * fields on MediaViewBinder, so they are read from its extras under the keys
         * "sponsored_id" and "rating_id".
         */
        public Builder(@NonNull MediaViewBinder binder) {
            layoutId = binder.layoutId;
            mediaLayoutId = binder.mediaLayoutId;
            mainImageId = binder.mediaLayoutId;
            titleId = binder.titleId;
            textId = binder.textId;
            callToActionId = binder.callToActionId;
            iconImageId = binder.iconImageId;
            privacyInformationIconImageId = binder.privacyInformationIconImageId;
            Objects.onNotNull(binder.extras.get("sponsored_id"), this::setSponsoredTextId);
            Objects.onNotNull(binder.extras.get("rating_id"), this::setRatingId);
        }

        public static int getLayoutId(Builder builder) {
            return builder.layoutId;
        }

        public static int getMediaLayoutId(Builder builder) {
            return builder.mediaLayoutId;
        }

        public static int getMainImageId(Builder builder) {
            return builder.mainImageId;
        }

        public static int getTitleId(Builder builder) {
            return builder.titleId;
        }

        public static int getTextId(Builder builder) {
            return builder.textId;
        }

        public static int getCallToActionId(Builder builder) {
            return builder.callToActionId;
        }

        public static int getIconImageId(Builder builder) {
            return builder.iconImageId;
        }

        public static int getPrivacyInformationIconImageId(Builder builder) {
            return builder.privacyInformationIconImageId;
        }

        public static int getSponsoredTextId(Builder builder) {
            return builder.sponsoredTextId;
        }

        public static int getRatingId(Builder builder) {
            return builder.ratingId;
        }

        /**
         * Each chained setter overwrites its field and returns the same builder, so when an id is
         * set twice the last call wins.
         */
        @NonNull
        public final Builder mediaLayoutId(@IdRes final int mediaLayoutId) {
            this.mediaLayoutId = mediaLayoutId;
            return this;
        }

        @NonNull
        public final Builder titleId(@IdRes final int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder textId(@IdRes final int textId) {
            this.textId = textId;
            return this;
        }

        @NonNull
        public final Builder callToActionId(@IdRes final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder iconImageId(@IdRes final int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        @NonNull
        public final Builder privacyInformationIconImageId(@IdRes final int privacyInformationIconImageId) {
            this.privacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        @NonNull
        public final Builder sponsoredTextId(@IdRes final int sponsoredTextId) {
            this.sponsoredTextId = sponsoredTextId;
            return this;
        }

        @NonNull
        public final Builder ratingId(@IdRes final int ratingId) {
            this.ratingId = ratingId;
            return this;
        }

        /**
         * Each call creates a new binder holding copies of the current primitive values, so later
         * setter calls on this builder do not reach binders that were already built.
         */
        public final SmaatoMoPubNativeViewBinder build() {
            return new SmaatoMoPubNativeViewBinder(this);
        }

        /**
         * These setters take Integer so they can serve as method references for the boxed values
         * stored in the extras map; the value is unboxed when it is assigned to the int field.
         */
        private void setSponsoredTextId(Integer sponsoredTextId) {
            this.sponsoredTextId = sponsoredTextId;
        }

        private void setRatingId(Integer ratingId) {
            this.ratingId = ratingId;
        }

    }

}
