/*
 * Callback linking an attendance entry to a day-of-month string, plus year/month change.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleItem;

public interface AttendanceCallback {
    void setAttendance(ScheduleItem item, String day_of_month);
    void updateMonth(int year, int month);
}
