/*
 * Passes Glide's bitmap target callbacks to an ImageWatcher load callback: start, ready and
 * failure are each forwarded unchanged, and the transition Glide supplies with the bitmap is
 * ignored.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ch.ielse.view.imagewatcher.ImageWatcher;

/**
 * A Glide target that hands the decoded bitmap (and the start and failure of the load) to an
 * ImageWatcher.
 */
public class GlideSimpleTarget extends SimpleTarget<Bitmap> {
    /**
     * Receives every event and must be non-null, since each override calls it without a check.
     */
    private ImageWatcher.LoadCallback loadCallback;

    public GlideSimpleTarget(ImageWatcher.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // The placeholder may be null and is handed on as it is.
        loadCallback.onLoadStarted(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        loadCallback.onResourceReady(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        loadCallback.onLoadFailed(errorDrawable);
    }
}
