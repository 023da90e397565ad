/*
 * Wraps a single CateringInfo object, which stays null until setCateringInfo is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 免费试餐详情
 */

public class JsonMealDetailBean {

    private CateringInfo cateringInfo;

    public void setCateringInfo(CateringInfo cateringInfo) {
        this.cateringInfo = cateringInfo;
    }

    public CateringInfo getCateringInfo() {
        return cateringInfo;
    }


}
