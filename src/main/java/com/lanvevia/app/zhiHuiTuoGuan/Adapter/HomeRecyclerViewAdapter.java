/*
 * Binds a list of Education_list entries to rows of the home_recyclerview_item layout. Each row
 * shows titles, a score with a one-to-five star row, and a picture loaded through Glide. Tapping a
 * row whose URL is not blank opens InformationDetailActivity with that URL. The adapter keeps the
 * caller's list by reference: addMoreData appends into that same list and notifies only the
 * inserted range, while setList swaps the reference without any notify call. Each holder records
 * the star images it was inflated with, and every bind resets to them before filling stars.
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
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Education_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. addMoreData grows this same list, so the collection the
     * caller passes in must support addAll, and the caller also sees the appended items.
     */
    private List<Education_list> homeItemList;
    /**
     * Used both for the Glide requests and to start the detail activity on click.
     */
    private Context context;

    public HomeRecyclerViewAdapter(List<Education_list> homeItemList, Context context){
        this.homeItemList = homeItemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout params. The next line therefore
        // sets full width and wrapped height explicitly; without it the row would not be sized to
        // the list's width.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recyclerview_item,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return new HomeRecyclerViewAdapter.RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, and onCreateViewHolder always returns
        // RecyclerViewViewHolder, so this cast holds for every position.
        final HomeRecyclerViewAdapter.RecyclerViewViewHolder recyclerViewViewHolder = (HomeRecyclerViewAdapter.RecyclerViewViewHolder)holder;
        recyclerViewViewHolder.first_text.setText(homeItemList.get(position).getTitle());
        recyclerViewViewHolder.second_text.setText(homeItemList.get(position).getService_title());
        // A missing or empty service title hides the line with INVISIBLE rather than GONE. The row
        // keeps that line's space, so the views below it do not shift.
        if(homeItemList.get(position).getService_title() == null || homeItemList.get(position).getService_title().isEmpty()){
            recyclerViewViewHolder.second_text.setVisibility(View.INVISIBLE);
        } else {
            recyclerViewViewHolder.second_text.setVisibility(View.VISIBLE);
        }
        recyclerViewViewHolder.third_text.setText(homeItemList.get(position).getType_title());
        // The price text is still filled, but the view is made INVISIBLE on every bind. No price
        // shows in these rows, while its space is kept.
        recyclerViewViewHolder.price.setText("￥"+homeItemList.get( position).getPrice());
        recyclerViewViewHolder.price.setVisibility(View.INVISIBLE);
        recyclerViewViewHolder.score.setText(String.valueOf((homeItemList.get( position).getScore())));
        String score = homeItemList.get( position).getScore();
        // Stars are first reset to the layout's own images, so a recycled holder does not keep
        // stars from an earlier row.
        recyclerViewViewHolder.img1.setImageDrawable(recyclerViewViewHolder.emptyStars[0]);
        recyclerViewViewHolder.img2.setImageDrawable(recyclerViewViewHolder.emptyStars[1]);
        recyclerViewViewHolder.img3.setImageDrawable(recyclerViewViewHolder.emptyStars[2]);
        recyclerViewViewHolder.img4.setImageDrawable(recyclerViewViewHolder.emptyStars[3]);
        recyclerViewViewHolder.img5.setImageDrawable(recyclerViewViewHolder.emptyStars[4]);
        // A null score leaves the stars at the reset images. Otherwise the score is rounded
        // half-up to a star count: 4.5 and above fills all five, each lower one-point band fills
        // one fewer, and below 0.5 fills none. For example, "3.7" lands in the 3.5 band, so img1
        // to img4 get the filled image and img5 keeps its reset image.
        if (score != null){
            // The score is parsed as a float and widened to double. The thresholds are exact in
            // both types, so a score of exactly 2.5 still reaches three stars.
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
        // zhanwei_square shows while loading and on failure. DiskCacheStrategy.RESOURCE caches the
        // decoded image on disk rather than the original download.
        Glide.with(context)
                .load(homeItemList.get(position).getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(recyclerViewViewHolder.imageView);

        // The URL is read once per bind and captured by the listener, so a click opens the URL the
        // row held when it was last bound.
        final String url = homeItemList.get(position).getUrl();
        // Each bind attaches a fresh listener wrapped in PreventContinuousClick. On a recycled
        // holder it replaces the listener from the previous row.
        recyclerViewViewHolder.linear_layout_item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or blank URL makes the tap do nothing. Otherwise the detail screen
                // receives type 6 and the URL as extras.
                if (!(url == null || url.trim().equals("")) ){
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("type",6);
                    intent.putExtra("url",url);
                    context.startActivity(intent);
                }

            }
        }));
    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list reference is held now, including one passed to setList
        // before any notify.
        return homeItemList.size();
    }

    /**
     * Looks up every row view once, at creation. emptyStars holds the drawables img1 to img5 have
     * straight from the inflated layout, captured before any bind changes them; onBindViewHolder
     * copies them back each time.
     */
    private class RecyclerViewViewHolder extends RecyclerView.ViewHolder{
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
    }

    /**
     * Appends to the end of the held list and reports just the new range, so existing rows are not
     * rebound. positionStart is read before addAll: 10 rows plus 5 new gives an insert of 5 at
     * position 10. An empty list returns without any notify.
     */
    public void addMoreData(List<Education_list> newItemList){
        if (!newItemList.isEmpty()){
            int positionStart = homeItemList.size();
            homeItemList.addAll(homeItemList.size(),newItemList);
            notifyItemRangeInserted(positionStart,newItemList.size());
        }
    }
    /**
     * Swaps the list reference only. No notify is sent, so the caller has to trigger a refresh for
     * the RecyclerView to redraw from newList.
     */
    public void setList(List<Education_list> newList){
        homeItemList = newList;
    }

}
