/*
 * Collects or edits a parent's name and phone, checks ownership of the phone with an SMS code, and
 * submits the details with the user id as JSON. onCreate builds the views and then pre-fills them,
 * from an intent extra or from the "userInfo" preferences depending on the "name" extra. The send
 * button starts a 60-second countdown and requests a code, whose returned value is kept for the
 * submit. Network callbacks store a message in msg and post Runnables to handler, which show
 * dialogs and update buttons. On a successful submit the returned user and student are written to
 * preferences, then the screen either restarts at MainActivity or simply closes.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonSmsCode;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentSchool;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentStreet;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostBaseInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.User;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CompleteInfo extends BasicActivity implements View.OnClickListener {
    /**
     * Built when the activity is constructed, so every Runnable posted here runs on that thread's
     * looper, where the buttons and dialogs are touched.
     */
    private Handler handler = new Handler();
    EditTextResume et_jzxm;
    EditText et_sjh;
    EditText et_yzm;
    Button btn_send;
    Button btn_submit;
    private AlertDialog alertDialog;
    /**
     * Null until an SMS request succeeds and its body parses; it is then sent back unchanged
     * beside the typed code in submitData.
     */
    private String SmsCode_confirmation;
    String data,SmsCode;
    private String phone;
    String user_id;
    private String name;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_data);
        initSystemBar(true);
        initeView();
        initeData();
    }
    private void initeView() {
        et_jzxm = findViewById(R.id.et_jzxm);
        et_sjh = findViewById(R.id.tv_sjh);
        et_yzm = findViewById(R.id.et_yzm);
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // toString never returns null, so only the length decides: exactly 6 characters
                // enables submit, while 5 or 7 leave it grey and disabled.
                if (et_yzm.getText().toString() != null && et_yzm.getText().toString().length() == 6){
                    setButtonEnable(btn_submit,true,R.drawable.rounded_rectangle);
                }else {
                    setButtonEnable(btn_submit,false,R.drawable.rounded_rectangle_gray);
                }
            }
            private void setButtonEnable(Button b,boolean enable,int res){
                //更改Button的外观和功能
                b.setBackgroundResource(res);
                b.setEnabled(enable);
            }
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        // Send clicks reach onClick directly, but submit clicks pass through a
        // PreventContinuousClick built around this activity.
        btn_submit.setOnClickListener(new PreventContinuousClick(this));


    }
    private void initeData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        setTitle(name);
        back();
        // With the "完善资料" title, the fields come from the serialized User extra "user"; a missing
        // extra leaves user_id and phone null.
        if (name != null && name.equals("完善资料")){
            User user_data = (User) intent.getSerializableExtra("user");
            if (user_data != null) {
                user_id = String.valueOf(user_data.getUserInfo().getUser_id());
                UserInfo userInfo = user_data.getUserInfo();
                phone = userInfo.getTelephone();
                if (phone != null && phone.length() > 0) {
                    // A non-empty stored number locks the phone field, so codes and submits always
                    // use that number.
                    et_sjh.setFocusable(false);
                    et_sjh.setFocusableInTouchMode(false);
                    et_sjh.setText(phone);
                }
                String otherName = userInfo.getSur_name();
                et_jzxm.getEditText().setText(otherName);
            }
        }else if (name != null && name.equals("修改资料")){
            // With the "修改资料" title, values come from the preferences written by
            // tip_dialog_success; a missing user_id becomes "0".
            sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
            // This overwrites the title kept in name with the surname, so tip_dialog_success later
            // compares the surname against "完善资料" and normally takes its finish() branch.
            name = sharedPreferences.getString("surname","");
            phone = sharedPreferences.getString("telephone","");
            if (phone != null && phone.length() > 0) {
                et_sjh.setFocusable(false);
                et_sjh.setFocusableInTouchMode(false);
                et_sjh.setText(phone);
            }
            String otherName = name;
            et_jzxm.getEditText().setText(otherName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendMessage(view);
                break;
            case R.id.btn_submit:
                submitData();
                break;
            default:
                break;
        }
    }
    //--------------  获取验证码  --------------------
    private void sendMessage(View view) {
        phone = et_sjh.getText().toString();
        Log.i("msg","phone:"+phone);
        // An empty field opens a tip dialog; any other length except 11, such as 10 digits, only
        // shows a toast and sends nothing.
        if (phone != null && phone.length() < 1){
            new TipDialog(this,null,"请先绑定手机号","");
            return;
        } else if (phone.length() != 11){
            Toast.makeText(this,"手机号码错误，请先去设置界面修改",Toast.LENGTH_SHORT).show();
            return;
        }
        // Starting the countdown before the request locks the button at once; timeFinish cancels
        // it early if the request fails.
        countDownTimer.start();
        OkHttp.getRequest(App.URL + App.ROUTE + App.SMS_CODE + App.TELEPHONE + phone, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // The body is parsed even when the code is not 200, so a confirmation value may
                // still be stored next to the error message.
                JsonSmsCode smsCode = JSON.parseObject(getData(),JsonSmsCode.class);
                if (smsCode != null){
                    SmsCode_confirmation = smsCode.getSmsCode();
                }
                Log.i("msg","SmsCode_confirmation received:"+(SmsCode_confirmation != null));
                if (getCode() != 200 ){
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
        // This leaves the view clickable, but the first onTick makes it unclickable again for as
        // long as the countdown runs.
        view.setClickable(true);
    }
    List<ParentStreet> streets = null;
    List<ParentSchool> schools = null;
    private boolean isChecked = false;
    /**
     * Shared hand-off between the network callbacks that set it and the Runnables that show it in
     * a dialog.
     */
    private String msg = null;
    /**
     * Ends the countdown early and restores the send button as onFinish does, and also shows the
     * failure message in msg.
     */
    private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
            countDownTimer.cancel();
            btn_send.setClickable(true);
            btn_send.setText("重新获取验证码");
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
            TipDialog dialog = new TipDialog(CompleteInfo.this,getResources().getString(R.string.dialog_tip),msg,null);
        }
    };
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            TipDialog dialog = new TipDialog(CompleteInfo.this,getResources().getString(R.string.dialog_tip),msg,null);
        }
    };
    /**
     * Runs for 60000 ms and ticks every 1000 ms; integer division shows whole seconds, so 59500 ms
     * remaining displays "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long time) {
            btn_send.setClickable(false);
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            btn_send.setText(time / 1000 + "s");
        }
        @Override
        public void onFinish() {
            btn_send.setClickable(true);
            btn_send.setText("重新获取验证码");
            btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
        }
    };
    //--------------  提交数据  ------------------------
    private void submitData() {
        String parentName = et_jzxm.getEditText().getText().toString();
        //输入合法性检测
        if(parentName != null && parentName.isEmpty()){
            Toast.makeText(this,"请输入家长姓名",Toast.LENGTH_SHORT).show();
            return;
        }else if (parentName != null && parentName.replaceAll(" ","").isEmpty()){
            Toast.makeText(this,"家长姓名不能全为空格",Toast.LENGTH_SHORT).show();
            return;
        }else if (parentName != null && parentName.length() > 10){
            Toast.makeText(this,"家长姓名最多为10个字符",Toast.LENGTH_SHORT).show();
            return;
        } else if(isEmoji(parentName)){
            Toast.makeText(this,"家长姓名不能有表情",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only tip_dialog_fail makes it clickable again; on success the screen closes or is
        // replaced, so it stays disabled.
        btn_submit.setClickable(false);


        phone = et_sjh.getText().toString();
        SmsCode = et_yzm.getText().toString();
        //提交基本信息
        PostBaseInfo baseInfo = new PostBaseInfo();
        baseInfo.setSmsCode(SmsCode);
        // Gson leaves null fields out by default, so with no code requested the confirmation key
        // is absent from the JSON.
        baseInfo.setSmsCode_confirmation(SmsCode_confirmation);
        Log.i("msg","smscode_con set:"+(SmsCode_confirmation != null));
        baseInfo.setSurname(parentName);
        baseInfo.setTelephone(phone);
        baseInfo.setUser_id(user_id);
        Gson gson = new Gson();
        String postBaseInfo = gson.toJson(baseInfo);
        // FormBody.create resolves to RequestBody.create, so the body is the raw JSON string with
        // a JSON media type, not form fields.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postBaseInfo);
        // Authorizes with the token of the current App.user, which the success callback then
        // replaces.
        OkHttp.postRequest(App.submit_basic_info, App.user.getAccess_token(), body, callback);
    }
    private OkHttp.MyCallback callback = new OkHttp.MyCallback(){
        @Override
        public void onSuccess() {
            // Success needs code 200 and a body longer than one character; only then is App.user
            // replaced by the parsed user.
            if (getCode() == 200 && getData() != null && getData().length() > 1){
                data = getData();
                if (data != null && data.length() > 1){
                    App.user = JSON.parseObject(data, User.class);
                }
                handler.post(tip_dialog_success);
            }else {
                msg = getMsg();
                handler.post(tip_dialog_fail);
            }
        }

        @Override
        public void onFail() {
            // msg is not set here, so the dialog shows whatever an earlier callback left there,
            // possibly null.
            handler.post(tip_dialog_fail);
        }
    };
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            btn_submit.setClickable(true);
            Tip(msg);
        }
    };
    private  Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            User user = App.user;
            //用户基本信息
            com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo userInfo = user.getUserInfo();
            // The login flag is the inverse of the visitor flag in the returned user info.
            Application.setIsLogin(!userInfo.isIs_visitor());
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            //存学生信息
            SharedPreferences student_info = getSharedPreferences("student", Context.MODE_PRIVATE);
            //用sharedPreferences保存家长信息
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The editor is not applied yet, so reading sharedPreferences still returns the old
            // password and is_visitor, and those two keys survive the clear.
            editor.clear();
            editor.putString("password", sharedPreferences.getString("password", ""));
            editor.putBoolean("is_visitor", sharedPreferences.getBoolean("is_visitor", false));
            // The telephone is taken from the field, not from the server's user info.
            editor.putString("telephone", et_sjh.getText().toString().trim());
            editor.putString("username", userInfo.getUser_name());
            editor.putString("surname", userInfo.getSur_name());
            editor.putInt("user_id", userInfo.getUser_id());
            editor.putString("pic", userInfo.getPic());
            editor.putString("role", userInfo.getRole());
            editor.putInt("sex", userInfo.getSex());
            editor.putString("nickname", userInfo.getNickname());
            editor.putString("birthday", userInfo.getBirthday());
            editor.putString("access_token", App.user.getAccess_token());
            editor.putString("AlarmTelephone",App.user.getAlarmTelephone());

            editor.apply();

            Student nowStudent = App.user.getStudent();
            //用sharedPreferences保存学生信息
            SharedPreferences.Editor student = student_info.edit();
            // Student preferences are wiped and fully rewritten from App.user's student; earlier
            // keys not listed here are lost.
            student.clear();
            student.putInt("id", nowStudent.getId());
            student.putString("surname", nowStudent.getSurname());
            student.putString("grades", nowStudent.getGrades());
            student.putString("classes", nowStudent.getClasses());
            student.putString("sex", nowStudent.getSex());
            student.putString("student_code", nowStudent.getStudent_code());
            student.putInt("school_id", nowStudent.getSchool_id());
            student.putString("school_title", nowStudent.getSchool_title());
            student.putString("born_on", nowStudent.getBorn_on());
            student.putInt("street_id", nowStudent.getStreet_id());
            student.apply();
            if (name != null && name.equals("完善资料")){
                // Closes every tracked activity and opens MainActivity fresh; the other path only
                // finishes this screen and returns to the caller.
                ActivityManager.closeAll();
                Toast.makeText(CompleteInfo.this,"保存成功",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CompleteInfo.this, MainActivity.class));
            }else{
                Toast.makeText(CompleteInfo.this,"保存成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    public boolean isEmoji(String string) {
        Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE );
        Matcher emojiMatcher = emoji.matcher (string );
        if (emojiMatcher.find())
        {
            return true;
        }
        return false;
    }
    private void Tip(String msg) {
        TipDialog dialog = new TipDialog(CompleteInfo.this,null,msg,null);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the press falls outside the focused EditText,
        // and the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * 判断点击位置是否在当前获得焦点的EditText之外
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Compares window coordinates with the event's coordinates at the activity level. The
            // test is strict, so a touch exactly on an edge counts as outside; focus on a
            // non-EditText view never hides the keyboard.
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }
        return false;
    }
}
