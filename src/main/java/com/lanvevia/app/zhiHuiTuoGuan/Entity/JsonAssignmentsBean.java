/*
 * Holds one page of Homework_list entries along with count, page and page_count as plain ints.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonAssignmentsBean {
    private int count;
    /**
     * Nothing checks page against page_count or count against the list size; all three read 0
     * until set.
     */
    private int page_count;
    private int page;
    private List<Homework_list> homework_list;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setHomework_list(List<Homework_list> homework_list) {
        this.homework_list = homework_list;
    }

    public List<Homework_list> getHomework_list() {
        return homework_list;
    }

}
