/*
 * Registers parents and their children through the server API, logs in, and drives the meal,
 * trusteeship, class-affairs and order screens. Each step is checked against both the UI and the
 * server's store. newParent builds the account. switchChild and picker keep tapping a header until
 * a new wheel dialog appears, then pick a child. detail opens an order screen from an intent, the
 * way my orders does. order and current read the store under its lock. row forces a list to lay
 * out so a row's view holder exists. The leave test builds dates relative to tomorrow, so its
 * checks do not depend on the run date.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.ClassAffairsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.MealOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.NutritiousMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MyChildrenActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundList;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MealAllFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MealStatefastFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;

/** Meals, switching the current child, meal leave and refund. */
public class MealsTest extends AppTest {
    /**
     * The password every parent here is registered and logged in with.
     */
    private static final String PW = "abc123";

    @Test
    public void ordersAMealPlanFromTheHomeTileUpToThePayScreen() throws Exception {
        // One child, 李乐乐, at school id 1.
        newParent("13910100001", "李乐乐", 1);
        MainActivity main = login("13910100001", PW);
        tap(main, R.id.icon_1_2);
        // The intent the home tile fired is built into a controller by hand, so that recreate()
        // can be called on it.
        ActivityController<NutritiousMealActivity> screen = Robolectric.buildActivity(
                NutritiousMealActivity.class, started(NutritiousMealActivity.class)).setup();
        waitFor("the meal plans", () -> shown(screen.get(), R.id.lin_content));
        // Turned, the screen is built again with its saved state, and loads its plans again.
        NutritiousMealActivity meals = screen.recreate().get();
        waitFor("the meal plans", () -> shown(meals, R.id.lin_content));
        RecyclerView plans = list(meals, MealAllFragment.class);
        // The all-plans tab lists three plans, and the lin2 tab lists two. Tapping lin1 goes back
        // to the all-plans tab before a row is tapped.
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("营养午餐（学期卡）", text(row(plans, 2), R.id.title));
        tap(meals, R.id.lin2);
        assertEquals(2, list(meals, MealStatefastFragment.class).getAdapter().getItemCount());
        tap(meals, R.id.lin1);

        tap(row(plans, 0));
        MealOrderActivity form = next(MealOrderActivity.class);
        assertEquals("营养午餐（月卡）", text(form, R.id.tv_name));
        // The grade is prefilled from the child's registered grade; newParent always registers
        // 三年级.
        assertEquals("三年级", text(form, R.id.grade_spinner));
        tap(form, R.id.grade_spinner);
        pick("四年级");
        tap(form, R.id.class_spinner);
        pick("3班");
        type(form, R.id.et_bz, "不吃香菜");
        tap(form, R.id.sign_up);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("学生信息确认", text(confirm, R.id.title));
        // second_button confirms the student-info dialog and leads on to payment.
        tap(confirm.findViewById(R.id.second_button));

        PayActivity pay = next(PayActivity.class);
        // MODE 1 marks a meal payment. The stored order is read back by the out_trade_no carried
        // in the OrderNo extra.
        assertEquals(1, pay.getIntent().getIntExtra("MODE", 0));
        OrderNo no = (OrderNo) pay.getIntent().getSerializableExtra("orderNo");
        JSONObject order = order(no.getOut_trade_no());
        assertEquals(360.0, no.getTotal(), 0.001);
        assertEquals(1, order.getIntValue("type"));
        // type_id 0 is an unpaid order. The leave test sets it to 1 to mark an order paid.
        assertEquals(0, order.getIntValue("type_id"));
        // The grade and class picks are joined as 四年级 + 3班, and the remark is stored in the site
        // field.
        assertEquals("四年级3班", order.getString("class_name"));
        assertEquals("不吃香菜", order.getString("site"));
    }

