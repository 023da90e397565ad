/*
 * Order confirmation screen for one meal package, which arrives in the Intent under
 * "Cateringlist". The student's name (read-only), grade and class are pre-filled from the
 * "student" preferences. Grade and class can be changed with an option picker. The submit button
 * is enabled only while name, grade and class are all non-empty; this is checked in onResume and
 * whenever a watched view's text changes. Submitting validates the name, shows a confirmation
 * dialog, and posts the order as a JSON body. A 200 reply is parsed into an OrderNo and handed to
 * PayActivity. A tap outside the focused EditText hides the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostMealOrder;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CheckInformationDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 营养点餐订单提交页
 */

public class MealOrderActivity extends BasicActivity implements View.OnClickListener{

    private CheckInformationDialog checkInformationDialog;
    private Context context=this;
    private TextView tv_name;
    private TextView tv_price;
    private SharedPreferences sharedPreferences;
    private EditText et_xm;
    private AlertDialog alertDialog;
    private TextView grade_spinner;
    private TextView class_spinner;
    private EditText et_bz;
    private TextView number_text;
    private TextView price_text;
    private TextView sign_up;
    private Cateringlist cateringlist;
    private boolean select_class = false;
    /**
     * Choices for the grade and class selectors. The chosen string is written into the selector's
     * TextView unchanged, and submitOrder later sends that text in the order.
     */
    private String [] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private String [] classes = {"1班", "2班", "3班", "4班", "5班", "6班", "7班", "8班", "9班", "10班", "11班", "12班", "13班", "14班", "15班", "16班", "17班", "18班"};
    /**
     * The meal package id, kept as a String because PostMealOrder takes it in that form.
     */
    private String setmeal_id;
    private int number;

