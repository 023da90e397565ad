/*
 * Drives the class-affairs screens end to end under Robolectric, against the test server that
 * AppTest starts. Most tests first register their own parent through the server API (parent), then
 * log in through the UI. From there they tap a main-screen tile and reach the shown tab through
 * fragment(). Each network step is followed by a waitFor on something visible, such as an item
 * count, a counter or a toast, because answers arrive on OkHttp's threads and only reach the views
 * when the main looper runs. The helpers item, text, texts, row, cell and fill read the views
 * back, scrolling or idling first so the rows exist. Some tests also read server.store or post raw
 * envelopes, to show what the server kept after the UI path.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.ClassAffairsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.SubmitRemark;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.UploadAssignmentsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AddChild;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AttendanceActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAssignmentsFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAttendanceDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAttendanceFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassCommentFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassInteractionFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassScheduleFragment;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView;
import com.lanvevia.app.zhiHuiTuoGuan.view.StarRatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Class affairs (班务): class circle, schedule and attendance, assignments, class comments. */
public class ClassAffairsTest extends AppTest {

    /** The class circle from the 班级圈 tile: two pages of posts, a like, a comment, filters. */
    @Test
    public void classCircleLikesCommentsAndFilters() throws Exception {
        // The account and its child's class are created through the API before login(), so the UI
        // login meets a parent who already has a completed profile and a child.
        parent("13700130001", "张敏", "张小华", "三年级", "2班");
        tap(login("13700130001", "123456"), R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        assertEquals("班级圈", ((TextView) affairs.findViewById(R.id.title)).getText().toString());
        View circle = fragment(affairs, ClassInteractionFragment.class).getView();
        RecyclerView list = circle.findViewById(R.id.recycler_view);
        // The first page holds 5 posts. pullUp then idles 2100 ms so the earlier pull has ended,
        // and drags up from the bottom; the second page adds one post, making 6.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 5);
        pullUp(circle.findViewById(R.id.refreshLayout), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);

        // A picture tapped opens the viewer on the post's pictures; back closes it.
        View post = item(list, 0);
        // The watcher's counter is 1-based: tapping the image at index 1 of the post's 3 pictures
        // must show "2/3".
        NineGridView grid = post.findViewById(R.id.nine_grid_view);
        assertEquals(3, grid.getImageViews().size());
        tap(grid.getImageViews().get(1));
        View watcher = affairs.findViewById(R.id.image_watcher);
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertTrue(texts(watcher).contains("2/3"));
        // onBackPressed is expected to close the watcher rather than finish the activity, so the
        // activity is still usable for the rest of the test.
        affairs.onBackPressed();
        assertEquals(View.GONE, watcher.getVisibility());

        // A like adds the parent to the post's likers, a second tap takes it back.
        assertEquals("1", text(post, R.id.dz_number));
        // Liking appends the parent's name to praise_content after the existing liker, joined by
        // 、, and raises dz_number from 1 to 2.
        tap(post.findViewById(R.id.lin_dz));
        // Row 0 is looked up again through item() on each poll instead of through post, so the
        // check reads whatever view holder now shows position 0.
        waitFor("the like", () -> text(item(list, 0), R.id.dz_number).equals("2"));
        assertEquals("王芳、张敏", text(item(list, 0), R.id.praise_content));
        tap(item(list, 0).findViewById(R.id.lin_dz));
        waitFor("the unlike", () -> text(item(list, 0), R.id.dz_number).equals("1"));
        assertEquals("王芳", text(item(list, 0), R.id.praise_content));

        // The comment button opens the input bar for that post; an empty comment is refused.
        tap(item(list, 1).findViewById(R.id.lin_pl));
        // The input bar is taken as the panel's last child; later lines keep this same reference
        // to show it is reused.
        EmojiPanelView panel = circle.findViewById(R.id.emoji_panel_view);
        View bar = panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("回复赵老师", ((TextView) bar.findViewById(R.id.edit_text)).getHint().toString());
        tap(bar.findViewById(R.id.btn_send));
        // The toast is read straight after the tap with no waitFor, so the empty-text refusal must
        // happen on the main thread without a request.
        assertEquals("请输入评论内容再发送", toast());
        ((TextView) bar.findViewById(R.id.edit_text)).setText("作品真漂亮");
        tap(bar.findViewById(R.id.btn_send));
        // Success is seen through the post's comment counter going to "1"; the bar must then be
        // hidden.
        waitFor("the comment", () -> text(item(list, 1), R.id.pl_number).equals("1"));
        assertEquals(View.GONE, bar.getVisibility());
        ViewGroup comments = item(list, 1).findViewById(R.id.vertical_comment_widget);
        // A comment row reads as the commenter's name, a full-width colon, then the text.
        assertEquals("张敏：作品真漂亮", ((TextView) comments.getChildAt(0)).getText().toString());
        // Opened again, for another post, the bar is the same one, empty.
        tap(item(list, 0).findViewById(R.id.lin_pl));
        // The panel still having a single child means the second open did not add another bar, so
        // bar is still the view on screen, and its text was cleared.
        assertEquals(1, panel.getChildCount());
        assertEquals("", text(bar, R.id.edit_text));

        // The tab opened again reads the server's posts: the comment is kept, the like is not.
        tap(affairs, R.id.interaction);
        View again = fragment(affairs, ClassInteractionFragment.class).getView();
        assertEquals(1, affairs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassInteractionFragment).count());
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        waitFor("the reload", () -> reloaded.getAdapter().getItemCount() == 5);
        // The reloaded counts come from the server: one stored comment, and likes back to 1 after
        // the like and unlike.
        assertEquals("1", text(item(reloaded, 1), R.id.pl_number));
        assertEquals("1", text(item(reloaded, 0), R.id.dz_number));

        // Filters: a category, then a month picked on the month wheel.
        tap(again.findViewById(R.id.rl_type));
        // row() climbs from the "作业展示" text to its nearest clickable ancestor, so the tap reaches
        // the list item's own listener.
        tap(row(again.findViewById(R.id.rl_type_list), "作业展示"));
        waitFor("the category", () -> reloaded.getAdapter().getItemCount() == 2);
        assertEquals("作业展示", text(again, R.id.tv_type));
        tap(again.findViewById(R.id.rl_time));
        // "指定月份" opens a wheel dialog; pick turns its year and month wheels, then taps 确定.
        tap(row(again.findViewById(R.id.rl_time_list), "指定月份"));
        pick("2019年", "3月");
        waitFor("the month", () -> reloaded.getAdapter().getItemCount() == 1);
        assertEquals("本周书法作业优秀作品展示。", text(item(reloaded, 0), R.id.tv_content));
        // The chosen month is shown as year, dash, month without zero padding.
        assertEquals("2019-3", text(again, R.id.tv_time));
    }

