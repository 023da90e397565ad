/*
 * Runs the splash screen: it restores saved state, asks the server for version data and, after a
 * delay, routes to the guide, login or main screen. Two background threads read shared preferences
 * to set the first-launch, network and login flags and to rebuild App.user. The version request
 * may show an optional or a required update dialog. The delayed routing task reads the flags those
 * threads set and reschedules itself while the required dialog is up. Downloads go through
 * DownloadManagerUtil, and the task id is saved under "mId" in the versionInfo preferences so a
 * later launch can check it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonVersionBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Version_info;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.DownloadManagerUtil;

public class LaunchActivity extends BasicActivity {
    private Context context = this;
    /**
     * first, NET and isLogin are written by the background threads started in onCreate and read by
     * the delayed routing task in login.
     */
    private boolean first = false;
    private boolean NET = false;
    private boolean isLogin = false;
    private SharedPreferences sharedPreferences;
    private Version_info version_info;
    /**
     * Default update message, replaced by the server's android_msg when that is non-empty.
     */
    private String ms = "修复了安装bug";
    private DownloadManagerUtil downloadManagerUtil;
    /**
     * Id of the current download task; 0 means none.
     */
    private long mId;
    // The required update's dialog; while it is up the splash waits.
    private AlertDialog requiredUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher intent starts this activity on top of an existing task, the splash
        // closes so the app resumes where it was instead of starting over.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.launch_main);
        // These calls only start work: the two threads, the 2.5 s routing task and the
        // asynchronous version request all run alongside one another.
        checkFirst();
        isLogin();
        login();
        checkUpdate();
    }

    //登录
    private void login() {
        Application.UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A required update holds the splash. The task re-posts itself every 2500 ms until
                // the dialog is dismissed, which happens after its only button is pressed.
                if (requiredUpdateDialog != null && requiredUpdateDialog.isShowing()) {
                    Application.UIHandler.postDelayed(this, 2500);
                    return;
                }
                Intent intent = new Intent();
                // First launch goes to the guide. Otherwise the main screen needs both a restored
                // non-visitor login and an available network; anything else goes to login.
                // Example: a saved visitor account with network gives isLogin false, so
                // LoginActivity opens.
                if (!first) {
                    intent.setClass(context, isLogin && NET ? MainActivity.class : LoginActivity.class);
                } else {
                    intent.setClass(context, GuideActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 2500);
    }

    //检查是否第一次进入
    private void checkFirst() {
        new Thread() {
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("First", MODE_PRIVATE);
                // A missing key means first launch, and the flag is then stored as false so only
                // this launch sees true. The network check runs only on later launches, so NET
                // stays false on first launch.
                first = preferences.getBoolean("first", true);
                if (first) { //第一次进入
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("first", false);
                    editor.apply();
                } else {   //不是第一次进入

                    NET = isNetworkAvailable();
                }
            }
        }.start();
    }

    //判断是否已经登陆
    private void isLogin() {
        new Thread() {
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String telephone = preferences.getString("telephone", "");
                // Restores the session only when a telephone number is saved. Otherwise isLogin
                // stays false and App.user is left as it was.
                if (telephone != null && !telephone.equals("")) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUser_name(preferences.getString("username", ""));
                    userInfo.setBirthday(preferences.getString("birthday", ""));
                    userInfo.setPic(preferences.getString("pic", ""));
                    userInfo.setRole(preferences.getString("role", ""));
                    userInfo.setUser_id(preferences.getInt("user_id", 0));
                    userInfo.setNickname(preferences.getString("nickname", ""));
                    userInfo.setSur_name(preferences.getString("surname", ""));
                    userInfo.setSex(preferences.getInt("sex", 0));
                    // A saved visitor session counts as not logged in: is_visitor true gives
                    // isLogin false, and the user is marked as a visitor.
                    isLogin = !preferences.getBoolean("is_visitor", false);
                    Application.setIsLogin(isLogin);
                    userInfo.setIs_visitor(!isLogin);
                    userInfo.setTelephone(telephone);
                    SharedPreferences preferences1 = getSharedPreferences("student", MODE_PRIVATE);
                    Student student = new Student();
                    student.setBorn_on(preferences1.getString("born_on", ""));
                    student.setClasses(preferences1.getString("classes", ""));
                    student.setGrades(preferences1.getString("grades", ""));
                    student.setId(preferences1.getInt("id", 0));
                    student.setSchool_id(preferences1.getInt("school_id", 0));
                    student.setSchool_title(preferences1.getString("school_title", ""));
                    student.setSex(preferences1.getString("sex", ""));
                    student.setStreet_id(preferences1.getInt("street_id", 0));
                    student.setStudent_code(preferences1.getString("student_code", ""));
                    student.setSurname(preferences1.getString("surname", ""));
                    App.user.setStudent(student);
                    App.user.setAccess_token(preferences.getString("access_token", ""));
                    App.user.setAlarmTelephone(preferences.getString("AlarmTelephone", ""));
                    App.user.setUserInfo(userInfo);
                }
            }
        }.start();
    }

    //版本检测
    private void checkUpdate() {
        // Assigned before the request so update() and the download methods, reached from the
        // callback, can use it.
        sharedPreferences = getSharedPreferences("versionInfo", MODE_PRIVATE);
        OkHttp.getRequest(App.check_version, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {

                // Only a 200 response with more than one character of data is parsed. Every other
                // outcome, including a null bean, falls through to marking the check done.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    String data = getData();
                    if (data != null && data.length() >= 1) {
                        JsonVersionBean jsonVersionBean = JSON.parseObject(data, JsonVersionBean.class);
                        if (jsonVersionBean != null) {
                            version_info = jsonVersionBean.getVersion_info();
                            update();
                            return;
                        }
                    }
                }

                // isChecked true records that the check ended with no required update pending.
                // Only the required-update path stores false.
                sharedPreferences.edit().putBoolean("isChecked", true).apply();
            }

            @Override
            public void onFail() {

                sharedPreferences.edit().putBoolean("isChecked", true).apply();

            }
        });
    }

    //版本更新
    private void update() {
        if (version_info != null) {
            String versionName = getVersionName();
            int versionCode = getVersionCode();
            String android = version_info.getVersion_android();
            int android_con = version_info.getVersion_android_constraint();
            if (version_info.getAndroid_msg() != null && version_info.getAndroid_msg().length() > 0)
                ms = version_info.getAndroid_msg();
            String saved_version = sharedPreferences.getString("version", "");
            // A required update applies when the server's minimum build code exceeds the installed
            // one, unless the installed version name already equals the server's. Example:
            // installed code 5 and name 1.0.4, constraint 6 and server 1.0.5; the code saves
            // 1.0.5, shows the blocking dialog and stores isChecked false.
            if (android_con > versionCode) {//更新
                if (versionName == null || !versionName.equals(android)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("version", android);
                    editor.apply();
                    showUpdateDialog2();
                    sharedPreferences.edit().putBoolean("isChecked", false).apply();
                    return;
                }
            } else {//不更新
                if (android != null) {
                    // The optional prompt appears once per server version, because the version is
                    // saved before the dialog and a later launch with the same server version
                    // skips it. It is also skipped when the installed name already matches.
                    if (!android.equals(saved_version)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("version", android);
                        editor.apply();
                        if (versionName == null || !versionName.equals(android)) {
                            showUpdateDialog1();
                        }
                    }
                }
            }

        }
        sharedPreferences.edit().putBoolean("isChecked", true).apply();
    }

    private void showUpdateDialog1() {
        // The response can arrive after the splash has routed on and finished; no dialog is shown
        // then.
        if (isFinishing()) return;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("提示升级");
        dialog.setMessage(ms);
        dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                downLoad1();
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();

            }
        });
        dialog.show();
    }

    private void showUpdateDialog2() {
        if (isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("提示升级");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        // Back presses and outside touches leave the dialog up, so only the upgrade button closes
        // it.
        dialog.setCancelable(false);
        dialog.setMessage(ms);
        dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                downLoad2();
                dialogInterface.dismiss();
            }
        });
        // Kept so the routing task in login can see that the dialog is showing and wait.
        requiredUpdateDialog = dialog.show();
    }

    public void downLoad1() {
        downloadManagerUtil = new DownloadManagerUtil(this);
        // mId is nonzero here only if an earlier download in this activity set it; that task is
        // removed before a new one starts.
        if (mId != 0) downloadManagerUtil.clearCurrentTask(mId);
        // The new task id is saved so that downLoad2 on a later launch can find it.
        mId = downloadManagerUtil.download(version_info.getAndroid_url(), "智慧托管更新", ms);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("mId", mId);
        editor.apply();
    }

    public void downLoad2() {
        downloadManagerUtil = new DownloadManagerUtil(this);
        // Reads the id saved by an earlier download, possibly from a previous launch, so that a
        // second copy is not started.
        mId = sharedPreferences.getLong("mId", 0);
        if (mId != 0) {
            int status = downloadManagerUtil.checkStatus(mId);
            // Status 0 (downloading) and 1 (installing) leave the task in place and only show a
            // toast. Any other status removes the old task and starts again. The caller dismisses
            // the dialog afterwards either way, so the splash moves on.
            if (status == 0) {
                Toast.makeText(context, "正在下载,请稍后", Toast.LENGTH_SHORT).show();
                return;
            } else if (status == 1) {
                Toast.makeText(context, "正在安装，请稍后", Toast.LENGTH_SHORT).show();
                return;
            } else {
                downloadManagerUtil.clearCurrentTask(mId);
            }
        }
        mId = downloadManagerUtil.download(version_info.getAndroid_url(), "智慧托管更新", ms);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("mId", mId);
        editor.apply();
    }

    //获取本地版本号
    protected String getVersionName() {
        PackageManager pm = this.getPackageManager();
        try {
            return pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty fallback name differs from any non-empty server version, so the update
            // checks treat the build as out of date.
            return "";
        }
    }

    //获取本地版本
    protected int getVersionCode() {
        PackageManager pm = this.getPackageManager();
        try {
            return pm.getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 0, so any positive version constraint from the server takes the
            // required-update path.
            return 0;
        }
    }
}
