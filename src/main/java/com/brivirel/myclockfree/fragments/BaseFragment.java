/*
 * Shared base for the app's screen fragments. It picks a panel side at construction from the
 * concrete subclass and carries an argument Bundle set through withBundle. When the host is
 * MainActivity, navigation goes through it. Each instance is registered on the default EventBus
 * between onAttach and onDetach. On resume it takes any sticky DaysSelectedEvent, copies its
 * payload into eventPayload and removes it, so only the first fragment resumed after posting sees
 * it. It also builds a time picker dialog whose buttons forward to a TimePickerCallback, and hides
 * the soft keyboard on pause.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.events.AppEvent;
import com.brivirel.myclockfree.events.DaysSelectedEvent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
  /**
   * Payload of the last consumed DaysSelectedEvent; each resume resets it to null when no sticky
   * event is pending.
   */
  public Bundle eventPayload;
  /**
   * Starts as an empty Bundle, but withBundle replaces it as given, so after openInPanel or
   * openFragment with null args it is null.
   */
  public Bundle arguments = new Bundle();
  public Toolbar toolbar;
  public PanelSide panelSide;

  public BaseFragment() {
    // Panel side is fixed once, by instanceof checks against these six subclasses; every other
    // subclass gets RIGHT, so a new left-panel screen has to be added to this list.
    if (this instanceof AlarmsFragment
        || this instanceof AlarmEditFragment
        || this instanceof DaysFragment
        || this instanceof SettingsFragment
        || this instanceof SnoozeFragment
        || this instanceof CalendarFragment) {
      panelSide = PanelSide.LEFT;
    } else {
      panelSide = PanelSide.RIGHT;
    }
  }

  public Bundle getExtraBundle() {
    return this.arguments;
  }

  public void goBack() {
    getActivity().onBackPressed();
  }

  /**
   * Receives the result of showTimePickerDialog: onTimeSelected on OK with the picker's hour (0-23
   * even in 12-hour view) and minute, onCancelled on the Cancel button.
   */
  public interface TimePickerCallback {
    void onTimeSelected(DialogInterface dialog, int hour, int minute);

    void onCancelled(DialogInterface dialog);
  }

  public void setupToolbar(View view, int titleResId) {
    // Only acts when the view contains R.id.toolbar; the host must be an AppCompatActivity or the
    // casts below throw ClassCastException.
    this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);

    if (this.toolbar != null) {
      this.toolbar.setTitle(titleResId);
      ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
      ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  public BaseFragment withBundle(Bundle argument) {
    this.arguments = argument;
    return this;
  }

  /**
   * toString returns the panel tag instead of the constant name, e.g. LEFT prints as left_panel.
   */
  public enum PanelSide {
    LEFT("left_panel"),
    RIGHT("right_panel");

    private String tag;

    PanelSide(String tagStr) {
      this.tag = tagStr;
    }

    @Override
    public String toString() {
      return this.tag;
    }
  }

  ///////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////

  public static void onTimeSet(
      final TimePickerCallback callback,
      final TimePicker viewTimePicker,
      DialogInterface dialog,
      int id) {
    // The picker is read when OK is clicked, so the time the user dialed in is delivered, not the
    // preset values.
    callback.onTimeSelected(dialog, viewTimePicker.getCurrentHour(), viewTimePicker.getCurrentMinute());
  }

  public static void onTimeCancel(
      final TimePickerCallback callback, DialogInterface dialog, int id) {
    callback.onCancelled(dialog);
  }

  /**
   * Presets a new TimePicker to hours and minutes, wraps it in an untitled AlertDialog, shows it
   * at once and returns the shown dialog. Closing it with back or an outside tap calls neither
   * callback method, since only the two buttons are wired.
   */
  public Dialog showTimePickerDialog(
      int hours,
      int minutes,
      @NonNull final TimePickerCallback callback,
      boolean is24hours) {
    final TimePicker viewTimePicker = new TimePicker(this.getActivity());
    viewTimePicker.setIs24HourView(is24hours);

    viewTimePicker.setCurrentHour(hours);
    viewTimePicker.setCurrentMinute(minutes);

    return new AlertDialog.Builder(this.getActivity())
        .setTitle("")
        .setPositiveButton(
            android.R.string.ok,
            (dialog, which) -> {
              BaseFragment.onTimeSet(callback, viewTimePicker, dialog, which);
            })
        .setNegativeButton(
            android.R.string.cancel,
            (dialog, which) -> {
              BaseFragment.onTimeCancel(callback, dialog, which);
            })
        .setView(viewTimePicker)
        .show();
  }

  ///////////////////////////////////////////////////////////
  // Interactions
  ///////////////////////////////////////////////////////////
  public void openInPanel(
      BaseFragment fragment, @Nullable Bundle args, @Nullable PanelSide searchTag) {
    // searchTag is never read here; the fragment goes to showFragmentWithStack with null as the
    // second argument, where openFragment passes its boolean. Nothing happens when the host is not
    // MainActivity.
    if (getActivity() instanceof MainActivity) {
      final MainActivity ma = (MainActivity) getActivity();
      // This overwrites the target's arguments field, including with null.
      fragment.withBundle(args);
      ma.showFragmentWithStack(fragment, null);
    }
  }

  ///////////////////////////////////////////////////////////
  // Custom Methods
  ///////////////////////////////////////////////////////////

  public void openFragment(BaseFragment fragment, @Nullable Bundle args, boolean addToBackstack) {
    if (getActivity() instanceof MainActivity) {
      final MainActivity ma = (MainActivity) getActivity();
      fragment.withBundle(args);
      ma.showFragmentWithStack(fragment, addToBackstack);
    }
  }

  ///////////////////////////////////////////////////////////
  // LifeCycle
  ///////////////////////////////////////////////////////////

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Registration here and unregistration in onDetach keep the fragment subscribed only while it
    // is attached; subclasses that override either must call super.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(AppEvent ev) {}

  @Override
  public void onPause() {
    super.onPause();

    // Hides the keyboard through this fragment's window token, so input opened on this screen does
    // not stay up after it pauses.
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
  }

  @Override
  public void onResume() {
    super.onResume();

    // consume a pending sticky event, if there is one
    final DaysSelectedEvent daysSelectedEvent = EventBus.getDefault().getStickyEvent(DaysSelectedEvent.class);
    if (daysSelectedEvent != null) {
      eventPayload = daysSelectedEvent.payload;
      // Removing the sticky event makes the consumption one-shot; without this, every later resume
      // of any BaseFragment would receive the same payload again.
      EventBus.getDefault().removeStickyEvent(daysSelectedEvent);
    } else {
      eventPayload = null;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
