/*
 * Shows a screen explaining why location permission is needed and reports the outcome through the
 * activity result. RESULT_OK is set when permission is already granted or when the positive button
 * is pressed, and the button also records in prefs that the screen was shown. Back sets
 * RESULT_CANCELED. onCreate puts the app name into the rationale text, applies typefaces, and
 * routes link taps in the second text block through PrivacyLinkMovementMethod.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.privacy.PrivacyLinkMovementMethod;
import com.brivirel.myclockfree.utils.FontUtils;

/**
 * Explains why the location permission is requested before asking for it.
 */
public class PrePermissionActivity extends BaseActivity implements
		View.OnClickListener {
	public Button positiveButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_permission_dialog);
		// finish() only schedules closing, so the view setup below still runs when permission is
		// already granted.
		if (isPermissionGranted()) {
			setResult(RESULT_OK);
			finish();
		}

		TextView rationale = (TextView) findViewById(R.id.text_block_1);
		rationale.setText(getResources().getString(
				R.string.location_permission_text,
				getResources().getString(R.string.app_name)));
		positiveButton = (Button) findViewById(R.id.positive_btn);
		positiveButton.setOnClickListener(this);
		// Activating custom fonts for TextView
		TextView textBlock1 = (TextView) findViewById(R.id.text_block_1);
		TextView textBlock2 = (TextView) findViewById(R.id.text_block_2);
		TextView textBlock3 = (TextView) findViewById(R.id.text_block_3);

		textBlock1.setTypeface(FontUtils.getInstance().regularTypeface);
		textBlock2.setTypeface(FontUtils.getInstance().lightTypeface);
		textBlock3.setTypeface(FontUtils.getInstance().lightTypeface);

		textBlock2.setLinksClickable(true);
		// Lets links inside the second block react to taps, handled by the custom movement method.
		textBlock2.setMovementMethod(new PrivacyLinkMovementMethod());
	}

	@Override
	public View getSnackbarAnchor() {
		// No anchor view is supplied for snackbars on this screen.
		return null;
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == positiveButton.getId()) {

			// The flag is stored before finishing so it is set before the caller gets RESULT_OK.
			prefs.setPrePermissionShown(true);
			setResult(RESULT_OK);
			finish();
		}
	}
}
