package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.helpmore.HelpAndMoreActivity;
import com.brivirel.myclockfree.search.location.LocationsSearchActivity;
import com.brivirel.myclockfree.settings.SetLocationActivity;
import com.brivirel.myclockfree.settings.SettingsActivity;
import com.brivirel.myclockfree.settings.SettingsAdvanced;
import com.brivirel.myclockfree.settings.SettingsDisplay;
import com.brivirel.myclockfree.settings.SettingsHelp;
import com.brivirel.myclockfree.settings.SettingsWeather;

/**
 * Shared options-menu handling. Activities delegate onCreateOptionsMenu and onOptionsItemSelected
 * to it, so Settings and Help behave the same everywhere.
 */
public class OptionsMenuHelper {

    private Activity mActivity;

    public OptionsMenuHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Loads proper options menu items to the specified Menu
     * @param menu - an instance of an Options Menu for which should be done all the mutations
     * @return always true, so the options menu is shown
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = mActivity.getMenuInflater();
        // Inflating always adds both items. The removals below rely on that.
        inflater.inflate(R.menu.info_options_menu, menu);
        // remove menu items depends on activities do not allow them here
        if (isActivityFromSettingsGroup()) {
            // if we are inside Settings/SetLocation/SearchLocation/Display/Weather/Advanced/Help settings no Settings item
            menu.removeItem(R.id.show_settings);
        } else if (isActivityFromHelpGroup()) {
            // if we are inside Help we do not need Help item
            menu.removeItem(R.id.show_help);
        }
        return true;
    }

    /**
     * @return true if current activity is Settings/SetLocation/SearchLocation/Advanced/Display/Weather/Help settings Activity
     */
    private boolean isActivityFromSettingsGroup() {
        // instanceof also matches subclasses. This group is checked before the Help group, so an
        // activity matching both loses only the Settings item.
        return mActivity instanceof SettingsActivity
                || mActivity instanceof SetLocationActivity
                || mActivity instanceof LocationsSearchActivity
                || mActivity instanceof SettingsDisplay
                || mActivity instanceof SettingsWeather
                || mActivity instanceof SettingsAdvanced
                || mActivity instanceof SettingsHelp;
    }

    private boolean isActivityFromHelpGroup() {
        return mActivity instanceof HelpAndMoreActivity;
    }

    /**
     * Should handle the common options menu items for all Activities which are using options menu:
       * Settings/Help
       */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item returns false, so the calling activity can handle it itself.
        boolean itemHandled = true;
        if (item.getItemId() == R.id.show_settings) {
            FlurryAgentHelper.logEvent("Main menu: Settings selected");
            showSettings();
        } else if (item.getItemId() == R.id.show_help) {
            FlurryAgentHelper.logEvent("Main menu: Help selected");
            showHelp();
        } else {
            itemHandled = false;
        }
        return itemHandled;
    }

       /**
     * Starts Settings Activity.
     */
    private void showSettings() {
        Intent intent = new Intent(mActivity, SettingsActivity.class);
        // If Settings is already in the task, the activities above it are closed rather than
        // stacking another Settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Starts Help Activity.
     */
    private void showHelp() {
        // Help is launched through Utils so it starts the same way from every caller.
        Utils.showHelpActivity(mActivity);
    }

    /**
     * Shows information dialog
     */
    private void showInfo() {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(mActivity);
        infoDialog.setTitle(R.string.info_title);
        LayoutInflater li = mActivity.getLayoutInflater();
        // The focused view serves only as the parent for layout parameters. With attachToRoot
        // false, the layout isn't added to it, and a null focus is accepted.
        View dialogLayout = li.inflate(R.layout.info_dialog, (ViewGroup)mActivity.getCurrentFocus(), false);
        infoDialog.setView(dialogLayout);
        // The listener is empty because AlertDialog buttons dismiss the dialog by themselves.
        infoDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        infoDialog.show();
    }
}
