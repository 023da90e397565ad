package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The parent's own settings: nickname, password, phone, avatar, sex, birthday, messages, feedback. */
class Mine {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        Store store = server.store;
        server.route("change_nickname", req -> {
            req.user().put("nickname", req.need("nickname", "请输入昵称"));
            return null;
        });
        server.route("change_password", req -> {
            JSONObject user = req.user();
            if (!req.need("old_password", "请输入登录密码").equals(user.getString("password"))) {
                throw Reply.refused("原密码错误");
            }
            user.put("password", req.need("password", "请输入新密码"));
            return null;
        });
        server.route("set_password", req -> {
            req.user().put("password", req.need("password", "请输入登录密码"));
            return null;
        });
        // The new phone, confirmed by the code sent to it; it is then the phone the user logs in with.
        server.route("change_phone", req -> {
            JSONObject user = req.user();
            String phone = Account.phone(req);
            Account.checkCode(store, phone, req.param("sms_code"));
            JSONObject owner = Account.byPhone(store, phone);
            if (owner != null && owner != user) {
                throw Reply.refused("该手机号已被其他账号使用");
            }
            user.put("telephone", phone);
            return null;
        });
        // The picture is kept and served under /files/avatar/; data.avatar is its absolute URL.
        server.route("submit_head", req -> {
            JSONObject user = req.user();
            Store.Blob file = req.file("avatar");
            if (file == null || file.bytes.length == 0) {
                throw Reply.refused("请选择头像");
            }
            user.put("pic", server.url() + store.saveFile("avatar", file.type, file.bytes));
            JSONObject data = new JSONObject();
            data.put("avatar", user.getString("pic"));
            return data;
        });
        // sex: "0" 男, "1" 女.
        server.route("submit_sex", req -> {
            JSONObject user = req.user();
            int sex = req.intParam("sex", -1);
            if (sex != 0 && sex != 1) {
                throw Reply.refused("请选择性别");
            }
            user.put("sex", sex);
            return null;
        });
        server.route("submit_birth_day", req -> {
            req.user().put("birthday", req.need("birthday", "请选择出生年月"));
            return null;
        });
        // Newest first, PAGE_SIZE a page; the messages of the page answered are read from then on.
        server.route("get_messages", req -> {
            int userId = req.user().getIntValue("id");
            JSONArray mine = new JSONArray();
            for (Object o : store.list("messages")) {
                if (((JSONObject) o).getIntValue("user_id") == userId) {
                    mine.add(0, o);
                }
            }
            JSONArray page = new JSONArray();
            for (Object o : req.page(mine, PAGE_SIZE)) {
                page.add(((JSONObject) o).clone());
                ((JSONObject) o).put("is_read", true);
            }
            JSONObject data = new JSONObject();
            data.put("user_messages", page);
            data.put("page_count", Req.pages(mine.size(), PAGE_SIZE));
            return data;
        });
        // The app sends a type's position + 1 as its id, so the types are listed by id from 1.
        server.route("get_fklx", req -> {
            req.user();
            JSONObject data = new JSONObject();
            data.put("feedbackTypes", store.list("feedback_types"));
            return data;
        });
        server.route("submit_feedback", req -> {
            JSONObject user = req.user();
            JSONObject feedback = new JSONObject(true);
            feedback.put("user_id", user.getIntValue("id"));
            feedback.put("type_id", store.need("feedback_types", req.intParam("type_id", 0), "请选择反馈类型")
                    .getIntValue("id"));
            feedback.put("title", req.need("title", "请输入反馈内容"));
            String phone = req.param("telephone");
            if (phone != null && !phone.matches(Account.PHONE)) {
                throw Reply.refused("手机号格式不正确");
            }
            feedback.put("telephone", phone);
            feedback.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("feedbacks", feedback);
            return null;
        });
    }
}
