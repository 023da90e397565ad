/*
 * Holds a list whose elements are ParentStreet, stored in the field named ParentSchool and reached
 * through getParentSchool and setParentSchool.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 街道
 */
public class JsonStreetBean {

    private List<ParentStreet> ParentSchool;

    public void setParentSchool(List<ParentStreet> ParentSchool) {
        this.ParentSchool = ParentSchool;
    }

    public List<ParentStreet> getParentSchool() {
        return ParentSchool;
    }


}