    /** A visitor who added a child meets the guest dialog, and a like asks to log in first. */
    @Test
    public void visitorsAreAskedToLogIn() {
        // A visitor enters without an account, so the first tap on the class-circle tile shows a
        // dialog whose yes button leads to adding a child.
        LoginActivity login = startAtLogin();
        tap(login, R.id.visitor);
        MainActivity main = next(MainActivity.class);
        tap(main, R.id.icon_2_2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        AddChild add = next(AddChild.class);
        type(add, R.id.et_hzxm, "游小客");
        tap(add, R.id.xb_spinner);
        pick("女");
        // The street and school pickers get their click listeners only once their lists have
        // arrived from the server, so each tap waits on hasOnClickListeners first.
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
        // Saving posts to the server; the toast is awaited rather than read, since it follows the
        // answer.
        waitForToast("保存成功");

        // With a child now saved, the same tile opens the class affairs screen, and the guest
        // dialog is shown on arrival.
        tap(main, R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        Dialog guest = dialog(GUEST);
        assertTrue(guest.isShowing());
        tap(row((ViewGroup) guest.getWindow().getDecorView(), "取消"));
        assertFalse(guest.isShowing());

        RecyclerView list = fragment(affairs, ClassInteractionFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the posts", () -> list.getAdapter().getItemCount() == 5);
        String likes = text(item(list, 0), R.id.dz_number);
        tap(item(list, 0).findViewById(R.id.lin_dz));
        Dialog asked = dialog(GUEST);
        // The like must raise a new dialog instance, not reshow the first one, and must not send a
        // like.
        assertTrue(asked != guest && asked.isShowing());
        // A second of clock is run so a like that went out anyway would have time to change the
        // counter.
        idleFor(1000);
        assertEquals(likes, text(item(list, 0), R.id.dz_number));
        // Choosing 前往 leads back to the login screen, which shows the guest-mode toast.
        tap(row((ViewGroup) asked.getWindow().getDecorView(), "前往"));
        next(LoginActivity.class);
        assertEquals("当前游客模式，请重新登录", toast());
    }

    /** The 课表 and 出勤 tiles, then 我的课程表 from the mine tab with one course's checks. */
    @Test
    public void scheduleAndAttendance() throws Exception {
        // An account already in the server's loaded store, with no parent() call before it.
        MainActivity main = login("13800000000", "123456");
        // The schedule left before its month arrives takes it quietly.
        tap(main, R.id.icon_2_1);
        Intent left = started(ClassAffairsActivity.class);
        // leftBeforeTheAnswers holds server.store while the screen is built, so its month request
        // cannot be answered until the screen has been destroyed. The test passes only if the late
        // answer is taken without a crash.
        leftBeforeTheAnswers(() -> Robolectric.buildActivity(ClassAffairsActivity.class, left).setup());
        // A second tap starts a fresh ClassAffairsActivity, since the first was destroyed.
        tap(main, R.id.icon_2_1);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        View schedule = fragment(affairs, ClassScheduleFragment.class).getView();
        LocalDate today = LocalDate.now();
        // The month label is the year, 年, the month number without padding, then 月.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(schedule, R.id.month_text));
        GridView days = schedule.findViewById(R.id.schedule_grid);
        // The grid has one entry per day of the month, which is what lets column() index it by day
        // minus one.
        assertEquals(today.lengthOfMonth(), days.getAdapter().getCount());
        // Each course's cell has its own colours (the cells' backgrounds are not shared).
        ViewGroup monday = column(days, today.with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY)));
        // A long course name is shown with a line break inside it, as the second cell's text has.
        assertEquals("数学思维", cell(monday, 1).getText().toString());
        assertEquals(color(R.color.colorOneNoStroke), fill(cell(monday, 1)));
        assertEquals("英语绘本\n阅读", cell(monday, 2).getText().toString());
        assertEquals(color(R.color.colorTwoNoStroke), fill(cell(monday, 2)));
        // The previous month is fetched; the wait is on the label, and the grid is then checked to
        // hold that month's number of days.
        tap(schedule.findViewById(R.id.last_month));
        LocalDate last = today.minusMonths(1);
        waitFor("last month", () -> text(schedule, R.id.month_text).equals(last.getYear() + "年" + last.getMonthValue() + "月"));
        assertEquals(last.lengthOfMonth(), days.getAdapter().getCount());
        affairs.finish();

        // 出勤: every check of the child, by day, newest first.
        tap(main, R.id.icon_1_4);
        affairs = next(ClassAffairsActivity.class);
        RecyclerView checks = fragment(affairs, ClassAttendanceDetailFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the checks", () -> checks.getAdapter().getItemCount() == 3);
        // LocalDate.toString gives the ISO year-month-day form, which the row's date must start
        // with.
        assertTrue(text(item(checks, 0), R.id.date).startsWith(today.toString()));
        // Each day row lists an arrival and a leaving entry, each with a status, a course and a
        // time range, in that order.
        assertEquals(Arrays.asList("正常出勤", "数学思维", "16:30-17:20", "正常下课", "数学思维", "16:30-17:20"),
                texts(item(checks, 0).findViewById(R.id.lin1)));
        // The row must span the list's full width, so each row is laid out at the width of the
        // list.
        assertEquals(checks.getWidth(), item(checks, 0).getWidth());
        affairs.finish();

        // 我的课程表: a course tapped shows its checks of the month.
        tap(main, R.id.mine);
        // 我的课程表 opens AttendanceActivity, which reuses ClassScheduleFragment for its month grid.
        tap(main, R.id.my_schedule);
        AttendanceActivity mine = next(AttendanceActivity.class);
        GridView month = fragment(mine, ClassScheduleFragment.class).getView().findViewById(R.id.schedule_grid);
        TextView course = cell(column(month, today.with(TemporalAdjusters.firstInMonth(DayOfWeek.WEDNESDAY))), 1);
        tap(course);
        // Tapping a course gives the tapped cell the stroke colour, while the same course on
        // another day keeps the plain fill. Only the tapped cell changes because the cells do not
        // share one background.
        assertEquals(color(R.color.colorOneStroke), fill(course));
        assertEquals(color(R.color.colorOneNoStroke), fill(cell(column(month, today.with(TemporalAdjusters.firstInMonth(DayOfWeek.FRIDAY))), 1)));
        RecyclerView courseChecks = mine.findViewById(R.id.attendance_recyclerView);
        waitFor("the course's checks", () -> courseChecks.getAdapter().getItemCount() > 0);
        assertTrue(text(item(courseChecks, 0), R.id.date).startsWith(today.toString()));
        // The course's check row holds just 2 entries, the arrival and leaving of that one course.
        assertEquals(2, ((ViewGroup) item(courseChecks, 0).findViewById(R.id.lin1)).getChildCount());
        assertEquals(courseChecks.getWidth(), item(courseChecks, 0).getWidth());
        // A later day's course, out of sight at first, is reached as a finger does.
        TextView later = cell(column(month, today.with(TemporalAdjusters.lastInMonth(DayOfWeek.FRIDAY))), 1);
        // touch() scrolls the cell into sight and sends a real down and up at its centre through
        // the root view, instead of calling performClick on a view that may lie out of view.
        touch(later);
        assertEquals(color(R.color.colorOneStroke), fill(later));
    }

    /** Homework from the assignments tab, filtered, then handed in with a picture. */
    @Test
    public void assignmentsAreHandedInWithAPicture() throws Exception {
        // An account created by this test, used for the homework hand-in.
        parent("13700130003", "刘洋", "刘小雨", "三年级", "2班");
        MainActivity main = login("13700130003", "123456");
        // Left before the tabs' filters arrive, the circle, assignments and comments take them quietly.
        tap(main, R.id.icon_2_2);
        Intent left = started(ClassAffairsActivity.class);
        // Both tab taps happen inside the store lock, so the circle's, the assignments' and the
        // comments' requests are all still waiting when the screen is destroyed.
        leftBeforeTheAnswers(() -> {
            ActivityController<ClassAffairsActivity> screen = Robolectric.buildActivity(ClassAffairsActivity.class, left).setup();
            tap(screen.get(), R.id.assignments);
            tap(screen.get(), R.id.comment);
            return screen;
        });
        tap(main, R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        tap(affairs, R.id.assignments);
        View tab = fragment(affairs, ClassAssignmentsFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Three homework rows come back for the child's class.
        waitFor("the homework", () -> list.getAdapter().getItemCount() == 3);
        // Each course's tag has its own colours (the tags' backgrounds are not shared).
        assertEquals("数学思维", text(item(list, 0), R.id.classfy));
        assertEquals(color(R.color.colorOneNoStroke), fill(item(list, 0).findViewById(R.id.classfy)));
        assertEquals(color(R.color.colorTwoNoStroke), fill(item(list, 1).findViewById(R.id.classfy)));

        // The course filter lists course names; picking one narrows to its single row, and "全部"
        // brings all three back.
        tap(tab.findViewById(R.id.rl_type));
        tap(row(tab.findViewById(R.id.rl_type_list), "英语绘本阅读"));
        waitFor("one course", () -> list.getAdapter().getItemCount() == 1);
        tap(tab.findViewById(R.id.rl_type));
        tap(row(tab.findViewById(R.id.rl_type_list), "全部"));
        waitFor("every course", () -> list.getAdapter().getItemCount() == 3);
        tap(tab.findViewById(R.id.rl_time));
        // "其他时间" opens a three-wheel dialog; year, month and day give a time label of
        // year-month-day, each without padding.
        tap(row(tab.findViewById(R.id.rl_time_list), "其他时间"));
        pick("2019年", "3月", "21日");
        waitFor("one day", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("2019-3-21", text(tab, R.id.tv_time));

        tap(item(list, 0).findViewById(R.id.upload));
        UploadAssignmentsActivity upload = next(UploadAssignmentsActivity.class);
        View send = upload.findViewById(R.id.sign_up);
        // The send button is not clickable before content is given. performClick still runs its
        // listener, which answers with the fill-in-content dialog.
        assertFalse(send.isClickable());
        tap(send);
        assertTrue(dialog("请填写作业内容").isShowing());
        type(upload, R.id.remark, "练习册做完了");
        // The picker opens once storage may be read; its picture is uploaded at once.
        RecyclerView pictures = upload.findViewById(R.id.recycler_view_picture);
        // The first tap, made before the storage permission is granted, is not followed by reading
        // a picker. The picker is read only after the grant and the second tap.
        tap(item(pictures, 0).findViewById(R.id.add));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(item(pictures, 0).findViewById(R.id.add));
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(upload.getCacheDir(), "homework.png");
        // The Base64 text is decoded into a file in the cache directory, and its file Uri is
        // handed back as the picker's result data.
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Picking uploads the picture at once; send turns clickable only when that upload has
        // answered, which is what the wait polls.
        waitFor("the upload", send::isClickable);
        tap(send);
        // A successful hand-in finishes the upload screen, so isFinishing marks the server's
        // answer.
        waitFor("the hand-in", upload::isFinishing);

        View handedIn = item(list, 0).findViewById(R.id.lin_pl);
        assertEquals(View.VISIBLE, handedIn.getVisibility());
        // A hand-in row shows the name, an ASCII colon, then the text, unlike the circle's
        // full-width colon.
        assertEquals("刘洋:练习册做完了", texts(handedIn).get(0));
        // A second hand-in on the row is shown below the first.
        tap(item(list, 0).findViewById(R.id.upload));
        UploadAssignmentsActivity second = next(UploadAssignmentsActivity.class);
        // A second hand-in is sent with text only and no picture, and is still accepted.
        type(second, R.id.remark, "又读了一遍");
        tap(second, R.id.sign_up);
        waitFor("the second hand-in", second::isFinishing);
        assertEquals(2, ((ViewGroup) handedIn).getChildCount());
        assertEquals("刘洋:又读了一遍", texts(((ViewGroup) handedIn).getChildAt(1)).get(0));
        // The server keeps it: the tab opened again shows it, with the picture it serves.
        tap(affairs, R.id.assignments);
        View again = fragment(affairs, ClassAssignmentsFragment.class).getView();
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        waitFor("the reload", () -> reloaded.getAdapter().getItemCount() == 3);
        assertEquals("刘洋:练习册做完了", texts(item(reloaded, 0).findViewById(R.id.lin_pl)).get(0));
        // Reads the stored submission straight from server.store: homework 1's first submission
        // and the path of its first picture.
        JSONObject work = server.store.find("class_homework", 1).getJSONArray("submissions").getJSONObject(0);
        String path = work.getJSONArray("pics").getString(0);
        // A separate OkHttpClient fetches App.URL plus that path; a 200 shows the server serves
        // the uploaded picture.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(App.URL + path).build()).execute()) {
            assertEquals(200, served.code());
        }
    }

    /** A teacher's class comment answered once, with stars; a second answer is refused. */
    @Test
    public void classCommentsAreAnsweredOnce() throws Exception {
        parent("13700130004", "陈静", "陈小乐", "三年级", "2班");
        tap(login("13700130004", "123456"), R.id.icon_2_2);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        tap(affairs, R.id.comment);
        // The comments tab lists the teacher's 3 class comments, addressed to the child with @.
        RecyclerView list = fragment(affairs, ClassCommentFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the comments", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("@陈小乐 课堂上积极举手发言，口算速度有进步。", text(item(list, 0), R.id.tv_content));
        // tv_type is enabled while the comment has no reply, and is the way into the reply screen.
        assertTrue(item(list, 0).findViewById(R.id.tv_type).isEnabled());
        tap(item(list, 0).findViewById(R.id.tv_type));
        SubmitRemark reply = next(SubmitRemark.class);
        assertEquals("回复", ((TextView) reply.findViewById(R.id.title)).getText().toString());
        tap(reply, R.id.btn_submit);
        // With no stars and no text, the star check is answered first, so the checks run stars
        // before text.
        assertEquals("请给老师评分", toast());
        // Four stars: a touch on the right half of the fourth.
        StarRatingView stars = reply.findViewById(R.id.srv_ratable);
        // Stars are 24 dp wide with 8 dp between them. x = 3 × 32 dp + 18 dp = 114 dp, which lies
        // in the right half (108 to 120 dp) of the fourth star's 96 to 120 dp span. At density 1
        // that is x = 114, y = 12.
        float star = 24 * stars.getResources().getDisplayMetrics().density;
        float x = 3 * (star + 8 * stars.getResources().getDisplayMetrics().density) + star * 3 / 4;
        // Only ACTION_DOWN is sent, so the view must take the rating from the down alone.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, star / 2, 0));
        tap(reply, R.id.btn_submit);
        assertEquals("请输入回复内容", toast());
        type(reply, R.id.et_fk, "谢谢老师的鼓励");
        tap(reply, R.id.btn_submit);
        // The reply goes to the server; the toast is awaited, and the screen must then be
        // finishing.
        waitForToast("保存成功");
        assertTrue(reply.isFinishing());
        View answered = item(list, 0);
        // The answered row disables its reply button and shows the reply as name, colon, text,
        // with four of five stars filled.
        assertFalse(answered.findViewById(R.id.tv_type).isEnabled());
        assertEquals("陈静:谢谢老师的鼓励", text(answered, R.id.tv_pl));
        assertEquals(Arrays.asList(true, true, true, true, false), filled(answered));

        // The server keeps the reply: the tab opened again shows it, and a second one is refused.
        tap(affairs, R.id.comment);
        RecyclerView reloaded = fragment(affairs, ClassCommentFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the reload", () -> reloaded.getAdapter().getItemCount() == 3);
        assertFalse(item(reloaded, 0).findViewById(R.id.tv_type).isEnabled());
        assertEquals(Arrays.asList(true, true, true, true, false), filled(item(reloaded, 0)));
        // envelope is used rather than api because api asserts code 200; here the refusal's msg is
        // the thing checked.
        JSONObject again = envelope("submit_class_comments", App.user.getAccess_token(),
                "class_remark_id", "1", "content", "再回复一次", "score", "5");
        assertEquals("您已回复过这条评论", again.getString("msg"));
    }

    /** A child whose class has no class affairs: an empty month (code 205), no service, no checks. */
    @Test
    public void aClassWithoutClassAffairs() throws Exception {
        // This child's class (四年级 1班) has no class affairs on the server, so each tab shows its
        // empty or no-service state.
        parent("13700130005", "周洁", "周小宇", "四年级", "1班");
        MainActivity main = login("13700130005", "123456");
        tap(main, R.id.icon_2_1);
        ClassAffairsActivity affairs = next(ClassAffairsActivity.class);
        // For this account the 课表 tile shows ClassAttendanceFragment, whose no_message view
        // appears when the month comes back empty.
        View schedule = fragment(affairs, ClassAttendanceFragment.class).getView();
        waitFor("the empty month", () -> schedule.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
        assertEquals("本月暂无课程安排", text(schedule, R.id.no_message_tip_text));
        tap(affairs, R.id.assignments);
        View assignments = fragment(affairs, ClassAssignmentsFragment.class).getView();
        waitFor("no service", () -> assignments.findViewById(R.id.no_service).getVisibility() == View.VISIBLE);
        assertEquals("孩子所在班级暂未开通班务", text(assignments, R.id.error));
        affairs.finish();

        // The 出勤 tile's empty state is a separate view from the schedule's, with its own tip text.
        tap(main, R.id.icon_1_4);
        View checks = fragment(next(ClassAffairsActivity.class), ClassAttendanceDetailFragment.class).getView();
        waitFor("no checks", () -> checks.findViewById(R.id.empty_linear_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无考勤记录", text(checks, R.id.empty_tip_text));
    }

    // ---- helpers ----

    /** Which of a reply's five stars are filled. */
    static List<Boolean> filled(View row) {
        // A star counts as filled when its ImageView's drawable was created from
        // R.mipmap.daxingxing. The five booleans follow img1 to img5.
        List<Boolean> filled = new ArrayList<>();
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5}) {
            filled.add(shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.daxingxing);
        }
        return filled;
    }

    /** The schedule's column of that day. */
    static ViewGroup column(GridView days, LocalDate day) {
        // Idles first so the grid has laid out its columns. getChildAt counts laid-out children,
        // so day minus one is the right index only while the month's first day is the first child.
        idleFor(100);
        return (ViewGroup) days.getChildAt(day.getDayOfMonth() - 1).findViewById(R.id.linear_layout_vertical);
    }

    /** A column's cell of school time slot (from 1). */
    static TextView cell(ViewGroup column, int slot) {
        // slot is used directly as the child index, so slot 1 reads child 1 of the column.
        return column.getChildAt(slot).findViewById(R.id.class_schedule_item_title);
    }

    /** Scrolls view into sight and touches its middle, as a finger does. */
    static void touch(View view) {
        // Runs the clock 600 ms first, as tap() does, to get past the app's double-tap guard.
        idleFor(600);
        // With immediate true, scrolling parents jump the view into sight without animation, so
        // its window position can be read straight after.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idleFor(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and up go to the root view 50 ms apart, so the touch passes through every
        // parent's dispatch, scroll containers included, as a finger's would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    static int fill(View cell) {
        // The cell's background must be a GradientDrawable, or the cast throws. Its colour is read
        // as the default of the drawable's ColorStateList.
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    static int color(int id) {
        // Resolves the colour resource through the application, for comparing with fill().
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /**
     * Base64 text that the assignments test decodes and writes as the picture the picker returns.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGklEQVR42mOo33z1PyWYYdSAUQNGDRguBgAAvx0GLpLy5ZsAAAAASUVORK5CYII=";

    /**
     * The guest dialog's message; visitorsAreAskedToLogIn finds its dialogs through dialog() by
     * this text.
     */
    static final String GUEST = "您当前是游客模式，登录后才能下一步操作，是否前往登录？";

    /** The newest dialog shown that says text. */
    static Dialog dialog(String text) {
        Dialog found = null;
        // Shown dialogs are walked in order and each match overwrites found, so the last one shown
        // wins. When none matches, the assertion fails with the text as its message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains(text)) {
                found = d;
            }
        }
        assertNotNull(text, found);
        return found;
    }

    /** A parent of the test's own, registered through the server's API, with a child in that class. */
    static void parent(String phone, String name, String child, String grades, String classes) throws IOException {
        // Each newCode call asks the server for a fresh code, so registration and the
        // complete_info captcha each use a code sent for that request.
        api("register", null, "telephone", phone, "password", "123456", "sms_code", newCode(phone));
        // complete_info sets the parent's surname and the child's name, school 1, grade and class
        // in one call, which is what places the child in the class whose data the test expects.
        api("complete_info", token(phone, "123456"), "telephone", phone, "captcha", newCode(phone), "surname", name,
                "student_surname", child, "school_id", "1", "grades", grades, "classes", classes, "sex", "男");
    }

    /** The newest fragment of that class the activity (or a fragment of it) holds. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Fragments appear only after their transactions run on the looper, so the lookup is
        // polled until a match with a view exists, then done once more to return it.
        waitFor(type.getSimpleName(), () -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        T found = null;
        for (Fragment f : fragments) {
            // A fragment without a view is skipped, so an instance that was removed or not yet
            // created is not returned. Later matches overwrite earlier ones, so the newest in the
            // list wins.
            if (type.isInstance(f) && f.getView() != null) {
                found = (T) f;
            } else if (found == null && f.isAdded()) {
                // Child managers are searched only while nothing has been found yet and only for
                // added fragments, going depth first.
                found = find(f.getChildFragmentManager().getFragments(), type);
            }
        }
        return found;
    }

    /** The list's row at position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        // Scrolling and then idling 100 ms lets the list lay out and bind the row. The holder is
        // null, and the assertion fails naming the position, if the row still is not there.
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
        // Climbs from the matched text through its parents, stopping at parent itself, and returns
        // the first view with a click listener. If none has one, the text view is returned.
        for (View v = shown; v != null; v = v != parent && v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return shown;
    }

    private static View shown(ViewGroup parent, String text) {
        // Depth-first in child order; the first TextView whose whole text equals text is returned,
        // or null.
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
        // Buttons and other TextView subclasses are counted as texts. Groups add their children's
        // texts depth first, in child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
