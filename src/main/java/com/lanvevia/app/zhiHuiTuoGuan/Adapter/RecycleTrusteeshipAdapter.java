/*
 * Shows one row per Week, each with an icon, a title, a day count, and a grid of checkable time
 * slots. The caller passes the weeks together with an updatePrice callback. When a row is bound,
 * addItem clears it and then builds the slot views into it two at a time. Checking or unchecking a
 * slot writes the choice back into the WeekList entry. It then works out again whether any slot of
 * that Week is still selected, stores the result on the Week, and calls update_price so the caller
 * can work out the total.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.WeekList;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

public class RecycleTrusteeshipAdapter extends RecyclerView.Adapter<RecycleTrusteeshipAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter shares these Week objects with the caller. Checkbox changes update them in
     * place, so the caller sees the selections.
     */
    private List<Week> weeks = new ArrayList<>();
    private updatePrice updatePrice;

    public RecycleTrusteeshipAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list and the callback are set together, because every checkbox listener calls
     * updatePrice. Slots must not be toggled before this method has run.
     */
    public void setTrusteeshipAdapter(List<Week> weeks, updatePrice updatePrice) {
        this.weeks = weeks;
        this.updatePrice = updatePrice;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_trusteeship_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // This index-based read runs before the null check below, so a null list fails here first.
        final Week week = weeks.get(position);
        if (weeks != null && weeks.get(position) != null) {
            holder.tv_xq.setText(weeks.get(position).getTitle());
            holder.tv_ts.setText(weeks.get(position).getWeek_count() + "天");
            // Only ids 1 to 5 set an icon. Any other id leaves img_xq showing its previous image.
            switch (weeks.get(position).getId()) {
                case 1:
                    holder.img_xq.setImageResource(R.mipmap.yi);
                    break;
                case 2:
                    holder.img_xq.setImageResource(R.mipmap.er);
                    break;
                case 3:
                    holder.img_xq.setImageResource(R.mipmap.san);
                    break;
                case 4:
                    holder.img_xq.setImageResource(R.mipmap.si);
                    break;
                case 5:
                    holder.img_xq.setImageResource(R.mipmap.wu);
                    break;
            }


            // Time rows from the previous bind are removed before this day's rows are added.
            holder.lin_time.removeAllViews();
            // addItem inflates fresh views every time, so a row costs more to rebind when it has
            // many time slots.
            addItem(holder.lin_time, weeks.get(position));
        }

    }

    /**
     * Walks the WeekList in steps of two and makes one group layout for each pair. For 5 slots,
     * index runs 0, 2, 4 and makes groups of 2, 2 and 1. On the last pass index equals size - 1,
     * so an empty filler layout is also added. For 4 slots, index is 0 then 2 and never equals 3,
     * so no filler is added. A filler therefore appears only for an odd count.
     */
    private void addItem(LinearLayout linearLayout, final Week week) {
        int index = 0;
        // 循环布局
        while (index < week.getWeekList().size()) {
            // 获取每行的布局，并设置布局参数
            View trusteeshipView = LayoutInflater.from(context).
                    inflate(R.layout.linear_layout_horizontal, null);
            LinearLayout horizontal = trusteeshipView.findViewById(R.id.linear_layout_horizontal);
            // This one params object, with full width, wrapped height and weight 1, is shared by
            // the group, by each slot child and by the filler.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            horizontal.setLayoutParams(layoutParams);
            horizontal.setOrientation(LinearLayout.VERTICAL);

            // 循环多放置两个子项布局
            for (int j = index; j < index + 2 && j < week.getWeekList().size(); j++) {
                // 获取子项布局，并设置布局参数
                View view = LayoutInflater.from(context).
                        inflate(R.layout.trusteeship_ordinary_child_item, null);
                RelativeLayout child = view.findViewById(R.id.item_relativeLayout);
                CheckBox checkBox = view.findViewById(R.id.item);
                child.setLayoutParams(layoutParams);

                // 设置选择内容
                checkBox.setText(week.getWeekList().get(j).getSpecific_time());
                // The checked state is restored before the listener is attached, so rebinding does
                // not call update_price.
                checkBox.setChecked(week.getWeekList().get(j).isSelect());
                // A final copy of j, so the listener can reach its own slot after the loop has
                // moved on.
                final int finalJ = j;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the new state back into the data, so a rebind shows it again.
                        week.getWeekList().get(finalJ).setSelect(isChecked);
                        // Works the day's flag out again from all its slots. For example, if slots
                        // A and B are checked and B is unchecked, A keeps the Week selected.
                        // Unchecking A as well sets it to false.
                        boolean isCheck = false;
                        for (WeekList list : week.getWeekList()) {
                            if (list.isSelect()) {
                                week.setSelect(true);
                                isCheck = true;
                            }
                        }
                        if (!isCheck) {
                            week.setSelect(false);
                        }
                        // 更新价格
                        updatePrice.update_price(week, week.isSelect());
                    }
                });
                horizontal.addView(view);
            }

            // 判断是否是最后布局，如果是就添加一个空布局
            if (index == week.getWeekList().size() - 1) {
                // 获取每行的布局，并设置布局参数
                View endView = LayoutInflater.from(context).
                        inflate(R.layout.linear_layout_horizontal, null);
                // An empty layout that pads the last group, which has only one slot.
                LinearLayout empty = endView.findViewById(R.id.linear_layout_horizontal);
                empty.setLayoutParams(layoutParams);
                horizontal.addView(endView);
            }

            // 添加布局
            linearLayout.addView(horizontal);
            // Moves to the next pair. The inner loop's bound j < size keeps the last odd slot from
            // going past the end.
            index = index + 2;
        }

    }

    @Override
    public int getItemCount() {
        // Fails if a null list was passed in, since size is called on it.
        return weeks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_xq;
        TextView tv_xq;
        TextView tv_ts;
        LinearLayout lin_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_xq = itemView.findViewById(R.id.img_xq);
            tv_xq = itemView.findViewById(R.id.tv_xq);
            tv_ts = itemView.findViewById(R.id.tv_ts);
            lin_time = itemView.findViewById(R.id.lin_time);
        }

    }

    /**
     * Implemented by the caller to receive each slot change, with the Week's combined selected
     * flag.
     */
    public interface updatePrice {
        /* 更新价格 */
        void update_price(Week week, boolean is_checked);
    }
}