    private PostMealOrder postMealOrder;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritious_meal_order);
        initSystemBar(true);
        init();
    }

    /**
     * Views must exist before initData fills them. setListener runs after initData, so the
     * pre-filled texts do not trigger the watchers; onResume calls updateView afterwards anyway.
     */
    private void init(){
        initView();
        initData();
        setListener();
    }

    private void initView(){
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_price = (TextView)findViewById(R.id.tv_price);

        et_xm = (EditText)findViewById(R.id.et_xm);

        grade_spinner = (TextView)findViewById(R.id.grade_spinner);
        class_spinner = (TextView)findViewById(R.id.class_spinner);
        et_bz = (EditText)findViewById(R.id.et_bz);
        number_text = (TextView)findViewById(R.id.number);
        price_text = (TextView)findViewById(R.id.price);
        sign_up = (TextView)findViewById(R.id.sign_up);
        // Taps on the submit button pass through PreventContinuousClick before reaching this
        // activity's onClick.
        sign_up.setOnClickListener(new PreventContinuousClick(this));

        setTitle("确认订单");
        back();

        grade_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionPicker(view, grades);
            }
        });

        class_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionPicker(view, classes);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the button state is set from the pre-filled values even
        // though no watcher saw them being written.
        updateView();
    }

    private void setListener(){
        // The meal title, grade and class views each call updateView when their text changes.
        // et_xm has no watcher, because initData makes it non-focusable.
        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        grade_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        class_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a non-cycling picker that opens on index 0. On a pick, it writes the item into the
     * view that opened the picker, which must be a TextView. That change fires the view's
     * TextWatcher and so re-runs updateView.
     */
    public void onOptionPicker(final View view, String[]strings){
        OptionPicker picker = new OptionPicker(((BasicActivity)context), strings);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4F);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ((TextView)view).setText(item);
            }
        });
        picker.show();
    }


    /**
     * Dialog-based grade selector. The dialog is stored in the shared alertDialog field so the
     * item click handler can close it. showClassSingleAlertDialog uses the same field.
     */
    public void showGradeSingleAlertDialog(View view){
        AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
        alertBuilder.setTitle("请选择所在年级");
        //    指定下拉列表的显示数据
        final String [] items = grades ;
        //    默认选中第一项
        int choice = 0;
        //    设置一个单项选择下拉框
        alertBuilder.setSingleChoiceItems(items, choice, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MealOrderActivity.this, items[which], Toast.LENGTH_SHORT).show();
                 // alertDialog is assigned below, before show(), so it is already set by the time
                 // any item can be clicked.
                 alertDialog.dismiss();
                 grade_spinner.setText(items[which]);
            }
        });
        alertDialog =alertBuilder.create();
        alertDialog.show();
    }

    public void showClassSingleAlertDialog(View view){
        AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
        alertBuilder.setTitle("请选择所在班级");
        //    指定下拉列表的显示数据
        final String [] items = classes ;
        //    默认选中第一项
        int choice = 0;
        //    设置一个单项选择下拉框
        alertBuilder.setSingleChoiceItems(items, choice, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MealOrderActivity.this, items[which], Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                class_spinner.setText(items[which]);
            }
        });
        alertDialog =alertBuilder.create();
        alertDialog.show();
    }

    private void initData(){
        // The Intent must carry a Serializable "Cateringlist" extra; if it is missing,
        // cateringlist is null and the next line throws.
        cateringlist = (Cateringlist)getIntent().getSerializableExtra("Cateringlist");
        Log.i("msg",cateringlist.toString());
        setmeal_id = String.valueOf(cateringlist.getId());
        tv_name.setText(cateringlist.getTitle());
        price = cateringlist.getPrice();
        tv_price.setText("￥"+cateringlist.getPrice());
        // The quantity is fixed at 1, so the total shown equals the unit price.
        number_text.setText("1");
        price_text.setText(cateringlist.getPrice());

        // Kept as a field because submitOrder later reads "school_title" from the same
        // preferences.
        sharedPreferences=this.getSharedPreferences("student", MODE_PRIVATE);
        String name = sharedPreferences.getString("surname","");
        String grade = sharedPreferences.getString("grades","");
        String classes = sharedPreferences.getString("classes","");

        et_xm.setFocusable(false);
        et_xm.setFocusableInTouchMode(false);
        et_xm.setText(name);
        grade_spinner.setText(grade);
        class_spinner.setText(classes);

        checkInformationDialog = new CheckInformationDialog(context).setTitle("学生信息确认");
    }

    /**
     * nj reads the class view and bj the grade view; all three texts must be non-empty. For
     * example, name "张三", grade "三年级" and an empty class leave the button grey and disabled.
     */
    private void updateView(){
        String xm = et_xm.getText().toString();
        String nj = class_spinner.getText().toString();
        String bj = grade_spinner.getText().toString();
        if (xm!=null && !xm.isEmpty()
                && nj!=null && !nj.isEmpty()
                && bj!=null && !bj.isEmpty()) {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setEnabled(true);
        }else {
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("TAG","onBackPressed");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sign_up:
                submitOrder();
                break;
        }

    }

    private void submitOrder(){
        SharedPreferences sheLogin = getSharedPreferences("userInfo", 0);
        // The user id is stored as an int under "userInfo". If it is absent, the default 0 is sent
        // as "0".
        String user_id = String.valueOf(sheLogin.getInt("user_id", 0));
        String surname = et_xm.getText().toString();
        String classes = class_spinner.getText().toString();
        String grades =grade_spinner.getText().toString();
        String site =et_bz.getText().toString();
        // A name of only spaces, such as "   ", becomes empty after replaceAll and gets the
        // fill-in message. The checks then run in order: length, emoji, grade, class.
        if (surname!=null && surname.isEmpty()||(surname!=null && surname.replaceAll(" ","").isEmpty())){
            Toast.makeText(this,"请填写学生姓名",Toast.LENGTH_SHORT).show();
            return;
        }else if(surname!=null && surname.replaceAll(" ","").isEmpty()) {
            Toast.makeText(this,"学生姓名不能全为空格",Toast.LENGTH_SHORT).show();
            return;
        }else if(surname!=null && surname.length()>10){
            Toast.makeText(this,"学生姓名最多为10个字符",Toast.LENGTH_SHORT).show();
            return;
        }else if (isEmoji(surname)){
            Toast.makeText(this,"学生姓名不能有表情",Toast.LENGTH_SHORT).show();
            return;
        }
        else if (grades!=null && grades.isEmpty()){
            Toast.makeText(this,"请选择年级",Toast.LENGTH_SHORT).show();
            return;
        }else if(classes!=null && classes.isEmpty()){
            Toast.makeText(this,"请选择班级",Toast.LENGTH_SHORT).show();
            return;
        }else {
            OkHttpClient httpClient = new OkHttpClient();
            postMealOrder = new PostMealOrder();
            postMealOrder.setClasses(classes);
            postMealOrder.setGrades(grades);
            postMealOrder.setSetmeal_id(setmeal_id);
            postMealOrder.setSite(site);
            postMealOrder.setSurname(surname);
            postMealOrder.setUser_id(user_id);

            // The fastjson string is used only in the log; the request body is built from the Gson
            // serialization below.
            String orderJson = JSON.toJSON(postMealOrder).toString();
            Gson gson = new Gson();
            String json = gson.toJson(postMealOrder);
            Log.i("msg", "json:" + orderJson + "," + "url:" + App.meal_order_submit);

            String school_title = sharedPreferences.getString("school_title","");

            // FormBody.create is the static create inherited from RequestBody, so the body is the
            // raw JSON with this media type, not form-encoded fields.
            final RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            final String url = App.meal_order_submit;

            final String token = App.user.getAccess_token();

            // The dialog is created once, in initData, so rows from an earlier submit are cleared
            // before the current values are added.
            checkInformationDialog.cleanInformation();
            checkInformationDialog.addInformation("所在学校",school_title,false)
                    .addInformation("学生姓名",surname,false)
                    .addInformation("所在年级",grades,false)
                    .addInformation("所在班级",classes,false)
                    .show();
            // The button's listener is replaced on each submit. The button is made unclickable
            // before posting so a second tap cannot send the order twice.
            checkInformationDialog.getButton().setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkInformationDialog.getButton().setClickable(false);
                    OkHttp.postRequest(url, token, requestBody, callback);
                }
            }));
        }
    }
    /**
     * The dialog is dismissed whatever the response code. On 200 the response data is parsed into
     * an OrderNo and payment starts; any other code shows the server's message in a TipDialog.
     */
    private OkHttp.UICallback callback = new OkHttp.UICallback() {
        @Override
        public void onSuccess() {
            int code = getCode();
            checkInformationDialog.Dismiss();
            if (code == 200) {
                OrderNo orderNo = JSON.parseObject(getData(),OrderNo.class);
                pay(orderNo);
            }else {
                new TipDialog(context, null, getMsg(), null);
                Log.i("msg","msg:"+getMsg());
            }
        }
    };
    public boolean isEmoji(String string) {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        return pattern.matcher(string).find();
    }

    /**
     * Passes MODE 1, the parsed order number and the meal title to PayActivity.
     */
    private void pay(OrderNo orderNo){
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("MODE", 1);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("title",cateringlist.getTitle());
        startActivity(intent);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, and it still goes through normal dispatch
        // afterwards. Other actions go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
