package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Single no-argument callback invoked when a timer delivers its result.
 */
public interface OnTimerResultListener {
    void onTimerResult();
}
