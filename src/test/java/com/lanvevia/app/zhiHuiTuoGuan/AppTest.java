package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LaunchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper, letting OkHttp's threads answer, until cond holds; fails after 10 s. */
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
    }

    /** Lets the main looper's clock run on (splash delays, tap guards). */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the next screen the app starts, checks its class, and creates and resumes it. */
    protected static <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Starts the app as the launcher does and returns the screen the splash leads to. */
    protected static <T extends Activity> T start(Class<T> expected) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        waitFor("the version check", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("versionInfo", 0).contains("isChecked"));
        idleFor(3000);
        return next(expected);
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

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
