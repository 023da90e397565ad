/*
 * Decodes a picture from a uri in two passes. A bounds-only decode reads its size, a power-of-two
 * sample size is then chosen, and the stream is opened again for the real decode because the first
 * stream has been read.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class GetBitmap {
    private static final int MAX_SIDE = 800;

    /**
     * Decodes the image behind the uri, scaled down by a power of two until its longer side is
     * at most 800 px.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        int sample = 1;
        // Example: a 3000x2000 picture gives 3000/1 = 3000, then 3000/2 = 1500, then 3000/4 = 750,
        // so the sample is 4 and the bitmap is about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }
}
