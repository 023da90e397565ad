package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvevia.app.zhiHuiTuoGuan.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a compressed JPEG copy of the picture at path into the cache folder and returns it:
     * scaled down until its longer side is at most 1280 px, then the quality lowered step by step
     * until the file is at most maxKB KB (or the quality reaches 10). The original is left alone;
     * the copy is the caller's to delete. null when the picture cannot be read or written.
     */
    public static File compressImage(String path, int maxKB) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For 4000x3000: 4000, then 2000, then 1000, so sample is 4 and the bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // null when the file is unreadable or not an image.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, ..., 10, at most ten encodings. At 10 the file may still be over
        // maxKB. The integer division lets up to 1023 bytes over maxKB KB pass.
        while (out.size() / 1024 > maxKB && quality > 10) {
            quality -= 10;
            // Cleared so the size measured is of this encoding only.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycled after the last encoding. Only the bytes in out are used from here on.
        bitmap.recycle();

        File file;
        try {
            // A unique name: several pictures are compressed at once on their own threads.
            file = File.createTempFile("compress_", ".jpg", Application.AppContext.getCacheDir());
            FileOutputStream fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
