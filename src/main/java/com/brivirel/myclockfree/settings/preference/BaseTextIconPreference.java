/*
 * Preference drawn with a two-line layout and optional left and right icons; when clicked, it can
 * also open an activity named in XML. Icon resources and the target class come from the
 * TextIconPreference styleable, and title and summary are copied from the framework values each
 * time the row is bound. Every setter and binding step ends in refreshViews, which shows or hides
 * each view depending on whether it has content and skips views not yet bound.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.utils.LogUtils;

public class BaseTextIconPreference extends Preference {
	private static final String TAG = BaseTextIconPreference.class.getSimpleName();
	private String targetClassName;
	
	private int leftIconRes;
	/**
	 * Default right icon, used when there are no attributes or the attribute is missing.
	 */
	private int rightIconRes = DrawableIds.btn_more_arrow;

	private String title;
	private String summary;

	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView primaryText;
	private TextView secondaryText;
	
	public BaseTextIconPreference(Context context) {
		super(context);
		initLayout();
	}

	public BaseTextIconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		initLayout();
	}

	public BaseTextIconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		initLayout();
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.TextIconPreference);
		// Styleable positions 0, 1 and 4 are read. A missing left icon gives 0, which refreshViews
		// treats as hidden.
		leftIconRes = attributes.getResourceId(0, 0);
		rightIconRes = attributes.getResourceId(1, DrawableIds.btn_more_arrow);
		
		targetClassName = attributes.getString(4);
		
		attributes.recycle();
	}

	private void initLayout() {
		setLayoutResource(LayoutIds.two_line_text_with_icons);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// Before the first bind the view fields are null, so this refresh has an effect only once
		// a row exists.
		refreshViews();
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		if(targetClassName != null){
			try {
				// The class is loaded by name at click time, so a wrong name surfaces only here:
				// it is logged and no screen opens.
				getContext().startActivity(new Intent(getContext(), Class.forName(targetClassName)));
			} catch (ClassNotFoundException e) {
				LogUtils.error(TAG, e);
			}
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		bindViews(view);
		// Binding copies the framework title and summary into the fields, and each copy refreshes
		// the views. A null stays null, so its line is hidden.
		setTitleText(toStringOrNull(getTitle()));
		setSummaryText(toStringOrNull(getSummary()));
		refreshViews();
	}
	
	
	private String toStringOrNull(CharSequence cs) {
		return (cs == null) ? null : cs.toString();
	}

	private void bindViews(View view) {
		leftIcon = (ImageView) view.findViewById(ViewIds.icon_left);
		rightIcon = (ImageView) view.findViewById(ViewIds.icon_right);
		primaryText = (TextView) view.findViewById(ViewIds.text_primary);
		secondaryText = (TextView) view.findViewById(ViewIds.text_secondary);
	}

	private void refreshViews() {
		if(leftIcon != null){
			// Any resource id above 0 is shown. An id of 0 hides the view with GONE, so no space
			// is reserved for it.
			if(leftIconRes > 0){
				leftIcon.setImageResource(leftIconRes);
				leftIcon.setVisibility(View.VISIBLE);
			} else {
				leftIcon.setVisibility(View.GONE);
			}
		}
		if(rightIcon != null){
			if(rightIconRes > 0){
				rightIcon.setImageResource(rightIconRes);
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				rightIcon.setVisibility(View.GONE);
			}
		}
		if(primaryText != null){
			if(title != null){
				primaryText.setText(title);
				primaryText.setVisibility(View.VISIBLE);
			} else {
				primaryText.setVisibility(View.GONE);
			}
		}
		if(secondaryText != null){
			if(summary != null){
				secondaryText.setText(summary);
				secondaryText.setVisibility(View.VISIBLE);
			} else {
				secondaryText.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTitleText(String text) {
		this.title = text;
		refreshViews();
	}
	
	public void setSummaryText(String text) {
		this.summary = text;
		refreshViews();
	}
}
