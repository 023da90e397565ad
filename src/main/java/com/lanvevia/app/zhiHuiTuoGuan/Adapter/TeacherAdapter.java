/*
 * Shows teacher profiles, each with a round avatar, name, age, education, specialities, a content
 * line and a detail text. The list comes in through the constructor or setTeacherList. Each bind
 * casts the raw holder to the private ViewHolder and fills each field with its fixed prefix.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Teacher;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared with the caller, and must not be null when the count is read.
     */
    private List<Teacher> teacherList;

    public TeacherAdapter(Context context, List<Teacher> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent gives the item no layout params, so the next line sets them
        // by hand.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.teacher_item, null);
        // -1 is MATCH_PARENT for width and -2 is WRAP_CONTENT for height, so each row fills the
        // list's width.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return new TeacherAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever makes this ViewHolder.
        ViewHolder view = (ViewHolder) viewHolder;
        // circleCrop makes the avatar round. The placeholder and error image are shown while it
        // loads and if loading fails.
        Glide.with(context)
                .load(teacherList.get(i).getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(view.icon);
        //老师名字
        view.teacher_name.setText(teacherList.get(i).getName());
        //老师年龄
        view.teacher_age.setText("·"+teacherList.get(i).getAge());
        //老师文化水平
        view.teacher_education.setText("·"+teacherList.get(i).getEducation());
        //老师特长
        view.teacher_specialities.setText("·"+teacherList.get(i).getSpecialities());
        //老师专长
        view.teacher_content.setText("："+teacherList.get(i).getContent());
        //老师介绍
        view.teacher_detail.setText(teacherList.get(i).getDetail());
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list's size.
        return teacherList.size();
    }

    /**
     * Only replaces the reference. The caller must notify the adapter for the rows to redraw.
     */
    public void setTeacherList(List<Teacher> teacherList) {
        this.teacherList = teacherList;
    }

    /**
     * Holds the looked-up views so each bind can skip findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        //头像
        private ImageView icon;
        //姓名
        private TextView teacher_name;
        //年龄
        private TextView teacher_age;
        //教育水平
        private TextView teacher_education;
        //老师特长
        private TextView teacher_specialities;
        //老师专长
        private TextView teacher_content;
        //老师介绍
        private TextView teacher_detail;

        /**
         * The ids must exist in teacher_item, or the fields stay null and binding fails.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            teacher_age = itemView.findViewById(R.id.teacher_age);
            teacher_education = itemView.findViewById(R.id.teacher_education);
            teacher_specialities = itemView.findViewById(R.id.teacher_specialities);
            teacher_content = itemView.findViewById(R.id.teacher_content);
            teacher_detail = itemView.findViewById(R.id.teacher_detail);
        }
    }
}
