/*
 * Panel that inflates a Cancel and OK button pair into itself and configures both from XML
 * attributes. The constructor inflates, reads the attributes and applies them. Attaching to a
 * window applies the same stored ids, texts and visibilities again. The buttons are exposed
 * through getters.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;

/**
 * Helper class for creating "Cancel" and "Apply" buttons on the bottom of a screen.
 */
public class BottomCancelOkPanel extends LinearLayout {

    private Button okButton;
    private Button cancelButton;

    private int okButtonId;
    private String okButtonText;

    private int cancelButtonId;
    private String cancelButtonText;

    private int cancelVisibility;
    private int okVisibility;

    public BottomCancelOkPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateButtons();
        // Attributes are read after inflation and applied last, because applyButtonState needs
        // both the buttons and the values.
        readAttributes(attrs);
        applyButtonState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        applyButtonState();
    }

    private void applyButtonState() {
        // Each button gets the configured id, so a layout can give the two buttons ids of its own.
        // An empty or missing text keeps the text from the inflated layout.
        if (okButton != null) {
            okButton.setId(okButtonId);

            if (!TextUtils.isEmpty(okButtonText)) {
                okButton.setText(okButtonText);
            }

            okButton.setVisibility(okVisibility);
        }

        if (cancelButton != null) {
            cancelButton.setId(cancelButtonId);

            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton.setText(cancelButtonText);
            }

            cancelButton.setVisibility(cancelVisibility);
        }
    }

    private void inflateButtons() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.button_cancel_apply_panel, this);
        okButton = (Button) findViewById(ViewIds.button_ok);
        cancelButton = (Button) findViewById(ViewIds.button_cancel);
    }

    private void readAttributes(AttributeSet attrs) {
        // Indexes 2, 3 and 1 configure OK (id, text, visibility), and 5, 6 and 0 configure Cancel
        // the same way. Missing ids fall back to the layout's own ids and missing visibility to
        // VISIBLE. recycle frees the array, so no reads may follow it.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.BottomCancelOkPanel);
        okButtonId = attributes.getInt(2, ViewIds.button_ok);
        okButtonText = attributes.getString(3);
        okVisibility = attributes.getInt(1, View.VISIBLE);

        cancelButtonId = attributes.getInt(5, ViewIds.button_cancel);
        cancelButtonText = attributes.getString(6);
        cancelVisibility = attributes.getInt(0, View.VISIBLE);
        attributes.recycle();
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
