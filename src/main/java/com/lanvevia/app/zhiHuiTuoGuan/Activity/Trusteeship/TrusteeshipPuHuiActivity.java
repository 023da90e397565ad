/*
 * Shows a screen with two tabs, 午托 and 晚托, each backed by its own fragment, plus a label for
 * switching the current child. onCreate reads the starting tab and title from the intent, builds
 * the views, wires the listeners and fetches the child list. Every tab change goes through
 * selectFragment, which hides both fragments and then adds or shows the chosen one; updateView
 * also recolors the tab underline and text. Picking a child posts it as the default, stores it in
 * App.user and the "student" preferences, then drops both fragments so the current tab is rebuilt
 * for that child.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWanTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryPuHuiWuTuoFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class TrusteeshipPuHuiActivity extends BasicActivity implements View.OnClickListener {
    /**
     * The activity itself, used for the toast and the intent, and cast to BasicActivity when the
     * picker is built.
     */
    private Context context = this;


    private String title;
    /**
     * Tab index, 0 or 1, taken from the "type" extra with 0 as fallback; setDefault rebuilds this
     * tab, and only the personality and ordinary listeners change it afterwards.
     */
    private int type = 0;

    /**
     * Null means not yet added; selectFragment creates each one on first use, and setDefault sets
     * both back to null.
     */
    private TrusteeshipOrdinaryPuHuiWuTuoFragment wuTuoFragment;
    private TrusteeshipOrdinaryPuHuiWanTuoFragment wanTuoFragment;
    private FragmentManager fragmentManager;

    private LinearLayout lin1;
    private LinearLayout lin2;

    private ImageView research_line;
    private ImageView competence_education_line;
    private TextView competence_education_text;
    private TextView research_text;
    private RelativeLayout back;
    private TextView personality;
    private TextView ordinary;
    private TextView child;//小孩下拉选择

    /**
     * Kept in the same order as the names handed to the picker, so the picker index can index this
     * list directly in setDefault.
     */
    private List<Student> allContent;//所有选择内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_puhui);

        initSystemBar(true);

        type = getIntent().getIntExtra("type", type);
        title = getIntent().getStringExtra("title");

        init();
    }

    private void init() {
        initView();
        setOnClick();
        getChildList();
    }

    private void initView() {
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin1.setOnClickListener(this);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin2.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.back);
        research_text = (TextView) findViewById(R.id.research_text);
        competence_education_text = (TextView) findViewById(R.id.competence_education_text);
        research_line = (ImageView) findViewById(R.id.research_line);
        competence_education_line = (ImageView) findViewById(R.id.competence_education_line);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrusteeshipPuHuiActivity.this.finish();
            }
        });

        TextView title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(title);

        personality = (TextView) findViewById(R.id.personality);
        ordinary = (TextView) findViewById(R.id.ordinary);
        child = (TextView) findViewById(R.id.child);


        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by tag reuses any the manager restored after a recreation, so
        // selectFragment does not add a second copy under the same tag.
        wuTuoFragment = (TrusteeshipOrdinaryPuHuiWuTuoFragment) fragmentManager.findFragmentByTag("wutuo");
        wanTuoFragment = (TrusteeshipOrdinaryPuHuiWanTuoFragment) fragmentManager.findFragmentByTag("wantuo");
        allContent = new ArrayList<>();

        // Only switches fragments; the tab colors stay as the layout sets them until updateView
        // runs.
        selectFragment(type);

        // With no default child the label keeps the layout's text.
        if(App.user.getStudent()!=null){
            child.setText(App.user.getStudent().getSurname() + "  ▼");
        }
    }

    private void setOnClick(){
        /**
         * 午托普惠
         */
        personality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the index in the field means a later child change rebuilds this tab.
                type = 0;
                selectFragment(type);
            }
        });
        /*
         * 晚托普惠
         */
        ordinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                selectFragment(type);
            }
        });
        /**
         * 小孩下拉列表
         */
        child.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no fetch has filled it yet, so the click retries the fetch
                // instead of opening a picker; with exactly one child nothing happens, as there is
                // nothing to switch to.
                if(allContent.size()==0){
                    getChildList();
                }else if(allContent.size()>1){
                    // names[i] is the surname of allContent.get(i), which keeps picker indices
                    // aligned with the list.
                    String[] names=new String[allContent.size()];
                    for(int i = 0; i<allContent.size(); i++){
                        names[i]=allContent.get(i).getSurname();
                    }
                    onOptionPicker(names);
                }

            }
        }));
    }

    private void getChildList(){
        OkHttp.getRequest(App.get_childlist, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                /**
                 * 判断返回码
                 */
                if(getCode()==200){
                    /**
                     * 判断是否有数据
                     */
                    if(getData()!=null){
                        // The student array is read as a raw JSON string and parsed into Student
                        // objects below.
                        String array=getDataJSONObject().getString("students");

                        //给下拉列表 赋值
                        if(array!=null&&array.length()>1){
                            // Clearing first makes a repeated fetch replace the list rather than
                            // append to it.
                            allContent.clear();

                            List<Student> students = JSON.parseArray(array, Student.class);
                            allContent.addAll(students);
                        }
                    }
                }
            }
        });
    }

    /**
     * 小孩下拉列表
     * @param allsuirname 所有小孩的名字
     */
    private void onOptionPicker(String[] allsuirname) {
        // Defaults to the first entry; the loop has no break, so if two children share a surname
        // the last match is preselected, and with no match the index stays 0.
        int i = 0;
        if(App.user.getStudent()!=null){
            for(int j=0;j<allsuirname.length;j++){
                if(App.user.getStudent().getSurname().equals(allsuirname[j])){
                    i = j;
                }
            }
        }
        // The cast holds because context is this activity, which extends BasicActivity.
        final OptionPicker picker = new OptionPicker((BasicActivity) context,allsuirname);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(0xFFFFFFFF, 40);

        picker.setSelectedIndex(i);

        picker.setCycleDisable(true);
        picker.setTextSize(16);

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The label changes before the server confirms; setDefault restores it if the
                // request fails.
                child.setText(item+"▼");
                //指定默认孩子
                setDefault(index);
            }
        });
        picker.show();
    }

    /**
     * 调用 更换子 接口
     * @param index 选中小孩的下标
     */
    private void setDefault(final int index){
        // The index is taken to still point at the same entry of allContent that the picker
        // showed.
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("student_id", String.valueOf(allContent.get(index).getId()))
                .build();
        OkHttp.postRequest(App.set_default_child, App.user.getAccess_token(), formBody, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {

                if (getCode()==200){//接口返回成功
                    //把之前的孩子覆盖掉
                    App.user.setStudent(allContent.get(index));

                    //更新 最新的孩子信息
                    Student kidInfo = App.user.getStudent();
                    // clear() runs first so no key left over from the previous child survives;
                    // apply() writes in the background.
                    SharedPreferences searchHistory=getSharedPreferences("student", MODE_PRIVATE);
                    SharedPreferences.Editor editor = searchHistory.edit();
                    editor.clear();
                    editor.putInt("id", kidInfo.getId());
                    editor.putString("surname", kidInfo.getSurname());
                    editor.putString("grades", kidInfo.getGrades());
                    editor.putString("classes", kidInfo.getClasses());
                    editor.putString("sex", kidInfo.getSex());
                    editor.putString("student_code", kidInfo.getStudent_code());
                    editor.putInt("school_id", kidInfo.getSchool_id());
                    editor.putString("school_title", kidInfo.getSchool_title());
                    editor.putString("born_on", kidInfo.getBorn_on());
                    editor.putInt("street_id", kidInfo.getStreet_id());
                    editor.apply();

                    // Remove the old fragments and drop the references so that selectFragment
                    // creates and adds new instances for the new child instead of reshowing the
                    // old ones.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if(wuTuoFragment !=null){
                        transaction.remove(wuTuoFragment);
                    }
                    if(wanTuoFragment !=null){
                        transaction.remove(wanTuoFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    wuTuoFragment = null;
                    wanTuoFragment = null;
                    // Uses the field type, not the last updateView argument, so the tab last set
                    // by the intent or the personality/ordinary listeners is re-added;
                    // selectFragment sees null references and creates fresh fragments.
                    updateView(type);
                }else{ //如果失败了 就恢复原来小孩的名字 然后提示 更换小孩失败
                    // On failure the label is reset to the stored child's name, or to the layout's
                    // "孩子" when there is none, without the "▼" that initView and the picker add.
                    child.setText(App.user.getStudent() != null ? App.user.getStudent().getSurname() : "孩子");

                    // Shows the server's message after the label has been restored.
                    Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            //请求接口失败
            @Override
            public void onFail() {
                // A failed request also undoes the optimistic label change made in the picker
                // callback.
                super.onFail();
                //如果请求失败了也 就恢复原来小孩的名字
                child.setText(App.user.getStudent() != null ? App.user.getStudent().getSurname() : "孩子");
            }
        });
    }

    /**
     * fragment控制
     */
    private void selectFragment(int i) {
        // Both fragments are hidden and the chosen one shown, so each stays in the manager and
        // keeps its state across tab switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (wuTuoFragment == null) {
                    this.wuTuoFragment = new TrusteeshipOrdinaryPuHuiWuTuoFragment();
                    transaction.add(R.id.trusteeship_fragment, wuTuoFragment, "wutuo");
                }
                transaction.show(wuTuoFragment);
                break;
            case 1:
                if (wanTuoFragment == null) {
                    this.wanTuoFragment = new TrusteeshipOrdinaryPuHuiWanTuoFragment();
                    transaction.add(R.id.trusteeship_fragment, wanTuoFragment, "wantuo");
                }
                transaction.show(wanTuoFragment);
                break;
            // Any other value leaves both fragments hidden and shows none.
            default:
        }
        // Allows committing from a network callback after the state has been saved without
        // throwing IllegalStateException; such a change can be lost if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (wuTuoFragment != null) {
            transaction.hide(wuTuoFragment);
        }

        if (wanTuoFragment != null) {
            transaction.hide(wanTuoFragment);
        }
    }

    /**
     * 按钮 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back brings an existing MainActivity to the front and clears the activities above it;
        // with SINGLE_TOP that instance gets the intent instead of being recreated. Returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Unlike the personality and ordinary listeners, these clicks never store the index in the
        // field type, because updateView's parameter shadows it.
        switch (v.getId()){
            case R.id.lin1://午托
                updateView(0);
                break;
            case R.id.lin2://晚托
                updateView(1);
                break;
            default:
                break;
        }
    }

    /**
     * 切换选项卡及选中状态
     * @param type 0 午托, 1 晚托
     */
    private void updateView(int type){
        // For 0 the competence_education line turns red with text #FFBE1B1B and the research views
        // go white and grey #999999; for 1 the colors swap; any other value changes nothing.
        switch (type){
            case 0:
                selectFragment(0);
                research_line.setBackgroundResource(R.color.colorWhite);
                research_text.setTextColor(Color.parseColor("#999999"));
                competence_education_line.setBackgroundResource(R.color.colorOrderRed);
                competence_education_text.setTextColor(Color.parseColor("#FFBE1B1B"));

                break;
            case 1:
                selectFragment(1);
                research_line.setBackgroundResource(R.color.colorOrderRed);
                research_text.setTextColor(Color.parseColor("#FFBE1B1B"));
                competence_education_line.setBackgroundResource(R.color.colorWhite);
                competence_education_text.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }
}
