// Stand-in for AndroidPicker's wheel dialog base (cn.qqtheme.framework:WheelPicker, not served):
// a dialog at the bottom of the Activity with 取消 / title / 确定 over a row of wheels
// (android.widget.NumberPicker). Settings the dialog has no part for are kept.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    final Activity activity;
    private Dialog dialog;
    private TextView title;
    private CharSequence titleText = "";
    private boolean canceledOnTouchOutside = true;
    private boolean topLineVisible = true;
    private int topPadding;
    private int textSize = 16;
    private boolean cycleDisable;
    private boolean useWeight;
    int shadowColor;
    int shadowAlpha;
    float dividerRatio;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Adds the picker's wheels to row. */
    abstract void makeWheels(LinearLayout row);

    /** 确定 was tapped. */
    abstract void onSubmit();

    public void setTitleText(CharSequence text) {
        titleText = text;
        if (title != null) {
            title.setText(text);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setTopPadding(int px) {
        topPadding = px;
    }

    /** Wheel text size in sp. */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    /** false: the wheels wrap around from the last item to the first. */
    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    /** true: the wheels share the width equally. */
    public void setUseWeight(boolean use) {
        useWeight = use;
    }

    public void setShadowColor(int color, int alpha) {
        shadowColor = color;
        shadowAlpha = alpha;
    }

    public void setDividerRatio(float ratio) {
        dividerRatio = ratio;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        title.setText(titleText);
        TextView submit = button("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(0xFFDDDDDD);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, topPadding, 0, 0);
        makeWheels(row);
        root.addView(row);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text) {
        TextView b = new TextView(activity);
        int p = (int) (15 * activity.getResources().getDisplayMetrics().density);
        b.setPadding(p, p, p, p);
        b.setText(text);
        b.setTextColor(0xFFFF8A3D);
        return b;
    }

    NumberPicker wheel(LinearLayout row) {
        NumberPicker np = new NumberPicker(activity);
        np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            np.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        row.addView(np, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return np;
    }

    /** Puts items on the wheel with items[index] selected. */
    void fill(NumberPicker np, String[] items, int index) {
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(Math.max(0, items.length - 1));
        np.setDisplayedValues(items.length > 0 ? items : null);
        np.setValue(Math.min(Math.max(0, index), np.getMaxValue()));
        np.setWrapSelectorWheel(!cycleDisable);
    }
}
