/*
 * Callback offering index selection and a parameterless update notification.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Interface;

public interface HomeHotSelect {
    void select(int index);
    void update();
}
