// Stand-in for Umeng share's platform enum (com.umeng.umsdk:share-core, not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
