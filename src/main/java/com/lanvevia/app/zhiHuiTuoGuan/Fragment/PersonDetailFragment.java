/*
 * Fills in the superclass's addButtons hook for trust orders, and uses the context, order_id and
 * time fields that the superclass keeps. The order JSON it is given is parsed twice, once as
 * MealDetail for the flags, price and picture, and once as TrustLeaveTitle for the school times
 * and lesson count. The three button slots of the item (text1 to text3) are hidden first, and then
 * each one is turned on only through button with an intent built ahead of time. list builds the
 * LeaveAndRefundList intents, and both kinds of record share this order's id and type 2.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundList;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.TrusteeshipLeaveActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonLeaveListBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.MealDetail;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrustLeaveTitle;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

/**
 * 个性托管订单详情 (order type 2), read from TRUST_ORDER_INFO. Like the meal order detail it offers
 * the leave and refund records, and, while paid, 申请请假 (TrusteeshipLeaveActivity) and 申请退款;
 * once refunded only the refund record.
 */
@SuppressLint("ValidFragment")
public class PersonDetailFragment extends ResearchOrderDetailFragment {

    public PersonDetailFragment(Context context, int order_id) {
        super(context, order_id, App.URL + App.ROUTE + App.TRUST_ORDER_INFO, "个性托管", R.mipmap.order_tuoguan);
    }

    @Override
    void addButtons(View item, String order_detail) {
        // Both objects read the same JSON string; each one picks out only the fields it declares.
        final MealDetail detail = JSON.parseObject(order_detail, MealDetail.class);
        TrustLeaveTitle title = JSON.parseObject(order_detail, TrustLeaveTitle.class);
        // school_time is a list here, so the times and lesson count come from TrustLeaveTitle.
        StringBuilder times = new StringBuilder();
        for (JsonLeaveListBean.School_time time : title.getSchool_time()) {
            // Puts one school time per line: the titles "A" and "B" become "A\nB". An empty list
            // leaves the text blank.
            times.append(times.length() == 0 ? "" : "\n").append(time.getTitle());
        }
        time_text_detail.setText(times);
        time_count.setText("总节数：" + title.getQuantity() + "节");

        TextView leave_detail = item.findViewById(R.id.text1);
        TextView apply_leave = item.findViewById(R.id.text2);
        TextView refund = item.findViewById(R.id.text3);
        // Everything starts hidden, so a slot appears only when one of the branches below hands it
        // to button.
        leave_detail.setVisibility(View.GONE);
        apply_leave.setVisibility(View.GONE);
        refund.setVisibility(View.GONE);
        if (detail.isHas_leave()) {
            button(leave_detail, "查看请假详情", list(2, "请假详情"));
        }
        // A refund record wins: once has_refund is set, the 申请请假 and 申请退款 buttons are not offered,
        // even when type_id is 1.
        if (detail.isHas_refund()) {
            button(refund, "查看退款详情", list(1, "退款详情"));
        } else if (detail.getType_id() == 1) {
            Intent leave = new Intent(context, TrusteeshipLeaveActivity.class);
            leave.putExtra("order_id", order_id);
            button(apply_leave, "申请请假", leave);
            // MODE 1 with type 2 makes LeaveAndRefundActivity ask TRUST_REFUND(_ADD).
            Intent apply_refund = new Intent(context, LeaveAndRefundActivity.class);
            apply_refund.putExtra("icon", detail.getPic());
            apply_refund.putExtra("title", detail.getTitle());
            apply_refund.putExtra("price", detail.getAmount());
            apply_refund.putExtra("MODE", 1);
            apply_refund.putExtra("type", 2);
            apply_refund.putExtra("id", order_id);
            button(refund, "申请退款", apply_refund);
        }
        // The row is hidden only when no button was shown: has_leave false, has_refund false and
        // type_id 2 give no buttons, so the row goes.
        item.findViewById(R.id.linear_layout_button).setVisibility(
                detail.isHas_leave() || detail.isHas_refund() || detail.getType_id() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * MODE 2 lists the leave records, MODE 1 the refund records, of this trust order.
     */
    private Intent list(int MODE, String title) {
        // The "id" and "type" 2 extras name this trust order to LeaveAndRefundList, and "title" is
        // what that screen shows.
        Intent intent = new Intent(context, LeaveAndRefundList.class);
        intent.putExtra("MODE", MODE);
        intent.putExtra("id", order_id);
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        return intent;
    }

    private void button(TextView button, String text, final Intent intent) {
        // The intent is built once and started again on each tap, while PreventContinuousClick
        // keeps a quick double tap from opening two screens.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        }));
    }
}
