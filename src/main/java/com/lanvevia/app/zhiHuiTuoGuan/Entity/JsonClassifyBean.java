/*
 * Wrapper for one list of CateList entries; the field can share its type's name because Java keeps
 * types and variables apart.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonClassifyBean {
    private List<CateList> CateList;

    public void setCateList(List<CateList> CateList) {
        this.CateList = CateList;
    }

    public List<CateList> getCateList() {
        return CateList;
    }

}
