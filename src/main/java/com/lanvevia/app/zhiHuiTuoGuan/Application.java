package com.lanvevia.app.zhiHuiTuoGuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyAlbertDialog;

/**
 * The app's process: a context and a main-thread handler for code that has neither, and the
 * login state (false for a visitor).
 */
public class Application extends android.app.Application {
    public static Context AppContext;
    public static Handler UIHandler;
    private static Application instance;
    /**
     * The app starts in visitor mode, and stays there until something calls setIsLogin(true).
     */
    private static boolean isLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext = getApplicationContext();
        // UIHandler and AppContext stay null until onCreate has run. tokenPass and
        // ProgressRequestBody both depend on them.
        UIHandler = new Handler(Looper.getMainLooper());
    }

    public static Application getInstance() {
        return instance;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Guard for the actions a visitor may not take: true when logged in; otherwise offers the
     * login on the top screen and returns false.
     */
    public static boolean Login() {
        if (isLogin) {
            return true;
        }
        // With no screen on top, no dialog is shown, but the visitor is still refused.
        Activity top = ActivityManager.getTopActivity();
        if (top != null) {
            final MyAlbertDialog dialog = new MyAlbertDialog(top, "您当前是游客模式，登录后才能下一步操作，是否前往登录？");
            dialog.setButton(2);
            dialog.getButton(1).setText("取消");
            dialog.getButton(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.Dismiss();
                }
            });
            dialog.getButton(2).setText("前往");
            dialog.getButton(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.Dismiss();
                    // The dialog is dismissed first, because tokenPass closes every activity,
                    // including the one showing it.
                    tokenPass(true);
                }
            });
            dialog.show();
        }
        return false;
    }

    /**
     * Ends the login and opens the login screen: for a visitor who chose to log in (showTip) or
     * for a token the server refused (401). Called on OkHttp's worker thread too, so it hops to
     * the main thread.
     */
    public static void tokenPass(final boolean showTip) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                isLogin = false;
                // The stored login is cleared, so the next start finds none to restore.
                AppContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().apply();
                // Every open screen is closed before the login screen starts, so none of them
                // survives under it.
                ActivityManager.closeAll();
                Intent intent = new Intent(AppContext, LoginActivity.class);
                intent.putExtra("showTip", showTip);
                // NEW_TASK is required because this starts from the application context.
                // CLEAR_TASK drops whatever back stack remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppContext.startActivity(intent);
            }
        });
    }
}
