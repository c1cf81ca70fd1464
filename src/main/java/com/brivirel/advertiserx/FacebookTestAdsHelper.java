/*
 * Produces an MD5 hex hash that identifies this device for Facebook test ads. getTestDeviceHash
 * returns a hash cached under deviceIdHash in the FBAdPrefs preferences when one is present.
 * Otherwise resolveAdsInfo reads ids from the Facebook app's attribution content provider, and
 * HashUtil hashes the first non-empty one, falling back to a random UUID.
 */
package com.brivirel.advertiserx;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.security.MessageDigest;
import java.util.UUID;

@Keep
public class FacebookTestAdsHelper {

    public static final String DEVICE_HASH = "deviceIdHash";
    public static final String FB_ADS_PREFS = "FBAdPrefs";
    public static final Uri URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getTestDeviceHash(Context context) {
        String hash = context.getSharedPreferences(FB_ADS_PREFS, Context.MODE_PRIVATE).getString(DEVICE_HASH, null);
        // An empty cached string counts as missing. The Android id wins over the advertising id,
        // and if both are empty or the provider gave nothing, a random UUID is hashed.
        if (TextUtils.isEmpty(hash)) {
            AdsInfo adsInfo = resolveAdsInfo(context.getContentResolver());
            if (!TextUtils.isEmpty(adsInfo.androidId)) {
                hash = HashUtil.md5Hex(adsInfo.androidId);
            } else if (!TextUtils.isEmpty(adsInfo.adId)) {
                hash = HashUtil.md5Hex(adsInfo.adId);
            } else {
                hash = HashUtil.md5Hex(UUID.randomUUID().toString());
            }
        }
        return hash;
    }

    /**
     * Reads only the first row. A missing provider, an empty cursor or any exception yields an
     * AdsInfo with both ids null, and the cursor is closed in every case.
     */
    public static AdsInfo resolveAdsInfo(ContentResolver contentResolver) {
        String[] projection = {"aid", "androidid", "limit_tracking"};
        Cursor c = null;
        try {
            c = contentResolver.query(URI, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                String aid = c.getString(c.getColumnIndex("aid"));
                String androidId = c.getString(c.getColumnIndex("androidid"));
                // Boolean.valueOf gives true only for "true" in any letter case; null or any other
                // text gives false.
                Boolean trackingLimited = Boolean.valueOf(c.getString(c.getColumnIndex("limit_tracking")));
                return new AdsInfo(aid, androidId, trackingLimited);
            }
            return new AdsInfo(null, null, false);
        } catch (Exception e) {
            return new AdsInfo(null, null, false);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static class AdsInfo {
        public String adId;
        public String androidId;

        public AdsInfo(String adId, String androidId, boolean trackingLimited) {
            this.adId = adId;
            this.androidId = androidId;
        }
    }

    public static class HashUtil {
        /**
         * Hashes the UTF-8 bytes of the input. Any exception, including one raised by a null
         * input, returns null instead of throwing.
         */
        public static String md5Hex(String hex) {
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
                return toHex(md.digest(hex.getBytes("utf-8")));
            } catch (Exception e) {
                return null;
            }
        }

        public static String toHex(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading
                // zero. For example, 0x0A gives 266, then "10a", then "0a"; -1 masks to 255,
                // giving 511, then "1ff", then "ff". A 16-byte MD5 becomes 32 lowercase
                // characters.
                sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            return sb.toString();
        }
    }
}
