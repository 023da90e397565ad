/*
 * Shows sub-categories as icon_text_item tiles and opens Stationery for the one tapped. The list
 * starts empty, so no tile is bound and context is not read until setAdItem supplies both the list
 * and the context that Glide and the click use.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.Stationery;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpList;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页的子分类格子: picture and name of each sub-category of the chosen title; a tap lists that
 * sub-category's goods in Stationery, which reads "title" and the category id as "type".
 */
public class RecycleVerticalClassifyAdAdapter extends RecyclerView.Adapter {
    /**
     * Empty rather than null at first, so getItemCount gives 0 before any data arrives.
     */
    private List<SchoolHelpList> categories = new ArrayList<>();
    private Context context;

    /**
     * Keeps the list by reference and redraws every tile; a null list makes getItemCount throw.
     */
    public void setAdItem(List<SchoolHelpList> categories, Context context) {
        this.categories = categories;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context, so inflation does not depend on setAdItem having set the
        // field.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final SchoolHelpList category = categories.get(position);
        holder.title.setText(category.getTitle());
        // The same square picture stands in while loading and on failure; RESOURCE caches the
        // decoded, cropped result rather than the original download.
        Glide.with(context)
                .load(category.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop())
                .into(holder.image);
        // Set at each bind, so a recycled tile opens the sub-category it currently shows.
        holder.itemView.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Stationery.class);
                intent.putExtra("title", category.getTitle());
                intent.putExtra("type", category.getId());
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // tile_image and tile_text must exist in icon_text_item for binds to find their views.
            image = itemView.findViewById(R.id.tile_image);
            title = itemView.findViewById(R.id.tile_text);
        }
    }
}
