/*
 * Lets a parent change the stored parent name and confirm the change with an SMS code. On creation
 * the name and phone number are read from the "userInfo" preferences into the views, the send
 * button checks the phone and requests a code while a 60-second countdown locks it, and the submit
 * button unlocks once six characters of code are typed. Submitting checks the name and posts it as
 * JSON with both the typed and the server-returned code. Network callbacks store results in shared
 * fields (msg, SmsCode_confirmation) and post Runnables to the handler for all view and preference
 * work. Taps outside a focused text field also hide the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonSmsCode;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentSchool;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentStreet;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostBaseInfo;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeDataActivity extends BasicActivity implements  View.OnClickListener{
    /**
     * Created during activity construction on the main thread, so Runnables posted here from
     * network callbacks run on that thread and may touch views.
     */
    private Handler handler = new Handler();
    private AlertDialog alertDialog;
    EditTextResume et_jzxm;
    TextView sjh;
    EditText et_yzm;
    Button btn_send,btn_submit;
    /**
     * Set only by a successful SMS reply that parses to a non-null JsonSmsCode; stays null if no
     * code was requested or parsing failed, and is then sent as null on submit.
     */
    private String SmsCode_confirmation;//短信验证码服务器响应获取
    String SmsCode;//用户输入的短信验证码
    String data;
    List<ParentStreet> streets = null;
    List<ParentSchool> schools = null;
    SharedPreferences sharedPreferences;
    private boolean isChecked = false;
    private String school1,street1;
    /**
     * Written by the SMS callback just before timeFinish is posted, so the Runnable reads the
     * message that belongs to that failure.
     */
    private String msg = null;
    /**
     * Posted when the SMS request fails or returns a non-200 code: stops the countdown early and
     * re-enables the send button so the user can retry at once, then builds a TipDialog carrying
     * msg.
     */
    private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
            countDownTimer.cancel();
            btn_send.setClickable(true);
            btn_send.setText("重新获取验证码");
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
            TipDialog tipDialog = new TipDialog(ChangeDataActivity.this,getResources().getString(R.string.dialog_tip),msg,null);
        }
    };
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            TipDialog tipDialog = new TipDialog(ChangeDataActivity.this,getResources().getString(R.string.dialog_tip),msg,null);
        }
    };
    /**
     * Runs 60 s in 1 s steps; each tick keeps the send button unclickable and grey and shows whole
     * seconds left, e.g. 59000 ms shows "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_send.setClickable(false);
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            btn_send.setText(millisUntilFinished/1000 + "s");
        }
        @Override
        public void onFinish() {
            btn_send.setClickable(true);
            btn_send.setText("重新获取验证码");
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_data);
        initSystemBar(true);
        initeView();
        initeData();
    }
    private void initeView(){
        et_jzxm=(EditTextResume)findViewById(R.id.et_jzxm);//家长姓名
        sjh=(TextView)findViewById(R.id.tv_sjh);//手机号
        et_yzm =(EditText)findViewById(R.id.et_yzm);
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at exactly six characters, so 5 or 7 characters both grey
                // it out again; the content itself is not checked here.
                if(et_yzm.getText().toString() != null && et_yzm.getText().toString().length() == 6){
                    setButtonEnable(btn_submit,true,R.drawable.rounded_rectangle);
                }else{
                    setButtonEnable(btn_submit,false,R.drawable.rounded_rectangle_gray);
                }
            }

            private void setButtonEnable(Button button, boolean isEnable, int resource) {
                button.setBackgroundResource(resource);
                button.setEnabled(isEnable);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void afterTextChanged(Editable s) {

            }
        });
        btn_send=(Button)findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        // The submit click goes through PreventContinuousClick, which is handed this activity, so
        // repeated taps still end in onClick for btn_submit.
        btn_submit.setOnClickListener(new PreventContinuousClick(this));
        setTitle("修改资料");
        this.back();
    }
    private void initeData(){
        // The phone number is kept in a field because both the SMS request and the submit body use
        // it; the "telephone" key is read here.
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String surname = sharedPreferences.getString("surname","");//家长姓名
        phone = sharedPreferences.getString("telephone","");//手机号
        sjh.setText(phone);
        et_jzxm.getEditText().setText(surname);
    }
    private String phone;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                sendMessage(v);
                break;
            case R.id.btn_submit:
                submitData();
                break;
            default:break;
        }
    }
    private void sendMessage(View v){
        Log.i("msg", "phone:"+phone);
        // An empty stored number means no phone is bound, so no request is made and the countdown
        // does not start.
        if(phone != null && phone.length() < 1){
            TipDialog tipDialog=new TipDialog(this,null,"请先绑定手机号","");
            return;
        }
        if(phone.length() != 11){
            Toast.makeText(this, "手机号码错误，请先去设置界面修改", Toast.LENGTH_SHORT).show();
            return;
        }
        // Beyond the length check, the number must start with 1 and have an allowed second and
        // third digit followed by eight digits, e.g. 13812345678 passes while 12012345678 fails.
        Pattern p = Pattern.compile("^[1](([3][0-9])|([4][5,7,9])|([5][^4,6,9])|([6][6])|([7][3,5,6,7,8])|([8][0-9])|([9][8,9]))[0-9]{8}$");
        if(!p.matcher(phone).matches()){
            Toast.makeText(this, "手机号码错误，请先去设置界面修改", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request, so the button is locked even while the reply is
        // pending.
        countDownTimer.start();

        OkHttp.getRequest(App.URL+App.ROUTE+App.SMS_CODE+App.TELEPHONE+phone, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                String data = getData();
                JsonSmsCode jsonSmsCode = JSON.parseObject(data,JsonSmsCode.class);
                if(jsonSmsCode != null){
                    SmsCode_confirmation = jsonSmsCode.getSmsCode();
                }
                Log.i("msg", "SmsCode_confirmation received:"+(SmsCode_confirmation != null));
                // A reply whose code is not 200 counts as a failure even though the body was
                // parsed, and the server's own message becomes the tip text.
                int code = getCode();
                if(code != 200){
                    msg = getMsg();
                    handler.post(timeFinish);
                }
            }
            @Override
            public void onFail() {
                msg = "获取验证码失败，请检查网络";
                handler.post(timeFinish);
            }
        });
        v.setClickable(true);
    }
    private void submitData(){
        // A missing user_id becomes the string "0".
        final String user_id = String.valueOf(sharedPreferences.getInt("user_id", 0));//用户id(后台分配)
        String Str1 = et_jzxm.getEditText().getText().toString();//家长姓名
        if(Str1 != null && Str1.isEmpty()){
            Toast.makeText(this,"请输入家长姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only ASCII spaces are removed, so a name of just spaces is rejected but one made of tabs
        // or other whitespace is not caught here.
        if(Str1 != null &&Str1.replaceAll(" ", "").isEmpty()) {
            Toast.makeText(this, "家长姓名不能全为空格", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Str1 != null &&!"".equals(Str1)) {
            // Length is counted in UTF-16 units, so the limit of 10 applies to characters in the
            // Java string sense.
            if(Str1.length()>10){
                Toast.makeText(this, "家长姓名最多为10个字符", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(isEmoji(Str1)){
            Toast.makeText(this,"家长姓名不能有表情",Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops a second submit while the request is in flight; tip_dialog_fail turns it back on,
        // and on success the activity finishes instead.
        btn_submit.setClickable(false);
        SmsCode = et_yzm.getText().toString();
        PostBaseInfo postBaseInfo = new PostBaseInfo();
        postBaseInfo.setSmsCode(SmsCode);//短信验证码
        postBaseInfo.setSmsCode_confirmation(SmsCode_confirmation);//短信验证码
        Log.i("msg", "smscode_con set:"+(SmsCode_confirmation != null));
        postBaseInfo.setSurname(Str1);//家长姓名
        postBaseInfo.setTelephone(phone);//手机号码
        postBaseInfo.setUser_id(user_id);//用户id(后台分配)
        String jsonStr = new Gson().toJson(postBaseInfo);
        // The Gson-encoded PostBaseInfo is sent as a JSON body together with the logged-in user's
        // access token.
        RequestBody body =  FormBody.create(MediaType.parse("application/json; charset=utf-8"),jsonStr);
        OkHttp.postRequest(App.submit_basic_info,App.user.getAccess_token(),body,callback);
    }
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Only HTTP-level success with code 200 counts as saved; any other code takes the same
            // path as a network failure.
            int code = getCode();
            if(code==200){
                handler.post(tip_dialog_success);
            }else{//提示保存失败
                handler.post(tip_dialog_fail);
            }
        }
        @Override
        public void onFail() {
            //提示保存失败
            handler.post(tip_dialog_fail);
        }
    };
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            btn_submit.setClickable(true);
            //提示保存失败
            Tip("保存失败");
        }
    };
    /**
     * Saves the edited name under "surname" and the phone under "phone", then closes the screen;
     * apply() writes the preferences asynchronously.
     */
    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(ChangeDataActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("surname",et_jzxm.getEditText().getText().toString());//家长姓名
            editor.putString("phone",phone);//手机号
            editor.apply();
            ChangeDataActivity.this.finish();
        }
    };
    //判断是否含有表情
    public boolean isEmoji(String str) {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }
    private void Tip(String text){
        TipDialog tipDialog=new TipDialog(this,null,text,null);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down decides whether to hide the keyboard, and it then still passes the
        // event on so the touched view gets it normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds; any other focus or no focus returns false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Bounds are built from the view's window location plus its size, e.g. left 100 and
            // width 200 give right 300.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x = 300 in that
            // example, counts as outside and hides the keyboard.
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
