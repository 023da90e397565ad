/*
 * Drives the app under Robolectric against the test server, with a fresh parent logged in and each
 * feature opened by its index on the home banner. The tests check sort orders, paging, detail
 * pages and daily answers, and that a caterer rating and a course tap carry the right values.
 * Lists fill asynchronously, so each check on their rows waits for a condition that covers both
 * the row count and the row content. The helpers pick and all find the NumberPicker wheels in the
 * topmost dialog and tap its 确定 button.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static com.lanvevia.app.zhiHuiTuoGuan.HomeTest.banner;
import static com.lanvevia.app.zhiHuiTuoGuan.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud.CloudMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud.CloudTrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MyFutureActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.OnlineTutoringActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.OnlineTutoringDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.VeryCompanyActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Online tutoring, news and 致信未来, daily questions, ratings; each reached from a
 * home banner, on a tall screen so that every row of a list is laid out.
 */
@Config(qualifiers = "h1600dp")
public class ContentTest extends AppTest {

    @Test
    public void onlineCoursesSortPageAndOpenTheirPage() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        banner(main, 2);
        OnlineTutoringActivity courses = next(OnlineTutoringActivity.class);
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        // The row count and the first name are checked together, because the count alone can be
        // reached before the default newest-first order is applied. Four rows make the first page;
        // one pull-up later the adapter holds five.
        waitFor("the newest first", () -> list.getChildCount() == 4 && "小学作文：写好开头".equals(text(list.getChildAt(0), R.id.tv_name)));
        // rl1 switches the list to ascending time, and its label tv1 then reads 时间正序. rl2 sorts by
        // play count, so the 2450-play course comes first.
        tap(courses, R.id.rl1);
        waitFor("the oldest first", () -> "三年级数学：分数的初步认识".equals(text(list.getChildAt(0), R.id.tv_name)));
        assertEquals("时间正序", text(courses.getWindow().getDecorView(), R.id.tv1));
        tap(courses, R.id.rl2);
        waitFor("the most played first", () -> "英语自然拼读第一课".equals(text(list.getChildAt(0), R.id.tv_name)));
        assertEquals("2450", text(list.getChildAt(0), R.id.tv_djl));
        // The first pull-up adds the second page (4 to 5 items). The second pull-up finds nothing
        // more and only shows the 没有更多了 toast.
        pullUp(courses.findViewById(R.id.refreshLayout), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 5);
        pullUp(courses.findViewById(R.id.refreshLayout), list);
        assertEquals("没有更多了", toast());
        // Scrolling back and idling lets row 0 be laid out again before it is tapped.
        list.scrollToPosition(0);
        idleFor(100);
        tap(list.getChildAt(0));
        OnlineTutoringDetailActivity detail = next(OnlineTutoringDetailActivity.class);
        // The shadow WebView only records the URL it was given. The test fetches that URL itself
        // to check that the page is the tapped course's page.
        assertTrue(fetch(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl()).contains("字母与发音的对应规律"));
    }

    @Test
    public void newsOfASectionAndBothTabsOfMyFutureOpenTheirArticles() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        banner(main, 3);
        InformationActivity news = next(InformationActivity.class);
        assertEquals("学习规划", text(news.getWindow().getDecorView(), R.id.title));
        RecyclerView list = news.findViewById(R.id.recycler_view);
        waitFor("the news", () -> list.getAdapter().getItemCount() == 4);
        pullUp(news.findViewById(R.id.refreshLayout), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 5);
        pullUp(news.findViewById(R.id.refreshLayout), list);
        assertEquals("没有更多了", toast());
        list.scrollToPosition(0);
        idleFor(100);
        tap(list.getChildAt(0));
        InformationDetailActivity article = next(InformationDetailActivity.class);
        assertEquals("学习规划", text(article.getWindow().getDecorView(), R.id.title));
        assertTrue(fetch(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl()).contains("暑假是查漏补缺的好时机"));

        // Left before its articles arrive, it takes them quietly, and the app lets it go.
        banner(main, 4);
        // started gives the intent the app fired, which is then built into a separate controller.
        // This lets that activity be left while its request is still pending.
        Intent left = started(MyFutureActivity.class);
        assertFalse(ActivityManager.list.contains(
                leftBeforeTheAnswers(() -> Robolectric.buildActivity(MyFutureActivity.class, left).setup())));
        // A second, normal visit must still open and fill both tabs.
        banner(main, 4);
        MyFutureActivity future = next(MyFutureActivity.class);
        ViewGroup tabs = future.findViewById(R.id.sliding_tab_layout);
        // The loop index serves both as the tab view index and as the fragment index, so fragment
        // order must follow tab order.
        for (int tab = 0; tab < 2; tab++) {
            tap(tabs.getChildAt(tab));
            RecyclerView articles = future.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
            waitFor("the articles", () -> articles.getChildCount() == 2);
            tap(articles.getChildAt(0));
            // Only the url extra of the started detail intent is read and fetched; the detail
            // activity is not built.
            String url = started(InformationDetailActivity.class).getStringExtra("url");
            assertTrue(fetch(url).contains(tab == 0 ? "写一封信给十年后的自己" : "先倾听，再表达"));
        }
    }

    @Test
    public void dailyQuestionsNeedEveryAnswerAndKeepThemForTheUserAndDay() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        banner(main, 5);
        VeryCompanyActivity daily = next(VeryCompanyActivity.class);
        RecyclerView list = daily.findViewById(R.id.recycler_view);
        // Each day has three questions, labelled like 问题1：…？.
        waitFor("the questions", () -> list.getChildCount() == 3);
        assertTrue(text(list.getChildAt(0), R.id.number).matches("问题1：.+？"));
        answer(list, 0, "他当上了小组长");
        answer(list, 2, "数学题不会做");
        // Row 1 is left empty, so submitting is refused. The toast repeats that empty field's
        // hint, which tells the user which answer is missing.
        tap(daily, R.id.btn_submit);
        assertEquals(((EditText) list.getChildAt(1).findViewById(R.id.answer)).getHint().toString(), toast());
        answer(list, 1, "一起读了绘本");
        tap(daily, R.id.btn_submit);
        // A full submission closes the screen, which the test takes as the answers being kept.
        waitFor("the answers kept", daily::isFinishing);

        banner(main, 5);
        VeryCompanyActivity again = next(VeryCompanyActivity.class);
        RecyclerView kept = again.findViewById(R.id.recycler_view);
        // Reopening the same day shows the kept answer 一起读了绘本 in row 1.
        waitFor("the answers", () -> kept.getChildCount() == 3 && "一起读了绘本".equals(text(kept.getChildAt(1), R.id.answer)));
        // Another day (in 2019) has its own questions, unanswered and closed.
        tap(again, R.id.lin_time);
        // Setting the first wheel to value 0 moves the date, and the label then starts with 2019.
        pick(0, 0);
        waitFor("that day", () -> text(again.getWindow().getDecorView(), R.id.tv_time).startsWith("2019")
                && kept.getChildCount() == 3 && text(kept.getChildAt(1), R.id.answer).isEmpty());
        // Answers for that day are read-only.
        assertFalse(kept.getChildAt(0).findViewById(R.id.answer).isEnabled());
    }

    @Test
    public void aCatererIsRatedAfterAScoreAndARemark() throws Exception {
        String phone = newParent(false);
        MainActivity main = login(phone, "123456");
        banner(main, 6);
        CloudMealActivity meal = next(CloudMealActivity.class);
        waitFor("the caterers", () -> "绿禾营养配餐".equals(text(meal.getWindow().getDecorView(), R.id.meal_title)));
        tap(meal, R.id.catering);
        // Value 1 of the first wheel selects the second caterer, 知味学生餐, stored later as
        // catering_id 2.
        pick(0, 1);
        assertEquals("知味学生餐", text(meal.getWindow().getDecorView(), R.id.meal_title));
        for (int id : new int[]{R.id.webView_meal, R.id.webView_qualifications}) {
            WebView page = meal.findViewById(id);
            assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("知味学生餐"));
            // Both pages are reported as fully loaded (progress 100), after which the comments
            // block is expected to be visible.
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        }
        assertEquals(View.VISIBLE, meal.findViewById(R.id.comments).getVisibility());
        tap(meal, R.id.sign_up);
        assertEquals("请先打个分！", toast());
        // The fourth star: 好
        View stars = meal.findViewById(R.id.srv_ratable);
        float d = stars.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The touch x is 114 dp turned into pixels by the screen density, plus the left padding.
        // At density 1 it falls at x = 114 + paddingLeft, on the fourth star, which gives score 4
        // and the label 好.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 114 * d + stars.getPaddingLeft(), 5, 0));
        assertEquals("好", text(meal.getWindow().getDecorView(), R.id.score_status));
        tap(meal, R.id.sign_up);
        assertEquals("给点建议或意见吧！", toast());
        type(meal, R.id.remark, "菜品丰富，分量足");
        tap(meal, R.id.sign_up);
        waitFor("the rating sent", meal::isFinishing);
        // The store is read under its lock because the server thread writes to it. The last
        // catering_remarks entry is the one this test just sent.
        synchronized (server.store) {
            JSONObject remark = (JSONObject) server.store.list("catering_remarks").get(server.store.list("catering_remarks").size() - 1);
            assertEquals(2, remark.getIntValue("catering_id"));
            assertEquals(4, remark.getIntValue("score"));
            assertEquals("菜品丰富，分量足", remark.getString("content"));
        }
    }

    @Test
    public void coursesToRateOpenTheirDetailToComment() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        banner(main, 7);
        CloudTrusteeshipActivity courses = next(CloudTrusteeshipActivity.class);
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        waitFor("the courses", () -> list.getChildCount() == 4);
        assertEquals("国际象棋", text(list.getChildAt(1), R.id.title));
        tap(list.getChildAt(1));
        Intent detail = started(TrusteeshipDetailActivity.class);
        // The second course row carries id 2, and the comment flag asks the detail screen to open
        // for commenting.
        assertEquals(2, detail.getIntExtra("id", 0));
        assertTrue(detail.getBooleanExtra("comment", false));
    }

    /**
     * Writes straight into the row's EditText. The row index is a laid-out child position, so the
     * row must be on screen.
     */
    private static void answer(RecyclerView list, int row, String text) {
        ((EditText) list.getChildAt(row).findViewById(R.id.answer)).setText(text);
    }

    /** Turns wheel of the picker dialog on top to value and confirms. */
    private static void pick(int wheel, int value) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker np = (NumberPicker) all(dialog, NumberPicker.class).get(wheel);
        int old = np.getValue();
        // NumberPicker.setValue does not notify listeners, so the listener is called by hand with
        // the old and new values. This is what makes the screen react to the change.
        np.setValue(value);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, value);
        // Every TextView whose text is exactly 确定 is tapped. The dialog is expected to hold only
        // one.
        for (View b : all(dialog, TextView.class)) {
            if ("确定".contentEquals(((TextView) b).getText())) {
                tap(b);
            }
        }
    }

    /**
     * Walks the tree depth-first in pre-order, including the root itself. Indices such as the
     * wheel number in pick therefore follow layout order.
     */
    private static List<View> all(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
