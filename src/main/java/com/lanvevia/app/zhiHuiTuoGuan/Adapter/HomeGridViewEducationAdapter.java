/*
 * Binds each Education_list entry to a home_recyclerview_item row, filling title, service title,
 * type title, price after a ￥ sign, score text, five stars and a cover picture. getView inflates a
 * row only when no recycled view is given. It caches the row's child views in a ViewHolder kept as
 * the view's tag, along with an array of the stars' original drawables. On every bind those
 * drawables are restored in index order before stars are lit by score. setList replaces the
 * backing list, which must be non-null and cover every position asked for.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Education_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/***********************************************************************
 * FileName： HomeGridViewEducationAdapter
 **********************************************************************/
public class HomeGridViewEducationAdapter extends BaseAdapter {

    private List<Education_list> homeItemList;
    private Context context;


    public HomeGridViewEducationAdapter(List<Education_list> homeItemList, Context context) {
        this.homeItemList = homeItemList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Sets how many positions the view will request from getView and getItem.
        return homeItemList.size();
    }

    @Override
    public Education_list getItem(int position) {
        return homeItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to recycle, a fresh row is inflated and every child view is looked up once.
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
            // Index 0 to 4 matches img1 to img5, the same order the reset loop below walks, so the
            // two must stay aligned.
            holder.emptyStars = new Drawable[]{holder.img1.getDrawable(), holder.img2.getDrawable(),
                    holder.img3.getDrawable(), holder.img4.getDrawable(), holder.img5.getDrawable()};
        } else {
            // A recycled row returns the holder tagged on it at the end of an earlier bind.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.first_text.setText(homeItemList.get(position).getTitle());
        holder.second_text.setText(homeItemList.get(position).getService_title());
        holder.third_text.setText(homeItemList.get(position).getType_title());
        holder.price.setText("￥"+homeItemList.get(position).getPrice()+"");
        // getScore returns a String, and String.valueOf turns a null score into the text "null".
        holder.score.setText(String.valueOf(homeItemList.get(position).getScore()));
        String score = homeItemList.get(position).getScore();

        // Stars are reset to their inflated images before being set. A null score leaves them
        // reset.
        ImageView[] stars = {holder.img1, holder.img2, holder.img3, holder.img4, holder.img5};
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageDrawable(holder.emptyStars[i]);
        }
        if (score != null) {
            // Float.parseFloat throws NumberFormatException on an empty or non-numeric score, so
            // the data must hold a number or null.
            double score1=Float.parseFloat(score);
            // Each branch lights the stars up to the score rounded half up. For example, "2.5"
            // passes 2.5, lighting img1 to img3, while "2.49" only passes 1.5, lighting two. Below
            // 0.5 nothing lights.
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


        // Both null and empty URLs fall back to the bundled picture instead of a Glide load.
        if(TextUtils.isEmpty(homeItemList.get(position).getPic())){
            holder.imageView.setImageResource(R.mipmap.yingyangcan_x);
        }else {
            Glide
                    .with(context)
                    .load(homeItemList.get(position).getPic())
                    .into(holder.imageView);
        }

        // Storing the holder as the tag lets the next getView for this recycled row skip the
        // lookups.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Row cache: the child views plus emptyStars, the star images the layout had before any bind
     * changed them.
     */
    private class ViewHolder {
        TextView first_text;
        TextView second_text;
        TextView third_text;
        TextView price;
        TextView score;
        ImageView imageView;
        ImageView img1, img2, img3, img4, img5;
        Drawable[] emptyStars;

    }

    /**
     * Only the reference changes; the caller must notify the adapter to redraw with the new
     * entries.
     */
    public void setList(List<Education_list> homeItemList){
        this.homeItemList=homeItemList;
    }
}
