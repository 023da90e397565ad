package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止多次快速点击: passes a tap on to the wrapped listener only when the previous passed tap is
 * at least 500 ms old.
 */
public class PreventContinuousClick implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private View.OnClickListener listener;
    /**
     * Starts at -500 so the first tap always passes, even when elapsedRealtime is still small.
     */
    private long lastClick = -INTERVAL;

    public PreventContinuousClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            // Only passed taps move the mark, so dropped taps do not extend the wait.
            lastClick = now;
            listener.onClick(v);
        }
    }
}
