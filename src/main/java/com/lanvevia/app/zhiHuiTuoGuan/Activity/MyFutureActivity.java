package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MyFutureFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;

/**
 * Two pages of MyFutureFragment, built with 7 and 8, titled by mTitles in the same order.
 */
public class MyFutureActivity extends BasicActivity {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {"征文活动", "家长学院"};
    SlidingTabLayout tabLayout;
    ViewPager vp;
    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_my_future);
        initSystemBar(true);
        setTitle("致信未来");
        back();
        initView();
    }

    private void initView() {
        tabLayout = findViewById(R.id.sliding_tab_layout);
        vp = findViewById(R.id.view_pager);

        // mFragments and mTitles are matched by index, so both must keep the same length and
        // order.
        mFragments.add(new MyFutureFragment(this, 7));
        mFragments.add(new MyFutureFragment(this, 8));
        tabLayout.setViewPager(vp,mTitles,this,mFragments);

        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myPagerAdapter);
    }
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position, while the page count comes from mFragments, so an extra
            // fragment without a title would go out of bounds here.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
