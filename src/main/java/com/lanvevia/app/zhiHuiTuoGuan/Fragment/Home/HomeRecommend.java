/*
 * Stores the context, handler and view given to its constructor and does nothing else with them;
 * it binds no views and attaches no listeners.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.content.Context;
import android.os.Handler;
import android.view.View;

class HomeRecommend {
    private Context context;
    private Handler handler;
    private View convertView;

    private String msg;

    HomeRecommend(Context context, Handler handler, View convertView) {
        this.context = context;
        this.handler = handler;
        this.convertView = convertView;

    }


}
