/*
 * Wraps an AlertDialog built from order_information_dialog, where the constructor wires the first
 * button to dismiss. Callers add label/value rows, give the second button its click through
 * getButton, and then call show. Rows stay between shows until cleanInformation removes them.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Confirm dialog listing label/value rows before an order is sent. Cancel dismisses it; the
 * confirm button (getButton) is left to the caller. It is not shown until show().
 */
public class CheckInformationDialog {

    private Context context;
    private AlertDialog dialog;
    private TextView title;
    /**
     * Container that each addInformation row is appended to, in call order.
     */
    private LinearLayout content;
    private TextView button;

    public CheckInformationDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.order_information_dialog, null);
        dialog.setView(view);
        title = (TextView) view.findViewById(R.id.title);
        content = (LinearLayout) view.findViewById(R.id.content);
        // Labelled 确认 here; it has no listener until the caller sets one.
        button = (TextView) view.findViewById(R.id.second_button);
        button.setText("确认");
        view.findViewById(R.id.first_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public CheckInformationDialog setTitle(String text) {
        title.setText(text);
        // Visibility is forced on here, so a title stays shown once it has been set.
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public void cleanInformation() {
        content.removeAllViews();
    }

    /**
     * Adds one row; a row that is not editable only shows its value.
     */
    public CheckInformationDialog addInformation(String key, String value, boolean editable) {
        // Inflated with content as parent but not attached, so the container's layout params
        // apply; addView then attaches it.
        View row = LayoutInflater.from(context).inflate(R.layout.input_edittext, content, false);
        ((TextView) row.findViewById(R.id.key)).setText(key);
        EditText edit = (EditText) row.findViewById(R.id.value);
        edit.setText(value);
        // A disabled row keeps its text but cannot be focused or edited.
        edit.setEnabled(editable);
        content.addView(row);
        return this;
    }

    public TextView getButton() {
        return button;
    }

    public void show() {
        dialog.show();
    }

    public void Dismiss() {
        dialog.dismiss();
    }
}
