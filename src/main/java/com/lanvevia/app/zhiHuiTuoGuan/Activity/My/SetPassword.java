/*
 * Lets the user set a login password. The submit button is enabled only while both entry fields
 * are non-empty. A click runs the checks in order and then posts the first entry, with the stored
 * user id, as JSON. The network callback stores the server message in a shared field and posts one
 * of two runnables through a main-thread handler; these show a toast and, on code 200, mark the
 * password as set in preferences and close the screen. Taps outside the focused entry field hide
 * the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostSetPassword;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SetPassword extends BasicActivity {

    private ImageView img1;
    private EditText et_dqmm;
    private ImageView img2;
    private EditText et_xmm;
    private Button btn_submit;
    private TextView tv1;
    private TextView tv2;
    private RelativeLayout rl1;
    private RelativeLayout rl2;

    /**
     * True while the matching field shows plain text; each tap on rl1 or rl2 flips it and swaps
     * the eye icon.
     */
    private Boolean isSee1 = false;
    private Boolean isSee2 = false;
    private Boolean hasPassword;
    private String dqmm;
    private String xmm;

    /**
     * Written by the network callback and read later by tip_dialog_fail, so the toast shows the
     * message from the most recent response.
     */
    private String msg="";


    /**
     * Created as a field while the activity is built on the main thread, so runnables posted from
     * the callback run there, where toasts and finish() may be called.
     */
    private Handler handler = new Handler(); //主线程中
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initSystemBar(true);
        initView();
        // Must be set before any submit, since submit and the success runnable both read it.
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String password = String.valueOf(sharedPreferences.getString("password", ""));
        String title = "设置登录密码";
        setTitle(title);
        // These hints and labels make both fields ask for the new password, the second as a
        // confirmation.
        et_dqmm.setHint("请输入登录密码");
        et_xmm.setHint("请再次输入登录密码");
        tv1.setText("新密码");
        tv2.setText("新密码");
        hasPassword=false;
        back();
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        et_dqmm = (EditText) findViewById(R.id.et_dqmm);
        et_dqmm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers call updateView, so the button state follows every edit in either
                // field; before the first edit it keeps whatever the layout gives it.
                updateView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_xmm = (EditText) findViewById(R.id.et_xmm);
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
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dqmm = et_dqmm.getText().toString();
                xmm = et_xmm.getText().toString();

                // Checks run in this order and only the first failure is shown; for example "abc"
                // in both fields passes the empty and match checks and stops at the length rule.
                // Since the fields must already be equal, checking only xmm's length and emoji
                // covers both.
                if (dqmm != null && dqmm.length() <= 0) {
                    Toast.makeText(SetPassword.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else if (xmm != null && xmm.length() <= 0) {
                    Toast.makeText(SetPassword.this, "请再次输入登录密码", Toast.LENGTH_SHORT).show();
                } else if (dqmm != null && xmm != null && !dqmm.equals(xmm)) {
                    Toast.makeText(SetPassword.this, "请保证两次输入的密码一致", Toast.LENGTH_SHORT).show();
                } else if (xmm != null && (xmm.length() > 16 || xmm.length() < 6)) {
                    Toast.makeText(SetPassword.this, "密码长度为6至16个字符", Toast.LENGTH_SHORT).show();
                }  else if (isEmoji(xmm)) {
                    Toast.makeText(SetPassword.this, "密码不能为表情", Toast.LENGTH_SHORT).show();
                } else {
                    // dqmm and xmm are equal here, and only dqmm goes into the request.
                    submit(dqmm, xmm);
                }
            }
        }));
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSee1) {
                    isSee1 = false;
                    img1.setImageResource(R.mipmap.biyan);
                    et_dqmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isSee1 = true;
                    img1.setImageResource(R.mipmap.yanjing);
                    et_dqmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSee2) {
                    isSee2 = false;
                    // The input type is set before the transformation method because a password
                    // input type installs its own transformation; setting the method last decides
                    // what is shown.
                    et_xmm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img2.setImageResource(R.mipmap.biyan);
                    et_xmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isSee2 = true;
                    et_xmm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img2.setImageResource(R.mipmap.yanjing);
                    et_xmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
            }
        });
    }

    private void updateView() {
        String dqmm = et_dqmm.getText().toString();
        String xmm = et_xmm.getText().toString();
        // Enabled only when both fields hold at least one character; length and matching are
        // checked on click, not here.
        if (dqmm != null && (!dqmm.isEmpty() )&&xmm!=null&&!xmm.isEmpty()) {

            setButtonEnable(btn_submit,true,R.drawable.rounded_rectangle);
        } else {
            setButtonEnable(btn_submit,false,R.drawable.rounded_rectangle_gray);
        }
    }


    /**
     * The flag and drawable are passed together so the gray background always goes with the
     * disabled state.
     */
    private void setButtonEnable(Button btnSend, boolean flag,int color) {
        btnSend.setBackgroundResource(color);
        btnSend.setEnabled(flag);
    }

    public boolean isEmoji(String string) {
        // find() means one matching character anywhere rejects the password. The first two ranges
        // match surrogate pairs, covering characters outside the basic plane; the third is a block
        // inside it.
        return Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(string).find();
    }


    private void submit(String dqmm, String xmm) {
        // A missing user_id gives the default 0, sent as the string "0".
        String userid = String.valueOf(sharedPreferences.getInt("user_id", 0));
        PostSetPassword postSetPassword= new PostSetPassword();
        postSetPassword.setUser_id(userid);
        postSetPassword.setPassword(dqmm);
        Gson gson= new Gson();
        String json=gson.toJson(postSetPassword);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // The result arrives through callback1; the access token comes from the logged-in user
        // held by App.
        OkHttp.postRequest(App.set_password, App.user.getAccess_token(),requestBody, callback1);
    }


    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Only code 200 counts as success; any other code, or a failed request, shows the
            // message from getMsg as a toast.
            int code = getCode();
            msg = getMsg();
            if (code == 200) {
                handler.post(tip_dialog_success);

            } else {
                handler.post(tip_dialog_fail);
            }

        }

        @Override
        public void onFail() {
            msg = getMsg();
            handler.post(tip_dialog_fail);
        }
    };

    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(SetPassword.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {

        @Override
        public void run() {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only that a password is set is kept, not the password itself.
            editor.putString("password", "******");
            editor.apply();
            Toast.makeText(SetPassword.this, "保存成功", Toast.LENGTH_SHORT).show();
            // Closing the screen here returns to the previous one after a successful save.
            finish();

        }
    };

    private void Tip(String msg) {
        TipDialog tipDialog = new TipDialog(this, null, msg, null);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Hiding is decided only on ACTION_DOWN, and the event still goes on to normal dispatch so
        // the touched view gets its tap.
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

    public  boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null or any other focused view returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The event coordinates are compared with the field's position in the window. The
            // bounds are strict, so a touch exactly on an edge counts as outside: with left 40 and
            // width 600, right is 640 and x = 640 hides the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
