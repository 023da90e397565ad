/*
 * Wrapper holding one list of AdList entries, null until setAdList runs.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonAdBean {

    private List<AdList> adList;

    public void setAdList(List<AdList> adList) {
        this.adList = adList;
    }

    public List<AdList> getAdList() {
        return adList;
    }

}
