package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.ClassAffairsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AddChild;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassInteractionFragment;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Class affairs (班务): class circle, schedule and attendance, assignments, class comments. */
public class ClassAffairsTest extends AppTest {

    /** J28: the class circle from the 班级圈 tile: two pages of posts, a like, a comment, filters. */
    @Test
    public void classCircleLikesCommentsAndFilters() throws Exception {
        parent("13700130001", "张敏", "张小华", "三年级", "2班");
        tap(login("13700130001", "123456"), R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        assertEquals("班级圈", ((TextView) affairs.findViewById(R.id.title)).getText().toString());
        View circle = fragment(affairs, ClassInteractionFragment.class).getView();
        RecyclerView list = circle.findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 5);
        pullUp(circle.findViewById(R.id.refreshLayout), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);

        // A like adds the parent to the post's likers, a second tap takes it back.
        View post = item(list, 0);
        assertEquals("1", text(post, R.id.dz_number));
        tap(post.findViewById(R.id.lin_dz));
        waitFor("the like", () -> text(item(list, 0), R.id.dz_number).equals("2"));
        assertEquals("王芳、张敏", text(item(list, 0), R.id.praise_content));
        tap(item(list, 0).findViewById(R.id.lin_dz));
        waitFor("the unlike", () -> text(item(list, 0), R.id.dz_number).equals("1"));
        assertEquals("王芳", text(item(list, 0), R.id.praise_content));

        // The comment button opens the input bar for that post; an empty comment is refused.
        tap(item(list, 1).findViewById(R.id.lin_pl));
        EmojiPanelView panel = circle.findViewById(R.id.emoji_panel_view);
        View bar = panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("回复赵老师", ((TextView) bar.findViewById(R.id.edit_text)).getHint().toString());
        tap(bar.findViewById(R.id.btn_send));
        assertEquals("请输入评论内容再发送", toast());
        ((TextView) bar.findViewById(R.id.edit_text)).setText("作品真漂亮");
        tap(bar.findViewById(R.id.btn_send));
        waitFor("the comment", () -> text(item(list, 1), R.id.pl_number).equals("1"));
        assertEquals(View.GONE, bar.getVisibility());
        ViewGroup comments = item(list, 1).findViewById(R.id.vertical_comment_widget);
        assertEquals("张敏：作品真漂亮", ((TextView) comments.getChildAt(0)).getText().toString());

        // The tab opened again reads the server's posts: the comment is kept, the like is not.
        tap(affairs, R.id.interaction);
        View again = fragment(affairs, ClassInteractionFragment.class).getView();
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        waitFor("the reload", () -> reloaded.getAdapter().getItemCount() == 5);
        assertEquals("1", text(item(reloaded, 1), R.id.pl_number));
        assertEquals("1", text(item(reloaded, 0), R.id.dz_number));

        // Filters: a category, then a month picked on the month wheel.
        tap(again.findViewById(R.id.rl_type));
        tap(row(again.findViewById(R.id.rl_type_list), "作业展示"));
        waitFor("the category", () -> reloaded.getAdapter().getItemCount() == 2);
        assertEquals("作业展示", text(again, R.id.tv_type));
        tap(again.findViewById(R.id.rl_time));
        tap(row(again.findViewById(R.id.rl_time_list), "指定月份"));
        pick("2019年", "3月");
        waitFor("the month", () -> reloaded.getAdapter().getItemCount() == 1);
        assertEquals("本周书法作业优秀作品展示。", text(item(reloaded, 0), R.id.tv_content));
        assertEquals("2019-3", text(again, R.id.tv_time));
    }

