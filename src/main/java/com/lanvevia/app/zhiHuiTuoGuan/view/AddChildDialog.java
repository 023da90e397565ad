/*
 * Builds a two-button prompt from the tips_dialog layout with a title, message and button labels
 * supplied by the caller, and shows it at once. The yes button closes it and starts AddChild from
 * the given context; the no button only closes it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AddChild;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Prompt shown when a service needs a child; yes opens AddChild. It shows itself as soon as it is
 * built.
 */
public class AddChildDialog {

    public AddChildDialog(final Context context, String title, String message, String buttonNo, String buttonYes) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.tips_dialog, null);
        // The custom view replaces the builder's own title and buttons, so every label comes from
        // the constructor's arguments.
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        TextView yes = (TextView) view.findViewById(R.id.btn_yes);
        TextView no = (TextView) view.findViewById(R.id.btn_no);
        yes.setText(buttonYes);
        no.setText(buttonNo);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be an Activity, which the
                // AlertDialog also needs.
                context.startActivity(new Intent(context, AddChild.class));
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
