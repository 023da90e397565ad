/*
 * Covers two screens reached from the home banner: research trips, booked through a six-row form
 * dialog, and the quality education course list with its paging and filters. Each test makes a
 * parent with newParent, logs in, and opens a banner slide with banner(main, index). shown() gives
 * the fragment a screen currently shows, whose view holds the lists and details. Booking rules are
 * kept by the server, so the test sends wrong forms, reads the toasts, and then finds the saved
 * order in server.store.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static com.lanvevia.app.zhiHuiTuoGuan.HomeTest.banner;
import static com.lanvevia.app.zhiHuiTuoGuan.HomeTest.shown;
import static com.lanvevia.app.zhiHuiTuoGuan.HomeTest.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.CompetenceEducationActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.ResearchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** View and book a research trip; quality education. */
public class TravelTest extends AppTest {

    @Test
    public void aTripIsBookedOnceAsAnUnpaidOrderAndItsDetailThenShowsItBooked() throws Exception {
        String phone = newParent(true);
        MainActivity main = login(phone, "123456");
        // Slide 0 opens the research trips, with the abroad list shown first.
        banner(main, 0);
        ResearchActivity research = next(ResearchActivity.class);
        RecyclerView abroad = list(research);
        waitFor("国外营", () -> abroad.getAdapter().getItemCount() == 2);
        // The domestic tab replaces the shown fragment, so the list is looked up again.
        tap(research, R.id.domestic);
        RecyclerView domestic = list(research);
        waitFor("国内营", () -> domestic.getAdapter().getItemCount() == 2);
        assertEquals("北京人文历史营", text(domestic.getChildAt(0), R.id.title));
        tap(domestic.getChildAt(0));
        TravelDetailActivity detail = next(TravelDetailActivity.class);
        TextView signUp = detail.findViewById(R.id.sign_up);
        waitFor("the trip", () -> "北京人文历史营".equals(text(shown(detail).getView(), R.id.title)));
        assertEquals("￥5980.00", text(shown(detail).getView(), R.id.price));

        // The form is not checked by the app: the server refuses what is missing or wrong.
        book(signUp);
        // With no answers the form goes out as opened, and the server reports the student's name
        // as missing.
        waitForToast("请输入学生姓名");
        // Only the phone is wrong here: ten digits instead of eleven.
        book(signUp, "李小华", "李华", "1380013800", "浙江", "杭州", "西湖");
        waitForToast("手机号格式不正确");
        book(signUp, "李小华", "李华", "13800138000", "浙江", "杭州", "西湖");
        waitForToast("预约成功");
        assertEquals("已预约", signUp.getText().toString());
        JSONObject order = null;
        // The loop keeps the last order matching both phone and parent name.
        synchronized (server.store) {
            for (Object o : server.store.list("orders")) {
                if ("13800138000".equals(((JSONObject) o).getString("telephone"))
                        && "李华".equals(((JSONObject) o).getString("parent_surname"))) {
                    order = (JSONObject) o;
                }
            }
        }
        // The booking is saved as an order with type 9, type_id 0 and the trip's research_study_id
        // of 3.
        assertEquals(9, order.getIntValue("type"));
        assertEquals(0, order.getIntValue("type_id"));
        assertEquals(3, order.getIntValue("research_study_id"));
        // The booked button still opens the form; a second booking is refused.
        book(signUp, "李小华", "李华", "13800138000", "浙江", "杭州", "西湖");
        waitForToast("您已预约过该研学");

        // Reopening the trip from the list loads a fresh detail, which shows the booked state.
        tap(domestic.getChildAt(0));
        TravelDetailActivity again = next(TravelDetailActivity.class);
        waitFor("booked", () -> "已预约".equals(text(again.findViewById(R.id.sign_up).getRootView(), R.id.sign_up)));
    }

    @Test
    public void qualityEducationPagesFromTheServerAndOpensTheTappedCourse() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        banner(main, 1);
        CompetenceEducationActivity courses = next(CompetenceEducationActivity.class);
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        waitFor("the courses", () -> list.getAdapter().getItemCount() == 4);
        // Each row spans the full width of the list.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        assertEquals("德立教育", text(list.getChildAt(0), R.id.mechanism));
        // Pulling up loads the next page, adding one course for 5 in all. A further pull finds no
        // more and shows a toast saying so.
        pullUp(courses.findViewById(R.id.refreshLayout), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 5);
        pullUp(courses.findViewById(R.id.refreshLayout), list);
        assertEquals("没有更多了", toast());
        // Each filter orders the list again from the first page; 综合 is the server's own order.
        filter(courses, R.id.price, "墨香书院");
        filter(courses, R.id.enrolment, "彩虹画室");
        filter(courses, R.id.mechanism, "启言教育");
        filter(courses, R.id.comprehensive, "德立教育");
        // Row 2 is scrolled into view and laid out so its view holder exists to be tapped. It
        // opens course 3.
        list.scrollToPosition(2);
        idleFor(100);
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        TravelDetailActivity detail = next(TravelDetailActivity.class);
        assertEquals(3, detail.getIntent().getIntExtra("id", 0));
        waitFor("the course", () -> "少儿围棋启蒙".equals(text(shown(detail).getView(), R.id.title)));
    }

    /** Taps a filter of the course list and waits for its first page, led by the given institution. */
    private static void filter(CompetenceEducationActivity courses, int filter, String first) {
        // After a filter tap the list returns to the first page of 4, dropping the fifth course.
        // Scrolling to the top lays out row 0, since findViewByPosition returns null for rows off
        // screen.
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        tap(courses, filter);
        list.scrollToPosition(0);
        waitFor(first + " first", () -> list.getAdapter().getItemCount() == 4
                && list.getLayoutManager().findViewByPosition(0) != null
                && first.equals(text(list.getLayoutManager().findViewByPosition(0), R.id.mechanism)));
    }

    private static RecyclerView list(ResearchActivity research) {
        // The list lives in the fragment currently shown, so it changes with the tab.
        return shown(research).getView().findViewById(R.id.recycler_view);
    }

    /** Opens the booking form, fills its six rows in order and sends it. */
    private static void book(View signUp, String... answers) {
        // The form is the latest AlertDialog, and its rows are filled in order. Fewer answers
        // leave the later rows as they were.
        tap(signUp);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup rows = form.getWindow().getDecorView().findViewById(R.id.content);
        for (int i = 0; i < answers.length; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.value)).setText(answers[i]);
        }
        // second_button sends the form.
        tap(form.getWindow().getDecorView().findViewById(R.id.second_button));
    }
}
