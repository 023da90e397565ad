/*
 * Checks that the consultation (咨询) button on every trusteeship screen a logged-in parent can
 * reach opens the same tip dialog, and that confirming it starts a dial intent for the service
 * number. consult() runs the dialog-and-dial check for one button. The single test walks through
 * both tabs of TrusteeshipActivity, a course's TrusteeshipDetailActivity and both tabs of
 * TrusteeshipPuHuiActivity, calling consult() on each.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.HomeSecond;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWanTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWuTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipPersonFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 咨询 dialog of the trusteeship screens names the service phone and dials it. */
public class TrustConsultationTest extends TrustBase {

    /** Opens the dialog from that 咨询 button and calls; the dialer gets the service phone. */
    private static void consult(View consultation) {
        tap(consultation);
        // The ids below are looked up in the dialog's own window, not in the activity's layout.
        View tips = dialog().getWindow().getDecorView();
        assertEquals("4008001234", text(tips, R.id.title));
        assertEquals("客服工作时间：周一至周五8:30~17:30 法定节假日除外", text(tips, R.id.message));
        tap(tips.findViewById(R.id.btn_yes));
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each consult() call checks the intent its own tap produced, as long as nothing else
        // started an activity in between.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void everyTrusteeshipScreenDialsTheServicePhone() {
        MainActivity main = login(parent(1, "2班"), "123456");
        tap(main, R.id.study);
        tap(view(main, HomeSecond.class).findViewById(R.id.ordinary));
        TrusteeshipActivity trust = next(TrusteeshipActivity.class);
        consult(view(trust, TrusteeshipOrdinaryFragment.class).findViewById(R.id.consultation));
        tap(trust, R.id.personality);
        View person = view(trust, TrusteeshipPersonFragment.class);
        consult(person.findViewById(R.id.consultation));
        // The course rows arrive after the tab shows, so the test waits for 少儿书法 before tapping
        // its row.
        waitFor("the courses", () -> text(person, "少儿书法") != null);
        tap(row(person, R.id.recycler_view, "少儿书法"));
        consult(next(TrusteeshipDetailActivity.class).findViewById(R.id.consultation));

        // Back on the main screen, icon_1_1 leads to the PuHui screen; its default tab and the
        // lin2 tab each have their own consultation button.
        tap(main, R.id.icon_1_1);
        TrusteeshipPuHuiActivity puhui = next(TrusteeshipPuHuiActivity.class);
        consult(view(puhui, TrusteeshipOrdinaryPuHuiWuTuoFragment.class).findViewById(R.id.consultation));
        tap(puhui, R.id.lin2);
        consult(view(puhui, TrusteeshipOrdinaryPuHuiWanTuoFragment.class).findViewById(R.id.consultation));
    }
}
