// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework:WheelPicker, not served): a
// SinglePicker of strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.Arrays;

public class OptionPicker extends SinglePicker<String> {

    public OptionPicker(Activity activity, String[] items) {
        super(activity, Arrays.asList(items));
    }

    public void setOnOptionPickListener(final OnOptionPickListener listener) {
        setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                listener.onOptionPicked(index, item);
            }
        });
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
