// Stand-in for MarqueeView's SimpleMarqueeView (com.gongwen:marqueelibrary, not served): a
// ViewFlipper that shows the factory's items one after another, sliding up, once startFlipping()
// runs, and reports a tap on the shown item.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

public class SimpleMarqueeView<E> extends ViewFlipper {
    private SimpleMF<E> factory;

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setMarqueeFactory(SimpleMF<E> factory) {
        this.factory = factory;
        removeAllViews();
        for (TextView tv : factory.views) {
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnItemClickListener(final OnItemClickListener<TextView, E> listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = getDisplayedChild();
                if (factory != null && i < factory.data.size()) {
                    listener.onItemClickListener((TextView) getCurrentView(), factory.data.get(i), i);
                }
            }
        });
    }
}
