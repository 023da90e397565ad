/*
 * Holds one carousel entry, a picture reference and an extras string, each with a getter and
 * setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 首页轮播图
 */
public class AdList {

    private String pic;
    private String extras;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
