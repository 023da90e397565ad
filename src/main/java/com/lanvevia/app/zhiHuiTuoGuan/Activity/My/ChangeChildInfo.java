/*
 * Lets the user edit an existing child's profile: it loads the child by the id passed in the
 * Intent, fills the form, and posts the edited record back to the server. The loads run as a
 * chain. The student response sets streetId and starts the street request. The street response
 * finds that street and starts the school request. The school response selects schoolId. Each
 * network callback stores its result in fields and posts a Runnable to handler, so form updates
 * happen on the thread that created the activity. After a successful save, the child is also
 * cached in App.user and the "student" preferences, but only when the Intent's "isCheck" flag was
 * true.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonStudentBean;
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeChildInfo extends BasicActivity implements View.OnClickListener{
    /**
     * Student id as a string from the Intent. It is appended to the load URL and parsed with
     * Integer.valueOf when saving, so it must hold a decimal integer or submitting throws.
     */
    private String id;
    private String phone;
    private RelativeLayout rl_hzxm;
    private RelativeLayout rl_hznj;
    private RelativeLayout rl_hzbj;
    private RelativeLayout rl_hzxb;
    private RelativeLayout rl_sjhm;
    private RelativeLayout rl_yzm;
    private RelativeLayout rl_szxx;
    private RelativeLayout rl_szjd;
    Button btn_submit;

    String SmsCode;
    private String SmsCode_confirmation;

    EditText et_hzxm;
    TextView hznj_spinner;
    TextView hzbj_spinner;
    TextView xb_spinner;
    TextView jd_spinner;
    TextView xx_spinner;

    SharedPreferences sharedPreferences;
    /**
     * Created with the activity, so runnables posted from the network callbacks run on the thread
     * that built this screen.
     */
    private Handler handler=new Handler();
    List<ParentStreet> streets=null;
    List<ParentSchool> schools=null;
    private String street1;
    private String school1;
    /**
     * Positions in the streets and schools lists, used to preselect a picker row. They are not the
     * server ids, which are kept in streetId and schoolId.
     */
    private int streetListId=0;
    private int schoolListId=0;
    /**
     * Copied from the "isCheck" extra; when true, a successful save also rewrites the locally
     * cached student.
     */
    private boolean isChecked=false;
    private AlertDialog alertDialog;
    private String msg=null;
    /**
     * Server ids of the chosen school and street. schoolId is what gets submitted; streetId only
     * picks which school list to load.
     */
    private int schoolId;
    private int streetId;
    /**
     * Option lists handed to onOptionPicker by onClick; the chosen text is then sent to the server
     * as-is.
     */
    private String[] sex={"男","女"};
    private String[] grades={"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
    private String[] classes={"1班","2班","3班","4班","5班","6班","7班","8班","9班","10班","11班","12班","13班","14班","15班","16班","17班","18班"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initSystemBar(true);
        initeView();
        initeData();
    }

    /**
     * Finds the form views and wires listeners for grade, class, sex and submit. The street and
     * school fields get their click listeners only after their lists load, so they cannot be
     * tapped before data exists.
     */
    private void initeView(){
        //添加孩子
        et_hzxm = (EditText) findViewById(R.id.et_hzxm);
        hznj_spinner=findViewById(R.id.hznj_spinner);
        hznj_spinner.setOnClickListener(this);
        hzbj_spinner=findViewById(R.id.hzbj_spinner);
        hzbj_spinner.setOnClickListener(this);
        xb_spinner = (TextView)findViewById(R.id.xb_spinner);
        xb_spinner.setOnClickListener(this);
        rl_szxx =  findViewById(R.id.rl_szxx);
        rl_szjd =  findViewById(R.id.rl_szjd);
        jd_spinner =  findViewById(R.id.jd_spinner);
        xx_spinner = (TextView)findViewById(R.id.xx_spinner);
        btn_submit= findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new PreventContinuousClick(this));
        setTitle("修改资料");
        back();
    }

    /**
     * Must run after initeView, because the load chain writes into the views found there.
     */
    private void initeData(){
        //@修改数据
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        isChecked=intent.getBooleanExtra("isCheck",false);
        getStudentInfo();//孩子信息
    }

    /**
     * First step of the load chain: fetches one student by id and posts login_success2 on
     * HTTP-style code 200, otherwise login_failure2.
     */
    public void getStudentInfo(){
        Map params = new HashMap();
        OkHttp.getRequest(App.get_child+"?student_id="+id,App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                int code = getCode();
                if (code == 200) {
                    ChangeChildInfo.this.data = getData();
                    ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_success2);
                } else {
                    ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure2);
                }
            }

            @Override
            public void onFail() {
                ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure2);
            }
        });
    }

    /**
     * Shared response buffer. Each success callback stores its body here just before posting its
     * runnable, and the runnable parses whatever the field holds when it runs.
     */
    String data;
    /**
     * Fills the form from the student. getStreet is called before schoolId is assigned, but its
     * response is handled by a runnable posted later to the same handler, so schoolId is already
     * set when the school list arrives.
     */
    private Runnable login_success2 = new Runnable() {
        @Override
        public void run() {
            JsonStudentBean jsonStudentBean= JSON.parseObject(data, JsonStudentBean.class);
            Student student=jsonStudentBean.getStudent();
            if(student!=null){
                et_hzxm.setText(student.getSurname());
                xb_spinner.setText(student.getSex());
                streetId=student.getStreet_id();
                getStreet();//获取街道信息
                schoolId=student.getSchool_id();
                hznj_spinner.setText(student.getGrades());
                hzbj_spinner.setText(student.getClasses());
            }
        }
    };
    /**
     * Shown when the student load fails or returns a non-200 code; the form stays empty.
     */
    private Runnable login_failure2 = new Runnable() {
        @Override
        public void run() {
            TipDialog tip = new TipDialog(ChangeChildInfo.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    /**
     * Second step: fetches every street and hands the result to login_success.
     */
    public void getStreet(){
        Map params = new HashMap();
        OkHttp.getRequest(App.get_street,App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                int code = getCode();
                if (code == 200) {
                    ChangeChildInfo.this.data = getData();
                    ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_success);
                } else {
                    ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure);
                }
            }

            @Override
            public void onFail() {
                ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure);
            }
        });
    }

    /**
     * Finds the student's street by id, shows its title, remembers its index, and starts the
     * school request for it. If no street matches, no school request is made and the street field
     * stays blank.
     */
    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            JsonStreetBean jsonStreetBean= JSON.parseObject(data, JsonStreetBean.class);
            streets=jsonStreetBean.getParentSchool();
            if(streets!=null){
                for(int i=0;i<streets.size();i++){
                    if(streetId==streets.get(i).getId()){
                        jd_spinner.setText(streets.get(i).getTitle());
                        getSchool();//获取学校信息
                        streetListId=i;
                    }
                }
            }
            // Registered even when no street matched, so the user can still choose one; the picker
            // opens only if the list is non-empty.
            jd_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//点击绑定
                    if(streets!=null&&streets.size()>0){//已获取数据
                        onSinglePickerStreet(view);
                    }
                }
            });
        }
    };

    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            TipDialog tip = new TipDialog(ChangeChildInfo.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    /**
     * Does nothing until a street list has been loaded. Otherwise it requests the schools of the
     * current streetId, which either the loaded student or a picker choice has set.
     */
    public void getSchool() {
        if (streets != null) {
            Log.i("msg", "id:" + streetId);
            // The street id is appended straight to App.get_school, so that base URL must end
            // where the id belongs.
            OkHttp.getRequest(App.get_school + String.valueOf(streetId),App.user.getAccess_token(), new OkHttp.MyCallback() {
                @Override
                public void onSuccess() {
                    int code = getCode();//返回服务器200状态码
                    if (code == 200) {
                        ChangeChildInfo.this.data = getData();
                        ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_success1);
                    } else {
                        ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure1);
                    }
                }

                @Override
                public void onFail() {
                    ChangeChildInfo.this.handler.post(ChangeChildInfo.this.login_failure1);
                }
            });

        }
    }

    /**
     * Selects the school whose id equals schoolId and records its index. If none matches, the
     * school field keeps its current text, which is empty after a street change, so submitData
     * will ask for a school.
     */
    private Runnable login_success1 = new Runnable() {
        @Override
        public void run() {
            JsonSchoolBean jsonSchoolBean= JSON.parseObject(data, JsonSchoolBean.class);
            schools=jsonSchoolBean.getParentStreet();
            if(schools!=null&&schools.size()>=1){
                if(schools!=null) {
                    for (int i = 0; i < schools.size(); i++) {
                        if (schoolId == schools.get(i).getId()) {
                            xx_spinner.setText(schools.get(i).getTitle());
                            schoolListId=i;
                        }
                    }
                }
            }
            // Registered after each school load, replacing the listener from any earlier load.
            xx_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//点击绑定
                    if(schools!=null&&schools.size()>0){//已获取数据
                        onSinglePickerSchool(view);
                    }
                }
            });
        }
    };

    private Runnable login_failure1 = new Runnable() {
        @Override
        public void run() {
            TipDialog tip = new TipDialog(ChangeChildInfo.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    /**
     * Handles submit plus the three fixed-list fields. The field's current text is passed along as
     * pre_value, presumably so the picker can start at the present choice.
     */
    @Override
    public void onClick(View view) {
        String pre_value;//目前数值
        switch (view.getId()){
            case R.id.btn_submit://提交数据
                submitData();
                break;
            case R.id.hzbj_spinner:
                pre_value=hzbj_spinner.getText().toString();
                onOptionPicker(view,this,classes,pre_value);
                break;
            case R.id.hznj_spinner:
                pre_value=hznj_spinner.getText().toString();
                onOptionPicker(view,this,grades,pre_value);
                break;
            case R.id.xb_spinner:
                pre_value=xb_spinner.getText().toString();
                onOptionPicker(view,this,sex,pre_value);
                break;
        }
    }


    /**
     * SinglePicker
     */
    public void onSinglePickerStreet(final View view) {
        // Picking a street invalidates the school, so the school text and picker index are cleared
        // first. schoolId keeps its old value, but an empty school field blocks submitData until a
        // new school is chosen.
        xx_spinner.setText("");
        schoolListId=0;
        List<GoodsCategory> options = new ArrayList<GoodsCategory>();
        for(int i=0;i<streets.size();i++){
            options.add(new GoodsCategory(streets.get(i).getId(),streets.get(i).getTitle()));
        }
        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, options);
        picker.setCanceledOnTouchOutside(true);
        picker.setSelectedIndex(streetListId);
        picker.setCycleDisable(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                // Stores the index for the next time this picker opens, then loads schools for the
                // newly chosen street id.
                streetListId=index;
                ((TextView)view).setText(item.getName());
                streetId=item.getId();
                getSchool();
            }
        });
        picker.show();
    }

    /**
     * SinglePicker
     */
    public void onSinglePickerSchool(final View view) {
        // Same pattern as the street picker but with no follow-up request. The choice only updates
        // the displayed title, the index and schoolId.
        List<GoodsCategory> options = new ArrayList<GoodsCategory>();
        for(int i=0;i<schools.size();i++){
            options.add(new GoodsCategory(schools.get(i).getId(),schools.get(i).getTitle()));
        }
        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, options);
        picker.setCanceledOnTouchOutside(true);
        picker.setSelectedIndex(schoolListId);
        picker.setCycleDisable(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                schoolListId=index;
                ((TextView)view).setText(item.getName());
                schoolId=item.getId();
            }
        });
        picker.show();
    }

    /**
     * Dialog-based alternative to the street picker that takes the titles as a plain array.
     * Choosing an item sets schoolId to -1 as well as clearing the school text, then reloads
     * schools.
     */
    public void showStreetSingleAlertDialog(View v,final String [] sch){
        AlertDialog.Builder altDlgBuilder = new AlertDialog.Builder(this);
        altDlgBuilder.setTitle("请选择所在街道");
         /*
         指定下拉列表的显示数据
          */
        /*
        设置一个下拉的列表选择项
         */
        altDlgBuilder.setSingleChoiceItems( sch, streetListId, new DialogInterface.OnClickListener() {
            // alertDialog was assigned before show(), so it refers to this dialog when an item is
            // tapped.
            public void onClick(DialogInterface dialog, int item) {
                alertDialog.dismiss();
                streetListId = item;
                jd_spinner.setText(sch[item]);
                xx_spinner.setText("");
                schoolId=-1;
                getSchool();
            }
        });
        alertDialog = altDlgBuilder.create();
        alertDialog.show();
    }

    /**
     * Dialog-based alternative to the school picker; the item position is used as an index into
     * schools to get the id.
     */
    public void showSchoolSingleAlertDialog(View v,final String [] school){
        AlertDialog.Builder altDlgBuilder = new AlertDialog.Builder(this);
        altDlgBuilder.setTitle("请选择学校");
         /*
         指定下拉列表的显示数据
          */
        /*
        设置一个下拉的列表选择项
         */
        altDlgBuilder.setSingleChoiceItems( school, schoolListId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                alertDialog.dismiss();
                schoolListId=item;
                xx_spinner.setText(school[item]);
                // Relies on the dialog's array being in the same order as schools, so position
                // item maps to the same entry in both.
                if(schools!=null)
                schoolId=schools.get(item).getId();
            }
        });
        alertDialog = altDlgBuilder.create();
        alertDialog.show();
    }

    /**
     * Validates the six form fields in order and stops at the first problem with a toast, then
     * posts the edit as JSON. The street title is checked but only school_id is sent.
     */
    private  void submitData(){
        String name=et_hzxm.getText().toString();
        String sex=xb_spinner.getText().toString();
        String street=jd_spinner.getText().toString();
        String school=xx_spinner.getText().toString();
        String grades=hznj_spinner.getText().toString();
        String classes=hzbj_spinner.getText().toString();
        //输入有不能为空
        if(name!=null&&name.isEmpty()){
            Toast.makeText(this,"请输入孩子姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the ASCII space is removed, so a name made of other whitespace such as tabs is not
        // caught here.
        if(name!=null&&name.replaceAll(" ","").isEmpty()){
            Toast.makeText(this,"孩子姓名不能全为空格",Toast.LENGTH_SHORT).show();
            return;
        }
        // Length counts UTF-16 chars, so a ten-character Chinese name passes while eleven
        // characters fail.
        if(name!=null&&name.length()>10){
            Toast.makeText(this,"孩子姓名最多为10个字符",Toast.LENGTH_SHORT).show();
            return;
        }
        if(isEmoji(name)){
            Toast.makeText(this,"孩子姓名不能有表情",Toast.LENGTH_SHORT).show();
            return;
        }
        if(sex!=null&&sex.isEmpty()){
            Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
            return;
        }
        if(sex!=null&&sex.isEmpty()){
            Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
            return;
        }
        if(street!=null&&street.isEmpty()){
            Toast.makeText(this,"请选择所在街道",Toast.LENGTH_SHORT).show();
            return;
        }
        if(school!=null&&school.isEmpty()){
            Toast.makeText(this,"请选择所在学校",Toast.LENGTH_SHORT).show();
            return;
        }
        if(grades!=null&&grades.isEmpty()){
            Toast.makeText(this,"请选择孩子年级",Toast.LENGTH_SHORT).show();
            return;
        }
        if(classes!=null&&classes.isEmpty()){
            Toast.makeText(this,"请选择孩子班级",Toast.LENGTH_SHORT).show();
            return;
        }
        // Disables the button until the request ends; only tip_dialog_fail re-enables it, because
        // success closes the screen.
        btn_submit.setClickable(false);
        // Sent as text taken from the int field, for example 37 becomes "37", not the school title
        // shown on screen.
        String school_id=String.valueOf(schoolId);
        PostChidInfo postChidInfo=new PostChidInfo();
        postChidInfo.setSurname(name);
        postChidInfo.setSex(sex);
        postChidInfo.setSchool_id(school_id);
        postChidInfo.setGrades(grades);
        postChidInfo.setClasses(classes);
        postChidInfo.setStudent_id(Integer.valueOf(id));
        Gson gson=new Gson();
        String json=gson.toJson(postChidInfo);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The Gson-built JSON string is sent as an application/json body, not as form fields.
        RequestBody body = FormBody.create(JSON, json);//提交的值
        OkHttp.postRequest(App.update_child,App.user.getAccess_token(), body, callback);
    }
    //过滤表情
    public boolean isEmoji(String content) {
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE
                | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        return m.find();
    }
    /**
     * Builds a Student from the current form and the ids, replaces App.user's student with it, and
     * mirrors it into the "student" preferences. The street title is not stored, only street_id.
     */
    private void submit(){
        //将孩子信息保存到本地
        String name=et_hzxm.getText().toString();
        String sex=xb_spinner.getText().toString();
        String street=jd_spinner.getText().toString();
        String school=xx_spinner.getText().toString();
        String grades=hznj_spinner.getText().toString();
        String classes=hzbj_spinner.getText().toString();

        Student student=new Student();
        student.setId(Integer.valueOf(id));
        student.setSurname(name);
        student.setSex(sex);
        student.setSchool_title(school);
        student.setClasses(classes);
        student.setGrades(grades);
        student.setSchool_id(schoolId);
        student.setStreet_id(streetId);
        // These two values are read before the editor clears the file, so they survive the
        // rewrite.
        SharedPreferences sharedPreferences=getSharedPreferences("student",MODE_PRIVATE);
        student.setStudent_code(sharedPreferences.getString("student_code",null));
        student.setBorn_on(sharedPreferences.getString("born_on",null));
        App.user.setStudent(student);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // The "student" preferences are cleared before writing, so any key not written below is
        // removed. student_code and born_on are carried over from the stored record.
        editor.clear();
        editor.putInt("id",Integer.valueOf(id));
        editor.putString("surname",student.getSurname());
        editor.putString("grades",student.getGrades());
        editor.putString("classes",student.getClasses());
        editor.putString("sex",student.getSex());
        editor.putString("student_code",student.getStudent_code());
        editor.putInt("school_id",student.getSchool_id());
        editor.putString("school_title",student.getSchool_title());
        editor.putString("born_on",student.getBorn_on());
        editor.putInt("street_id",student.getStreet_id());
        editor.apply();
    }
    /*
       提交访问服务器的回调
        */
    private OkHttp.MyCallback callback =new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Runs on the callback thread, so it only records msg and posts to handler. Any
            // non-200 code goes to the failure runnable with the server's message.
            int code = getCode();
            if (code == 200) {
                // The body is read but its value is not used; success depends on the code alone.
                getData();
                handler.post(tip_dialog_success);
            } else {
                msg=getMsg();
                handler.post(tip_dialog_fail);
            }
        }

        @Override
        public void onFail() {
            msg=getMsg();
            handler.post(tip_dialog_fail);
        }
    };

    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            // Re-enables submit so the user can retry, then shows the message stored by the
            // callback.
            btn_submit.setClickable(true);
            Toast.makeText(ChangeChildInfo.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            // The current child's edit also goes to App.user and the "student" preferences.
            if (isChecked) {
                submit();
            }
            Toast.makeText(ChangeChildInfo.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();//关闭界面
        }
    };
    /**
     * Shows a TipDialog with no title, only the given text.
     */
    private void Tip(String string){
        TipDialog tip = new TipDialog(this, null, string, null);
    }

    /*
      点击屏幕空白区域隐藏软键盘
       */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, hides the keyboard if the touch is outside the focused EditText, then
        // dispatches normally. Other actions go first to the window and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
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
        // Reached only when no view in the window consumed the event.
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. Any other
     * focused view, or none, returns false.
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
            // The bounds are strict: with left=40, top=300, width 600 and height 120, a touch at
            // (100, 350) is inside and keeps the keyboard. A touch at (100, 420) sits exactly on
            // the bottom edge and counts as outside, so the keyboard is hidden.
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
