/*
 * Carries a single int student_id, which reads 0 until setStudent_id is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 设置小孩的默认
 */

public class PostChildDefault {
    private int student_id;

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public int getStudent_id() {
        return student_id;
    }
}
