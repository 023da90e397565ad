/*
 * Builds an order-confirmation screen from the Week list given to the constructor. Each week
 * becomes a row with its picture, site, chosen time slots, count and price, plus a tick that
 * toggles the week's select flag and reports it to OnOrdinarySelectListener. Below the rows, the
 * name, grade, class and remark fields push their values to the Update callback. Grade and class
 * are chosen from an option picker, and after each pick SelectClass.complete is told whether both
 * are set. If the "student" preferences hold a surname, grade and class, those fields are filled
 * in and locked.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.WeekList;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnOrdinarySelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class TrusteeshipConfimeOrderFragment extends Fragment {
    private Context context;
    private View convertView;
    private int type;
    private List<Week> weeks;
    /**
     * Set to the same list object as weeks, not a copy, so changes made through either reference
     * show in both.
     */
    private List<Week> choice;
    private OnOrdinarySelectListener onOrdinarySelectListener;
    private LinearLayout linearLayout;
    /**
     * The nine labels shown by the grade picker.
     */
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

    /**
     * Filled in initData with eighteen labels, "1班" to "18班". The class click listener reads this
     * field at click time, so it must be filled before the first click.
     */
    private String[] classes;
    private TextView title;

    private TextView spinner_grade;
    private TextView spinner_class;
    private EditText name;
    private EditText site;

    private SharedPreferences sharedPreferences;
    private float price;
    private Update update;

    private ImageView grade_image;
    private ImageView classes_image;

    /**
     * Told after every grade or class pick whether both now hold a real choice.
     */
    private SelectClass selectClass;

    /**
     * Receives each field's current value as the user edits it, or once at start when the values
     * come from preferences.
     */
    public interface Update {
        void grade(String grade);

        void classes(String classes);

        void name(String name);

        void remark(String remark);
    }

    public TrusteeshipConfimeOrderFragment(List<Week> weeks, int type, float price,
                                           OnOrdinarySelectListener onOrdinarySelectListener,
                                           SelectClass selectClass, Update update) {
        this.weeks = weeks;
        this.type = type;
        this.price = price;
        this.onOrdinarySelectListener = onOrdinarySelectListener;
        this.selectClass = selectClass;
        this.update = update;
        choice = weeks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is kept across onCreateView calls, and init runs only when it is
        // first inflated, so the order rows and text watchers are added once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.confime_payment_fragment, container, false);
            init();
        }

        return convertView;
    }

    private void init() {
        // The order matters: setClick adds the name watcher before initData fills the name, so a
        // stored surname also reaches update.name through the watcher.
        initView();
        addView();
        setClick();
        initData();
    }

    private void initView() {
        title = (TextView) convertView.findViewById(R.id.title);
        linearLayout = (LinearLayout) convertView.findViewById(R.id.pay_linear_layout);
        name = (EditText) convertView.findViewById(R.id.name);
        site = (EditText) convertView.findViewById(R.id.site);
        spinner_grade = (TextView) convertView.findViewById(R.id.grade_spinner);
        spinner_class = (TextView) convertView.findViewById(R.id.class_spinner);
        grade_image = (ImageView) convertView.findViewById(R.id.grade_image);
        classes_image = (ImageView) convertView.findViewById(R.id.classes_image);
        // Type 1 selects the midday title; any other value selects the evening one.
        if (type == 1)
            title.setText("普惠托管（午托）");
        else
            title.setText("普惠托管（晚托）");
    }

    private void addView() {
        for (int i = 0; i < choice.size(); i++) {
            Week week = choice.get(i);
            // This local view shadows the field. Each row is inflated without a parent and then
            // appended to linearLayout.
            View convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            ImageView select = (ImageView) convertView.findViewById(R.id.select);
            LinearLayout time_linear_layout = (LinearLayout) convertView.findViewById(R.id.time_linear_layout);
            View view_line = (View) convertView.findViewById(R.id.view_line);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView price = (TextView) convertView.findViewById(R.id.price);
            TextView count = (TextView) convertView.findViewById(R.id.count);

            Glide.with(context).load(week.getOrder_pic())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(icon);
            time_linear_layout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append(week.getTitle());
            // k counts only the selected slots. The first one goes on the title line after two
            // spaces, odd-numbered ones follow on the same line, and even-numbered ones start a
            // new indented line. Example: slots A, B, C give "Title  A        B", then a new line
            // "        C".
            int k = 0;
            for (int j = 0; j < week.getWeekList().size(); j++) {
                if (week.getWeekList().get(j).isSelect()) {
                    if (k == 0) {
                        stringBuffer.append("  ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    } else if (k % 2 == 0) {
                        stringBuffer.append("\n        ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    } else {
                        stringBuffer.append("        ");
                        stringBuffer.append(week.getWeekList().get(j).getSpecific_time());
                    }
                    k++;
                }
            }
            time.setText(stringBuffer);
            title.setText(week.getSite());
            count.setText("X" + String.valueOf(week.getWeek_count()));
            // A week becomes selected if any of its slots is selected. Nothing here clears the
            // flag, so a week with no selected slot keeps its earlier flag and the layout's
            // default icon.
            for (WeekList s : week.getWeekList()) {
                if (s.isSelect()) {
                    week.setSelect(true);
                    select.setImageResource(R.mipmap.hongse_gouxuan);
                }
            }

            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            // The row price is the unit price times the week count. Example: 12.5 × 4 is formatted
            // by "#0.00" as "￥50.00".
            price.setText("￥" + decimalFormat.format(this.price * week.getWeek_count()));

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On untick, the listener is called before the flag is cleared. On tick, the
                    // flag is set first. Either way the listener sees isSelect() as true.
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
            select.setVisibility(View.VISIBLE);
            linearLayout.addView(convertView);
        }
    }

    private void initData() {
        // These assignments fill the classes field. The locals with the same names further down
        // shadow the grades and classes fields only inside this method.
        classes = new String[18];
        for (int i = 0, j = 1; i < 18; i++, j++) {
            classes[i] = j + "班";
        }

        sharedPreferences = context.getSharedPreferences("student", Context.MODE_PRIVATE);
        String surname = sharedPreferences.getString("surname", "");
        String grades = sharedPreferences.getString("grades", "");
        String classes = sharedPreferences.getString("classes", "");
        // All three stored values must be non-empty. If any one is missing, every field stays
        // editable and nothing is sent to update.
        if (!surname.isEmpty() && !grades.isEmpty() && !classes.isEmpty()) {
            name.setFocusable(false);
            name.setFocusableInTouchMode(false);
            spinner_grade.setClickable(false);
            spinner_class.setClickable(false);
            name.setText(surname);
            spinner_grade.setText(grades);
            spinner_class.setText(classes);
            grade_image.setVisibility(View.GONE);
            classes_image.setVisibility(View.GONE);
            // Sends the stored values at once, because no watcher or picker fires for grade and
            // class when they are set this way.
            update.name(surname);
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
                // Every edit sends the trimmed full text. A blank field sends an empty string.
                update.name(s.toString().trim());
            }
        });
        spinner_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                update.remark(s.toString().trim());
            }
        });
    }

    private void onOptionPicker(View v, String[] str, int type) {
        // The host activity must be a BasicActivity, or this cast throws ClassCastException.
        OptionPicker picker = new OptionPicker((BasicActivity) context, str);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(Color.WHITE, 40);
        // The picker always opens at the first item, whatever was picked before.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ((TextView) v).setText(item);
                // Type 0 is the grade picker; any other value is the class picker.
                if (type == 0)
                    update.grade(item.trim());
                else
                    update.classes(item.trim());

                // Reports incomplete while either field still shows its placeholder text, and
                // complete once both hold a picked value.
                if (spinner_grade.getText().equals("请选择年级") || spinner_class.getText().equals("请选择班级"))
                    selectClass.complete(false);
                else
                    selectClass.complete(true);
            }
        });
        picker.show();
    }
}
