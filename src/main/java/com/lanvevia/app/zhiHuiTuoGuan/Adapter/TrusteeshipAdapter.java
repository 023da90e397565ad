/*
 * Binds course rows and keeps its own set of ticked courses. A bind paints each tick from that
 * set; tapping a tick flips the course's membership, repaints only that icon and tells the
 * listener the course and its new state. setSelected replaces the whole set from the host and
 * redraws every row. Tapping elsewhere on the row starts TrusteeshipDetailActivity with the course
 * id.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolTime;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTrusteeshipSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个性课程列表: a tap on the tick chooses or drops the course and reports it to the listener with
 * the same object, so the host can remove what it added; a tap on the row opens the course detail.
 * The host passes the ticks of the other pages in through setSelected.
 */
public class TrusteeshipAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Trusteeship> trusteeshipList;
    private OnTrusteeshipSelectListener listener;
    /**
     * Membership uses contains and remove, so it follows Trusteeship.equals; without an override
     * there, only the very same objects count as ticked.
     */
    private List<Trusteeship> selected = new ArrayList<>();

    public TrusteeshipAdapter(Context context, List<Trusteeship> trusteeshipList, OnTrusteeshipSelectListener listener) {
        this.context = context;
        this.trusteeshipList = trusteeshipList;
        this.listener = listener;
    }

    /**
     * Ticks exactly the courses chosen (on any page).
     */
    public void setSelected(List<Trusteeship> choice) {
        selected.clear();
        // Copies the entries, so later changes to the host's list do not alter the ticks until the
        // next call.
        selected.addAll(choice);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.trusteeship_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final Trusteeship trusteeship = trusteeshipList.get(position);
        Glide.with(context).load(trusteeship.getSmall())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.icon);
        holder.title.setText(trusteeship.getTitle());
        // The site comes first, then each school time's title on its own line, so a course with
        // two times shows three lines.
        StringBuilder detail = new StringBuilder(trusteeship.getSite());
        for (SchoolTime schoolTime : trusteeship.getSchool_times()) {
            detail.append("\n").append(schoolTime.getTitle());
        }
        holder.detail.setText(detail);
        // Always two decimals and at least one integer digit: 12.5 shows ￥12.50 and 0.5 shows
        // ￥0.50.
        holder.price.setText("￥" + new DecimalFormat("#0.00").format(trusteeship.getTotal()));
        // Set at every bind because rows are recycled and could otherwise keep another course's
        // tick.
        holder.select.setImageResource(selected.contains(trusteeship) ? R.mipmap.hongse_gouxuan : R.mipmap.huise_gouxuan);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the set, not the icon, so the new state is right even after setSelected
                // has changed the set.
                boolean select = !selected.contains(trusteeship);
                if (select) {
                    selected.add(trusteeship);
                } else {
                    selected.remove(trusteeship);
                }
                // Repaints only this row instead of notifying, so the list does not redraw on each
                // tick.
                holder.select.setImageResource(select ? R.mipmap.hongse_gouxuan : R.mipmap.huise_gouxuan);
                // Called after the local change, with the same object the row shows, so the host
                // can match it on removal.
                listener.update(trusteeship, select);
            }
        });
        holder.itemView.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrusteeshipDetailActivity.class);
                // Only the id is passed to the detail screen.
                intent.putExtra("id", trusteeship.getId());
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return trusteeshipList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, select;
        TextView title, detail, price;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            select = itemView.findViewById(R.id.select);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            price = itemView.findViewById(R.id.price);
        }
    }
}
