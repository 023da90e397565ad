/*
 * Binds Study_list entries to the same home_recyclerview_item row layout, showing titles, a price
 * after a "￥" sign, a score with a star row and a Glide-loaded picture. Tapping a row starts
 * TravelDetailActivity with the row's id, MODE 0 and FLAG_ACTIVITY_NO_HISTORY. The adapter holds
 * the caller's list by reference: addMoreData appends into it and notifies only the added range,
 * while setList replaces the reference without notifying. Star images are restored from the
 * holder's saved originals on every bind, before the score decides which ones to fill.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Study_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

public class HomeRecyclerViewStudyAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list, not a copy. addMoreData adds into it, so it must be mutable.
     */
    private List<Study_list> homeItemList;
    /**
     * Used for Glide loading and for starting the detail activity.
     */
    private Context context;

    public HomeRecyclerViewStudyAdapter(List<Study_list> homeItemList, Context context){
        this.homeItemList = homeItemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root params are dropped. Width MATCH_PARENT and height
        // WRAP_CONTENT are set by hand on the next line instead.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recyclerview_item,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return new HomeRecyclerViewStudyAdapter.RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeRecyclerViewStudyAdapter.RecyclerViewViewHolder recyclerViewViewHolder = (HomeRecyclerViewStudyAdapter.RecyclerViewViewHolder)holder;
        recyclerViewViewHolder.first_text.setText(homeItemList.get(position).getTitle());
        // The second line's visibility is never changed here, so it stays as the layout sets it
        // even when the service name is null or empty.
        recyclerViewViewHolder.second_text.setText(homeItemList.get(position).getService_name());
        recyclerViewViewHolder.third_text.setText(homeItemList.get(position).getType_title());
        // No bind here changes the price view's visibility, so the "￥"-prefixed price shows
        // according to the layout.
        recyclerViewViewHolder.price.setText("￥"+homeItemList.get( position).getPrice());
        recyclerViewViewHolder.score.setText(String.valueOf((homeItemList.get( position).getScore())));
        String score = homeItemList.get( position).getScore();
        // Stars are first put back to the layout's initial images, so reused holders do not carry
        // over stars from a higher-scored row.
        recyclerViewViewHolder.img1.setImageDrawable(recyclerViewViewHolder.emptyStars[0]);
        recyclerViewViewHolder.img2.setImageDrawable(recyclerViewViewHolder.emptyStars[1]);
        recyclerViewViewHolder.img3.setImageDrawable(recyclerViewViewHolder.emptyStars[2]);
        recyclerViewViewHolder.img4.setImageDrawable(recyclerViewViewHolder.emptyStars[3]);
        recyclerViewViewHolder.img5.setImageDrawable(recyclerViewViewHolder.emptyStars[4]);
        // The star count follows the score rounded half-up: 4.5 or more fills five, 3.5 fills
        // four, 2.5 three, 1.5 two, 0.5 one, and anything lower none. A score of "1.5" fills only
        // img1 and img2. A null score leaves all five at their reset images.
        if (score != null){
            double scores = Float.parseFloat(score);
            if (scores >= 4.5){
                recyclerViewViewHolder.img5.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img4.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img3.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img2.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }else if (scores >= 3.5){
                recyclerViewViewHolder.img4.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img3.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img2.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }else if (scores >= 2.5){
                recyclerViewViewHolder.img3.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img2.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }else if (scores >= 1.5){
                recyclerViewViewHolder.img2.setImageResource(R.mipmap.daxingxing);
                recyclerViewViewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }else if (scores >= 0.5){
                recyclerViewViewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }
        }
        // zhanwei_square is both the placeholder and the error image, and the disk cache keeps the
        // decoded resource rather than the source.
        Glide.with(context)
                .load(homeItemList.get(position).getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(recyclerViewViewHolder.imageView);

        // The id is read at bind time and captured, so the click opens the item the row showed at
        // its last bind.
        final int id = homeItemList.get(position).getId();
        // Each bind attaches a new PreventContinuousClick-wrapped listener to the row container.
        // On a recycled holder it replaces the earlier row's listener.
        recyclerViewViewHolder.linear_layout_item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, TravelDetailActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the detail activity out of the back stack, so
                    // it finishes once the user navigates away from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // MODE 0 and the item id are the only extras. The activity starts on every
                    // tap, with no condition on the item's data.
                    intent.putExtra("MODE",0);
                    intent.putExtra("id",id);
                    context.startActivity(intent);

            }
        }));
    }

    @Override
    public int getItemCount() {
        return homeItemList.size();
    }

    /**
     * Resolves the row's views once. emptyStars keeps the five star drawables from the freshly
     * inflated layout, so every bind can reset to them before drawing a new score.
     */
    private class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView first_text,second_text,third_text,price, score;
        private ImageView img1, img2, img3, img4, img5;
        private Drawable[] emptyStars;
        private LinearLayout linear_layout_item;

        RecyclerViewViewHolder(View itemView){
            super(itemView);
            linear_layout_item = itemView.findViewById(R.id.linear_layout_item);
            imageView = itemView.findViewById(R.id.home_recycler_view_item_image);
            first_text = itemView.findViewById(R.id.home_recycler_view_item_first_text);
            second_text = itemView.findViewById(R.id.home_recycler_view_item_second_text);
            third_text = itemView.findViewById(R.id.home_recycler_view_item_third_text);
            price = itemView.findViewById(R.id.home_recycler_view_item_price);
            score = itemView.findViewById(R.id.home_recycler_view_item_score);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            img5 = itemView.findViewById(R.id.img5);
            emptyStars = new Drawable[]{img1.getDrawable(), img2.getDrawable(), img3.getDrawable(), img4.getDrawable(), img5.getDrawable()};
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Adds the new items after the current last row and notifies only that range, with the start
     * read before addAll: 3 existing plus 4 new means 4 inserted at position 3. An empty list
     * leaves everything unchanged.
     */
    public void addMoreData(List<Study_list> newItemList){
        if (!newItemList.isEmpty()){
            int positionStart = homeItemList.size();
            homeItemList.addAll(homeItemList.size(),newItemList);
            notifyItemRangeInserted(positionStart,newItemList.size());
        }
    }
    /**
     * Replaces the reference without notifying, so nothing redraws until the caller triggers it.
     */
    public void setList(List<Study_list> newList){
        homeItemList = newList;
    }

}
