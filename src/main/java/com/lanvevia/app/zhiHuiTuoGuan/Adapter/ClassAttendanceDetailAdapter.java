/*
 * Shows one RecyclerView row per attendance day: the day's date text above a vertical list of
 * check items. Each item is inflated from its own layout, showing status text, time and course
 * title, with a status icon and text color chosen by type id. A row's items are rebuilt on every
 * bind, and getItemViewType keeps each position in its own view type.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Check_items;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trust_check_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/**
 * Raw adapter; binding casts each holder to the inner ViewHolder.
 */
public class ClassAttendanceDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Trust_check_list> attendanceList;

    public ClassAttendanceDetailAdapter(Context context,List<Trust_check_list> attendanceList){
        this.context=context;
        this.attendanceList=attendanceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         // Inflated with a null parent, so the item's root layout params are dropped and the
         // layout manager supplies defaults when the view is attached.
         return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.class_schedule_detail_item,null,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder viewHolder1=(ViewHolder)viewHolder;
        viewHolder1.date.setText(attendanceList.get(i).getDate_text());
        addView(viewHolder1,i);
    }

    /**
     * check_items must be non-null, as its size is logged before anything else runs.
     */
    private void addView(ViewHolder viewHolder ,int i) {
        List<Check_items> check_items=attendanceList.get(i).getCheck_items();
        Log.i("msg", "size:"+check_items.size()+";"+check_items.toString());
        // Cleared first so a rebind does not stack new items onto those from the last bind.
        viewHolder.lin1.removeAllViews();
        for (int x=0;x<check_items.size();x++){
            View view = LayoutInflater.from(context).inflate(R.layout.class_schedule_item,null);
            // The holder's item fields are repointed at each new child, so setStatus styles the
            // current child; after the loop they refer only to the last child.
            viewHolder.attendance_icon=view.findViewById(R.id.attendance_icon);
            viewHolder.attendance_status=view.findViewById(R.id.attendance_status);
            viewHolder.attendance_title=view.findViewById(R.id.attendance_title);
            viewHolder.remark=view.findViewById(R.id.remark);
            viewHolder.attendance_status.setText(check_items.get(x).getType_title());
            viewHolder.remark.setText(check_items.get(x).getClasses_time());
            viewHolder.attendance_title.setText(check_items.get(x).getTrust_course_title());
            // Must follow the findViewById calls above, since setStatus styles whatever views the
            // holder fields point at.
            setStatus(viewHolder,check_items.get(x).getType_id());
            viewHolder.lin1.addView(view);
        }

    }

    /**
     * Types 3 and 4 share the leave icon and color; ids outside 1 to 7 leave the icon and text
     * color as the freshly inflated layout defines them.
     */
    private void setStatus(ViewHolder viewHolder, int id) {
        switch (id){
            case 1://正常出勤
                viewHolder.attendance_icon.setImageResource(R.mipmap.zhengchangchuqin);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FF4FC6CB"));
                break;
            case 2://迟到
                viewHolder.attendance_icon.setImageResource(R.mipmap.chidao);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FFEDB22C"));
                break;
            case 3:
            case  4://请假
                viewHolder.attendance_icon.setImageResource(R.mipmap.class_qingjia);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FFFC6161"));
                break;
            case 5://旷课
                viewHolder.attendance_icon.setImageResource(R.mipmap.kuangke);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FFE67BC9"));
                break;
            case 6://早退
                viewHolder.attendance_icon.setImageResource(R.mipmap.zaotui);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FFA4CC59"));
                break;
            case 7: //正常下课
                viewHolder.attendance_icon.setImageResource(R.mipmap.zhengcahngxiake);
                viewHolder.attendance_status.setTextColor(Color.parseColor("#FF6786ED"));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    /**
     * Only swaps the list reference and does not notify observers, so the change shows when rows
     * are next bound.
     */
    public void setAttendanceList(List<Trust_check_list> attendanceList){
        this.attendanceList=attendanceList;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is reused only for the same
        // position.
        return position;
    }

    /**
     * Only date and lin1 are found here; the item fields are set per child by addView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView date;
        private ImageView attendance_icon;
        private TextView attendance_status;
        private TextView attendance_title;
        private TextView remark;
        private LinearLayout lin1;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date=itemView.findViewById(R.id.date);
            lin1=itemView.findViewById(R.id.lin1);
        }
    }
}
