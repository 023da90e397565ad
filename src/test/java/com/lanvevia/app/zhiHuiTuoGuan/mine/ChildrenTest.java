/*
 * Walks a fresh account through its children in the mine tab: it adds two children with the wheel
 * pickers, makes the first one current from the list, then edits it. Besides the screens, it
 * checks three copies of the current child that must agree: App.user's student, the "student"
 * shared preferences and the server's record, read back through get_child. addChild() fills in and
 * saves AddChild for one child. student() and the two text() helpers read those preferences and
 * views.
 */
package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AddChild;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.ChangeChildInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MyChildrenActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Add children, make one the current child, edit it. */
public class ChildrenTest extends MineTest {

    @Test
    public void childrenAreAddedChosenAndEdited() throws Exception {
        MainActivity main = login(newAccount("123456", true), "123456");
        MyChildrenActivity list = open(main, R.id.my_children, MyChildrenActivity.class);
        // A new account has no children, so the empty-list layout must show first.
        waitFor("the empty list", () -> list.findViewById(R.id.empty_linear_layout).getVisibility() == View.VISIBLE);

        tap(list, R.id.top_text);
        AddChild add = next(AddChild.class);
        tap(add, R.id.btn_submit);
        // Saving with no name is refused by a toast before anything else is checked.
        assertEquals("请输入孩子姓名", toast());
        addChild(add, "李小萌", 1, 1, 0);
        // Each added child becomes the current one: App.user and the stored school follow the
        // first child, and the stored school changes again with the second.
        assertEquals("李小萌", App.user.getStudent().getSurname());
        assertEquals("文新小学", student().getString("school_title", ""));
        // The list screen is still open beneath the finished AddChild, so its top_text adds the
        // second child.
        tap(list, R.id.top_text);
        addChild(next(AddChild.class), "王小虎", 0, 0, 1);
        assertEquals("求是小学", student().getString("school_title", ""));

        // The list shows both, the last added as the current one; deleting is not offered; the first
        // one's avatar makes it current.
        RecyclerView rows = open(main, R.id.my_children, MyChildrenActivity.class).findViewById(R.id.recycler_view);
        // Both the adapter count and the laid-out rows are waited for, because text() reads row
        // views by child index.
        waitFor("two children", () -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        // Rows keep the order in which the children were added: row 0 is 李小萌, and row 1 is the
        // current second child.
        assertEquals("", text(rows, 0, R.id.tv_use));
        assertEquals("(当前使用)", text(rows, 1, R.id.tv_use));
        tap(rows.getChildAt(1).findViewById(R.id.lay_sliding));
        assertEquals("删除孩子功能暂未开放", toast());
        tap(rows.getChildAt(0).findViewById(R.id.img_head));
        waitFor("the current child", () -> "(当前使用)".equals(text(rows, 0, R.id.tv_use)));
        assertEquals("李小萌", App.user.getStudent().getSurname());
        assertEquals("李小萌", student().getString("surname", ""));

        // Editing the current child changes it on the server, in App.user and in the stored student,
        // which keeps the birth date it held.
        student().edit().putString("born_on", "2012-05-01").commit();
        tap(rows.getChildAt(0).findViewById(R.id.rl_detail));
        ChangeChildInfo edit = next(ChangeChildInfo.class);
        // The form fills in the child's school after it opens; sex and street are read only after
        // that.
        waitFor("the child's school", () -> "文新小学".equals(text(edit, R.id.xx_spinner)));
        assertEquals("女", text(edit, R.id.xb_spinner));
        assertEquals("文新街道", text(edit, R.id.jd_spinner));
        // Eleven characters, one over the 10-character limit the toast states, so saving is
        // refused.
        type(edit, R.id.et_hzxm, "李小萌李小萌李小萌李小");
        tap(edit, R.id.btn_submit);
        assertEquals("孩子姓名最多为10个字符", toast());
        type(edit, R.id.et_hzxm, "李萌萌");
        tap(edit, R.id.hznj_spinner);
        // Position 5 of the grade wheel gives 六年级, as checked below.
        pickAt(5);
        tap(edit, R.id.btn_submit);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        assertEquals("李萌萌", App.user.getStudent().getSurname());
        // The id is unchanged, so the edit updated the same child and App.user still matches the
        // stored one.
        assertEquals(student().getInt("id", 0), App.user.getStudent().getId());
        assertEquals("六年级", student().getString("grades", ""));
        assertEquals("2012-05-01", student().getString("born_on", ""));
        assertEquals("2012-05-01", App.user.getStudent().getBorn_on());
        // Reads the child back from the server through get_child, showing that the new name was
        // saved there and not only on the device.
        assertEquals("李萌萌", api("get_child", App.user.getAccess_token(), "student_id", String.valueOf(student().getInt("id", 0)))
                .getJSONObject("student").getString("surname"));
    }

    /** Fills AddChild with the wheels' positions (sex, street, school; grade and class follow) and saves. */
    private static void addChild(AddChild add, String name, int sex, int street, int school) {
        // The street wheel's click listener is the sign that the streets have loaded and the wheel
        // can be opened.
        waitFor("the streets", () -> add.findViewById(R.id.jd_spinner).hasOnClickListeners());
        type(add, R.id.et_hzxm, name);
        tap(add, R.id.xb_spinner);
        pickAt(sex);
        // Each school load sets a new listener: once the first street's schools are in, drop it,
        // so the wait below is for the chosen street's schools.
        waitFor("the first street's schools", () -> add.findViewById(R.id.xx_spinner).hasOnClickListeners());
        add.findViewById(R.id.xx_spinner).setOnClickListener(null);
        tap(add, R.id.jd_spinner);
        pickAt(street);
        // Saving with a street but no school is refused, which checks that the school is required.
        tap(add, R.id.btn_submit);
        assertEquals("请选择所在学校", toast());
        waitFor("the schools", () -> add.findViewById(R.id.xx_spinner).hasOnClickListeners());
        tap(add, R.id.xx_spinner);
        pickAt(school);
        tap(add, R.id.hznj_spinner);
        // Grade and class positions are derived from street and school, so the two children differ
        // there too: street 1 and school 0 give grade 3 and class 3, while street 0 and school 1
        // give 2 and 4.
        pickAt(street + 2);
        tap(add, R.id.hzbj_spinner);
        pickAt(school + 3);
        tap(add, R.id.btn_submit);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
    }

    private static SharedPreferences student() {
        // Mode 0 is Context.MODE_PRIVATE; this is the file in which the current child is kept, as
        // the checks above rely on.
        return RuntimeEnvironment.getApplication().getSharedPreferences("student", 0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView rows, int row, int id) {
        // row is a child index of the RecyclerView, counting only laid-out rows, not an adapter
        // position.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
