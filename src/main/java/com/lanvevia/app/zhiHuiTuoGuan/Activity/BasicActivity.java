/*
 * Base activity for the app's screens. onCreate locks the screen to portrait, takes the
 * Application singleton, registers the activity with ActivityManager and warns by toast when
 * offline; onDestroy removes it again. Subclasses get header helpers that look up the views with
 * ids back, title and top_text on first use and cache them in fields. They also get status bar
 * colouring, a loading dialog kept in mWaitDialog between showWaitDialog and hideWaitDialog, and
 * date and option pickers that write the chosen value into a TextView.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.bumptech.glide.load.engine.Engine;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;

import java.util.Calendar;

@SuppressLint("Registered")
public class BasicActivity extends AppCompatActivity {
    //上下文
    private Context context = this;

    protected com.lanvevia.app.zhiHuiTuoGuan.Application application;
    protected Engine engine;
    //返回
    private RelativeLayout back = null;
    private TextView title = null;
    private TextView top_text = null;
    private Dialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏
        application = Application.getInstance();
        //添加Activity
        ActivityManager.addActivity(this);

        // Only a toast is shown; creation continues without a network.
        if (!isNetworkAvailable()){
            Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the addActivity call in onCreate, so the list does not keep finished
        // activities.
        ActivityManager.list.remove(this);
    }

    public void saveChildInfo(){
    }

    /**
     * 设置返回按钮
     */
    protected void back(){
        if (back == null){
            back = (RelativeLayout) findViewById(R.id.back);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is Activity.RESULT_CANCELED, so a caller started for a result sees the back
                // press as a cancel.
                setResult(0);
                finish();
            }
        });
    }

    /**
     * 设置返回按钮是否显示
     * @param show
     */
    protected void setBack(boolean show){
        // GONE rather than INVISIBLE, so the header layout no longer reserves space for the
        // button.
        if (show){
            back.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.GONE);
        }
    }
    /**
     * 设置标题
     */
    protected void setTitle(String text){
        if (title == null){
            title = (TextView) findViewById(R.id.title);
        }
        title.setText(text);
    }

    /**
     * 设置顶部文字
     * @param text
     */
    protected void setTop_text(String text){
        if (top_text == null){
            top_text = (TextView) findViewById(R.id.top_text);
        }
        top_text.setText(text);
    }

    protected TextView getTop_text(){
        if (top_text == null){
            top_text = (TextView) findViewById(R.id.top_text);
        }
        // Unlike setTop_text, this also forces the view visible, because callers take the view to
        // use it directly.
        top_text.setVisibility(View.VISIBLE);
        return top_text;
    }

    /**
     * 判断网络是否可用
     * @return
     */
    public boolean isNetworkAvailable(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state must hold. A missing ConnectivityManager or
            // no active network gives false.
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 状态栏
     */
    private void SystemBar(){
        Window window = getWindow();
        /*
         * 在有些时候会出现这样的情况：
         * 当我们试图去设置StatusBar的颜色时，window的statusBarColor属性一直是黑色的，无法被真正修改
         * 这是因为在Window的FLAG默认设置了FLAG_TRANSLUCENT_STATUS，所以在设置window.setStatusBarColor时就要去掉这个标志
         */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//不添加此项，状态栏颜色不能修改
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorHomeSelect));
            /**
             * 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
             */
        }
    }

    /**
     *  设置状态栏
     */
    public void initSystemBar(Boolean showBar) {
        if (showBar){
            SystemBar();
        }else {
            // When showBar is false, the same colour is applied inline on Lollipop and newer;
            // below that nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (showBar){
                    window.setStatusBarColor(this.getResources().getColor(R.color.colorHomeSelect));
                }else {
                    window.setStatusBarColor(this.getResources().getColor(R.color.colorHomeSelect));
                }
                View decor = window.getDecorView();
                int ui = decor.getSystemUiVisibility();
                // Both branches clear SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so status bar icons are
                // drawn light on the coloured bar.
                ui = showBar ? ui & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : ui & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    public void showWaitDialog(String myText) {
        // Replaces any dialog already held, so hideWaitDialog closes only the most recently
        // created one.
        mWaitDialog = LoadingDialog.createLoadingDialog(this, myText);
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }

    /**
     * 选择时间
     * @param view
     */
    public String onYearMonthDayPicker(final View view, String newData) {
        Calendar ca = Calendar.getInstance();//获取当前日期
        int mYear = ca.get(Calendar.YEAR);//获取年份
        int mMonth = ca.get(Calendar.MONTH) + 1;//获取月份
        int mDay = ca.get(Calendar.DATE);//获取日
        // Default selection when newData is empty or not three dash-separated parts, e.g.
        // "2015-06" keeps 2000-01-01.
        int sYear = 2000;
        int sMonth = 1;
        int sDay = 1;
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        // Selectable range runs from 1949-01-01 to today, taken from the Calendar above with its
        // 0-based month shifted by one.
        picker.setRangeEnd(mYear, mMonth, mDay);
        picker.setRangeStart(1949, 1, 1);
        if (newData != null && newData.length() > 0){
            String sDate[] = newData.split("-");
            if (sDate != null && sDate.length == 3){
                // For "2015-06-08" this gives 2015, 6 and 8. A non-numeric part makes
                // Integer.valueOf throw NumberFormatException.
                sYear = Integer.valueOf(sDate[0]);
                sMonth = Integer.valueOf(sDate[1]);
                sDay = Integer.valueOf(sDate[2]);
            }
        }
        picker.setSelectedItem(sYear, sMonth, sDay);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date reaches the caller only through the view's text. The view must
                // be a TextView or the cast fails.
                String birthday = year + "-" + month + "-" + day;
                ((TextView) view).setText(birthday);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel listener rebuilds the title from the wheel that moved plus the
                // picker's other current selections, so the title follows the wheels live.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
        // Returns the string it was given; the picker is shown asynchronously.
        return newData;
    }
    public int onOptionPicker(final View view, Context con, String[] items, String oldValue) {
        // One-element array so the anonymous listener can write back the picked index, since
        // captured locals must be effectively final.
        final int[] newIndex = {0};
        int chooseIndex = 0;
        // No break, so with duplicates the last match wins, e.g. items {"A","B","A"} and oldValue
        // "A" select index 2. oldValue must be non-null, as equals is called on it.
        for (int index = 0; index < items.length; index ++){
            if (oldValue.equals(items[index])){
                chooseIndex = index;
            }
        }

        // con is cast to BasicActivity, so it must be one of these activities, not any Context.
        final OptionPicker picker = new OptionPicker((BasicActivity)con, items);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        // These settings give no top line, no wrap-around from last to first item, 16-size text
        // and a white shadow with alpha 40.
        picker.setDividerRatio(0.4F);
        picker.setShadowColor(0xFFFFFFFF, 40);
        picker.setSelectedIndex(chooseIndex);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ((TextView)view).setText(item);
                newIndex[0] = index;
            }
        });
        picker.show();
        return newIndex[0];
    }



}
