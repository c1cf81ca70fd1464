/*
 * Builds a settings row of an optional left icon, an optional right icon and two text lines, with
 * contents read from XML attributes. A click on the row looks up an activity class named by an
 * attribute and starts it; tryStartActivityForResult does the same for a result and adds extras.
 * Views are found in onAttachedToWindow, and setDefaults then shows each icon or text that has a
 * value and hides the rest. Setters store their value and call setDefaults again, so they work
 * before or after attach.
 */
package com.brivirel.myclockfree.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.utils.LogUtils;

public class TwoLineTextWithIcons extends LinearLayout implements View.OnClickListener{
	private static final String TAG = TwoLineTextWithIcons.class.getSimpleName();
	private ImageView mLeftIconView; 
	private ImageView mRightIconView; 
	private TextView mPrimaryTextView;
	private TextView mSecondaryTextView;
	
	private int mLeftIconResId ;
	private int mRightIconResId ;
	private String mPrimaryText; 
	private String mSecondaryText; 
	private String mActivityLaunchOnClick; 
	private String mKey;
	
	private SharedPreferences mPref;
	
	public TwoLineTextWithIcons(Context context) {
		super(context);
		init();
	}
	
	public TwoLineTextWithIcons(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(attrs);
	}

	public TwoLineTextWithIcons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(attrs);
	}

	protected void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(LayoutIds.two_line_text_with_icons, this);
		setOnClickListener(this);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
	}
	
	private void readAttrs(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableAttrs.TextIconPreference);
		
		// Indexes 0 and 1 give the icon resources, 2 and 3 the texts, 4 the fully qualified
		// activity class name and 5 the key; a missing icon yields 0, which setDefaults treats as
		// no icon.
		this.mLeftIconResId = a.getResourceId(0, 0);
		this.mRightIconResId = a.getResourceId(1, 0);
		this.mPrimaryText = a.getString(2);
		this.mSecondaryText = a.getString(3);
		this.mKey = a.getString(5);
		this.mActivityLaunchOnClick = a.getString(4);
		a.recycle();
	}
	
	@Override
	public void onClick(View v) {
		startActivity();
	}
	
	public void startActivity(){
		Intent launchingIntent = getLaunchingActivity();
		
		if(launchingIntent != null)
			getContext().startActivity(launchingIntent);
	}
	
	public void tryStartActivityForResult(int resultCode){
		// Passes an empty Bundle, so the launched activity gets no extras beyond the intent's own.
		tryStartActivityForResult(resultCode, new Bundle());
	}
	
	/**
	 * The context is cast to Activity, so it must be one. The int argument is passed on as the
	 * request code, and nothing happens when no intent can be built.
	 */
	public void tryStartActivityForResult(int resultCode, Bundle bundle){
		Intent launchingIntent = getLaunchingActivity();
		if(launchingIntent != null){
			launchingIntent.putExtras(bundle);
			((Activity)getContext()).startActivityForResult(launchingIntent, resultCode);
		}
	}
	
	/**
	 * Empty hook for subclasses; this class never calls it, so results reach it only when the
	 * hosting code forwards them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	/**
	 * Returns an explicit intent for the class named by mActivityLaunchOnClick. It returns null
	 * when no name was given or when Class.forName cannot find the class, and that lookup failure
	 * is logged, not thrown. For example, the name of an existing activity class yields an intent
	 * for it, while a misspelt name yields null and the click then does nothing.
	 */
	public Intent getLaunchingActivity(){
		Intent launchingIntent = null;
		if(mActivityLaunchOnClick != null)
			try {
				launchingIntent = new Intent(getContext(), Class.forName(mActivityLaunchOnClick));
			} catch (ClassNotFoundException e) {
				LogUtils.logError(TAG, e);
			}
		
		return launchingIntent;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		initViews(this);
		setDefaults();
	}
	
	@SuppressWarnings("unused")
	private String toString(CharSequence c){
		return c==null? null: c.toString();
	}
	
	private void initViews(View root){
		mLeftIconView = (ImageView) root.findViewById(ViewIds.icon_left);
		mRightIconView = (ImageView) root.findViewById(ViewIds.icon_right);
		mPrimaryTextView = (TextView) root.findViewById(ViewIds.text_primary);
		mSecondaryTextView = (TextView) root.findViewById(ViewIds.text_secondary);
	}
	
	private void setDefaults(){
		if (mLeftIconView!=null){
			// Only a positive id is shown; 0, the value a missing attribute gives, hides the icon
			// with GONE so it takes no space.
			if (mLeftIconResId > 0){
				mLeftIconView.setImageResource(mLeftIconResId);
				mLeftIconView.setVisibility(View.VISIBLE);
			} else {
				mLeftIconView.setVisibility(View.GONE);
			}
		}
		if (mRightIconView!=null){
			if (mRightIconResId > 0){
				mRightIconView.setImageResource(mRightIconResId);
				mRightIconView.setVisibility(View.VISIBLE);
			} else {
				mRightIconView.setVisibility(View.GONE);
			}
		}
		if (mPrimaryTextView!=null){
			if (mPrimaryText != null) {
				mPrimaryTextView.setText(mPrimaryText);
				mPrimaryTextView.setVisibility(View.VISIBLE);
			} else {
				mPrimaryTextView.setVisibility(View.GONE);
			}
		}
		if (mSecondaryTextView!=null){
			if (mSecondaryText != null) {
				mSecondaryTextView.setText(mSecondaryText);
				mSecondaryTextView.setVisibility(View.VISIBLE);
			} else {
				mSecondaryTextView.setVisibility(View.GONE);
			}
		}
	}
	
	public ImageView getLeftIconView() {
		return mLeftIconView;
	}
	
	public ImageView getRightIconView() {
		return mRightIconView;
	}

	public TextView getPrimaryTextView() {
		return mPrimaryTextView;
	}

	public TextView getSecondaryTextView() {
		return mSecondaryTextView;
	}

	public int getLeftIconResId() {
		return mLeftIconResId;
	}
	
	public void setLeftIconResId(int leftIconResId) {
		this.mLeftIconResId = leftIconResId;
		setDefaults();
	}

	public int getRightIconResId() {
		return mRightIconResId;
	}

	public void setRightIconResId(int rightIconResId) {
		this.mRightIconResId = rightIconResId;
		setDefaults();
	}
	
	public String getPrimaryText(){
		return mPrimaryText;
	}
	
	public void setPrimaryText(String primaryText){
		this.mPrimaryText = primaryText;
		setDefaults();
	}
	
	public String getSecondaryText(){
		return mSecondaryText;
	}
	
	public void setSecondaryText(String secondaryText){
		this.mSecondaryText = secondaryText;
		setDefaults();
	}
}
