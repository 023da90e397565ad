/*
 * Shows news-style entries, each with a rounded cover image, title, view count and time, and opens
 * InformationDetailActivity with the entry's url when a row is tapped. The type given to the
 * constructor is passed unchanged to every detail screen. setInformationList swaps the data and
 * redraws the whole list.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Information;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

public class MyFutureAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Newses> informationList;
    /**
     * Sent as the "type" extra to InformationDetailActivity on each click; the adapter itself
     * never branches on it.
     */
    private int type;


    public MyFutureAdapter(Context context, List<Newses> informationList, int type) {
        this.context = context;
        this.informationList = informationList;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the item's XML layout params without
        // adding the view to the RecyclerView early.
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_future_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, final int position) {
        final ViewHolder viewHolder = (ViewHolder) viewHolder1;
        // The cover is loaded through Glide with a bitmap transform that rounds its corners by 6
        // pixels.
        RoundedCorners roundedCorners = new RoundedCorners(6);
        RequestBuilder<Drawable> builder = Glide.with(context).load(informationList.get(position).getCover());
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
        builder.apply(RequestOptions.bitmapTransform(roundedCorners)).into(viewHolder.icon);
        viewHolder.title.setText(informationList.get(position).getTitle());
        viewHolder.count.setText(informationList.get(position).getPageviews());
        // The click handler is wrapped in PreventContinuousClick; the captured position is the
        // index at bind time, and it stays current because setInformationList rebinds every row.
        viewHolder.item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InformationDetailActivity.class);
                intent.putExtra("url",informationList.get(position).getUrl());
                intent.putExtra("type",type);
                context.startActivity(intent);
            }
        }));
        viewHolder.time.setText(informationList.get(position).getAdd_time());
    }

    /**
     * Fills a tag container from an Information's tag array: clears it, then adds one tag_text
     * view per entry, stopping at the first null, empty or "0" entry, so tags {"A","0","B"} show
     * only A.
     */
    private void addView(LinearLayout tag_view, Information information) {
        tag_view.removeAllViews();
        for(int i = 0; i<information.getTag().length; i++){
            final String tag = information.getTag()[i];
            if(tag ==null ||tag.isEmpty() ||tag.equals("0")){
                break;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.tag_text,null);
            TextView tag_text = view.findViewById(R.id.tag_text);
            tag_text.setText(tag);
            tag_view.addView(view);
        }
    }


    @Override
    public int getItemCount() {
        return informationList.size();
    }

    /**
     * Calls notifyDataSetChanged itself, so the caller needs no extra refresh.
     */
    public void setInformationList(List<Newses> informationList) {
        this.informationList = informationList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row views once, so binding does no view searches.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        ImageView icon;
        TextView title;
        TextView time;
        TextView count;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            count = itemView.findViewById(R.id.count);
        }
    }
}
