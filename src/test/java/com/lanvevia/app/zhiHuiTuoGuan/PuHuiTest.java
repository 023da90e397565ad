/*
 * Drives the app under Robolectric from login through the 普惠 午托 and 晚托 tabs and the lunch grid to
 * PayActivity, then checks the order the test server kept. Each test makes its own parent with
 * parent(school, class), logs in, and moves from screen to screen with next(SomeActivity.class).
 * view() finds a fragment's view inside the current activity. paying() ties the pay screen's
 * OrderNo to the stored order, so amounts and names are read from what the server saved rather
 * than from the screen. In these tests school 2 offers both services and school 3 offers neither.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderTaoCanActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.HomeSecond;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWanTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWuTuoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 普惠托管 午托 and 晚托 orders from the home tile and from the week grid, up to the pay
 * screen (and the order's detail).
 */
public class PuHuiTest extends TrustBase {

    @Test
    public void wuTuoWithItsMealAndTwoWanTuoSlotsOpenThePayScreen() {
        // The child has no class yet, so the order form starts empty and checks each field.
        MainActivity main = login(parent(2, ""), "123456");
        // icon_1_1 on the home screen opens the 普惠 screen, whose 午托 fragment is looked up first.
        tap(main, R.id.icon_1_1);
        TrusteeshipPuHuiActivity puhui = next(TrusteeshipPuHuiActivity.class);
        View wutuo = view(puhui, TrusteeshipOrdinaryPuHuiWuTuoFragment.class);
        // 100 school days at 15 plus the bundled meal at 900.
        waitFor("the 午托 package", () -> text(wutuo, R.id.price).equals("2400.00元"));
        assertEquals("营养午餐A套餐", text(wutuo, R.id.tv_title));
        tap(wutuo.findViewById(R.id.sign_up));
        TrusteeshipOrdinaryOrderTaoCanActivity taocan = next(TrusteeshipOrdinaryOrderTaoCanActivity.class);
        // Sending with every field blank shows the first missing field's message. Each later send
        // reports the next missing field, in name, grade, class order.
        tap(taocan, R.id.sign_up);
        assertEquals("姓名不能为空", dialogText());
        type(taocan, R.id.name, "林小雨");
        tap(taocan, R.id.sign_up);
        assertEquals("年级不能为空", dialogText());
        tap(taocan, R.id.grade_spinner);
        // pick() takes whichever grade the picker opened on. Together with the first class pick
        // below, this gives 一年级1班 as class_name.
        pick();
        tap(taocan, R.id.sign_up);
        assertEquals("班级不能为空", dialogText());
        tap(taocan, R.id.class_spinner);
        pick();
        tap(taocan, R.id.sign_up);
        // Once all three fields are filled, sending raises the 学生信息确认 dialog, and confirming it
        // leads on to PayActivity.
        confirm();
        // paying() also checks MODE 3, that the order belongs to the logged-in user, and that its
        // stored amount equals the OrderNo total.
        JSONObject order = paying(next(PayActivity.class), 3);
        assertEquals(2400, order.getDoubleValue("amount"), 0.001);
        assertEquals("林小雨", order.getString("surname"));
        assertEquals("一年级1班", order.getString("class_name"));

        // lin2 switches the same 普惠 screen to its 晚托 tab. That tab is a different fragment, so its
        // view is looked up afresh.
        tap(puhui, R.id.lin2);
        View wantuo = view(puhui, TrusteeshipOrdinaryPuHuiWanTuoFragment.class);
        waitFor("the 晚托 weeks", () -> text(wantuo, "周三") != null);
        // Nothing is ticked yet, so sign_up starts disabled.
        assertFalse(wantuo.findViewById(R.id.sign_up).isEnabled());
        // Slots are found by their text inside the weekday's row, so the rows must be laid out;
        // TrustBase's tall screen keeps them laid out.
        tap(text(row(wantuo, R.id.rv_wantuo, "周一"), "16:30-17:30"));
        tap(text(row(wantuo, R.id.rv_wantuo, "周三"), "17:30-18:30"));
        // Two weekdays of 20 days each at 20.
        assertEquals("40", text(wantuo, R.id.count));
        // 40 sessions at 20 each gives 800.00元.
        assertEquals("800.00元", text(wantuo, R.id.price));
        tap(wantuo.findViewById(R.id.sign_up));
        TrusteeshipOrdinaryOrderActivity form = next(TrusteeshipOrdinaryOrderActivity.class);
        // This form is filled in straight away, so its empty-field messages are not checked again.
        type(form, R.id.name, "林小雨");
        tap(form, R.id.grade_spinner);
        pick();
        tap(form, R.id.class_spinner);
        pick();
        tap(form, R.id.sign_up);
        confirm();
        order = paying(next(PayActivity.class), 3);
        assertEquals(800, order.getDoubleValue("amount"), 0.001);
        // schoolTime holds one line per ticked slot, weekday then time, joined by a newline.
        assertEquals("周一 16:30-17:30\n周三 17:30-18:30", order.getString("schoolTime"));
    }

