/*
 * Checks the month shown by TableReserversion, the meal table opened from the mine tab, and how
 * the year and month wheels change it; it then checks that the course-table entry opens
 * AttendanceActivity titled 我的课程表.
 */
package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AttendanceActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.TableReserversion;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import org.junit.Test;

import java.util.Calendar;

/** 我的订餐表's year/month picker; 我的课程表 opens from the mine tab. */
public class TablesTest extends MineTest {

    @Test
    public void mealTablePicksAMonthUpToThisYear() throws Exception {
        MainActivity main = login(newAccount("123456", true), "123456");
        TableReserversion table = open(main, R.id.my_meal, TableReserversion.class);
        Calendar now = Calendar.getInstance();
        // The screen opens on the current month with no zero padding, for example 3月 for March,
        // since Calendar counts months from 0.
        String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(thisMonth, time(table));
        // 确定 on the wheels as they open keeps this month.
        tap(table, R.id.lin_time);
        pickAt();
        assertEquals(thisMonth, time(table));
        tap(table, R.id.lin_time);
        // The year wheel is taken to start at 1918, so index year−1−1918 is last year, and month
        // index 0 is 1月.
        pickAt(now.get(Calendar.YEAR) - 1 - 1918, 0);
        assertEquals((now.get(Calendar.YEAR) - 1) + "年1月", time(table));

        AttendanceActivity schedule = open(main, R.id.my_schedule, AttendanceActivity.class);
        assertEquals("我的课程表", ((TextView) schedule.findViewById(R.id.title)).getText().toString());
    }

    private static String time(TableReserversion table) {
        return ((TextView) table.findViewById(R.id.tv_time)).getText().toString();
    }
}
