// Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework:WheelPicker, not served).
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /** dp to pixels. */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
