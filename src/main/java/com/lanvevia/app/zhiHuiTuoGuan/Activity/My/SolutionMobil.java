/*
 * Screen that shows only the activity_absolute_password layout with the system bar set; it has no
 * title, back button or listeners.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.os.Bundle;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;

public class SolutionMobil extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absolute_password);
        initSystemBar(true);

    }
}
