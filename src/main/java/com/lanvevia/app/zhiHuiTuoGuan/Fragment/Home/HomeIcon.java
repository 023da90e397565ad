/*
 * Wires the eight home-screen shortcut tiles inside the given view to activity launches. Each
 * click first passes through PreventContinuousClick. Six tiles then call checkChild, which looks
 * at the student on App.user, and either start their target activity or open an AddChildDialog
 * through show. The last two tiles start their activity with no check. All listeners reuse the one
 * intent field, changing its target class and extras before each startActivity call.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.ClassAffairsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.NutritiousMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.TeacherAnswer;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.AddChildDialog;

/**
 * Creating an instance is what attaches the listeners, because the constructor calls initIcon once
 * and no other method does any work.
 */
class HomeIcon {
    private Context context;
    private View convertView;

    /**
     * One Intent shared by every tile's listener; each click calls setClass before startActivity,
     * and putExtra replaces any value already stored under the same key.
     */
    private Intent intent = new Intent();

    /**
     * Tile layouts named by row and column, each bound in initIcon from convertView by the R.id of
     * the same name.
     */
    private LinearLayout icon_1_1;
    private LinearLayout icon_1_2;
    private LinearLayout icon_1_3;
    private LinearLayout icon_1_4;
    private LinearLayout icon_2_1;
    private LinearLayout icon_2_2;
    private LinearLayout icon_2_3;
    private LinearLayout icon_2_4;

    /**
     * convertView must already contain all eight icon ids, because initIcon calls
     * setOnClickListener on each findViewById result straight away and findViewById returns null
     * for an id it cannot find.
     */
    HomeIcon(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
        initIcon();
    }

    /**
     * True only when App.user holds a student whose id is not 0; a null student and an id of 0
     * both send the click to show() instead of starting an activity.
     */
    private boolean checkChild() {
        return (App.user.getStudent() != null && App.user.getStudent().getId() != 0);
    }

    private void initIcon() {
        icon_1_1 = convertView.findViewById(R.id.icon_1_1);
        icon_1_2 = convertView.findViewById(R.id.icon_1_2);
        icon_1_3 = convertView.findViewById(R.id.icon_1_3);
        icon_1_4 = convertView.findViewById(R.id.icon_1_4);
        icon_2_1 = convertView.findViewById(R.id.icon_2_1);
        icon_2_2 = convertView.findViewById(R.id.icon_2_2);
        icon_2_3 = convertView.findViewById(R.id.icon_2_3);
        icon_2_4 = convertView.findViewById(R.id.icon_2_4);

        // Pattern for the guarded tiles: if checkChild passes, the intent is pointed at the target
        // activity, given a numeric "type" and a "title" string where the tile sets them, and
        // started; otherwise show() runs and nothing starts.
        icon_1_1.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    intent.setClass(context, TrusteeshipPuHuiActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "普惠托管");
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_1_2.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    intent.setClass(context, NutritiousMealActivity.class);
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_1_3.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    intent.setClass(context, TrusteeshipActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "个性课程");
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_1_4.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    // ClassAffairsActivity is reached from three tiles that differ only in their
                    // extras: type 4 here, 1 on icon_2_1 and 0 on icon_2_2, each with its own
                    // title.
                    intent.setClass(context, ClassAffairsActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("title", "出勤");
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_2_1.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    intent.setClass(context, ClassAffairsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "课表");
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_2_2.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChild()) {
                    intent.setClass(context, ClassAffairsActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "班级圈");
                    context.startActivity(intent);
                } else {
                    show();
                }
            }
        }));
        icon_2_3.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile and icon_2_4 skip checkChild, so they open even when App.user has no
                // student.
                intent.setClass(context, TeacherAnswer.class);
                context.startActivity(intent);
            }
        }));
        icon_2_4.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, SchoolHelpActivity.class);
                context.startActivity(intent);
            }
        }));
    }

    /**
     * Called from every guarded tile when checkChild fails; it builds a new AddChildDialog from a
     * title, a message and two button labels, and keeps no reference to it.
     */
    private void show() {
        new AddChildDialog(context, "温馨提示", "该业务需要孩子信息，请先添加孩子!", "取消", "添加孩子");
    }
}
