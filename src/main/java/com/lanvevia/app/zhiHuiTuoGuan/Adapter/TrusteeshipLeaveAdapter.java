/*
 * Shows leave dates as leave_date_item cells and keeps the set of ticked dates itself. A bind
 * paints each cell from that set through show. A tap flips the date's membership, repaints that
 * cell and passes the date and its new state to the SelectTrusteeshipLeave callback.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrusteeshipLeave;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectTrusteeshipLeave;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 托管请假日期: the dates of one month page; a tap ticks or unticks a date and reports that date
 * object to the activity. Ticks are kept here across month pages, since only the list is swapped.
 */
public class TrusteeshipLeaveAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TrusteeshipLeave> trusteeshipLeaveList;
    private SelectTrusteeshipLeave selectTrusteeshipLeave;
    /**
     * contains and remove follow TrusteeshipLeave.equals, so a date from a reloaded month shows
     * ticked only if it equals the stored one.
     */
    private List<TrusteeshipLeave> selected = new ArrayList<>();

    public TrusteeshipLeaveAdapter(Context context, List<TrusteeshipLeave> trusteeshipLeaveList, SelectTrusteeshipLeave selectTrusteeshipLeave) {
        this.context = context;
        this.trusteeshipLeaveList = trusteeshipLeaveList;
        this.selectTrusteeshipLeave = selectTrusteeshipLeave;
    }

    /**
     * Swaps the reference only; the caller notifies.
     */
    public void setTrusteeshipLeaveList(List<TrusteeshipLeave> trusteeshipLeaveList) {
        this.trusteeshipLeaveList = trusteeshipLeaveList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of leave_date_item must be a TextView, since binds cast itemView to it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.leave_date_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TextView date = (TextView) holder.itemView;
        final TrusteeshipLeave leave = trusteeshipLeaveList.get(position);
        date.setText(leave.getDate());
        // Painted at every bind so a recycled cell does not keep another date's colours.
        show(date, selected.contains(leave));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !selected.contains(leave);
                if (select) {
                    selected.add(leave);
                } else {
                    selected.remove(leave);
                }
                // Only this cell is repainted, and the callback runs after the set has changed.
                show(date, select);
                selectTrusteeshipLeave.select(leave, select);
            }
        });
    }

    /**
     * Ticked dates get a red background with white text, the others grey with black.
     */
    private void show(TextView date, boolean select) {
        date.setBackgroundColor(ContextCompat.getColor(context, select ? R.color.colorOrderRed : R.color.colorGrayNoStroke));
        date.setTextColor(ContextCompat.getColor(context, select ? R.color.colorWhite : R.color.colorBlack));
    }

    @Override
    public int getItemCount() {
        return trusteeshipLeaveList.size();
    }
}
