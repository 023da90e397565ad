package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;

/**
 * Callback reporting a Trusteeship and whether it is selected or deselected.
 */
public interface OnTrusteeshipSelectListener {
    void update(Trusteeship trusteeship,boolean select);
}
