package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LaunchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the job tests: the app under Robolectric against the server stand-in, started once per
 * sandbox on a free port, with App.URL pointed at it before App is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, Store.load()).start();
            System.setProperty("app.url", server.url());
        }
        ActivityManager.list.clear();
    }

    /** The requests a test leaves running answer within it, not in the next test. */
    @After
    public void finishRequests() throws Exception {
        Dispatcher dispatcher = dispatcher();
        waitFor("the requests", () -> dispatcher.runningCallsCount() == 0);
    }

    private static Dispatcher dispatcher() throws Exception {
        Field client = OkHttp.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /**
     * Waits until the requests started so far have answered, running nothing that they posted to
     * the main thread; fails after 10 s.
     */
    protected static void answered() throws Exception {
        Dispatcher dispatcher = dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the answers");
            }
            Thread.sleep(10);
        }
    }

    /**
     * A screen left before the answers to its requests arrive takes them without failing: the
     * server answers nothing while the screen opens (it answers holding the store). Returns the
     * screen, destroyed.
     */
    protected static Activity leftBeforeTheAnswers(Supplier<ActivityController<? extends Activity>> open) throws Exception {
        ActivityController<? extends Activity> screen;
        synchronized (server.store) {
            screen = open.get();
        }
        answered();
        screen.pause().stop().destroy();
        idleFor(16);
        return screen.get();
    }

    /**
     * Runs the main looper, letting OkHttp's threads answer, until cond holds; fails after 10 s.
     * Then one frame more, so the views laid out from what arrived are there.
     */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idleFor(16);
    }

    /** Lets the main looper's clock run on (splash delays, tap guards). */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the next screen the app starts, checks its class, and creates and resumes it. */
    protected static <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /** Starts the app as the launcher does and returns the screen the splash leads to. */
    protected static <T extends Activity> T start(Class<T> expected) {
        launch();
        idleFor(3000);
        return next(expected);
    }

    /**
     * Launches the app as the launcher does and waits, before the splash's 2.5 s are up, for its
     * version check and its threads (first run, stored login).
     */
    protected static void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("versionInfo", 0).edit().remove("isChecked").commit();
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        waitFor("the version check", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("versionInfo", 0).contains("isChecked"));
        waitFor("the splash's threads", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(LaunchActivity.class.getName() + "$")));
    }

    /** A later start (the guide seen before) on the login screen. */
    protected static LoginActivity startAtLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("First", 0).edit()
                .putBoolean("first", false).commit();
        return start(LoginActivity.class);
    }

    /** Logs in with a phone and password from the app's start and returns the main screen. */
    protected static MainActivity login(String phone, String password) {
        LoginActivity login = startAtLogin();
        type(login, R.id.phone, phone);
        type(login, R.id.password_edit, password);
        tap(login, R.id.login);
        return next(MainActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a view; the clock moves on first, past the app's double-tap guard. */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View view) {
        idleFor(600);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The latest dialog's text: a TipDialog's or MyAlbertDialog's message view, else an AlertDialog's
     * message; "" for none.
     */
    protected static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message != null ? message.getText().toString()
                : dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "";
    }

    private static final Random random = new Random();

    /** A phone no account has yet (11 digits). */
    protected static String newPhone() {
        return String.format("147%08d", random.nextInt(100000000));
    }

    /** The SMS code the server last sent to the phone (what the phone's owner reads). */
    protected static String smsCode(String phone) {
        synchronized (server.store) {
            return server.store.object("sms_codes").getString(phone);
        }
    }

    /** A fresh SMS code for the phone, asked of the server as the app asks (the code the phone gets). */
    protected static String newCode(String phone) throws IOException {
        return api("sms_code", null, "telephone", phone).getString("SmsCode");
    }

    /** Taps the view that asks for an SMS code to the phone; returns the new code the phone gets. */
    protected static String requestCode(Activity activity, int id, String phone) {
        synchronized (server.store) {
            server.store.object("sms_codes").remove(phone);
        }
        tap(activity, id);
        waitFor("the SMS code", () -> smsCode(phone) != null);
        return smsCode(phone);
    }

    /** The next Intent the app starts (a system screen, say), as the system receives it. */
    protected static Intent started() {
        final Intent[] started = new Intent[1];
        waitFor("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The started screen of that class that the app asked for last, without creating it. */
    protected static Intent started(Class<? extends Activity> expected) {
        Intent started = started();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** GETs a URL the app was handed; the body as text. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a form (name, value, ...) to the stand-in's endpoint; its data, or a failure unless code 200. */
    protected static JSONObject api(String name, String token, String... form) throws IOException {
        JSONObject answer = envelope(name, token, form);
        assertEquals(answer.getString("msg"), 200, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    /** The whole envelope of a form POST to the stand-in's endpoint. */
    protected static JSONObject envelope(String name, String token, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return post(name, token, "application/x-www-form-urlencoded", body.toString());
    }

    /** The whole envelope of a JSON POST (the body as the app sends it) to the stand-in's endpoint. */
    protected static JSONObject envelopeJson(String name, String token, JSONObject body) throws IOException {
        return post(name, token, "application/json", body.toJSONString());
    }

    /** A JSON object of these keys and values, in that order. */
    protected static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject post(String name, String token, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) {
            c.setRequestProperty("Access-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs in with a phone and password through the server's API; the access token. */
    protected static String token(String phone, String password) throws IOException {
        return api("user_login_password", null, "telephone", phone, "password", password).getString("access_token");
    }

    /** Registers a new account through the server's API; with surname, its profile completed too. */
    protected static String newAccount(String password, String surname) throws IOException {
        String phone = newPhone();
        api("register", null, "telephone", phone, "password", password, "sms_code", newCode(phone));
        if (surname != null) {
            api("submit_basic_info", token(phone, password), "telephone", phone, "surname", surname,
                    "SmsCode", newCode(phone));
        }
        return phone;
    }

    protected static String newAccount(String password, boolean complete) throws IOException {
        return newAccount(password, complete ? "家长" : null);
    }

    /** A new parent 李华 (password 123456) with a completed profile, and a child if asked; its phone. */
    protected static String newParent(boolean withChild) throws IOException {
        String phone = newAccount("123456", "李华");
        if (withChild) {
            api("add_child", token(phone, "123456"), "surname", "李小华", "school_id", "1", "grades", "二年级", "classes", "1班", "sex", "女");
        }
        return phone;
    }
    /** Once the last pull has ended, scrolls list to its end and drags its refresh layout up, as a finger asking for more. */
    protected static void pullUp(View refreshLayout, RecyclerView list) {
        idleFor(2100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
    /** In the latest wheel dialog, turns the wheels in order to the items given, then taps 确定. */
    protected static void pick(String... items) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int wheel = 0;
        View submit = null;
        for (View v : views) {
            if (v instanceof NumberPicker && wheel < items.length) {
                NumberPicker np = (NumberPicker) v;
                int from = np.getValue();
                int to = Arrays.asList(np.getDisplayedValues()).indexOf(items[wheel]);
                assertTrue(items[wheel++] + " on the wheel", to >= 0);
                np.setValue(to);
                NumberPicker.OnValueChangeListener l = shadowOf(np).getOnValueChangeListener();
                if (l != null) {
                    l.onValueChange(np, from, to);
                }
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                submit = v;
            }
        }
        tap(submit);
    }

    /** v and all the views under it. */
    protected static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
