package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrusteeshipLeave;

/**
 * Callback reporting a TrusteeshipLeave and whether it is selected or deselected.
 */
public interface SelectTrusteeshipLeave {
    void select(TrusteeshipLeave leave,boolean isSelect);
}
