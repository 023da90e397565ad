/*
 * Shows three research tabs, each an icon that switches one shared frame layout to its own
 * ResearchFragment. selectFragment highlights the tapped icon through select, hides every fragment
 * made so far, creates the chosen one on first use with its tab number starting at 1, then shows
 * it and commits, so each fragment is built once and kept. setData sets the fragment manager and
 * then opens the first tab, and the manager must be set before any selectFragment call. Back
 * returns to MainActivity.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Research;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ResearchFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

public class ResearchActivity extends BasicActivity {
    private Context context = this;
    private ImageView foreign, domestic, family;
    private List<Research> researchList_foreign, researchList_domestic, researchList_family;

    /**
     * Each stays null until its tab is first opened; hideFragment and selectFragment test for
     * that.
     */
    private ResearchFragment foreign_fragment, domestic_fragment, family_fragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_research);
        initSystemBar(true);

        init();
    }

    private void init() {
        initView();
        intData();
        setData();
        setClick();
    }

    private void initView() {
        foreign = findViewById(R.id.foreign);
        domestic = findViewById(R.id.domestic);
        family = findViewById(R.id.family);

        setTitle("研学");
        back();
    }

    private void intData() {
        researchList_foreign = new ArrayList<>();
        researchList_domestic = new ArrayList<>();
        researchList_family = new ArrayList<>();

        Research research = new Research();

        // All seven entries are the same Research instance, and the other two lists receive those
        // same seven references.
        researchList_foreign.add(research);
        researchList_foreign.add(research);
        researchList_foreign.add(research);
        researchList_foreign.add(research);
        researchList_foreign.add(research);
        researchList_foreign.add(research);
        researchList_foreign.add(research);


        researchList_domestic.addAll(researchList_foreign);
        researchList_family.addAll(researchList_foreign);
    }

    private void setData() {
        fragmentManager = getSupportFragmentManager();
        //默认选中的
        selectFragment(0);
    }

    //选择fragment
    private void selectFragment(int index) {
        // Icons change before the transaction; an index outside 0 to 2 resets every icon, hides
        // all fragments and shows none.
        select(index);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏所有的Fragment
        hideFragment(fragmentTransaction);
        switch (index) {
            case 0:
                if (foreign_fragment == null) {
                    // index + 1 passes 1, 2 or 3 to the fragment.
                    foreign_fragment = new ResearchFragment(context, index + 1);
                    fragmentTransaction.add(R.id.research_frame_layout, foreign_fragment);
                }
                fragmentTransaction.show(foreign_fragment);
                break;
            case 1:
                if (domestic_fragment == null) {
                    domestic_fragment = new ResearchFragment(context, index + 1);
                    fragmentTransaction.add(R.id.research_frame_layout, domestic_fragment);
                }
                fragmentTransaction.show(domestic_fragment);
                break;
            case 2:
                if (family_fragment == null) {
                    family_fragment = new ResearchFragment(context, index + 1);
                    fragmentTransaction.add(R.id.research_frame_layout, family_fragment);
                }
                fragmentTransaction.show(family_fragment);
                break;

            default:
                break;
        }
        // The add, hide and show steps above take effect together on this commit.
        fragmentTransaction.commit();
    }


    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // The null checks skip tabs that have not been opened, since fragments are created only on
        // first selection.
        if (foreign_fragment != null) {
            fragmentTransaction.hide(foreign_fragment);
        }
        if (domestic_fragment != null) {
            fragmentTransaction.hide(domestic_fragment);
        }
        if (family_fragment != null) {
            fragmentTransaction.hide(family_fragment);
        }
    }

    private void setClick() {
        foreign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(0);
            }
        });
        domestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        });
        family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(2);
            }
        });
    }

    private void select(int index) {
        // All icons go back to their normal images first, so only the selected tab keeps its _da
        // image.
        foreign.setImageResource(R.mipmap.guowaiying);
        domestic.setImageResource(R.mipmap.guoneiying);
        family.setImageResource(R.mipmap.qingziying);

        switch (index) {
            case 0:
                foreign.setImageResource(R.mipmap.guowaiying_da);
                break;
            case 1:
                domestic.setImageResource(R.mipmap.guoneiying_da);
                break;
            case 2:
                family.setImageResource(R.mipmap.qingziying_da);
                break;
        }
    }

    //返回键跳转到主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like the other travel screens, Back returns to an existing MainActivity, clearing the
        // activities above it, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
