/*
 * Holds app version data for iOS and Android: version strings, integer constraint values, and an
 * Android url and message. Each is read and written through a plain getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class Version_info {

    private String version_ios;
    /**
     * An int, so it stays 0 whenever its setter is never called. The same holds for
     * version_android_constraint.
     */
    private int version_ios_constraint;
    private String version_android;
    private int version_android_constraint;
    private String android_url;
    private String android_msg;

    public void setVersion_ios(String version_ios) {
        this.version_ios = version_ios;
    }

    public String getVersion_ios() {
        return version_ios;
    }

    public void setVersion_ios_constraint(int version_ios_constraint) {
        this.version_ios_constraint = version_ios_constraint;
    }

    public int getVersion_ios_constraint() {
        return version_ios_constraint;
    }

    public void setVersion_android(String version_android) {
        this.version_android = version_android;
    }

    public String getVersion_android() {
        return version_android;
    }

    public void setVersion_android_constraint(int version_android_constraint) {
        this.version_android_constraint = version_android_constraint;
    }

    public int getVersion_android_constraint() {
        return version_android_constraint;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public String getAndroid_msg() {
        return android_msg;
    }

    public void setAndroid_msg(String android_msg) {
        this.android_msg = android_msg;
    }
}
