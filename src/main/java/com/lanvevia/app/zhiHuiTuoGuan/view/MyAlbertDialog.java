/*
 * A wrapper around an AlertDialog with a custom layout: a message, an optional title and up to
 * three buttons, each selected by an index from 1 to 3. init() builds the dialog and makes every
 * button dismiss it, and each constructor then applies its arguments through the same setters a
 * caller can chain. Nothing is shown until show() is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

public class MyAlbertDialog {

    private TextView tip, title, message, first_button, second_button, third_button;
    private AlertDialog dialog;
    private View view;
    private Context context;

    public MyAlbertDialog(Context context, String message) {
        this.context = context;
        init();
        setMessage(message);
    }

    public MyAlbertDialog(Context context, String title, String message) {
        this.context = context;
        init();
        setTitle(title);
        setMessage(message);
    }

    public MyAlbertDialog(Context context, String message, int buttonCount) {
        this.context = context;
        init();
        setMessage(message);
        setButton(buttonCount);
    }

    public MyAlbertDialog(Context context, String title, String message, int buttonCount) {
        this.context = context;
        init();
        setTitle(title);
        setMessage(message);
        setButton(buttonCount);
    }

    /**
     * Runs before any setter, since every setter uses the views found here. Each button starts
     * with a listener that only dismisses the dialog.
     */
    private void init() {
        dialog = new AlertDialog.Builder(context).create();
        view = View.inflate(context, R.layout.my_albert_dialog, null);
        dialog.setView(view);

        tip = (TextView) view.findViewById(R.id.tip);
        title = (TextView) view.findViewById(R.id.title);
        message = (TextView) view.findViewById(R.id.message);
        first_button = (TextView) view.findViewById(R.id.first_button);
        second_button = (TextView) view.findViewById(R.id.second_button);
        third_button = (TextView) view.findViewById(R.id.third_button);

        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        second_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        third_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public MyAlbertDialog setMessage(String message) {
        this.message.setText(message);
        return this;
    }

    /**
     * Showing the title also hides the tip view, so at most one of the two is visible after this
     * call.
     */
    public MyAlbertDialog setTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);
        this.tip.setVisibility(View.GONE);
        return this;
    }

    /**
     * 1 hides the second and third buttons, 2 shows the second and hides the third, and 3 shows
     * both. Any other count changes nothing and leaves the layout's default visibility. The first
     * button is never hidden here.
     */
    public MyAlbertDialog setButton(int buttonCount) {

        switch (buttonCount) {
            case 1:
                second_button.setVisibility(View.GONE);
                third_button.setVisibility(View.GONE);
                break;
            case 2:
                second_button.setVisibility(View.VISIBLE);
                third_button.setVisibility(View.GONE);
                break;
            case 3:
                second_button.setVisibility(View.VISIBLE);
                third_button.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Any index other than 2 or 3, including 0 or a negative value, returns the first button.
     */
    public TextView getButton(int buttonIndex) {

        switch (buttonIndex) {
            case 1:
                return first_button;
            case 2:
                return second_button;
            case 3:
                return third_button;
            default:
                return first_button;
        }
    }

    /**
     * The new listener replaces the default dismiss listener for that button, so it must call
     * Dismiss() itself if the dialog should close. Indexes outside 1 to 3 are ignored.
     */
    public MyAlbertDialog setClick(int buttonIndex, View.OnClickListener clickListener) {

        switch (buttonIndex) {
            case 1:
                first_button.setOnClickListener(clickListener);
                break;
            case 2:
                second_button.setOnClickListener(clickListener);
                break;
            case 3:
                third_button.setOnClickListener(clickListener);
                break;
        }
        return this;
    }

    /**
     * Indexes outside 1 to 3 are ignored, and the text is left as it was.
     */
    public MyAlbertDialog setButtonMessage(int buttonIndex, String buttonContent) {
        switch (buttonIndex) {
            case 1:
                first_button.setText(buttonContent);
                break;
            case 2:
                second_button.setText(buttonContent);
                break;
            case 3:
                third_button.setText(buttonContent);
                break;
        }
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void Dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
