/*
 * Shows a promotional upgrade banner inside the alarms and settings screens when the app is not
 * upgraded, and keeps its column widths proportional to the banner image. onCreateView picks the
 * layout from the hosting activity type and the screen orientation, stores the section views in
 * fields and records the banner type. updateBannerWidths later reads those fields to size the
 * sections. The fragment listens on the default EventBus only between onResume and onPause, so
 * ResizeEvent width updates arrive only while it is resumed.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.AlarmsActivity;
import com.brivirel.myclockfree.activity.SettingsActivity;
import com.brivirel.myclockfree.h.ResizeEvent;
import com.brivirel.myclockfree.q.FontManager;
import com.brivirel.myclockfree.q.UpgradeLauncher;

import de.greenrobot.event.EventBus;

public class UpgradeBannerFragment extends Fragment {

    /**
     * Stays null when the app is upgraded, which makes updateBannerWidths return without doing
     * anything.
     */
    private BannerType bannerType;
    private LinearLayout myAlarmSection;
    private LinearLayout descSection;
    private LinearLayout btnUpgradeSection;
    private ImageView bannerImage;

    private TextView myAlarmClockLabel;
    private TextView deskLine1;
    private TextView deskLine2;
    private TextView deskLine3;
    private Button upgradeButton;

    // Sizes the banner sections as percentages of the banner image width.
    public void updateBannerWidths(){
        // Returns when onCreateView built no banner, since the section fields may be unset in that
        // case.
        if (bannerType == null || bannerType == BannerType.BANNER_NONE || bannerImage == null)
            return;

        // Before the image is laid out this is 0, and every section then gets width 0 until a
        // later ResizeEvent reapplies the sizes.
        final int current_width = bannerImage.getWidth();
        int config = getActivity().getResources().getConfiguration().orientation;
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape splits 23/46/31 percent, so a width of 1000 gives 230, 460 and 310. The
            // casts truncate, so a width of 333 gives 76, 153 and 103, one pixel short of the
            // total.
            myAlarmSection.getLayoutParams().width = (int) (current_width / 100f * 23f);
            descSection.getLayoutParams().width = (int) (current_width / 100f * 46f);
            btnUpgradeSection.getLayoutParams().width = (int) (current_width / 100f * 31f);
        } else {
            switch (bannerType) {
                case BANNER_ALARMS:
                    // The portrait alarms banner sizes only two sections and leaves
                    // myAlarmSection's width as the layout set it.
                    descSection.getLayoutParams().width = (int) (current_width / 100f * 60f);
                    btnUpgradeSection.getLayoutParams().width = (int) (current_width / 100f * 40f);
                    break;
                case BANNER_SETTINGS:
                    myAlarmSection.getLayoutParams().width = (int) (current_width / 100f * 18f);
                    descSection.getLayoutParams().width = (int) (current_width / 100f * 43f);
                    btnUpgradeSection.getLayoutParams().width = (int) (current_width / 100f * 39f);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Upgraded users get an empty layout and no fields are set, so bannerType stays null.
        if (AdHelper.isUpgraded()) {
            view = inflater.inflate(R.layout.empty_fragment, null);
        } else {
            view = inflater.inflate(R.layout.upgrade_banner, container, false);

            final Activity activity = getActivity();
            final RelativeLayout bannerView = (RelativeLayout) view;

            // The banner type depends only on which activity hosts the fragment, and any other
            // host gets BANNER_NONE.
            if (activity instanceof AlarmsActivity)
                bannerType = BannerType.BANNER_ALARMS;
            else if (activity instanceof SettingsActivity)
                bannerType = BannerType.BANNER_SETTINGS;
            else
                bannerType = BannerType.BANNER_NONE;

            if (bannerType == BannerType.BANNER_NONE) {
                // With no banner to show, the container's children are cleared, yet the inflated
                // banner view is still returned.
                container.removeAllViews();
            } else {
                int resourceId = 0;
                int config = activity.getResources().getConfiguration().orientation;
                // Landscape uses one shared layout, while portrait picks a layout for each banner
                // type.
                if (config == Configuration.ORIENTATION_LANDSCAPE) {
                    resourceId = R.layout.banner_promo_land;
                } else {
                    switch (bannerType) {
                        case BANNER_ALARMS:
                            resourceId = R.layout.banner_promo_port_alarms;
                            break;
                        case BANNER_SETTINGS:
                            resourceId = R.layout.banner_promo_port_settings;
                            break;
                        default:
                            break;
                    }
                }
                if (resourceId == 0) {
                    container.removeAllViews();
                } else {
                    // Inflated with the banner as parent so it gets matching layout params, but
                    // not attached, then added explicitly on the next line.
                    View v = inflater.inflate(resourceId, bannerView, false);
                    bannerView.addView(v);
                }
                // The lookups run on bannerView, so they find views in the promo layout just added
                // as well as in the base banner.
                myAlarmSection = (LinearLayout) bannerView.findViewById(R.id.my_alarm_section);
                descSection = (LinearLayout) bannerView.findViewById(R.id.desc_section);
                btnUpgradeSection = (LinearLayout) bannerView.findViewById(R.id.btn_upgrade_section);
                bannerImage = (ImageView) bannerView.findViewById(R.id.banner_img);

                myAlarmClockLabel = (TextView) bannerView.findViewById(R.id.my_alarm_clock_label);
                myAlarmClockLabel.setTypeface(FontManager.getInstance().primaryTypeface);
                deskLine1 = (TextView) bannerView.findViewById(R.id.desk_line_1);
                deskLine1.setTypeface(FontManager.getInstance().primaryTypeface);
                deskLine2 = (TextView) bannerView.findViewById(R.id.desk_line_2);
                deskLine2.setTypeface(FontManager.getInstance().primaryTypeface);
                deskLine3 = (TextView) bannerView.findViewById(R.id.desk_line_3);
                deskLine3.setTypeface(FontManager.getInstance().primaryTypeface);
                upgradeButton = (Button) bannerView.findViewById(R.id.btn_upgrade);
                upgradeButton.setTypeface(FontManager.getInstance().primaryTypeface);
                // The listener keeps the activity that hosted the fragment when the view was
                // created.
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeLauncher.launchUpgrade(activity);
                    }
                });
            }
        }

        return view;
    }

    /**
     * EventBus calls this on the main thread for each posted ResizeEvent while the fragment is
     * registered.
     */
    public void onEventMainThread(ResizeEvent event) {
        updateBannerWidths();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so a paused fragment receives no resize
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the widths once on resume, before registering for later resize events.
        updateBannerWidths();
        EventBus.getDefault().register(this);
    }
}
