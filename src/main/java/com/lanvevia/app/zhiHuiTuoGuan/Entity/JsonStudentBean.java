/*
 * Wraps a single Student object as the only field, null until setStudent is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 孩子信息
 */
public class JsonStudentBean {

    private Student student;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
