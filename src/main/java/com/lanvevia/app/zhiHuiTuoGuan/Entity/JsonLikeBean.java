/*
 * Carries a single like_text string, stored and returned unchanged by its setter and getter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 点赞
 */

public class JsonLikeBean {

    private String like_text;

    public void setLike_text(String like_text) {
        this.like_text = like_text;
    }

    public String getLike_text() {
        return like_text;
    }
}
