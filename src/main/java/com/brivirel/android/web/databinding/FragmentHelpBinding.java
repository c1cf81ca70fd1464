/*
 * inflate builds the view tree of fragment_help and hands its root to bind. bind looks up the
 * container child by id and casts both the root and the child to FrameLayout.
 */
package com.brivirel.android.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.android.web.R;

/**
 * View binding of layout fragment_help: its root and the container of the help web view.
 */
public final class FragmentHelpBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private FragmentHelpBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root rather than the parent, which is what
        // bind needs; attaching is then done by hand below.
        View root = inflater.inflate(R.layout.fragment_help, parent, false);
        if (attachToParent) {
            // parent has to be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHelpBinding bind(@NonNull View rootView) {
        // Both casts throw ClassCastException if the layout's root or the view with id container
        // is not a FrameLayout.
        return new FragmentHelpBinding((FrameLayout) rootView, (FrameLayout) rootView.findViewById(R.id.container));
    }
}
