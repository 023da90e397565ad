/*
 * Robolectric tests of the 个性课程 flow in TrusteeshipActivity: ticking courses across its tabs,
 * ordering them through to the pay screen, and the course detail with its teachers and ratings.
 * courses waits until the first pager page lists 机器人编程, and every later step reads rows from the
 * pages that page() returns. ticked and tick read and flip a row's tick image, and the tick is
 * shared across the tabs that list the same course. The second test rates a course in comment mode
 * and then reopens it from the list it kept, to see the new comment.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPersonOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipClassDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipPersonFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipTeacherDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** Personalised courses from the 个性课程 tile: ordering several, the detail, rating. */
public class PersonCourseTest extends TrustBase {

    /** The list of 个性课程 in TrusteeshipActivity once the courses are in. */
    private static View courses(TrusteeshipActivity trust) {
        // The view is the TrusteeshipPersonFragment inside the activity, which holds the pager,
        // the tab strip and the bottom price bar.
        View person = view(trust, TrusteeshipPersonFragment.class);
        // page returns null until the pager has an adapter, and the text lookup is null until the
        // row exists, so both are polled.
        waitFor("the courses", () -> page(person, 0) != null && text(page(person, 0), "机器人编程") != null);
        return person;
    }

    private static View page(View person, int index) {
        ViewPager pager = person.findViewById(R.id.view_pager);
        // Returns null while the pager has no adapter; otherwise it returns the view of the
        // fragment the adapter gives for that index.
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static boolean ticked(View page, String course) {
        ImageView tick = row(page, R.id.recycler_view, course).findViewById(R.id.select);
        // A row counts as ticked only when its image was created from hongse_gouxuan; any other
        // drawable reads as unticked.
        return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.mipmap.hongse_gouxuan;
    }

    private static void tick(View page, String course) {
        // Tapping toggles the tick: a second tap on a ticked course unticks it, as the first test
        // does with 国际象棋.
        tap(row(page, R.id.recycler_view, course).findViewById(R.id.select));
    }

    @Test
    public void twoCoursesTickedOnTwoTabsAfterATimeClashOpenThePayScreen() {
        MainActivity main = login(parent(1, "2班"), "123456");
        tap(main, R.id.icon_1_3);
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        View person = courses(trust);
        tick(page(person, 0), "少儿书法");
        tick(page(person, 0), "国际象棋");
        assertEquals("1240.00元", text(person.findViewById(R.id.lin_bottom), R.id.price));
        // Both meet on Monday at 16:30.
        tap(person.findViewById(R.id.sign_up));
        // The dialog joins the conflict message and the two clashing course names with 和, and the
        // order screen does not open.
        assertEquals(trust.getString(R.string.error_time_conflict_now) + "少儿书法和国际象棋", dialogText());

        // The ticks follow the course to its own tab, and back.
        tap(text(person.findViewById(R.id.sliding_tab_layout), "艺术"));
        // The tick set on 全部 shows on the 艺术 tab, so the ticks belong to the course and not to the
        // page.
        assertTrue(ticked(page(person, 1), "少儿书法"));
        // This tap unticks 国际象棋, which removes the time clash.
        tick(page(person, 1), "国际象棋");
        tap(text(person.findViewById(R.id.sliding_tab_layout), "体育"));
        tick(page(person, 2), "篮球训练");
        // After swapping 国际象棋 for 篮球训练, the total goes from 1240.00元 to 1200.00元.
        assertEquals("1200.00元", text(person.findViewById(R.id.lin_bottom), R.id.price));
        tap(text(person.findViewById(R.id.sliding_tab_layout), "全部"));
        assertTrue(ticked(page(person, 0), "篮球训练"));
        assertTrue(!ticked(page(person, 0), "国际象棋"));

        tap(person.findViewById(R.id.sign_up));
        TrusteeshipPersonOrderActivity form = next(TrusteeshipPersonOrderActivity.class);
        View bar = (View) form.findViewById(R.id.number).getParent();
        // The order form shows the same count and total as the list: 2 courses for 1200.00元.
        assertEquals("2", text(bar, R.id.number));
        assertEquals("1200.00元", text(bar, R.id.price));
        tap(form, R.id.sign_up);
        confirm();
        PayActivity pay = next(PayActivity.class);
        JSONObject order = paying(pay, 2);
        // The pay title is the first course name followed by 等2门课程, and the order holds course ids
        // 1 and 3 for 1200.
        assertEquals("少儿书法等2门课程", pay.getIntent().getStringExtra("title"));
        assertEquals("[1,3]", order.getJSONArray("course_ids").toJSONString());
        assertEquals(1200, order.getDoubleValue("amount"), 0.001);
    }

    @Test
    public void detailShowsTheTeachersAndARatingJoinsTheComments() {
        MainActivity main = login(parent(1, "2班"), "123456");
        tap(main, R.id.icon_1_3);
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        View list = page(courses(trust), 0);
        tap(row(list, R.id.recycler_view, "机器人编程"));
        TrusteeshipDetailActivity detail = next(TrusteeshipDetailActivity.class);
        View about = view(detail, TrusteeshipClassDetailFragment.class);
        waitFor("the course", () -> text(about, R.id.title).equals("机器人编程"));
        assertEquals("周二 16:30-17:30", text(about, R.id.class_time));
        // Back from the order screen without ordering, 报名 can be tapped again.
        tap(detail, R.id.sign_up);
        Intent order = started(TrusteeshipPersonOrderActivity.class);
        // 报名 stays off while the order screen is open, and a cancelled result turns it back on.
        assertFalse(detail.findViewById(R.id.sign_up).isClickable());
        shadowOf(detail).receiveResult(order, Activity.RESULT_CANCELED, null);
        assertTrue(detail.findViewById(R.id.sign_up).isClickable());
        tap(detail, R.id.teacher_detail);
        View teachers = view(detail, TrusteeshipTeacherDetailFragment.class);
        waitFor("the teachers", () -> text(teachers, "王晓雯") != null);
        assertEquals("李文博", text(row(teachers, R.id.recycler_view, "本科"), R.id.teacher_name));
        RecyclerView rows = teachers.findViewById(R.id.recycler_view);
        // Each teacher row takes the full width of the list.
        assertEquals(rows.getWidth(), rows.getLayoutManager().getDecoratedMeasuredWidth(row(teachers, R.id.recycler_view, "王晓雯")));

        // Comment mode, as the 云点评 list opens it.
        Trusteeship course = new Trusteeship();
        course.setId(4);
        // Comment mode needs three extras: the course id 4, a one-item list with a course of id 4
        // passed as an ArrayList, and comment set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrusteeshipDetailActivity.class);
        intent.putExtra("id", 4);
        intent.putExtra("choice", new ArrayList<>(Collections.singletonList(course)));
        intent.putExtra("comment", true);
        TrusteeshipDetailActivity rate =
                Robolectric.buildActivity(TrusteeshipDetailActivity.class, intent).setup().get();
        View form = view(rate, TrusteeshipClassDetailFragment.class);
        waitFor("the course to rate", () -> text(form, R.id.title).equals("机器人编程"));
        tap(rate, R.id.sign_up_comment);
        // The score is checked before the remark: with no stars this toast comes first, and with a
        // score but no remark the next toast appears.
        assertEquals("请先打个分！", toast());
        // The fifth star: score 5.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 5, 0);
        form.findViewById(R.id.srv_ratable).dispatchTouchEvent(touch);
        assertEquals("满意", text(form, R.id.score_status));
        tap(rate, R.id.sign_up_comment);
        assertEquals("给点建议或意见吧！", toast());
        type(rate, R.id.remark, "孩子做出了会避障的小车");
        tap(rate, R.id.sign_up_comment);
        // Sending a full rating closes the screen.
        waitFor("the rating to be sent", rate::isFinishing);

        // The list view from the first TrusteeshipActivity is still attached, so it can open the
        // detail again.
        tap(row(list, R.id.recycler_view, "机器人编程"));
        View after = view(next(TrusteeshipDetailActivity.class), TrusteeshipClassDetailFragment.class);
        waitFor("the course again", () -> text(after, R.id.title).equals("机器人编程"));
        // The comments show once the page has loaded.
        WebView page = after.findViewById(R.id.webView);
        // The web view never loads here, so progress 100 is delivered by hand; the comment section
        // only appears after that call.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        idleFor(100);
        assertTrue(after.findViewById(R.id.comment).isShown());
        View first = row(after, R.id.recycler_view, "孩子做出了会避障的小车");
        // The new rating is listed under its remark with the score 5 shown as 5分.
        assertEquals("5分", text(first, R.id.detail));
    }
}
