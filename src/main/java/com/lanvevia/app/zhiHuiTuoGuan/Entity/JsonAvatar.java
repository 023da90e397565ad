/*
 * Holds the avatar value returned after an upload; it stays null until set.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 头像上传结果
 */
public class JsonAvatar {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
