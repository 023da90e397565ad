package com.lanvevia.app.zhiHuiTuoGuan.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.AppTest;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** The mine tab's jobs: accounts of their own, the tab's entries, the wheel pickers and tip dialogs. */
abstract class MineTest extends AppTest {

    /** Logs in with a code sent to the phone, from the app's start; returns the main screen. */
    static MainActivity smsLogin(String phone) {
        LoginActivity login = startAtLogin();
        tap(login, R.id.verification_login);
        type(login, R.id.phone, phone);
        type(login, R.id.verification_edit, requestCode(login, R.id.get_verification_text, phone));
        tap(login, R.id.login);
        return next(MainActivity.class);
    }

    /** Shows the mine tab and taps one of its entries; returns the screen it opens. */
    static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
        tap(main, R.id.mine);
        tap(main, entry);
        return next(screen);
    }

    /** Turns the wheels of the picker on top to these positions and taps 确定. */
    static void pickAt(int... positions) {
        // The picker must be the dialog shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            // Wheels are matched to positions in view-tree order. Wheels beyond the given
            // positions keep their value, so pickAt() with no positions submits the wheels as they
            // opened.
            if (v instanceof NumberPicker && wheel < positions.length) {
                // NumberPicker.setValue does not notify listeners. The private setValueInternal
                // with notify=true fires onValueChange the way a user's turn does.
                ReflectionHelpers.callInstanceMethod(v, "setValueInternal",
                        ClassParameter.from(int.class, positions[wheel++]), ClassParameter.from(boolean.class, true));
            }
        }
        for (View v : views) {
            // Every view labelled 确定 is tapped. contentEquals is used because getText returns a
            // CharSequence.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                tap(v);
            }
        }
    }
}
