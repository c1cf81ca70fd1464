/*
 * Lists the ways an alarm can be dismissed, each with an index, a label string and an icon, and
 * builds the list adapter that shows them as radio rows. Labels are loaded in declaration order,
 * so list position, index and constant line up; for example, position 1 is SHAKE. fromIndex turns
 * a position or stored index back into a constant.
 */
package com.brivirel.myclockfree.dismiss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

public enum DismissAlarmType {
    STANDARD(0, R.string.turn_off_standard, R.drawable.ic_default),
    SHAKE(1, R.string.turn_off_shake, R.drawable.ic_shake),
    MATH(2, R.string.turn_off_math, R.drawable.ic_math);

    /**
     * Must match the row position in DismissTypeAdapter and the array order in getLabels, so
     * changing one means changing the others.
     */
    public final int index;
    public final int labelRes;
    public final int iconRes;

    DismissAlarmType(int index, int labelRes, int iconRes) {
        this.index = index;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    /**
     * Out-of-range values fall back to STANDARD; for example, -1 and 3 both give STANDARD.
     */
    public static DismissAlarmType fromIndex(int index) {
        DismissAlarmType type;
        switch (index) {
            case 0:
                type = DismissAlarmType.STANDARD;
                break;
            case 1:
                type = DismissAlarmType.SHAKE;
                break;
            case 2:
                type = DismissAlarmType.MATH;
                break;
            default:
                type = DismissAlarmType.STANDARD;
                break;
        }
        return type;
    }

    /**
     * The order must stay STANDARD, SHAKE, MATH so that fromIndex(position) in getView matches the
     * array item at that position. The array length also sets the adapter's row count.
     */
    public static String[] getLabels() {
        return new String[]{App.getInstance().getString(STANDARD.labelRes),
                App.getInstance().getString(SHAKE.labelRes),
                App.getInstance().getString(MATH.labelRes)};
    }

    public static ListAdapter createAdapter(Context context, int selected) {
        return new DismissTypeAdapter(context, selected);
    }

    public static class DismissTypeAdapter extends ArrayAdapter<String> {

        private final Context context;
        /**
         * Position of the row shown as checked. The default 0 is always overwritten by the
         * constructor and nothing shown changes it afterwards.
         */
        private int selected = 0;

        public DismissTypeAdapter(Context context, int selected) {
            super(context, R.layout.li_dismiss_type, DismissAlarmType.getLabels());
            this.context = context;
            this.selected = selected;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call, and the radio state is set by comparing with
            // selected, so only the row at that position is checked.
            View rowView = inflater.inflate(R.layout.li_dismiss_type, parent, false);
            TextView title = (TextView) rowView.findViewById(R.id.title);
            ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
            RadioButton cb = (RadioButton) rowView.findViewById(R.id.rType);
            cb.setChecked(selected == position);

            DismissAlarmType type = DismissAlarmType.fromIndex(position);
            icon.setImageResource(type.iconRes);
            // Text and icon come from the enum constant rather than from the adapter's label
            // array.
            title.setText(type.labelRes);
            return rowView;
        }
    }
}
