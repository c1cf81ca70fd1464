/*
 * Adapts an ImageData into the NativeAd.Image type of the Google Mobile Ads library. A loaded
 * bitmap is wrapped as a BitmapDrawable, the URL is parsed into a Uri, and the scale is fixed at
 * 1.
 */
package com.my.target.nativeads.mediation;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeAd;
import com.my.target.nativeads.models.ImageData;

public class MyTargetAdmobNativeImage extends NativeAd.Image {
	@Nullable
	private Drawable drawable;
	@NonNull
	private final Uri uri;

	public MyTargetAdmobNativeImage(@NonNull ImageData imageData,
									@NonNull Resources r) {
		// When no bitmap has been loaded, the drawable stays null and only the Uri describes the
		// image.
		if (imageData.getBitmap() != null) {
			drawable = new BitmapDrawable(r, imageData.getBitmap());
		}
		uri = Uri.parse(imageData.getUrl());
	}

	@Override
	@Nullable
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	@NonNull
	public Uri getUri() {
		return uri;
	}

	@Override
	public double getScale() {
		return 1;
	}
}
