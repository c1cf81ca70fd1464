// Stand-in for the consent SDK (OneTrust's headless SDK, package com.onetrust.otpublishers.headless):
// no consent server is reached. It keeps the user's choices in SharedPreferences, shows a plain consent banner
// (Accept All / Reject All / Close), writes the US privacy string, broadcasts purpose changes and reports its
// events to the registered listeners.
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OTPublishersHeadlessSDK {
    public static final String ALLOW_ALL = "Banner - Allow All";
    public static final String REJECT_ALL = "Banner - Reject All";
    public static final String CLOSE = "Banner - Close";
    private static final String KEY_DECISION = "decision";
    private static final String KEY_BANNER_SHOWN = "banner_shown";

    private final Context context;
    private final SharedPreferences prefs;
    private final List<OTEventListener> listeners = new CopyOnWriteArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("OTT_consent_choices", Context.MODE_PRIVATE);
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    /**
     * params is ignored and no domain data is loaded: the callback fails with 400 only when
     * domainUrl or domainId is null or empty and otherwise succeeds, whereas the real SDK fails
     * when it cannot load the domain's data.
     */
    public void startSDK(String domainUrl, String domainId, String language, OTSdkParams params, OTCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (domainUrl == null || domainUrl.isEmpty() || domainId == null || domainId.isEmpty()) {
                callback.onFailure(new OTResponse(400, "Domain URL and domain id are required"));
            } else {
                callback.onSuccess(new OTResponse(200, "SDK started for " + domainId + " (" + language + ")"));
            }
        });
    }

    public boolean shouldShowBanner() {
        return !prefs.contains(KEY_DECISION);
    }

    public int isBannerShown(Context context) {
        return prefs.getBoolean(KEY_BANNER_SHOWN, false) ? 1 : 0;
    }

    /** 1 consented, 0 not consented, -1 no choice made yet; the strictly necessary group C0001 is always on. */
    public int getConsentStatusForGroupId(String groupId) {
        if ("C0001".equals(groupId)) return 1;
        // Every group other than C0001 gets the one saved banner decision, unlike the real SDK,
        // which keeps a status for each group.
        return prefs.getInt(KEY_DECISION, -1);
    }

    public void saveConsent(String interactionType) {
        boolean allow = ALLOW_ALL.equalsIgnoreCase(interactionType);
        prefs.edit().putInt(KEY_DECISION, allow ? 1 : 0).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABUSPrivacy_String", allow ? "1YNN" : "1YYN").apply();
    }

    public void updateUCPurposeConsent(String purposeId, boolean consent) {
        prefs.edit().putBoolean("purpose_" + purposeId, consent).apply();
        Intent intent = new Intent(purposeId).setPackage(context.getPackageName())
                .putExtra("OT_UCP_EVENT_STATUS", "{\"status\":" + (consent ? 1 : 0) + "}");
        context.sendBroadcast(intent);
    }

    public void setupUI(Activity activity, int uiType) {
        // uiType is ignored, so only the banner is ever shown here, while the real SDK picks which
        // UI to set up by this argument.
        if (shouldShowBanner()) showBannerUI(activity);
    }

    public void showBannerUI(Activity activity) {
        prefs.edit().putBoolean(KEY_BANNER_SHOWN, true).apply();
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("Your privacy choices");
        root.addView(text);
        root.addView(button(activity, dialog, "Accept All", ALLOW_ALL, true));
        root.addView(button(activity, dialog, "Reject All", REJECT_ALL, true));
        root.addView(button(activity, dialog, "Close", CLOSE, false));
        dialog.setContentView(root);
        dialog.show();
        for (OTEventListener l : listeners) l.onShowBanner(new OTUIDisplayReason("banner"));
    }

    private Button button(Activity activity, Dialog dialog, String label, String interaction, boolean saves) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (saves) {
                saveConsent(interaction);
                for (OTEventListener l : listeners) l.onConsentChanged();
            }
            for (OTEventListener l : listeners) l.allSDKViewsDismissed(interaction);
        });
        return button;
    }
}
