/*
 * Binds each Study_list entry to a row built from home_recyclerview_item, showing its title, type
 * title, price after a ￥ sign, score text, a row of five stars and a cover picture. getView
 * inflates a row only when no recycled view is passed in. It keeps that row's child views, and the
 * drawables the layout gave its stars, in a ViewHolder stored as the view's tag. Later binds reuse
 * the holder, so each bind must first return the stars to those cached drawables before lighting
 * them by score. setList swaps the backing list.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Study_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, read on every call, so it must be non-null and hold each position the view
     * asks for.
     */
    private List<Study_list> study_lists;
    private LayoutInflater mInflater;

    public GridAdapter(Context context, List<Study_list> study_list) {
        this.context = context;
        this.study_lists = study_list;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return study_lists.size();
    }

    @Override
    public Study_list getItem(int position) {
        return study_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow a row's place rather than its item and
        // shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so child views are looked up once
        // here and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (LayoutInflater.from(context)).inflate(R.layout.home_recyclerview_item, null);


            holder.imageView = (ImageView) convertView.findViewById(R.id.home_recycler_view_item_image);
            holder.first_text = (TextView) convertView.findViewById(R.id.home_recycler_view_item_first_text);
            holder.second_text = (TextView) convertView.findViewById(R.id.home_recycler_view_item_second_text);
            holder.third_text = (TextView) convertView.findViewById(R.id.home_recycler_view_item_third_text);
            holder.price = (TextView) convertView.findViewById(R.id.home_recycler_view_item_price);
            holder.score = (TextView) convertView.findViewById(R.id.home_recycler_view_item_score);
            holder.img1 = convertView.findViewById(R.id.img1);
            holder.img2 = convertView.findViewById(R.id.img2);
            holder.img3 = convertView.findViewById(R.id.img3);
            holder.img4 = convertView.findViewById(R.id.img4);
            holder.img5 = convertView.findViewById(R.id.img5);
            // The layout's own star drawables are kept per row so that later binds can undo stars
            // lit for an earlier item.
            holder.off1 = holder.img1.getDrawable();
            holder.off2 = holder.img2.getDrawable();
            holder.off3 = holder.img3.getDrawable();
            holder.off4 = holder.img4.getDrawable();
            holder.off5 = holder.img5.getDrawable();
        } else {
            // A recycled row carries the holder it was tagged with at the end of an earlier bind.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.first_text.setText(study_lists.get(position).getTitle());
        holder.third_text.setText(study_lists.get(position).getType_title());
        holder.price.setText("￥" + study_lists.get(position).getPrice() + "");
        // getScore returns a String, so a null score shows as the text "null".
        holder.score.setText(String.valueOf(study_lists.get(position).getScore()));
        String score = study_lists.get(position).getScore();

        // Stars are first reset to the images from the layout, then switched on for the score.
        // A null score leaves the stars as in the layout.
        holder.img1.setImageDrawable(holder.off1);
        holder.img2.setImageDrawable(holder.off2);
        holder.img3.setImageDrawable(holder.off3);
        holder.img4.setImageDrawable(holder.off4);
        holder.img5.setImageDrawable(holder.off5);
        if (score != null) {
            // The score is parsed as a float and widened, so an empty or non-numeric score throws
            // NumberFormatException.
            double score1=Float.parseFloat(score);
            // The chain rounds to the nearest whole star, with halves rounding up. A score of
            // "3.7" fails 4.5 but passes 3.5, so img1 to img4 light and img5 keeps its reset
            // image. Anything below 0.5, negatives included, lights none.
            if (score1 >= 4.5) {
                holder.img5.setImageResource(R.mipmap.daxingxing);
                holder.img4.setImageResource(R.mipmap.daxingxing);
                holder.img3.setImageResource(R.mipmap.daxingxing);
                holder.img2.setImageResource(R.mipmap.daxingxing);
                holder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score1 >= 3.5) {
                holder.img4.setImageResource(R.mipmap.daxingxing);
                holder.img3.setImageResource(R.mipmap.daxingxing);
                holder.img2.setImageResource(R.mipmap.daxingxing);
                holder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score1 >= 2.5) {
                holder.img3.setImageResource(R.mipmap.daxingxing);
                holder.img2.setImageResource(R.mipmap.daxingxing);
                holder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score1 >= 1.5) {
                holder.img2.setImageResource(R.mipmap.daxingxing);
                holder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score1 >= 0.5) {
                holder.img1.setImageResource(R.mipmap.daxingxing);
            }
        }


        // TextUtils.isEmpty covers both a null and an empty picture URL, and either one shows the
        // bundled image without calling Glide.
        if(TextUtils.isEmpty(study_lists.get(position).getPic())){
            holder.imageView.setImageResource(R.mipmap.yingyangcan_x);
        }else {
            Glide
                    .with(context)
                    .load(study_lists.get(position).getPic())
                    .into(holder.imageView);
        }

        // Tagging after binding keeps the holder reachable when this row comes back as
        // convertView; re-tagging a recycled row sets the same holder again.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Per-row cache filled once at inflation: the child views plus the five star drawables taken
     * before any bind changed them.
     */
    private class ViewHolder {
        TextView first_text;
        TextView second_text;
        TextView third_text;
        TextView price;
        TextView score;
        ImageView imageView;
        ImageView img1, img2, img3, img4, img5;
        Drawable off1, off2, off3, off4, off5;

    }

    /**
     * Replaces only the list reference; the caller must notify the adapter so rows are rebound
     * against the new list.
     */
    public void setList(List<Study_list> study_lists) {
        this.study_lists = study_lists;
    }
}
