package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes for code with no Context: they use the system display metrics.
 */
public class Utils {

    public static int dp2px(float dp) {
        // The + 0.5f rounds to nearest. 1.5 dp at density 3 is 4.5, which becomes 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in px (0 when the system gives none).
     */
    public static int calcStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name. 0 means the lookup found nothing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
