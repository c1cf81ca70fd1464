/*
 * Shows a single button over a transparent window that turns off the flashlight through the
 * session helper. The click subscription is kept in the inherited disposables set, and its handle
 * in flashOffClicks, so rebinding removes the old subscription before adding a new one. On a
 * configuration change, the button layout is re-inflated into the same FrameLayout container and
 * rebound.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.App;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

public class FlashLightFragment extends UiFragment {
    public FrameLayout container;
    public Button flashOffButton;
    /**
     * Handle of the current button subscription; replaced on every bindViews call.
     */
    private Disposable flashOffClicks;

    public static void turnOffFlashlight(Object x) throws Exception {
        App.getSessionHelperOrNull().turnOff();
    }

    public final void bindViews(View root) {
        // Removing the earlier subscription before rebinding leaves one registered click handler
        // per button after configuration changes.
        if (flashOffClicks != null) disposables.remove(flashOffClicks);
        flashOffButton = root.findViewById(R.id.btnFlashOff);
        if (flashOffButton != null) disposables.add(flashOffClicks = RxView.clicks(flashOffButton).subscribe(FlashLightFragment::turnOffFlashlight));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.flash_light_button, null, false);
        container.addView(view);
        bindViews(container);

        if (uiController != null) {
            uiController.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.flash_light_button, viewGroup, false);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        container = new FrameLayout(getActivity());
        container.addView(view);
        // Binds against the inflated layout rather than the container; the lookup finds the same
        // button either way, since the layout is the container's only child.
        bindViews(view);
        return container;
    }
}
