/*
 * Builds and immediately shows a one-button message dialog from the given strings, so constructing
 * it is all a caller needs to do.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

public class TipDialog {

    private AlertDialog dialog;
    private View view;
    private TextView title;
    private TextView message;
    private TextView button;

    public TipDialog(Context context, String title, String message, String buttonTitle) {
        dialog = new AlertDialog.Builder(context).create();
        view = View.inflate(context, R.layout.tip_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_rectangle_white_10dp);
        dialog.setView(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.message = (TextView) view.findViewById(R.id.message);
        button = (TextView) view.findViewById(R.id.button);
        // Each string replaces the layout text only when longer than one character, so a null,
        // empty or one-character argument keeps the layout's default.
        if (title != null && title.length() > 1)
            this.title.setText(title);
        if (message != null && message.length() > 1)
            this.message.setText(message);
        if (buttonTitle != null && buttonTitle.length() > 1)
            button.setText(buttonTitle);
        // The button only dismisses the dialog; no result is reported back to the caller.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
