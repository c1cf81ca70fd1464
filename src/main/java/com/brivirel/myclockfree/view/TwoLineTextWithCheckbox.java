/*
 * Builds a settings row of two text lines and a check box from a layout, taking its texts and a
 * preference key from XML attributes. A click anywhere on the row toggles the box and stores the
 * new state as a boolean under that key in the default shared preferences. The box's change
 * listener copies each state into mIsChecked, so the field, the box and setDefaults agree. Views
 * are looked up only in onAttachedToWindow, so setters called earlier just store values that are
 * applied on attach.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;

public class TwoLineTextWithCheckbox extends LinearLayout implements View.OnClickListener {
	private static final String TAG = TwoLineTextWithCheckbox.class.getSimpleName();

	private SharedPreferences mPref;

	private TextView mPrimaryTextView;
	private TextView mSecondaryTextView;
	private CheckBox mCheckBoxView;

	private String mPrimaryText;
	private String mSecondaryText;
	private String mKey;
	private boolean mIsChecked;

	private SharedPreferences.Editor mEditor;

	public TwoLineTextWithCheckbox(Context context) {
		super(context);
		init();
	}

	public TwoLineTextWithCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(attrs);
	}

	public TwoLineTextWithCheckbox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(attrs);
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(LayoutIds.two_line_text_checkbox, this);
		setOnClickListener(this);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// One editor is created here and reused for every click.
		mEditor = mPref.edit();
	}

	private void readAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableAttrs.TextCheckboxPreference);

		// Attribute indexes 1, 2 and 3 of TextCheckboxPreference give the primary text, the
		// secondary text and the key; a missing one is null, and a null text hides its line.
		this.mPrimaryText = a.getString(1);
		this.mSecondaryText = a.getString(2);
		this.mKey = a.getString(3);
		a.recycle();

		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	@Override
	public void onClick(View v) {
		// Toggling fires CheckboxCheckedListener, which updates mIsChecked before setDefaults
		// reapplies it to the box, so the box keeps the toggled state.
		mCheckBoxView.toggle();
		setDefaults();
		mEditor.putBoolean(mKey, mCheckBoxView.isChecked());
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		mEditor.apply();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		initViews(this);
		setDefaults();
	}

	@SuppressWarnings("unused")
	private String toString(CharSequence c) {
		return c == null ? null : c.toString();
	}

	private void initViews(View root) {
		mPrimaryTextView = (TextView) root
				.findViewById(ViewIds.text_primary);
		mSecondaryTextView = (TextView) root
				.findViewById(ViewIds.text_secondary);
		mCheckBoxView = (CheckBox) root.findViewById(ViewIds.checkbox);
		// Without this listener, setDefaults would push an old mIsChecked back into the box after
		// every toggle.
		mCheckBoxView
				.setOnCheckedChangeListener(new CheckboxCheckedListener(this));
	}

	/**
	 * Can be called before attach, because each view is skipped while it is still null. A null
	 * text hides its line with GONE, so the line takes no space.
	 */
	private void setDefaults() {
		if (mCheckBoxView != null) {
			mCheckBoxView.setChecked(mIsChecked);
		}
		if (mPrimaryTextView != null) {
			if (mPrimaryText != null) {
				mPrimaryTextView.setText(mPrimaryText);
				mPrimaryTextView.setVisibility(View.VISIBLE);
			} else {
				mPrimaryTextView.setVisibility(View.GONE);
			}
		}
		if (mSecondaryTextView != null) {
			if (mSecondaryText != null) {
				mSecondaryTextView.setText(mSecondaryText);
				mSecondaryTextView.setVisibility(View.VISIBLE);
			} else {
				mSecondaryTextView.setVisibility(View.GONE);
			}
		}
	}

	public TextView getPrimaryTextView() {
		return mPrimaryTextView;
	}

	public TextView getSecondaryTextView() {
		return mSecondaryTextView;
	}

	public String getPrimaryText() {
		return mPrimaryText;
	}

	public void setPrimaryText(String primaryText) {
		this.mPrimaryText = primaryText;
		setDefaults();
	}

	public String getSecondaryText() {
		return mSecondaryText;
	}

	public void setSecondaryText(String secondaryText) {
		this.mSecondaryText = secondaryText;
		setDefaults();
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean checked) {
		this.mIsChecked = checked;
		setDefaults();
		onCheckBoxStateChanged(mIsChecked);
	}

	/**
	 * Only setChecked calls this hook; row clicks change and save the state without it.
	 */
	public void onCheckBoxStateChanged(boolean isChecked) {
	}


	/** Keeps the row's state in step with its box. */
	static class CheckboxCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final TwoLineTextWithCheckbox row;

		CheckboxCheckedListener(TwoLineTextWithCheckbox row) {
			this.row = row;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
			row.mIsChecked = isChecked;
		}
	}
}
