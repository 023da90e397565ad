/*
 * Binds a list of teacher detail records to recycler rows, one row per record. Each row loads the
 * record's picture through Glide and fills five text views with its name, education, school,
 * seniority and detail text.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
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
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrusteeshipTeacherDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/**
 * TrusteeshipTeacherDetailAdapter--托管教师详情的适配器
 */
public class TrusteeshipTeacherDetailAdapter extends RecyclerView.Adapter{
    private List<TrusteeshipTeacherDetail> trusteeshipTeacherDetailList;
    private Context context;
    public TrusteeshipTeacherDetailAdapter(Context context, List<TrusteeshipTeacherDetail> trusteeshipTeacherDetailList) {
        this.context = context;
        this.trusteeshipTeacherDetailList = trusteeshipTeacherDetailList;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout_* attributes on the row layout's root are not
        // applied against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.trusteeship_teacher_detail_item,null));
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder view = (ViewHolder) viewHolder;
        TrusteeshipTeacherDetail t = trusteeshipTeacherDetailList.get(i);
        // The placeholder shows while loading and also replaces a failed load; only the decoded
        // resource is cached on disk.
        Glide.with(context)
                .load(t.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .into(view.icon);
        view.teacher_name.setText(t.getName());
        view.education.setText(t.getEducation());
        view.school.setText(t.getSchool());
        view.seniority.setText(t.getSeniority());
        view.teacher_detail.setText(t.getTeacher_detail());
    }
    @Override
    public int getItemCount() {
        return trusteeshipTeacherDetailList.size();
    }

    /**
     * Replaces the list without notifying the adapter, so rows change only after the caller
     * triggers a refresh.
     */
    public void setTrusteeshipTeacherDetailList(List<TrusteeshipTeacherDetail> trusteeshipTeacherDetailList) {
        this.trusteeshipTeacherDetailList = trusteeshipTeacherDetailList;
    }

    /**
     * Looks up each view once when the row is created, so binding does not search the layout
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView teacher_name,seniority,education,school,teacher_detail;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            seniority = itemView.findViewById(R.id.seniority);
            education = itemView.findViewById(R.id.education);
            school = itemView.findViewById(R.id.school);
            teacher_detail = itemView.findViewById(R.id.teacher_detail);
        }
    }
}
