package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.MyOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayResultActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyOrderViewPagerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.wxapi.WXPay;
import com.lanvevia.app.zhiHuiTuoGuan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.Orders;

/**
 * Paying an order (Alipay), the WeChat pay callback, my orders and order details. Each test
 * makes its unpaid orders with Orders.create, the call the submit endpoints make (the test's own
 * call).
 */
public class OrdersTest extends AppTest {

    /**
     * PayTask answers paid only while setPaid(true) is on. A paid order's type_id becomes 1 and an
     * unpaid one stays 0.
     */
    @Test
    public void alipayPaysOnlyOnItsPaidAnswerAndTheResultOpensThePaidTab() throws Exception {
        JSONObject user = parent("13912120001");
        JSONObject trust = order(user, 3, "普惠午托", 360);
        JSONObject goods = order(user, 11, "书包", 89.5);
        login("13912120001", "123456");

        PayActivity pay = payScreen(trust, 3).get();
        assertEquals("￥360.00", text(pay, R.id.price));
        // The terms unticked: the pay button is off until they are ticked again.
        tap(pay, R.id.select);
        assertFalse(pay.findViewById(R.id.pay).isClickable());
        tap(pay, R.id.select);
        tap(pay, R.id.zhifubao_select);
        assertTrue(pay.findViewById(R.id.pay).isClickable());
        PayResultActivity result;
        // setPaid is static, so finally turns it off even if the tap or the wait fails. Left on,
        // later payments would also be answered paid.
        PayTask.setPaid(true);
        try {
            tap(pay, R.id.pay);
            result = next(PayResultActivity.class);
        } finally {
            PayTask.setPaid(false);
        }
        assertEquals("支付成功", text(result, R.id.pay_text));
        // trust is the store's own record, so its type_id shows the server's change without a
        // fresh lookup.
        assertEquals(1, trust.getIntValue("type_id"));

        // 查看订单: the paid order's category on its 已付款 tab.
        tap(result, R.id.pay_result);
        MyOrderActivity orders = next(MyOrderActivity.class);
        assertEquals("普惠托管", text(orders, R.id.menu_text));
        ViewPager tabs = tabs(orders);
        // Index 1 is the 已付款 tab. The result screen opens my orders on it.
        assertEquals(1, tabs.getCurrentItem());
        // Exactly one row: goods is still unpaid, and unpaid orders are not listed.
        assertEquals("[已付款 普惠午托]", rows(tabs, 1, 1).toString());

        // A paid order is not paid twice.
        tap(payScreen(trust, 3).get(), R.id.pay);
        // The refusal comes back from the server after the tap, so the dialog is polled rather
        // than read at once.
        waitFor("the refusal", () -> dialogText().equals("该订单已支付"));

        // Alipay's stand-in answers unpaid: 支付失败, the order stays unpaid; 重新支付 goes back.
        PayActivity second = payScreen(goods, 11).get();
        tap(second, R.id.zhifubao_select);
        tap(second, R.id.pay);
        result = next(PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.pay_text));
        assertEquals(0, goods.getIntValue("type_id"));
        tap(result, R.id.pay_result);
        // Only the started intent is checked here, so no second pay screen is built.
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), retry.getComponent().getClassName());
    }

    @Test
    public void weChatPaysOnlyWhenItsPayResponseSaysPaid() throws Exception {
        JSONObject user = parent("13912120002");
        JSONObject course = order(user, 2, "书法课", 480);
        JSONObject meal = order(user, 1, "营养午餐", 150);
        login("13912120002", "123456");

        // WeChat is the preselected channel; with no WeChat app its request goes nowhere.
        ActivityController<PayActivity> pay = payScreen(course, 2);
        // The request goes out only after the server answers, so sentFor polls until WXPay holds
        // this order with a pay_id.
        tap(pay.get(), R.id.pay);
        waitFor("the WeChat request", () -> sentFor(course));
        // WXPay keeps the pay screen's MODE, and the result screen gets it back from there.
        assertEquals(2, WXPay.MODE);
        // Coming back to the pay screen with no answer: the query finds the order unpaid.
        pay.pause().resume();
        assertEquals("支付失败", text(next(PayResultActivity.class), R.id.pay_text));
        assertEquals(0, course.getIntValue("type_id"));

        // errCode 0 is a paid answer. The server then marks the order paid.
        weChatAnswers(0);
        // The response reaches WXPayEntryActivity first, and that activity opens the result
        // screen.
        next(WXPayEntryActivity.class);
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.pay_text));
        assertEquals(2, result.getIntent().getIntExtra("MODE", 0));
        assertEquals(1, course.getIntValue("type_id"));

        // The user cancels in WeChat (-2): failed at once, the order stays unpaid.
        tap(payScreen(meal, 1).get(), R.id.pay);
        waitFor("the WeChat request", () -> sentFor(meal));
        weChatAnswers(-2);
        next(WXPayEntryActivity.class);
        assertEquals("支付失败", text(next(PayResultActivity.class), R.id.pay_text));
        assertEquals(0, meal.getIntValue("type_id"));
    }

    @Test
    public void myOrdersListEachStateByTabPageByPageAndOpenTheirDetails() throws Exception {
        JSONObject user = parent("13912120003");
        // Orders in the states the pay and refund jobs leave them (set by the test's own call).
        JSONObject last = null;
        // Eleven orders in the 研学 category with rising ids, so 研学11 is the newest. Ten a page
        // leaves one row for the second page.
        for (int i = 1; i <= 11; i++) {
            last = order(user, 9, "研学" + i, 100 + i);
            // Maps to states on the rows: 2 is 已完结 (研学11), 3 is 已退款 (研学10), 1 is 已付款 (the rest).
            last.put("type_id", i == 11 ? 2 : i == 10 ? 3 : 1);
        }
        // Unpaid. If it were listed, the counts below would be off by one.
        order(user, 9, "未付款研学", 99);
        // Paid but in category 10, so it must not appear under 研学.
        JSONObject education = order(user, 10, "机器人课", 260);
        education.put("type_id", 1);
        // Same category but another parent's order. It must not be listed, and its detail is
        // refused below.
        JSONObject other = order(parent("13912120004"), 9, "别人的研学", 50);
        other.put("type_id", 1);
        MainActivity main = login("13912120003", "123456");

        tap(main, R.id.mine);
        tap(main, R.id.my_order);
        MyOrderActivity orders = next(MyOrderActivity.class);
        // The menu switches the shown category to 研学.
        tap(orders, R.id.menu_linear_layout);
        tap(orders, R.id.no_2_1);
        assertEquals("研学", text(orders, R.id.menu_text));
        ViewPager tabs = tabs(orders);
        assertEquals(0, tabs.getCurrentItem());
        // 全部: newest first, ten a page, the unpaid one not listed; the end of the list loads
        // the next page, and past the last one there is no more.
        List<String> all = rows(tabs, 0, 10);
        assertEquals("[已完结 研学11, 已退款 研学10, 已付款 研学9]", all.subList(0, 3).toString());
        // The first pull loads page two, which grows the list from 10 to 11 rows.
        pullUp((View) list(tabs, 0).getParent(), list(tabs, 0));
        assertEquals("已付款 研学1", rows(tabs, 0, 11).get(10));
        // A second pull finds nothing past the 11th order, so only the toast shows.
        pullUp((View) list(tabs, 0).getParent(), list(tabs, 0));
        waitForToast("没有更多了");
        // The other tabs list one state each.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((View) tabs.getParent()).findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        // Tab 3 is 已退款 and tab 2 is 已完结. Each holds one order here.
        tab(tabs, strip, 3);
        assertEquals(3, tabs.getCurrentItem());
        assertEquals("[已退款 研学10]", rows(tabs, 3, 1).toString());
        tab(tabs, strip, 2);
        assertEquals("[已完结 研学11]", rows(tabs, 2, 1).toString());

        // A row opens its detail.
        tap(list(tabs, 2).getLayoutManager().findViewByPosition(0).findViewById(R.id.my_order_item));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        String trade = "订单号：" + last.getString("out_trade_no");
        waitFor("the research detail", () -> text(detail, R.id.order_no).equals(trade));
        assertEquals("研学", text(detail, R.id.type_text));
        assertEquals("已完结", text(detail, R.id.order_type_text));
        assertEquals("研学11", itemTitle(detail));
        assertEquals("李小华", text(detail, R.id.student_name));
        assertEquals("西湖小学", text(detail, R.id.student_school));
        // Back to 全部: its rebuilt page lists from the first page again.
        tab(tabs, strip, 0);
        assertEquals(all, rows(tabs, 0, 10));

        // No category lists 素质教育: its detail opens from the intent MyOrderAdapter builds.
        OrderDetailActivity edu = detail(10, education.getIntValue("id"));
        waitFor("the education detail", () -> text(edu, R.id.order_no).endsWith(education.getString("out_trade_no")));
        assertEquals("素质教育", text(edu, R.id.type_text));
        assertEquals("机器人课", itemTitle(edu));
        assertEquals("已付款", text(edu, R.id.order_type_text));
        // Another parent's order is refused: the retry panel.
        OrderDetailActivity refused = detail(9, other.getIntValue("id"));
        waitFor("the refusal", () -> refused.findViewById(R.id.failure_refresh).getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    /** A new parent with one child, registered and completed through the server's API. */
    private static JSONObject parent(String phone) throws IOException {
        // Each API call gets a fresh code from newCode.
        api("register", null, "telephone", phone, "password", "123456", "sms_code", newCode(phone));
        api("complete_info", token(phone, "123456"), "telephone", phone, "captcha", newCode(phone), "surname", "李华",
                "student_surname", "李小华", "school_id", "1", "grades", "二年级", "classes", "1班");
        // The registered record is found by phone in the server's store. No match fails the test.
        for (Object o : server.store.list("users")) {
            if (phone.equals(((JSONObject) o).getString("telephone"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(phone);
    }

    private static JSONObject order(JSONObject user, int type, String title, double amount) {
        // The store's lock is held while the order is written, because the server answers requests
        // from the same store.
        synchronized (server.store) {
            return Orders.create(server.store, user, type, title, amount,
                    server.store.find("students", user.getIntValue("current_student")));
        }
    }

    /** The pay screen as the order screens open it, with the OrderNo their submit call answers. */
    private static ActivityController<PayActivity> payScreen(JSONObject order, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("MODE", mode)
                .putExtra("title", order.getString("title"))
                .putExtra("orderNo", JSON.parseObject(Orders.orderNo(order).toJSONString(), OrderNo.class));
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private static boolean sentFor(JSONObject order) {
        // A pay_id above 0 means the server answered the submit for this order.
        return WXPay.orderNo != null && WXPay.orderNo.getPay_id() > 0
                && order.getString("out_trade_no").equals(WXPay.orderNo.getOut_trade_no());
    }

    /**
     * WeChat's pay response, sent to WXPayEntryActivity the way the WeChat app does, through the
     * SDK's own channel; it names the order by the prepay id of the request WXPay sent.
     */
    private static void weChatAnswers(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = WXPay.orderNo.getOut_trade_no();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The sender reports the WeChat app's package, so the response arrives as if WeChat sent
        // it.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
    }

    private static OrderDetailActivity detail(int type, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("type", type).putExtra("order_id", id);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** The status tabs of the category shown. */
    private static ViewPager tabs(MyOrderActivity activity) {
        // Hidden fragments belong to the other categories. Only the visible one is the category
        // shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView().findViewById(R.id.view_pager);
            }
        }
        throw new AssertionError("no category shown");
    }

    /**
     * Taps a status tab and lets the pager's scroll to it end, as a device's frames do (nothing
     * draws here): the pager then drops the pages far from it.
     */
    private static void tab(ViewPager tabs, ViewGroup strip, int tab) {
        tap(strip.getChildAt(tab));
        idleFor(1000);
        tabs.computeScroll();
        tabs.computeScroll();
        idleFor(100);
    }

    private static RecyclerView list(ViewPager tabs, int tab) {
        return ((MyOrderViewPagerAdapter) tabs.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** "status title" of each row of a tab, once it shows n rows. */
    private static List<String> rows(ViewPager tabs, int tab, int n) {
        RecyclerView list = list(tabs, tab);
        // Waits for exactly n rows. A list that holds more never matches, and the wait fails.
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // RecyclerView lays out only the rows in view, and findViewByPosition returns null for
            // the others. Each row is scrolled into view first.
            list.scrollToPosition(i);
            idleFor(50);
            View row = list.getLayoutManager().findViewByPosition(i);
            rows.add(((TextView) row.findViewById(R.id.type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String itemTitle(Activity detail) {
        return ((TextView) detail.findViewById(R.id.pay_linear_layout).findViewById(R.id.title)).getText().toString();
    }
}
