/*
 * Behaves exactly as NineImageAdapter, passing all four arguments to it unchanged and adding no
 * members, so grids that use it load pictures the same way.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * NineImageAdapter for the question detail's NineGridView1.
 */
public class NineImageAdapter1 extends NineImageAdapter {

    public NineImageAdapter1(Context context, RequestOptions requestOptions, DrawableTransitionOptions transitionOptions, List<String> urls) {
        super(context, requestOptions, transitionOptions, urls);
    }
}
