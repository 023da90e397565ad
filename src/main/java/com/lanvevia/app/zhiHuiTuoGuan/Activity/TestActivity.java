/*
 * Inflates the activity_test layout on creation and adds no behaviour beyond what BasicActivity
 * provides.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.os.Bundle;

import com.lanvevia.app.zhiHuiTuoGuan.R;

public class TestActivity extends BasicActivity {
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
