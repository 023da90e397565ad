/*
 * Holds a list whose elements are ParentSchool, stored in the field named ParentStreet and reached
 * through getParentStreet and setParentStreet.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 *  学校
 */
public class JsonSchoolBean {

    private List<ParentSchool> ParentStreet;

    public List<ParentSchool> getParentStreet() {
        return ParentStreet;
    }

    public void setParentStreet(List<ParentSchool> parentStreet) {
        ParentStreet = parentStreet;
    }

}
