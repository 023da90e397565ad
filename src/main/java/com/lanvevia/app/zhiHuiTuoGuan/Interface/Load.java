/*
 * Callback asked to load, flagged by whether the footer is loading.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Interface;

public interface Load {
    void load(boolean isFooterViewLoading);
}
