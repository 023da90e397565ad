/*
 * Feeds the home screen's picture carousel from AdList entries, one scroll_picture item per ad.
 * Each bind loads the ad picture through Glide, using the banner image as placeholder and on
 * error. It also sets a click that passes the ad's extras to JumpForID to start from the context.
 * An empty list still reports one item, which shows the banner and gets no click here.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.AdList;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.JumpForID;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

/***********************************************************************
 * FileName：HomeCrossSlideAdapter
 * Desciption：主界面轮播图适配器
 **********************************************************************/

public class HomeCrossSlideAdapter extends RecyclerView.Adapter {

    private List<AdList> adLists;
    private Context context;

    public HomeCrossSlideAdapter(Context context, List<AdList> adLists) {
        this.adLists = adLists;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(context).inflate(R.layout.scroll_picture,null);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        ViewHolder holder=(ViewHolder) viewHolder;

        // Only reached for the single placeholder item that getItemCount reports when there are no
        // ads.
        if(adLists.size()==0){
            Glide.with(context)
                    .load(R.mipmap.banner)
                    .into(holder.imageView);
        }else {
            // RESOURCE disk caching stores the decoded image for reuse, rather than the downloaded
            // original.
            Glide.with(context)
                    .load(adLists.get(i).getPic())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.banner)
                            .error(R.mipmap.banner)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads adLists at click time with the position captured at bind
                    // time, so the list must still hold that index when tapped.
                    JumpForID.getInstance()
                            .setExtras(adLists.get(i).getExtras())
                            .start(context);
                }
            }));
        }
    }

    @Override
    public int getItemCount() {
        // No ads gives a count of 1 so the banner still shows; 3 ads give 3.
        return adLists.size()==0?1:adLists.size();
    }


    /**
     * Swaps only the reference; the caller must notify the adapter, after which the count follows
     * the new list's size, or 1 if it is empty.
     */
    public void setAdLists(List<AdList> adLists) {
        this.adLists = adLists;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.scroll_image);
        }
    }

}
