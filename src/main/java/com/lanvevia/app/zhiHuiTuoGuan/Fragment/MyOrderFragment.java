/*
 * Hosts four order tabs ("all", "paid", "finished", "refunded") in a ViewPager linked to a
 * SlidingTabLayout. Each tab is a MyOrderChildFragment for the same order kind, filtered by a
 * status id. MODE chooses which tab is selected first.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyOrderViewPagerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 我的订单
 */
@SuppressLint("ValidFragment")
public class MyOrderFragment extends Fragment {
    private Context context;
    /**
     * Index of the tab selected at start, matching the positions in titles.
     */
    private int MODE;
    private int type;//预约、参团、托管
    private View convertView;
    private ViewPager viewPager;
    private SlidingTabLayout sliding_tab_layout;
    private MyOrderViewPagerAdapter myOrderViewPagerAdapter;

    /**
     * initData adds four child fragments, one per title, in title order.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private final String[] titles = {"全部", "已付款", "已完结", "已退款"};

    public MyOrderFragment(Context context, int MODE,int type) {
        this.context = context;
        this.MODE = MODE;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.my_order_fragment, null);
        init();
        return convertView;
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
        sliding_tab_layout = (SlidingTabLayout) convertView.findViewById(R.id.sliding_tab_layout);//tab标签
    }

    /**
     * Tab 0 gets status id -1 (all); tabs 1 to 3 get their own index as the status id.
     */
    private void initData() {
        //ViewPager添加属性
        for (int i = 0; i < titles.length; i++) {
            if(i==0){
                fragmentArrayList.add(new MyOrderChildFragment(context, type,-1));
            }else{
                fragmentArrayList.add(new MyOrderChildFragment(context, type,i));
            }
        }
        // Uses the child fragment manager, so the tab fragments are nested inside this fragment.
        myOrderViewPagerAdapter = new MyOrderViewPagerAdapter(getChildFragmentManager(), fragmentArrayList, titles);
        viewPager.setAdapter(myOrderViewPagerAdapter);//viewPager设置适配器
        sliding_tab_layout.setViewPager(viewPager);//viewPager绑定tab标签
        // Called after setViewPager, so selecting the tab also moves the pager to that page.
        sliding_tab_layout.setCurrentTab(MODE);//设置当前选中的标签
    }
}
