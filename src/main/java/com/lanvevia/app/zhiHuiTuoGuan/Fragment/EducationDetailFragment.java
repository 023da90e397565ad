/*
 * Hands ResearchOrderDetailFragment the education order endpoint, the 素质教育 label and its order
 * icon; it overrides nothing, so loading, layout and buttons all come from that superclass.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * 素质教育订单详情 (order type 10): the research order detail read from get_education_order.
 */
@SuppressLint("ValidFragment")
public class EducationDetailFragment extends ResearchOrderDetailFragment {

    public EducationDetailFragment(Context context, int order_id) {
        super(context, order_id, App.get_education_order, "素质教育", R.mipmap.order_suzhijiaoyu);
    }
}
