/*
 * Robolectric tests drive the 名师答疑 feature from a fresh login through TeacherAnswer. They cover
 * the all-questions list, paging on the teachers tab, asking with pictures, and liking and
 * adopting answers in MyQuestionDetail. Several tests seed state on the service side instead of
 * through the screens: ask, teacherAnswers and answerIds each read or write server.store while
 * holding its monitor. Screens are reached with next and rows are found by title with row.
 * Anything loaded asynchronously is awaited with waitFor or waitForToast before it is asserted.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.MyQuestion;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.MyQuestionDetail;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.TeacherAnswer;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.UploadMyQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** 名师答疑 from the home tile: questions and famous teachers, asking, liking and adopting. */
public class QuestionsTest extends AppTest {
    @Test
    public void browseAllQuestionsAndPageThroughTheFamousTeachers() throws Exception {
        MainActivity main = login(newAccount("123456", "周丽"), "123456");
        // The questions left before they arrive are taken quietly.
        tap(main, R.id.icon_2_3);
        // The intent from the tile tap is replayed into a second TeacherAnswer built directly, so
        // that screen can be left while its requests are pending; the screen the test uses is then
        // opened afresh with openQ.
        Intent left = started(TeacherAnswer.class);
        leftBeforeTheAnswers(() -> Robolectric.buildActivity(TeacherAnswer.class, left).setup());
        TeacherAnswer screen = openQ(main);
        RecyclerView questions = screen.findViewById(R.id.recycler_view);
        // Rows exist only after the list request returns, so the test polls for the title instead
        // of asserting at once.
        waitFor("all questions", () -> row(questions, "孩子写作业总是拖拉怎么办？") != null);
        View seeded = row(questions, "孩子写作业总是拖拉怎么办？");
        assertEquals("2个回答", text(seeded, R.id.tv_number));
        assertEquals("已采纳", text(seeded, R.id.tv_status));
        assertNotNull(row(questions, "三年级应该怎样培养阅读习惯？"));
        waitFor("the banner", () -> ((ImageView) screen.findViewById(R.id.img_ban)).getDrawable() != null);

        // Tab 1 of the sliding layout pairs with fragment index 1, whose own recycler_view holds
        // the teachers.
        tap(((ViewGroup) screen.findViewById(R.id.sliding_tab_layout)).getChildAt(1));
        RecyclerView list = screen.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recycler_view);
        // The adapter count can reach 5 before any row is laid out, and getChildAt(0) below needs
        // a bound row, so both conditions are awaited.
        waitFor("the first page of teachers", () -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        assertEquals("李文静", text(list.getChildAt(0), R.id.teacher_name));
        // Pulling up on the list's parent loads the next page, which adds 2 to reach 7.
        pullUp((View) list.getParent(), list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 7);
        // A third pull gets the no-more toast, and the count stays at 7, so an empty page neither
        // clears nor duplicates rows.
        pullUp((View) list.getParent(), list);
        waitForToast("没有更多了");
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void askAQuestionWithPicturesPickedTwiceThenFindItInMineAndInAll() throws Exception {
        MainActivity main = login(newAccount("123456", "吴刚"), "123456");
        TeacherAnswer screen = openQ(main);
        tap(screen, R.id.lin_ask_question);
        UploadMyQuestionActivity ask = next(UploadMyQuestionActivity.class);
        type(ask, R.id.et_title, "孩子不爱吃蔬菜怎么办？");
        type(ask, R.id.remark, "每次吃饭都把青菜挑出来。");
        // The picker step below expects the add tap to start a GET_CONTENT activity, so storage
        // permission is granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = ask.findViewById(R.id.recycler_view_picture);
        // The grid starts with only the add slot; each picture adds a cell, so two pictures give 3
        // children.
        waitFor("the add slot", () -> pictures.getChildCount() == 1);
        TextView send = ask.findViewById(R.id.sign_up);
        pick(ask, pictures, "a", "b");
        waitFor("two uploads", () -> send.isClickable() && pictures.getChildCount() == 3);
        pick(ask, pictures, "c");
        // Send turns unclickable as soon as a new pick starts uploading, and it comes back only
        // when that upload is done.
        assertFalse(send.isClickable());
        waitFor("the third upload", send::isClickable);
        tap(send);
        waitForToast("提交成功");
        // A successful submit finishes the ask screen.
        assertTrue(ask.isFinishing());

        // screen is the first TeacherAnswer, back in front once the ask screen finishes.
        tap(screen, R.id.lin_my_question);
        MyQuestion mine = next(MyQuestion.class);
        RecyclerView myList = mine.findViewById(R.id.recycler_view);
        waitFor("my questions", () -> myList.getChildCount() == 1);
        assertEquals("孩子不爱吃蔬菜怎么办？", text(myList.getChildAt(0), R.id.tv_title));
        assertEquals("待回答", text(myList.getChildAt(0), R.id.tv_status));
        // A second TeacherAnswer is opened to show that the new question also reaches the
        // all-questions list.
        RecyclerView all = openQ(main).findViewById(R.id.recycler_view);
        waitFor("all questions", () -> row(all, "孩子不爱吃蔬菜怎么办？") != null);

        tap(myList.getChildAt(0));
        MyQuestionDetail detail = next(MyQuestionDetail.class);
        ViewGroup grid = detail.findViewById(R.id.nine_grid_view);
        // Three cells from two separate picks show that the second pick appended to the first
        // instead of replacing it.
        waitFor("the question", () -> grid.getChildCount() == 3);
        assertEquals("每次吃饭都把青菜挑出来。", text(detail.getWindow().getDecorView(), R.id.tv_content));
        // Tapping a thumbnail opens the full-size image_watcher overlay.
        tap(grid.getChildAt(1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_watcher).getVisibility());
    }

    @Test
    public void anEmptyTitleIsStoppedByTheAppAndABlankOneByTheServer() throws Exception {
        TeacherAnswer screen = openQ(login(newAccount("123456", "郑洁"), "123456"));
        tap(screen, R.id.lin_ask_question);
        UploadMyQuestionActivity ask = next(UploadMyQuestionActivity.class);
        TextView send = ask.findViewById(R.id.sign_up);
        // With an empty title the send button is unclickable, yet a tap still reaches its handler
        // and shows a dialog.
        assertFalse(send.isClickable());
        tap(send);
        assertEquals("请填写提问标题", text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)));
        // A title of only spaces also keeps send unclickable on the client, but the tap goes to
        // the server, which answers with the toast.
        type(ask, R.id.et_title, "   ");
        assertFalse(send.isClickable());
        tap(send);
        waitForToast("请填写提问标题");
        assertFalse(ask.isFinishing());
        tap(screen, R.id.lin_my_question);
        View empty = next(MyQuestion.class).findViewById(R.id.empty_linear_layout);
        // Neither attempt stored a question, so MyQuestion shows its empty layout.
        waitFor("no questions", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOwnerLikesAndAdoptsAnAnswerFromMyQuestions() throws Exception {
        String phone = newAccount("123456", "冯涛");
        // The question is created through the API and the answers are put straight into the store,
        // so the screens only read them.
        int question = ask(phone, "孩子上课爱说话怎么办？");
        teacherAnswers(question, 1, "和孩子约定课堂规则，表现好及时鼓励。");
        teacherAnswers(question, 4, "了解说话的原因，多和老师沟通。");
        TeacherAnswer screen = openQ(login(phone, "123456"));
        tap(screen, R.id.lin_my_question);
        MyQuestion mine = next(MyQuestion.class);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor("my questions", () -> list.getChildCount() == 1);
        assertEquals("2个回答", text(list.getChildAt(0), R.id.tv_number));
        tap(list.getChildAt(0));
        MyQuestionDetail detail = next(MyQuestionDetail.class);
        RecyclerView answers = detail.findViewById(R.id.recycler_view);
        waitFor("the answers", () -> answers.getChildCount() == 2);
        assertEquals("李文静", text(answers.getChildAt(0), R.id.tv_name));
        // Before any adoption the owner sees the adopt control on the answers.
        assertEquals(View.VISIBLE, answers.getChildAt(1).findViewById(R.id.lin_cn).getVisibility());

        tap(answers.getChildAt(0).findViewById(R.id.lin_dz));
        waitForToast("点赞成功");
        assertEquals("1人点赞", text(answers.getChildAt(0), R.id.tv_dz));

        // Adopting row 1 shows its badge, hides the adopt control on every row, and keeps the like
        // made on row 0.
        tap(answers.getChildAt(1).findViewById(R.id.lin_cn));
        waitFor("the adoption", () -> answers.getChildAt(1).findViewById(R.id.img_zj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answers.getChildAt(0).findViewById(R.id.img_zj).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(0).findViewById(R.id.lin_cn).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(1).findViewById(R.id.lin_cn).getVisibility());
        assertEquals("1人点赞", text(answers.getChildAt(0), R.id.tv_dz));
    }

    @Test
    public void theOwnerAdoptsOnlyOnceAndLikesAnAnswerOnlyOnce() throws Exception {
        String owner = newAccount("123456", "蒋红");
        int question = ask(owner, "孩子怕黑不敢一个人睡怎么办？");
        teacherAnswers(question, 4, "睡前陪伴阅读，留一盏小夜灯，逐步让孩子独立入睡。");
        teacherAnswers(question, 2, "白天多做亲子游戏，增加孩子的安全感。");
        tap(openQ(login(owner, "123456")), R.id.lin_my_question);
        RecyclerView list = next(MyQuestion.class).findViewById(R.id.recycler_view);
        waitFor("my questions", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        // Opening the detail twice gives two live screens for one question; stale is never
        // refreshed after first adopts, so its controls stay tappable and the server has to refuse
        // them.
        RecyclerView first = answersOf(next(MyQuestionDetail.class));
        tap(list.getChildAt(0));
        RecyclerView stale = answersOf(next(MyQuestionDetail.class));
        tap(first.getChildAt(0).findViewById(R.id.lin_cn));
        waitFor("the adoption", () -> first.getChildAt(0).findViewById(R.id.img_zj).getVisibility() == View.VISIBLE);
        // The second adoption is refused, and the stale row's badge stays hidden.
        tap(stale.getChildAt(1).findViewById(R.id.lin_cn));
        waitForToast("该问题已采纳过回答");
        assertEquals(View.GONE, stale.getChildAt(1).findViewById(R.id.img_zj).getVisibility());
        // A like through first followed by the same like through stale is refused; stale still
        // shows 0 because it never reloaded.
        tap(first.getChildAt(1).findViewById(R.id.lin_dz));
        waitForToast("点赞成功");
        tap(stale.getChildAt(1).findViewById(R.id.lin_dz));
        waitForToast("您已经点过赞了");
        assertEquals("0人点赞", text(stale.getChildAt(1), R.id.tv_dz));
    }

    @Test
    public void anotherParentSeesTheAdoptionLikesButCannotAdopt() throws Exception {
        String owner = newAccount("123456", "许静");
        int question = ask(owner, "孩子沉迷手机游戏怎么办？");
        teacherAnswers(question, 4, "和孩子一起制定使用手机的时间表。");
        teacherAnswers(question, 5, "多安排户外活动和动手实验，转移注意力。");
        // The owner adopts through the API; answerIds keeps store order, so index 0 is the answer
        // added first.
        JSONObject adopt = envelopeJson("do_need", token(owner, "123456"), json(
                "question_id", question, "question_answer_id", answerIds(question)[0]));
        assertEquals(200, adopt.getIntValue("code"));
        String other = newAccount("123456", "韩梅");
        RecyclerView all = openQ(login(other, "123456")).findViewById(R.id.recycler_view);
        waitFor("all questions", () -> row(all, "孩子沉迷手机游戏怎么办？") != null);
        tap(row(all, "孩子沉迷手机游戏怎么办？"));
        MyQuestionDetail seen = next(MyQuestionDetail.class);
        RecyclerView answers = answersOf(seen);
        // The detail header shows the asker's name, not the viewer's.
        assertEquals("许静", text(seen.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(View.VISIBLE, answers.getChildAt(0).findViewById(R.id.img_zj).getVisibility());
        // Neither row offers the adopt control to a parent who didn't ask.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, answers.getChildAt(i).findViewById(R.id.lin_cn).getVisibility());
        }
        tap(answers.getChildAt(1).findViewById(R.id.lin_dz));
        waitForToast("点赞成功");
        assertEquals("1人点赞", text(answers.getChildAt(1), R.id.tv_dz));
        // Calling do_need directly as the other parent is refused too, and the check is on the
        // message.
        JSONObject refused = envelopeJson("do_need", token(other, "123456"), json(
                "question_id", question, "question_answer_id", answerIds(question)[1]));
        assertEquals("只有提问者可以采纳回答", refused.getString("msg"));
    }

    /**
     * Every caller seeds exactly two answers, so the count to wait for is fixed at 2.
     */
    private static RecyclerView answersOf(MyQuestionDetail detail) {
        RecyclerView answers = detail.findViewById(R.id.recycler_view);
        waitFor("the answers", () -> answers.getChildCount() == 2);
        return answers;
    }

    /** Taps the home tile 名师答疑. */
    private static TeacherAnswer openQ(MainActivity main) {
        tap(main, R.id.icon_2_3);
        return next(TeacherAnswer.class);
    }

    /** The list row whose title is title, or null. */
    private static View row(RecyclerView list, String title) {
        // Only attached child views are searched, so a row scrolled out of view is not found; the
        // first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Taps the grid's add slot and picks the pictures named in the device's picker. */
    private static void pick(Activity screen, RecyclerView grid, String... names) throws Exception {
        // The add slot is always the grid's last child, behind any picked pictures.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.add));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Several pictures come back the way a multi-select picker returns them, as ClipData
        // items: the first creates the clip with an empty label and the rest are appended.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture(names[0])));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(picture(names[i]))));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // RESULT_OK with the clip is delivered to the screen's onActivityResult for the captured
        // request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    static File picture(String name) throws Exception {
        // Writes a 40×30 PNG to the cache dir; picking the same name again overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The parent asks a question through the API; its id. */
    private static int ask(String phone, String title) throws Exception {
        api("submit_my_question", token(phone, "123456"), "title", title, "text", "");
        synchronized (server.store) {
            // The last stored question is taken as the new one; the title assertion catches a
            // different question having been added in between.
            JSONArray all = server.store.list("questions");
            JSONObject q = all.getJSONObject(all.size() - 1);
            assertEquals(title, q.getString("title"));
            return q.getIntValue("id");
        }
    }

    /** A famous teacher answers, on the service's side. */
    private static void teacherAnswers(int question, int teacher, String text) {
        JSONObject a = json("question_id", question, "teacher_id", teacher, "text", text, "answer_time", "2019-03-08 10:00");
        synchronized (server.store) {
            // Added under the store's lock with no API call, so the app sees the answer on its
            // next fetch.
            server.store.add("question_answers", a);
        }
    }

    private static int[] answerIds(int question) {
        synchronized (server.store) {
            // Keeps store order, filtering only on question_id.
            return server.store.list("question_answers").stream().map(o -> (JSONObject) o)
                    .filter(a -> a.getIntValue("question_id") == question).mapToInt(a -> a.getIntValue("id")).toArray();
        }
    }
}
