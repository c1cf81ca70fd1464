/*
 * Builds the rows of the advanced settings list as SettingsItem entries and renders each one from
 * the current AppSettings. buildItems fixes the row set and creates every dialog up front, so a
 * dialog preselects the value read at build time. refresh rebuilds rows and dialogs, then redraws.
 * Choosing in a dialog writes the setting and posts SettingsChangedEvent3 on the default EventBus.
 * getView reads the settings directly, keyed by each row's label, to fill checkboxes and
 * description text.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.data.NextAlarmScheduler;
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfree.data.SettingsItem.ItemType;
import com.brivirel.myclockfree.events.SettingsChangedEvent3;
import com.brivirel.myclockfree.fragments.AutoStartFragment;
import com.brivirel.myclockfree.fragments.NextAlarmFragment;
import com.brivirel.myclockfree.fragments.GotoSleepFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SettingsAdvancedAdapter extends BaseAdapter {
	public MainActivity activity;
    public LayoutInflater inflater;

    public ArrayList<SettingsItem> items;
	
	/**
	 * Overwritten by every getView call, so it refers only to the most recently bound row.
	 */
	public SettingRowHolder holder;

    public AppSettings settings;
	
	public SettingsAdvancedAdapter(MainActivity activity) {
        this.activity = activity;

		// Fetched once and reused by getView; the two dialog factories fetch their own reference.
		settings = App.getAppSettingsOrNull();

        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Created before buildItems, which clears and fills this list and therefore needs it to
		// exist.
		items = new ArrayList<SettingsItem>();
        buildItems();
	}

    public void refresh() {
        buildItems();

        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SettingsItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the ids of rows after the optional settings_adv_fl row depend on
		// whether that row was added.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SettingsItem settingsItem = getItem(position);

        // convertView is ignored and a fresh row is inflated each time, because getLayoutResId can
        // give each row a different layout and a recycled view could have the wrong one.
        convertView = inflater.inflate(settingsItem.getLayoutResId(), parent, false);

        holder = new SettingRowHolder();

        holder.title = (TextView)convertView.findViewById(R.id.rowTitle);
        holder.description = (TextView)convertView.findViewById(R.id.rowDesc);
        holder.checkedView = convertView.findViewById(R.id.rowChecked);

		holder.title.setText(activity.getResources().getString(settingsItem.titleResId));

		// A positive descResId shows that string. The two nightstand rows are built with 0 but
		// stay visible, because the switch below fills them with the chosen interval label; other
		// rows without a description are hidden.
		if (settingsItem.descResId > 0) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(activity.getResources().getString(settingsItem.descResId));
		} else if (settingsItem.label == "settings_adv_nightstand_power_interval"
				|| settingsItem.label == "settings_adv_nightstand_battery_interval") {
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

        // Checkbox cases cast the rowChecked view to CheckBox, so those rows' layouts must provide
        // a CheckBox with that id.
        switch (settingsItem.label) {
            case "settings_adv_show_battery":
                ((CheckBox)holder.checkedView).setChecked(App.getAppSettingsOrNull().isShowBattery());
                break;
            case "settings_adv_auto_snooze":
                if (holder.checkedView != null) {
                    ((CheckBox)holder.checkedView).setChecked(App.getAppSettingsOrNull().isAutoSnooze());
                }
                break;
            case "settings_adv_notifies":
                ((CheckBox)holder.checkedView).setChecked(App.getAppSettingsOrNull().isNotifiesEnabled());
                break;
            case "settings_adv_fl":
                ((CheckBox)holder.checkedView).setChecked(App.getAppSettingsOrNull().isFlEnabled());
                break;
            case "settings_adv_check_goto_sleep":
                // The built-in description is replaced by a status: active or inactive, depending
                // on the stored flag.
                holder.description.setText(settings.isCheckGotoSleep() ? R.string.active : R.string.inactive);
                break;
            case "settings_adv_check_next_alarm":
                // If the scheduler has any days, its toString text is shown; with no days, the
                // default description string is shown instead.
                NextAlarmScheduler nas = new NextAlarmScheduler();

                holder.description.setText(nas.getDays().size() > 0 ?
                        nas.toString() :
                        activity.getResources().getString(R.string.settings_advanced_check_next_alarm_desc));
                break;
            case "settings_adv_nightstand_battery_interval":
                // false reads the battery interval and true the power interval, matching the row
                // labels; getSnoozeLabel turns the stored value into text.
                holder.description.setText(settings.getSnoozeLabel(settings.getNightstandInterval(false)));
                break;
            case "settings_adv_nightstand_power_interval":
                holder.description.setText(settings.getSnoozeLabel(settings.getNightstandInterval(true)));
                break;
            case "settings_adv_autorun":
                holder.description.setText(settings.isAutorunEnabled() ? R.string.active : R.string.inactive);
                break;
            case "settings_adv_time_picker_type":
                // Type 0 is labelled analog and any other value rolling, the same rule buildItems
                // uses.
                holder.description.setText(settings.getTimePickerType() == 0 ?
                        R.string.settings_advanced_time_picker_type_analog :
                        R.string.settings_advanced_time_picker_type_rolling);
                break;
        }

		return convertView;
	}
	
	/**
	 * Refills the list in display order. The settings_adv_fl row is added only when the session
	 * helper reports flash as available, which gives eight or nine rows. Each DIALOG row gets a
	 * new AlertDialog built from the values read now.
	 */
	public final void buildItems() {
        items.clear();

        items.add(new SettingsItem(
                ItemType.CHECK_BOX,
                "settings_adv_auto_snooze",
                R.string.settings_advanced_autosnooze,
                R.string.settings_advanced_autosnooze_desc));

        items.add(new SettingsItem(
                ItemType.CHECK_BOX,
                "settings_adv_notifies",
                R.string.settings_advanced_notifies,
                R.string.settings_advanced_notifies_desc));

        items.add(new SettingsItem(
                ItemType.FRAGMENT,
                "settings_adv_check_next_alarm",
                R.string.settings_advanced_check_next_alarm,
                R.string.settings_advanced_check_next_alarm_desc,
                new NextAlarmFragment()));

        items.add(new SettingsItem(
                ItemType.FRAGMENT,
                "settings_adv_check_goto_sleep",
                R.string.settings_advanced_check_goto_sleep,
                R.string.inactive,
                new GotoSleepFragment()));

        items.add(new SettingsItem(
                ItemType.FRAGMENT,
                "settings_adv_autorun",
                R.string.settings_advanced_auto_start,
                R.string.inactive,
                new AutoStartFragment()));

        items.add(new SettingsItem(
                ItemType.DIALOG,
                "settings_adv_nightstand_power_interval",
                R.string.settings_advanced_night_stand_power,
                0,
                createNightstandDialog(true)));

        items.add(new SettingsItem(
                ItemType.DIALOG,
                "settings_adv_nightstand_battery_interval",
                R.string.settings_advanced_night_stand_battery,
                0,
                createNightstandDialog(false)));

        if (App.getSessionHelperOrNull().isFlashAvailable()) {
            items.add(new SettingsItem(
                    ItemType.CHECK_BOX,
                    "settings_adv_fl",
                    R.string.settings_advanced_flash_light,
                    R.string.settings_advanced_flash_light_desc));
        }

        items.add(new SettingsItem(
                ItemType.DIALOG,
                "settings_adv_time_picker_type",
                R.string.settings_advanced_time_picker_type,
                App.getAppSettingsOrNull().getTimePickerType() == 0 ?
                        R.string.settings_advanced_time_picker_type_analog :
                        R.string.settings_advanced_time_picker_type_rolling,
                createTimePickerTypeDialog()));
	}
	
	public static class SettingRowHolder {
		public TextView title;
		public TextView description;
        public View checkedView;
    }

    public final AlertDialog createNightstandDialog(final boolean isPower) {
        final AppSettings settings = App.getAppSettingsOrNull();
        // The stored interval also serves as the index into getSnoozeLabels, because
        // applyNightstandChoice stores the clicked index. Choosing the third label stores 2, and
        // the next dialog built preselects it.
        final int selectedId = settings.getNightstandInterval(isPower);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("");
        builder.setSingleChoiceItems(
                settings.getSnoozeLabels(),
                selectedId,
                (dialog, which) -> applyNightstandChoice(settings, isPower, dialog, which));

        // Cancel only closes the dialog; nothing is written.
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));

        return builder.create();
    }

    private void applyNightstandChoice(
            AppSettings settings,
            boolean isPower,
            DialogInterface dialog,
            int which) {
        // The index is written before the event is posted and refreshUi is called, so both happen
        // after the new value is stored.
        settings.setNightstandInterval(isPower, which);
        dialog.dismiss();

        EventBus.getDefault().post(new SettingsChangedEvent3());

        activity.refreshUi();
    }

    /**
     * which is ignored; any button wired here just closes the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Offers two choices whose indexes are the stored values: 0 for analog, 1 for rolling.
     */
    public final AlertDialog createTimePickerTypeDialog() {
        final AppSettings settings = App.getAppSettingsOrNull();
        final int selectedId = settings.getTimePickerType();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("");
        builder.setSingleChoiceItems(
                new CharSequence[] {
                        activity.getResources().getString(R.string.settings_advanced_time_picker_type_analog),
                        activity.getResources().getString(R.string.settings_advanced_time_picker_type_rolling) },
                selectedId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the index under the row's own label as key, then dismisses and
                        // posts the event; this path does not call activity.refreshUi itself.
                        settings.setIntPref("settings_adv_time_picker_type", which);

                        dialog.dismiss();

                        EventBus.getDefault().post(new SettingsChangedEvent3());
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
