/*
 * Hosts a class-affairs screen with five tab fragments in one container, four bottom icons that
 * switch among the first four, and a header label that shows the current child's name and lets the
 * parent switch children. The intent extras "type" and "title" set the starting tab and the page
 * title. selectFragment hides every existing tab, swaps the chosen one for a fresh instance and
 * highlights its icon through changeIcon. getChildList fills allContent from the server. Picking a
 * child posts it as the default and, on success, stores it in App.user and the "student"
 * preferences, drops the tab fragments and rebuilds the current tab. One ImageWatcher overlay is
 * shared with three fragments, loads images through Glide and takes the back key first while it is
 * open.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAssignmentsFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAttendanceDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassAttendanceFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassCommentFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassInteractionFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GlideSimpleTarget;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyAlbertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 班级事务
 */
public class ClassAffairsActivity extends BasicActivity implements ImageWatcher.Loader {

    /**
     * Refers to the activity itself; it is used for dialogs and toasts, and it is cast to
     * BasicActivity for the picker.
     */
    private Context context = this;
    /**
     * The parent's children as returned by the server. It stays empty until a successful fetch,
     * and the picker only opens when it holds two or more entries.
     */
    private List<Student> allContent;

    private ClassInteractionFragment classInteractionFragment;     //班级互动
    private ClassAttendanceFragment classAttendanceFragment;       //考勤状况
    private ClassAssignmentsFragment classAssignmentsFragment;     //作业布置
    private ClassCommentFragment classCommentFragment;            //课堂评论
    private ClassAttendanceDetailFragment classAttendanceDetailFragment;    //考勤详情
    private FragmentManager fragmentManager;

    private ImageWatcher imageWatcher;

    private ImageView interaction, attendance, assignments, comment;
    private TextView top_text;

