/*
 * Lists the user's orders in five categories, one MyOrderFragment per category, and switches
 * between them with a drop-down menu. The parallel arrays titles and index give each category its
 * label and its numeric code, and the fragment at list position i is built with index[i];
 * selectFragment() takes that position plus one. All fragments are added once to the same
 * container and afterwards only shown or hidden, so switching keeps each fragment alive. Both the
 * title bar back button and the hardware back key go to MainActivity instead of the previous
 * screen.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MyOrderFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BasicActivity{

    /**
     * Category code from the intent, or -1 when absent; compared against index to choose the first
     * fragment.
     */
    private int type;
    /**
     * Passed unchanged to every fragment; -1 when the intent has no MODE extra.
     */
    private int MODE;

    private LinearLayout menu_linear_layout;
    private TextView menu_text;
    private LinearLayout menu;
    private TextView no_1_1;
    private TextView no_1_2;
    private TextView no_1_3;
    private TextView no_2_1;
    private TextView no_2_2;
    private TextView no_2_3;
    private ImageView background;

    /**
     * Same order as titles and index; filled once by initData().
     */
    private List<MyOrderFragment> myOrderFragmentList;
    private FragmentManager fragmentManager;
    private Context context = MyOrderActivity.this;

    /**
     * Tracks whether the drop-down menu and its background overlay are visible.
     */
    private boolean show_menu = false;

    /**
     * titles[i] and index[i] describe the same category, so the two arrays must keep the same
     * length and order.
     */
    private String[] titles = new String[]{"营养餐","普惠托管","个性托管","研学","校助"};
    private int[] index = new int[]{1,3,2,9,11};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments get their context and codes through constructors and cannot be rebuilt by
        // the fragment manager, so saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_my_order);
        initSystemBar(true);
        Intent intent = getIntent();
        MODE = intent.getIntExtra("MODE",-1);
        type = intent.getIntExtra("type",-1);
        // init() must come after setContentView() and after reading the extras, since initView()
        // looks up views and initData() reads MODE and type.
        init();
    }

    private void init(){
        initView();
        // initData() needs fragmentManager, which initView() sets, so this call order matters.
        initData();
        setOnClick();
    }

    private void initView(){
        setTitle("我的订单");
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task and
                // removes the activities above it instead of starting a new one.
                Intent intent = new Intent(context,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        menu_linear_layout = (LinearLayout) findViewById(R.id.menu_linear_layout);
        menu_text = (TextView)findViewById(R.id.menu_text);
        menu = (LinearLayout) findViewById(R.id.menu);
        no_1_1 =(TextView)findViewById(R.id.no_1_1);
        no_1_2 = (TextView) findViewById(R.id.no_1_2);
        no_1_3 = (TextView) findViewById(R.id.no_1_3);
        no_2_1 = (TextView) findViewById(R.id.no_2_1);
        no_2_2 = (TextView) findViewById(R.id.no_2_2);
        no_2_3 = (TextView) findViewById(R.id.no_2_3);
        background = (ImageView) findViewById(R.id.background);
        fragmentManager = getSupportFragmentManager();
    }

    private void initData(){
        myOrderFragmentList = new ArrayList<>();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // All five fragments are added in one transaction and none is hidden yet, so
        // selectFragment() must run afterwards to leave just one visible.
        for (int i = 0 ; i < titles.length ; i ++){
            MyOrderFragment fragment = new MyOrderFragment(context,MODE,index[i]);
            myOrderFragmentList.add(fragment);
            fragmentTransaction.add(R.id.order_fragment,fragment);
        }
        fragmentTransaction.commit();

        // A type code is matched to its position, e.g. type 2 finds index[2] == 2 at i = 2 and
        // selects position 3 with the label titles[2]; a code that is not in index selects nothing
        // and leaves the menu text unchanged.
        if (type != -1){
            for (int i = 0 ; i < index.length ; i ++){
                if (index[i] == type){
                    selectFragment(i+1);
                    menu_text.setText(titles[i]);
                    break;
                }
            }
        }else {
            // Without a type extra the first category is shown.
            selectFragment(1);
            menu_text.setText(titles[0]);
        }
    }

    /**
     * indexName is 1-based, so position 1 is myOrderFragmentList.get(0); every fragment is hidden
     * and the chosen one shown in one transaction, then the menu highlight is updated.
     */
    private void selectFragment(int indexName){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(myOrderFragmentList.get(indexName - 1));
        fragmentTransaction.commit();
        changeColor(indexName);
    }

    /**
     * Only adds hide operations to the caller's transaction; the caller commits it.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction){
        for (int i = 0 ; i < myOrderFragmentList.size() ; i ++){
            fragmentTransaction.hide(myOrderFragmentList.get(i));
        }
    }

    private void setOnClick(){
        menu_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the menu and the overlay together.
                if (show_menu){
                    show_menu = false;
                    menu.setVisibility(View.GONE);
                    background.setVisibility(View.GONE);
                }else {
                    show_menu = true;
                    menu.setVisibility(View.VISIBLE);
                    background.setVisibility(View.VISIBLE);
                }
            }
        });

        // The menu items no_1_1 to no_2_2 map to positions 1 to 5 and to titles[0] to titles[4].
        no_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_text.setText(titles[0]);
                selectFragment(1);
            }
        });

        no_1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_text.setText(titles[1]);
                selectFragment(2);
            }
        });

        no_1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_text.setText(titles[2]);
                selectFragment(3);
            }
        });

        no_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_text.setText(titles[3]);
                selectFragment(4);
            }
        });

        no_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_text.setText(titles[4]);
                selectFragment(5);
            }
        });

        // Tapping the overlay outside the menu closes it without changing the selection.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_menu = false;
                menu.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets the items to the gray frame and hint color, then highlights the item at the given
     * 1-based position; a position outside 1 to 6 leaves every item gray.
     */
    private void changeColor(int type){
        no_1_1.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        no_1_2.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        no_1_3.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        no_2_1.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        no_2_2.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        no_1_1.setTextColor(getResources().getColor(R.color.colorHint));
        no_1_2.setTextColor(getResources().getColor(R.color.colorHint));
        no_1_3.setTextColor(getResources().getColor(R.color.colorHint));
        no_2_1.setTextColor(getResources().getColor(R.color.colorHint));
        no_2_2.setTextColor(getResources().getColor(R.color.colorHint));
        no_2_3.setTextColor(getResources().getColor(R.color.colorHint));

        switch (type){
            case 1:
                no_1_1.setBackgroundResource(R.drawable.rounded_rectangle);
                no_1_1.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 2:
                no_1_2.setBackgroundResource(R.drawable.rounded_rectangle);
                no_1_2.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 3:
                no_1_3.setBackgroundResource(R.drawable.rounded_rectangle);
                no_1_3.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 4:
                no_2_1.setBackgroundResource(R.drawable.rounded_rectangle);
                no_2_1.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 5:
                no_2_2.setBackgroundResource(R.drawable.rounded_rectangle);
                no_2_2.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 6:
                no_2_3.setBackgroundResource(R.drawable.rounded_rectangle);
                no_2_3.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
        }
        // Hiding the menu here closes it after every selection, including the one made at
        // start-up.
        menu.setVisibility(View.GONE);
        background.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is consumed; returning true skips the default
        // back handling, and MainActivity is brought up the same way as by the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
