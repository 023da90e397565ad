/*
 * A confirmation dialog that builds and shows itself in its constructor. Its yes button clears the
 * "userInfo" shared preferences, calls ActivityManager.closeAll() and opens LoginActivity; its no
 * button only closes the dialog.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;

public class ExistDialog {
    private TextView title, message, buttonYes, buttonNo;
    private AlertDialog dialog;
    private View view;
    private Context context;

    /**
     * The arguments give the no button's text before the yes button's. The layout's own text is
     * replaced only by a non-null string longer than one character, so null, empty or
     * one-character values keep the default.
     */
    public ExistDialog(final Context context, String title, String message, String buttonNo, String buttonYes) {
        dialog = new AlertDialog.Builder(context).create();
        view = View.inflate(context, R.layout.tips_dialog, null);
        dialog.setView(view);
        this.context = context;

        this.title = (TextView) view.findViewById(R.id.title);
        this.message = (TextView) view.findViewById(R.id.message);
        this.buttonYes = (TextView) view.findViewById(R.id.btn_yes);
        this.buttonNo = (TextView) view.findViewById(R.id.btn_no);

        if (title != null && title.length() > 1)
            this.title.setText(title);

        if (message != null && message.length() > 1)
            this.message.setText(message);

        if (buttonYes != null && buttonYes.length() > 1)
            this.buttonYes.setText(buttonYes);

        if (buttonNo != null && buttonNo.length() > 1)
            this.buttonNo.setText(buttonNo);

        this.buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // editor.clear() removes every key in "userInfo", and apply() writes the change in
                // the background. The dismiss above runs first, so the dialog is closed before the
                // other screens are finished and the login screen starts.
                editor.clear();
                editor.apply();
                ActivityManager.closeAll();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });

        this.buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is shown at once, so a caller only needs to construct the object.
        dialog.show();
    }
}
