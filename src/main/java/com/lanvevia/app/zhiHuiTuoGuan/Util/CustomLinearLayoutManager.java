package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;

/**
 * A ScrollLinearLayoutManager with vertical scrolling off from the start: the enclosing
 * NestedScrollView does the scrolling.
 */
public class CustomLinearLayoutManager extends ScrollLinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
        // Callers can turn scrolling back on with setScrollEnable(true).
        setScrollEnable(false);
    }
}
