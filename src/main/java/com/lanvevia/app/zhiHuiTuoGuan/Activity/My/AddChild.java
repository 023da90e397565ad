/*
 * Shows a form for adding a child: name, sex, grade, class, street and school. Once posted to the
 * server, the returned student is stored in the app user and in local preferences. Street and
 * school choices come from two chained GET requests: loading the streets starts a school request
 * for the first street, and each later street pick starts another. Every OkHttp callback only
 * copies its result into a field (data1, data2, data, student, msg) and posts a Runnable to the
 * handler. That Runnable then reads the field and updates the views, so each field hands data from
 * a callback to its Runnable. Submission runs the validation checks in a fixed order, disables the
 * button, and re-enables it only on the failure path.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.SinglePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.GoodsCategory;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonSchoolBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonStreetBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentSchool;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentStreet;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostChidInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddChild extends BasicActivity implements View.OnClickListener {
    EditText et_hzxm;
    TextView hznj_spinner, hzbj_spinner, xb_spinner, jd_spinner, xx_spinner;
    Button btn_submit;

    private RelativeLayout rl_sjhm, rl_yzm, rl_hzxm, rl_hznj, rl_hzbj, rl_hzxb, rl_szxx, rl_szjd;
    private SharedPreferences sharedPreferences2;
    private AlertDialog alertDialog;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, and every
     * posted Runnable below runs there and may touch views.
     */
    private Handler handler = new Handler();
    List<ParentStreet> streets = null;
    List<ParentSchool> schools = null;
    /**
     * Index of the current street in streets, passed to the picker so it opens on the last choice;
     * reset to 0 whenever a street list loads.
     */
    private int streetListId = 0;
    private int schoolListId = 0;
    /**
     * Server id of the chosen school, sent as school_id; it stays 0 until a school is picked or
     * restored by login_success1, and a street change does not reset it.
     */
    private int schoolId = 0;
    /**
     * The starting value is replaced by the first street's id when a non-empty street list loads;
     * getSchool appends it to the school URL.
     */
    private int streetId = 2;
    private String phone;
    private boolean isChecked = false;
    private String SmsCode_confirmation;
    private String msg = null;
    /**
     * The picked label text itself, not an index, is what submitData sends as the grade, the class
     * or the sex.
     */
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private String[] classes = {"1班", "2班", "3班", "4班", "5班", "6班", "7班", "8班", "9班", "10班", "11班", "12班", "13班", "14班", "15班", "16班", "17班", "18班"};
    private String street1;
    private String school1;

    /**
     * Holds the "student" JSON string taken from the submit response; student is parsed from it
     * when it has more than one character.
     */
    private String data = null;
    private Student student;

    String SmsCode;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child);
        initSystemBar(true);
        initeView();
        initeData();
    }
    private void initeView() {
        et_hzxm = findViewById(R.id.et_hzxm);
        hznj_spinner = findViewById(R.id.hznj_spinner);
        hznj_spinner.setOnClickListener(this);
        hzbj_spinner = findViewById(R.id.hzbj_spinner);
        hzbj_spinner.setOnClickListener(this);
        xb_spinner = findViewById(R.id.xb_spinner);
        xb_spinner.setOnClickListener(this);
        rl_szxx = findViewById(R.id.rl_szxx);
        rl_szjd = findViewById(R.id.rl_szjd);
        jd_spinner = findViewById(R.id.jd_spinner);
        xx_spinner = findViewById(R.id.xx_spinner);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new PreventContinuousClick(this));
        setTitle("添加孩子");
        back();
    }

    /**
     * The street request starts before the preferences are opened, but its reply is handled later
     * on the handler, so nothing here depends on that order.
     */
    private void initeData() {
        getStreet();
        sharedPreferences2 = getSharedPreferences("student",MODE_PRIVATE);
    }

    private String[] sex = {"男", "女"};
    public void getStreet() {
        HashMap<String, String> params = new HashMap();
        // The callback keeps no view work: it stores the payload in data1 and posts either
        // login_success or login_failure, depending on the response code.
        OkHttp.getRequest(App.get_street, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    data1 = getData();
                    handler.post(login_success);
                } else {
                    handler.post(login_failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(login_failure);
            }
        });
    }

    /**
     * The three picker rows pass their own view, option array and current text to onOptionPicker;
     * btn_submit reaches this method through a PreventContinuousClick wrapper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hznj_spinner: {
                String trim = hznj_spinner.getText().toString();
                onOptionPicker(v, this, grades, trim);
            }
            break;
            case R.id.hzbj_spinner: {
                String trim = hzbj_spinner.getText().toString();
                onOptionPicker(v, this, classes, trim);
            }
            break;
            case R.id.xb_spinner: {
                String trim = xb_spinner.getText().toString();
                onOptionPicker(v, this, sex, trim);
            }
            break;
            case R.id.btn_submit: {
                submitData();
            }
            break;
        }
    }

    /**
     * data1 carries the street payload and data2 the school payload, from the request callbacks to
     * login_success and login_success1.
     */
    String data1 = null, data2 = null;
    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            // An empty street list still attaches the click listener below, but the listener's
            // size check stops the picker from opening.
            JsonStreetBean jsonStreetBean = JSON.parseObject(data1, JsonStreetBean.class);
            streets = jsonStreetBean.getParentSchool();
            if (streets != null && !streets.isEmpty()) {
                streetListId = 0;
                // An empty list skips this block, so get(0) is only read when a first street
                // exists. The loop below then always matches at index 0.
                streetId = streets.get(0).getId();
                for (int i = 0; i < streets.size(); i++) {
                    if (streetId == streets.get(i).getId()) {
                        streetListId = i;
                    }
                }
                // Loads schools for the first street at once, so the school picker can work before
                // the user opens the street picker.
                getSchool();
            }
            // Attached only after a street reply arrives, so tapping the street row earlier does
            // nothing.
            jd_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streets != null && streets.size()>0) {
                        onSinglePickerStreet(v);
                    }
                }
            });
        }
    };
    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            new com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog(AddChild.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    /**
     * Opening the picker clears the school label and index straight away, even if the dialog is
     * then cancelled, because any school chosen before belongs to the previous street.
     */
    public void onSinglePickerStreet(final View view) {
        xx_spinner.setText("");
        schoolListId = 0;
        List<GoodsCategory> list = new ArrayList<>();
        for (int i = 0; i < streets.size(); i++) {
            // Each street is wrapped as a GoodsCategory holding its id and title, so the pick
            // handler gets the id back together with the title it shows.
            list.add(new GoodsCategory(streets.get(i).getId(), streets.get(i).getTitle()));
        }
        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, list);
        picker.setCanceledOnTouchOutside(true);
        picker.setSelectedIndex(streetListId);
        picker.setCycleDisable(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                streetListId = index;
                ((TextView) view).setText(item.getName());
                streetId = item.getId();
                // Each pick triggers a new school request for the chosen id; the previous schools
                // list stays in place until that reply replaces it.
                getSchool();
            }
        });
        picker.show();
    }

    public void onSinglePickerSchool(final View view) {
        List<GoodsCategory> list = new ArrayList<>();
        for (int i = 0; i < schools.size(); i++) {
            list.add(new GoodsCategory(schools.get(i).getId(), schools.get(i).getTitle()));
        }
        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, list);
        picker.setCanceledOnTouchOutside(true);
        // schoolListId is 0 after a street change, so the picker opens on the first school unless
        // login_success1 restored an earlier pick.
        picker.setSelectedIndex(schoolListId);
        picker.setCycleDisable(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                schoolListId = index;
                ((TextView) view).setText(item.getName());
                schoolId = item.getId();
            }
        });
        picker.show();
    }

    private Runnable login_success1 = new Runnable() {
        @Override
        public void run() {
            // A school is shown only if the still-held schoolId appears in the new list. For
            // example, with schoolId 7 and new ids 3, 7 and 9, the label is set to the second
            // title and schoolListId becomes 1. With no match the label stays empty, and
            // submitData blocks the post.
            JsonSchoolBean jsonSchoolBean = JSON.parseObject(data2, JsonSchoolBean.class);
            schools = jsonSchoolBean.getParentStreet();
            if (schools != null && schools.size() >= 1) {
                if (schools != null) {
                    for (int i = 0; i < schools.size(); i++) {
                        if (schoolId == schools.get(i).getId()) {
                            xx_spinner.setText(schools.get(i).getTitle());
                            schoolListId = i;
                        }
                    }
                }
            }
            // The listener is attached again on every school reply; each call replaces the
            // previous one, and the size check keeps an empty list from opening a picker.
            xx_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (schools != null && schools.size()>0) {
                        onSinglePickerSchool(v);
                    }
                }
            });
        }
    };

    private Runnable login_failure1 = new Runnable() {
        @Override
        public void run() {
            new com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog(AddChild.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    /**
     * Does nothing until a street reply has set streets. The URL is the base path followed by the
     * id, so streetId 5 gives App.get_school + "5".
     */
    public void getSchool() {
        if (streets != null) {
            Log.i("msg", "id:" + streetId);
            OkHttp.getRequest(App.get_school + String.valueOf(streetId), new OkHttp.MyCallback() {
                @Override
                public void onSuccess() {
                    if (getCode() == 200) {
                        data2 = getData();
                        handler.post(login_success1);
                    } else {
                        handler.post(login_failure1);
                    }
                }

                @Override
                public void onFail() {
                    handler.post(login_failure1);
                }
            });
        }
    }

    /**
     * Success needs code 200 and a payload longer than one character. A student object is
     * optional, so a success without one still shows the success toast and closes the screen.
     */
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            if (getCode() == 200 && getData() != null && getData().length() > 1) {
                data = getDataJSONObject().getString("student");
                if (data != null && data.length() > 1) {
                    student = JSON.parseObject(data, Student.class);
                }
                handler.post(tip_dialog_success);
            } else {
                // The server message is copied into msg before posting, because tip_dialog_fail
                // reads it later from the field.
                msg = getMsg();
                handler.post(tip_dialog_fail);
            }
        }

        @Override
        public void onFail() {
            msg = "提交失败，请检查你的网络";
            handler.post(tip_dialog_fail);
        }
    };

    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            // Failure is the only path that makes the button clickable again; on success the
            // activity finishes instead.
            btn_submit.setClickable(true);
            Toast.makeText(AddChild.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            if(student!=null){
                App.user.setStudent(student);
                SharedPreferences.Editor editor = sharedPreferences2.edit();
                // clear() drops every key in the "student" file before the new values are written,
                // so no field from an earlier child stays behind.
                editor.clear();
                editor.putInt("id", student.getId());
                editor.putString("surname", student.getSurname());
                editor.putString("grades", student.getGrades());
                editor.putString("classes", student.getClasses());
                editor.putString("sex", student.getSex());
                editor.putString("student_code", student.getStudent_code());
                editor.putInt("school_id", student.getSchool_id());
                editor.putString("school_title", student.getSchool_title());
                editor.putString("born_on", student.getBorn_on());
                editor.putInt("street_id", student.getStreet_id());
                editor.apply();
            }
            Toast.makeText(AddChild.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Reads all six labels first, then stops at the first failed check, in this order: empty name,
     * name of only spaces, more than 10 chars, emoji regex match, sex, street, school, grade,
     * class. Each failure shows one toast and returns.
     */
    private void submitData() {
        String et_hzxm1 = et_hzxm.getText().toString();
        String xb_spinner1 = xb_spinner.getText().toString();
        String jd_spinner1 = jd_spinner.getText().toString();
        String xx_spinner1 = xx_spinner.getText().toString();
        String hznj_spinner1 = hznj_spinner.getText().toString();
        String hzbj_spinner1 = hzbj_spinner.getText().toString();
        if (et_hzxm1 != null && et_hzxm1.isEmpty()) {
            Toast.makeText(this,"请输入孩子姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the ASCII space is removed, so a name made only of other whitespace, such as tabs,
        // gets past this check.
        if (et_hzxm1 != null && et_hzxm1.replaceAll(" ", "").isEmpty()) {
            Toast.makeText(this,"孩子姓名不能全为空格", Toast.LENGTH_SHORT).show();
            return;
        }
        // length() counts UTF-16 units, so a character stored as a surrogate pair counts as two
        // toward the limit of 10.
        if (et_hzxm1 != null && et_hzxm1.length() > 10) {
            Toast.makeText(this,"孩子姓名最多为10个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmoji(et_hzxm1)) {
            Toast.makeText(this,"孩子姓名不能有表情", Toast.LENGTH_SHORT).show();
            return;
        }
        if (xb_spinner1 != null && xb_spinner1.isEmpty()) {
            Toast.makeText(this,"请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (jd_spinner1 != null && jd_spinner1.isEmpty()) {
            Toast.makeText(this,"请选择所在街道", Toast.LENGTH_SHORT).show();
            return;
        }
        if (xx_spinner1 != null && xx_spinner1.isEmpty()) {
            Toast.makeText(this,"请选择所在学校", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hznj_spinner1 != null && hznj_spinner1.isEmpty()) {
            Toast.makeText(this,"请选择孩子年级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hzbj_spinner1 != null && hzbj_spinner1.isEmpty()) {
            Toast.makeText(this,"请选择孩子班级", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled only once the input is valid, so a failed check leaves the button usable
        btn_submit.setClickable(false);
        // The street is not sent on its own; the school id stands for the location, and the other
        // fields send their label text.
        String par_xx_spinner1 = String.valueOf(schoolId);
        PostChidInfo postChidInfo = new PostChidInfo();
        postChidInfo.setSurname(et_hzxm1);
        postChidInfo.setSex(xb_spinner1);
        postChidInfo.setSchool_id(par_xx_spinner1);
        postChidInfo.setGrades(hznj_spinner1);
        postChidInfo.setClasses(hzbj_spinner1);
        Gson gson = new Gson();
        String postGoodsSpec = gson.toJson(postChidInfo);
        MediaType PLAIN_TEXT = MediaType.parse("application/json; charset=utf-8");
        // FormBody.create resolves to the inherited RequestBody.create(MediaType, String), so the
        // body is the Gson JSON text sent with the JSON media type, not form-encoded.
        RequestBody jsonString = FormBody.create(PLAIN_TEXT, postGoodsSpec);

        // The user's access token goes with the request; the reply is handled by the shared
        // callback field above.
        OkHttp.postRequest(App.add_child,App.user.getAccess_token(), jsonString, callback);
    }

    /**
     * find() returns true when any single character or surrogate pair in str falls in one of the
     * three ranges: two supplementary ranges written as surrogate pairs, and one range in the
     * basic plane. One match anywhere is enough.
     */
    public boolean isEmoji(String str) {
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.find();
    }

    private void Tip(String tip) {
        new TipDialog(this, null, tip, null);
    }

    //退出软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText, the keyboard is hidden first, and then
        // the event is dispatched normally, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same path as the default dispatch: the window first, then the
        // activity's onTouchEvent if nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns false unless the focused view is an EditText. Then it compares the touch point with
     * the box built from the view's window location and size.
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
            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // left 20, top 100, width 300 and height 50, the box is right 320 and bottom 150: a
            // touch at (10, 120) gives true, and one at (100, 120) gives false.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
