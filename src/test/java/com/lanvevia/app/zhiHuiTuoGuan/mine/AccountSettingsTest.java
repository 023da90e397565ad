/*
 * Robolectric tests drive SetActivity's account rows end to end. Each test logs in a fresh
 * account, opens a sub-screen, first trips that screen's own validation and then completes the
 * change. Results are checked in the toast and the finishing screen, in the userInfo shared
 * preferences, and in the server's store or login API. The password and phone tests then confirm
 * that the old credentials fail and the new ones log in.
 */
package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.BindMobil;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.ChangePassword;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.NickNameActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.SetActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.SetPassword;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Nickname, password and phone: SetActivity's account rows. */
public class AccountSettingsTest extends MineTest {

    @Test
    public void nicknameIsSavedAndShownOnTheMineTab() throws Exception {
        MainActivity main = login(newAccount("123456", true), "123456");
        SetActivity set = open(main, R.id.my_set, SetActivity.class);
        // Two passes make the second save overwrite the first, so the store check below expects
        // the last name.
        for (String name : new String[]{"小明爸爸", "老王"}) {
            tap(set, R.id.rl_nc);
            NickNameActivity nick = next(NickNameActivity.class);
            EditTextResume field = nick.findViewById(R.id.et_nc);
            // A nickname of only spaces is rejected on the client, so its toast is read at once
            // without waiting.
            field.getEditText().setText("   ");
            tap(nick, R.id.btn_submit);
            assertEquals("昵称不能全为空格", toast());
            field.getEditText().setText(name);
            tap(nick, R.id.btn_submit);
            waitForToast("保存成功");
            assertTrue(nick.isFinishing());
            assertEquals(name, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0)
                    .getString("nickname", ""));
        }
        synchronized (server.store) {
            // Read under the store's lock, keyed by the logged-in user's id.
            assertEquals("老王", server.store.find("users", App.user.getUserInfo().getUser_id()).getString("nickname"));
        }
        // Leaving the mine tab and returning makes it rebind the name.
        tap(main, R.id.home);
        tap(main, R.id.mine);
        assertEquals("老王", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void changedPasswordReplacesTheOldOneAtLogin() throws Exception {
        String phone = newAccount("123456", true);
        SetActivity set = open(login(phone, "123456"), R.id.my_set, SetActivity.class);
        // After a password login the row hint says 去修改; after a code login it says 去设置, as the
        // next test checks.
        assertEquals("去修改", ((TextView) set.findViewById(R.id.tv_dlmm)).getHint().toString());
        tap(set, R.id.rl_dlmm);
        ChangePassword change = next(ChangePassword.class);
        type(change, R.id.et_dqmm, "123456");
        // A 5-character new password fails the local 6–16 length check before any request.
        type(change, R.id.et_xmm, "12345");
        tap(change, R.id.btn_submit);
        assertEquals("密码长度为6至16个字符", toast());
        // A wrong current password passes the local check and is refused by the server.
        type(change, R.id.et_dqmm, "654321");
        type(change, R.id.et_xmm, "abc123456");
        tap(change, R.id.btn_submit);
        waitForToast("原密码错误");
        type(change, R.id.et_dqmm, "123456");
        tap(change, R.id.btn_submit);
        // Success sends the user to LoginActivity and finishes both settings screens.
        LoginActivity login = next(LoginActivity.class);
        assertTrue(change.isFinishing() && set.isFinishing());
        type(login, R.id.phone, phone);
        type(login, R.id.password_edit, "123456");
        tap(login, R.id.login);
        // The old password's refusal appears in a dialog, which is polled for.
        waitFor("the refusal", () -> "手机号或密码错误".equals(dialogText()));
        type(login, R.id.password_edit, "abc123456");
        tap(login, R.id.login);
        next(MainActivity.class);
    }

    @Test
    public void passwordIsSetAfterACodeLogin() throws Exception {
        String phone = newAccount("123456", true);
        SetActivity set = open(smsLogin(phone), R.id.my_set, SetActivity.class);
        assertEquals("去设置", ((TextView) set.findViewById(R.id.tv_dlmm)).getHint().toString());
        tap(set, R.id.rl_dlmm);
        SetPassword setPassword = next(SetPassword.class);
        type(setPassword, R.id.et_dqmm, "qwe12345");
        // Different entries are rejected locally before any request.
        type(setPassword, R.id.et_xmm, "qwe12346");
        tap(setPassword, R.id.btn_submit);
        assertEquals("请保证两次输入的密码一致", toast());
        type(setPassword, R.id.et_xmm, "qwe12345");
        tap(setPassword, R.id.btn_submit);
        waitForToast("保存成功");
        // The settings know a password is set; the password itself is not kept.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("password", "");
        // The preference records that a password exists, but it holds neither an empty string nor
        // the plaintext.
        assertTrue(!kept.isEmpty() && !kept.contains("qwe12345"));
        // On the server the original password now fails with code 400.
        assertEquals(400, envelope("user_login_password", null, "telephone", phone, "password", "123456")
                .getIntValue("code"));
        api("user_login_password", null, "telephone", phone, "password", "qwe12345");
    }

    @Test
    public void newPhoneIsBoundRememberedAndLogsIn() throws Exception {
        String phone = newAccount("123456", true);
        String newPhone = newPhone();
        SetActivity set = open(login(phone, "123456"), R.id.my_set, SetActivity.class);
        String token = App.user.getAccess_token();
        tap(set, R.id.rl_sjhm);
        BindMobil bind = next(BindMobil.class);
        // Dropping the first digit leaves 10, which the 11-digit check rejects locally.
        type(bind, R.id.sjh, newPhone.substring(1));
        tap(bind, R.id.get_verification_text);
        assertEquals("手机号应为11位数", toast());
        // Another account's phone is refused.
        String taken = newAccount("123456", true);
        // The taken number comes with a valid code for it, so the refusal must come from
        // ownership, not from the code.
        type(bind, R.id.sjh, taken);
        type(bind, R.id.sjyzm, newCode(taken));
        tap(bind, R.id.btn_submit);
        waitForToast("该手机号已被其他账号使用");
        type(bind, R.id.sjh, newPhone);
        String code = requestCode(bind, R.id.get_verification_text, newPhone);
        // Picks a code that can never equal the real one.
        type(bind, R.id.sjyzm, "000000".equals(code) ? "000001" : "000000");
        tap(bind, R.id.btn_submit);
        waitForToast("验证码错误");
        type(bind, R.id.sjyzm, code);
        tap(bind, R.id.btn_submit);
        waitForToast("保存成功");
        assertTrue(bind.isFinishing());

        // The next start finds the login kept, under the new phone and the same token.
        set = open(start(MainActivity.class), R.id.my_set, SetActivity.class);
        assertEquals(token, App.user.getAccess_token());
        // The unchanged token is still accepted by the server after the phone change.
        api("get_childlist", token);
        assertEquals(newPhone, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0)
                .getString("telephone", ""));
        tap(set, R.id.btn_exit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        LoginActivity login = next(LoginActivity.class);
        // After logout the old phone no longer logs in, while the new phone with the same password
        // does.
        assertEquals(400, envelope("user_login_password", null, "telephone", phone, "password", "123456")
                .getIntValue("code"));
        type(login, R.id.phone, newPhone);
        type(login, R.id.password_edit, "123456");
        tap(login, R.id.login);
        next(MainActivity.class);
    }
}
