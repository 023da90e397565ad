package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.CompleteInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ForgetActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.GuideActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LaunchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.RegisterActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MyChildrenActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.SetActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.TeacherAnswer;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Start, version check, guide, the logins, register, reset password, complete profile, 401. */
public class AccountTest extends AppTest {

    /** As in a new process: no one logged in (Application's statics outlive a test). */
    @Before
    public void noLogin() {
        Application.setIsLogin(false);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static JSONObject user(String phone) {
        synchronized (server.store) {
            for (Object o : server.store.list("users")) {
                if (phone.equals(((JSONObject) o).getString("telephone"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The login screen's tip or error dialog after a tap that the server answers. */
    private static void waitForDialog(String text) {
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && text.equals(dialogText()));
    }

    private static void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password_edit, password);
        tap(login, R.id.login);
    }

    /** Logged out, as the settings' 退出 leaves it: no stored login. */
    private static void logout() {
        prefs("userInfo").edit().clear().commit();
    }

    /** The server's version info, as its operator sets it; the guide seen before. */
    private static void setVersion(String version, int constraint, String msg) {
        prefs("First").edit().putBoolean("first", false).commit();
        synchronized (server.store) {
            JSONObject info = server.store.object("version_info");
            info.put("version_android", version);
            info.put("version_android_constraint", constraint);
            info.put("android_msg", msg);
        }
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The shadow numbers downloads from 0, which the app takes for none; a device's ids start higher. */
    private static void otherDownload() {
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(android.net.Uri.parse(server.url() + "/files/other")));
    }

    // The optional update is offered once per version; 立即升级 hands the apk to the download manager.
    @Test
    public void startOffersAnOptionalUpdateOnce() {
        try {
            setVersion("1.1", 0, "新增了课程表");
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新增了课程表", dialogText());
            assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            DownloadManager.Request request = downloads().getRequest(prefs("versionInfo").getLong("mId", 0));
            assertEquals(server.url() + "/files/app/zhiHuiTuoGuan.apk", shadowOf(request).getUri().toString());
            assertEquals("智慧托管更新", shadowOf(request).getTitle().toString());
            idleFor(3000);
            next(LoginActivity.class);

            // The next start offers 1.1 no more; 1.2 with no message gets the default text, and 取消 downloads nothing.
            ShadowDialog.reset();
            start(LoginActivity.class);
            assertNull(ShadowDialog.getLatestDialog());
            setVersion("1.2", 0, "");
            launch();
            assertEquals("修复了安装bug", dialogText());
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
            assertEquals(1, downloads().getRequestCount());
        } finally {
            setVersion("1.0", 0, "修复了一些问题");
        }
    }

    // A forced update can't be put off, and the login does nothing until it is installed.
    @Test
    public void forcedUpdateBlocksTheLogin() throws Exception {
        String phone = newAccount("pw1234", true);
        otherDownload();
        try {
            setVersion("2.0", 2, "必须升级");
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("必须升级", dialogText());
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
            // While it is up the splash stays; 立即升级 lets it go on.
            idleFor(3000);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(2, downloads().getRequestCount());
            idleFor(3000);
            LoginActivity login = next(LoginActivity.class);
            passwordLogin(login, phone, "pw1234");
            idleFor(1000);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Started again while the download runs, then once it is done: 立即升级 only says so.
            DownloadManager.Request request = downloads().getRequest(prefs("versionInfo").getLong("mId", 0));
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            launch();
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("正在下载,请稍后", toast());
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            launch();
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("正在安装，请稍后", toast());
            assertEquals(2, downloads().getRequestCount());

            // A splash left before the answer arrives shows no dialog.
            AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
            prefs("versionInfo").edit().remove("isChecked").commit();
            synchronized (server.store) {
                Robolectric.buildActivity(LaunchActivity.class).setup().get().finish();
            }
            waitFor("the version check", () -> prefs("versionInfo").contains("isChecked"));
            assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            setVersion("1.0", 0, "修复了一些问题");
        }
    }

    // The guide: three pages; the start view shows on the last one only and opens the login.
    @Test
    public void guideLeadsToTheLogin() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View start = guide.findViewById(R.id.start);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.pot_linear_layout).getVisibility());
        tap(start);
        next(LoginActivity.class);
        assertTrue(guide.isFinishing());
        // Seen once: the next start goes to the login.
        start(LoginActivity.class);
    }

    // Password login: a complete account reaches the main screen and is remembered; the push id is sent.
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = startAtLogin();
        tap(login, R.id.login);
        assertEquals("请输入手机号", toast());
        passwordLogin(login, "1380000000", "x");
        assertEquals("手机号应为11位数", toast());
        passwordLogin(login, "13800000000", "");
        assertEquals("密码不能为空", dialogText());
        passwordLogin(login, "13800000000", "wrong");
        waitForDialog("手机号或密码错误");

        String phone = newAccount("pw1234", true);
        passwordLogin(login, phone, "pw1234");
        next(MainActivity.class);
        assertEquals(phone, prefs("userInfo").getString("telephone", ""));
        assertEquals("家长", App.user.getUserInfo().getSur_name());
        assertTrue(Application.isLogin());
        String pushId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        waitFor("the push id", () -> pushId.equals(user(phone).getString("registration_id")));

        // Started again, the remembered login goes straight to the main screen, not as a visitor.
        start(MainActivity.class);
        assertEquals(phone, App.user.getUserInfo().getTelephone());
        assertFalse(App.user.getUserInfo().isIs_visitor());

        // Another account: its own name and token.
        String token = App.user.getAccess_token();
        logout();
        login("13800000000", "123456");
        assertEquals("王芳", App.user.getUserInfo().getSur_name());
        assertNotEquals(token, App.user.getAccess_token());
    }

