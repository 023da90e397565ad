/*
 * Builds the home tab that launches the service screens: three image buttons each open an
 * activity. Two of them open TrusteeshipActivity with a different type and title, and the third
 * opens NutritiousMealActivity. Each listener is wrapped in PreventContinuousClick. The inflated
 * view is cached, while the title, visibility and listeners are set again on every onCreateView.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.NutritiousMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

public class HomeSecond extends Fragment {
    private Context context;
    private View contentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the fragment each time and is also used by the listeners to
        // start activities.
        context = getContext();
        if (contentView == null) {
            // The view is inflated without a parent, so its root layout parameters from XML are
            // not applied, and it is reused if the fragment's view is created again.
            contentView = LayoutInflater.from(context).inflate(R.layout.home_second, null);
        }
        RelativeLayout back = contentView.findViewById(R.id.back);
        // The back button of the shared title bar is hidden on this tab.
        back.setVisibility(View.GONE);
        TextView title = contentView.findViewById(R.id.title);
        title.setText("智慧托管");

        ImageView ordinary = contentView.findViewById(R.id.ordinary);
        ImageView meal = contentView.findViewById(R.id.meal);
        ImageView trusteeship = contentView.findViewById(R.id.trusteeship);

        // 防止多次快速点击
        ordinary.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type 1 together with its title opens TrusteeshipActivity in one mode, and the
                // trusteeship button below opens the same activity with type 0 and a different
                // title.
                Intent intent = new Intent();
                intent.setClass(context, TrusteeshipActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "普惠托管");
                context.startActivity(intent);
            }
        }));

        // 防止多次快速点击
        meal.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, NutritiousMealActivity.class);
                context.startActivity(intent);
            }
        }));

        // 防止多次快速点击
        trusteeship.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, TrusteeshipActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", "个性课程");
                context.startActivity(intent);
            }
        }));
        return contentView;
    }
}
