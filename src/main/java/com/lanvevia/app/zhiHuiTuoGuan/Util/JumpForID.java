package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud.CloudMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud.CloudTrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MyFutureActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.OnlineTutoringActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.CompetenceEducationActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.ResearchActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.VeryCompanyActivity;

import java.util.Map;

/**
 * Opens the screen a jump id names (for the home banners, hot items and news rows):
 * getInstance().setJump_id(..).setType(..).setUrl(..).start(context), or
 * getInstance().setExtras(extras).start(context) with the server's extras, the text of a JSON
 * object such as {"jump_id":4,"id":12}: its "jump_id" picks the screen and every other key goes
 * into the Intent as an extra of the same name (int, boolean or String).
 * <p>
 * Jump ids: 1 web page (InformationDetailActivity: url, type, title), 2 news list
 * (InformationActivity: type, title), 3 research / quality-education detail (TravelDetailActivity:
 * MODE 0 research, else education; id), 4 course detail (TrusteeshipDetailActivity: id),
 * 5 school-help item (SchoolHelpDetailActivity: id, title), 6 online tutoring, 7 致信未来,
 * 8 daily question (VeryCompanyActivity), 9 meal rating (CloudMealActivity), 10 course rating
 * (CloudTrusteeshipActivity), 11 research trips, 12 quality education
 * (CompetenceEducationActivity). Any other id opens nothing.
 */
public class JumpForID {
    /**
     * The index is the jump id. Slot 0 is null, so ids 1 to 12 map straight across. A new screen
     * is appended here, which also widens the range start() accepts.
     */
    private static final Class<?>[] SCREENS = {null, InformationDetailActivity.class,
            InformationActivity.class, TravelDetailActivity.class, TrusteeshipDetailActivity.class,
            SchoolHelpDetailActivity.class, OnlineTutoringActivity.class, MyFutureActivity.class,
            VeryCompanyActivity.class, CloudMealActivity.class, CloudTrusteeshipActivity.class,
            ResearchActivity.class, CompetenceEducationActivity.class};

    private int jump_id;
    /**
     * Integer rather than int, so an unset type is not put into the Intent as 0.
     */
    private Integer type;
    private String url;
    private String extras;

    /**
     * A fresh router for each jump, so nothing set for one jump carries over to the next.
     */
    public static JumpForID getInstance() {
        return new JumpForID();
    }

    public JumpForID setExtras(String extras) {
        this.extras = extras;
        return this;
    }

    public JumpForID setJump_id(int jump_id) {
        this.jump_id = jump_id;
        return this;
    }

    public JumpForID setType(int type) {
        this.type = type;
        return this;
    }

    public JumpForID setUrl(String url) {
        this.url = url;
        return this;
    }

    public void start(Context context) {
        // Extras from the JSON are added before the screen is chosen.
        Intent intent = new Intent();
        // An ad with no link has empty extras and opens nothing.
        if (!TextUtils.isEmpty(extras)) {
            JSONObject object = JSON.parseObject(extras);
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                Object value = entry.getValue();
                if ("jump_id".equals(entry.getKey())) {
                    // A jump_id in the extras replaces any id given to setJump_id.
                    jump_id = object.getIntValue("jump_id");
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (boolean) (Boolean) value);
                } else if (value != null) {
                    // Any value that is not an Integer or a Boolean goes in as its toString()
                    // text, including nested objects.
                    intent.putExtra(entry.getKey(), value.toString());
                }
            }
        }
        // Also stops when no id was set, because the default is 0.
        if (jump_id <= 0 || jump_id >= SCREENS.length) {
            return;
        }
        if (type != null) {
            // Set after the extras, so a type or url given here replaces an extras key of the same
            // name.
            intent.putExtra("type", (int) type);
        }
        if (url != null) {
            intent.putExtra("url", url);
        }
        intent.setClass(context, SCREENS[jump_id]);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs a new task, or startActivity fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
