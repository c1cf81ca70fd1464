/*
 * Shows a single stop button that asks the main activity, through the UI controller, to stop the
 * running timer.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivirel.myclockfree.R;

/**
 * The stop button shown over the clock while a timer plays.
 */
public class TimerButtonFragment extends UiFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button stop = new Button(getActivity());
        stop.setId(R.id.btnStopTimer);
        stop.setText(R.string.stop);
        stop.setOnClickListener(v -> {
            if (uiController != null) {
                // "Stop Button" is passed along with the view to the activity's stopTimer. Without
                // a controller, the tap does nothing.
                uiController.activity.stopTimer(v, "Stop Button");
            }
        });
        return stop;
    }
}
