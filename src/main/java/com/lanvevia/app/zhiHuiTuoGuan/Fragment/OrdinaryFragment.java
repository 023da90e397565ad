/*
 * Builds one tab of a weekly time-slot picker. For each week entry in the data it adds a titled
 * block with a day icon and a grid of checkboxes, two per row, one per time slot. Ticking or
 * unticking a slot updates the slot's and the week's selection flags. It then reports the week,
 * this fragment's type and the week's new state through the updatePrice callback. Rows are added
 * only when setOrdinary is called, and that needs onCreateView to have run first.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.WeekList;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * 功能描述：普惠托管分类Fragment
 */
@SuppressLint("ValidFragment")
public class OrdinaryFragment extends Fragment {

    private Context context;  // 上下文环境
    private View convertView;  // view控件
    private int type;  // fragment类型
    private Ordinary ordinary;  // 数据
    private updatePrice updatePrice;  // 更新价格接口
    private LinearLayout linear_layout_vertical;

    public OrdinaryFragment(Context context, int type, OrdinaryFragment.updatePrice updatePrice) {
        this.context = context;
        this.type = type;
        this.updatePrice = updatePrice;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused when the fragment's view is recreated, so rows already added
        // stay in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.linear_layout_vertical, null);
            linear_layout_vertical = convertView.findViewById(R.id.linear_layout_vertical);
        }
        return convertView;
    }

    /**
     * 添加view
     */
    private void addView() {
        for (int i = 0; i < ordinary.getWeeks().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.trusteeship_ordinary_item, null);
            ImageView time_icon = view.findViewById(R.id.time_icon);
            TextView title = view.findViewById(R.id.title);
            TextView time = view.findViewById(R.id.time);
            LinearLayout item_list = view.findViewById(R.id.item_list);

            title.setText(ordinary.getWeeks().get(i).getTitle());
            time.setText(ordinary.getWeeks().get(i).getSite());

            // Ids 1 to 5 pick the matching numbered icon. Any other id keeps the icon from the
            // layout.
            switch (ordinary.getWeeks().get(i).getId()) {
                case 1:
                    time_icon.setImageResource(R.mipmap.yi);
                    break;
                case 2:
                    time_icon.setImageResource(R.mipmap.er);
                    break;
                case 3:
                    time_icon.setImageResource(R.mipmap.san);
                    break;
                case 4:
                    time_icon.setImageResource(R.mipmap.si);
                    break;
                case 5:
                    time_icon.setImageResource(R.mipmap.wu);
                    break;
            }

            addItem(item_list, ordinary.getWeeks().get(i));
            linear_layout_vertical.addView(view);
        }
    }

    private void addItem(final LinearLayout view, final Week week) {
        // Steps two slots at a time, one horizontal row per step. With 5 slots, i takes the values
        // 0, 2 and 4, giving rows of two, two and one.
        for (int i = 0; i < week.getWeekList().size(); i = i + 2) {
            /*
             * LinearLayout 控件
             */
            View linear_layout_horizontal = LayoutInflater.from(context).inflate(R.layout.linear_layout_horizontal, null);
            final LinearLayout linear_layout = linear_layout_horizontal.findViewById(R.id.linear_layout_horizontal);
            // The same weighted params go on the row, on each cell and on any filler, so the cells
            // split the row width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            linear_layout.setLayoutParams(layoutParams);
            linear_layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = i; j < i + 2 && j < week.getWeekList().size(); j++) {
                // Copied to a final local so the listener refers to this slot's index and not to
                // the changing loop variable.
                final int finalI = j;
                View ordinary_child = LayoutInflater.from(context).inflate(R.layout.trusteeship_ordinary_child_item, null);
                RelativeLayout item_relativeLayout = ordinary_child.findViewById(R.id.item_relativeLayout);
                CheckBox item = ordinary_child.findViewById(R.id.item);
                item_relativeLayout.setLayoutParams(layoutParams);
                item.setText(week.getWeekList().get(j).getSpecific_time());
                item.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        week.getWeekList().get(finalI).setSelect(b);
                        // The week counts as selected while at least one of its slots is. Ticking
                        // slot 0 and then slot 1 reports true twice, and unticking both reports
                        // false only on the last change.
                        boolean isSelect = false;
                        for (WeekList w : week.getWeekList()) {
                            if (w.isSelect()) {
                                week.setSelect(true);
                                isSelect = true;
                            }
                        }
                        if (!isSelect) {
                            week.setSelect(false);
                        }

                        // Called on every change, not only when the week's state flips.
                        updatePrice.update_price(week, type, week.isSelect());
                    }
                });
                linear_layout.addView(ordinary_child);
            }

            // True only when the row holds the last slot alone, which happens with an odd count.
            // With 3 slots, i=2 equals 3-1, and the empty filler takes the second half so the lone
            // checkbox keeps half the width.
            if (i == week.getWeekList().size() - 1) {
                View linear_layout_horizontal_null = LayoutInflater.from(this.context).inflate(R.layout.linear_layout_horizontal, null);
                LinearLayout linear_layout_null = linear_layout_horizontal_null.findViewById(R.id.linear_layout_horizontal);
                linear_layout_null.setLayoutParams(layoutParams);
                linear_layout.addView(linear_layout_horizontal_null);
            }

            view.addView(linear_layout);
        }
    }

    /**
     * 设置普惠托管数据
     */
    public void setOrdinary(Ordinary ordinary) {
        // Each call appends blocks for every week and removes none of the earlier ones.
        // linear_layout_vertical is set in onCreateView, so this call must come after it.
        this.ordinary = ordinary;
        addView();
    }

    /**
     * Receives the changed week, the fragment type given at construction, and whether the week now
     * has any selected slot.
     */
    public interface updatePrice {
        public void update_price(Week week, int type, boolean is_add);
    }
}
