/*
 * Runs a daydream screen that shows the app's clock, a weather line and, for non-premium users, a
 * banner ad. onAttachedToWindow builds the views, loads the banner and schedules a weather refresh
 * event 10 seconds later. onDetachedFromWindow cancels that event if it is still waiting and posts
 * a refresh event with false. Banner autorefresh follows the dreaming state: onDreamingStarted
 * turns it on and onDreamingStopped turns it off. Tapping the clock or clicking the ad ends the
 * dream.
 */
package com.brivirel.myclockfree.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.service.dreams.DreamService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mobileads.OptimizedBannerView;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.event.WeatherRefreshEvent;
import com.brivirel.myclockfree.utils.BitmapCache;
import com.brivirel.myclockfree.utils.ThemeUtils;
import com.brivirel.myclockfree.view.ClockSV;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherManager;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class DayDreamService extends DreamService implements MaxAdViewAdListener
{

    private TextView weatherInfo;

    private ImageView weatherIcon;

    private RelativeLayout weatherContainer;

    /**
     * Null when ads are removed or the layout has no ltAdvertising view; the dreaming callbacks
     * check for null before using it.
     */
    private OptimizedBannerView bannerView;

	private ClockSV clockView;

    /**
     * The handler and runnable are kept as fields so onDetachedFromWindow can cancel the delayed
     * refresh.
     */
    private Handler refreshHandler;

    private Runnable refreshOnRunnable;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        setContentView(R.layout.day_dream);
        // Interactive mode lets taps reach the clock and the banner instead of waking the device
        // out of the dream.
        setInteractive(true);
        setFullscreen(true);

        // The main screen's clock: ClockSV picks the face by clock_config and ticks it while
        // attached. It is added to frgmClock below.
        ClockSV clockView = new ClockSV(this, null);
        this.clockView = clockView;

        weatherContainer = (RelativeLayout)findViewById(R.id.weatherContainer);
        weatherInfo = (TextView)findViewById(R.id.weather_info);
        weatherIcon = (ImageView)findViewById(R.id.weather_icon);

        clockView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ends the dream when the clock is tapped.
                finish();
            }
        });

        RelativeLayout clockContainer = (RelativeLayout)findViewById(R.id.frgmClock);
        clockContainer.addView(clockView);
        bannerView = (OptimizedBannerView)findViewById(R.id.ltAdvertising);

        // Premium status decides once, at attach time, whether the banner is shown for this dream.
        boolean isNoAds = App.getInstance().isPremium();

        if (!isNoAds)
        {
            if (bannerView != null)
            {
                bannerView.addAdListener(this);
				// The banner takes its ad unit and config from the ads config (AdsManager's banner
				// config) itself.
				// Autorefresh stays off until dreaming starts. onDreamingStarted turns it on and
				// onDreamingStopped turns it off again.
				bannerView.stopAutoRefresh();
				bannerView.loadAd();
            }
        }
        else
        {
			// With ads removed, the banner's slot is emptied and collapsed, so the clock above it
			// takes the space. bannerView is nulled so the dreaming callbacks skip it.
			View viewById = findViewById(R.id.ltAdvertising);
			if (viewById != null)
			{
				ViewGroup adsContainer = (ViewGroup)viewById;
				adsContainer.removeAllViews();
				adsContainer.setVisibility(View.GONE);
			}
			bannerView = null;
		}

        // Fills the weather line once, using the data WeatherManager holds when the view attaches.
        updateWeather();

        refreshHandler = new Handler();
        refreshOnRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                EventBus.getDefault().post(new WeatherRefreshEvent(true));
            }
        };
        // Runs on the thread that created the handler, 10000 ms (10 s) after attach.
        refreshHandler.postDelayed(refreshOnRunnable, 10000);
    }

	@Override
    public void onDetachedFromWindow()
    {
		// clockView stops its ticker as it is detached with the window.
		if (refreshHandler != null)
		{
			refreshHandler.removeCallbacks(refreshOnRunnable);
		}
		// Posted even if the delayed event with true never ran, for example when the dream closes
		// within the first 10 seconds.
		EventBus.getDefault().post(new WeatherRefreshEvent(false));
        super.onDetachedFromWindow();
    }

    @Override
    public void onDreamingStarted()
    {
        super.onDreamingStarted();

        if (bannerView != null)
        {
            bannerView.startAutoRefresh();
        }
    }

    @Override
    public void onDreamingStopped()
    {
        if (bannerView != null)
        {
            bannerView.stopAutoRefresh();
        }

        super.onDreamingStopped();
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {

    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        // An ad click also ends the dream, the same way a tap on the clock does.
        finish();
    }

    @Override
    public void onAdExpanded(MaxAd ad)
    {

    }

    @Override
    public void onAdCollapsed(MaxAd ad)
    {

    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {

    }

    @Override
    public void onAdHidden(MaxAd ad)
    {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {

    }

    private void updateWeather()
    {
		// When weather is turned off the whole container is hidden; when it is on but there is no
		// data or condition yet, the views keep their layout defaults.
		boolean p = App.getAppSettingsOrNull().isShowWeather();
		if (p) {
			LocationWeather weatherData = WeatherManager.getInstance().getLocationWeather(LocationWeather.DataFillPolicy.CURRENT_WEATHER, 1L);
			MeasureUnit temperatureFormatter = UserSettings.getInstance().getTemperatureUnit();
			MeasureUnit pressureFormatter = UserSettings.getInstance().getPressureUnit();
			if (weatherData != null) {
				if (weatherData.getCondition() != null) {
					Context context = getApplicationContext();
					String result = weatherData.getCondition().getHourTemperature(temperatureFormatter) + temperatureFormatter.getSymbol(context);

					String pressureresult = weatherData.getCondition().getHourPressure(pressureFormatter) + " " + pressureFormatter.getSymbol(context);

					// The line reads as temperature with its symbol attached, then description,
					// then pressure, a space and its symbol, joined by ", ".
					StringBuilder sb = new StringBuilder(result).append(", ").append(weatherData.getCondition().getHourDescription()).append(", ").append(pressureresult);
					weatherInfo.setText(sb.toString());
					ImageView imageView = weatherIcon;
					Resources resources = context.getResources();
					Bitmap bitmap = BitmapFactory.decodeResource(resources, weatherData.getCondition().getIconResId());
					ThemeUtils.getInstance();
					// The icon is tinted with the color of the clock theme set in clock_config, so
					// it matches the clock face.
					Bitmap resultBitmap = BitmapCache.tint(bitmap, ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig()));
					imageView.setImageBitmap(resultBitmap);
				}
			}
		}
		else {
			weatherContainer.setVisibility(View.GONE);
		}
	}
}
