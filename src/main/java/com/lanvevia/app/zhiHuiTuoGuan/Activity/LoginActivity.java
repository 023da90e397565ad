/*
 * Runs the login screen. It offers password or SMS-code login by phone number, visitor login,
 * WeChat login through the social SDK, and links to the forget-password and register screens.
 * Every login path sends its request through OkHttp callbacks that store the reply in the shared
 * data and msg fields, then post either login_success or tip_dialog to the main-thread handler.
 * login_success parses the user into App.user. It then either saves the account and student to the
 * userInfo and student preferences and opens MainActivity, or clears them and opens CompleteInfo.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostRegistrationId;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostWeiXinInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.User;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.CharFilter;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginActivity extends BasicActivity {

    /**
     * Captured at construction so the anonymous listeners and runnables below can use the activity
     * as a Context without qualifying LoginActivity.this.
     */
    private Context context = this;
    private EditText phone_edit, password_edit, verification_edit;
    private TextView user_login_text, verification_login_text;
    private ImageView user_login_image, verification_login_image, show_password;
    private LinearLayout password_linear_layout;
    private TextView  input_type;
    private LinearLayout verification_linear_layout;
    private LinearLayout user_login_linear_layout, verification_login_linear_layout;
    private TextView forget_text, login_text, get_verification_text;
    private LinearLayout register, weChat, visitor;
    /**
     * Three preference files are used: userInfo holds the account, versionInfo holds the isChecked
     * flag, and student holds the pupil linked to the account.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences  sharedPreferences1;
    private int MODE = 0;//    0 - 输入密码     1 - 输入验证码
    /**
     * isTourist is set true by the visitor button and false by the login button. The WeChat button
     * leaves it unchanged. login_success reads it to decide whether to remember the phone number.
     */
    private boolean isChecked, showTip, isTourist = false;
    /**
     * These request codes route results in onActivityResult. WX_LOGIN_CODE is matched there but
     * never passed to startActivityForResult in this class.
     */
    private static final int FORGET_CODE = 40;
    private static final int REGISTER_CODE = 41;
    private static final int WX_LOGIN_CODE = 42;
    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main looper, and every post() below runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by the network callbacks and read by the runnables they post. data holds the raw
     * user JSON and msg holds the text for the tip dialog.
     */
    private String data = null;
    private String msg = null; //返回显示信息
    private boolean showPassword = false;
    private SharedPreferences sharedPreferences2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initSystemBar(true);
        // True when another screen sent the user here because the session is in visitor mode.
        // showTip() then shows a long toast.
        showTip = getIntent().getBooleanExtra("showTip", false);
        init();
    }

    /**
     * The order matters: views must be found before initData fills the phone field and before
     * setClick attaches listeners and input filters.
     */
    private void init(){
        initView();
        initData();
        setClick();
        showTip();
    }
    private void initView() {
        input_type = findViewById(R.id.input_type);
        show_password = findViewById(R.id.show_password);
        phone_edit = findViewById(R.id.phone);
        password_edit = findViewById(R.id.password_edit);
        verification_edit = findViewById(R.id.verification_edit);

        user_login_linear_layout = findViewById(R.id.user_login);
        user_login_text = findViewById(R.id.user_login_text);
        user_login_image = findViewById(R.id.user_login_image);
        verification_login_linear_layout = findViewById(R.id.verification_login);
        verification_login_text = findViewById(R.id.verification_login_text);
        verification_login_image = findViewById(R.id.verification_login_image);

        get_verification_text = findViewById(R.id.get_verification_text);
        forget_text = findViewById(R.id.forget);
        login_text = findViewById(R.id.login);

        register = findViewById(R.id.register);
        weChat = findViewById(R.id.weChat);
        visitor = findViewById(R.id.visitor);

        password_linear_layout = findViewById(R.id.password_linear_layout);
        verification_linear_layout = findViewById(R.id.verification_linear_layout);
    }

    private void initData() {
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        sharedPreferences1 = getSharedPreferences("versionInfo", MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("student", MODE_PRIVATE);
        // doLogin returns without any feedback while this flag is false, so password and SMS login
        // do nothing until versionInfo holds isChecked=true.
        isChecked = sharedPreferences1.getBoolean("isChecked", false);
        // Pre-fills the phone number saved by the last non-visitor login. It is empty on first
        // run.
        phone_edit.setText(sharedPreferences.getString("telephone", ""));
    }

    private void setClick() {
        // Switches to password mode (MODE 0). It shows the password row, hides the code row, and
        // highlights this tab with larger red text and a red underline.
        user_login_linear_layout.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MODE = 0;
                input_type.setText("密码");
                password_linear_layout.setVisibility(View.VISIBLE);
                verification_linear_layout.setVisibility(View.GONE);

                user_login_text.setTextColor(getResources().getColor(R.color.colorOrderRed));
                user_login_text.setTextSize(18);
                verification_login_text.setTextColor(getResources().getColor(R.color.colorHint));
                verification_login_text.setTextSize(14);
                user_login_image.setBackgroundResource(R.color.colorOrderRed);
                verification_login_image.setBackgroundResource(R.color.colorWhite);
            }
        }));
        // Switches to SMS-code mode (MODE 1). It mirrors the password tab: the code row becomes
        // visible and this tab gets the highlight.
        verification_login_linear_layout.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MODE = 1;
                input_type.setText("验证码");
                verification_linear_layout.setVisibility(View.VISIBLE);
                password_linear_layout.setVisibility(View.GONE);

                user_login_text.setTextColor(getResources().getColor(R.color.colorHint));
                user_login_text.setTextSize(14);
                verification_login_text.setTextColor(getResources().getColor(R.color.colorOrderRed));
                verification_login_text.setTextSize(18);
                user_login_image.setBackgroundResource(R.color.colorWhite);
                verification_login_image.setBackgroundResource(R.color.colorOrderRed);
            }
        }));
        get_verification_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button while the number is checked. Each early return re-enables it
                // so the user can correct the number and tap again.
                v.setClickable(false);
                String telephone = phone_edit.getText().toString().trim();
                if (telephone != null && telephone.length() > 0) {
                } else {  //输入的电话为空
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                // Exactly 11 digits are required, matching the 11-character input filter. For
                // example, a 10-digit entry shows a toast and sends no request.
                if (telephone.length() != 11) {  //输入的电话不合规
                    Toast.makeText(LoginActivity.this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                // The countdown starts before the request returns, so the button is locked for up
                // to 60 s even if the reply is slow. A failed reply cancels it through timeFinish.
                countDownTimer.start();
                OkHttp.getRequest(App.URL + App.ROUTE + App.SMS_CODE + App.TELEPHONE + telephone, new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // On code 200 nothing happens, so the countdown keeps running. Any other
                        // code copies the server message into msg and posts timeFinish to unlock
                        // the button and show it.
                        if (getCode() == 200) {//网络连接良好
                        } else {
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
        });
        forget_text.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                Intent intent = new Intent(context, ForgetActivity.class);
                // ForgetActivity and RegisterActivity return the phone and password through
                // onActivityResult, which pre-fills both fields.
                startActivityForResult(intent, FORGET_CODE);
                v.setClickable(true);
            }
        }));
        login_text.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTourist = false;
                doLogin();
            }
        }));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivityForResult(intent, REGISTER_CODE);
                v.setClickable(true);
            }
        });
        weChat.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begins WeChat login. On API 23 and above this first asks for storage
                // permissions, and the SDK call follows in onRequestPermissionsResult.
                checkSdkVersion();
            }
        }));
        visitor.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTourist = true;
                visitorMode();
            }
        }));
        show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword = !showPassword;
                // Toggles between visible and masked password input. The eye icon tracks the same
                // flag so the icon and the field stay in sync.
                password_edit.setInputType(showPassword ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT :
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                show_password.setImageResource(showPassword ? R.mipmap.yanjing : R.mipmap.biyan);
            }
        });

        // Each filter combines CharFilter's character rule with a length cap matched to its field:
        // 11 for the phone, 16 for the password, 6 for the code.
        phone_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(11)});//长度为11
        password_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(16)});//长度为16
        verification_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(6)});//长度为6

    }

    private void showTip() {
        if (showTip) {
            Toast.makeText(context, "当前游客模式，请重新登录", Toast.LENGTH_LONG).show();
        }
    }

    private void visitorMode() {
        // The visitor request posts an empty form, so no credentials are sent. The reply is
        // handled like a normal login, but submitRegistrationId is not called.
        FormBody formBody = new FormBody.Builder().build();
        OkHttp.postRequest(App.URL + App.ROUTE + App.VISITOR_LOGIN, formBody, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Success requires code 200 and a data string longer than one character. Anything
                // else, including empty data, shows the server message in the tip dialog.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    data = getData();
                    if (data != null && data.length() > 1) {
                        App.user = JSON.parseObject(data, User.class);
                    }
                    handler.post(login_success);
                } else {
                    msg = getMsg();
                    handler.post(tip_dialog);
                }
            }

            @Override
            public void onFail() {
                msg = "登录失败，请检查网络";
                handler.post(tip_dialog);
            }
        });
    }

    private void checkSdkVersion() {
        UMConfigure.setLogEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 is the only one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            startWx();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected, so WeChat login starts whether the storage permissions
        // were granted or denied.
        if (requestCode == 1) {
            startWx();
        }
    }

    private void startWx() {
        UMShareConfig config = new UMShareConfig();
        // Requests authorisation when fetching user info. getPlatformInfo then delivers the
        // profile map to umAuthListener.onComplete, or reports onError or onCancel.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(context).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private void doLogin() {
        // Checks run in order: the isChecked flag, a non-empty phone, an 11-digit phone, then a
        // non-empty password or code for the current MODE. The first failure stops the login.
        if (!isChecked) {
            return;
        }
        String telephone = phone_edit.getText().toString().trim();
        if (telephone != null && telephone.length() > 0) {
        } else {  //输入的电话为空
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (telephone.length() != 11) {  //输入的电话不合规
            Toast.makeText(this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The mode code sent to loginThread is the opposite of MODE. Password mode (MODE 0) passes
        // 1, and SMS-code mode (MODE 1) passes 0.
        if (MODE == 0) {  //使用密码登录
            String password = password_edit.getText().toString().trim();
            if (password.length() < 1) {
                new TipDialog(context, null, "密码不能为空", null);
                return;
            }
            loginThread(telephone, password, 1);
        } else {  //使用验证码登录
            String verification = verification_edit.getText().toString().trim();
            if (verification.length() < 1) {
                new TipDialog(context, null, "验证码不能为空", null);
                return;
            }
            loginThread(telephone, verification, 0);
        }
    }

    private void loginThread(String telephone, String sign, int mode) {
        FormBody formBody;
        String userUrl;
        // mode 0 posts telephone and SmsCode to USER_LOGIN. Any other value posts telephone and
        // password to USER_LOGIN_PASSWORD.
        if (mode == 0) {
            userUrl = App.URL + App.ROUTE + App.USER_LOGIN;
            formBody = new FormBody.Builder().add("telephone", telephone).add("SmsCode", sign).build();
        } else {
            userUrl = App.URL + App.ROUTE + App.USER_LOGIN_PASSWORD;
            formBody = new FormBody.Builder().add("telephone", telephone).add("password", sign).build();
        }
        OkHttp.postRequest(userUrl, formBody, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    data = getData();
                    if (data != null && data.length() > 1) {
                        App.user = JSON.parseObject(data, User.class);
                    }
                    // Only this phone-based path registers the push registration ID. It runs
                    // before login_success is queued, using the access token from the user just
                    // parsed.
                    submitRegistrationId();
                    handler.post(login_success);
                } else {
                    msg = getMsg();
                    handler.post(tip_dialog);
                }
            }

            @Override
            public void onFail() {
                msg = "登录失败，请检查网络";
                handler.post(tip_dialog);
            }
        });
    }

    /**
     * Runs on the main thread after any successful login reply: phone, visitor or WeChat. It acts
     * on jump_id: 0 saves the session and opens the main screen, 2 clears the saved session and
     * opens CompleteInfo, and other values do nothing.
     */
    private Runnable login_success = new Runnable() {
        @SuppressLint("CommitPrefEdits")
        @Override
        public void run() {

            // App.user stays null if the reply data was one character or shorter. In that case the
            // screen stays as it is with no message.
            if (App.user == null) {
                return;
            }

            if (App.user.getJump_id() == 0) {
                UserInfo userInfo = App.user.getUserInfo();
                // Marks the app as logged in only for a real account. A visitor reply sets the
                // flag false.
                Application.setIsLogin(!userInfo.isIs_visitor());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Clearing first drops keys left by a previous account. It also means a visitor
                // login erases the remembered telephone, because the telephone is only written
                // back for non-visitor logins.
                editor.clear();
                if (!isTourist) {
                    editor.putString("telephone", userInfo.getTelephone());
                }
                // MODE is the tab currently selected, so this marker is also written for visitor
                // and WeChat logins whenever the password tab is showing.
                if (MODE == 0) {
                    // Only that a password is set is kept, not the password itself.
                    editor.putString("password", "******");
                }
                editor.putBoolean("is_visitor", userInfo.isIs_visitor());
                editor.putString("username", userInfo.getUser_name());
                editor.putString("surname", userInfo.getSur_name());
                editor.putInt("user_id", userInfo.getUser_id());
                editor.putString("pic", userInfo.getPic());
                editor.putString("role", userInfo.getRole());
                editor.putInt("sex", userInfo.getSex());
                editor.putString("nickname", userInfo.getNickname());
                editor.putString("birthday", userInfo.getBirthday());
                // The access token is saved here, alongside the profile fields, with the other
                // userInfo entries.
                editor.putString("access_token", App.user.getAccess_token());
                editor.putString("AlarmTelephone", App.user.getAlarmTelephone());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity can read the values immediately.
                editor.apply();

                // The student record replaces the previous contents of the student preferences in
                // the same clear-then-write way as the user record.
                Student student = App.user.getStudent();
                SharedPreferences.Editor editor1 = sharedPreferences2.edit();
                editor1.clear();
                editor1.putInt("id",student.getId());
                editor1.putString("surname",student.getSurname());
                editor1.putString("grades",student.getGrades());
                editor1.putString("classes",student.getClasses());
                editor1.putString("sex",student.getSex());
                editor1.putString("student_code",student.getStudent_code());
                editor1.putInt("school_id",student.getSchool_id());
                editor1.putString("school_title",student.getSchool_title());
                editor1.putString("born_on",student.getBorn_on());
                editor1.putInt("street_id",student.getStreet_id());

                editor1.apply();
                login();
            } else if (App.user.getJump_id() == 2) {
                // For jump_id 2 both preference files are emptied before the user is sent to fill
                // in the missing profile.
                sharedPreferences.edit().clear().apply();
                sharedPreferences2.edit().clear().apply();
                compleInfo();
            }
        }
    };

    //跳转到主界面
    private void login() {
        Intent intent1 = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
        // anything above it. finish() then drops the login screen from the back stack.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        finish();
    }

    //跳转到完善资料界面
    private void compleInfo() {
        // The parsed user travels as an extra. This activity is not finished, so pressing back
        // returns to the login screen.
        Intent intent2 = new Intent(context, CompleteInfo.class);
        intent2.putExtra("user", App.user);
        intent2.putExtra("name", "完善资料");
        startActivity(intent2);
    }

    /**
     * Receives the reply to the registration-ID upload. Both callbacks are empty, so success or
     * failure of that upload does not affect the login flow.
     */
    private OkHttp.UICallback JCallback = new OkHttp.UICallback() {
        @Override
        public void onFail() {

        }

        @Override
        public void onSuccess() {

        }
    };

    private void submitRegistrationId() {
        // Sends JPush's registration ID for this device with client_type "1" as JSON. The access
        // token goes alongside the body via the four-argument postRequest.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        PostRegistrationId aId = new PostRegistrationId();
        aId.setClient_type("1");
        aId.setRegistration_id(registrationID);
        String registrationIdJson = new Gson().toJson(aId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), registrationIdJson);
        OkHttp.postRequest(App.submit_registration_id, App.user.getAccess_token(), body, JCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. FORGET_CODE and REGISTER_CODE share one branch that
        // copies the returned phone and password into the fields.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FORGET_CODE:
                case REGISTER_CODE:
                    phone_edit.setText(data.getStringExtra("phone"));
                    password_edit.setText(data.getStringExtra("password"));
                    break;
                case WX_LOGIN_CODE:  //微信登录
                    break;
            }
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The profile map from the social SDK is forwarded to doCompleteInfo, which turns it
            // into the WeChat login request.
            doCompleteInfo(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellations only show a toast. No request is sent, and the screen stays
            // ready for another attempt.
            Toast.makeText(context, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private void doCompleteInfo(Map<String, String> map) {
        // A null map sends nothing. Otherwise the SDK keys are renamed for the server: "uid" goes
        // into unionid, "name" into nickname, "gender" into sex and "iconurl" into headimgurl.
        if (map != null) {
            String unionid = map.get("uid");
            String open_id = map.get("openid");
            String nickname = map.get("name");
            String country = map.get("country");
            String province = map.get("province");
            String city = map.get("city");
            String sex = map.get("gender");
            String headimgurl = map.get("iconurl");
            PostWeiXinInfo weiXinInfo = new PostWeiXinInfo();
            weiXinInfo.setUnionid(unionid);
            weiXinInfo.setOpenid(open_id);
            weiXinInfo.setNickname(nickname);
            weiXinInfo.setCountry(country);
            weiXinInfo.setProvince(province);
            weiXinInfo.setCity(city);
            weiXinInfo.setSex(sex);
            weiXinInfo.setHeadimgurl(headimgurl);
            String weiXinInfoJson = new Gson().toJson(weiXinInfo);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weiXinInfoJson);
            // The reply goes to callback, which follows the same success and failure rules as the
            // phone and visitor logins.
            OkHttp.postRequest(App.login_by_weixin, body, callback);
        }
    }

    /**
     * Handles the WeChat login reply. Code 200 with data longer than one character parses App.user
     * and posts login_success; otherwise it posts tip_dialog with the server message or a
     * network-error text.
     */
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            if (getCode() == 200 && getData() != null && getData().length() > 1) {//网络连接良好
                data = getData();
                if (data != null && data.length() > 1) {
                    App.user = JSON.parseObject(data, User.class);
                }
                handler.post(login_success);
            } else {
                msg = getMsg();
                handler.post(tip_dialog);
            }
        }

        @Override
        public void onFail() {
            msg = "登录失败，请检查网络";
            handler.post(tip_dialog);
        }
    };

    /**
     * Shows msg in a titled dialog and makes the login button clickable again, so a failed attempt
     * can be retried.
     */
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            String title = getResources().getString(R.string.dialog_tip);
            new TipDialog(context, title, msg, null);
            login_text.setClickable(true);
        }
    };

    /**
     * Runs when a verification-code request fails. It stops the 60 s countdown early, restores the
     * pink button with its retry label, and shows msg.
     */
    private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
            countDownTimer.cancel();
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
            String title = getResources().getString(R.string.dialog_tip);
            new TipDialog(context, title, msg, null);
        }
    };
    /**
     * A 60 s lock after requesting a code, ticking every second. If it is not cancelled, onFinish
     * restores the button the same way timeFinish does.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            get_verification_text.setClickable(false);
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            // Integer division floors the remaining time, so 45999 ms and 45000 ms both show
            // "45s".
            get_verification_text.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
        }
    };
    /**
     * Returns true when the focused view is an EditText and the touch lands outside its window
     * bounds. The inequalities are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event){
        if (v != null && (v instanceof EditText)){
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            // For example, a field at window position (40, 200) that is 300×50 spans x 40..340 and
            // y 200..250. A touch at (100, 230) keeps the keyboard, while (100, 300) hides it.
            int left = leftTop[0],top = leftTop[1],bottom = top + v.getHeight(),right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    //利用触屏事件隐藏输入法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides when a tap starts outside the focused
        // field. The event is still passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if (isShouldHideInput(view,ev)){
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the same route as the default Activity dispatch: the window
        // hierarchy first, then onTouchEvent if no view consumed the event.
        if (this.getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return this.onTouchEvent(ev);
    }
}
