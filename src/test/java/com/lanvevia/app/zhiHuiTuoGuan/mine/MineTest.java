package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.AppTest;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The mine tab's jobs: accounts of their own, the tab's entries, the wheel pickers and tip dialogs. */
abstract class MineTest extends AppTest {
    private static int accounts;

    /** A new account with its profile complete, made through the server's API; returns its phone. */
    static String newUser(String password) {
        String phone = freshPhone();
        register(phone, password);
        String token = call("user_login_password", null, new FormBody.Builder()
                .add("telephone", phone).add("password", password).build()).getString("access_token");
        call("submit_basic_info", token, new FormBody.Builder().add("telephone", phone)
                .add("SmsCode", newCode(phone)).add("surname", "家长").build());
        return phone;
    }

    /** A phone no account has. */
    static String freshPhone() {
        return String.format("1371500%04d", ++accounts);
    }

    static void register(String phone, String password) {
        call("register", null, new FormBody.Builder().add("telephone", phone)
                .add("password", password).add("sms_code", newCode(phone)).build());
    }

    /** A fresh SMS code for the phone, as the message to it would bring. */
    static String newCode(String phone) {
        return call("sms_code?telephone=" + phone, null, null).getString("SmsCode");
    }

    /** The code the server last sent to the phone (what the user reads in the SMS). */
    static String sentCode(String phone) {
        synchronized (server.store) {
            return server.store.object("sms_codes").getString(phone);
        }
    }

    /** Logs in with a code sent to the phone, from the app's start; returns the main screen. */
    static MainActivity smsLogin(String phone) {
        LoginActivity login = startAtLogin();
        tap(login, R.id.verification_login);
        type(login, R.id.phone, phone);
        String before = sentCode(phone);
        tap(login, R.id.get_verification_text);
        waitFor("the code", () -> sentCode(phone) != null && !sentCode(phone).equals(before));
        type(login, R.id.verification_edit, sentCode(phone));
        tap(login, R.id.login);
        return next(MainActivity.class);
    }

    /** The call's answer, which must be code 200; its data. */
    static JSONObject call(String path, String token, FormBody form) {
        JSONObject answer = answer(path, token, form);
        assertEquals(answer.getString("msg"), 200, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    static JSONObject answer(String path, String token, FormBody form) {
        Request.Builder request = new Request.Builder().url(server.url() + "/api/" + path);
        if (token != null) {
            request.header("Access-Token", token);
        }
        if (form != null) {
            request.post(form);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows the mine tab and taps one of its entries; returns the screen it opens. */
    static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
        tap(main, R.id.mine);
        tap(main, entry);
        return next(screen);
    }

    /** The next Intent the app starts (a system screen, say), as the system receives it. */
    static Intent started() {
        Intent[] started = new Intent[1];
        waitFor("a start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The message of the tip dialog on top, "" when none is. */
    static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Turns the wheels of the picker on top to these positions and taps 确定. */
    static void pickAt(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker && wheel < positions.length) {
                ReflectionHelpers.callInstanceMethod(v, "setValueInternal",
                        ClassParameter.from(int.class, positions[wheel++]), ClassParameter.from(boolean.class, true));
            }
        }
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                tap(v);
            }
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
