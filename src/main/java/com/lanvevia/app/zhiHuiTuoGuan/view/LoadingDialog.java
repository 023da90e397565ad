/*
 * Builds a wait dialog from the loading_dialog layout and shows it at once. Nothing is stored
 * here: the caller keeps the returned Dialog and passes it to closeDialog when the work ends.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Wait dialog: a spinner over a message.
 */
public class LoadingDialog {

    /**
     * Builds and shows the dialog; back closes it, a touch outside does not.
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        View view = View.inflate(context, R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(message);
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView adds content, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background leaves only the layout's own drawing, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // The isShowing check makes a repeated close harmless. The dialog passed in must not be
        // null.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
