package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Listener for a tab being selected or reselected, by position.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
