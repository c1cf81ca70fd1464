/*
 * Shows a non-cancelable dialog that counts shakes. onCreateDialog reads the needed count, resets
 * ShakeDetector's shared count and registers the detector on the accelerometer. The detector calls
 * onShake with the running count: below the target the message shows how many shakes remain, and
 * at the target the dialog closes and reports onDismissed. onDestroy unregisters the detector. If
 * the device has no accelerometer, no shake ever arrives and only snooze closes the dialog.
 */
package com.brivirel.myclockfree.dismiss.shake;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.dismiss.DismissDialogContract;
import com.brivirel.myclockfree.dismiss.math.MathSettings;
import com.brivirel.myclockfree.support.ShakeDetector;

/**
 * The shake challenge: the alarm stops after its count of shakes (over 3 g, 300 ms apart).
 */
public class ShakeDismissDialog extends DialogFragment implements ShakeDetector.ShakeListener {
    public Alarm alarm;
    public DismissDialogContract.DismissCallback callback;
    public ShakeDetector detector = new ShakeDetector();
    public SensorManager sensorManager;
    public int shakesNeeded;

    public ShakeDismissDialog setAlarm(Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    public ShakeDismissDialog setCallback(DismissDialogContract.DismissCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        shakesNeeded = new MathSettings(alarm.getId()).getProblemCount();
        // The count is reset through a static call, so it is cleared before the detector is
        // registered; otherwise counting would not start from zero.
        ShakeDetector.resetShakeCount();
        detector.setListener(this);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.turn_off_shake)
                .setMessage(getString(R.string.shake_count, shakesNeeded))
                .setNegativeButton(R.string.snooze, (d, which) -> callback.onSnoozed(true))
                .create();
    }

    @Override
    public void onShake(int count) {
        // Example: with 3 needed, counts 1 and 2 show 2 and 1 remaining, and count 3 closes the
        // dialog.
        if (count >= shakesNeeded) {
            dismiss();
            callback.onDismissed();
        } else if (getDialog() != null) {
            ((AlertDialog) getDialog()).setMessage(getString(R.string.shake_count, shakesNeeded - count));
        }
    }

    @Override
    public void onDestroy() {
        // sensorManager is still null if onCreateDialog never ran.
        if (sensorManager != null) {
            sensorManager.unregisterListener(detector);
        }
        super.onDestroy();
    }
}
