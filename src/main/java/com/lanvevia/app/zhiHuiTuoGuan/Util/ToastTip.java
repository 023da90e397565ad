package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.widget.Toast;

import com.lanvevia.app.zhiHuiTuoGuan.Application;

/**
 * Shows a short toast as soon as it is created; needs no Context.
 */
public class ToastTip {

    public ToastTip(String msg) {
        // Call on the main thread, since a Toast needs a Looper on the calling thread.
        Toast.makeText(Application.AppContext, msg, Toast.LENGTH_SHORT).show();
    }
}
