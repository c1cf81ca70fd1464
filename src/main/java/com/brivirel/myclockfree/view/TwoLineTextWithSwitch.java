/*
 * Builds a settings row of two text lines and a toggle from a layout; the toggle is found under
 * the togglebutton id and handled as a CheckBox. A click anywhere on the row flips the toggle and
 * writes its new state as a boolean under the attribute-given key in the default shared
 * preferences. SwitchCheckedListener copies each state into mIsChecked, and setDefaults pushes
 * that back to the toggle along with the texts. Views are looked up only on attach, so setters
 * used earlier just store their values.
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

public class TwoLineTextWithSwitch extends LinearLayout  implements View.OnClickListener {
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

	public TwoLineTextWithSwitch(Context context) {
		super(context);
		init();
	}

	public TwoLineTextWithSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(attrs);
	}

	public TwoLineTextWithSwitch(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(attrs);
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(LayoutIds.two_line_text_switch, this);
		setOnClickListener(this);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The editor is created once here and reused by each click.
		mEditor = mPref.edit();
	}

	private void readAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableAttrs.TextCheckboxPreference);

		// Reads the same attribute set as the check box row: index 1 is the primary text, 2 the
		// secondary text and 3 the key, and absent values are null.
		this.mPrimaryText = a.getString(1);
		this.mSecondaryText = a.getString(2);
		this.mKey = a.getString(3);
		a.recycle();

		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	@Override
	public void onClick(View v) {
		// The toggle fires SwitchCheckedListener, which stores the new state in mIsChecked, so
		// setDefaults then reapplies that same state instead of undoing the click.
		mCheckBoxView.toggle();
		setDefaults();
		mEditor.putBoolean(mKey, mCheckBoxView.isChecked());
		// commit writes synchronously on the calling thread and returns whether it succeeded; the
		// result is not checked here.
		mEditor.commit();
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
		// The widget with the togglebutton id must be a CheckBox or a subclass of one for this
		// cast to succeed.
		mCheckBoxView = (CheckBox) root.findViewById(ViewIds.togglebutton);
		mCheckBoxView
				.setOnCheckedChangeListener(new SwitchCheckedListener(this));
	}

	/**
	 * Each view is skipped while null, so this can run before attach; a null text is hidden with
	 * GONE.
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
	 * Reached only through setChecked, after the toggle has been updated; clicks on the row do not
	 * call it.
	 */
	public void onCheckBoxStateChanged(boolean isChecked) {
	}



	/** Keeps the row's state in step with its box. */
	static class SwitchCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final TwoLineTextWithSwitch row;

		SwitchCheckedListener(TwoLineTextWithSwitch row) {
			this.row = row;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
			row.mIsChecked = isChecked;
		}
	}
}
