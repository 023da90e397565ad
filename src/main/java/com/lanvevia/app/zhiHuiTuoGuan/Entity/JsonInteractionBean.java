/*
 * Holds one page of InteractionList items together with the paging counters Count, PageCount and
 * page, each set and read back unchanged through its own setter and getter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 动态列表
 */

public class JsonInteractionBean {

    private int Count;
    private int PageCount;
    private int page;
    /**
     * Null until setInteractionList is called, and the getter returns the stored list itself, so
     * changes made to it show through this bean.
     */
    private List<InteractionList> InteractionList;

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getCount() {
        return Count;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setInteractionList(List<InteractionList> InteractionList) {
        this.InteractionList = InteractionList;
    }

    public List<InteractionList> getInteractionList() {
        return InteractionList;
    }


}
