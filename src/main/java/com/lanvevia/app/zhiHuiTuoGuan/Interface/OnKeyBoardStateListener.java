package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Listener for soft keyboard show or hide, with height and type.
 */
public interface OnKeyBoardStateListener {
    void onSoftKeyBoardState(boolean bShow, int height, int type);
}
