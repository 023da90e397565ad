// Stand-in for MarqueeView's SimpleMF (com.gongwen:marqueelibrary, not served): the factory that
// makes one TextView per item (its text) for SimpleMarqueeView.
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF<E> {
    private final Context context;
    final List<E> data = new ArrayList<>();
    final List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> list) {
        data.clear();
        views.clear();
        for (E item : list) {
            TextView tv = new TextView(context);
            tv.setText(String.valueOf(item));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            data.add(item);
            views.add(tv);
        }
    }
}
