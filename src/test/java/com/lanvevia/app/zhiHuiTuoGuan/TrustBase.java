package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the trusteeship tests share: their own parents in the stand-in, and finding views and
 * dialogs. A tall screen keeps every row of the short lists laid out.
 */
@Config(qualifiers = "h1000dp")
abstract class TrustBase extends AppTest {
    /**
     * Added to the time-based number, so two parents made within the same microsecond still get
     * different phones.
     */
    private static int count;

    /** A parent (password 123456) whose one child is at that school, made in the stand-in's own store. */
    static String parent(int school, String classes) {
        // Holding the store's lock makes the user and its child appear together to anything else
        // that locks the store.
        synchronized (server.store) {
            // Microseconds plus the counter, kept to 8 digits and zero-padded, so a phone is
            // always 11 digits: 1234 gives 13700001234.
            String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++count) % 100000000);
            JSONObject user = new JSONObject();
            user.put("telephone", phone);
            user.put("password", "123456");
            user.put("sur_name", "家长");
            user.put("complete", true);
            server.store.add("users", user);
            JSONObject child = new JSONObject();
            // Read only after the user is added to the store; the child is tied to the id the user
            // has by then.
            child.put("user_id", user.getIntValue("id"));
            child.put("surname", "小林");
            child.put("grades", "三年级");
            child.put("classes", classes);
            child.put("school_id", school);
            // The user object is changed after it was added, so it ends up pointing at the child
            // just stored.
            user.put("current_student", server.store.add("students", child).getIntValue("id"));
            return phone;
        }
    }

    /** The view of the first fragment of that class in the screen (or in its fragments). */
    static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        View view = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    private static View find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            // A fragment of the type that has no view yet does not stop the search: the next
            // fragment is tried. A match's own child fragments are never searched.
            View view = type.isInstance(f) ? f.getView() : find(f.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The visible view showing that text under root, or null. */
    static View text(View root, String text) {
        // A subtree that is INVISIBLE or GONE is skipped, so hidden views with the same text never
        // match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (a RecyclerView under root) that shows that text. */
    static View row(View root, int list, String text) {
        // Only rows laid out as children are searched. The tall-screen qualifier keeps every row
        // of a short list laid out.
        ViewGroup rows = root.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Taps 确定 on the picker on top, taking the item it opened on. */
    static void pick() {
        // Nothing is scrolled first, so the item shown when the picker opened is the one taken.
        tap(text(dialog().getWindow().getDecorView(), "确定"));
    }

    /** Taps 确认 on the 学生信息确认 dialog on top. */
    static void confirm() {
        tap(dialog().findViewById(R.id.second_button));
    }

    /** The stand-in's order the pay screen was opened for (in that MODE): the user's, at its amount. */
    static JSONObject paying(PayActivity pay, int mode) {
        OrderNo no = (OrderNo) pay.getIntent().getSerializableExtra("orderNo");
        // A missing MODE extra reads as 0.
        assertEquals(mode, pay.getIntent().getIntExtra("MODE", 0));
        synchronized (server.store) {
            for (Object o : server.store.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getString("out_trade_no").equals(no.getOut_trade_no())) {
                    assertEquals(App.user.getUserInfo().getUser_id(), order.getIntValue("user_id"));
                    // Amounts are doubles, so they only need to agree within 0.001.
                    assertEquals(order.getDoubleValue("amount"), no.getTotal(), 0.001);
                    return order;
                }
            }
        }
        throw new AssertionError("no order " + no.getOut_trade_no());
    }
}
