/*
 * Provides sleep-timer and timer tabs to a fragment pager without collecting the fragments itself.
 * loadPages emits a SleepTimerFragment, then a TimerFragment, then completion, each delivered on
 * the main thread to the observer given at construction. The pages list is public and final, and
 * it fills only through outside code, via getPages or the field, so getCount stays 0 until a
 * caller adds the emitted fragments.
 */
package com.brivirel.myclockfree.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.TimerFragment;
import com.brivirel.myclockfree.fragments.SleepTimerFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class SleepTimerPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<BaseFragment> pages = new ArrayList<>(2);
    public final Observer<BaseFragment> observer;

    /**
     * Emission order fixes the tab order: if the observer appends in arrival order, the sleep
     * timer lands at position 0 and the timer at 1, matching getPageTitle.
     */
    public static void emitFragments(ObservableEmitter emitter) throws Exception {
        SleepTimerFragment sleepTimerFragment = new SleepTimerFragment();

        emitter.onNext(sleepTimerFragment);

        TimerFragment timerFragment = new TimerFragment();

        emitter.onNext(timerFragment);

        emitter.onComplete();
    }

    public SleepTimerPagerAdapter(FragmentManager fm, Observer<BaseFragment> observer) {
        super(fm);

        this.observer = observer;
    }

    public void loadPages() {
        // The fragments are constructed on an io thread, but the observer receives every callback
        // on the main thread.
        Observable.<BaseFragment>create(emitter -> emitFragments(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment item = null;
        // Positions 0 and 1 return a fragment only once it has been added to pages; any other
        // position, or a page not yet loaded, yields null.
        switch (position) {
            case 0:
            case 1:
                if (pages.size() > position) {
                    item = pages.get(position);
                }
                break;
        }
        return item;
    }

    public ArrayList<BaseFragment> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.getResourcesOrNull().getString(R.string.sleep_timer).toUpperCase();
            case 1:
                return App.getResourcesOrNull().getString(R.string.timer).toUpperCase();
        }

        // Positions other than 0 and 1 get the literal "N/A".
        return "N/A";
    }
}
