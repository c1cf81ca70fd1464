/*
 * Shows the guide as a full-size text view in translucent black. A tap asks the UI controller to
 * remove the guide layer.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirel.myclockfree.R;

/**
 * The first-run guide over the clock: a tap dismisses it.
 */
public class GuideLayerFragment extends GuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView guide = new TextView(getActivity());
        guide.setId(R.id.guideText);
        guide.setText(R.string.guide_text);
        guide.setTextColor(0xFFFFFFFF);
        // ARGB colour: alpha 0xCC over black, so the clock stays faintly visible beneath the
        // guide.
        guide.setBackgroundColor(0xCC000000);
        guide.setPadding(48, 48, 48, 48);
        guide.setOnClickListener(v -> {
            // With no controller attached, a tap does nothing and the guide stays.
            if (uiController != null) {
                uiController.dismissGuideLayer();
            }
        });
        return guide;
    }
}
