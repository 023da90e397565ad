/*
 * Holds a page of Education_list entries with page, PageCount and Count ints, each stored and
 * returned unchanged.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonEducationBean {
    private List<Education_list> education_list;
    /**
     * PageCount and Count are capitalized while page is not; their accessors are getPageCount and
     * getCount, and none of the three is checked against the others.
     */
    private int PageCount;
    private int Count;
    private int page;

    public void setEducation_list(List<Education_list> education_list) {
        this.education_list = education_list;
    }

    public List<Education_list> getEducation_list() {
        return education_list;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getCount() {
        return Count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

}
