/*
 * Shows a list of QuestionBean entries as rows of R.layout.my_teacher_answer_item, each with its
 * answer count, title, creation time and a status label coloured by the status value. Tapping a
 * row starts MyQuestionDetail and passes that entry's id under the "id" extra. setInformationList
 * swaps in a new list and rebinds every row.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.MyQuestionDetail;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Information;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.QuestionBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

public class MyTeacherAnswerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backs every row; getItemCount reads its size, so it must be non-null before the RecyclerView
     * asks for items.
     */
    private List<QuestionBean> informationList;
    private int type;

    public MyTeacherAnswerAdapter(Context context, List<QuestionBean> informationList, int type) {
        this.context = context;
        this.informationList = informationList;
        this.type = type;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item;
        TextView tv_title;
        TextView tv_number;
        TextView tv_time;
        TextView tv_status;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.my_teacher_answer_item, parent, false);
        RecyclerView.ViewHolder holder = new MyTeacherAnswerAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        MyTeacherAnswerAdapter.ViewHolder viewHolder = (MyTeacherAnswerAdapter.ViewHolder) holder2;
        viewHolder.tv_number.setText(informationList.get(position).getAnswer_count());
        viewHolder.tv_title.setText(informationList.get(position).getTitle());
        viewHolder.tv_time.setText(informationList.get(position).getCreated_at());

        // The listener looks the entry up again at click time, using the position captured at bind
        // and whatever list the field holds by then.
        viewHolder.item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyQuestionDetail.class);
                intent.putExtra("id", informationList.get(position).getId());
                context.startActivity(intent);
            }
        }));

        // Status 1 gets blue text and any other value red; setting the colour in both branches
        // stops a recycled row from keeping the previous row's colour.
        if (informationList.get(position).getStatus() == 1){
            viewHolder.tv_status.setTextColor(Color.parseColor("#61BAFC"));
        }else {
            viewHolder.tv_status.setTextColor(Color.parseColor("#FC6161"));
        }

        viewHolder.tv_status.setText(informationList.get(position).getStatus_text());

    }

    /**
     * Clears the container, then adds one tag_text view per tag in order and stops at the first
     * null, empty or "0" tag; for example, tags {"a","b","0","c"} produce two views and "c" is
     * skipped.
     */
    private void addView(LinearLayout lin, Information information) {
        lin.removeAllViews();
        for (int i = 0; i < information.getTag().length; i++) {
            String string = information.getTag()[i];
            if (string != null && !string.isEmpty() && !string.equals("0")) {
                View view = LayoutInflater.from(context).inflate(R.layout.tag_text, null);
                TextView textview = view.findViewById(R.id.tag_text);
                textview.setText(string);

                lin.addView(view);
            }else{
                break;
            }
        }
    }





    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return  informationList.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds all
     * rows since no finer change is reported.
     */
    public void setInformationList(List<QuestionBean> informationList){
        this.informationList = informationList;
        notifyDataSetChanged();
    }

}
