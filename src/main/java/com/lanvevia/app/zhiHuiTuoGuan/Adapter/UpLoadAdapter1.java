/*
 * Holds a copy of the picture urls and shows them in upload_item cells with the add control
 * hidden. Each bound cell's TSCallImageView2 gets its own url, its position and the adapter's
 * whole list, then Glide loads the url into it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.TNinePlaceGridView.TSCallImageView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Display-only picture grid in UpLoadAdapter's cells: no add, delete or upload; a tap opens the
 * pictures full screen.
 */
public class UpLoadAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Typed as Object so the same list can be handed to TSCallImageView2.imageIds.
     */
    private List<Object> pictures = new ArrayList<>();

    public UpLoadAdapter1(Context context) {
        this.context = context;
    }

    public void setPictures(List<String> pictures) {
        // Clears and refills this same list rather than replacing it, so views already holding it
        // see the new contents.
        this.pictures.clear();
        this.pictures.addAll(pictures);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_item, viewGroup, false);
        // Only the picture shows; the cell's close, upload and progress parts start hidden.
        view.findViewById(R.id.add).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TSCallImageView2 icon = ((ViewHolder) holder).icon;
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A light grey background shows behind the picture until Glide has loaded it.
        icon.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // imageId, currentIndex and imageIds are set before loading, giving the view its place in
        // the whole set.
        icon.imageId = pictures.get(position);
        icon.currentIndex = position;
        icon.imageIds = pictures;
        Glide.with(context).load(pictures.get(position)).into(icon);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TSCallImageView2 icon;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
