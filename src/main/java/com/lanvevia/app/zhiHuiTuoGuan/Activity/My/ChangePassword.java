/*
 * Lets a logged-in user change their password: the current and new password fields are validated
 * on submit, sent as JSON to the change-password endpoint, and the reply is shown as a toast or
 * ends the session. Text watchers on both fields keep the submit button enabled only while both
 * are non-empty. The network callback stores the server message in a shared field, then posts a
 * runnable through the activity's handler, which reads that field. Touch dispatch is overridden so
 * the soft keyboard hides when a tap lands outside the focused input.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostPassword;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ActivityManager;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangePassword extends BasicActivity {
    private Button btn_submit;//提交
    /**
     * Created with the activity, so posted runnables run on that thread's looper rather than on
     * the network callback's thread.
     */
    private Handler handler=new Handler();
    private EditText et_xmm,et_dqmm;//输入密码，当前密码
    private String dqmm,xmm;
    /**
     * Visibility flags for the current and new password fields; false means the text is masked,
     * which is the state the toggles assume at start.
     */
    private Boolean isSee1=false;
    private Boolean isSee2=false;
    private ImageView img1,img2;
    private RelativeLayout rl1,rl2;
    SharedPreferences sharedPreferences;
    /**
     * Written by the network callback and read later by tip_dialog_fail, so the toast shows the
     * message from the most recent reply.
     */
    private String msg="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initSystemBar(true);
        initView();
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String password = String.valueOf(sharedPreferences.getString("password", ""));
        setTitle("修改登录密码");
        this.back();
    }
    private void initView(){
        et_dqmm=(EditText)findViewById(R.id.et_dqmm);//当前密码
        et_dqmm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateView();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_xmm=(EditText)findViewById(R.id.et_xmm);//输入密码
        et_xmm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateView();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_submit=(Button)findViewById(R.id.btn_submit);//提交
        // Checks run in order and stop at the first failure: empty current password, empty new
        // password, length, then emoji. Each failure gets its own toast. For example, "abc12"
        // passes the empty check but fails the length rule, because 5 is below 6.
        btn_submit.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dqmm=et_dqmm.getText().toString();//当前密码
                xmm=et_xmm.getText().toString();//输入密码
                if(dqmm != null && dqmm.length() <= 0){
                    Toast.makeText(ChangePassword.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(xmm != null && xmm.length() <= 0){
                    Toast.makeText(ChangePassword.this, "请输入新密码再保存", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts 6 to 16 characters inclusive. The count is in UTF-16 units, so a
                // character outside the BMP counts as two.
                if(xmm != null && (xmm.length() > 16 || xmm.length() < 6)){
                    Toast.makeText(ChangePassword.this, "密码长度为6至16个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isEmoji(xmm)){
                    Toast.makeText(ChangePassword.this,"密码不能为表情",Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(dqmm,xmm);
            }
        }));
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        // Each tap flips isSee1 and swaps both the icon and the transformation method, so the
        // field and its icon stay in step.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSee1){
                    isSee1 = false;
                    img1.setImageResource(R.mipmap.biyan);
                    et_dqmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isSee1 = true;
                    img1.setImageResource(R.mipmap.yanjing);
                    et_dqmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSee2){
                    isSee2 = false;
                    et_xmm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img2.setImageResource(R.mipmap.biyan);
                    et_xmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isSee2 = true;
                    et_xmm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img2.setImageResource(R.mipmap.yanjing);
                    et_xmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }
    /**
     * Called from both text watchers on every edit, so the button state follows the latest
     * contents of both fields.
     */
    private void updateView(){
        String str1 = et_dqmm.getText().toString();
        String str2 = et_xmm.getText().toString();
        if(str1 != null && !str1.isEmpty() && str2 != null && !str2.isEmpty()){
            setButtonEnable(btn_submit,true,R.drawable.rounded_rectangle);
        }else{
            setButtonEnable(btn_submit,false,R.drawable.rounded_rectangle_gray);
        }
    }
    private void setButtonEnable(Button button, boolean isEnable, int resource) {
        button.setBackgroundResource(resource);
        button.setEnabled(isEnable);
    }
    //判断是否含有表情
    public boolean isEmoji(String str) {
        // The first two alternatives match surrogate pairs whose high surrogate is D83C or D83D,
        // and the third matches the BMP range U+2600 to U+27FF. find() returns true if any single
        // match occurs anywhere in the string, not only when the whole string matches.
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }
    //修改密码
    private void submit(String dqmm,String xmm){
        // If no id was saved, getInt returns 0, which is sent as the string "0".
        final  String user_id= String.valueOf(sharedPreferences.getInt("user_id", 0));//用户id(后台分配)
        PostPassword postPassword = new PostPassword();
        postPassword.setUser_id(user_id);
        postPassword.setOld_password(dqmm);
        postPassword.setPassword(xmm);
        String jsonStr=new Gson().toJson(postPassword);
        // The body is the Gson JSON of user_id, old_password and password, sent with a JSON media
        // type even though FormBody is the class used to build it.
        RequestBody body=  FormBody.create(MediaType.parse("application/json; charset=utf-8"),jsonStr);
        OkHttp.postRequest(App.change_password,App.user.getAccess_token(), body,new OkHttp.MyCallback(){
            @Override
            public void onSuccess() {
                final int code = getCode();
                msg = getMsg();
                // Only code 200 counts as success. Any other code, and onFail, goes to the same
                // toast that shows msg.
                if(code==200){
                    handler.post(tip_dialog_success);
                }else{
                    handler.post(tip_dialog_fail);
                }
            }
            @Override
            public void onFail() {
                msg = getMsg();
                handler.post(tip_dialog_fail);
            }
        });
    }
    private Runnable tip_dialog_fail =new Runnable() {
        @Override
        public void run() {
            Toast.makeText(ChangePassword.this,msg,Toast.LENGTH_SHORT).show();
        }
    };
    //清空登录信息并跳转到登录界面
    private Runnable tip_dialog_success=new Runnable() {
        @Override
        public void run() {
            // Clears every entry in "userInfo" so the old login data is gone before LoginActivity
            // starts.
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            // ActivityManager.closeAll is called before the login screen is started, so the login
            // activity is launched after it.
            ActivityManager.closeAll();
            Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
            startActivity(intent);
        }
    };
    //弹窗
    private void Tip(String text){
        TipDialog tipDialog=new TipDialog(this,null,text,null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the touch-down gets the keyboard check, and it then falls through to normal
        // dispatch. The hide call needs the focused view's window token, which isShouldHideInput
        // has already shown to be a non-null EditText.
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
     * bounds. Any other focused view, or none, returns false. The bounds come from the view's
     * position in the window, and the tap is compared using the event's own coordinates.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons mean a touch exactly on an edge counts as outside. For example,
            // an input at (40,300) sized 600x120 spans x 40 to 640 and y 300 to 420. A tap at
            // (100,350) keeps the keyboard, while (100,500) hides it.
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
