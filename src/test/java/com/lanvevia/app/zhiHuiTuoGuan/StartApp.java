package com.lanvevia.app.zhiHuiTuoGuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.GuideActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, under Robolectric (its host here), against the server
 * stand-in: the launcher's entry, the splash, then the screen it reaches, saved as a picture in
 * target/screens/ for a first start and a later one (README: "Start the app").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * The first start has to run before the later one.
     */
    @Test
    public void startTwice() throws Exception {
        save(start(GuideActivity.class), "first-start");
        save(startAtLogin(), "later-start");
    }

    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480×854 before drawing, so that every picture has the
        // same size and does not depend on the host's window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 854);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens if it does not exist yet, since the stream cannot create
        // directories.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}
