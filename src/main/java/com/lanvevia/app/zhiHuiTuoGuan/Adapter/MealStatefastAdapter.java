package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;

import java.util.List;

/**
 * 营养餐快讯: the meal news rows, shown and opened like MyFutureAdapter's. Type -1 leaves the detail
 * screen to take its title from the page, as NutritiousMealActivity's own link does.
 */
public class MealStatefastAdapter extends MyFutureAdapter {

    public MealStatefastAdapter(Context context, List<Newses> newses) {
        // Rows, clicks and count all come from MyFutureAdapter.
        super(context, newses, -1);
    }
}
