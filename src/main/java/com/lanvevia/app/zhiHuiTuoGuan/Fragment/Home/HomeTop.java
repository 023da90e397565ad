/*
 * Handles a second set of the same two tab headers, covering colouring and click state only.
 * Clicks report index 0 or 1 to homeHotSelect, select(int) disables and recolours both headers and
 * calls homeHotSelect.update, and update() re-enables them. It owns no fragments and stores no
 * current tab.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Interface.HomeHotSelect;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

class HomeTop {
    private View convertView;
    private HomeHotSelect homeHotSelect;

    private LinearLayout research;
    private LinearLayout competence_education;
    private TextView research_text;
    private TextView competence_education_text;
    private ImageView research_line;
    private ImageView competence_education_line;

    /**
     * convertView must contain the same six ids that HomeList looks up, because initView binds
     * them and setClick uses the two header layouts without a null check.
     */
    HomeTop(View convertView, HomeHotSelect homeHotSelect) {
        this.homeHotSelect = homeHotSelect;
        this.convertView = convertView;
        init();
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        research = (LinearLayout) convertView.findViewById(R.id.research);
        competence_education = (LinearLayout) convertView.findViewById(R.id.competence_education);
        research_text = (TextView) convertView.findViewById(R.id.research_text);
        competence_education_text = (TextView) convertView.findViewById(R.id.competence_education_text);
        research_line = (ImageView) convertView.findViewById(R.id.research_line);
        competence_education_line = (ImageView) convertView.findViewById(R.id.competence_education_line);
    }

    private void setClick() {
        research.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeHotSelect.select(0);
            }
        }));
        competence_education.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeHotSelect.select(1);
            }
        }));
    }

    /**
     * Same scheme as HomeList: both headers stop taking clicks, then the chosen index gets the
     * colorOrderRed underline and #FFBE1B1B text and the other gets colorWhite and #999999; any
     * other index only disables them.
     */
    private void updateView(int i) {
        research.setClickable(false);
        competence_education.setClickable(false);
        switch (i) {
            case 0:
                research_line.setBackgroundResource(R.color.colorOrderRed);
                research_text.setTextColor(Color.parseColor("#FFBE1B1B"));
                competence_education_line.setBackgroundResource(R.color.colorWhite);
                competence_education_text.setTextColor(Color.parseColor("#999999"));
                break;
            case 1:
                research_line.setBackgroundResource(R.color.colorWhite);
                research_text.setTextColor(Color.parseColor("#999999"));
                competence_education_line.setBackgroundResource(R.color.colorOrderRed);
                competence_education_text.setTextColor(Color.parseColor("#FFBE1B1B"));
                break;
        }
    }

    /**
     * Unlike HomeList.select, nothing is stored and no fragment changes; the headers stay
     * unclickable until update() is called.
     */
    void select(int i) {
        updateView(i);
        homeHotSelect.update();
    }

    void update() {
        research.setClickable(true);
        competence_education.setClickable(true);
    }
}
