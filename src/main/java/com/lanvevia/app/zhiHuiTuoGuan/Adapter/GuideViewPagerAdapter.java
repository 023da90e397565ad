/*
 * Pages through a fixed list of ready-made ImageViews, one per page. instantiateItem attaches the
 * view at a position and returns that same view as the page key. isViewFromObject matches that key
 * by identity, and destroyItem detaches the view again.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导ViewPager适配器
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> imageViews;

    public GuideViewPagerAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }


    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view still has a parent, so a page must have been removed before
        // it is added again.
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

}
