/*
 * Listens inside the app for three local broadcast actions and hands each one, as a numbered
 * Message, to a Handler it is given. The owner calls registerReceiver and unregisterReceiver as a
 * pair on the same context. onReceive turns the action into what codes 1, 2 or 4, with the
 * matching string extra as obj, and posts it to the handler.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class ShowPictureBroadcast extends BroadcastReceiver {

    private Context context;
    private Handler handler;
    /**
     * Built once in the constructor, and used for every registration.
     */
    private IntentFilter filter = new IntentFilter();
    /**
     * These action strings must match the strings senders use when they broadcast through the
     * local manager.
     */
    private String OperationInterfaceAction = "android.hardware.action.COMMENT";
    private String OperationSendAction = "android.hardware.action.SEND";
    private String WriteBack = "android.hardware.action.BACK";

    public ShowPictureBroadcast(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        filter.addAction(OperationInterfaceAction);
        filter.addAction(OperationSendAction);
        filter.addAction(WriteBack);
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // The receiver must later be unregistered through the same context, or it leaks. It hears
        // only this app's own broadcasts, which are sent through the same local manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * 注销广播
     */
    public void unregisterReceiver() {
        // Must use the same context's local manager that registration used.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }


    @Override
    /**
     * 此方法在主线程
     */
    public void onReceive(Context context, Intent intent) {
        // Without a handler there is nowhere to deliver, so the broadcast is dropped.
        if (handler == null) {
            return;
        }
        String action = intent.getAction();
        // If the action matches none of the three, what stays 0 and obj stays null, and this empty
        // message is still sent.
        Message msg = new Message();
        if (action.equals(OperationInterfaceAction)) {
            Log.i("mes", "广播正常");
            String ids = intent.getStringExtra("id");
            msg.what = 1;
            msg.obj = ids;
        } else if (action.equals(OperationSendAction)) {
            String text = intent.getStringExtra("content");
            msg.what = 2;
            msg.obj = text;
        } else if (action.equals(WriteBack)) {
            String content = intent.getStringExtra("content");
            msg.what = 4;
            msg.obj = content;
        }
        // sendMessage queues the message on the handler's looper, so the handler's thread does the
        // UI work.
        handler.sendMessage(msg);
    }
}
