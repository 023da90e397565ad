/*
 * Screen that inflates the activity_basic_activity layout and sets up the system bar through the
 * base class; it keeps no state or logic of its own.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.os.Bundle;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;

public class BasicActivityActivity extends BasicActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_activity);
        initSystemBar(true);
    }
}
