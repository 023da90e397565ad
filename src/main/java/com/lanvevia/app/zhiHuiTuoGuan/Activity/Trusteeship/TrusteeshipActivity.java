/*
 * Hosts two tabs, personal and ordinary, as fragments in one container, and switches between them
 * by hiding and showing. It also holds a selector for the user's default child. The "type" extra
 * picks the starting tab and the "title" extra fills the header. getChildList loads the user's
 * students into allContent in the background. When there is more than one child, tapping the child
 * label opens an OptionPicker, and the chosen child is posted as the new default. On HTTP 200 that
 * child replaces App.user's student and is saved to the "student" preferences, and both tab
 * fragments are rebuilt. The back key returns to MainActivity.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipPersonFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class TrusteeshipActivity extends BasicActivity {
    private RelativeLayout back;
    /**
     * personality and ordinary act as the two tab buttons; child shows the name of the current
     * default child.
     */
    private TextView personality,ordinary,child;
    private FragmentManager fragmentManager;
    private TrusteeshipPersonFragment trusteeshipPersonFragment;
    private TrusteeshipOrdinaryFragment trusteeshipOrdinaryFragment;
    private String title;

    private Context context = this;
    /**
     * 0 selects the personal tab and 1 the ordinary tab; any other value from the intent shows no
     * fragment and leaves the tab colours unchanged.
     */
    private int type = 0;
    /**
     * Filled by getChildList. The picker lists names in this order, and setDefault reads the entry
     * at the picked index, so the two stay in step.
     */
    private List<Student> allContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_trusteeship);
        initSystemBar(true);

        Intent intent = this.getIntent();
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");

        init();
    }

    private void init(){
        initView();
        setOnClick();
        // The request is asynchronous, so allContent stays empty until the response arrives; a tap
        // on the child label before then starts another request.
        getChildList();
    }

    private void initView(){
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = findViewById(R.id.title);
        textView.setText(title);

        personality = findViewById(R.id.personality);
        ordinary = findViewById(R.id.ordinary);
        child = findViewById(R.id.child);

        fragmentManager = getSupportFragmentManager();

        allContent = new ArrayList<>();

        // fragmentManager is assigned above, and selectFragment uses it to build the first
        // transaction.
        selectFragment(type);

        // With no default student the child label keeps its layout text "孩子", the picker starts
        // on the first child and the failure paths put "孩子" back.
        if (App.user.getStudent() != null){
            child.setText(App.user.getStudent().getSurname() + "  ▼");
        }
    }

    private void setOnClick(){
        personality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 0;
                selectFragment(type);
            }
        });

        ordinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                selectFragment(type);
            }
        });

        //监听事件为孩子
        child.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list triggers a reload instead of the picker. With exactly one child
                // neither branch runs, so the tap does nothing.
                if (allContent.size() == 0){
                    getChildList();
                }else if (allContent.size() > 1){
                    String[] kind = new String[allContent.size()];
                    for (int i = 0; i < allContent.size(); i++) {
                        kind[i] = allContent.get(i).getSurname();
                    }
                    onOptionPicker(kind);
                }
            }
        }));
    }

    private void getChildList(){
        OkHttp.getRequest(App.get_childlist, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if (getCode() == HttpURLConnection.HTTP_OK){
                    if (getData() != null){
                        String students = getDataJSONObject().getString("students");

                        // The list is replaced only on HTTP 200 with data and a students string
                        // longer than one character; "[]" passes and leaves the list empty, and on
                        // any other response the old list is kept.
                        if (students != null && students.length() > 1){
                            allContent.clear();
                            allContent.addAll(JSON.parseArray(students, Student.class));
                        }
                    }
                }
            }
        });
    }

    private void onOptionPicker(String[] option) {
        int defaultIndex = 0;
        // Picks the index whose name matches the current default child; if no name matches it
        // stays 0, and if names repeat the last match wins.
        for (int i = 0; i < option.length; i++) {
            if (App.user.getStudent() != null && App.user.getStudent().getSurname().equals(option[i])){
                defaultIndex = i;
            }
        }

        final OptionPicker picker = new OptionPicker(((BasicActivity)context), option);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(defaultIndex);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The label changes before the server confirms; both failure paths in setDefault
                // put the stored name back.
                child.setText(item + "▼");

                setDefault(index);
            }
        });
        picker.show();
    }

    private void setDefault(int index){
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("student_id", String.valueOf(allContent.get(index).getId()))
                .build();

        OkHttp.postRequest(App.set_default_child, App.user.getAccess_token(), multipartBody, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                switch (getCode()){
                    case HttpURLConnection.HTTP_OK:
                        // The student at the picked index becomes the global default, and all its
                        // fields are written to preferences. clear() runs first so no keys from
                        // the previous child remain.
                        App.user.setStudent(allContent.get(index));
                        Student student = App.user.getStudent();
                        SharedPreferences.Editor editor = getSharedPreferences("student",MODE_PRIVATE).edit();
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

                        // The old fragments are removed and then dropped, and selectFragment
                        // creates new ones. They are built for the new default child while the
                        // current tab stays selected.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if (trusteeshipPersonFragment != null){
                            transaction.remove(trusteeshipPersonFragment);
                        }
                        if (trusteeshipOrdinaryFragment != null){
                            transaction.remove(trusteeshipOrdinaryFragment);
                        }
                        // commitAllowingStateLoss lets this run even if the activity state was
                        // already saved, in which case the removal may not be kept.
                        transaction.commitAllowingStateLoss();

                        trusteeshipPersonFragment = null;
                        trusteeshipOrdinaryFragment = null;

                        // Because both fields are now null, selectFragment creates and adds a new
                        // fragment for the current tab.
                        selectFragment(type);
                        break;

                    default:
                        // For any code other than 200 the label goes back to the stored child's
                        // name, without the arrow, or to the placeholder text, and the server
                        // message is shown.
                        child.setText(App.user.getStudent() != null ? App.user.getStudent().getSurname() : "孩子");
                        Toast.makeText(context,getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Runs after the base class's failure handling and restores the label in the same
                // way as the non-200 path.
                child.setText(App.user.getStudent() != null ? App.user.getStudent().getSurname() : "孩子");
            }
        });
    }

    /**
     * Hides every existing fragment, creates the requested one the first time it is needed, then
     * shows it. Fragments are kept after creation, so switching tabs reuses the same instance.
     */
    private void selectFragment(int position){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (position){
            case 0:
                if (trusteeshipPersonFragment == null){
                    trusteeshipPersonFragment = new TrusteeshipPersonFragment(context);
                    transaction.add(R.id.trusteeship_fragment,trusteeshipPersonFragment);
                }
                transaction.show(trusteeshipPersonFragment);
                break;
            case 1:
                if (trusteeshipOrdinaryFragment == null){
                    trusteeshipOrdinaryFragment = new TrusteeshipOrdinaryFragment(context);
                    transaction.add(R.id.trusteeship_fragment,trusteeshipOrdinaryFragment);
                }
                transaction.show(trusteeshipOrdinaryFragment);
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
        // The tab colours change after the transaction is committed, even for positions that show
        // no fragment; changeColor ignores such positions.
        changeColor(position);
    }

    private void hideFragment(FragmentTransaction transaction){
        if (trusteeshipPersonFragment != null){
            transaction.hide(trusteeshipPersonFragment);
        }
        if (trusteeshipOrdinaryFragment != null){
            transaction.hide(trusteeshipOrdinaryFragment);
        }
    }

    /**
     * The selected tab gets a white background with red text, and the other tab gets a red
     * background with white text.
     */
    private void changeColor(int position){
        switch (position){
            case 0:
                personality.setBackgroundResource(R.drawable.rounded_rectangle_white_half_left);
                personality.setTextColor(getResources().getColor(R.color.colorOrderRed));
                ordinary.setBackgroundResource(R.drawable.rounded_rectangle_red_half_rigth);
                ordinary.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 1:
                personality.setBackgroundResource(R.drawable.rounded_rectangle_red_half_left);
                personality.setTextColor(getResources().getColor(R.color.colorWhite));
                ordinary.setBackgroundResource(R.drawable.rounded_rectangle_white_half_rigth);
                ordinary.setTextColor(getResources().getColor(R.color.colorOrderRed));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
        // activities above it. This screen then finishes, and returning true consumes the back
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
