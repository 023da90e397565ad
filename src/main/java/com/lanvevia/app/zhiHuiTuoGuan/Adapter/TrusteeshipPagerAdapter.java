/*
 * Supplies a view pager with a ready-made list of course fragments and their tab titles, returning
 * each fragment by its position. Page 0 is titled "全部", and each later page takes its title from
 * the course one slot earlier in courseList.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Course;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * TrusteeshipPagerAdapter--托管课程类的页面适配器
 */
public class TrusteeshipPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TrusteeshipFragment> fragments;
    private List<Course> courseList;
    public TrusteeshipPagerAdapter(FragmentManager fm, ArrayList<TrusteeshipFragment> fragments, List<Course> courseList) {
        super(fm);
        this.fragments = fragments;
        this.courseList = courseList;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // The shift by one means position 3 shows courseList.get(2).getTitle(), so courseList
        // needs at least fragments.size() - 1 entries.
        return position == 0? "全部" : courseList.get(position-1).getTitle();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
