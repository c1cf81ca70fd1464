/*
 * Lets the user configure one placed clock widget while a live preview redraws. onCreate reads the
 * widget id and resolves its WidgetType by asking AppWidgetManager which provider class owns that
 * id. It then instantiates that provider and builds only the option views that type uses. Each
 * change is written to the static widgetSettings and redrawn through refreshWidget, which
 * UpdateTask also calls once a second between onStart and onStop. The result starts as cancelled
 * and the OK listener switches it to OK; onDestroy deletes the widget id when OK was not pressed
 * and the activity is not being recreated for a configuration change.
 */
package com.brivirel.myclockfree.widget.clock;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.view.ActionBarCustom;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.WidgetUpdateService;
import com.brivirel.myclockfree.widget.WidgetType;

public class ClockWidgetSettingsActivity extends CommonActivity implements WidgetSettings.Listener {
    final static String LOG_TAG = ClockWidgetSettingsActivity.class
	    .getSimpleName();
    /**
     * Shared with the static nested classes. Preset colours keep the top byte at zero until the
     * digital slider writes an alpha into it, and a -1 from getColor is treated as unset.
     */
    static int selectedColor = 0xFFFFFFFF;

    /**
     * Stays -1 until readWidgetIdFromIntent reads the extra; the check there keeps a later call
     * from replacing an id already read.
     */
    int widgetId = -1;

    // The view showing the currently selected appwidget
    private ViewGroup widgetLayout;
    private CheckBox timeFormatCheckBox;
    private CheckBox secondsCheckBox;
    private CheckBox dayOfWeekCheckBox;
    private CheckBox nextAlarmCheckBox;
    private ViewGroup dayOfWeekPanel;
    private ViewGroup timeFormatPanel;
    private ViewGroup secondsPanel;
    private ViewGroup nextAlarmPanel;
    Button okButton;

    // refreshes the widget preview while the activity is visible
    private UpdateTask updateTask;

    // last known screen orientation
    private int orientation;

    BaseClockWidgetProvider widgetProvider;
    /**
     * Static so the static listener classes below can reach it without holding a field of their
     * own; onDestroy releases it on every exit path.
     */
    static WidgetSettings widgetSettings;

    /**
     * Flipped by each toggleColorPanel call; true while the five tinted colour rows are shown.
     */
    private boolean colorPanelsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Records the starting orientation so later onConfigurationChanged calls compare against it.
	updateOrientation();
	setContentView(LayoutIds.clock_widget_settings);

	initActionBar();

	// Order matters here: the provider and WidgetSettings both need widgetId, and
	// initSettingsViews needs the provider for preview sizing and widgetSettings for the stored
	// values.
	readWidgetIdFromIntent();
	initWidgetProvider();
	widgetSettings = new WidgetSettings(this, widgetId).setListener(this);
	initSettingsViews();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    private void initActionBar() {
	ActionBarCustom actionBar = (ActionBarCustom) findViewById(ViewIds.settings_action_bar);
	actionBar.setBackPanelVisibility(View.GONE);
	actionBar.setTitleGravity(Gravity.CENTER);
	actionBar.setTitleIconResource(DrawableIds.app_icon);
    }

    /**
     * If the id matches no type or reflection fails, widgetProvider stays null and refreshWidget
     * then skips every redraw.
     */
    private void initWidgetProvider() {
	WidgetType type = findWidgetType(this, widgetId);
	if (type != null) {
	    try {
		// Uses the provider class's no-argument constructor via reflection; InstantiationException
		// and IllegalAccessException are logged and otherwise swallowed.
		widgetProvider = (BaseClockWidgetProvider) type
			.getWidgetProviderClass().newInstance();
	    } catch (InstantiationException e) {
		LogUtils.error(LOG_TAG, "initWidgetProviderClass(): " + e);
	    } catch (IllegalAccessException e) {
		LogUtils.error(LOG_TAG, "initWidgetProviderClass(): " + e);
	    }
	}
    }

