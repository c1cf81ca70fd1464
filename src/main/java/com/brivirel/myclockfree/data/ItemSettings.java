/*
 * Describes one row of a settings list: a row type, its title text or title and summary resource
 * ids, and at most one target (an intent, a fragment or a dialog). Which target is set depends on
 * which constructor is used. getLayoutId then picks the row layout from the type alone.
 */
package com.brivirel.myclockfree.data;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.BaseFragment;

public class ItemSettings {

	public static enum ItemType {
		CHECK_BOX,
		SUB_ACTIVITY,
		FRAGMENT,
		DIALOG
	}

	/**
	 * Switched on in getLayoutId, so it must not be null, because a switch on a null enum throws
	 * NullPointerException.
	 */
	public final ItemType type;
	public final String title;
	public final int titleRes;
	public final int summaryRes;
	public final Intent intent;
	public final BaseFragment fragment;
	public final AlertDialog dialog;

	/**
	 * Row with no target: intent, fragment and dialog all stay null.
	 */
	public ItemSettings(ItemType type, String title, int titleRes, int summaryRes) {
		this.type = type;

		this.title = title;
		this.titleRes = titleRes;
		this.summaryRes = summaryRes;

		this.intent = null;

        this.fragment = null;

        this.dialog = null;
	}

	/**
	 * This and the next two constructors each set exactly one target field and leave the other two
	 * null.
	 */
	public ItemSettings(ItemType type, String title, int titleRes, int summaryRes, Intent intent) {
		this.type = type;

		this.title = title;
		this.titleRes = titleRes;
		this.summaryRes = summaryRes;

		this.intent = intent;

        this.fragment = null;

        this.dialog = null;
	}


    public ItemSettings(ItemType type, String title, int titleRes, int summaryRes, BaseFragment fragment) {
        this.type = type;

        this.title = title;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;

        this.intent = null;

        this.fragment = fragment;

        this.dialog = null;
    }


    public ItemSettings(ItemType type, String title, int titleRes, int summaryRes, AlertDialog dialog) {
        this.type = type;

        this.title = title;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;

        this.intent = null;

        this.fragment = null;

        this.dialog = dialog;
    }

	/**
	 * CHECK_BOX falls to the default branch and gets the checkbox layout. SUB_ACTIVITY, FRAGMENT
	 * and DIALOG share the basic layout.
	 */
	public int getLayoutId(){
		int layoutId;
		
        switch (type) {
        case SUB_ACTIVITY:
        case FRAGMENT:
        case DIALOG:
            layoutId = R.layout.item_settings_basic;
            break;
        default:
            layoutId = R.layout.item_settings_checkbox;
            break;
        }
        
        return layoutId;
	}
}
