/*
 * Shows two swipeable pages in a ViewPager: a meal page built from the catering list and a news
 * page built from the news list, both passed in through the constructor. Each time the view is
 * created the page fragments are rebuilt, and a child-fragment pager adapter serves them by index,
 * taking titles from a parallel title array.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NutritiousMealFragment extends Fragment {

    /**
     * Titles by page index. Entry 0 labels the meal page and entry 1 the news page, which matches
     * the order initData adds fragments in, because getPageTitle indexes this array with the same
     * position.
     */
    private final String[] mTitles = {
            "营养餐", "餐饮动态"
    };
    ViewPager vp;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Context context;
    private List<Cateringlist> cateringlists = new ArrayList<>();
    private List<Newses> newses = new ArrayList<>();

    public NutritiousMealFragment(Context context, List<Cateringlist> cateringlists, List<Newses> newses) {
        this.context = context;
        this.cateringlists = cateringlists;
        this.newses = newses;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        View rootView = inflater.inflate(R.layout.fragment_nutritious_meal, null);

        vp = rootView.findViewById(R.id.view_pager);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // Must run before setAdapter so that getCount sees both fragments; each view creation
        // rebuilds the list so it stays the size of the title array.
        initData();
        vp.setAdapter(myPagerAdapter);

        return rootView;
    }

    protected void initData() {
        mFragments.clear();
        mFragments.add(new MealAllFragment(context, cateringlists));
        mFragments.add(new MealStatefastFragment(context, newses));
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instance for the position. The adapter asks for it only when
            // the child fragment manager has no fragment stored for that page yet.
            return mFragments.get(position);
        }
    }
}
