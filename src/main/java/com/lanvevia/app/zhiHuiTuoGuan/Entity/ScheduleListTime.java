/*
 * Wraps a single int time_id, which reads 0 until setTime_id is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 课程表时间段
 */
public class ScheduleListTime {

    private int time_id;

    public int getTime_id() {
        return time_id;
    }

    public void setTime_id(int time_id) {
        this.time_id = time_id;
    }
}
