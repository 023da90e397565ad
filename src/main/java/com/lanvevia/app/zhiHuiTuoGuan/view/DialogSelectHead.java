/*
 * Builds a title-less Dialog from dialog_select_head and styles its window as a full-width sheet
 * at the bottom with a transparent background, then shows it. One listener shared by all three
 * buttons dismisses the dialog and then reports the choice by view id.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Bottom sheet for the avatar source, shown as soon as it is built: returnChoose("1") for the
 * camera, "2" for the gallery; cancel only closes it.
 */
public class DialogSelectHead {

    /**
     * Called after the dialog has been dismissed, and not for the cancel button.
     */
    public interface ReturnChooseListen {
        void returnChoose(String whichPhoto);
    }

    public DialogSelectHead(Context context, final ReturnChooseListen listen) {
        final Dialog dialog = new Dialog(context);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_head);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Set after the content so the sheet spans the screen width instead of the dialog's
        // default width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.select_head_camera)
                    listen.returnChoose("1");
                else if (v.getId() == R.id.select_head_album)
                    listen.returnChoose("2");
            }
        };
        dialog.findViewById(R.id.select_head_camera).setOnClickListener(click);
        dialog.findViewById(R.id.select_head_album).setOnClickListener(click);
        dialog.findViewById(R.id.select_head_cancel).setOnClickListener(click);
        dialog.show();
    }
}
