/*
 * Header bar that inflates its own layout into itself and keeps references to a back button, icon
 * and title. A tap on its click surface acts like the system back key. All three constructors run
 * the same inflate-and-bind path, so the setters can be called right after construction. The host
 * context must be an Activity, because both the inflation and the back action cast it to one.
 */
package com.brivirel.myclockfree.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.R;

public class NavigationBar extends RelativeLayout {

    private ImageView backButton;
    private ImageView iconView;
    private TextView titleView;
    private RelativeLayout clickSurface;

    public NavigationBar(Context context) {
        super(context);
        inflateLayout();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Inflates with attachToRoot true, so the children become children of this view and bindViews
     * can find them with findViewById on this.
     */
    private void inflateLayout() {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.nav_bar, this, true);
        bindViews();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btnBack);
        iconView = (ImageView) findViewById(R.id.panelIco);
        titleView = (TextView) findViewById(R.id.panelText);
        clickSurface = (RelativeLayout) findViewById(R.id.clickSurface);
        // Back navigation is wired to the clickSurface view; backButton gets no listener of its
        // own here.
        clickSurface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setIcon(int resourceId) {
        setIcon(getContext().getResources().getDrawable(resourceId));
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Goes to TextView.setTextSize(float), which reads the value as scaled pixels (sp).
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }
}
