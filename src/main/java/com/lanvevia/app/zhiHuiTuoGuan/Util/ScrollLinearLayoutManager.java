package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose vertical scrolling can be turned off, so an enclosing scroll view
 * scrolls the list instead.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnable = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean canScrollVertically() {
        // A horizontal manager never scrolls vertically. This switch can only take vertical
        // scrolling away.
        return scrollEnable && super.canScrollVertically();
    }
}
