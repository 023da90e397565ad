/*
 * Holds one page of Study_list entries along with the counters PageCount, Count and page, each
 * with a plain setter and getter, and the class does not check that the counters agree with the
 * list.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 学习动态
 */

public class JsonStudyBean {

    private int PageCount;
    private int Count;
    private int page;
    /**
     * Null until setStudy_list is called.
     */
    private List<Study_list> study_list;

    public void setStudy_list(List<Study_list> study_list) {
        this.study_list = study_list;
    }

    public List<Study_list> getStudy_list() {
        return study_list;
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
