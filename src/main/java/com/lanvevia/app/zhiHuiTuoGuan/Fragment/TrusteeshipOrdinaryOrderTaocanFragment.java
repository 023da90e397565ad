/*
 * Builds the same order form as the plain order fragment, but for a package. It shows at most one
 * row for the Ordinary plan, which lists every time slot of each of its weeks and shows the plan's
 * total. It shows at most one row for the Cateringlist item, in a second section that is hidden
 * when there is no catering item. The student name, grade and class are restored from the
 * "student" preferences or picked by the user. Every edit goes out through Update, and each pick
 * reports to SelectClass whether both grade and class are chosen. init runs view lookup, row
 * building, listener setup and then restoring the saved data, in that order, once per inflated
 * view.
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
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnOrdinarySelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class TrusteeshipOrdinaryOrderTaocanFragment extends Fragment {

    private Context context;
    private View convertView;
    private LinearLayout linearLayout, linearLayout1, lin1;
    private TextView title, title1;
    private List<Week> weeks, choice;
    private int type;
    private float price;
    private SelectClass selectClass;
    private Update update;
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private String[] classes;
    private EditText name, site;
    private TextView spinner_grade, spinner_class;

    /**
     * Either value may be null. addView checks each one and builds its row only when the value is
     * present.
     */
    private Ordinary ordinary;
    private Cateringlist cateringlist;

    private OnOrdinarySelectListener onOrdinarySelectListener;
    private ImageView grade_image, classes_image;

    private SharedPreferences sharedPreferences;

    /**
     * The inputs are stored as fields, with no argument bundle. Whether the catering section
     * appears depends only on whether cateringlist is null.
     */
    public TrusteeshipOrdinaryOrderTaocanFragment(Cateringlist cateringlist, Ordinary ordinary, int type, float price,
                                                  OnOrdinarySelectListener onOrdinarySelectListener,
                                                  SelectClass selectClass, Update update) {
        this.cateringlist = cateringlist;
        this.ordinary = ordinary;
        this.type = type;
        this.price = price;
        this.onOrdinarySelectListener = onOrdinarySelectListener;
        this.selectClass = selectClass;
        this.update = update;
        this.choice = weeks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is reused across onCreateView calls, and init runs only when it is
        // first inflated, so rows are appended and listeners registered once.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.payment_fragment, container, false);
            init();
        }
        return convertView;
    }

    /**
     * initView must run first because addView and initData use the widgets it finds. Because
     * setClick runs before initData, restoring the saved name also reaches Update through the name
     * watcher.
     */
    private void init() {
        initView();
        addView();
        setClick();
        initData();
    }

    private void initView() {
        title = (TextView) convertView.findViewById(R.id.title);
        linearLayout = (LinearLayout) convertView.findViewById(R.id.pay_linear_layout);
        title1 = (TextView) convertView.findViewById(R.id.title1);
        linearLayout1 = (LinearLayout) convertView.findViewById(R.id.pay_linear_layout1);
        lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
        name = (EditText) convertView.findViewById(R.id.name);
        site = (EditText) convertView.findViewById(R.id.site);
        spinner_grade = (TextView) convertView.findViewById(R.id.grade_spinner);
        spinner_class = (TextView) convertView.findViewById(R.id.class_spinner);
        grade_image = (ImageView) convertView.findViewById(R.id.grade_image);
        classes_image = (ImageView) convertView.findViewById(R.id.classes_image);

        // A type of 1 shows the midday heading; any other value shows the evening heading.
        if (type == 1)
            title.setText("普惠托管-午托");
        else
            title.setText("普惠托管-晚托");
    }

    private void addView() {
        if (ordinary != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            ImageView select = (ImageView) view.findViewById(R.id.select);
            LinearLayout time_linear_layout = (LinearLayout) view.findViewById(R.id.time_linear_layout);
            View view_line = (View) view.findViewById(R.id.view_line);
            TextView time = (TextView) view.findViewById(R.id.time);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView count = (TextView) view.findViewById(R.id.count);

            time_linear_layout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            StringBuffer stringBuffer = new StringBuffer();
            // The weeks field is replaced by the plan's own list each time the row is built.
            weeks = ordinary.getWeeks();
            stringBuffer.append(" ");
            // Every slot is listed whether or not it is selected. Each slot line starts with its
            // week's title. A line break follows every slot of every week except the last one.
            // With W1 holding slots a and b and W2 holding slot c, the text is " W1  a", " W1  b"
            // and " W2  c" on three lines.
            for (int i = 0; i < ordinary.getWeeks().size(); i++) {
                for (int j = 0; j < weeks.get(i).getWeekList().size(); j++) {
                    stringBuffer.append(weeks.get(i).getTitle() + "  " + weeks.get(i).getWeekList().get(j).getSpecific_time());
                    if (i < ordinary.getWeeks().size() - 1)
                        stringBuffer.append("\n ");
                }
            }

            icon.setImageResource(R.mipmap.puhui_x);

            time.setText(stringBuffer);
            title.setText(ordinary.getTitle());

            DecimalFormat df = new DecimalFormat("#0.00");
            // The row shows the plan's own total, converted to a float and formatted to two
            // decimals, for example 30 shows as "30.00". The price passed to the constructor is
            // not used here.
            price.setText("￥" + df.format(Float.valueOf(ordinary.getTotal())));

            // Package rows get no click listener. The tick is always red and hidden, so the whole
            // package is treated as chosen.
            select.setImageResource(R.mipmap.hongse_gouxuan);

            select.setVisibility(View.GONE);
            linearLayout.addView(view);
        }

        // The catering row goes in its own container, and that section is made visible only here.
        if (cateringlist != null) {
            lin1.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            ImageView select = (ImageView) view.findViewById(R.id.select);
            LinearLayout time_linear_layout = (LinearLayout) view.findViewById(R.id.time_linear_layout);
            View view_line = (View) view.findViewById(R.id.view_line);
            TextView time = (TextView) view.findViewById(R.id.time);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView count = (TextView) view.findViewById(R.id.count);

            time_linear_layout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);

            StringBuffer stringBuffer = new StringBuffer();
            // The time line and the heading of this row both show the catering item's title.
            stringBuffer.append(cateringlist.getTitle());

            icon.setImageResource(R.mipmap.yingyangcan_x);

            time.setText(stringBuffer);
            title.setText(cateringlist.getTitle());

            DecimalFormat df = new DecimalFormat("#0.00");
            // The catering price is formatted like the plan total, for example 8.5 shows as
            // "8.50".
            price.setText("￥" + df.format(Float.valueOf(cateringlist.getPrice())));

            select.setImageResource(R.mipmap.hongse_gouxuan);

            select.setVisibility(View.GONE);
            linearLayout1.addView(view);
        } else {
            lin1.setVisibility(View.GONE);
        }
    }

    /**
     * The local variables grades and classes below hide the fields of the same names, so the
     * picker option arrays stay as built. The class options are 18 labels, one per number from 1
     * to 18.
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
        // Only when all three saved values are non-empty are the name field and pickers locked and
        // the values sent to Update. If any saved value is empty, the user must enter all the
        // fields.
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
                // This fires on every change, so Update sees each intermediate trimmed name,
                // including an empty one.
                update.name(s.toString().trim());
            }
        });
        spinner_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 tells onOptionPicker to report a grade. The class picker passes 1.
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
                // Each change to the site field is sent to Update as a trimmed remark.
                update.remark(s.toString().trim());
            }
        });
    }

    /**
     * Shows a picker over the given options and writes the chosen one into the clicked view.
     * MODE 0 reports a grade, any other value a class.
     */
    private void onOptionPicker(final View view, final String[] list, final int MODE) {
        // The context is cast to BasicActivity, so the fragment must be hosted by one.
        OptionPicker picker = new OptionPicker((BasicActivity) context, list);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4F);
        picker.setShadowColor(0xFFFFFFFF, 40);
        // Each time it opens, the wheel starts at the first option, not at the current choice.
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

                // This check runs after every pick. It reports true only when both labels have
                // moved off their prompt texts, so picking only a grade reports false.
                if (!spinner_grade.getText().equals("请选择年级") && !spinner_class.getText().equals("请选择班级"))
                    selectClass.complete(true);
                else
                    selectClass.complete(false);
            }
        });
        picker.show();
    }

    /**
     * Receives the student's name, grade, class and remark, each trimmed when it comes from user
     * input.
     */
    public interface Update {
        void name(String name);

        void grade(String grade);

        void classes(String classes);

        void remark(String remark);
    }
}
