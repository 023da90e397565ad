/*
 * Robolectric tests that drive MainActivity from a logged-in parent or a visitor, tap its tabs,
 * tiles, banner and home lists, and check which screen is started and with which extras. Every
 * test first gets a MainActivity, by login or by the visitor button, and only then taps anything.
 * One test writes messages straight into the server's store before logging in, so the unread marks
 * have something to show. The static helpers shown, child and text locate the visible tab, a
 * nested fragment and a label, and the other test files can call them too. banner and toBottom
 * first wait or idle so that content loaded in the background is present before they act.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.ClassAffairsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.NutritiousMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AddChild;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MessageActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.TeacherAnswer;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.ResearchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home.QualityEducationFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home.YanXueFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main tabs and exit, tiles, the home banner, hot items, articles and unread mark, home lists. */
public class HomeTest extends AppTest {

    @Test
    public void tabsSwitchAndASecondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        tap(main, R.id.study);
        assertEquals("智慧托管", text(shown(main).getView(), R.id.title));
        tap(main, R.id.mine);
        assertEquals("李华", text(shown(main).getView(), R.id.name));
        tap(main, R.id.home);
        assertTrue(shown(main).getView().findViewById(R.id.home_banner) != null);
        // The same ACTION_DOWN event is sent twice with nothing in between, so the second press
        // falls inside the two-second window named by the test.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        // After the first press the activity only shows the toast and stays open.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAChildTheFirstTilesAskForOneAndHomeSecondsImagesOpenTheirScreens() throws Exception {
        MainActivity main = login(newParent(false), "123456");
        tap(main, R.id.icon_1_3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该业务需要孩子信息，请先添加孩子!", text(dialog.getWindow().getDecorView(), R.id.message));
        // While the dialog is up nothing has been started; only its yes button leads on to
        // AddChild.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(dialog.getWindow().getDecorView().findViewById(R.id.btn_yes));
        started(AddChild.class);
        tap(main, R.id.icon_2_3);
        started(TeacherAnswer.class);

        tap(main, R.id.study);
        View second = shown(main).getView();
        tap(second.findViewById(R.id.ordinary));
        Intent ordinary = started(TrusteeshipActivity.class);
        // The ordinary tile and the trusteeship tile open the same TrusteeshipActivity and differ
        // only in extras: ordinary sends type 1 with the title 普惠托管, and trusteeship sends type 0.
        assertEquals(1, ordinary.getIntExtra("type", -1));
        assertEquals("普惠托管", ordinary.getStringExtra("title"));
        tap(second.findViewById(R.id.meal));
        started(NutritiousMealActivity.class);
        tap(second.findViewById(R.id.trusteeship));
        assertEquals(0, started(TrusteeshipActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void homeShowsBannersHotItemsArticlesAndTheUnreadMark() throws Exception {
        String phone = newParent(true);
        // The store is iterated and added to under its own lock, so other code that locks it
        // cannot run in the middle of the change.
        synchronized (server.store) {
            for (Object o : server.store.list("users")) {
                if (phone.equals(((JSONObject) o).getString("telephone"))) {
                    // Two messages are written for the matching user, one unread and one read,
                    // each keyed by that user's stored id.
                    for (boolean read : new boolean[]{false, true}) {
                        JSONObject m = new JSONObject();
                        m.put("user_id", ((JSONObject) o).getIntValue("id"));
                        m.put("title", "通知");
                        m.put("is_read", read);
                        server.store.add("messages", m);
                    }
                }
            }
        }
        MainActivity main = login(phone, "123456");
        // The mark depends on data fetched after login, so the test polls for it instead of
        // checking it once.
        waitFor("the unread mark", () -> main.findViewById(R.id.red_pot).getVisibility() == View.VISIBLE);
        banner(main, 0);
        RecyclerView band = main.findViewById(R.id.home_banner);
        // The first banner item must be exactly as wide as the banner list.
        assertEquals(band.getWidth(), band.findViewHolderForAdapterPosition(0).itemView.getWidth());
        started(ResearchActivity.class);

        RecyclerView hot = main.findViewById(R.id.home_hot_class);
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals("北京人文历史营", text(hot.getChildAt(0), R.id.home_recycler_view_item_first_text));
        tap(hot.getChildAt(0));
        Intent trip = started(TravelDetailActivity.class);
        // The first hot item opens the trip detail with MODE 0 and id 3.
        assertEquals(0, trip.getIntExtra("MODE", -1));
        assertEquals(3, trip.getIntExtra("id", 0));

        RecyclerView articles = main.findViewById(R.id.home_information);
        assertEquals(3, articles.getAdapter().getItemCount());
        tap(articles.getChildAt(0));
        String url = started(InformationDetailActivity.class).getStringExtra("url");
        // The extra holds only a url, so the page is fetched to check that it is the article shown
        // in the first row.
        assertTrue(fetch(url).contains("小升初如何规划暑假学习"));

        tap(main, R.id.icon_1_1);
        started(TrusteeshipPuHuiActivity.class);
        tap(main, R.id.icon_1_4);
        assertEquals(4, started(ClassAffairsActivity.class).getIntExtra("type", -1));

        tap(main, R.id.mine);
        View mine = shown(main).getView();
        waitFor("the mark on 我的", () -> mine.findViewById(R.id.message_pot).getVisibility() == View.VISIBLE);
        tap(mine.findViewById(R.id.my_message));
        started(MessageActivity.class);
        // Once 我的消息 is opened, both marks are gone: the home red_pot and the message_pot on the
        // mine tab.
        assertEquals(View.GONE, main.findViewById(R.id.red_pot).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.message_pot).getVisibility());
    }

    /** As a visitor: both lists page to their end, then say so once; their items open the detail. */
    @Test
    public void homeListsPageToTheEndAndOpenTheirItems() throws Exception {
        // A visitor skips login and the parent setup, so this test relies only on the server's own
        // data.
        tap(startAtLogin(), R.id.visitor);
        MainActivity main = next(MainActivity.class);
        Fragment home = shown(main);
        RecyclerView trips = child(home, YanXueFragment.class).getView().findViewById(R.id.recycler_view);
        // The trips load 4 at first, the first scroll to the bottom brings the count to 6, and a
        // second scroll finds no more and shows the toast once.
        waitFor("the trips", () -> trips.getAdapter().getItemCount() == 4);
        toBottom(main);
        waitFor("the second page", () -> trips.getAdapter().getItemCount() == 6);
        toBottom(main);
        assertEquals("没有更多了", toast());
        tap(trips.findViewHolderForAdapterPosition(5).itemView);
        // Position 5, the last of the 6 trips, opens its detail with id 6.
        assertEquals(6, started(TravelDetailActivity.class).getIntExtra("id", 0));

        // The competence_education tab inside home_list_tab makes QualityEducationFragment's list
        // the one that pages.
        tap(main.findViewById(R.id.home_list_tab).findViewById(R.id.competence_education));
        RecyclerView courses = child(home, QualityEducationFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the courses", () -> courses.getAdapter().getItemCount() == 4);
        toBottom(main);
        waitFor("the second page", () -> courses.getAdapter().getItemCount() == 5);
        toBottom(main);
        assertEquals("没有更多了", toast());
        tap(courses.findViewHolderForAdapterPosition(0).itemView);
        Intent course = started(InformationDetailActivity.class);
        // Course rows open the information detail with type 6, and the page at the url names the
        // course.
        assertEquals(6, course.getIntExtra("type", 0));
        assertTrue(fetch(course.getStringExtra("url")).contains("少儿编程：用积木学逻辑"));
    }

    /** Taps the home banner at index. */
    static void banner(MainActivity main, int index) {
        RecyclerView banner = main.findViewById(R.id.home_banner);
        // Until the banners arrive the list holds one placeholder, which opens nothing.
        waitFor("the banners", () -> {
            // Each poll scrolls to the index again and idles first, because
            // findViewHolderForAdapterPosition returns null for a position that is not laid out.
            banner.scrollToPosition(index);
            idleFor(100);
            RecyclerView.ViewHolder holder = banner.findViewHolderForAdapterPosition(index);
            return holder != null && holder.itemView.hasOnClickListeners();
        });
        // The holder is looked up again here, since the one found inside the lambda is not kept.
        tap(banner.findViewHolderForAdapterPosition(index).itemView);
    }

    /**
     * Returns the first visible fragment in the activity's support manager, which is the tab on
     * screen; if none is visible, the test fails with an AssertionError.
     */
    static Fragment shown(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Looks only at the parent's direct child fragments and returns the first instance of the
     * type, so nested or later matches are not reached.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The view with that id must exist and be a TextView; anything else throws instead of
     * returning text.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Scrolls the home page to its end, as a finger would. */
    private static void toBottom(MainActivity main) {
        // The first idle lets pending layout and loads settle before scrolling.
        idleFor(100);
        View scroll = main.findViewById(R.id.home_scroll);
        // Scrolling back to the top first makes sure the jump to the far y is a real change of
        // position on every call, even when the view is already at the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
        // The idle afterwards gives the page load started by reaching the end time to run.
        idleFor(100);
    }
}
