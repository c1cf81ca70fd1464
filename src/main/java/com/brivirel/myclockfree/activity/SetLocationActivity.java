/*
 * Lets the user pick a weather location by typing a place name or by detection, and fills a list
 * with the matches. Each edit of three or more characters goes through search, which builds an
 * AccuWeather or Foreca URL, queues one Volley request and remembers it in pendingRequest so that
 * the next search or a detection can cancel it. An empty AccuWeather answer goes to
 * onSearchResult, which may retry as a postal-code search or fall back to Foreca, and a request
 * error falls back to Foreca too. Detection runs a LocationSearchTask whose answer arrives through
 * onEvent, and tapping a row hands the chosen item to a LocationDetectTask.
 */
package com.brivirel.myclockfree.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.i;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.LocationListAdapter;
import com.brivirel.myclockfree.event.LocationFoundEvent;
import com.brivirel.myclockfree.listener.ResultCountListener;
import com.brivirel.myclockfree.task.LocationSearchTask;
import com.brivirel.myclockfree.view.NavigationBar;
import com.brivirel.weather.core.location.LocationQuery;
import com.brivirel.weather.core.WeatherManager;
import com.brivirel.weather.data.LocationSource;
import com.brivirel.weather.data.weather.LocationItem;
import com.brivirel.weather.remote.RequestQueueHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SetLocationActivity extends BaseActivity2 {
	WeatherManager weatherManager;

	private NavigationBar navigationBar;

	private ImageButton detectLocationButton;

	private ListView locationList;

	TextView emptyView;
	EditText searchEdit;
	LocationListAdapter adapter;
	ProgressBar progressBar;
	private ResultCountListener resultCountListener;
	
	private LocationSearchTask searchTask;

	/**
	 * The one Volley request still in flight, or null. search replaces it and cancelPendingSearch
	 * clears it, so a late answer for older text cannot overwrite the list shown for newer text.
	 */
	private LocationRequest pendingRequest;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The tapped position indexes the adapter's current list, so the item is the one shown
			// on that row.
			LocationItem item = adapter.getLocation(arg2);
			new LocationDetectTask(SetLocationActivity.this, SetLocationActivity.this).execute(item);
		}
	};

	/**
	 * Starts one location lookup. byPostalCode picks the AccuWeather postal-code endpoint instead
	 * of city autocomplete and is ignored for Foreca. The request text is URL-encoded before
	 * formatting, so "New York" becomes "New+York".
	 */
	private void search(final LocationQuery query, final String request, final LocationSource source, final boolean byPostalCode) {
		// Cancelling first keeps at most one request pending, including on the fallback calls made
		// from the error listener and from onSearchResult.
		cancelPendingSearch();
		String encodedRequest;
		try {
			encodedRequest = URLEncoder.encode(request, "utf-8");
		} catch (UnsupportedEncodingException e) {
			showLocations(null);
			progressBar.setVisibility(View.GONE);
			return;
		}

		progressBar.setVisibility(View.VISIBLE);

		String url = "";

		if (source == LocationSource.ACCUWEATHER) {
			final String appId = "YOUR_ACCUWEATHER_API_KEY";
			// Locale.ENGLISH keeps String.format from applying locale-specific formatting to the
			// URL.
			url = String.format(Locale.ENGLISH, byPostalCode ? "https://api.accuweather.com/locations/v1/postalcodes/search.json?q=%s&apikey=%s&language=%s" : "https://api.accuweather.com/locations/v1/cities/autocomplete.json?q=%s&apikey=%s&language=%s", encodedRequest, appId, query.accuWeatherLanguage);
		} else {
			url = String.format(Locale.ENGLISH, "https://feed.foreca.com/YOUR_FORECA_FEED/search.php?q=%s&lang=%s", encodedRequest, query.forecaLanguage);
		}

		final String urlFinal = url;
		LocationRequest req = new LocationRequest(urlFinal, source, !byPostalCode, query, new Response.Listener<ArrayList<LocationItem>>() {
			@Override
			public void onResponse(ArrayList<LocationItem> response) {
				onSearchResult(source, request, response, byPostalCode);
				progressBar.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An AccuWeather failure retries the same text on Foreca. Only a Foreca failure
				// reaches the user as the I/O error dialog, so each search gets at most one retry
				// from here.
				if (source == LocationSource.ACCUWEATHER) // fallback
					search(query, request, LocationSource.FORECA, false);
				else {
					showLocations(null);
					createDialog(10002);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		// With caching on, Volley may answer a repeated query, such as retyping the same text,
		// from its cache.
		req.setShouldCache(true);
		pendingRequest = req;
		RequestQueueHolder.getInstance().addRequest(req, LocationRequest.TAG);
	}

	private void cancelPendingSearch() {
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}

	private void showLocations(ArrayList<LocationItem> r) {
		adapter.setLocations(r);
	}

	/**
	 * Clears typed-search state before detecting: the pending request is cancelled, the spinner
	 * hidden and the list emptied. A LocationSearchTask that is still running is cancelled, so
	 * only the new task is left working.
	 */
	final void detectLocation() {
		cancelPendingSearch();
		progressBar.setVisibility(View.GONE);
		showLocations(null);
		if (searchTask != null) {
			if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				searchTask.cancel(true);
			}
			searchTask = null;
		}

		searchTask = new LocationSearchTask(this, weatherManager.getLocationQuery(), 10000);
		searchTask.execute();
	}

	/**
	 * Each known id shows its dialog at once and also returns it; any other id shows nothing and
	 * returns null.
	 */
	public Dialog createDialog(int id) {
		switch (id) {
		case 10002:
			 final Dialog ioFailedDialog = new i(this).a(R.string.dialog_error_title).b(R.string.dialog_error_io_error).a(R.string.action_ok, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
						dialog.dismiss();
				}
			}).b();
			ioFailedDialog.show();
			return ioFailedDialog;
		case 10003:
			final Dialog noDetectedDialog = new i(this).a(R.string.dialog_error_title).b(R.string.dialog_error_unable_to_detect).a(R.string.action_ok, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
					dialog.dismiss();
				}
			}).b();
			noDetectedDialog.show();
			return noDetectedDialog;
		default:
			return null;
		}
	}

	/**
	 * Decides what a null or empty answer means. For example, if an AccuWeather city search for
	 * "75001" finds nothing, the text has digits, so AccuWeather is asked again by postal code;
	 * "Paris" goes straight to Foreca. An empty postal-code answer also goes to Foreca, and an
	 * empty Foreca answer just clears the list.
	 */
	public void onSearchResult(LocationSource source, String request, ArrayList<LocationItem> response, boolean byPostalCode) {
		if (response == null || response.size() == 0) {
			// Trying postal only if AccuWeather returned 0 and we searched by city
			if (source == LocationSource.ACCUWEATHER && !byPostalCode) {
				// digits in the request suggest a postal code
				boolean hasDigits = false;
				for (int i = 0; i < request.length(); i++)
					if (Character.isDigit(request.charAt(i))) {
						hasDigits = true;
						break;
					}

				if (hasDigits) {
					search(weatherManager.getLocationQuery(), request, LocationSource.ACCUWEATHER, true);
					return;
				}
			}

			if (source == LocationSource.ACCUWEATHER)
				// Fallback
				search(weatherManager.getLocationQuery(), request, LocationSource.FORECA, false);
			else
				showLocations(null);
		} else {
			showLocations(response);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_location);
		initLayout();

		navigationBar = (NavigationBar) findViewById(R.id.navBar);
		navigationBar.setIcon(R.drawable.bar_icon_settings);
		navigationBar.setTitle(R.string.weather_detect_location);
		
		detectLocationButton = (ImageButton) findViewById(R.id.button_detect_location);
		locationList = (ListView) findViewById(R.id.lvLocations);
		emptyView = (TextView) findViewById(R.id.empty);
		searchEdit = (EditText) findViewById(R.id.serach_edit_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		weatherManager = WeatherManager.getInstance();

		// The adapter calls this with its row count, and the empty view shows only when that count
		// is zero.
		resultCountListener = new ResultCountListener() {
			@Override
			public void onResultCount(int count) {
				emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
			}
		};
		
		adapter = new LocationListAdapter(this, new ArrayList<LocationItem>(), resultCountListener);

		locationList.setAdapter(adapter);
		locationList.setOnItemClickListener(onItemClickListener);

		// Runs on both focus gain and loss because hasFocus is ignored. It repeats the search for
		// the current text, or clears the list when fewer than three characters are typed.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (searchEdit.getText().toString().length() >= 3) {
					search(weatherManager.getLocationQuery(), searchEdit.getText().toString(), LocationSource.ACCUWEATHER, true);
				} else {
					adapter.setLocations(null);
				}
			}
		};

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Every edit that leaves 3 or more characters sends a new request, replacing any
				// request for earlier text that is still pending.
				if (s.toString().length() >= 3) {
					search(weatherManager.getLocationQuery(), s.toString(), LocationSource.ACCUWEATHER, true);
				} else {
					adapter.setLocations(null);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		searchEdit.setOnFocusChangeListener(onFocusChangeListener);

		detectLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detectLocation();
			}
		});
		
	}

	/**
	 * A detected location arrives as a single item and is shown as a one-row list; a null location
	 * empties the list.
	 */
	public void onEvent(LocationFoundEvent e) {
		if (e.location == null) {
			adapter.setLocations(null);
		} else {
			ArrayList<LocationItem> response = new ArrayList<LocationItem>(Arrays.asList(e.location));
			adapter.setLocations(response);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b.a.a.c_2.a().b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b.a.a.c_2.a().a(this);
	}

}
