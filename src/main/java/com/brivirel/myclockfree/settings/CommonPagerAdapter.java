/*
 * Feeds a ViewPager with fragment tabs, each described by a class, a title and arguments, and
 * tracks which fragments are attached so page changes can be reported to them. addTab records a
 * tab and creates its fragment at once but keeps only a weak reference to it. getItem reuses that
 * fragment while it is alive and otherwise builds a new one. instantiateItem and destroyItem keep
 * a map of live pages, which notifyPageStateChanged uses to notify the leaving and entering pages
 * and to move back when the entering page refuses.
 */
package com.brivirel.myclockfree.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order of this list defines page positions; tabs are only ever appended.
     */
    private List<TabInfo> mTabList = new ArrayList<TabInfo>();
    /**
     * Weak references let fragments created by addTab be collected if the pager never attaches
     * them.
     */
    private SparseArray<WeakReference<Fragment>> mCachedFragments = new SparseArray<WeakReference<Fragment>>();
    /**
     * Strong map of the pages the pager currently has instantiated, filled in instantiateItem and
     * cleared in destroyItem.
     */
    private SparseArray<Fragment> mCreatedFragmentList = new SparseArray<Fragment>();

    private ViewPager mViewPager;
    private Context mContext;

    public CommonPagerAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());

        mContext = activity;
        mViewPager = pager;
        // The adapter attaches itself to the pager, so callers only construct it and then add
        // tabs.
        mViewPager.setAdapter(this);
    }

    public void addTab(Class<? extends Fragment> fragmentClass, String tabTitle, Bundle args) {
        // Replacing a null bundle means every fragment receives non-null arguments.
        if (args == null) {
            args = new Bundle();
        }

        mTabList.add(new TabInfo(fragmentClass, tabTitle, args));
        addToCache(mTabList.size() - 1);
        notifyDataSetChanged();
    }

    private void addToCache(int position) {
        // Calls getItem, which finds no cache entry at this point and so instantiates the
        // fragment.
        mCachedFragments.put(position, new WeakReference<Fragment>(getItem(position)));
    }

    private Fragment fromCache(int position) {
        WeakReference<Fragment> weakFragment = mCachedFragments.get(position);
        return weakFragment != null ? weakFragment.get() : null;
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tab = mTabList.get(position);
        Fragment fragment;
        // A fragment that was collected or never cached gives null, so a fresh instance is built
        // from the stored class and arguments.
        if ((fragment = fromCache(position)) == null) {
            fragment = Fragment.instantiate(mContext, tab.mFragmentClass.getName(), tab.mBundle);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored by the fragment manager instead of calling
        // getItem, so the map records whichever fragment it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mCreatedFragmentList.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mCreatedFragmentList.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getCreatedFragment(int position) {
        return mCreatedFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabList.get(position).mTabTitle;
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    private static class TabInfo {
        private Class<? extends Fragment> mFragmentClass;
        private String mTabTitle;
        private Bundle mBundle;

        public TabInfo(Class<? extends Fragment> fragmentClass, String tabTitle, Bundle bundle) {
            mFragmentClass = fragmentClass;
            mTabTitle = tabTitle;
            mBundle = bundle;
        }
    }

    /**
     * Tab fragments implement this to learn when they lose or gain the current page. Returning
     * false from onPageEnter asks to stay on the previous page.
     */
    public interface OnPageStateChangedListener {
        public abstract void onPageLeave(int position);

        public abstract boolean onPageEnter(int prevPosition);
    }

    /**
     * The owner passes the previous and new positions. For example, moving from page 0 to page 1
     * calls onPageLeave(1) on page 0 and then onPageEnter(0) on page 1. If that returns false, the
     * pager animates back to page 0 after 200 ms. Pages that are not currently instantiated are
     * skipped.
     */
    public void notifyPageStateChanged(final int oldPage, int newPage) {
        Fragment fragment = mCreatedFragmentList.get(oldPage);
        if (fragment != null && fragment instanceof OnPageStateChangedListener) {
            ((OnPageStateChangedListener) fragment).onPageLeave(newPage);
        }
        Fragment newFragment = mCreatedFragmentList.get(newPage);
        if (newFragment != null && newFragment instanceof OnPageStateChangedListener) {
            if (!((OnPageStateChangedListener) newFragment).onPageEnter(oldPage)) {
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(oldPage, true);
                    }
                }, 200);
            }
        }

    }
}
