/*
 * Supplies a ViewPager with fragments and tab titles paired by index. titles must have at least as
 * many entries as fragments, or getPageTitle throws.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的订单的页面适配器: one page per status fragment, titled from titles at the same index.
 */
public class MyOrderViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public MyOrderViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when its manager has none for that
        // position, then reuses the one it kept.
        return fragments.get(position);
    }
}
