/*
 * Describes one row of a settings list: its kind, title and description resources, a label, and
 * for some kinds the fragment or dialog it opens. Each constructor fills only the target that
 * matches it and sets the others to null. intent stays null in all three constructors, and
 * getLayoutResId picks the row layout from the type.
 */
package com.brivirel.myclockfree.data;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.BaseFragment;

public class SettingsItem {

    public enum ItemType {
        CHECK_BOX,
        SUB_ACTIVITY,
        FRAGMENT,
        DIALOG
    }

    public final ItemType type;

    public final int titleResId;

    public final String label;

    public final Intent intent;

    public final BaseFragment fragment;

    public final int descResId;

    public final AlertDialog dialog;


    /**
     * For rows with no target, such as checkboxes; intent, fragment and dialog all stay null.
     */
    public SettingsItem(ItemType type, String label, int titleResId, int descResId) {
        this.type = type;
        this.label = label;
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.intent = null;
        this.fragment = null;
        this.dialog = null;
    }

    public SettingsItem(ItemType type, String label, int titleResId, int descResId, AlertDialog dialog) {
        this.type = type;
        this.label = label;
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.intent = null;
        this.fragment = null;
        this.dialog = dialog;
    }

    public SettingsItem(ItemType type, String label, int titleResId, int descResId, BaseFragment fragment) {
        this.type = type;
        this.label = label;
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.intent = null;
        this.fragment = fragment;
        this.dialog = null;
    }

    public int getLayoutResId() {
        // Any type not listed, which here is only CHECK_BOX, gets the checkbox layout.
        switch (type) {
            case SUB_ACTIVITY:
            case FRAGMENT:
            case DIALOG:
                return R.layout.item_settings_basic;
            default:
                return R.layout.item_settings_checkbox;
        }
    }

}
