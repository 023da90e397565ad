package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Teacher Q&A: questions, famous teachers, answers, likes and adoptions. Parents ask; the famous
 * teachers' answers are in the data (question_answers), as the teachers' side of the service
 * writes them. A question's status is 1 once its owner has adopted one answer.
 */
class Questions {
    static final int TEACHERS_PAGE = 5;

    static void register(StubServer server) {
        Store store = server.store;
        store.servePicture(store.data.getString("question_banner"));
        server.route("famous_teachers", req -> {
            req.user();
            JSONArray all = store.list("famous_teachers");
            JSONObject data = new JSONObject();
            data.put("famous_teachers", new JSONArray(req.page(all, TEACHERS_PAGE)));
            data.put("page_count", Req.pages(all.size(), TEACHERS_PAGE));
            return data;
        });
        // Everyone's questions, newest first.
        server.route("get_all_question", req -> {
            req.user();
            JSONObject data = new JSONObject();
            data.put("questions", questions(store, 0));
            data.put("banner", server.url() + store.data.getString("question_banner"));
            return data;
        });
        server.route("get_my_question", req -> {
            JSONObject data = new JSONObject();
            data.put("questions", questions(store, req.user().getIntValue("id")));
            return data;
        });
        server.route("get_my_question_detail", req -> {
            JSONObject user = req.user();
            JSONObject q = store.need("questions", req.intParam("question_id", 0), "没有这个问题");
            q.put("page_view", q.getIntValue("page_view") + 1);
            JSONObject asker = store.find("users", q.getIntValue("user_id"));
            JSONObject d = new JSONObject(true);
            d.put("question_id", q.getIntValue("id"));
            d.put("status", q.getIntValue("status"));
            d.put("belong_current_user", q.getIntValue("user_id") == user.getIntValue("id"));
            d.put("user_img", asker == null || asker.getString("pic") == null ? "" : asker.getString("pic"));
            d.put("user_name", name(asker));
            for (String key : new String[]{"title", "created_at", "page_view", "text"}) {
                d.put(key, q.get(key));
            }
            JSONArray pics = new JSONArray();
            for (Object path : q.getJSONArray("img")) {
                JSONObject pic = new JSONObject(true);
                pic.put("pic", server.url() + path);
                pic.put("thumb", server.url() + path);
                pics.add(pic);
            }
            d.put("pics", pics);
            JSONArray answers = new JSONArray();
            for (Object o : store.list("question_answers")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("question_id") == q.getIntValue("id")) {
                    answers.add(answer(store, a, q, user));
                }
            }
            d.put("answer", answers);
            JSONObject data = new JSONObject();
            data.put("question", d);
            return data;
        });
        server.route("submit_my_question", req -> {
            JSONObject user = req.user();
            JSONObject q = new JSONObject(true);
            q.put("user_id", user.getIntValue("id"));
            q.put("title", req.need("title", "请填写提问标题"));
            q.put("text", req.param("text") == null ? "" : req.param("text"));
            JSONArray img = req.json().getJSONArray("img");
            q.put("img", img == null ? new JSONArray() : img);
            q.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            q.put("page_view", 0);
            q.put("status", 0);
            store.add("questions", q);
            return null;
        });
        // One like per user and answer.
        server.route("submit_like", req -> {
            JSONObject user = req.user();
            JSONObject a = store.need("question_answers", req.intParam("question_answer_id", 0), "没有这个回答");
            if (liked(store, a, user)) {
                throw Reply.refused("您已经点过赞了");
            }
            JSONObject like = new JSONObject(true);
            like.put("answer_id", a.getIntValue("id"));
            like.put("user_id", user.getIntValue("id"));
            store.add("answer_likes", like);
            return null;
        });
        // 采纳: only the asker, once per question, an answer to that question.
        server.route("do_need", req -> {
            JSONObject user = req.user();
            JSONObject q = store.need("questions", req.intParam("question_id", 0), "没有这个问题");
            JSONObject a = store.find("question_answers", req.intParam("question_answer_id", 0));
            if (q.getIntValue("user_id") != user.getIntValue("id")) {
                throw Reply.refused("只有提问者可以采纳回答");
            }
            if (q.getIntValue("status") == 1) {
                throw Reply.refused("该问题已采纳过回答");
            }
            if (a == null || a.getIntValue("question_id") != q.getIntValue("id")) {
                throw Reply.refused("没有这个回答");
            }
            q.put("status", 1);
            q.put("adopted", a.getIntValue("id"));
            return null;
        });
    }

    /** QuestionBeans, newest first: all of them, or the user's when userId > 0. */
    private static JSONArray questions(Store store, int userId) {
        JSONArray list = new JSONArray();
        for (Object o : store.list("questions")) {
            JSONObject q = (JSONObject) o;
            if (userId > 0 && q.getIntValue("user_id") != userId) {
                continue;
            }
            int answers = 0;
            for (Object a : store.list("question_answers")) {
                if (((JSONObject) a).getIntValue("question_id") == q.getIntValue("id")) {
                    answers++;
                }
            }
            JSONObject b = new JSONObject(true);
            b.put("id", q.getIntValue("id"));
            b.put("title", q.getString("title"));
            b.put("created_at", q.getString("created_at"));
            b.put("answer_count", answers + "个回答");
            b.put("status", q.getIntValue("status"));
            b.put("status_text", q.getIntValue("status") == 1 ? "已采纳" : answers > 0 ? "待采纳" : "待回答");
            list.add(0, b);
        }
        return list;
    }

    private static JSONObject answer(Store store, JSONObject a, JSONObject q, JSONObject user) {
        JSONObject teacher = store.find("famous_teachers", a.getIntValue("teacher_id"));
        int likes = 0;
        for (Object o : store.list("answer_likes")) {
            if (((JSONObject) o).getIntValue("answer_id") == a.getIntValue("id")) {
                likes++;
            }
        }
        JSONObject b = new JSONObject(true);
        b.put("id", a.getIntValue("id"));
        b.put("teacher_name", teacher == null ? "" : teacher.getString("name"));
        b.put("text", a.getString("text"));
        b.put("answer_time", a.getString("answer_time"));
        b.put("like", likes);
        b.put("status", q.getIntValue("adopted") == a.getIntValue("id") ? 1 : 0);
        b.put("has_user_like", liked(store, a, user));
        return b;
    }

    private static boolean liked(Store store, JSONObject answer, JSONObject user) {
        for (Object o : store.list("answer_likes")) {
            JSONObject like = (JSONObject) o;
            if (like.getIntValue("answer_id") == answer.getIntValue("id")
                    && like.getIntValue("user_id") == user.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    private static String name(JSONObject user) {
        if (user == null) {
            return "";
        }
        for (String key : new String[]{"sur_name", "nickname", "telephone"}) {
            if (user.getString(key) != null && !user.getString(key).isEmpty()) {
                return user.getString(key);
            }
        }
        return "家长";
    }
}
