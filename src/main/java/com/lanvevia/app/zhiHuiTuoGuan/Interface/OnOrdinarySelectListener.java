package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;

/**
 * Callback reporting a Week and whether it is selected or deselected.
 */
public interface OnOrdinarySelectListener {
    void update(Week week,boolean select);
}