    /**
     * Index of the current tab, 0 to 4. The icon clicks update it, and setDefault reuses it to
     * rebuild the same tab after a child switch.
     */
    private int select = 0;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_class_affairs);
        initSystemBar(true);
        // Falls back to tab 0 when no "type" extra is given. A value of 4 opens the
        // attendance-detail tab, which has no bottom icon.
        select = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        fragmentManager = getSupportFragmentManager();
        init();
    }

    private void init(){
        initView();
        setTitle(title);
        back();
        // selectFragment must run after initView, because changeIcon needs the icon views and
        // three fragments are built with imageWatcher.
        selectFragment(select);
        setClick();

        // The list is created before the request, because the callback clears and fills it. The
        // header click also reads it.
        allContent = new ArrayList<>();
        getChildList();

        //游客模式
        if (!Application.isLogin()){
            // The dialog opens over the tab that is already loaded. Only the second button calls
            // Application.tokenPass(true); the first button just closes the dialog.
            final MyAlbertDialog myAlbertDialog = new MyAlbertDialog(context, "您当前是游客模式，登录后才能下一步操作，是否前往登录？");
            myAlbertDialog.setButton(2);
            myAlbertDialog.getButton(1).setText("取消");
            myAlbertDialog.getButton(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlbertDialog.Dismiss();
                }
            });
            myAlbertDialog.getButton(2).setText("前往");
            myAlbertDialog.getButton(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlbertDialog.Dismiss();
                    Application.tokenPass(true);
                }
            });
            myAlbertDialog.show();
        }

    }

    private void initView(){
        imageWatcher = findViewById(R.id.image_watcher);
        // Passes the status bar height so the viewer lays its content out below the translucent
        // status bar.
        imageWatcher.setTranslucentStatus(Utils.calcStatusBarHeight(this));
        imageWatcher.setErrorImageRes(R.mipmap.error_picture);
        // The activity serves as the image loader through load() below.
        imageWatcher.setLoader(this);

        interaction = findViewById(R.id.interaction);
        attendance = findViewById(R.id.attendance);
        assignments = findViewById(R.id.assignments);
        comment = findViewById(R.id.comment);

        top_text = findViewById(R.id.top_text);
        // Needs App.user to already hold a current student, because getSurname is called on it
        // directly.
        top_text.setText(App.user.getStudent().getSurname() + "  ▼");
        top_text.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list the click only retries the fetch, for example after a failed
                // first request. With exactly one child the click does nothing. With three
                // children the picker gets an array of their three surnames, in list order.
                if (allContent.size() == 0){
                    getChildList();
                } else if (allContent.size() > 1){
                    String[] data = new String[allContent.size()];
                    for (int i=0; i<allContent.size(); i++){
                        data[i] = allContent.get(i).getSurname();
                    }
                    onOptionPicker(data);
                }
            }
        }));
    }

    //选择Fragment
    private void selectFragment(int id){
        // The icons are updated before the transaction so they match the tab being shown.
        changeIcon(id);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every tab that exists, so only the one added below becomes visible when the
        // transaction commits.
        hideFragment(fragmentTransaction);
        switch (id){
            case 0:             //班级互动
                // A fresh instance is created and added on every selection. The instance it
                // replaces is removed from the fragment manager in the same transaction.
                if (classInteractionFragment != null) fragmentTransaction.remove(classInteractionFragment);
                classInteractionFragment = new ClassInteractionFragment(imageWatcher);
                fragmentTransaction.add(R.id.classAffairs_fragment, classInteractionFragment);
                fragmentTransaction.show(classInteractionFragment);
                break;
            case 1:             //考勤状况
                if (classAttendanceFragment != null) fragmentTransaction.remove(classAttendanceFragment);
                classAttendanceFragment = new ClassAttendanceFragment();
                fragmentTransaction.add(R.id.classAffairs_fragment, classAttendanceFragment);
                fragmentTransaction.show(classAttendanceFragment);
                break;
            case 2:             //作业布置
                if (classAssignmentsFragment != null) fragmentTransaction.remove(classAssignmentsFragment);
                classAssignmentsFragment = new ClassAssignmentsFragment(imageWatcher);
                fragmentTransaction.add(R.id.classAffairs_fragment, classAssignmentsFragment);
                fragmentTransaction.show(classAssignmentsFragment);
                break;
            case 3:             //课堂评论
                if (classCommentFragment != null) fragmentTransaction.remove(classCommentFragment);
                classCommentFragment = new ClassCommentFragment(imageWatcher);
                fragmentTransaction.add(R.id.classAffairs_fragment, classCommentFragment);
                fragmentTransaction.show(classCommentFragment);
                break;
            // Attendance detail has no bottom icon, so changeIcon(4) leaves all four icons in
            // their normal state.
            case 4:             //考勤详情
                if (classAttendanceDetailFragment != null) fragmentTransaction.remove(classAttendanceDetailFragment);
                classAttendanceDetailFragment = new ClassAttendanceDetailFragment();
                fragmentTransaction.add(R.id.classAffairs_fragment, classAttendanceDetailFragment);
                fragmentTransaction.show(classAttendanceDetailFragment);
                break;
            // Any other id leaves every tab hidden and adds nothing, so the container shows no
            // tab.
            default:
                break;
        }
        // Lets the commit go through even after the activity state has been saved, as can happen
        // when this runs from the network callback in setDefault. The transaction is then lost on
        // recreation, which onCreate accepts by passing null.
        fragmentTransaction.commitAllowingStateLoss();
    }

    //隐藏底部Fragment
    private void hideFragment(FragmentTransaction fragmentTransaction){
        // Each field holds at most one attached instance, because selectFragment removes the old
        // instance before it adds a new one.
        if (classInteractionFragment != null){
            fragmentTransaction.hide(classInteractionFragment);
        }
        if (classAttendanceFragment != null){
            fragmentTransaction.hide(classAttendanceFragment);
        }
        if (classAssignmentsFragment != null){
            fragmentTransaction.hide(classAssignmentsFragment);
        }
        if (classCommentFragment != null){
            fragmentTransaction.hide(classCommentFragment);
        }
        if (classAttendanceDetailFragment != null){
            fragmentTransaction.hide(classAttendanceDetailFragment);
        }
    }

    //选择图标
    private void changeIcon(int id){
        // All four icons are reset to their normal images first, so exactly one is highlighted for
        // ids 0 to 3 and none for any other id.
        interaction.setImageResource(R.mipmap.hudongjiaoliu);
        attendance.setImageResource(R.mipmap.kaoqinjilu);
        assignments.setImageResource(R.mipmap.banjizuoye);
        comment.setImageResource(R.mipmap.ketangpinglun);
        switch (id){
            case 0:
                interaction.setImageResource(R.mipmap.hudongjioaliu_da);
                break;
            case 1:
                attendance.setImageResource(R.mipmap.kaoqinjilu_da);
                break;
            case 2:
                assignments.setImageResource(R.mipmap.banjizuoye_da);
                break;
            case 3:
                comment.setImageResource(R.mipmap.ketangpinglun_da);
                break;
            default:
                break;
        }
    }

    //设置点击事件
    private void setClick(){
        interaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment records the tab in select before switching, so a later change of
                // child rebuilds this tab.
                selectFragment(select = 0);
            }
        });

        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(select = 1);
            }
        });

        assignments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(select = 2);
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(select = 3);
            }
        });
    }

    //获取孩子列表
    private void getChildList() {
        // Fetches the child list with the user's access token. The result only replaces
        // allContent; the header is not changed here.
        OkHttp.getRequest(App.get_childlist, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // Any response other than code 200 with data leaves allContent holding its
                // previous contents.
                if (getCode() == 200 && getData() != null) {
                    String students = getDataJSONObject().getString("students");
                    // Skips null and one-character values. An empty array "[]" has length 2, so it
                    // passes, parses to no students and leaves allContent empty.
                    if (students != null && students.length() > 1) {
                        allContent.clear();
                        allContent.addAll(JSON.parseArray(students, Student.class));
                    }
                }
            }
        });
    }

    //弹出选择器
    private void onOptionPicker(String[] data) {
        // Preselects the row whose name equals the current student's surname. With duplicate names
        // the last match wins, and with no match the first row stays selected.
        int id = 0;
        for(int i=0;i<data.length;i++){
            if (App.user.getStudent().getSurname().equals(data[i])){
                id = i;
            }
        }
        OptionPicker picker = new OptionPicker((BasicActivity) context, data);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(id);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The header changes as soon as a child is picked, before the server confirms.
                // setDefault sets it back to the stored name if the request fails.
                top_text.setText(item + "▼");
                //孩子默认设置
                setDefault(index);
            }
        });
        picker.show();
    }

    //孩子默认设置
    private void setDefault(int index){
        // index points into allContent in the order the picker data was built from it. A fetch
        // that replaces the list in between would change which child it refers to.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("student_id", String.valueOf(allContent.get(index).getId()))
                .build();
        OkHttp.postRequest(App.set_default_child, App.user.getAccess_token(), requestBody, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200){
                    // The picked child becomes the app-wide current student, and later header
                    // resets and preselection read from it.
                    App.user.setStudent(allContent.get(index));
                    Student student = App.user.getStudent();
                    // 保存孩子信息
                    SharedPreferences asp = getSharedPreferences("student", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = asp.edit();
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

                    //清除已选择的fragment，相当于重新创建fragment
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // classAttendanceDetailFragment is only hidden here, not removed.
                    // selectFragment(4) replaces it when that tab is rebuilt.
                    hideFragment(fragmentTransaction);
                    if (classInteractionFragment != null) fragmentTransaction.remove(classInteractionFragment);
                    if (classAttendanceFragment != null) fragmentTransaction.remove(classAttendanceFragment);
                    if (classAssignmentsFragment != null) fragmentTransaction.remove(classAssignmentsFragment);
                    if (classCommentFragment != null) fragmentTransaction.remove(classCommentFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    // Nulling the fields keeps selectFragment from removing the same instances
                    // twice, and makes it build new ones for the new child.
                    classInteractionFragment = null;
                    classAttendanceFragment= null;
                    classAssignmentsFragment = null;
                    classCommentFragment = null;
                    //选择fragment
                    selectFragment(select);
                } else {
                    // On a rejected switch the header shows the current child's name again and the
                    // server message is shown.
                    top_text.setText(App.user.getStudent().getSurname());
                    Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // After a transport failure only the header is reset. Any further handling is left
                // to the base onFail.
                top_text.setText(App.user.getStudent().getSurname());
            }
        });
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback lc) {
        // Glide decodes the image as a bitmap, and GlideSimpleTarget passes it to the ImageWatcher
        // callback.
        Glide.with(context).asBitmap().load(url).into(new GlideSimpleTarget(lc));
    }

    @Override
    public void onBackPressed() {
        // When the image viewer is open, back closes it instead of leaving the screen.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
