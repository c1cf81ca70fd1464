/*
 * Lists clock skins: each array entry is a skin name turned into a SkinType, shown in a row with
 * its title and preview image, with the skin id as the view id and the position as the tag. On API
 * levels below 11, the row whose position matches the value passed to updateSelecetdItem gets a
 * dark blue background and every other row a transparent one.
 */
package com.brivirel.myclockfree.settings;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.skins.SkinType;

public class ThemeArrayAdapter extends ArrayAdapter<CharSequence> {

    private LayoutInflater mInflater;
    /**
     * A list position, compared with position in getView; -1 means no row is highlighted.
     */
    private int mSelectedItemId = -1;
    private SkinType mClockSkinType;

    public ThemeArrayAdapter(Context context, int textViewResourceId,
                             CharSequence[] objects) {
        super(context, textViewResourceId, objects);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mClockSkinType holds only the skin of the row built most recently.
        mClockSkinType = SkinType.fromString(getContext(), getItem(position).toString());
        View row = mInflater.inflate(R.layout.skin_preference, parent, false);
        row.setId(mClockSkinType.getId());
        row.setTag(position);
        TextView textView = (TextView) row.findViewById(R.id.themename);
        textView.setText(mClockSkinType.getTitle(getContext()));

        ImageView imagePrview = ((ImageView) row.findViewById(R.id.image_preview));
        imagePrview.setImageResource(mClockSkinType.getPreviewResId());

        updateSelectedBgForApiPrior11(position, row);
        return row;
    }

    private void updateSelectedBgForApiPrior11(int position, View row) {
        // Only older API levels get a background set here; newer ones keep the background of the
        // inflated row.
        if (Build.VERSION.SDK_INT < 11) {
            if (position == mSelectedItemId) {
                row.setBackgroundColor(getContext().getResources().getColor(R.color.holo_blue_dark));
            } else {
                row.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    public void updateSelecetdItem(int selectedItemId) {
        mSelectedItemId = selectedItemId;
        // Redraws every row so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

}
