/*
 * Wraps a single Version_info object, which is null until setVersion_info is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class JsonVersionBean {

    private Version_info version_info;

    public void setVersion_info(Version_info version_info) {
        this.version_info = version_info;
    }

    public Version_info getVersion_info() {
        return version_info;
    }
}
