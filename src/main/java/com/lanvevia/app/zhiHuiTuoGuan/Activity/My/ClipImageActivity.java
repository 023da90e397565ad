/*
 * Lets the user frame a square part of a picture and returns that part as a saved file. onCreate
 * decodes the picture from the intent's data through decode, hands it to the nested ClipView and
 * wires the two buttons. ClipView keeps one Matrix from picture pixels to screen pixels: layout
 * sets it, drags and pinches change it, and fit corrects it after each change. On 确定, save asks
 * ClipView.clip to draw the framed square through that same matrix into a new bitmap, then writes
 * it out.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Square avatar cropper. The picture in the intent's data is moved and pinched under a square
 * frame; 确定 saves the framed part as a PNG in the cache and returns its file Uri as the
 * result's data, 取消 returns no data.
 */
public class ClipImageActivity extends BasicActivity {

    /** Longest side of the saved picture, in pixels. */
    private static final int MAX_SIZE = 500;

    /**
     * Set from the layout in onCreate; save reads the cropped picture from it.
     */
    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        clipView = (ClipView) findViewById(R.id.clip_view);
        // Decoding happens before the view is first laid out, so ClipView already has the picture
        // when onSizeChanged places it.
        Bitmap bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            // Closing here also skips wiring the buttons, so save can never run without a picture.
            finish();
            return;
        }
        clipView.setImageBitmap(bitmap);
        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Reads the picture scaled down by powers of two to at most 2048 px, turned upright from its
     * EXIF orientation where the system can read it from a stream (API 24+).
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the width and height; no pixels are allocated.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side, divided by it with integer division,
            // is at most 2048: a 5000 x 3000 picture tries 5000, then 2500, then 1250, so it
            // decodes at a quarter, about 1250 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048)
                options.inSampleSize *= 2;
            // Second pass decodes the pixels; a fresh stream is opened because reading the bounds
            // consumed the first one.
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Before API 24 ExifInterface has no InputStream constructor, so the picture is
            // returned as decoded, without rotation.
            if (bitmap == null || Build.VERSION.SDK_INT < 24)
                return bitmap;
            in = getContentResolver().openInputStream(uri);
            // A third stream is needed since the decode consumed the second; a missing tag reads
            // as normal.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            // Only the three plain rotations are honoured; mirrored and unknown orientations fall
            // through to 0 and leave the picture as it is.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0)
                return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps width and height, so 1250 x 750 becomes 750 x 1250; the
            // filter flag smooths the resampled pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // Any read failure becomes null, which onCreate turns into the 读取失败 message.
            return null;
        }
    }

    /**
     * The file keeps one name, so each crop replaces the last one.
     */
    private void save() {
        File file = new File(getCacheDir(), "clip_avatar.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            clipView.clip().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On failure the activity stays open with the frame as it was, so the user can press
            // 确定 again.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * The picture under a centred square frame (80% of the narrower side). It can be dragged and
     * pinched but always covers the frame.
     */
    public static class ClipView extends ImageView {

        /**
         * Maps picture pixels to view pixels; only uniform scales and translations are applied to
         * it, so MSCALE_X alone gives the zoom that clip relies on.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The square crop area in view coordinates, recomputed on each size change.
         */
        private final RectF frame = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * Handles two-finger pinches; onTouchEvent feeds it every event.
         */
        private final ScaleGestureDetector scaleDetector;
        /**
         * Kept so fit, clip and onSizeChanged know the picture's own size; null until
         * setImageBitmap.
         */
        private Bitmap bitmap;
        /**
         * Last seen pointer position, from which each move's drag distance is taken.
         */
        private float lastX, lastY;

        public ClipView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setScaleType(ScaleType.MATRIX);
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the fingers' midpoint, then fit undoes any shrink that would
                    // uncover the frame, so pinching in stops at the cover size.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    fit();
                    return true;
                }
            });
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            bitmap = bm;
            super.setImageBitmap(bm);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null)
                return;
            float side = Math.min(w, h) * 0.8f;
            // A 1080 x 1920 view gives side 864 and a frame from (108, 528) to (972, 1392).
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // Starts centred, just covering the frame.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            // The larger ratio makes the shorter side exactly fill the frame: a 1250 x 750 picture
            // in an 864 frame gets max(0.6912, 1.152) = 1.152, giving 1440 x 864.
            matrix.setScale(scale, scale);
            // Centres on the frame: x = 540 - 720 = -180 and y = 960 - 432 = 528, so the picture's
            // top and bottom sit on the frame's.
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            // Each size change starts over from this placement, dropping earlier drags and
            // pinches.
            setImageMatrix(matrix);
        }

        /**
         * Scales up and moves the picture back until it covers the frame.
         */
        private void fit() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            // Above 1 only when a side is shorter than the frame; the factor brings that side back
            // up to the frame's size.
            float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
            if (scale > 1) {
                // Scales about the frame centre, then maps the bounds again so the shift below
                // uses the new edges.
                matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
                rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(rect);
            }
            // After any scale the picture is at least as wide as the frame, so at most one edge
            // can be inside it, and the shift pulls that edge back out: left at 150 with frame
            // left 108 gives dx = -42.
            float dx = rect.left > frame.left ? frame.left - rect.left : rect.right < frame.right ? frame.right - rect.right : 0;
            // Same rule vertically.
            float dy = rect.top > frame.top ? frame.top - rect.top : rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0;
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false without a picture lets the touch go to the views behind.
            if (bitmap == null)
                return false;
            // The detector sees every event, including those handled below, so it can track both
            // fingers.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Drags only with one finger and no pinch running, so a pinch does not also
                    // move the picture.
                    if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        fit();
                    }
                    // Updated even when not dragging, so the first move after a pinch does not
                    // jump by the distance the fingers travelled.
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Drag goes on from the finger that stays down.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    // With two fingers, lifting index 0 reads index 1 and lifting index 1 reads
                    // index 0.
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
            }
            // Claims the whole gesture so later move and up events keep arriving.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // ImageView draws the picture through the matrix first; the overlay goes on top.
            super.onDraw(canvas);
            // Top and bottom bands span the full width and the side bands fill only between them,
            // so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            // The stroke is centred on the frame edge, half inside and half outside.
            canvas.drawRect(frame, border);
        }

        /**
         * The framed part at the picture's own resolution, at most MAX_SIZE px square.
         */
        Bitmap clip() {
            float[] values = new float[9];
            matrix.getValues(values);
            // The frame side in picture pixels is the frame width divided by the zoom: 864 / 1.152
            // = 750, capped to 500; the floor of 1 keeps createBitmap from getting 0.
            int size = Math.max(1, (int) Math.min(frame.width() / values[Matrix.MSCALE_X], MAX_SIZE));
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Scale then translate maps a view point p to (p - frame.left) * size / frame width,
            // so the frame's corners land on the output's corners.
            canvas.scale(size / frame.width(), size / frame.width());
            canvas.translate(-frame.left, -frame.top);
            // Drawing with the view's own matrix puts the picture where the screen shows it;
            // filtering smooths the downscale.
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
    }
}
