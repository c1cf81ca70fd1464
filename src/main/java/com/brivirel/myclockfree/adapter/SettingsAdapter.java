/*
 * Feeds a settings list with eight fixed rows: seven check boxes and one dialog row for screen
 * rotation, all built in the constructor. getView inflates each row from its item's layout and
 * caches the title, description and check-box views in a holder stored as the view's tag. It then
 * fills the row from AppSettings, using dedicated getters for three labels and a boolean
 * preference keyed by the label for the other check boxes. The rotation dialog is built once,
 * during construction. Picking an entry stores the rotation, posts SettingsChangedEvent3, asks the
 * hosting MainActivity to update orientation and UI, and redraws the list, so the context must be
 * a MainActivity.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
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
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfree.events.SettingsChangedEvent3;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public SettingsViewHolder holder;

    /**
     * Clock config captured once in the constructor and not re-read afterwards.
     */
    public int selectedValue;

    public ArrayList<SettingsItem> items;

    public static class SettingsViewHolder {
        public TextView titleView;
        public TextView descView;
        public CheckBox checkBox;
    }

    public SettingsAdapter(Context c) {
        context = c;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Array order is the on-screen row order. buildDialog() runs inside this initializer, so
        // context must already be assigned above, because the dialog builder needs it.
        SettingsItem[] settingsItems = new SettingsItem[]{
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_show_seconds", R.string.settings_display_show_sec, 0),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_show_week_day", R.string.settings_display_show_week_day, 0),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_adv_show_battery", R.string.settings_advanced_show_battery, 0),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_use_24h", R.string.settings_display_24h, 0),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_next_alarm", R.string.settings_display_show_next_alarm, 0),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_move_to_change_br", R.string.settings_display_move_to_screen, R.string.settings_display_move_to_screen_desc),
                new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_adv_save_pixel", R.string.settings_advanced_check_save_pixel, 0),
                new SettingsItem(SettingsItem.ItemType.DIALOG, "settings_adv_rotation", R.string.settings_advanced_rotation, R.string.settings_advanced_rotation_desc, buildDialog())
        };

        items = new ArrayList<>(Arrays.asList(settingsItems));

        // App settings must already exist when the adapter is built, because the result is
        // dereferenced directly.
        AppSettings appSettings = App.getAppSettingsOrNull();
        selectedValue = appSettings.getClockConfig();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds the single-choice rotation dialog that the rotation row carries; the index in the
     * label array is the stored rotation value.
     */
    public final AlertDialog buildDialog() {
        final AppSettings appSettings = App.getAppSettingsOrNull();
        final int rotation = appSettings.getRotation();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        // The preselected entry is the current rotation, so the label at that index shows as
        // checked when the dialog opens.
        builder.setSingleChoiceItems(
                appSettings.getRotationLabels(),
                rotation,
                (dialog, which) -> {
                    // which is the tapped index in getRotationLabels(), stored as the rotation as
                    // is; for example, tapping the third label stores 2.
                    appSettings.setRotation(which);
                    dialog.dismiss();
                    EventBus.getDefault().post(new SettingsChangedEvent3());
                    ((MainActivity) context).updateOrientation();
                    ((MainActivity) context).refreshUi();
                    // Redraws the rows so the rotation row's description shows the newly chosen
                    // label.
                    refresh();
                }
        );
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose layout matches the first row's layout are type 0, and every other layout is
        // type 1, which agrees with getViewTypeCount() returning 2; a third distinct layout would
        // share type 1 with another layout.
        return getItem(position).getLayoutResId() == items.get(0).getLayoutResId() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppSettings appSettings = App.getAppSettingsOrNull();
        final SettingsItem item = getItem(position);

        // Recycled views come from the same view type, so a cached holder matches the layout being
        // filled.
        if (convertView == null) {
            convertView = inflater.inflate(item.getLayoutResId(), parent, false);
            holder = new SettingsViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.rowTitle);
            holder.descView = (TextView) convertView.findViewById(R.id.rowDesc);
            // The check box is null when the inflated layout has no rowChecked view, which is why
            // every branch below checks it before use.
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.rowChecked);
            convertView.setTag(holder);
        } else {
            holder = (SettingsViewHolder) convertView.getTag();
        }

        holder.titleView.setText(context.getResources().getString(item.titleResId));
        // A descResId of 0 means the item has no description; hiding the view also stops a
        // recycled row from showing stale text.
        if (item.descResId > 0) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(context.getResources().getString(item.descResId));
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        switch (item.label) {
            case "settings_adv_show_battery":
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(App.getAppSettingsOrNull().isShowBattery());
                }
                break;

            case "settings_use_24h":
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(App.getAppSettingsOrNull().is24HourFormat());
                }
                break;

            case "settings_show_seconds":
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(App.getAppSettingsOrNull().isSettingsShowSeconds());
                }
                break;

            // The rotation row overwrites the description set above with the current choice.
            case "settings_adv_rotation":
                if (holder.descView != null) {
                    // Rotation 0 shows the "use device settings" text instead of a label; for
                    // example, rotation 2 shows getRotationLabel(2).
                    String title = appSettings.getRotation() == 0 ?
                            context.getResources().getString(R.string.use_device_settings) :
                            appSettings.getRotationLabel(appSettings.getRotation());

                    holder.descView.setText(title);
                }
                break;

            default:
                if (holder.checkBox != null) {
                    // A preference with no stored value reads as true, so a row such as
                    // "settings_next_alarm" stays checked until false is saved under that label.
                    holder.checkBox.setChecked(App.getAppSettingsOrNull().getBooleanPref(item.label, true));
                }
                break;
        }

        return convertView;
    }
}
