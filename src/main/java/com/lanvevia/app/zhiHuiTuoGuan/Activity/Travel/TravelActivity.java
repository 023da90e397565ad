/*
 * Opens the travel screen: sets its layout and calls the inherited initSystemBar, with no further
 * logic or state.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel;

import android.os.Bundle;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;

public class TravelActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        initSystemBar(true);
    }
}
