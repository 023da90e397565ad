/*
 * Screen that only inflates activity_commodity_list and calls the base class's
 * initSystemBar(true); it fetches no data and keeps no state.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.os.Bundle;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * 商品列表
 */

public class CommodityListActivity extends BasicActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        initSystemBar(true);
    }
}
