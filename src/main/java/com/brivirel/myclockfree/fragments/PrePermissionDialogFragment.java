/*
 * A full-screen, portrait-locked onboarding dialog, hosted in PermissionActivity, that walks
 * through at most two steps: notifications (step 5), then the location explanation (step 3).
 * onCreateView picks the first step whose permission is missing, or dismisses when both are held.
 * On step 5 the button requests POST_NOTIFICATIONS through RxPermissions, and the result rebinds
 * the same view to step 3. On step 3 the button records that location was applied, notifies
 * MainActivity and dismisses. onDestroy restores sensor orientation and finishes the activity
 * unless that location flag is set.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.activity.PermissionActivity;
import com.brivirel.myclockfree.privacy.PrivacyLinkMovementMethod;
import com.brivirel.myclockfree.utils.FontManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PrePermissionDialogFragment extends DialogFragment
    implements View.OnClickListener {
  /**
   * Created in onAttach from the host activity, so it is null before attach.
   */
  public RxPermissions rxPermissions;
  public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  public Button positiveButton;
  /**
   * 0 until onCreateView chooses a step; onClick acts only on 5 (notifications) and 3 (location)
   * and ignores any other value.
   */
  public int step = 0;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host must be a PermissionActivity or this cast throws.
    rxPermissions = new RxPermissions((PermissionActivity) context);
  }

  @Override
  public void onClick(View view) {
    if (step == 5) {
      // The subscription is added to disposables so onDestroy can dispose it; the granted flag
      // arrives in onPermissionResult.
      disposables.add(rxPermissions.request("android.permission.POST_NOTIFICATIONS").subscribe(this::onPermissionResult));
    } else if (step == 3) {
      // Sets the flag that onDestroy checks; without it, closing the dialog finishes the host.
      // This step also casts the host to MainActivity.
      App.getAppSettingsOrNull().setApplyLocationPermission(true);
      ((MainActivity) getActivity()).onPromoAccepted();
      dismiss();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstance) {
    super.onCreate(savedInstance);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen_Dialog);
    // Portrait is locked while the dialog exists; onDestroy switches the activity back to
    // SCREEN_ORIENTATION_SENSOR.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstance) {
    Dialog dialog = super.onCreateDialog(savedInstance);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
    // These window flags let the dialog appear over the lock screen, wake the display and keep it
    // on.
    dialog
        .getWindow()
        .addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
    View view = inflater.inflate(R.layout.pre_permission_dialog, container, false);
    final PermissionActivity activity = (PermissionActivity) requireActivity();

    // Notifications are checked before location. When both are granted it dismisses right away and
    // still returns the inflated view.
    if (!activity.hasNotificationPermission()) {
      bindLayout(
          view,
          null,
          R.string.notifications_permission_text,
          R.string.notifications_permission_text1,
          R.string.notifications_permission_text2,
          R.string.allow_notifications);
      step = 5;
    } else if (!activity.hasLocationPermissions()) {
      bindLayout(
          view,
          R.drawable.img_permission_logo_weather,
          R.string.location_permission_text,
          R.string.location_permission_text1,
          R.string.location_permission_text2,
          R.string.ok_understand);
      step = 3;
    } else {
      dismiss();
    }

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog
          .getWindow()
          .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
  }

  public final void bindLayout(
      @NonNull View view,
      @Nullable Integer imageIconRes,
      int title,
      int description,
      int additionalText,
      int buttonText) {
    ImageView iconImageView = view.findViewById(R.id.icon_image_view);
    if (imageIconRes != null) {
      iconImageView.setImageResource(imageIconRes);
    } else {
      iconImageView.setImageDrawable(null);
    }
    FontManager fontManager = FontManager.getInstance();
    TextView textBlock1 = (TextView) view.findViewById(R.id.text_block_1);
    // The title resource is formatted with the app name as its argument; description and
    // additional text are used as plain resources.
    textBlock1.setText(getResources().getString(title, getResources().getString(R.string.app_name)));
    // set custom typeFace
    textBlock1.setTypeface(fontManager.titleTypeface);

    // set custom typeFace
    TextView tvDesc = (TextView) view.findViewById(R.id.text_block_2);
    tvDesc.setText(description);
    tvDesc.setTypeface(fontManager.bodyTypeface);
    tvDesc.setLinksClickable(true);
    // Links in the description are handled by PrivacyLinkMovementMethod.
    tvDesc.setMovementMethod(new PrivacyLinkMovementMethod());

    TextView textBlock3 = (TextView) view.findViewById(R.id.text_block_3);
    textBlock3.setText(additionalText);
    textBlock3.setTypeface(fontManager.bodyTypeface);

    positiveButton = (Button) view.findViewById(R.id.positive_btn);
    positiveButton.setText(buttonText);
    // Each bind re-finds the button and sets the listener again, so positiveButton always refers
    // to the current view's button.
    positiveButton.setOnClickListener(this);
  }

  private void onPermissionResult(Boolean granted) throws Exception {
    // A denial is stored as permission flag 5. Either result then moves on to the location step.
    if (!granted) {
      App.getAppSettingsOrNull().setPermissionFlag(5, true);
    }
    bindLayout(
        getView(),
        R.drawable.img_permission_logo_weather,
        R.string.location_permission_text,
        R.string.location_permission_text1,
        R.string.location_permission_text2,
        R.string.ok_understand);
    step = 3;
  }

  @Override
  public void onDestroy() {
    // Disposes any pending permission request before the activity can be finished below.
    disposables.dispose();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    // Any exit other than the step-3 button finishes the activity unless the flag was already set.
    // This includes the immediate dismiss in onCreateView when both permissions were held.
    if (!App.getAppSettingsOrNull().isApplyLocationPermission()) {
      getActivity().finish();
    }
    super.onDestroy();
  }
}
