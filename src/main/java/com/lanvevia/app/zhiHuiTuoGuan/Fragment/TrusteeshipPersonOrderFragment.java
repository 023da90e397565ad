/*
 * Builds an order-confirmation form from the Trusteeship list given to the constructor and
 * collects the student's name, grade, class and remark. onCreateView inflates the layout once and
 * runs init, which binds the views, adds one display row per item and one per quality entry,
 * attaches listeners, and then fills in any student details saved in the "student" preferences.
 * Every edit or pick is passed out through the Update callback as trimmed text. After each grade
 * or class pick, SelectClass is told whether both choices have been made.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Quality_info;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTrusteeshipSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe：收费页面Fragment
 */
@SuppressLint("ValidFragment")
public class TrusteeshipPersonOrderFragment extends Fragment {


    /**
     * Taken from getContext() in onCreateView and used for inflating rows, Glide, preferences and
     * the picker, which casts it to BasicActivity.
     */
    private Context context;


    /**
     * Root view of the fragment; non-null means init has already run.
     */
    private View convertView;

    //父布局
    private LinearLayout linearLayout, linearLayout2;
    /**
     * name is locked and pre-filled when a saved student exists; site holds the remark sent to
     * update.remark.
     */
    private EditText name, site;
    //下拉框
    private TextView spinner_grade, spinner_class, title2;
    //上箭头
    private ImageView classes_image, grade_image;
    /**
     * Section for the quality rows; addView makes it visible once any item has quality info.
     */
    private LinearLayout lin2;

    /**
     * Opened on the private "student" file in initData to read surname, grades and classes.
     */
    private SharedPreferences sharedPreferences;

