package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Accounts: the version check, SMS codes, register, the three logins, the forgotten password, the
 * push registration and completing the profile. A login hands out a token that later calls send.
 */
class Account {
    static final String PHONE = "^1[3-9][0-9]{9}$";
    private static final Random random = new Random();

    static void register(StubServer server) {
        Store store = server.store;
        // The app's update check: the version the data file names, and the apk to fetch.
        server.route("check_version", req -> {
            JSONObject info = (JSONObject) store.object("version_info").clone();
            info.put("android_url", server.url() + info.getString("android_url"));
            JSONObject data = new JSONObject();
            data.put("version_info", info);
            return data;
        });
        // A new code per request, kept for the phone; sending the SMS is a device's job, so the
        // code is answered as data.SmsCode.
        server.route("sms_code", req -> {
            String phone = phone(req);
            String code = String.format("%06d", random.nextInt(1000000));
            store.object("sms_codes").put(phone, code);
            JSONObject data = new JSONObject();
            data.put("SmsCode", code);
            return data;
        });
        server.route("register", req -> {
            String phone = phone(req);
            String password = req.need("password", "请输入密码");
            checkCode(store, phone, req.param("sms_code"));
            if (byPhone(store, phone) != null) {
                throw Reply.refused("该手机号已注册");
            }
            JSONObject user = new JSONObject(true);
            user.put("telephone", phone);
            user.put("password", password);
            user.put("role", "家长");
            store.add("users", user);
            return null;
        });
        server.route("user_login_password", req -> {
            JSONObject user = byPhone(store, phone(req));
            if (user == null || !req.need("password", "请输入密码").equals(user.getString("password"))) {
                throw Reply.refused("手机号或密码错误");
            }
            return login(store, user);
        });
        server.route("user_login", req -> {
            String phone = phone(req);
            checkCode(store, phone, req.param("SmsCode"));
            JSONObject user = byPhone(store, phone);
            if (user == null) {
                throw Reply.refused("该手机号未注册");
            }
            return login(store, user);
        });
        server.route("visitor_login", req -> {
            JSONObject user = new JSONObject(true);
            user.put("user_name", "游客");
            user.put("is_visitor", true);
            user.put("complete", true);
            return login(store, store.add("users", user));
        });
        server.route("login_by_weixin", req -> {
            String openid = req.need("openid", "微信授权失败");
            JSONObject user = null;
            for (Object o : store.list("users")) {
                if (openid.equals(((JSONObject) o).getString("openid"))) {
                    user = (JSONObject) o;
                }
            }
            if (user == null) {
                user = new JSONObject(true);
                user.put("openid", openid);
                user.put("nickname", req.param("nickname"));
                user.put("pic", req.param("headimgurl"));
                user.put("sex", "女".equals(req.param("sex")) ? 1 : 0);
                user.put("role", "家长");
                store.add("users", user);
            }
            return login(store, user);
        });
        server.route("forget_password", req -> {
            String phone = phone(req);
            String password = req.need("password", "请输入新密码");
            checkCode(store, phone, req.param("SmsCode"));
            JSONObject user = byPhone(store, phone);
            if (user == null) {
                throw Reply.refused("该手机号未注册");
            }
            user.put("password", password);
            return null;
        });
        server.route("submit_registration_id", req -> {
            req.user().put("registration_id", req.need("registration_id", "缺少推送id"));
            return null;
        });
        // 完善资料 / 修改资料: the parent's name and a phone confirmed by its SMS code.
        server.route("submit_basic_info", req -> {
            JSONObject user = req.user();
            String phone = phone(req);
            checkCode(store, phone, req.param("SmsCode"));
            JSONObject owner = byPhone(store, phone);
            if (owner != null && owner != user) {
                throw Reply.refused("该手机号已被其他账号使用");
            }
            user.put("telephone", phone);
            user.put("sur_name", req.need("surname", "请输入家长姓名"));
            user.put("complete", true);
            return userJson(store, user, req.token());
        });
        // 完善资料 with the first child.
        server.route("complete_info", req -> {
            JSONObject user = req.user();
            String phone = phone(req);
            checkCode(store, phone, req.param("captcha"));
            user.put("telephone", phone);
            user.put("sur_name", req.need("surname", "请输入家长姓名"));
            JSONObject child = Children.child(store, user, req, "student_surname");
            child.put("born_on", req.param("birthday"));
            user.put("current_student", child.getIntValue("id"));
            user.put("complete", true);
            return userJson(store, user, req.token());
        });
    }

    static String phone(Req req) throws Reply {
        String phone = req.need("telephone", "请输入手机号");
        if (!phone.matches(PHONE)) {
            throw Reply.refused("手机号格式不正确");
        }
        return phone;
    }

    static void checkCode(Store store, String phone, String code) throws Reply {
        String kept = store.object("sms_codes").getString(phone);
        if (code == null || kept == null || !kept.equals(code.trim())) {
            throw Reply.refused("验证码错误");
        }
    }

    static JSONObject byPhone(Store store, String phone) {
        for (Object o : store.list("users")) {
            if (phone.equals(((JSONObject) o).getString("telephone"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject login(Store store, JSONObject user) {
        return userJson(store, user, store.newToken(user.getIntValue("id")));
    }

    /** The User the app parses: token, profile, current child; jump_id 2 until the profile is complete. */
    static JSONObject userJson(Store store, JSONObject user, String token) {
        JSONObject info = new JSONObject(true);
        info.put("user_id", user.getIntValue("id"));
        for (String key : new String[]{"user_name", "sur_name", "telephone", "pic", "role", "nickname", "birthday"}) {
            info.put(key, user.getString(key) == null ? "" : user.getString(key));
        }
        info.put("sex", user.getIntValue("sex"));
        info.put("is_visitor", user.getBooleanValue("is_visitor"));
        JSONObject data = new JSONObject(true);
        data.put("access_token", token);
        data.put("AlarmTelephone", store.data.getString("alarm_telephone"));
        data.put("jump_id", user.getBooleanValue("complete") ? 0 : 2);
        data.put("userInfo", info);
        JSONObject current = store.find("students", user.getIntValue("current_student"));
        data.put("student", current == null ? new JSONObject() : Children.json(store, user, current));
        return data;
    }
}
