/*
 * A layout that shows the battery percentage, with a "charging" suffix, in a text view that is
 * inflated on first attachment. Current values are read from the sticky battery intent each time
 * registration is attempted. After that, ACTION_BATTERY_CHANGED broadcasts arrive through a
 * BatteryLevelChangeReceiver that wraps the inner listener. The receiver follows the view's state:
 * it is registered on attach, or when set VISIBLE while attached, and unregistered on detach or
 * when hidden. A flag keeps either step from running twice in a row. Every state change ends in
 * updateText, which does nothing until the text view exists.
 */
package com.brivirel.myclockfree.feature.indicator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.feature.interactio.PowerPlugState;
import com.brivirel.myclockfree.feature.interactio.PowerStateChangeListener;
import com.brivirel.myclockfree.feature.interactio.PowerStateInteractionManager;
import com.brivirel.myclockfree.feature.interactio.PowerStateInteractionManager$BatteryLevelChangeReceiver;
import com.brivirel.myclockfree.utils.LogUtils;

public class BatteryIndicatorView extends RelativeLayout {
    private static final String TAG = BatteryIndicatorView.class.getSimpleName();

    private Context context;

    private TextView levelView;
    private int textColor = Color.WHITE;

    private float batteryLevel;
    private boolean charging;

    /**
     * The broadcast intent is passed along with the level, so charging status is read from the
     * same intent that carried the level. Plug-state callbacks carry nothing this view shows.
     */
    private PowerStateChangeListener batteryListener = new PowerStateChangeListener() {
        @Override
        public void onBatteryLevelChanged(Intent intent, float batteryLevel) {
            setBatteryLevel(batteryLevel);
            setIsBatteryCharging(intent);
        }

        @Override
        public void onPlugStateChanged(PowerPlugState plugState) {
        }
    };
    private PowerStateInteractionManager$BatteryLevelChangeReceiver batteryReceiver;
    /**
     * Makes registerReceiver and unregisterReceiver idempotent across repeated attach, detach and
     * visibility calls.
     */
    private boolean receiverRegistered;

    public BatteryIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        batteryReceiver = new PowerStateInteractionManager$BatteryLevelChangeReceiver(batteryListener);
    }

    public BatteryIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryIndicatorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        registerReceiver();
    }

    private void registerReceiver() {
        // Runs before the flag check, so becoming visible again refreshes the text even when
        // already registered. Broadcasts are not received while hidden, so the values may be
        // stale.
        updateBatteryState();
        if (receiverRegistered)
            return;
        try {
            context.registerReceiver(batteryReceiver, PowerStateInteractionManager$BatteryLevelChangeReceiver.getBatteryFilter());
            // Set only after a successful call; a failed registration leaves it false, so the next
            // attach or VISIBLE call retries.
            receiverRegistered = true;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        if (!receiverRegistered)
            return;
        // Cleared before the call, so a failing unregister is logged once and not retried.
        receiverRegistered = false;
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    private void initViews() {
        // onAttachedToWindow can run again after a detach; without this guard the layout would be
        // added a second time.
        if (levelView == null) {
            addView(inflate(getContext(), LayoutIds.battery_indicator, null));
            levelView = (TextView) findViewById(ViewIds.battery_level);
        }
        applyTextColor();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyTextColor();
    }

    private void applyTextColor() {
        if (levelView != null)
            levelView.setTextColor(textColor);
        updateText();
    }

    private void updateText() {
        if (levelView != null) {
            final StringBuilder builder = new StringBuilder(getContext().getString(StringIds.battery_indicator_title) + " ");
            // "%.0f" rounds to whole percent, e.g. 57.6 becomes "58%". With no sticky intent the
            // level is -1, giving "-1%". A full result looks like title + " 58%, " + charging
            // text.
            final String levelText = String.format("%.0f", batteryLevel) + "%";
            builder.append(levelText);
            if (charging) {
                builder.append(", ");
                builder.append(getContext().getString(StringIds.battery_indicator_charging));
            }
            levelView.setText(builder.toString());
        }
    }

    public void updateBatteryState() {
        setBatteryLevel(PowerStateInteractionManager$BatteryLevelChangeReceiver.getBatteryLevel(context, null));
        setIsBatteryCharging(PowerStateInteractionManager.getStickyBatteryIntent(context));
    }

    private void setIsBatteryCharging(Intent batteryIntent) {
        // Only BATTERY_STATUS_CHARGING counts here; FULL or a null intent shows as not charging.
        boolean charging = batteryIntent != null && batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING;
        setIsBatteryCharging(charging);
    }

    private void setIsBatteryCharging(boolean charging) {
        this.charging = charging;
        updateText();
    }

    final void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
        updateText();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // A null window token means the view is not attached; onAttachedToWindow will register
            // later in that case.
            if (getWindowToken() != null)
                registerReceiver();
        } else {
            unregisterReceiver();
        }
    }
}
