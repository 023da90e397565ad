/*
 * Wrapper holding one list of AdList entries as bannerList, null until its setter runs.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonBannerBean {
    private List<AdList> bannerList;

    public List<AdList> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<AdList> bannerList) {
        this.bannerList = bannerList;
    }
}
