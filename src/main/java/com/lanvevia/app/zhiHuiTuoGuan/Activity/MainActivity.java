package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home.HomeFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.HomeSecond;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MineFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.ReadMessage;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Three tabs share the container R.id.home_fragment. Each fragment is created on first selection
 * and afterwards only shown or hidden, so it keeps its state across tab switches.
 */
public class MainActivity extends BasicActivity implements ReadMessage {
    private HomeFragment homeFragment;
    private HomeSecond homeSecond;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    private LinearLayout home, study;
    private RelativeLayout mine;
    private ImageView home_image, study_image, mine_image, red_pot;
    private TextView home_text, mine_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        initSystemBar(true);
        init();
    }

    private void init() {
        home_image = findViewById(R.id.home_image);
        home_text = findViewById(R.id.home_text);
        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(0);
            }
        });
        study_image = findViewById(R.id.study_image);
        study = findViewById(R.id.study);
        study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        });
        mine_image = findViewById(R.id.mine_image);
        red_pot = findViewById(R.id.red_pot);
        mine_text = findViewById(R.id.mine_text);
        mine = findViewById(R.id.mine);
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(2);
            }
        });

        fragmentManager = getSupportFragmentManager();
        selectFragment(0);

    }

    //选择fragment
    private void selectFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every fragment already added before showing the chosen one, so only one is visible
        // in the shared container.
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // HomeFragment and MineFragment get this activity as their ReadMessage for the
                    // red dot; HomeSecond does not.
                    homeFragment.setMessage(this);
                    transaction.add(R.id.home_fragment, homeFragment);
                }
                transaction.show(homeFragment);
                break;
            case 1:
                if (homeSecond == null) {
                    homeSecond = new HomeSecond();
                    transaction.add(R.id.home_fragment, homeSecond);
                }
                transaction.show(homeSecond);
                break;

            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    mineFragment.setMessage(this);
                    transaction.add(R.id.home_fragment, mineFragment);
                }
                transaction.show(mineFragment);
                break;
        }
        transaction.commit();
        // Index 1 only greys the home and mine tabs and leaves the study icon unchanged.
        changeColor(index);
    }

    //隐藏fragment
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (homeSecond != null) {
            fragmentTransaction.hide(homeSecond);
        }

        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }

    }

    //底部导航栏变色
    private void changeColor(int index) {
        switch (index) {
            case 0:
                home_image.setImageResource(R.mipmap.shouye_a);
                home_text.setTextColor(Color.parseColor("#BF1C1C"));
                mine_image.setImageResource(R.mipmap.wode);
                mine_text.setTextColor(Color.parseColor("#9B9B9B"));
                break;
            case 1:
                home_image.setImageResource(R.mipmap.shouye);
                home_text.setTextColor(Color.parseColor("#9B9B9B"));
                mine_image.setImageResource(R.mipmap.wode);
                mine_text.setTextColor(Color.parseColor("#9B9B9B"));
                break;
            case 2:
                home_image.setImageResource(R.mipmap.shouye);
                home_text.setTextColor(Color.parseColor("#9B9B9B"));
                mine_image.setImageResource(R.mipmap.wode_a);
                mine_text.setTextColor(Color.parseColor("#BF1C1C"));
                break;

        }
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records the time. A second press within 2000 ms
        // closes the screen. exitTime starts at 0, so the very first press always shows the toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void readMessage(boolean isRead) {
        // true shows the red dot on the mine tab and false hides it.
        if (isRead) {
            red_pot.setVisibility(View.VISIBLE);
        } else {
            red_pot.setVisibility(View.GONE);
        }
        // The value reaches MineFragment only after the mine tab has been opened once.
        if (mineFragment != null) {
            mineFragment.sendMessage(isRead);
        }
    }
}
