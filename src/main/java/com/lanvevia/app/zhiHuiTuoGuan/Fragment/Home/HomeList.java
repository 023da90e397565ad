/*
 * Drives a two-tab switch that shows either a YanXueFragment (tab 0) or a QualityEducationFragment
 * (tab 1) in the home_hot_fragment container. Tab clicks only report their index to homeHotSelect.
 * select(int) then stores the tab, disables and recolours both headers, swaps the visible fragment
 * and calls homeHotSelect.update, and update() re-enables the headers. The select field remembers
 * the current tab so that loadMore can forward to the visible fragment.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Interface.HomeHotSelect;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

class HomeList {
    private Context context;
    private Handler handler;
    private View convertView;
    /**
     * Callback that both tab clicks report to; it is also passed to each fragment when
     * hideFragment creates it.
     */
    private HomeHotSelect homeHotSelect;
    private FragmentManager fragmentManager;

    private LinearLayout research;
    private LinearLayout competence_education;
    private TextView research_text;
    private TextView competence_education_text;
    private ImageView research_line;
    private ImageView competence_education_line;

    private QualityEducationFragment qualityEducationFragment;
    private YanXueFragment yanXueFragment;
    /**
     * Index of the current tab, 0 or 1; it starts at 0 to match the selectFragment(0) made in
     * init.
     */
    private int select = 0;


    HomeList(Context context, Handler handler, View convertView, HomeHotSelect homeHotSelect, FragmentManager fragmentManager) {
        this.context = context;
        this.handler = handler;
        this.convertView = convertView;
        this.homeHotSelect = homeHotSelect;
        this.fragmentManager = fragmentManager;
        init();
    }

    /**
     * Views must be bound before selectFragment(0), which creates, adds and shows the fragments.
     * updateView is not called here, so the header colours stay as the layout defines them until
     * the first select.
     */
    private void init() {
        initView();
        setClick();
        selectFragment(0);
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
     * Disables both headers before recolouring, so further clicks are ignored until update() turns
     * them back on; an index other than 0 or 1 only disables them. The chosen header gets the
     * colorOrderRed underline and #FFBE1B1B text, and the other gets colorWhite and #999999.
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
     * hideFragment runs first, so both fragments exist and are hidden in this same transaction,
     * and then only the chosen one is shown; for an index other than 0 or 1 both stay hidden.
     */
    private void selectFragment(int select) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (select) {
            case 0:
                transaction.show(yanXueFragment);
                break;
            case 1:
                transaction.show(qualityEducationFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Creates each fragment only once, handing it homeHotSelect and adding it to
     * R.id.home_hot_fragment, so later calls only hide. The two if blocks guarantee both are
     * non-null before the hide calls.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (qualityEducationFragment == null) {
            qualityEducationFragment = new QualityEducationFragment();
            qualityEducationFragment.setHomeHotSelect(homeHotSelect);
            transaction.add(R.id.home_hot_fragment, qualityEducationFragment);
        }
        if (yanXueFragment == null) {
            yanXueFragment = new YanXueFragment();
            yanXueFragment.setHomeHotSelect(homeHotSelect);
            transaction.add(R.id.home_hot_fragment, yanXueFragment);
        }
        transaction.hide(qualityEducationFragment);
        transaction.hide(yanXueFragment);
    }

    /**
     * The tab is stored first so that loadMore targets it; then the headers are disabled and
     * recoloured, the fragment is swapped, and homeHotSelect is told through update.
     */
    void select(int i) {
        select = i;
        updateView(i);
        selectFragment(i);
        homeHotSelect.update();
    }

    /**
     * Counterpart to updateView, which disables both headers.
     */
    void update() {
        research.setClickable(true);
        competence_education.setClickable(true);
    }

    /**
     * Forwards to the fragment for the current tab; both fragments exist because init always runs
     * selectFragment(0), and hideFragment creates them there.
     */
    void loadMore() {
        switch (select) {
            case 0:
                yanXueFragment.loadMore();
                break;
            case 1:
                qualityEducationFragment.loadMore();
                break;
        }
    }


}
