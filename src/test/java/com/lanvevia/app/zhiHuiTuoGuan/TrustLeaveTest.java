/*
 * Drives the leave and refund requests of a paid order end to end through the screens, with the
 * shared server behind them. paidOrder() submits a course order through the API as a newly
 * logged-in parent, sets it to paid directly in the server's store and opens its
 * OrderDetailActivity. Each test then goes from that screen to the request form and triggers the
 * local check and the server's check in turn. It then submits the form and finds the record in
 * LeaveAndRefundList once the detail screen has been paused and resumed. tickFirst() ticks a date
 * on the leave calendar.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundList;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.TrusteeshipLeaveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Leave and refund of a paid personalised-course order, from its order detail. */
public class TrustLeaveTest extends TrustBase {

    /** Logs in a new parent with a paid order of 篮球训练 (Wed, Fri) and 机器人编程 (Tue); its detail screen. */
    private static ActivityController<OrderDetailActivity> paidOrder() throws Exception {
        login(parent(1, "2班"), "123456");
        // The order is created through the API rather than the screens, using the login's token;
        // only the reply's out_trade_no is kept, to find the order in the store below.
        String no = envelopeJson("submit_person_course", App.user.getAccess_token(),
                json("surname", "小林", "grades", "三年级", "classes", "2班", "CourseID", "3,4"))
                .getJSONObject("data").getString("out_trade_no");
        JSONObject order = null;
        // The lookup and the type_id write both hold the store's monitor, so they happen as one
        // step for any other code that synchronises on server.store.
        synchronized (server.store) {
            for (Object o : server.store.list("orders")) {
                // The loop keeps the last order whose out_trade_no matches; if none matches, order
                // stays null and the put below throws, which fails the test.
                order = no.equals(((JSONObject) o).getString("out_trade_no")) ? (JSONObject) o : order;
            }
            // Paying is OrdersTest's flow: the test itself marks the order paid in the stand-in.
            order.put("type_id", 1);
        }
        // As MyOrderAdapter opens an order of my orders.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("type", 2);
        // The detail screen is given the order's numeric store id, not its out_trade_no.
        intent.putExtra("order_id", order.getIntValue("id"));
        ActivityController<OrderDetailActivity> detail =
                Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        // Both tests wait for the 申请退款 text, which shows that the order has loaded, before tapping
        // anything.
        waitFor("the order", () -> text(detail.get().getWindow().getDecorView(), "申请退款") != null);
        return detail;
    }

    /** Ticks the first date of the month on screen and returns it. */
    private static String tickFirst(TrusteeshipLeaveActivity leave) {
        // Child 0 of the calendar's recycler view is the first date cell currently laid out; its
        // text is the date as shown, which the leave list later repeats.
        TextView date = (TextView) ((ViewGroup) leave.findViewById(R.id.recycler_view)).getChildAt(0);
        tap(date);
        return date.getText().toString();
    }