    private void readWidgetIdFromIntent() {
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();

	// The cancelled result is set at once, so if the activity ends any way other than through OK,
	// the host receives RESULT_CANCELED with this id.
	if (extras != null && widgetId == -1) {
	    widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		    AppWidgetManager.INVALID_APPWIDGET_ID);

	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	    setResult(RESULT_CANCELED, resultValue);
	}
    }

    /**
     * Shows and wires settings by widget type: the two thinline types get the alpha slider, and
     * the five digital types get the slider plus colour presets. Every type then gets the preview
     * and four option checkboxes, whose rows are hidden when the preview lacks the matching view.
     */
    private void initSettingsViews() {
	// thinline clocks only offer the alpha setting
	if (WidgetType.THINLINE_CLOCK_2X2.equals(findWidgetType(this, widgetId))
		|| WidgetType.THINLINE_CLOCK_4X3.equals(findWidgetType(this,
			widgetId))) {
	    findViewById(ViewIds.alpha_setting_panel).setVisibility(View.VISIBLE);
	    ((SeekBar) findViewById(ViewIds.alpha_bar)).setProgress(99);
	    widgetSettings.setAlpha(255);

	    ((SeekBar) findViewById(ViewIds.alpha_bar))
		    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			    int focus;
			    // Worked values: progress 0 gives 31, 1 gives 94, 2 gives 157, and 3 or more is
			    // forced to 255. The same number sets both the bg_focus preview view, for example
			    // 94 / 255 ≈ 0.37, and setFocusAlpha.
			    focus = (progress + 1) * 63 - 32;

			    if (progress >= 3) {
				focus = 255;
			    }

			    // Keeps the focus alpha at 1 or more.
			    if (focus <= 0) {
				focus = 1;
			    }

			    findViewById(ViewIds.bg_focus).setAlpha(focus / 255f);
			    widgetSettings.setFocusAlpha(focus);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		    });
	}

	// special case for digital widget
	if (WidgetType.DIGITAL_CLOCK_MULTI_4X2.equals(findWidgetType(this,
		widgetId))
		|| WidgetType.DIGITAL_CLOCK_WHITE_4X2.equals(findWidgetType(
			this, widgetId))
		|| WidgetType.DIGITAL_CLOCK_BLUE_4X2.equals(findWidgetType(this,
			widgetId))
		|| WidgetType.DIGITAL_CLOCK_BLUE_2X2.equals(findWidgetType(this,
			widgetId))
		|| WidgetType.DIGITAL_CLOCK_BLUE_2X1.equals(findWidgetType(this,
			widgetId))) {

	    // For the multi-colour type a -1 stays as it is, so no preset is marked and the swatch
	    // below shows 0xFF000000 | -1, which is opaque white.
	    selectedColor = widgetSettings.getColor();

	    if (selectedColor == -1) {
		if (WidgetType.DIGITAL_CLOCK_BLUE_4X2.equals(findWidgetType(
			this, widgetId))
			|| WidgetType.DIGITAL_CLOCK_BLUE_2X2.equals(findWidgetType(
				this, widgetId))
			|| WidgetType.DIGITAL_CLOCK_BLUE_2X1.equals(findWidgetType(
				this, widgetId))) {
		    selectedColor = 0x00007FDD;
		}
		if (WidgetType.DIGITAL_CLOCK_WHITE_4X2.equals(findWidgetType(
			this, widgetId))) {
		    selectedColor = 0x00FFFFFF;
		}
	    }

	    ((ImageButton) findViewById(ViewIds.color_box_pre_0))
		    .setSelected(false);
	    ((ImageButton) findViewById(ViewIds.color_box_pre_1))
		    .setSelected(false);
	    ((ImageButton) findViewById(ViewIds.color_box_pre_2))
		    .setSelected(false);
	    ((ImageButton) findViewById(ViewIds.color_box_pre_3))
		    .setSelected(false);
	    ((ImageButton) findViewById(ViewIds.color_box_pre_4))
		    .setSelected(false);

	    if (selectedColor == 0x00FF0000) {
		((ImageButton) findViewById(ViewIds.color_box_pre_3))
			.setSelected(true);
	    }

	    if (selectedColor == 0X0000A800) {
		((ImageButton) findViewById(ViewIds.color_box_pre_1))
			.setSelected(true);
	    }

	    if (selectedColor == 0x00007FDD) {
		((ImageButton) findViewById(ViewIds.color_box_pre_0))
			.setSelected(true);
	    }

	    if (selectedColor == 0x00FFFF00) {
		((ImageButton) findViewById(ViewIds.color_box_pre_2))
			.setSelected(true);
	    }

	    if (selectedColor == 0x00FFFFFF) {
		((ImageButton) findViewById(ViewIds.color_box_pre_4))
			.setSelected(true);
	    }

	    findViewById(ViewIds.alpha_setting_panel).setVisibility(View.VISIBLE);
	    findViewById(ViewIds.color_setting_panel_pre).setVisibility(
		    View.VISIBLE);

	    // The white type starts at progress 1 with a stored alpha of 1, and the others at 99 with
	    // 255. These are set before the listener is attached, so progress 1 does not go through
	    // the formula, which would give 200.
	    if (WidgetType.DIGITAL_CLOCK_WHITE_4X2.equals(findWidgetType(this,
		    widgetId))) {
		((SeekBar) findViewById(ViewIds.alpha_bar)).setProgress(1);
		widgetSettings.setAlpha(1);
	    } else {
		((SeekBar) findViewById(ViewIds.alpha_bar)).setProgress(99);
		widgetSettings.setAlpha(255);
	    }

	    ((SeekBar) findViewById(ViewIds.alpha_bar))
		    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			    int bg, font;

			    // Progress 0 gives 140, 1 gives 200, and 2 or more is capped at 255.
			    bg = ((progress + 1) * 60) + 80;
			    font = ((progress + 1) * 60) + 80;

			    if (progress >= 3 || bg > 255) {
				bg = 255;
				font = 255;
			    }

			    if (bg <= 0) {
				bg = 1;
			    }

			    if (font <= 0) {
				font = 1;
			    }

			    findViewById(ViewIds.time_clock).setAlpha(font / 255f);
			    findViewById(ViewIds.time_clock_shadow).setAlpha(font / 255f);
			    findViewById(ViewIds.date_clock).setAlpha(font / 255f);

			    // The plain and backlight backgrounds stay at alpha 1/255 at every slider
			    // position; only the baked background and the text views follow the slider.
			    findViewById(ViewIds.bg).setAlpha(1 / 255f);
			    findViewById(ViewIds.bg_backlight).setAlpha(1 / 255f);
			    findViewById(ViewIds.bg_baked).setAlpha(font / 255f);

			    // bg and font always end up equal; only bg is stored in the settings.
			    widgetSettings.setAlpha(bg);
			    // Puts the slider value into the top byte of the selected colour. For example, progress
			    // 0 with white gives 0x8CFFFFFF. Only the field changes; widgetSettings.setColor is not
			    // called here.
			    selectedColor = (selectedColor & 0x00FFFFFF) | (font << 24);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_pre_3)).setOnClickListener(
		    new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // Each preset stores its colour through applySelectedColor, then setPreviewColor
			    // repaints the color_box_0 swatch and stores the same colour again.
			    selectedColor = 0x00FF0000;
			    applySelectedColor(selectedColor);
			    setPreviewColor(selectedColor);
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_pre_1)).setOnClickListener(
		    new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0X0000A800;
			    applySelectedColor(selectedColor);
			    setPreviewColor(selectedColor);
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_pre_0)).setOnClickListener(
		    new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00007FDD;
			    applySelectedColor(selectedColor);
			    setPreviewColor(selectedColor);
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_pre_2)).setOnClickListener(
		    new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00FFFF00;
			    applySelectedColor(selectedColor);
			    setPreviewColor(selectedColor);
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_pre_4)).setOnClickListener(
		    new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00FFFFFF;
			    applySelectedColor(selectedColor);
			    setPreviewColor(selectedColor);
			}
		    });

	    ((ImageView) findViewById(ViewIds.color_box_0))
		    .setImageDrawable(makeColorDrawable(0xFF000000 | selectedColor));

	    // Both the panel row and the swatch open or close the extra colour rows.
	    findViewById(ViewIds.color_setting_panel).setOnClickListener(
		    new View.OnClickListener() {
			public void onClick(View view) {
			    toggleColorPanel();
			}
		    });

	    findViewById(ViewIds.color_box_0).setOnClickListener(
		    new View.OnClickListener() {
			public void onClick(View view) {
			    toggleColorPanel();
			}
		    });
	}

	// The checkbox and panel setup below needs the preview already inflated by initWidgetLayout.
	widgetLayout = (ViewGroup) findViewById(ViewIds.widget_layout);

	timeFormatCheckBox = (CheckBox) findViewById(ViewIds.time_format_checkbox);
	secondsCheckBox = (CheckBox) findViewById(ViewIds.seconds_checkbox);
	dayOfWeekCheckBox = (CheckBox) findViewById(ViewIds.day_of_week_checkbox);
	nextAlarmCheckBox = (CheckBox) findViewById(ViewIds.next_alarm_checkbox);

	dayOfWeekPanel = (ViewGroup) findViewById(ViewIds.day_of_week_setting_panel);
	secondsPanel = (ViewGroup) findViewById(ViewIds.seconds_setting_panel);
	timeFormatPanel = (ViewGroup) findViewById(ViewIds.time_format_setting_panel);
	nextAlarmPanel = (ViewGroup) findViewById(ViewIds.next_alarm_setting_panel);

	findViewById(ViewIds.button_cancel).setVisibility(View.GONE);

	okButton = (Button) findViewById(ViewIds.button_ok);
	// Replaces the reference taken above, so preview inflation and refreshWidget both work on the
	// widget_preview container.
	widgetLayout = (ViewGroup) findViewById(ViewIds.widget_preview);
	// Must run before the four indicator checks at the end, because they look up views inside the
	// inflated preview.
	initWidgetLayout();
	initOkButton();

	// Listeners are attached before setChecked, and setChecked fires a listener only when the
	// state changes. A box whose layout state differs from the stored value therefore writes that
	// value back and redraws the preview.
	timeFormatCheckBox.setOnCheckedChangeListener(timeFormatListener);
	secondsCheckBox.setOnCheckedChangeListener(secondsListener);
	dayOfWeekCheckBox.setOnCheckedChangeListener(dayOfWeekListener);
	nextAlarmCheckBox.setOnCheckedChangeListener(nextAlarmListener);

	timeFormatCheckBox.setChecked(widgetSettings.is24timeFormat());
	secondsCheckBox.setChecked(widgetSettings.isShowSecond());
	dayOfWeekCheckBox.setChecked(widgetSettings.isShowDayOfWeek());
	nextAlarmCheckBox.setChecked(widgetSettings.isShowNextAlarm());

	updateAmPmIndicator();
	updateDayOfWeekIndicator();
	updateSecondsIndicator();
	updateNextAlarmIndicator();
    }

    /**
     * Adding 0xFF000000 equals ORing it only when the top byte of color is zero, as it is for
     * every preset; for example, 0x00007FDD becomes 0xFF007FDD. The colour is then stored as well.
     */
    protected void setPreviewColor(int color) {
	((ImageView) findViewById(ViewIds.color_box_0))
		.setImageDrawable(makeColorDrawable(0xFF000000 + color));
	applySelectedColor(color);
    }

    /**
     * Returns a recoloured copy of the white 4x2 digital preview image in which each colour
     * channel is scaled by its rate. For example, rates (0, 1, 0) keep green and zero red and
     * blue, so a white pixel comes out as 0xFF00FF00.
     */
    private Bitmap createTintedBitmap(float red_rate, float green_rate,
	    float blue_rate) {
	Bitmap startingBmp = BitmapFactory.decodeResource(getResources(),
		DrawableIds.digital_white_preview_4x2);
	ColorMatrixColorFilter colorFilter;
	Bitmap bitmap;
	Canvas canvas;
	Paint paint;
	int width = startingBmp.getWidth();
	int height = startingBmp.getHeight();

	// Row-major 4x5 ColorMatrix with rows for output R, G, B and A and columns for input R, G, B,
	// A and an offset. The diagonal holds the three rates and 1 for alpha, and every offset is 0.
	float[] mat = new float[] { (float) (red_rate), (float) 0,
		(float) 0, (float) 0, (float) 0, (float) 0,
		(float) (green_rate), (float) 0, (float) 0, (float) 0,
		(float) 0, (float) 0, (float) (blue_rate), (float) 0,
		(float) 0, (float) 0, (float) 0, (float) 0, (float) 1,
		(float) 0 };

	ColorMatrix cm = new ColorMatrix();
	cm.setSaturation(0);
	cm.set(mat);

	colorFilter = new ColorMatrixColorFilter(cm);

	paint = new Paint();
	paint.setColorFilter(colorFilter);

	// createBitmap followed by copy with the mutable flag gives an ARGB_8888 bitmap that a Canvas
	// can draw into.
	bitmap = Bitmap.createBitmap(startingBmp, 0, 0, width, height);
	bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

	canvas = new Canvas(bitmap);
	// Draws the bitmap onto itself through the colour filter, so the tint is applied in place.
	canvas.drawBitmap(bitmap, 0, 0, paint);

	return bitmap;
    }

    /**
     * Each call rebuilds five tinted bitmaps, each from a fresh decode of the resource, whether
     * the rows are opening or closing. setBackground exists from API 16; older devices take the
     * setBackgroundDrawable branch with the same images.
     */
    @SuppressLint("NewApi")
    protected void toggleColorPanel() {
	colorPanelsVisible = !colorPanelsVisible;

	if (Build.VERSION.SDK_INT >= 16) {
	    ((ImageButton) findViewById(ViewIds.color_box_1))
		    .setBackground(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 0, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_2))
		    .setBackground(new BitmapDrawable(getResources(),
			    createTintedBitmap(0, 1, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_3))
		    .setBackground(new BitmapDrawable(getResources(),
			    createTintedBitmap(0, 0, 1)));

	    ((ImageButton) findViewById(ViewIds.color_box_4))
		    .setBackground(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 1, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_5))
		    .setBackground(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 1, 1)));
	} else {
	    ((ImageButton) findViewById(ViewIds.color_box_1))
		    .setBackgroundDrawable(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 0, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_2))
		    .setBackgroundDrawable(new BitmapDrawable(getResources(),
			    createTintedBitmap(0, 1, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_3))
		    .setBackgroundDrawable(new BitmapDrawable(getResources(),
			    createTintedBitmap(0, 0, 1)));

	    ((ImageButton) findViewById(ViewIds.color_box_4))
		    .setBackgroundDrawable(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 1, 0)));

	    ((ImageButton) findViewById(ViewIds.color_box_5))
		    .setBackgroundDrawable(new BitmapDrawable(getResources(),
			    createTintedBitmap(1, 1, 1)));
	}

	if (!colorPanelsVisible) {
	    findViewById(ViewIds.color_setting_panel_1).setVisibility(View.GONE);
	    findViewById(ViewIds.color_setting_panel_2).setVisibility(View.GONE);
	    findViewById(ViewIds.color_setting_panel_3).setVisibility(View.GONE);
	    findViewById(ViewIds.color_setting_panel_4).setVisibility(View.GONE);
	    findViewById(ViewIds.color_setting_panel_5).setVisibility(View.GONE);
	} else {
	    // Opening also attaches the five pick listeners. Each stores its colour and calls
	    // toggleColorPanel again, which flips the flag back to false and hides the rows.
	    findViewById(ViewIds.color_setting_panel_1).setVisibility(
		    View.VISIBLE);
	    findViewById(ViewIds.color_setting_panel_2).setVisibility(
		    View.VISIBLE);
	    findViewById(ViewIds.color_setting_panel_3).setVisibility(
		    View.VISIBLE);
	    findViewById(ViewIds.color_setting_panel_4).setVisibility(
		    View.VISIBLE);
	    findViewById(ViewIds.color_setting_panel_5).setVisibility(
		    View.VISIBLE);

	    ((ImageButton) findViewById(ViewIds.color_box_1))
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00FF0000;
			    applySelectedColor(selectedColor);
			    toggleColorPanel();
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_2))
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x0000A800;
			    applySelectedColor(selectedColor);
			    toggleColorPanel();
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_3))
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00007FDD;
			    applySelectedColor(selectedColor);
			    toggleColorPanel();
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_4))
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00FFFF00;
			    applySelectedColor(selectedColor);
			    toggleColorPanel();
			}
		    });

	    ((ImageButton) findViewById(ViewIds.color_box_5))
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    selectedColor = 0x00FFFFFF;
			    applySelectedColor(selectedColor);
			    toggleColorPanel();
			}
		    });
	}
    }

    protected Drawable makeColorDrawable(int color) {
	return new ColorDrawable(color);
    }

    /**
     * The hit rectangle is read in a runnable posted to the parent, so the bounds are taken after
     * the current setup has finished and layout has had a chance to run. The delegate widens the
     * tap target by 20 pixels above and below the button.
     */
    private void initOkButton() {
	okButton.setOnClickListener(okClickListener);
	final View parent = (View) okButton.getParent();
	parent.post(new Runnable() {
	    public void run() {
		final Rect r = new Rect();
		okButton.getHitRect(r);
		r.top -= 20;
		r.bottom += 20;
		parent.setTouchDelegate(new TouchDelegate(r, okButton));
	    }
	});
    }

    /**
     * Clears the container, inflates the layout for the widget's type and adds it using the
     * provider's getPreviewLayout value as width and getPreviewSize as height. The size_wrapper
     * inside gets the same two numbers. An unknown type leaves the container empty.
     */
    private void initWidgetLayout() {
	widgetLayout.removeAllViews();

	View widgetView = inflateWidgetView(this, widgetId);
	if (widgetView != null) {
	    View clockLayout = widgetView.findViewById(ViewIds.size_wrapper);
	    if (clockLayout != null) {
		ViewGroup.LayoutParams layoutParams = clockLayout
			.getLayoutParams();
		layoutParams.width = widgetProvider.getPreviewLayout(this);
		layoutParams.height = widgetProvider.getPreviewSize(this);
	    } else {
		LogUtils.warn(LOG_TAG, "initWidgetLayout(): clockLayout not found");
	    }
	    widgetLayout.addView(widgetView, new ViewGroup.LayoutParams(
		    widgetProvider.getPreviewLayout(this), widgetProvider
			    .getPreviewSize(this)));
	}
    }

    @Override
    protected void onStart() {
	super.onStart();
	// Starts the preview loop; onStop halts it, so no redraws run while the activity is hidden.
	startTimeUpdates();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    /**
     * Deletes the id through an AppWidgetHost with host id 1, so a cancelled configuration does
     * not keep the placed widget.
     */
    public void deleteAppWidget(int appWidgetId) {
	AppWidgetHost host = new AppWidgetHost(this, 1);
	host.deleteAppWidgetId(appWidgetId);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
	retainingConfig = true;
	return null;
    }

    private Boolean retainingConfig = false;

    @Override
    protected void onDestroy() {
	// Deletes the widget only when the user neither confirmed with OK nor is going through
	// recreation; RESULT_CANCELED is set again with the id.
	if (!retainingConfig && !okPressed) {
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	    setResult(RESULT_CANCELED, resultValue);
	    deleteAppWidget(widgetId);
	}
	if (widgetSettings != null) {
	    // release(true) runs on every destroy path, including the one after OK.
	    widgetSettings.release(true);
	}
	super.onDestroy();
    }

    @Override
    protected void onStop() {
	super.onStop();
	stopTimeUpdates();
    }

    private void startTimeUpdates() {
	// One UpdateTask is reused across stop and start cycles.
	if (updateTask == null) {
	    updateTask = new UpdateTask(this);
	}
	updateTask.start();
    }

    private void stopTimeUpdates() {
	if (updateTask != null) {
	    updateTask.stop();
	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	updateOrientation();
    }

    /**
     * Returns true only when the orientation differs from the stored one, and stores the new
     * value.
     */
    private boolean updateOrientation() {
	boolean result = false;
	Configuration config = getResources().getConfiguration();
	int currentOrientation = config.orientation;
	if (orientation != currentOrientation) {
	    orientation = currentOrientation;
	    result = true;
	}
	return result;
    }

    /**
     * Runs every second from UpdateTask, after each checkbox change and on each
     * onWidgetSettingsChanged callback. The settings are released before updateWidgetViews redraws
     * widgetLayout, and nothing happens while the provider is null.
     */
    final void refreshWidget() {
	if (null != widgetProvider) {
	    widgetProvider.refresh();
	    widgetSettings.release(true);
	    widgetProvider.updateWidgetViews(this, widgetLayout, widgetSettings,
		    widgetId, true);
	}
    }

    private View.OnClickListener okClickListener = new OkClickListener(this);

    /**
     * Set by OkClickListener before finish so that onDestroy keeps the widget.
     */
    protected boolean okPressed = false;

    private CompoundButton.OnCheckedChangeListener timeFormatListener = new TimeFormatListener(
	    this);

    private CompoundButton.OnCheckedChangeListener secondsListener = new SecondsListener(this);

    private CompoundButton.OnCheckedChangeListener dayOfWeekListener = new DayOfWeekListener(
	    this);

    private CompoundButton.OnCheckedChangeListener nextAlarmListener = new NextAlarmListener(
	    this);

    /**
     * findViewById searches the whole content view, including the preview inflated into
     * widget_preview. A null here means the selected widget's layout has no such view, so its
     * option row is hidden.
     */
    private void updateAmPmIndicator() {
	if (findViewById(ViewIds.am_pm) == null) {
	    LogUtils.info(LOG_TAG,
		    "there is no am/pm indicator on the selected widget");
	    timeFormatPanel.setVisibility(View.GONE);
	} else {
	    timeFormatPanel.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Same check, keyed on the next-alarm panel of the preview.
     */
    private void updateNextAlarmIndicator() {
	if (findViewById(ViewIds.next_alarm_panel) == null) {
	    LogUtils.info(LOG_TAG,
		    "there is no 'next active alarm' indicator on the selected widget");
	    nextAlarmPanel.setVisibility(View.GONE);
	} else {
	    nextAlarmPanel.setVisibility(View.VISIBLE);
	}
    }

    private void updateDayOfWeekIndicator() {
	if (findViewById(ViewIds.day_of_week) == null) {
	    LogUtils.info(LOG_TAG,
		    "there is no day of week indicator on the selected widget");
	    dayOfWeekPanel.setVisibility(View.GONE);
	} else {
	    dayOfWeekPanel.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Same check, keyed on the seconds view of the preview.
     */
    private void updateSecondsIndicator() {
	if (findViewById(ViewIds.second_tens_discharge) == null) {
	    LogUtils.info(LOG_TAG,
		    "there is no seconds indicator on the selected widget");
	    secondsPanel.setVisibility(View.GONE);
	} else {
	    secondsPanel.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Inflates with a null parent, so the size comes from the params given in initWidgetLayout;
     * returns null when the id has no known type.
     */
    private View inflateWidgetView(Context context, int appWidgetId) {
	View result = null;
	WidgetType type = findWidgetType(context, appWidgetId);
	if (type != null) {
	    int layoutResId = type.getLayoutID();
	    result = LayoutInflater.from(context).inflate(layoutResId, null);
	}
	return result;
    }

    /**
     * Scans every WidgetType in declaration order, asks AppWidgetManager for all ids placed under
     * that type's provider class, and returns the first type whose list holds appWidgetId. Each
     * call queries the manager once per type scanned, and initSettingsViews calls it repeatedly.
     * An id placed under no known provider gives null and a warning.
     */
    final WidgetType findWidgetType(Context context, int appWidgetId) {
	WidgetType result = null;
	AppWidgetManager manager = AppWidgetManager.getInstance(context);
	WidgetType[] types = WidgetType.values();
	for (WidgetType type : types) {
	    ComponentName name = new ComponentName(context,
		    type.getWidgetProviderClass());
	    int[] appWidgetIds = manager.getAppWidgetIds(name);
	    for (int id : appWidgetIds) {
		if (id == appWidgetId) {
		    result = type;
		    // This break leaves only the inner loop; the check below stops the outer scan.
		    break;
		}
	    }
	    if (result != null) {
		break;
	    }
	}
	if (result == null) {
	    LogUtils.warn(
		    LOG_TAG,
		    "inflateLayoutForWidgetId(): cannot find widget type by id.");
	}
	return result;
    }

    /**
     * Keeps the field and the stored settings in step; preset colours reach setColor with a zero
     * top byte.
     */
    public void applySelectedColor(int color) {
	selectedColor = color;
	widgetSettings.setColor(selectedColor);
    }

    /**
     * Same as the instance version but callable without an instance; it needs widgetSettings to
     * have been created in onCreate first.
     */
    public static void applySelectedColorStatic(int color) {
	selectedColor = color;
	widgetSettings.setColor(selectedColor);
    }

    @Override
    public void onWidgetSettingsChanged() {
	refreshWidget();
    }

    /** Redraws the preview every second while the screen is visible. */
    static class UpdateTask implements Runnable {
	private final ClockWidgetSettingsActivity activity;
	private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

	UpdateTask(ClockWidgetSettingsActivity activity) {
	    this.activity = activity;
	}

	void start() {
	    // Removing first means calling start twice still leaves one pending run, not two loops.
	    handler.removeCallbacks(this);
	    handler.post(this);
	}

	void stop() {
	    handler.removeCallbacks(this);
	}

	@Override
	public void run() {
	    activity.refreshWidget();
	    // Reposts itself, so the loop continues until stop removes the pending callback.
	    handler.postDelayed(this, 1000);
	}
    }

    /** Keeps the settings, draws the placed widget with them and returns the id as configured. */
    static class OkClickListener implements View.OnClickListener {
	private final ClockWidgetSettingsActivity activity;

	OkClickListener(ClockWidgetSettingsActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    // Set before finish so the onDestroy that follows keeps the widget id.
	    activity.okPressed = true;
	    WidgetType type = activity.findWidgetType(activity, activity.widgetId);
	    if (type != null) {
		// The colour is logged in hex and includes any alpha byte the digital slider wrote into
		// selectedColor.
		Analytics.logWidgetAdded(type.toString(), Integer.toHexString(selectedColor), widgetSettings.isShowSecond(),
			widgetSettings.isShowNextAlarm() ? Analytics.PARAM_YES : Analytics.PARAM_NO,
			widgetSettings.is24timeFormat() ? Analytics.PARAM_YES : Analytics.PARAM_NO,
			widgetSettings.isShowDayOfWeek() ? Analytics.PARAM_YES : Analytics.PARAM_NO);
		WidgetUpdateService.sendUpdate(activity, type);
	    }
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
	    // RESULT_OK with the id tells the host that configuration succeeded and the widget stays.
	    activity.setResult(RESULT_OK, resultValue);
	    activity.finish();
	}
    }

    /** Base of the four option boxes: stores the option, then redraws the preview. */
    abstract static class OptionListener implements CompoundButton.OnCheckedChangeListener {
	final ClockWidgetSettingsActivity activity;

	OptionListener(ClockWidgetSettingsActivity activity) {
	    this.activity = activity;
	}

	abstract void store(boolean isChecked);

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // Stores first so that the redraw reads the new value.
	    store(isChecked);
	    activity.refreshWidget();
	}
    }

    static class TimeFormatListener extends OptionListener {
	TimeFormatListener(ClockWidgetSettingsActivity activity) {
	    super(activity);
	}

	@Override
	void store(boolean isChecked) {
	    widgetSettings.set24timeFormat(isChecked);
	}
    }

    static class SecondsListener extends OptionListener {
	SecondsListener(ClockWidgetSettingsActivity activity) {
	    super(activity);
	}

	@Override
	void store(boolean isChecked) {
	    widgetSettings.setShowSecond(isChecked);
	}
    }

    static class DayOfWeekListener extends OptionListener {
	DayOfWeekListener(ClockWidgetSettingsActivity activity) {
	    super(activity);
	}

	@Override
	void store(boolean isChecked) {
	    widgetSettings.setShowDayOfWeek(isChecked);
	}
    }

    static class NextAlarmListener extends OptionListener {
	NextAlarmListener(ClockWidgetSettingsActivity activity) {
	    super(activity);
	}

	@Override
	void store(boolean isChecked) {
	    widgetSettings.setShowNextAlarm(isChecked);
	}
    }
}
