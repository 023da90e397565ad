package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The question detail's picture grid; it works as NineGridView.
 */
public class NineGridView1 extends NineGridView {

    /**
     * Adds no behaviour of its own, so any change to NineGridView applies here too.
     */
    public NineGridView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
