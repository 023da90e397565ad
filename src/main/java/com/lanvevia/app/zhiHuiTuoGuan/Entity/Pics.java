/*
 * Serializable pair of strings, pic and thumb, each set and read through its own accessor, and
 * both start null.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

public class Pics implements Serializable {
    private String pic;
    private String thumb;

    public String getPic() {
        return pic;
    }

    public String getThumb() {
        return thumb;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
