/*
 * Tells NineGridView how many pictures there are and fills each cell through Glide, using the same
 * options and transition for every cell.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView;

import java.util.List;

/**
 * Feeds a NineGridView with picture urls, each loaded by Glide with the given options.
 */
public class NineImageAdapter implements NineGridView.ImageAdapter {

    /**
     * Glide.with ties each load to this context's lifecycle.
     */
    private Context context;
    private RequestOptions requestOptions;
    private DrawableTransitionOptions transitionOptions;
    /**
     * Kept by reference; the count and the loads follow its current contents.
     */
    private List<String> urls;

    public NineImageAdapter(Context context, RequestOptions requestOptions, DrawableTransitionOptions transitionOptions, List<String> urls) {
        this.context = context;
        this.requestOptions = requestOptions;
        this.transitionOptions = transitionOptions;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void onBindImage(ImageView imageView, int position) {
        // into cancels any earlier load on the same ImageView, so a reused cell shows only its
        // latest picture.
        Glide.with(context).load(urls.get(position)).apply(requestOptions).transition(transitionOptions).into(imageView);
    }
}
