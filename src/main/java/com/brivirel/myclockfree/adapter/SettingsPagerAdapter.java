/*
 * Supplies the two settings tabs, function and clock, to a fragment pager. The fragments are
 * created inside an RxJava Observable subscribed on the io scheduler and delivered on the main
 * thread. There, onNext swaps in the new list and onComplete calls notifyDataSetChanged so the
 * pager picks up the count. Until that delivery, the initial empty list makes getCount return 0.
 * Page titles are fixed by position and upper-cased.
 */
package com.brivirel.myclockfree.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.ClockSettingsFragment;
import com.brivirel.myclockfree.fragments.FunctionSettingsFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class SettingsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty so the pager sees no pages before the asynchronous list arrives.
     */
    public ArrayList<BaseFragment> pages = new ArrayList<>(2);

    public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
        initPages();
    }

    public final void initPages() {
        Observable.<ArrayList<BaseFragment>>create(emitt -> {
            // Nothing is built or emitted if the subscriber has already been disposed.
            if (!emitt.isDisposed()) {
                ArrayList<BaseFragment> page = new ArrayList<>(2);
                page.add(new FunctionSettingsFragment());
                page.add(new ClockSettingsFragment());

                emitt.onNext(page);

                emitt.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<BaseFragment>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(ArrayList<BaseFragment> page) {
                // Replaces the list on the main thread; the pager is only told in onComplete.
                setPages(page);
            }

            @Override
            public void onError(Throwable e) {
                // An error is only printed, leaving pages as they were, normally empty.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        });
    }

    private void setPages(ArrayList<BaseFragment> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount(), or the list lookup throws.
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.getResourcesOrNull().getString(R.string.page_settings_function).toUpperCase();
            case 1:
                return App.getResourcesOrNull().getString(R.string.page_settings_clock).toUpperCase();
        }

        // Any position other than 0 or 1 gets the literal "N/A".
        return "N/A";
    }
}
