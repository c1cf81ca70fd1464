/*
 * init adds a WordyClock that fills the whole skin. refresh passes the skin's showSeconds flag to
 * the clock and asks for a redraw.
 */
package com.brivirel.myclockfree.skins.wordy;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.view.WordyClock;

/** The wordy skin of the main screen: the wordy clock face, redrawn on each refresh. */
public class WordySkin extends AbstractSkin {
    private WordyClock clock;

    public WordySkin(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The base init runs first, then the clock is added on top of whatever the base set up.
        super.init(context);
        clock = new WordyClock(context);
        addView(clock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void refresh() {
        // The flag is copied on every refresh, so a change shows at the next redraw; invalidate
        // only schedules that draw.
        clock.showSeconds = showSeconds;
        clock.invalidate();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.skin_wordy;
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.wordy_background;
    }
}
