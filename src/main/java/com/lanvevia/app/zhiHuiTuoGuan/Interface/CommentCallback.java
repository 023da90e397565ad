/*
 * Callback reporting a progress string for the item at a position.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Interface;

public interface CommentCallback {
    void update(String progress,int position);
}
