/*
 * A framework DialogFragment that explains why a permission is needed. dialogType, read once in
 * onCreateView, chooses the header and body strings for the four text views, each formatted with
 * the app name. Both buttons go to onClick, which reports to the optional PermissionListener and
 * then dismisses in every case. The positive button is labelled with the settings text and the
 * negative one with the system cancel text.
 */
package com.brivirel.myclockfree.fragments;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.myclockfree.R;

/**
 * Permission DialogFragment for Media, Location, Calendar, Camera and Notifications
 */
public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
  public Button positiveButton;
  public Button negativeButton;
  public TextView headerTitle;
  public TextView headerMessage;
  public TextView bodyTitle;
  public TextView bodyMessage;
  public PermissionListener listener;
  /**
   * Defaults to 3, the location texts. Mapping: 1 media, 2 and 6 camera, 3 location, 4 calendar, 5
   * notifications; any other value leaves the layout's own text.
   */
  public int dialogType = 3;

  /**
   * Held in a plain field, so a listener set here is not restored if the system recreates the
   * fragment.
   */
  public void setListener(PermissionListener listener) {
    this.listener = listener;
  }

  /**
   * Has an effect only when called before onCreateView, because the switch reads it there once.
   */
  public void setDialogType(int dialogType) {
    this.dialogType = dialogType;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void onClick(View v) {
    // Without a listener the click still falls through to dismiss.
    if (listener != null) {
      int vId = v.getId();

      if (vId == R.id.negative_btn) {
        listener.onNegative();
      } else if (vId == R.id.positive_btn) {
        listener.onPositive();
      }
    }

    // Runs for both buttons whether or not a listener is set.
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
    // Clears the dialog's own title bar text; the heading comes from the inflated header views.
    getDialog().setTitle("");
    View view = inflater.inflate(R.layout.permission_custom_dialog, container, false);

    headerTitle = (TextView) view.findViewById(R.id.header_title);
    headerMessage = (TextView) view.findViewById(R.id.header_message);
    bodyTitle = (TextView) view.findViewById(R.id.body_title);
    bodyMessage = (TextView) view.findViewById(R.id.body_message);

    switch (dialogType) {
      case 1:
        // Each template is passed through String.format with the app name as its one argument,
        // while the body title is used unformatted.
        headerTitle.setText(
            String.format(
                getString(R.string.dialog_header_media_title), getString(R.string.app_name)));
        headerMessage.setText(
            String.format(
                getString(R.string.dialog_header_media_message), getString(R.string.app_name)));
        bodyTitle.setText(getString(R.string.dialog_body_media_title));
        bodyMessage.setText(
            String.format(
                getString(R.string.dialog_body_media_message), getString(R.string.app_name)));
        break;

      case 2:
      // 2 and 6 share the camera texts.
      case 6:
        headerTitle.setText(
            String.format(
                getString(R.string.dialog_header_camera_title), getString(R.string.app_name)));
        headerMessage.setText(
            String.format(
                getString(R.string.dialog_header_camera_message), getString(R.string.app_name)));
        bodyTitle.setText(getString(R.string.dialog_body_camera_title));
        bodyMessage.setText(
            String.format(
                getString(R.string.dialog_body_camera_message), getString(R.string.app_name)));
        break;

      case 3:
        headerTitle.setText(
            String.format(
                getString(R.string.dialog_header_location_title), getString(R.string.app_name)));
        headerMessage.setText(
            String.format(
                getString(R.string.dialog_header_location_message), getString(R.string.app_name)));
        bodyTitle.setText(getString(R.string.dialog_body_location_title));
        bodyMessage.setText(
            String.format(
                getString(R.string.dialog_body_location_message), getString(R.string.app_name)));
        break;

      case 4:
        headerTitle.setText(
            String.format(
                getString(R.string.dialog_header_calendar_title), getString(R.string.app_name)));
        headerMessage.setText(
            String.format(
                getString(R.string.dialog_header_calendar_message), getString(R.string.app_name)));
        bodyTitle.setText(getString(R.string.dialog_body_calendar_title));
        bodyMessage.setText(
            String.format(
                getString(R.string.dialog_body_calendar_message), getString(R.string.app_name)));
        break;
      case 5:
        headerTitle.setText(
            String.format(
                getString(R.string.dialog_header_notifications_title), getString(R.string.app_name)));
        headerMessage.setText(
                String.format(
                        getString(R.string.dialog_header_notifications_message), getString(R.string.app_name)));
        bodyTitle.setText(getString(R.string.dialog_body_notifications_title));
        bodyMessage.setText(
                String.format(
                        getString(R.string.dialog_body_notifications_message), getString(R.string.app_name)));
        break;
      default:
        break;
    }

    positiveButton = (Button) view.findViewById(R.id.positive_btn);
    negativeButton = (Button) view.findViewById(R.id.negative_btn);

    positiveButton.setOnClickListener(this);
    negativeButton.setOnClickListener(this);

    // Labels are set in code on every view creation, so they replace any text given in the layout.
    positiveButton.setText(getResources().getString(R.string.dialog_settings));
    negativeButton.setText(getResources().getString(android.R.string.cancel));

    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  public interface PermissionListener {
    void onPositive();

    void onNegative();
  }
}
