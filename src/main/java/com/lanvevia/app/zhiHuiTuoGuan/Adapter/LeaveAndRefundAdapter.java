/*
 * Binds Leave_list records to cards of the fragment_leave_and_refund_list_item layout. Each card
 * shows a status with a colored header, the apply time, status text, dates, an optional leave
 * type, a remark and a nested grid of uploaded pictures. The constructor's mode picks the date
 * label and format, and for mode 2 the type decides whether the leave type line shows. Each card
 * with pictures gets a new UpLoadAdapter1 filled with its picture URLs. Each holder sets up its
 * four-column grid once, when it is created.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Leave_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.RecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LeaveAndRefundAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list.
     */
    List<Leave_list> data = new ArrayList<>();
    private int type;
    private int mode;
    /**
     * Overwritten on every bind that has pictures, so it refers only to the adapter of the most
     * recently bound card.
     */
    private UpLoadAdapter1 upLoadAdapter1;
    public LeaveAndRefundAdapter(Context context, List<Leave_list> list, int type, int mode){
        this.context = context;
        this.data = list;
        this.type = type;
        this.mode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_leave_and_refund_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder)holder1;
        int status = data.get(position).getStatus();
        // Status 0 and 1 each get their own label and header color. Every other value, negative
        // ones included, falls into the last branch.
        if (status == 0){
            holder.tv_status.setText("处理中");
            holder.lin_title.setBackgroundColor(ContextCompat.getColor(context, R.color.ffF2BD90));
        }else if (status == 1){
            holder.tv_status.setText("申请成功");
            holder.lin_title.setBackgroundColor(ContextCompat.getColor(context, R.color.ff9FD397));
        }else {
            holder.tv_status.setText("申请失败");
            holder.lin_title.setBackgroundColor(ContextCompat.getColor(context, R.color.ffed7777));
        }
        holder.tv_apply_time.setText("申请时间：" + data.get(position).getCreated_at());
        holder.tv_detail.setText(data.get(position).getStatus_text());
        // Mode 1 shows the leave dates string exactly as received and hides the reason line.
        if (mode == 1){ // 退费
            holder.tv_til.setText("失效时间：");
            holder.tv_leave_time.setText(data.get(position).getLeave_dates());
            holder.tv_reason.setVisibility(View.GONE);
        }else if (mode == 2){ // 请假
            holder.tv_til.setText("请假时间：");
        if (data.get(position).getLeave_dates() != null) {
            // The comma-separated dates are rejoined with newlines, one date per line: "a,b,c"
            // becomes "a\nb\nc". String.split drops trailing empty pieces, so "a,b," yields two
            // lines.
            String[] split1 = data.get(position).getLeave_dates().split(",");
            StringBuffer buffer = new StringBuffer();
            String str = "";
            if (split1 != null && split1.length > 0) {
                for (int i = 0; i < split1.length; i++) {
                    if (i == split1.length - 1) {
                        buffer.append(split1[i]);
                    } else {
                        buffer.append(split1[i]);
                        buffer.append("\n");
                    }
                    str = buffer.toString();
                }
            }
            holder.tv_leave_time.setText(str);
        }
            // Type 1 hides the leave type line. Any other type shows it with the record's type
            // title after the label.
            if (type ==1 ){
                holder.tv_reason.setVisibility(View.GONE);
            }else {
                holder.tv_reason.setVisibility(View.VISIBLE);
                holder.tv_reason.setText("请假类型：" + data.get(position).getType_title());
            }
        }
        holder.tv_remark.setText("备注信息：" + data.get(position).getTitle());
        //并显示上传的相关数据
        List<Pics> pics = data.get(position).getPics();
        // A null or empty picture list hides the nested grid entirely.
        if (pics != null && pics.size() > 0){
            holder.recycler_view_picture.setVisibility(View.VISIBLE);
            // A new UpLoadAdapter1 is created on every bind, so a recycled card gets its own
            // picture adapter rather than sharing one.
            upLoadAdapter1 = new UpLoadAdapter1(context);
            holder.recycler_view_picture.setAdapter(upLoadAdapter1);
            // This local list shadows the adapter's data field for the rest of the block. It holds
            // only the picture URLs, taken from each Pics entry in order.
            List<String> data = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                String pic = pics.get(i).getPic();
                data.add(pic);
            }
            upLoadAdapter1.setPictures(data);
        } else {
            holder.recycler_view_picture.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held now, which setList may have replaced.
        return data.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_status, tv_apply_time, tv_detail, tv_leave_time, tv_reason, tv_remark;
        private LinearLayout lin_title;
        private TextView tv_til;
        private RecyclerView recycler_view_picture;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            tv_leave_time = itemView.findViewById(R.id.tv_leave_time);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            lin_title = itemView.findViewById(R.id.lin_title);
            tv_til = itemView.findViewById(R.id.tv_til);
            recycler_view_picture = itemView.findViewById(R.id.recycler_view_picture);
            // The grid is set up once per holder because addItemDecoration adds another decoration
            // on each call. Doing this in onBindViewHolder would stack the spacing on recycled
            // cards.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recycler_view_picture.setLayoutManager(layoutManager);
            recycler_view_picture.addItemDecoration(new RecyclerViewItemDecoration(10,4));
        }
    }

    /**
     * Replaces the list reference without notifying, so the caller has to trigger a refresh.
     */
    public void setList(List<Leave_list> newList){
        this.data = newList;
    }
}