    //年级数据
    private String[] grades = new String[]
            {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    //班级数据
    private String[] classes;

    private List<Trusteeship> trusteeshipList;

    private OnTrusteeshipSelectListener onTrusteeshipSelectListener;

    /**
     * trusteeshipList must be non-null, because addView iterates it and choice.addAll would throw
     * on null; choice is a new list holding the same item references.
     */
    public TrusteeshipPersonOrderFragment(List<Trusteeship> trusteeshipList, OnTrusteeshipSelectListener onTrusteeshipSelectListener, SelectClass selectClass, Update update) {
        this.trusteeshipList = trusteeshipList;
        this.onTrusteeshipSelectListener = onTrusteeshipSelectListener;
        this.selectClass = selectClass;
        this.update = update;
        choice = new ArrayList<>();
        choice.addAll(trusteeshipList);
    }

    //跳转判断
    private SelectClass selectClass;

    //处理顶层数据
    private Update update;

    /**
     * Starts with every item from the constructor list.
     */
    private List<Trusteeship> choice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call, so the picker and the rows use the current host.
        context = getContext();
        // The inflated view is kept and reused if onCreateView runs again; init runs only when it
        // is first inflated, so the rows and text watchers are added once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.payment_fragment, container, false);
            init();
        }
        return convertView;
    }

    /**
     * initView must run first because every later step uses its fields; setClick runs before
     * initData, so the name text set in initData also fires the name watcher.
     */
    private void init() {
        initView();
        addView();
        setClick();
        initData();
    }

    private void initView() {
        linearLayout = convertView.findViewById(R.id.pay_linear_layout);
        name = convertView.findViewById(R.id.name);
        site = convertView.findViewById(R.id.site);
        spinner_grade = convertView.findViewById(R.id.grade_spinner);
        spinner_class = convertView.findViewById(R.id.class_spinner);
        grade_image = convertView.findViewById(R.id.grade_image);
        classes_image = convertView.findViewById(R.id.classes_image);
        title2 = convertView.findViewById(R.id.title2);
        linearLayout2 = convertView.findViewById(R.id.pay_linear_layout2);
        lin2 = convertView.findViewById(R.id.lin2);
    }

    /**
     * First pass adds one row per item to linearLayout; second pass adds one row per quality_info
     * entry to linearLayout2.
     */
    private void addView() {
        for (int i = 0; i < trusteeshipList.size(); i++) {
            final Trusteeship trusteeship = trusteeshipList.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            final ImageView select = view.findViewById(R.id.select);
            LinearLayout time_linear_layout = view.findViewById(R.id.time_linear_layout);
            View view_line = view.findViewById(R.id.view_line);
            TextView time = view.findViewById(R.id.time);
            ImageView icon = view.findViewById(R.id.icon);
            TextView title = view.findViewById(R.id.title);
            TextView price = view.findViewById(R.id.price);
            TextView count = view.findViewById(R.id.count);

            // 图片缓存策略
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.zhanwei_square)
                    .error(R.mipmap.zhanwei_square)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The placeholder image is shown while loading and also when the load fails.
            Glide.with(context).load(trusteeship.getSmall()).apply(requestOptions).into(icon);
            time_linear_layout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            StringBuffer s = new StringBuffer();
            // The first title stands alone, odd indices join the current line after spaces, and
            // even indices start a new line; for titles A, B, C the text is "A        B\nC", two
            // per line.
            for (int k = 0; k < trusteeship.getSchool_times().length; k++) {
                if (k == 0) {
                    s.append(trusteeship.getSchool_times()[k].getTitle());
                } else {
                    if (k % 2 == 0) {
                        s.append("\n").append(trusteeship.getSchool_times()[k].getTitle());
                    } else {
                        s.append("        ").append(trusteeship.getSchool_times()[k].getTitle());
                    }

                }
            }
            time.setText(s);
            // Each main item is always shown with a quantity of one.
            count.setText("X" + String.valueOf(1));
            select.setImageResource(R.mipmap.hongse_gouxuan);
            // The tick is set but hidden, so these rows are display-only.
            select.setVisibility(View.GONE);
            title.setText(trusteeship.getTitle());
            // With a material price of 5.5 the suffix reads "¥5.50", as DecimalFormat "#0.00"
            // always prints two decimals.
            if (trusteeship.getMaterial_price() > 0) {
                price.setText("￥" + String.valueOf(trusteeship.getTotal()) + "(包含材料费¥" + new DecimalFormat("#0.00").format(trusteeship.getMaterial_price()) + "）");
            } else {
                price.setText("￥" + String.valueOf(trusteeship.getTotal()));
            }
            linearLayout.addView(view);
        }
        for (int i = 0; i < trusteeshipList.size(); i++) {
            // A quality row is built only when the item has a quality and its info list is
            // non-null.
            if (trusteeshipList != null && trusteeshipList.get(i).getQuality() != null && trusteeshipList.get(i).getQuality().getQuality_info() != null) {
                lin2.setVisibility(View.VISIBLE);
                for (int j = 0; j < trusteeshipList.get(i).getQuality().getQuality_info().size(); j++) {
                    final Quality_info quality_info = trusteeshipList.get(i).getQuality().getQuality_info().get(j);
                    View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
                    final ImageView select = view.findViewById(R.id.select);
                    LinearLayout time_linear_layout = view.findViewById(R.id.time_linear_layout);
                    View view_line = view.findViewById(R.id.view_line);
                    TextView time = view.findViewById(R.id.time);
                    ImageView icon = view.findViewById(R.id.icon);
                    TextView title = view.findViewById(R.id.title);
                    TextView price = view.findViewById(R.id.price);
                    TextView count = view.findViewById(R.id.count);

                    icon.setImageResource(R.mipmap.puhui_x);
                    time_linear_layout.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    StringBuffer s = new StringBuffer();
                    s.append(quality_info.getTitle());
                    // h advances with k, so the layout matches the first pass but is indented:
                    // title T with times t1, t2, t3 gives "T  t1        t2\n        t3".
                    int h = 0;
                    for (int k = 0; k < quality_info.getWeek_list().size(); k++) {
                        if (h == 0) {
                            s.append("  ").append(quality_info.getWeek_list().get(k).getSpecific_time());
                        } else {
                            if (h % 2 == 0) {
                                s.append("\n        ").append(quality_info.getWeek_list().get(k).getSpecific_time());
                            } else {
                                s.append("        ").append(quality_info.getWeek_list().get(k).getSpecific_time());
                            }
                        }
                        h++;
                    }
                    time.setText(s);
                    title.setText(trusteeshipList.get(i).getQuality().getQuality_title() + "-" + quality_info.getTitle());
                    // Per-week price is the quality total divided by its week count; for example
                    // 300 over 12 weeks prints "25.00".
                    double quality_price = trusteeshipList.get(i).getQuality().getTotal() / trusteeshipList.get(i).getQuality().getWeek_count();
                    price.setText(new DecimalFormat("#0.00").format(quality_price));
                    // The quantity here is this entry's own week count, not the shared quality
                    // week count.
                    count.setText("X" + String.valueOf(quality_info.getWeek_count()));
                    select.setImageResource(R.mipmap.hongse_gouxuan);
                    select.setVisibility(View.GONE);
                    linearLayout2.addView(view);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds "1班" through "18班"; i + 1 is added as numbers before the string is appended, so
        // index 0 gives "1班".
        classes = new String[18];
        for (int i = 0; i < 18; i++) {
            classes[i] = i + 1 + "班";
        }
        sharedPreferences = context.getSharedPreferences("student", Context.MODE_PRIVATE);
        String surname = sharedPreferences.getString("surname", "");
        String grade = sharedPreferences.getString("grades", "");
        // This local shadows the classes field, so the 18-entry array used by the class picker
        // stays unchanged.
        String classes = sharedPreferences.getString("classes", "");

        // Missing any one of the three saved values leaves all fields editable with their arrows
        // shown; only when all three are present are they pre-filled, locked and pushed to update.
        if (surname.isEmpty() || grade.isEmpty() || classes.isEmpty()) {
            name.setFocusable(true);
            name.setFocusableInTouchMode(true);
            spinner_grade.setClickable(true);
            spinner_class.setClickable(true);
            grade_image.setVisibility(View.VISIBLE);
            classes_image.setVisibility(View.VISIBLE);

        } else {
            name.setFocusable(false);
            name.setFocusableInTouchMode(false);
            spinner_grade.setClickable(false);
            spinner_class.setClickable(false);
            grade_image.setVisibility(View.GONE);
            classes_image.setVisibility(View.GONE);
            // Because the watcher is already attached, this setText also calls update.name with
            // the trimmed surname before the explicit call below.
            name.setText(surname);
            spinner_grade.setText(grade);
            spinner_class.setText(classes);
            update.name(surname);
            update.grade(grade);
            update.classes(classes);

        }
    }

    /**
     * 点击事件
     */
    private void setClick() {

        //姓名
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the trimmed name after each edit, including the empty string when the
                // field is cleared.
                update.name(s.toString().trim());
            }
        });

        //年级
        spinner_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Mode 0 routes the pick to update.grade, mode 1 to update.classes.
                onOptionPicker(v, grades, 0);
            }
        });

        //班级
        spinner_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onOptionPicker(v, classes, 1);
            }
        });

        //备注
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


    /**
     * Receives the form values from this fragment, each as trimmed text.
     */
    public interface Update {
        void grade(String s);

        void name(String s);

        void classes(String s);

        void remark(String s);
    }

    /**
     * 选择器
     */
    private void onOptionPicker(View view, String[] mData, int MODE) {
        // The host activity must be a BasicActivity or this cast throws.
        final OptionPicker picker = new OptionPicker((BasicActivity) context, mData);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio((float) 0.4);
        picker.setShadowColor(0xffffffff, 40);
        // The wheel always opens on the first option, whatever is currently shown.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ((TextView) view).setText(item);
                if (MODE == 0) {
                    update.grade(item.trim());
                } else {
                    update.classes(item.trim());
                }

                // complete(true) is sent only if neither view's text equals its prompt string; any
                // other case sends false.
                if (!spinner_grade.getText().equals("请选择年级") && !spinner_class.getText().equals("请选择班级")) {
                    selectClass.complete(true);
                } else {
                    selectClass.complete(false);
                }
            }
        });
        picker.show();
    }

}
