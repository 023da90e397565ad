/*
 * Shows the detail of one order by putting a single detail fragment, chosen by the type extra,
 * into detail_frame_layout; the chosen fragment is built with the activity context and order_id.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.EducationDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MealDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.OrdinaryDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.PersonDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ResearchOrderDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.SchoolOrderDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;

public class OrderDetailActivity extends BasicActivity {

    /**
     * Order category code from the intent, -1 when absent; selects the detail fragment.
     */
    private int type;
    /**
     * Passed to the detail fragment; -1 when the intent has no order_id extra.
     */
    private int order_id;

    private Context context = OrderDetailActivity.this;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Public and static, so it can be read or replaced without an instance of this activity.
     */
    public static String msg = "提交申请成功";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments get their context and codes through constructors and cannot be rebuilt by
        // the fragment manager, so saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_order_detail);
        initSystemBar(true);
        Intent intent = getIntent();
        type = intent.getIntExtra("type",-1);
        order_id = intent.getIntExtra("order_id",-1);
        init();
    }

    private void init(){
        initView();
        initData();
    }

    private void initView(){
        back();
        setTitle("订单详情");
    }

    /**
     * The codes match MyOrderActivity's index array, plus 10 for EducationDetailFragment; for any
     * other type the transaction is committed with nothing added, which leaves the frame empty.
     */
    private void initData(){
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type){
            case 1:
                MealDetailFragment mealDetailFragment = new MealDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,mealDetailFragment);
                break;
            case 2:
                PersonDetailFragment personDetailFragment = new PersonDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,personDetailFragment);
                break;
            case 3:
                OrdinaryDetailFragment ordinaryDetailFragment = new OrdinaryDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,ordinaryDetailFragment);
                break;
            case 9:
                ResearchOrderDetailFragment researchOrderDetailFragment = new ResearchOrderDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,researchOrderDetailFragment);
                break;
            case 10:
                EducationDetailFragment educationDetailFragment = new EducationDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,educationDetailFragment);
                break;
            case 11:
                SchoolOrderDetailFragment schoolOrderDetailFragment = new SchoolOrderDetailFragment(context,order_id);
                fragmentTransaction.add(R.id.detail_frame_layout,schoolOrderDetailFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
