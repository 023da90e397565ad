package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertTrue;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.GuideActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the splash leads a first start to the guide, a later one to the login. */
public class StartTest extends AppTest {

    @Test
    public void firstStartOpensTheGuide() {
        start(GuideActivity.class);
    }

    @Test
    public void laterStartWithNoLoginOpensTheLoginAfterTheVersionCheck() {
        LoginActivity login = startAtLogin();
        // The later start records the finished version check in the versionInfo preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("versionInfo", 0)
                .getBoolean("isChecked", false));
        assertTrue(!login.isFinishing());
    }
}
