/*
 * Fills a RecyclerView with HomeItem rows from home_recyclerview_item. Each row shows a title, the
 * total after a ￥ sign with two decimals, a category title, the score with one decimal, five stars
 * and a centre-cropped small picture. The ViewHolder constructor looks up every child view once
 * per created row and keeps the stars' layout drawables. onBindViewHolder restores those drawables
 * and then lights stars by the numeric score, so a reused row never keeps an earlier item's stars.
 * Tapping anywhere on the row passes the item's extras to JumpForID, which starts from the
 * adapter's context.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.lanvevia.app.zhiHuiTuoGuan.Entity.HomeItem;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.JumpForID;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.text.DecimalFormat;
import java.util.List;

/***********************************************************************
 * FileName： HomeHotClassAdapter
 **********************************************************************/
public class HomeHotClassAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backing list; it must be non-null, and its size is the item count.
     */
    private List< HomeItem> homeItemList;


    public HomeHotClassAdapter(Context context,List<HomeItem> homeItemList) {
        this.context=context;
        this.homeItemList=homeItemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recyclerview_item,null);
        // Inflating with no parent leaves the row without layout params, so full-width,
        // wrap-height params are set before the RecyclerView measures it.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder holder=(ViewHolder)viewHolder;
        holder.first_text.setText(homeItemList.get(i).getTitle());
        // The 0.00 pattern forces two decimals, so a total of 12.5 shows as ￥12.50.
        holder.second_text.setText("￥"+new DecimalFormat("0.00").format(homeItemList.get(i).getTotal()));
        holder.third_text.setText(homeItemList.get(i).getCategory_title());
        // The #0.0 pattern keeps one decimal, so a score of 4 shows as 4.0. The stars below use
        // the unformatted value.
        holder.score.setText(new DecimalFormat("#0.0").format(homeItemList.get(i).getScore()));

        // The score is numeric here, so there is no null or parse case as in the string-scored
        // adapters.
        double score = homeItemList.get(i).getScore();
        // Stars are first reset to the layout's own images, then turned on by score.
        holder.img1.setImageDrawable(holder.emptyStars[0]);
        holder.img2.setImageDrawable(holder.emptyStars[1]);
        holder.img3.setImageDrawable(holder.emptyStars[2]);
        holder.img4.setImageDrawable(holder.emptyStars[3]);
        holder.img5.setImageDrawable(holder.emptyStars[4]);
        // Stars follow the score rounded half up: 4.49 fails 4.5 and passes 3.5, lighting four,
        // and anything under 0.5 lights none.
        if (score >= 4.5) {
            holder.img5.setImageResource(R.mipmap.daxingxing);
            holder.img4.setImageResource(R.mipmap.daxingxing);
            holder.img3.setImageResource(R.mipmap.daxingxing);
            holder.img2.setImageResource(R.mipmap.daxingxing);
            holder.img1.setImageResource(R.mipmap.daxingxing);
        } else if (score >= 3.5) {
            holder.img4.setImageResource(R.mipmap.daxingxing);
            holder.img3.setImageResource(R.mipmap.daxingxing);
            holder.img2.setImageResource(R.mipmap.daxingxing);
            holder.img1.setImageResource(R.mipmap.daxingxing);
        } else if (score >= 2.5) {
            holder.img3.setImageResource(R.mipmap.daxingxing);
            holder.img2.setImageResource(R.mipmap.daxingxing);
            holder.img1.setImageResource(R.mipmap.daxingxing);
        } else if (score >= 1.5) {
            holder.img2.setImageResource(R.mipmap.daxingxing);
            holder.img1.setImageResource(R.mipmap.daxingxing);
        } else if (score >= 0.5) {
            holder.img1.setImageResource(R.mipmap.daxingxing);
        }

        // centerCrop fills the image view. zhanwei_square shows while loading and when the load
        // fails.
        Glide.with(context)
                .load(homeItemList.get(i).getSmall_pic())
                .apply(new RequestOptions()
                .placeholder(R.mipmap.zhanwei_square)
                .error(R.mipmap.zhanwei_square)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(holder.imageView);

        // The click is set on the whole row layout. Position i is captured at bind time, so the
        // list must still hold that index when the row is tapped.
        holder.linear_layout_item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpForID.getInstance()
                        .setExtras(homeItemList.get(i).getExtras())
                        .start(context);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // No placeholder row here: an empty list shows nothing.
        return homeItemList.size();
    }

    /**
     * Swaps only the reference; notifying the adapter is left to the caller.
     */
    public void setHomeItemList(List<HomeItem> list){
        this.homeItemList=list;
    }

    /**
     * Built once per created row. emptyStars is read from the views at creation, before any bind
     * has lit them, which is what lets each bind start from the layout's own star images.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView first_text,second_text,third_text;
        private TextView score;
        private ImageView img1, img2, img3, img4, img5;
        private Drawable[] emptyStars;
        private LinearLayout linear_layout_item;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            linear_layout_item=itemView.findViewById(R.id.linear_layout_item);
            imageView = itemView.findViewById(R.id.home_recycler_view_item_image);
            first_text = itemView.findViewById(R.id.home_recycler_view_item_first_text);
            second_text = itemView.findViewById(R.id.home_recycler_view_item_second_text);
            third_text = itemView.findViewById(R.id.home_recycler_view_item_third_text);
            score = itemView.findViewById(R.id.home_recycler_view_item_score);
            img1 = itemView.findViewById(R.id.img1);
            img2 =  itemView.findViewById(R.id.img2);
            img3 =  itemView.findViewById(R.id.img3);
            img4 =  itemView.findViewById(R.id.img4);
            img5 =  itemView.findViewById(R.id.img5);
            emptyStars = new Drawable[]{img1.getDrawable(), img2.getDrawable(), img3.getDrawable(),
                    img4.getDrawable(), img5.getDrawable()};
        }
    }
}
