package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderTaoCanActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWanTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWuTuoFragment;

import org.junit.Test;

/** J18: 普惠托管 午托 and 晚托 orders from the home tile, up to the pay screen. */
public class PuHuiTest extends TrustBase {

    @Test
    public void wuTuoWithItsMealAndTwoWanTuoSlotsOpenThePayScreen() {
        // The child has no class yet, so the order form starts empty and checks each field.
        MainActivity main = login(parent(1, ""), "123456");
        tap(main, R.id.icon_1_1);
        TrusteeshipPuHuiActivity puhui = next(TrusteeshipPuHuiActivity.class);
        View wutuo = view(puhui, TrusteeshipOrdinaryPuHuiWuTuoFragment.class);
        // 100 school days at 15 plus the bundled meal at 900.
        waitFor("the 午托 package", () -> text(wutuo, R.id.price).equals("2400.00元"));
        assertEquals("营养午餐A套餐", text(wutuo, R.id.tv_title));
        tap(wutuo.findViewById(R.id.sign_up));
        TrusteeshipOrdinaryOrderTaoCanActivity taocan = next(TrusteeshipOrdinaryOrderTaoCanActivity.class);
        tap(taocan, R.id.sign_up);
        assertEquals("姓名不能为空", tip());
        type(taocan, R.id.name, "林小雨");
        tap(taocan, R.id.sign_up);
        assertEquals("年级不能为空", tip());
        tap(taocan, R.id.grade_spinner);
        pick();
        tap(taocan, R.id.sign_up);
        assertEquals("班级不能为空", tip());
        tap(taocan, R.id.class_spinner);
        pick();
        tap(taocan, R.id.sign_up);
        confirm();
        JSONObject order = paying(next(PayActivity.class), 3);
        assertEquals(2400, order.getDoubleValue("amount"), 0.001);
        assertEquals("林小雨", order.getString("surname"));
        assertEquals("一年级1班", order.getString("class_name"));


        tap(puhui, R.id.lin2);
        View wantuo = view(puhui, TrusteeshipOrdinaryPuHuiWanTuoFragment.class);
        waitFor("the 晚托 weeks", () -> text(wantuo, "周三") != null);
        tap(text(row(wantuo, R.id.rv_wantuo, "周一"), "16:30-17:30"));
        tap(text(row(wantuo, R.id.rv_wantuo, "周三"), "17:30-18:30"));
        // Two weekdays of 20 days each at 20.
        assertEquals("40", text(wantuo, R.id.count));
        assertEquals("800.00元", text(wantuo, R.id.price));
        tap(wantuo.findViewById(R.id.sign_up));
        TrusteeshipOrdinaryOrderActivity form = next(TrusteeshipOrdinaryOrderActivity.class);
        type(form, R.id.name, "林小雨");
        tap(form, R.id.grade_spinner);
        pick();
        tap(form, R.id.class_spinner);
        pick();
        tap(form, R.id.sign_up);
        confirm();
        order = paying(next(PayActivity.class), 3);
        assertEquals(800, order.getDoubleValue("amount"), 0.001);
        assertEquals("周一 16:30-17:30\n周三 17:30-18:30", order.getString("schoolTime"));
    }
}
