/*
 * Shows a year-month heading that starts at the current date and lets the user choose another year
 * and month. A tap on lin_time goes through the repeat-click guard and opens a year-month picker
 * limited by the stored year. A pick only rewrites the heading text.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.Calendar;

public class TableReserversion extends BasicActivity implements View.OnClickListener {

    private LinearLayout lin_time;
    private TextView tv_tiem;
    /**
     * year and month hold the values read at start, with month 1-based. Picks never change them,
     * so the picker always reopens on the starting month.
     */
    private int year;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_reserversion);
        initSystemBar(true);
        setTitle("我的订餐表");
        back();
        initeView();
        initeData();

    }

    private void initeView()
    {
        lin_time =(LinearLayout)findViewById(R.id.lin_time);
        lin_time.setOnClickListener(new PreventContinuousClick(this));

        tv_tiem =(TextView)findViewById(R.id.tv_time);

    }

    private void initeData()
    {

        //获取实时时间
        Calendar calendar = Calendar.getInstance();
        /*年*/
        year = calendar.get(Calendar.YEAR);
        /*月*/
        month = calendar.get(Calendar.MONTH)+1;

        // Calendar.MONTH is 0-based, which is why 1 is added: in March get returns 2, and the
        // heading shows 3月.
        tv_tiem.setText(year + "年" + month + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_time:
                onYearMonthPicker();
                break;
            default:
                break;
        }

    }

    /**
     * 选择年月（无日）
     */
    public void onYearMonthPicker() {

        // 1：年月模式
        DatePicker picker = new DatePicker(TableReserversion.this, 1);
        // The range runs from 1918-01-01 to 31 December of the stored year, so later years cannot
        // be chosen.
        picker.setRangeEnd(year, 12, 31);
        picker.setRangeStart(1918, 1, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {

                 // Here year and month are the picker's string parameters, which shadow the int
                 // fields, so only the heading text changes.
                 tv_tiem.setText(year + "年" + month + "月");
            }
        });
        picker.show();
    }
}