    @Test
    public void lunchGridOfTwoWeekdaysOpensThePayScreen() {
        // This child already has 2班, which the order form shows preselected.
        MainActivity main = login(parent(2, "2班"), "123456");
        tap(main, R.id.study);
        // The lunch grid is reached from the study tab's HomeSecond fragment rather than from a
        // home tile.
        tap(view(main, HomeSecond.class).findViewById(R.id.ordinary));
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        View grid = view(trust, TrusteeshipOrdinaryFragment.class);
        waitFor("the lunch weeks", () -> text(grid, "周五") != null);
        // A slot ticked and unticked again leaves nothing to sign up for.
        View friday = text(row(grid, R.id.linear_layout_vertical, "周五"), "11:40-12:40");
        tap(friday);
        // One ticked weekday slot counts 20 sessions.
        assertEquals("20", text(grid, R.id.count));
        tap(friday);
        assertEquals("0", text(grid, R.id.count));
        assertFalse(grid.findViewById(R.id.sign_up).isClickable());
        tap(text(row(grid, R.id.linear_layout_vertical, "周一"), "11:40-12:40"));
        tap(text(row(grid, R.id.linear_layout_vertical, "周二"), "12:40-13:20"));
        assertEquals("40", text(grid, R.id.count));
        // 40 sessions for 600.0元 works out at 15 each. This screen prints one decimal, where the
        // 普惠 tabs print two.
        assertEquals("600.0元", text(grid, R.id.price));
        tap(grid.findViewById(R.id.sign_up));
        TrusteeshipOrdinaryOrderActivity form = next(TrusteeshipOrdinaryOrderActivity.class);
        assertEquals("2班", text(form.getWindow().getDecorView(), R.id.class_spinner));
        // Name and class come from the child made by parent(), so the form is sent untouched. The
        // surname checked below is that child's 小林.
        tap(form, R.id.sign_up);
        confirm();
        JSONObject order = paying(next(PayActivity.class), 3);
        assertEquals(600, order.getDoubleValue("amount"), 0.001);
        assertEquals("小林", order.getString("surname"));
        // Its detail, as my orders open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // type 3 matches the MODE the pay screen was opened with.
        intent.putExtra("type", 3);
        intent.putExtra("order_id", order.getIntValue("id"));
        View detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // The detail lists the ticked slots in the same newline-joined form as schoolTime.
        waitFor("the order detail", () -> text(detail, R.id.time_text_detail)
                .equals("周一 11:40-12:40\n周二 12:40-13:20"));
        assertEquals("求是小学", text(detail, R.id.student_school));
    }

    @Test
    public void schoolWithoutPuHuiShowsTheServersMessage() {
        // School 3 has no 普惠 service, so each screen swaps its content for no_service and shows
        // the server's message in error.
        MainActivity main = login(parent(3, "1班"), "123456");
        tap(main, R.id.icon_1_1);
        TrusteeshipPuHuiActivity puhui = next(TrusteeshipPuHuiActivity.class);
        View wutuo = view(puhui, TrusteeshipOrdinaryPuHuiWuTuoFragment.class);
        waitFor("no 午托", () -> wutuo.findViewById(R.id.no_service).isShown());
        assertEquals("孩子所在学校暂未开通普惠午托服务", text(wutuo, R.id.error));
        tap(puhui, R.id.lin2);
        View wantuo = view(puhui, TrusteeshipOrdinaryPuHuiWanTuoFragment.class);
        waitFor("no 晚托", () -> wantuo.findViewById(R.id.no_service).isShown());
        assertEquals("孩子所在学校暂未开通普惠晚托服务", text(wantuo, R.id.error));

        // The main activity is still there, so its study tab is tapped directly to reach the lunch
        // grid too.
        tap(main, R.id.study);
        tap(view(main, HomeSecond.class).findViewById(R.id.ordinary));
        View grid = view(next(TrusteeshipActivity.class), TrusteeshipOrdinaryFragment.class);
        waitFor("no lunch", () -> grid.findViewById(R.id.no_service).isShown());
        assertEquals("孩子所在学校暂未开通普惠午托服务", text(grid, R.id.error));
    }
}
