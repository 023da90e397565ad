// Stand-in for Umeng share's API (com.umeng.umsdk:share-core + share-wx, not served). WeChat
// sign-in is a service this build does not have: getPlatformInfo reports onError, unless a test
// has set the user data to return with setPlatformInfo; then onComplete gets that map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> platformInfo;
    UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the user data getPlatformInfo returns (uid, openid, name, iconurl...); null for none. */
    public static void setPlatformInfo(Map<String, String> data) {
        platformInfo = data;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // action 2: getting the user's info
        if (platformInfo == null) {
            // "WeChat sign-in is not available on this device"
            listener.onError(platform, 2, new IllegalStateException("本设备无法使用微信登录"));
        } else {
            listener.onComplete(platform, 2, platformInfo);
        }
    }
}
