package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Single query reporting whether the user is currently logged in.
 */
public interface LoginAuthentication {
    boolean isLogin();
}
