/*
 * Pairs two path strings, native_path and path, stored independently; setting one never updates
 * the other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 上传图片
 */
public class UploadPicture {

    private String native_path;
    private String path;

    public String getNative_path() {
        return native_path;
    }

    public void setNative_path(String native_path) {
        this.native_path = native_path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