    /** J28: a visitor who added a child meets the guest dialog, and a like asks to log in first. */
    @Test
    public void visitorsAreAskedToLogIn() {
        LoginActivity login = startAtLogin();
        tap(login, R.id.visitor);
        MainActivity main = next(MainActivity.class);
        tap(main, R.id.icon_2_2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        AddChild add = next(AddChild.class);
        type(add, R.id.et_hzxm, "游小客");
        tap(add, R.id.xb_spinner);
        pick("女");
        waitFor("the streets", () -> add.findViewById(R.id.jd_spinner).hasOnClickListeners());
        tap(add, R.id.jd_spinner);
        pick("西湖街道");
        waitFor("the schools", () -> add.findViewById(R.id.xx_spinner).hasOnClickListeners());
        tap(add, R.id.xx_spinner);
        pick("西湖小学");
        tap(add, R.id.hznj_spinner);
        pick("三年级");
        tap(add, R.id.hzbj_spinner);
        pick("2班");
        tap(add, R.id.btn_submit);
        waitForToast("保存成功");

        tap(main, R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        Dialog guest = dialog(GUEST);
        assertTrue(guest.isShowing());
        tap(row((ViewGroup) guest.getWindow().getDecorView(), "取消"));
        assertFalse(guest.isShowing());

        RecyclerView list = fragment(affairs, ClassInteractionFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the posts", () -> list.getAdapter().getItemCount() == 5);
        tap(item(list, 0).findViewById(R.id.lin_dz));
        assertTrue(dialog(GUEST) != guest && dialog(GUEST).isShowing());
        idleFor(1000);
        assertEquals("1", text(item(list, 0), R.id.dz_number));
        assertEquals(1, server.store.find("class_posts", 1).getJSONArray("likes").size());
    }

    // ---- helpers ----

    static final String GUEST = "您当前是游客模式，登录后才能下一步操作，是否前往登录？";

    /** The newest dialog shown that says text. */
    static Dialog dialog(String text) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains(text)) {
                found = d;
            }
        }
        assertNotNull(text, found);
        return found;
    }

    /** Drags the list's refresh layout up from its end, as a finger does to load the next page. */
    static void pullUp(View refreshLayout, RecyclerView list) {
        list.scrollBy(0, 100000);
        long t = android.os.SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    /** A parent of the test's own, registered through the server's API, with a child in that class. */
    static void parent(String phone, String name, String child, String grades, String classes) throws IOException {
        String code = call("sms_code", null, "telephone", phone).getString("SmsCode");
        call("register", null, "telephone", phone, "password", "123456", "sms_code", code);
        String token = call("user_login_password", null, "telephone", phone, "password", "123456")
                .getString("access_token");
        code = call("sms_code", null, "telephone", phone).getString("SmsCode");
        call("complete_info", token, "telephone", phone, "captcha", code, "surname", name,
                "student_surname", child, "school_id", "1", "grades", grades, "classes", classes, "sex", "男");
    }

    static JSONObject call(String api, String token, String... form) throws IOException {
        JSONObject answer = answer(api, token, form);
        assertEquals(answer.getString("msg"), 200, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    /** The whole envelope of a form POST to the server stand-in. */
    static JSONObject answer(String api, String token, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.url() + "/api/" + api).post(body.build());
        if (token != null) {
            request.header("Access-Token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The newest fragment of that class the activity (or a fragment of it) holds. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        T found = null;
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                found = (T) f;
            } else if (found == null && f.isAdded()) {
                found = find(f.getChildFragmentManager().getFragments(), type);
            }
        }
        return found;
    }

    /** The list's row at position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view under parent showing text, or its nearest ancestor that takes taps. */
    static View row(ViewGroup parent, String text) {
        View shown = shown(parent, text);
        for (View v = shown; v != null; v = v != parent && v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return shown;
    }

    private static View shown(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? shown((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text under view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Turns the open picker's wheels, one item each in order, as a finger would, then taps 确定. */
    static void pick(String... items) {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < items.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            int value = Arrays.asList(wheel.getDisplayedValues()).indexOf(items[i]);
            assertTrue(items[i], value >= 0);
            wheel.setValue(value);
            if (shadowOf(wheel).getOnValueChangeListener() != null && value != old) {
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
            }
        }
        tap(row(root, "确定"));
    }

    private static void wheels(ViewGroup group, List<NumberPicker> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                found.add((NumberPicker) child);
            } else if (child instanceof ViewGroup) {
                wheels((ViewGroup) child, found);
            }
        }
    }
}
