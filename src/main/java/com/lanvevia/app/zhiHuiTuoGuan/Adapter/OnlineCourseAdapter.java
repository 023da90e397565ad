/*
 * Shows online courses as rows of R.layout.fragment_online_course, each with a picture, title,
 * play count and content text. A tap on a row's rl_dj area starts OnlineTutoringDetailActivity
 * with the whole course object under the "data" extra. setList replaces the backing list and
 * rebinds every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.OnlineTutoringDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Online_course_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

public class OnlineCourseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list.
     */
    List<Online_course_list> data=new ArrayList<>();
    public OnlineCourseAdapter(Context context,List<Online_course_list> data){
        this.context=context;
        this.data=data;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_online_course, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // With no picture URL the placeholder is set directly and Glide is skipped. Otherwise
        // Glide shows the same placeholder while loading and on error, scales with fitCenter, and
        // caches the decoded resource on disk.
        if (data.get(position).getPic()==null){
            viewHolder.pic.setImageResource(R.mipmap.zhanwei_square);
        }else {
            Glide.with(context).load(data.get(position).getPic()).apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(viewHolder.pic);
        }
        viewHolder.tv_name.setText(data.get(position).getTitle());
        viewHolder.tv_djl.setText(data.get(position).getPlay_count());
        viewHolder.tv_content.setText(data.get(position).getContent());
        // Hides the row's `view` only on the last item; for example, with 5 courses only position
        // 4 hides it.
        if (position==data.size()-1){
            viewHolder.view.setVisibility(View.GONE);
        }
        viewHolder.rl_dj.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,OnlineTutoringDetailActivity.class);
                // The whole course entry is passed as the extra, so Online_course_list must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data",data.get(position));
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Replaces the backing list and calls notifyDataSetChanged, which rebinds all rows.
     */
    public void setList(List<Online_course_list> list){
        this.data=null;
        this.data=list;
        notifyDataSetChanged();
    }
    /**
     * Looks up each row's child views once so that binding can reuse them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView pic;
        private TextView tv_name,tv_djl,tv_content;
        private RelativeLayout rl_dj;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic=itemView.findViewById(R.id.pic);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_content=itemView.findViewById(R.id.tv_content);
            tv_djl=itemView.findViewById(R.id.tv_djl);
            rl_dj=itemView.findViewById(R.id.rl_dj);
            view=itemView.findViewById(R.id.view);
        }
    }
}
