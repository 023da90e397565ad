/*
 * Robolectric tests that drive the logged-in app against a fake server whose store the app's
 * requests read and write, so each access to server.store here holds that store's lock. The first
 * test seeds twelve unread messages for the new user, opens the message list from the mine tab,
 * and checks that rows come newest first, ten to a page, and that each page shown is marked read
 * on the server. The second test files feedback of two types through the form's type picker and
 * checks the records the server keeps.
 */
package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MessageActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MessageFeedback;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Messages and feedback, from the mine tab. */
public class MessagesTest extends MineTest {

    @Test
    public void messagesArePagedNewestFirstAndReadOnceShown() throws Exception {
        MainActivity main = login(newAccount("123456", true), "123456");
        int userId = App.user.getUserInfo().getUser_id();
        // The home tab's first count (none unread) has answered before the messages come, so it
        // can't land after the mine tab's.
        answered();
        // The store is shared with the server that answers the app, so all twelve rows are added
        // under its lock.
        synchronized (server.store) {
            for (int i = 1; i <= 12; i++) {
                JSONObject m = new JSONObject();
                m.put("user_id", userId);
                m.put("title", "消息" + i);
                m.put("content", "内容" + i);
                // Dates rise with i (2024-05-01 up to 2024-05-12), so message 12 is the newest and
                // must be the first row.
                m.put("created_at", String.format("2024-05-%02d 08:00:00", i));
                m.put("is_read", false);
                server.store.add("messages", m);
            }
        }
        assertEquals(12, unread(userId));
        tap(main, R.id.mine);
        // The red mark on the mine tab shows only once its unread count has come back non-zero.
        waitFor("the unread mark", () -> main.findViewById(R.id.red_pot).getVisibility() == View.VISIBLE);
        tap(main, R.id.my_message);
        MessageActivity messages = next(MessageActivity.class);
        // Opening the list hides both marks at once, before any page has loaded.
        assertEquals(View.GONE, main.findViewById(R.id.red_pot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_pot).getVisibility());
        RecyclerView rows = messages.findViewById(R.id.recycler_view);
        // Twelve messages with a page size of ten gives exactly 10 rows on the first page.
        waitFor("a page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // Idling lets the RecyclerView lay out its children, so getChildAt(0) is not null.
        idleFor(100);
        // Each row's title view joins the title and the content with a newline.
        assertEquals("消息12\n内容12", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2024-05-12 08:00:00", ((TextView) rows.getChildAt(0).findViewById(R.id.detail)).getText().toString());
        // Showing the first page marked its ten rows read, which leaves messages 1 and 2 unread.
        assertEquals(2, unread(userId));

        SmartRefreshLayout refresh = messages.findViewById(R.id.refreshLayout);
        // The listener sits in the layout's private field loadmoreListener; calling it directly
        // stands in for the pull-up gesture.
        OnLoadmoreListener more = ReflectionHelpers.getField(refresh, "loadmoreListener");
        more.onLoadmore(refresh);
        // The second page brings the last 2 rows, making 12.
        waitFor("the last page", () -> rows.getAdapter().getItemCount() == 12);
        assertEquals(0, unread(userId));
        more.onLoadmore(refresh);
        // A third load finds nothing further and only shows a toast.
        assertEquals("没有更多了", toast());
    }

    /**
     * Counts this user's rows whose is_read is false; rows of other users are skipped.
     */
    private static int unread(int userId) {
        int n = 0;
        synchronized (server.store) {
            for (Object o : server.store.list("messages")) {
                JSONObject m = (JSONObject) o;
                n += m.getIntValue("user_id") == userId && !m.getBooleanValue("is_read") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void feedbackOfEachTypeIsKept() throws Exception {
        MainActivity main = login(newAccount("123456", true), "123456");
        MessageFeedback feedback = open(main, R.id.my_feedback, MessageFeedback.class);
        // The type field gets its click listener only after the types have loaded.
        waitFor("the types", () -> feedback.findViewById(R.id.lx_spinner).hasOnClickListeners());
        String[] types = {"功能建议", "其他"};
        for (int i = 0; i < types.length; i++) {
            tap(feedback, R.id.lx_spinner);
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The picker lists 3 types; i * 2 taps positions 0 and 2, which are 功能建议 and 其他.
            assertEquals(3, list.getAdapter().getCount());
            list.performItemClick(null, i * 2, i * 2);
            assertEquals(types[i], ((TextView) feedback.findViewById(R.id.lx_spinner)).getText().toString());
            type(feedback, R.id.et_fk, "第" + (i + 1) + "条意见");
            // Ten digits are enough to enable the button, but submitting is then refused with a
            // toast.
            type(feedback, R.id.et_lxfs, "1390000000");
            assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());
            tap(feedback, R.id.btn_submit);
            assertEquals("手机号应为11位数", toast());
            type(feedback, R.id.et_lxfs, "13900000001");
            tap(feedback, R.id.btn_submit);
            waitFor("the answer", () -> "提交成功".equals(dialogText()));
            // A successful submit clears the text and disables the button until it is filled in
            // again.
            assertEquals("", ((TextView) feedback.findViewById(R.id.et_fk)).getText().toString());
            assertTrue(!feedback.findViewById(R.id.btn_submit).isEnabled());
            ShadowDialog.getLatestDialog().dismiss();
        }
        int userId = App.user.getUserInfo().getUser_id();
        synchronized (server.store) {
            int kept = 0;
            for (Object o : server.store.list("feedbacks")) {
                JSONObject f = (JSONObject) o;
                if (f.getIntValue("user_id") == userId) {
                    // type_id is the picked position plus one: positions 0 and 2 give ids 1 and 3,
                    // which is kept * 2 + 1.
                    assertEquals(kept * 2 + 1, f.getIntValue("type_id"));
                    assertEquals("第" + (kept + 1) + "条意见", f.getString("title"));
                    assertEquals("13900000001", f.getString("telephone"));
                    kept++;
                }
            }
            // Exactly one record per submit, stored in the order they were sent.
            assertEquals(2, kept);
        }
    }
}
