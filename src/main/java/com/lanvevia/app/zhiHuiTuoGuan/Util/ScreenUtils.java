/*
 * Reads the screen width from the display metrics of the given context's resources.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;

public class ScreenUtils {

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