    @Test
    public void switchesTheCurrentChildFromEachHeaderAndReloadsForIt() throws Exception {
        // Three children at school ids 1, 3 and 2; 周一一, the first, starts as the current child.
        newParent("13910100002", "周一一", 1, "周二二", 3, "周三三", 2);
        MainActivity main = login("13910100002", PW);
        tap(main, R.id.icon_1_2);
        NutritiousMealActivity meals = next(NutritiousMealActivity.class);
        waitFor("the meal plans", () -> shown(meals, R.id.lin_content));
        // 周二二's school has no meal service: the tip shows for her.
        switchChild(meals, R.id.rl_xg, "周二二");
        waitFor("the no-service tip", () -> shown(meals, R.id.no_service));
        assertEquals("周二二所在学校暂未开通营养餐服务", text(meals, R.id.error));
        // The switch updates both the in-memory user and the student SharedPreferences file.
        assertEquals("周二二", App.user.getStudent().getSurname());
        assertEquals("周二二", RuntimeEnvironment.getApplication()
                .getSharedPreferences("student", 0).getString("surname", ""));
        // 周三三's school has 普惠午托 with the meal bundled: the screen hands over to it.
        switchChild(meals, R.id.rl_xg, "周三三");
        TrusteeshipPuHuiActivity puhui = next(TrusteeshipPuHuiActivity.class);
        // Handing over to the bundled lunch screen closes the meal screen.
        assertTrue(meals.isFinishing());
        Fragment lunch = visible(puhui);
        waitFor("周三三's package", () -> "求是小学普惠午托".equals(text(lunch.getView(), R.id.tv_name)));
        assertEquals("2400.00元", text(lunch.getView(), R.id.price));
        switchChild(puhui, R.id.child, "周一一");
        // Switching child replaces the tab's fragment, so the wait compares fragment identity.
        waitFor("a new 午托 tab", () -> visible(puhui) != lunch);
        Fragment lunch1 = visible(puhui);
        waitFor("no 午托 at 周一一's school", () -> lunch1.getView().findViewById(R.id.no_service).getVisibility() == View.VISIBLE);
        assertEquals("周一一▼", text(puhui, R.id.child));

        tap(main, R.id.icon_1_3);
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        Fragment courses = visible(trust);
        switchChild(trust, R.id.child, "周二二");
        waitFor("new courses", () -> visible(trust) != courses);
        assertEquals("周二二▼", text(trust, R.id.child));
        // Each header switch must also reach the server's current_student.
        waitFor("周二二 current on the server", () -> "周二二".equals(current("13910100002")));

        tap(main, R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        Fragment circle = visible(affairs);
        switchChild(affairs, R.id.top_text, "周三三");
        waitFor("a new class circle", () -> visible(affairs) != circle);
        waitFor("周三三 current on the server", () -> "周三三".equals(current("13910100002")));
        assertEquals("周三三", App.user.getStudent().getSurname());

        // My children posts the choice as JSON, the headers as multipart: the server takes both.
        tap(main, R.id.mine);
        tap(main, R.id.my_children);
        MyChildrenActivity children = next(MyChildrenActivity.class);
        RecyclerView rows = children.findViewById(R.id.recycler_view);
        waitFor("the children", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Tapping the first row's head image makes 周一一 current on the server.
        tap(row(rows, 0).findViewById(R.id.img_head));
        waitFor("周一一 current", () -> "周一一".equals(current("13910100002")));
    }

    @Test
    public void noMealServiceShowsTheTipAndTheOrderFormChecksTheName() throws Exception {
        // 郑小小's school (id 3) has no meal service. Alexander Li is 12 characters, over the
        // 10-character name limit.
        newParent("13910100003", "郑小小", 3, "Alexander Li", 1);
        MainActivity main = login("13910100003", PW);
        tap(main, R.id.icon_1_2);
        NutritiousMealActivity meals = next(NutritiousMealActivity.class);
        waitFor("the no-service tip", () -> shown(meals, R.id.no_service));
        assertEquals("郑小小所在学校暂未开通营养餐服务", text(meals, R.id.error));
        switchChild(meals, R.id.rl_xg, "Alexander Li");
        waitFor("the plans for Alexander", () -> !shown(meals, R.id.no_service));
        RecyclerView plans = list(meals, MealAllFragment.class);
        assertEquals(3, plans.getAdapter().getItemCount());
        tap(row(plans, 1));
        MealOrderActivity form = next(MealOrderActivity.class);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(form, R.id.sign_up);
        // The name check fails before any confirm dialog opens, so the latest dialog is still the
        // one from before the tap.
        assertEquals("学生姓名最多为10个字符", toast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void asksForMealLeavesAndARefundAndListsThem() throws Exception {
        String token = newParent("13910100004", "吴小宝", 1);
        // Both orders are submitted straight through the API, for set meals 2 and 1.
        JSONObject paid = order(api("meal_order_submit", token, "setmeal_id", "2", "surname", "吴小宝",
                "grades", "三年级", "classes", "2班").getString("out_trade_no"));
        JSONObject unpaid = order(api("meal_order_submit", token, "setmeal_id", "1", "surname", "吴小宝",
                "grades", "三年级", "classes", "2班").getString("out_trade_no"));
        // Paying is OrdersTest's job: the test itself marks the first order paid in the store.
        synchronized (server.store) {
            // Setting type_id to 1 on the object returned by order changes the stored order
            // itself, so the server now sees it as paid.
            paid.put("type_id", 1);
        }
        login("13910100004", PW);
        // A detail left before its answer arrives takes it quietly.
        leftBeforeTheAnswers(() -> detail(paid));
        ActivityController<OrderDetailActivity> unpaidDetail = detail(unpaid);
        waitFor("the unpaid order", () -> text(unpaidDetail.get(), R.id.order_no).endsWith(unpaid.getString("out_trade_no")));
        // An unpaid order shows no leave or refund buttons.
        assertEquals(View.GONE, unpaidDetail.get().findViewById(R.id.linear_layout_button).getVisibility());

        ActivityController<OrderDetailActivity> c = detail(paid);
        OrderDetailActivity detail = c.get();
        waitFor("the paid order", () -> "已付款".equals(text(detail, R.id.order_type_text)));
        assertEquals("申请请假", text(detail, R.id.text2));
        // The view-leave link text1 stays hidden until a leave exists.
        assertEquals(View.GONE, detail.findViewById(R.id.text1).getVisibility());

        // Leave days start from tomorrow.
        LocalDate first = LocalDate.now().plusDays(1);
        tap(detail, R.id.text2);
        LeaveAndRefundActivity leave = next(LeaveAndRefundActivity.class);
        // The paid order's total is shown as 450.00.
        assertEquals("450.00", text(leave, R.id.total_text));
        waitFor("the leave tips", () -> text(leave, R.id.tips).contains("服务期"));
        // The button reports not clickable before the form is filled. After phone and remark,
        // submitting with no start date shows a dialog asking for one.
        assertFalse(leave.findViewById(R.id.sign_up).isClickable());
        type(leave, R.id.telephone, "13910100004");
        type(leave, R.id.remark, "外出旅游");
        tap(leave, R.id.sign_up);
        assertEquals("请选择开始时间", dialogText());
        // The end picked first, then a later start: the end moves up to the start.
        tap(leave, R.id.spinner_end_time);
        // Picking the end as first+1 and then the start as first+3 pushes the end to first+3,
        // which gives a one-day leave.
        pickDay(first.plusDays(1));
        tap(leave, R.id.spinner_start_time);
        pickDay(first.plusDays(3));
        assertEquals(day(first.plusDays(3)), text(leave, R.id.end_time));
        tap(leave, R.id.sign_up);
        waitFor("the leave sent", leave::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(leave).getResultCode());

        // Pausing and resuming makes the detail screen reload. After that, text1 appears because a
        // leave now exists.
        c.pause().resume();
        waitFor("查看请假详情", () -> shown(detail, R.id.text1));
        tap(detail, R.id.text2);
        LeaveAndRefundActivity leave2 = next(LeaveAndRefundActivity.class);
        waitFor("the leave tips", () -> text(leave2, R.id.tips).contains("服务期"));
        type(leave2, R.id.telephone, "13910100004");
        type(leave2, R.id.remark, "生病");
        tap(leave2, R.id.spinner_start_time);
        // The second leave runs from first+5 to first+7: three days, listed one per line in the
        // second record.
        pickDay(first.plusDays(5));
        tap(leave2, R.id.spinner_end_time);
        pickDay(first.plusDays(7));
        tap(leave2, R.id.sign_up);
        waitFor("the second leave sent", leave2::isFinishing);

        assertEquals("查看请假详情", text(detail, R.id.text1));
        tap(detail, R.id.text1);
        LeaveAndRefundList leaves = next(LeaveAndRefundList.class);
        RecyclerView records = leaves.findViewById(R.id.recycler_view);
        waitFor("two leaves", () -> records.getAdapter().getItemCount() == 2);
        assertEquals(day(first.plusDays(3)), text(row(records, 0), R.id.tv_leave_time));
        assertEquals(day(first.plusDays(5)) + "\n" + day(first.plusDays(6)) + "\n" + day(first.plusDays(7)),
                text(row(records, 1), R.id.tv_leave_time));

        tap(detail, R.id.text3);
        LeaveAndRefundActivity refund = next(LeaveAndRefundActivity.class);
        // The 退款原因 label shows the form opened in refund mode.
        assertEquals("退款原因", text(refund, R.id.remark_case));
        type(refund, R.id.telephone, "13910100004");
        type(refund, R.id.remark, "转学");
        tap(refund, R.id.sign_up);
        waitFor("the refund sent", refund::isFinishing);
        c.pause().resume();
        // After a refund request, text3 turns into the link to the refund, and the leave button
        // text2 is hidden.
        waitFor("查看退款详情", () -> "查看退款详情".equals(text(detail, R.id.text3)));
        assertEquals(View.GONE, detail.findViewById(R.id.text2).getVisibility());
        tap(detail, R.id.text3);
        LeaveAndRefundList refunds = next(LeaveAndRefundList.class);
        RecyclerView refundRecords = refunds.findViewById(R.id.recycler_view);
        waitFor("the refund", () -> refundRecords.getAdapter().getItemCount() == 1);
        assertEquals("处理中", text(row(refundRecords, 0), R.id.tv_status));
    }

    @Test
    public void withOneChildTheHeaderOpensNoPicker() throws Exception {
        newParent("13910100005", "孙一", 1);
        MainActivity main = login("13910100005", PW);
        tap(main, R.id.icon_1_3);
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Three taps, 200 ms apart, still open no picker when there is only one child.
        for (int i = 0; i < 3; i++) {
            tap(trust, R.id.child);
            idleFor(200);
        }
        assertFalse(picker(before));
        // The single-child label has two spaces before ▼, unlike the 周一一▼ form shown after picking
        // a child.
        assertEquals("孙一  ▼", text(trust, R.id.child));
    }

    // --- helpers ---

    /** The order's detail opened as my orders open it. */
    static ActivityController<OrderDetailActivity> detail(JSONObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // The order's type and id go in as the extras the detail screen reads.
        intent.putExtra("type", order.getIntValue("type"));
        intent.putExtra("order_id", order.getIntValue("id"));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
    }

    static String day(LocalDate d) {
        // Month and day are not zero-padded, so the ninth of a month ends in -9, not -09. Leave
        // dates are compared in this same form.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    static void pickDay(LocalDate d) {
        // The wheels are matched by their labels with the 年, 月 and 日 suffixes.
        pick(d.getYear() + "年", d.getMonthValue() + "月", d.getDayOfMonth() + "日");
    }

    /** Taps the header's child label (again while the list loads) and picks the child. */
    static void switchChild(Activity a, int label, String name) {
        // The dialog already on top is recorded, so that only a new one counts as the picker.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        waitFor("the child picker", () -> {
            // The label is tapped again on each poll until the picker shows. An early tap can do
            // nothing while the children are still loading.
            if (!picker(before)) {
                tap(a, label);
                idleFor(200);
            }
            return picker(before);
        });
        pick(name);
    }

    /** A wheel dialog other than before is showing. */
    private static boolean picker(android.app.Dialog before) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> ok = new java.util.ArrayList<>();
        // With no dialog, the same dialog as before, or a dialog already closed, the list stays
        // empty and the result is false. Views are found by their 确定 text.
        if (d != null && d != before && d.isShowing()) {
            d.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        }
        return !ok.isEmpty();
    }

    /** The name of the server's current child of the parent. */
    static String current(String phone) {
        synchronized (server.store) {
            for (Object o : server.store.list("users")) {
                JSONObject u = (JSONObject) o;
                if (phone.equals(u.getString("telephone"))) {
                    // The parent's current_student id is looked up among the students, and that
                    // child's surname is returned.
                    return server.store.find("students", u.getIntValue("current_student")).getString("surname");
                }
            }
        }
        // No user with that phone number fails the test.
        throw new AssertionError("no user " + phone);
    }

    /** The activity's fragment now shown. */
    static Fragment visible(android.support.v4.app.FragmentActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // When more than one fragment is added and not hidden, the last one in the manager's
            // list wins.
            if (f.isAdded() && !f.isHidden()) {
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    /** A parent registered through the server's API, with children {name, school id} (the first is current). */
    static String newParent(String phone, Object... kids) throws IOException {
        // Registration uses a fresh SMS code. The token is then obtained with the shared password.
        api("register", null, "telephone", phone, "password", PW, "sms_code", newCode(phone));
        String token = token(phone, PW);
        int first = 0;
        for (int i = 0; i < kids.length; i += 2) {
            // kids is read in pairs of name and school id. Every child gets grade 三年级, class 2班
            // and sex 女.
            String[] child = {"school_id", String.valueOf(kids[i + 1]), "grades", "三年级", "classes", "2班", "sex", "女"};
            // The first child is created by complete_info, which also sets the parent's surname
            // and needs a new captcha; the others go through add_child.
            JSONObject data = i == 0
                    ? api("complete_info", token, concat(child, "telephone", phone, "captcha", newCode(phone),
                    "surname", "家长", "student_surname", (String) kids[i]))
                    : api("add_child", token, concat(child, "surname", (String) kids[i]));
            if (i == 0) {
                // Only the first child's id is kept, and it is then made the default child.
                first = data.getJSONObject("student").getIntValue("id");
            }
        }
        api("set_default_child", token, "student_id", String.valueOf(first));
        return token;
    }

    private static String[] concat(String[] a, String... b) {
        // Returns a new array with a's entries followed by b's.
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** The server's order of that number. */
    static JSONObject order(String outTradeNo) {
        synchronized (server.store) {
            for (Object o : server.store.list("orders")) {
                if (outTradeNo.equals(((JSONObject) o).getString("out_trade_no"))) {
                    // Returns the stored object itself, not a copy, so changes made to it show up
                    // in the store.
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no order " + outTradeNo);
    }

    static boolean shown(Activity a, int id) {
        // Throws if the id is absent from the activity's layout.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of the activity's fragment of that class. */
    static RecyclerView list(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the list of the first fragment of that class in the manager's order.
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A list's row, laid out first. */
    static View row(RecyclerView list, int position) {
        // Measuring at a fixed 480 px width and up to 4000 px height, then laying out, makes the
        // list bind rows without a visible window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The test fails if the position still has no holder, for example when it lies past the
        // measured height.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
