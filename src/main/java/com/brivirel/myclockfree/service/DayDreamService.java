package com.brivirel.myclockfree.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.service.dreams.DreamService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.AppConstants;
import com.brivirel.myclockfree.BaseClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.event.WeatherRefreshEvent;
import com.brivirel.myclockfree.location.WeatherLocationHelper;
import com.brivirel.myclockfree.util.BitmapUtils;
import com.brivirel.myclockfree.util.ClockView;
import com.brivirel.myclockfree.util.ClockViewFactory;
import com.brivirel.weather.WeatherSettings;
import com.brivirel.weather.data.units.UnitFormatter;
import com.brivirel.weather.data.weather.WeatherData;
import com.brivirel.weather.data.weather.WeatherRepository;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.OptimizedBannerView;

/**
 * Screensaver showing the selected clock face and the current weather, plus a banner unless ads
 * are removed.
 */
@SuppressLint("NewApi")
public class DayDreamService extends DreamService implements MoPubView.BannerAdListener
{

    private TextView weatherInfo;

    private ImageView weatherIcon;

    private RelativeLayout weatherContainer;

    private OptimizedBannerView bannerView;

	private ClockView clockView;;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        setContentView(R.layout.day_dream);
        setInteractive(true);
        setFullscreen(true);

        ClockViewFactory clockViewFactory = ClockViewFactory.getInstance();
        // The fragment's view is inflated directly with no parent container, then added to
        // frgmClock below.
        View clockView = clockViewFactory.getClockFragment().onCreateView(LayoutInflater.from(this), null, null);

        weatherContainer = (RelativeLayout)findViewById(R.id.weatherContainer);
        weatherInfo = (TextView)findViewById(R.id.weather_info);
        weatherIcon = (ImageView)findViewById(R.id.weather_icon);

        // Tapping the clock ends the dream.
        clockView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        RelativeLayout clockContainer = (RelativeLayout)findViewById(R.id.frgmClock);
        clockContainer.addView(clockView);
        bannerView = (OptimizedBannerView)findViewById(R.id.ltAdvertising);

        boolean isNoAds = BaseClockApplication.getBilling().isAdsRemoved();

        if (!isNoAds)
        {
            if (bannerView != null)
            {
                bannerView.setBannerAdListener(this);
				bannerView.setAdUnitId(getAdUnitId());
                bannerView.loadOptimizingConfig(AppConstants.BANNER_CONFIG);
				// Autorefresh stays off until dreaming starts. onDreamingStarted turns it on and
				// onDreamingStopped turns it off again.
				bannerView.setAutorefreshEnabled(false);
				bannerView.loadAd();
            }
        }
        else
        {
			// With ads removed, the ad slot inside the clock layout is emptied and collapsed.
			// bannerView is nulled so the dreaming callbacks skip it.
			View viewById = clockView.findViewById(R.id.ads_container);
			if (viewById != null)
			{
				RelativeLayout adsContainer = (RelativeLayout)viewById;
				adsContainer.removeAllViews();
				adsContainer.setVisibility(View.GONE);
			}
			bannerView = null;
		}

		// This ClockView is a separate object from the local clockView above. It is bound to the
		// weather container and stopped in onDetachedFromWindow.
		ClockView clockView1 = new ClockView(getApplicationContext());
		this.clockView = clockView1;
		clockView1.attach(weatherContainer);
		clockView1.start();
        updateWeather();

        // Fires 10000 ms after attach with true. onDetachedFromWindow posts the same event type
        // with false.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                b.a.a.c_2.a().c(new WeatherRefreshEvent(true));
            }
        }, 10000);
    }

	public String getAdUnitId() {
		// Returns the alternate banner unit when WeatherLocationHelper reports enabled, otherwise
		// the regular one.
		boolean bWardsFirstVer = WeatherLocationHelper.isEnabled(this);
		return bWardsFirstVer ? AppConstants.BANNER_ID_ALT : AppConstants.BANNER_ID;
	}

	@Override
    public void onDetachedFromWindow()
    {
		clockView.stop();
		b.a.a.c_2.a().c(new WeatherRefreshEvent(false));
        super.onDetachedFromWindow();
    }

    @Override
    public void onDreamingStarted()
    {
        super.onDreamingStarted();

        if (bannerView != null)
        {
            bannerView.setAutorefreshEnabled(true);
        }
    }

    @Override
    public void onDreamingStopped()
    {
        if (bannerView != null)
        {
            bannerView.setAutorefreshEnabled(false);
        }

        super.onDreamingStopped();
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView)
    {

    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode)
    {

    }

    @Override
    public void onBannerClicked(MoPubView moPubView)
    {
        // A banner click also ends the dream.
        finish();
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView)
    {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView)
    {

    }

    private void updateWeather()
    {
		// With weather off, the container is hidden. With weather on but no current data, the
		// container keeps whatever the layout shows.
		boolean p = BaseClockApplication.getSettings().isWeatherEnabled();
		if (p) {
			WeatherData weatherData = WeatherRepository.getInstance().get(WeatherData.WeatherType.CURRENT_WEATHER, 1L);
			UnitFormatter temperatureFormatter = WeatherSettings.getInstance().getTemperatureUnit();
			UnitFormatter pressureFormatter = WeatherSettings.getInstance().getPressureUnit();
			if (weatherData != null) {
				if (weatherData.getCurrent() != null) {
					Context context = getApplicationContext();
					// The line reads temperature and symbol, description, then pressure, a space
					// and its symbol. For example, 21 with "°C" and 1013 with "hPa" gives "21°C,
					// <description>, 1013 hPa".
					String result = weatherData.getCurrent().getTemperature(temperatureFormatter) + temperatureFormatter.getSymbol(context);

					String pressureresult = weatherData.getCurrent().getPressure(pressureFormatter) + " " + pressureFormatter.getSymbol(context);

					StringBuilder sb = new StringBuilder(result).append(", ").append(weatherData.getCurrent().getDescription()).append(", ").append(pressureresult);
					weatherInfo.setText(sb.toString());
					ImageView imageView = weatherIcon;
					Resources resources = context.getResources();
					Bitmap bitmap = BitmapFactory.decodeResource(resources, weatherData.getCurrent().getIconResId());
					ClockViewFactory.getInstance();
					// The icon is tinted with the current clock style's colour so it matches the
					// face.
					Bitmap resultBitmap = BitmapUtils.tint(bitmap, ClockViewFactory.getColor(BaseClockApplication.getSettings().getClockStyle()));
					imageView.setImageBitmap(resultBitmap);
				}
			}
		}
		else {
			weatherContainer.setVisibility(View.GONE);
		}
	}
}