    // SMS code login; the server checks the code it sent.
    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = startAtLogin();
        tap(login, R.id.verification_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.verification_linear_layout).getVisibility());
        tap(login, R.id.get_verification_text);
        assertEquals("请输入手机号", toast());
        type(login, R.id.phone, "1380000000");
        tap(login, R.id.get_verification_text);
        assertEquals("手机号应为11位数", toast());

        String phone = newAccount("pw1234", true);
        type(login, R.id.phone, phone);
        tap(login, R.id.login);
        assertEquals("验证码不能为空", dialogText());
        String code = requestCode(login, R.id.get_verification_text, phone);
        type(login, R.id.verification_edit, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.login);
        waitForDialog("验证码错误");
        type(login, R.id.verification_edit, code);
        tap(login, R.id.login);
        next(MainActivity.class);
        assertEquals(phone, App.user.getUserInfo().getTelephone());

        // The seeded account too; a phone with no account gets a code but no login.
        logout();
        login = startAtLogin();
        tap(login, R.id.verification_login);
        String stranger = newPhone();
        type(login, R.id.phone, stranger);
        type(login, R.id.verification_edit, requestCode(login, R.id.get_verification_text, stranger));
        tap(login, R.id.login);
        waitForDialog("该手机号未注册");
        type(login, R.id.phone, "13800000000");
        type(login, R.id.verification_edit, requestCode(login, R.id.get_verification_text, "13800000000"));
        tap(login, R.id.login);
        next(MainActivity.class);
        assertEquals("王芳", App.user.getUserInfo().getSur_name());
    }

    private static void weChat(LoginActivity login) {
        tap(login, R.id.weChat);
        // The system's permission question, answered no through the screen as the system answers
        // it (which ends the question): the sign-in goes on anyway.
        assertEquals(1, shadowOf(login).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(login).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1}));
    }

    private static Map<String, String> weChatUser(String openid, String name) {
        Map<String, String> info = new HashMap<>();
        info.put("uid", "u" + openid);
        info.put("openid", openid);
        info.put("name", name);
        info.put("gender", "女");
        info.put("iconurl", "");
        return info;
    }

    // WeChat sign-in: unavailable here by default; with a profile, login_by_weixin signs in.
    @Test
    public void weChatLogin() {
        LoginActivity login = startAtLogin();
        weChat(login);
        assertEquals("失败：本设备无法使用微信登录", toast());
        String openid = "wx" + newPhone();
        try {
            UMShareAPI.setPlatformInfo(weChatUser(openid, "小明妈妈"));
            weChat(login);
            // A new WeChat user has no phone yet: the profile comes first.
            CompleteInfo info = next(CompleteInfo.class);
            assertEquals("", ((TextView) info.findViewById(R.id.tv_sjh)).getText().toString());
            assertEquals("小明妈妈", App.user.getUserInfo().getNickname());
            int id = App.user.getUserInfo().getUser_id();

            // The same WeChat user again is the same account; another one is another.
            login = startAtLogin();
            weChat(login);
            next(CompleteInfo.class);
            assertEquals(id, App.user.getUserInfo().getUser_id());
            UMShareAPI.setPlatformInfo(weChatUser(openid + "b", "小红爸爸"));
            login = startAtLogin();
            weChat(login);
            next(CompleteInfo.class);
            assertNotEquals(id, App.user.getUserInfo().getUser_id());
        } finally {
            UMShareAPI.setPlatformInfo(null);
        }
    }

    // Visitor: the main screen without a stored phone; guarded actions offer the login, with its tip.
    @Test
    public void visitorIsOfferedTheLogin() {
        LoginActivity login = startAtLogin();
        tap(login, R.id.visitor);
        MainActivity main = next(MainActivity.class);
        int visitor = App.user.getUserInfo().getUser_id();
        assertTrue(App.user.getUserInfo().isIs_visitor());
        assertFalse(Application.isLogin());
        assertEquals("", prefs("userInfo").getString("telephone", ""));

        tap(main, R.id.icon_2_3);
        TeacherAnswer answer = next(TeacherAnswer.class);
        tap(answer, R.id.lin_my_question);
        assertEquals("您当前是游客模式，登录后才能下一步操作，是否前往登录？", dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.first_button));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(answer, R.id.lin_my_question);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.second_button));
        next(LoginActivity.class);
        assertEquals("当前游客模式，请重新登录", toast());
        assertTrue(answer.isFinishing());

        // Not remembered: the next start is the login; another visitor is another account.
        login = startAtLogin();
        tap(login, R.id.visitor);
        next(MainActivity.class);
        assertNotEquals(visitor, App.user.getUserInfo().getUser_id());
    }

    // Register; the button follows the fields at once; the account can then log in.
    @Test
    public void register() {
        LoginActivity login = startAtLogin();
        tap(login, R.id.register);
        RegisterActivity register = next(RegisterActivity.class);
        View button = register.findViewById(R.id.register);
        tap(register, R.id.get_verification_text);
        assertEquals("手机号不能为空", dialogText());
        type(register, R.id.phone, "1470000000");
        tap(register, R.id.get_verification_text);
        waitForDialog("手机号格式不正确");

        String phone = newPhone();
        type(register, R.id.phone, phone);
        String code = requestCode(register, R.id.get_verification_text, phone);
        type(register, R.id.password_edit, "abc123");
        assertFalse(button.isClickable());
        type(register, R.id.verification_edit, code);
        assertTrue(button.isClickable());
        type(register, R.id.password_edit, "");
        assertFalse(button.isClickable());
        type(register, R.id.password_edit, "abc123");
        ((android.widget.CheckBox) register.findViewById(R.id.agree)).setChecked(false);
        assertFalse(button.isClickable());
        ((android.widget.CheckBox) register.findViewById(R.id.agree)).setChecked(true);
        tap(button);
        waitFor("the screen to close", register::isFinishing);
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.phone)).getText().toString());
        assertEquals("abc123", user(phone).getString("password"));

        // The same phone again is refused.
        tap(login, R.id.register);
        register = next(RegisterActivity.class);
        type(register, R.id.phone, phone);
        type(register, R.id.verification_edit, "123456");
        type(register, R.id.password_edit, "abc123");
        tap(register, R.id.register);
        waitForToast("验证码错误");
        type(register, R.id.verification_edit, requestCode(register, R.id.get_verification_text, phone));
        tap(register, R.id.register);
        waitForToast("该手机号已注册");

        // The new account logs in with the password the form was given; its profile is still to complete.
        tap(login, R.id.login);
        next(CompleteInfo.class);
    }

    // Reset a forgotten password; the old one is refused afterwards.
    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = newAccount("old111", true);
        String other = newAccount("old111", true);
        LoginActivity login = startAtLogin();
        tap(login, R.id.forget);
        ForgetActivity forget = next(ForgetActivity.class);
        tap(forget, R.id.get_verification_text);
        assertEquals("请输入手机号", toast());
        type(forget, R.id.phone, "1470000000");
        tap(forget, R.id.get_verification_text);
        assertEquals("手机号应为11位数", toast());
        type(forget, R.id.phone, "12345678901");
        tap(forget, R.id.get_verification_text);
        assertEquals("请输入正确的手机号", toast());

        type(forget, R.id.phone, phone);
        String code = requestCode(forget, R.id.get_verification_text, phone);
        type(forget, R.id.password_edit, "new222");
        tap(forget, R.id.show_password);
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((TextView) forget.findViewById(R.id.password_edit)).getInputType() & InputType.TYPE_MASK_CLASS);
        assertFalse(forget.findViewById(R.id.sure).isClickable());
        type(forget, R.id.verification_edit, code);
        tap(forget, R.id.sure);
        waitFor("the screen to close", forget::isFinishing);

        passwordLogin(login, phone, "old111");
        waitForDialog("手机号或密码错误");
        passwordLogin(login, other, "old111");
        next(MainActivity.class);
        logout();
        login(phone, "new222");
    }

    // The first login completes the profile; afterwards the login is remembered and answers jump_id 0.
    @Test
    public void completeProfile() throws Exception {
        String phone = newAccount("pw1234", false);
        LoginActivity login = startAtLogin();
        passwordLogin(login, phone, "pw1234");
        CompleteInfo info = next(CompleteInfo.class);
        TextView phoneView = info.findViewById(R.id.tv_sjh);
        assertEquals(phone, phoneView.getText().toString());
        assertFalse(phoneView.isFocusable());
        View submit = info.findViewById(R.id.btn_submit);
        TextView name = ((EditTextResume) info.findViewById(R.id.et_jzxm)).getEditText();
        tap(submit);
        assertEquals("请输入家长姓名", toast());
        name.setText("   ");
        tap(submit);
        assertEquals("家长姓名不能全为空格", toast());
        name.setText("李雷雷雷雷雷雷雷雷雷雷");
        tap(submit);
        assertEquals("家长姓名最多为10个字符", toast());
        name.setText("李雷");
        tap(submit);
        waitForDialog("验证码错误");
        String code = requestCode(info, R.id.btn_send, phone);
        type(info, R.id.et_yzm, code.substring(1));
        assertFalse(submit.isEnabled());
        type(info, R.id.et_yzm, code);
        assertTrue(submit.isEnabled());
        tap(submit);
        waitForToast("保存成功");
        next(MainActivity.class);
        assertTrue(Application.isLogin());

        // Remembered: the next start opens the main screen, and 修改资料 in the settings shows the phone.
        MainActivity main = start(MainActivity.class);
        assertEquals("李雷", App.user.getUserInfo().getSur_name());
        tap(main, R.id.mine);
        tap(main, R.id.my_set);
        tap(next(SetActivity.class), R.id.rl_xgzl);
        assertEquals(phone, ((TextView) next(CompleteInfo.class).findViewById(R.id.tv_sjh)).getText().toString());
        // A new login goes straight to the main screen too.
        logout();
        login(phone, "pw1234");
    }

    // The first login of an account with no phone (WeChat): the code needs one of 11 digits.
    @Test
    public void completeProfileNeedsAPhone() {
        try {
            UMShareAPI.setPlatformInfo(weChatUser("wx" + newPhone(), "韩梅梅"));
            LoginActivity login = startAtLogin();
            weChat(login);
            CompleteInfo info = next(CompleteInfo.class);
            tap(info, R.id.btn_send);
            assertEquals("请先绑定手机号", dialogText());
            type(info, R.id.tv_sjh, "1470000000");
            tap(info, R.id.btn_send);
            assertEquals("手机号码错误，请先去设置界面修改", toast());
            String phone = newPhone();
            type(info, R.id.tv_sjh, phone);
            type(info, R.id.et_yzm, requestCode(info, R.id.btn_send, phone));
            ((EditTextResume) info.findViewById(R.id.et_jzxm)).getEditText().setText("韩梅梅");
            tap(info, R.id.btn_submit);
            waitForToast("保存成功");
            next(MainActivity.class);
            assertEquals(phone, prefs("userInfo").getString("telephone", ""));
            assertEquals(phone, user(phone).getString("telephone"));

            // The next WeChat login is remembered under the account's phone.
            logout();
            weChat(startAtLogin());
            next(MainActivity.class);
            assertEquals(phone, prefs("userInfo").getString("telephone", ""));
        } finally {
            UMShareAPI.setPlatformInfo(null);
        }
    }

    // A token the server no longer knows: the first call that sends it ends the login.
    @Test
    public void unknownTokenEndsTheLogin() throws Exception {
        String phone = newAccount("pw1234", true);
        login(phone, "pw1234");
        prefs("userInfo").edit().putString("access_token", "expired").commit();
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.mine);
        tap(main, R.id.my_children);
        // The main screen's own calls may meet the 401 first; else the children's list does.
        Intent started;
        while (!LoginActivity.class.getName().equals((started = nextIntent()).getComponent().getClassName())) {
            Robolectric.buildActivity(MyChildrenActivity.class, started).setup();
        }
        assertFalse(started.getBooleanExtra("showTip", true));
        assertFalse(Application.isLogin());
        assertEquals("", prefs("userInfo").getString("telephone", ""));
        assertTrue(main.isFinishing());
    }

    private static Intent nextIntent() {
        final Intent[] started = new Intent[1];
        waitFor("a screen to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
