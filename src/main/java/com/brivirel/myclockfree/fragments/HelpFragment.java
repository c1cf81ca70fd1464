/*
 * Hosts the web help page as a child fragment inside a FrameLayout that is created in code.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivirel.android.web.help.WebHelpFragment;
import com.brivirel.myclockfree.R;

/**
 * The help panel: the platform's web help page.
 */
public class HelpFragment extends MenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setId(R.id.helpContainer);
        // On first creation only. After a restore, the child fragment manager brings the help
        // fragment back itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.helpContainer, new WebHelpFragment.Builder().createFragment())
                    .commitAllowingStateLoss();
        }
        return root;
    }
}
