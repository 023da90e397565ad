/*
 * Builds an order screen that shows one row per Week in the list it is given, and collects the
 * student's name, grade, class and a remark. Each row shows the week's title, its selected time
 * slots, a count and the same fixed price. init runs four steps once per inflated view: it
 * resolves the widgets, appends the rows, attaches the listeners and then fills the student fields
 * from the "student" preferences. Every edit goes out through the Update callback. Each grade or
 * class pick also tells SelectClass whether both pickers now hold a real choice.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.WeekList;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnOrdinarySelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class TrusteeshipOrdinaryOrderFragment extends Fragment {

    private Context context;
    private View convertView;
    private LinearLayout linearLayout;
    private TextView tv_title;
    /**
     * The constructor points choice at the same list as weeks. Rows are built from the caller's
     * own Week objects, so select flags changed here are seen by the caller.
     */
    private List<Week> weeks, choice;
    private int type;
    /**
     * The same value is shown on every row, formatted to two decimals.
     */
    private float price;
    private SelectClass selectClass;
    private Update update;
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    /**
     * initData fills this with 18 labels. The class picker's click listener reads the field when
     * it is clicked, so it sees these labels even though setClick runs before initData.
     */
    private String[] classes;
    private EditText name, site;
    private TextView spinner_grade, spinner_class;
    private String title;

    private OnOrdinarySelectListener onOrdinarySelectListener;
    private ImageView grade_image, classes_image;

    private SharedPreferences sharedPreferences;

    /**
     * The data and callbacks are passed in directly instead of through an argument bundle, so all
     * of the fragment's input lives in these fields.
     */
    public TrusteeshipOrdinaryOrderFragment(List<Week> weeks, int type, float price, String title,
                                            OnOrdinarySelectListener onOrdinarySelectListener,
                                            SelectClass selectClass, Update update) {
        this.weeks = weeks;
        this.type = type;
        this.price = price;
        this.onOrdinarySelectListener = onOrdinarySelectListener;
        this.selectClass = selectClass;
        this.update = update;
        this.choice = weeks;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is kept across onCreateView calls, and init runs only when it is
        // first inflated, so the order rows and text watchers are added once.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.payment_fragment, container, false);
            init();
        }
        return convertView;
    }

    /**
     * initView must run first because every later step uses the widgets it finds. initData runs
     * after setClick, so setting the saved name also fires the name watcher, and Update.name then
     * gets the saved name from the watcher as well as from initData's direct call.
     */
    private void init() {
        initView();
        addView();
        setClick();
        initData();
    }

    private void initView() {
        tv_title = (TextView) convertView.findViewById(R.id.title);
        linearLayout = (LinearLayout) convertView.findViewById(R.id.pay_linear_layout);
        name = (EditText) convertView.findViewById(R.id.name);
        site = (EditText) convertView.findViewById(R.id.site);
        spinner_grade = (TextView) convertView.findViewById(R.id.grade_spinner);
        spinner_class = (TextView) convertView.findViewById(R.id.class_spinner);
        grade_image = (ImageView) convertView.findViewById(R.id.grade_image);
        classes_image = (ImageView) convertView.findViewById(R.id.classes_image);

        // A type of 1 shows the midday heading; any other value shows the evening heading.
        if (type == 1)
            tv_title.setText("普惠托管-午托");
        else
            tv_title.setText("普惠托管-晚托");
    }

    private void addView() {
        for (int i = 0; i < choice.size(); i++) {
            Week week = choice.get(i);
            // Each row is inflated without a parent and then appended to the row container in list
            // order.
            View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            ImageView select = (ImageView) view.findViewById(R.id.select);
            LinearLayout time_linear_layout = (LinearLayout) view.findViewById(R.id.time_linear_layout);
            View view_line = (View) view.findViewById(R.id.view_line);
            TextView time = (TextView) view.findViewById(R.id.time);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView count = (TextView) view.findViewById(R.id.count);
            icon.setImageResource(R.mipmap.puhui_x);

            time_linear_layout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append(week.getTitle());
            // y counts only the selected slots, so unselected slots affect neither the layout nor
            // the spacing. The first slot follows the title on the same line. Odd counts stay on
            // the current line, and even counts from 2 on start a new indented line. With four
            // selected slots A to D the text is "Title  A        B", then a new line holding "
            // C        D".
            int y = 0;
            for (int j = 0; j < week.getWeekList().size(); j++) {
                if (week.getWeekList().get(j).isSelect()) {
                    if (y == 0) {
                        stringBuffer.append("  ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    } else if (y % 2 == 0) {
                        stringBuffer.append("\n        ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    } else {
                        stringBuffer.append("        ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    }
                    y++;
                }
            }

            time.setText(stringBuffer);
            title.setText(this.title);
            count.setText("X" + String.valueOf(week.getWeek_count()));

            // If any slot is selected, the Week is marked selected and gets the red tick. If no
            // slot is selected, the Week's flag and the tick image are left as they were.
            for (WeekList weekList : week.getWeekList()) {
                if (weekList.isSelect()) {
                    week.setSelect(true);
                    select.setImageResource(R.mipmap.hongse_gouxuan);
                }
            }

            // The pattern always gives at least one integer digit and two decimals, so 12.5 shows
            // as "12.50" and 0.5 as "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            price.setText("￥" + df.format(this.price));

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a row is deselected the listener is called before the flag is cleared,
                    // and when it is selected the flag is set before the call. In both cases the
                    // Week handed to the listener still reports selected.
                    if (week.isSelect()) {
                        select.setImageResource(R.mipmap.huise_gouxuan);
                        onOrdinarySelectListener.update(week, false);
                        week.setSelect(false);
                    } else {
                        week.setSelect(true);
                        select.setImageResource(R.mipmap.hongse_gouxuan);
                        onOrdinarySelectListener.update(week, true);
                    }
                }
            });

            select.setVisibility(View.GONE);
            linearLayout.addView(view);
        }
    }

    /**
     * The local variables grades and classes below hide the fields of the same names, so the
     * picker option arrays are left untouched.
     */
    private void initData() {
        classes = new String[18];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = (i + 1) + "班";
        }
        sharedPreferences = context.getSharedPreferences("student", context.MODE_PRIVATE);
        String names = sharedPreferences.getString("surname", "");
        String grades = sharedPreferences.getString("grades", "");
        String classes = sharedPreferences.getString("classes", "");
        // The saved values are used only if all three are non-empty. In that case the name field
        // is locked, both pickers stop taking clicks, and the values are sent to Update. Otherwise
        // the fields stay editable and nothing is sent until the user edits them.
        if (!names.isEmpty() && !grades.isEmpty() && !classes.isEmpty()) {
            name.setFocusable(false);
            name.setFocusableInTouchMode(false);
            spinner_grade.setClickable(false);
            spinner_class.setClickable(false);

            name.setText(names);
            spinner_grade.setText(grades);
            spinner_class.setText(classes);

            grade_image.setVisibility(View.GONE);
            classes_image.setVisibility(View.GONE);

            update.name(names);
            update.grade(grades);
            update.classes(classes);
        } else {
            name.setFocusable(true);
            name.setFocusableInTouchMode(true);
            spinner_grade.setClickable(true);
            spinner_class.setClickable(true);

            grade_image.setVisibility(View.VISIBLE);
            classes_image.setVisibility(View.VISIBLE);
        }
    }

    private void setClick() {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change, so Update always holds the latest trimmed name,
                // including an empty one.
                update.name(s.toString().trim());
            }
        });
        spinner_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 sends the picked item to Update.grade. The class picker below passes 1,
                // which sends it to Update.classes.
                onOptionPicker(v, grades, 0);
            }
        });
        spinner_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionPicker(v, classes, 1);
            }
        });
        site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the site field reaches Update as a trimmed remark.
                update.remark(s.toString().trim());
            }
        });
    }

    /**
     * Shows a picker over the given options and writes the chosen one into the clicked view.
     * MODE 0 reports a grade, any other value a class.
     */
    private void onOptionPicker(final View view, final String[] list, final int MODE) {
        // The picker is built from the context, which must be a BasicActivity or this cast fails.
        OptionPicker picker = new OptionPicker((BasicActivity) context, list);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4F);
        picker.setShadowColor(0xFFFFFFFF, 40);
        // The wheel always starts at the first option, whatever the view currently shows.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ((TextView) view).setText(item);
                if (MODE == 0)
                    update.grade(item.trim());
                else
                    update.classes(item.trim());

                // Both labels are checked after every pick. Completion is reported true only when
                // neither label still shows its prompt text, so a picker that was never opened
                // keeps the result false.
                if (!spinner_grade.getText().equals("请选择年级") && !spinner_class.getText().equals("请选择班级"))
                    selectClass.complete(true);
                else
                    selectClass.complete(false);
            }
        });
        picker.show();
    }

    /**
     * Receives each student field as it changes or as it is restored from preferences.
     */
    public interface Update {
        void name(String name);

        void grade(String grade);

        void classes(String classes);

        void remark(String remark);
    }
}