    @Test
    public void leaveOfTwoDatesInTwoMonthsWithAPictureShowsInTheLeaveList() throws Exception {
        ActivityController<OrderDetailActivity> detail = paidOrder();
        View screen = detail.get().getWindow().getDecorView();
        tap(text(screen, "申请请假"));
        TrusteeshipLeaveActivity leave = next(TrusteeshipLeaveActivity.class);
        // 篮球训练等2门课程 is the first course name followed by the count, so it confirms that both
        // courses of the order reached the form.
        waitFor("the order info", () -> text(leave.getWindow().getDecorView(), R.id.title_text).equals("篮球训练等2门课程"));
        waitFor("the first month", () -> ((ViewGroup) leave.findViewById(R.id.recycler_view)).getChildCount() > 0);
        String first = tickFirst(leave);
        // The month label is saved so that the wait below can tell when right_icon has moved the
        // calendar on; ticking before then would tick the old month's cell again.
        String month = text(leave.getWindow().getDecorView(), R.id.spinner_time);
        tap(leave, R.id.right_icon);
        waitFor("the next month", () -> !text(leave.getWindow().getDecorView(), R.id.spinner_time).equals(month));
        String second = tickFirst(leave);

        type(leave, R.id.phone, "1380000");
        type(leave, R.id.remark, "发烧在家休息");
        tap(leave, R.id.sign_up);
        // The phone is checked before anything is sent, so the dialog is already there and needs
        // no wait.
        assertEquals("请输入正确的手机号码", dialogText());
        type(leave, R.id.phone, "13800001111");
        tap(leave, R.id.sign_up);
        // With a valid phone the form is sent, and the refusal for the missing leave type comes
        // back from the server later, hence the wait.
        waitFor("the server's refusal", () -> "请选择请假类型".equals(dialogText()));
        tap(leave, R.id.spinner_leave);
        // Confirming the type picker without turning it gives 病假, as the next line checks.
        pick();
        assertEquals("病假", text(leave.getWindow().getDecorView(), R.id.spinner_leave));

        // A picture from the device's picker, uploaded before the leave is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 40×30 PNG is written to the cache dir so that the picker result below points at a real
        // file that can be decoded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The add button sits in the first cell of the picture grid.
        tap(((ViewGroup) leave.findViewById(R.id.recycler_view_picture)).getChildAt(0).findViewById(R.id.add));
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the picker's result back to the leave activity as if the user had
        // chosen this file.
        shadowOf(leave).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The wait relies on sign_up becoming clickable again once the upload is done.
        waitFor("the upload", () -> leave.findViewById(R.id.sign_up).isClickable());
        tap(leave, R.id.sign_up);
        // The leave activity finishes itself once the leave has been accepted.
        waitFor("the leave to be sent", leave::isFinishing);

        // Pausing and resuming the detail screen, as on return from the form, lets its resume path
        // show the new record's link.
        detail.pause().resume();
        waitFor("the leave record", () -> text(screen, "查看请假详情") != null);
        tap(text(screen, "查看请假详情"));
        View list = next(LeaveAndRefundList.class).getWindow().getDecorView();
        waitFor("the leave list", () -> text(list, "请假类型：病假") != null);
        // The two ticked dates, one from each month, are listed in the order they were ticked, one
        // per line.
        assertEquals(first + "\n" + second, text(list, R.id.tv_leave_time));
        assertEquals("备注信息：发烧在家休息", text(list, R.id.tv_remark));
        // isShown needs the picture strip and all its ancestors to be visible, so it confirms that
        // the uploaded picture came through with the leave.
        assertTrue(list.findViewById(R.id.recycler_view_picture).isShown());
    }

    @Test
    public void refundNeedsAReasonAndARightPhoneThenShowsInTheRefundList() throws Exception {
        ActivityController<OrderDetailActivity> detail = paidOrder();
        View screen = detail.get().getWindow().getDecorView();
        tap(text(screen, "申请退款"));
        LeaveAndRefundActivity refund = next(LeaveAndRefundActivity.class);
        // The refund form is ready once its tips text has been filled in.
        waitFor("the refund tips", () -> text(refund.getWindow().getDecorView(), R.id.tips).startsWith("退款审核通过后"));
        type(refund, R.id.telephone, "1380000");
        tap(refund, R.id.sign_up);
        // On the refund form the remark is checked first, so the short phone is not reported yet.
        assertEquals("请填写备注信息", dialogText());
        type(refund, R.id.remark, "时间和兴趣班冲突");
        tap(refund, R.id.sign_up);
        // Unlike on the leave form, the short phone is refused here only after sending, by the
        // server, so the test waits for it.
        waitFor("the server's refusal", () -> "请输入正确的手机号码".equals(dialogText()));
        type(refund, R.id.telephone, "13800001111");
        tap(refund, R.id.sign_up);
        waitFor("the refund to be sent", refund::isFinishing);

        detail.pause().resume();
        waitFor("the refund record", () -> text(screen, "查看退款详情") != null);
        tap(text(screen, "查看退款详情"));
        View list = next(LeaveAndRefundList.class).getWindow().getDecorView();
        // A new refund is listed as 处理中, with 等待学校审核 as its detail.
        waitFor("the refund list", () -> text(list, "处理中") != null);
        assertEquals("等待学校审核", text(list, R.id.tv_detail));
        assertEquals("备注信息：时间和兴趣班冲突", text(list, R.id.tv_remark));
    }
}
