/*
 * Two-tab screen with a sliding tab bar over a ViewPager. Its pages are a TeacherAnswerFragment
 * and a TeacherFragment, both built fresh in initView(). Tab titles and fragments line up by
 * index, and MyPagerAdapter serves pages and titles from the same list and array.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TeacherAnswerFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TeacherFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;

public class TeacherAnswer extends BasicActivity{
    ViewPager vp;
    SlidingTabLayout tabLayout;//顶部tab栏
    private MyPagerAdapter myPagerAdapter;//ViewPager适配器
    /**
     * The fragment at index i is paired with mTitles[i]; getPageTitle reads the array at the same
     * position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();//定义一个mFragments管理Fragment
    private final String[] mTitles = {"名师答疑", "名师库"};//定义tab的String[]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.fragment_my_teacher);
        initSystemBar(true);
        initView();
    }

    private void initView() {
        tabLayout = findViewById(R.id.sliding_tab_layout);
        vp = findViewById(R.id.view_pager);

        mFragments.add(new TeacherAnswerFragment(this,7));
        mFragments.add(new TeacherFragment());
        //给SlidingTabLayout设置值
        tabLayout.setViewPager(vp, mTitles, this, mFragments);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myPagerAdapter);
        back();
        setTitle("名师答疑");
    }


    /**
     * Pages come straight from mFragments, so getCount() is 2 and getItem(1) returns the
     * TeacherFragment.
     */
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
