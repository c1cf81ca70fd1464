/*
 * Builds the sleep panel pager, whose adapter delivers its pages through an RxJava Observer. Each
 * page that arrives in onNext is appended to the adapter's list, and the pager is told to refresh.
 * Errors and completion are ignored.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SleepTimerPagerAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The sleep panel: the sleep timer and the countdown timer pages.
 */
public class SleepFragment extends MenuFragment {
    public ViewPager pager;
    public SleepTimerPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        pager.setId(R.id.sleepPager);
        // The Observer reads the adapter field, so pages must not be delivered before this
        // assignment finishes.
        adapter = new SleepTimerPagerAdapter(getChildFragmentManager(), new Observer<BaseFragment>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseFragment page) {
                adapter.getPages().add(page);
                // Without this notify, the pager would not show the page that was just added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        pager.setAdapter(adapter);
        // Called after setAdapter, so each page that is delivered lands in a pager that already
        // has its adapter.
        adapter.loadPages();
        return pager;
    }
}
