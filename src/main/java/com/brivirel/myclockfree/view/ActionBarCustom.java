/*
 * Custom action bar that, once inflated, finds its child views, shows the hosting activity's title
 * and icon, and closes the activity from its back panel. onFinishInflate runs initViews, which
 * looks up each view by id and wires BackClickListener. It then copies the activity icon and
 * title. In the layout editor the lookups are skipped. The public setters use the found views, so
 * they work only after inflation has finished outside edit mode.
 */
package com.brivirel.myclockfree.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.utils.LogUtils;

public class ActionBarCustom extends LinearLayout {

    private static final String TAG = ActionBarCustom.class.getSimpleName();

    private LinearLayout backButton;

    private ImageView backIcon1;
    private ImageView backIcon2;


    private LinearLayout buttonsFrame;

    private LinearLayout titlePanel;
    private ImageView titleIcon;
    private TextView titleView;

    private FrameLayout progressBarContainer;

    public ActionBarCustom(Context context) {
        super(context);
    }

    public ActionBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * isInEditMode is true in the layout editor, so nothing is looked up there and every field
     * stays null.
     */
    private void initViews() {
        if (!isInEditMode()) {
            backButton = (LinearLayout) findViewById(ViewIds.btn_back);
            backButton.setOnClickListener(new BackClickListener(this));

            backIcon1 = (ImageView) findViewById(ViewIds.back_icon1);
            backIcon2 = (ImageView) findViewById(ViewIds.back_icon2);
            setIconFromActivity();

            buttonsFrame = (LinearLayout) findViewById(ViewIds.ll_buttons_frame);
            titlePanel = (LinearLayout) findViewById(ViewIds.title_panel);
            titleIcon = (ImageView) findViewById(ViewIds.title_icon);
            titleView = (TextView) findViewById(ViewIds.txt_title);
            setTitleFromActivity();

            progressBarContainer = (FrameLayout) findViewById(ViewIds.progressbar_container);
        }
    }

    /**
     * With a non-Activity context, the title text from the layout is left as it is.
     */
    private void setTitleFromActivity() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            titleView.setText(((Activity) ctx).getTitle());
        }
    }

    /**
     * The activity's icon goes into the second back icon. If the package manager cannot find the
     * component, a warning is logged and the layout's drawable stays.
     */
    private void setIconFromActivity() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            try {
                Drawable icon = ctx.getPackageManager()
                        .getActivityIcon(((Activity) ctx).getComponentName());
                backIcon2.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.warning(TAG, e);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Returns this so calls can be chained, for example
     * setTitleIconResource(id).setTitleGravity(gravity).
     */
    public ActionBarCustom setTitleIconResource(int resId) {
        titleIcon.setImageResource(resId);
        return this;
    }

    public ActionBarCustom setTitleGravity(int gravity) {
        titlePanel.setGravity(gravity);
        return this;
    }

    public void setBackPanelVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /** The back panel closes the screen. */
    static class BackClickListener implements OnClickListener {
        private final ActionBarCustom bar;

        BackClickListener(ActionBarCustom bar) {
            this.bar = bar;
        }

        @Override
        public void onClick(View v) {
            if (bar.getContext() instanceof Activity) {
                ((Activity) bar.getContext()).finish();
            }
        }
    }
}
