/*
 * Shows a promo dialog for a weather app and wires its cancel, get-it and background views to
 * listeners. setupViews builds the whole screen, picking the layout by store type and the button
 * behaviour by whether the weather app is installed. It runs again on every configuration change,
 * and any exception it throws closes the activity. openWeatherApp starts the weather component and
 * falls back to the install component when the first is missing.
 */
package com.brivirel.myclockfree;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.store.FeatureFlags;
import com.brivirel.myclockfree.utils.store.StoreType;
import com.brivirel.myclockfree.weather.view.WeatherCurrentDetailedWidget;

public class WeatherPromoActivity extends CommonActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);		
		try{
			setupViews();
		} catch(Exception e){
			finish();
		}
	}
	
	private void setupViews()
	{
		if (AppConfig.storeType != StoreType.AMAZON){
			setContentView(LayoutIds.weather_promo_dialog);
		} else{
			setContentView(LayoutIds.weather_promo_dialog_amazon);
			
			// Only the Amazon layout can hide the term2 block, and only when the feature flag asks
			// for it.
			if(FeatureFlags.shouldHideTerm2()){
				View term2LinearLayout = findViewById(ViewIds.term2_layout);
				term2LinearLayout.setVisibility(View.GONE);
			}
		}		
		
		View cancel_button = findViewById(ViewIds.button_cancel);
		View get_it_button = findViewById(ViewIds.button_get_it);
		cancel_button.setOnClickListener( new CancelClickListener(this));
		
		get_it_button.setOnClickListener(new GetItClickListener(this));
		ImageView background = (ImageView)findViewById(ViewIds.background);
		// Measuring with unspecified specs gives the image's natural size, so for example 400 wide
		// and 800 high gives a ratio of 2.0.
		background.measure(0, 0);
		float ratio_a_weather_promo = (float)background.getMeasuredHeight() / (float)background.getMeasuredWidth();
		
		float screen_ratio =(float)getWindowManager().getDefaultDisplay().getHeight() / (float)getWindowManager().getDefaultDisplay().getWidth();
		
		if(AppConfig.freeBuild){
			ImageView icon = (ImageView)findViewById(ViewIds.icon);
			icon.setImageResource(DrawableIds.weather_promo_icon_free);
		}
		
		// Same view as get_it_button, so the listeners set below replace the GetItClickListener
		// set earlier.
		View openButton = findViewById(ViewIds.button_get_it);
		
		if(TimeUtils.isWeatherAppInstalled(this)){
			
			if (AppConfig.storeType != StoreType.AMAZON){
				((ImageView) openButton).setImageResource(DrawableIds.weather_promo_open);
			}
			else{
				// The Amazon layout's button is treated as a Button; if the cast or setText
				// throws, the label stays as it was and setup goes on.
				try{
					((Button)openButton).setText(StringIds.open_weather_app);
				}
				catch (Exception e) {}				
			}
			
			View.OnClickListener openListener = new OpenWeatherListener(this);

			background.setOnClickListener(openListener);
			openButton.setOnClickListener(openListener);
		}
		else{
			InstallWeatherListener installListener = new InstallWeatherListener(this);
			
			background.setOnClickListener(installListener);
			openButton.setOnClickListener(installListener);
		}

		View root = findViewById(ViewIds.root);
		new WeatherCurrentDetailedWidget(this, root, MainActivity.weatherWidgetStyle);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.gc();
		super.onConfigurationChanged(newConfig);
		
		try{
			// Rebuilds every view with the new configuration's resources; without it the old
			// layout would stay on screen.
			setupViews();
		} catch(Exception e){
			finish();
		}
	}
	
	final void openWeatherApp()
	{
		Intent i = new Intent();
		try{
			i.setComponent(TimeUtils.getOpenWeatherComponent());
			startActivity(i);
		}
		catch (android.content.ActivityNotFoundException e) {
			// Reached only when the weather app's activity is missing. The event is logged only if
			// the install component starts, and a second failure is ignored.
			try{
				i.setComponent(TimeUtils.getInstallWeatherComponent());
				startActivity(i);
				Analytics.logEvent("weather_installed");
			}
			catch (android.content.ActivityNotFoundException ex) {}
		}
	}
}
