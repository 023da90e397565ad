/*
 * Shows a booking form dialog that collects six text answers for a research study and posts them
 * as JSON. The constructor builds the dialog and its six input rows at once. Each row's watcher
 * writes its trimmed text into a shared answers array by index, and the confirm button reads that
 * array in signUp to fill a ResearchOrder. On a 200 response the caller's GetData is told to
 * enable; otherwise the server message is toasted, and either way the dialog closes. Callers may
 * set a title and then call show.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ResearchOrder;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.CharFilter;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;

import okhttp3.FormBody;
import okhttp3.MediaType;

public class OrderInformationDialog {

    private AlertDialog dialog;
    private Context context;
    private View view;
    private TextView title;
    private LinearLayout content;
    private TextView first_button;
    private TextView second_button;

    private int research_study_id;

    /**
     * Holds the latest trimmed text of each input row, indexed in the order init adds the rows (0
     * student name through 5 district); a row that is never edited leaves its slot null.
     */
    private String answers[] = new String[6];

    /**
     * Receives enable(true) only after a booking response with code 200.
     */
    private TravelDetailActivity.GetData getData;

    /**
     * The id is sent as the order's research study id; init runs here, so the dialog is fully
     * built but not yet shown when the constructor returns.
     */
    public OrderInformationDialog(Context context, int id, TravelDetailActivity.GetData getData) {
        this.context = context;
        this.research_study_id = id;
        this.getData = getData;
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        dialog = new AlertDialog.Builder(context).create();
        view = View.inflate(context, R.layout.order_information_dialog, null);
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_rectangle_white_10dp);
        title = (TextView) view.findViewById(R.id.title);
        content = (LinearLayout) view.findViewById(R.id.content);
        first_button = (TextView) view.findViewById(R.id.first_button);
        second_button = (TextView) view.findViewById(R.id.second_button);
 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Utils.dp2px(10) , Utils.dp2px(10), Utils.dp2px(10), Utils.dp2px(10));
        params.setLayoutDirection(Utils.dp2px(10));
        content.setLayoutParams(params);
        // Each index must match the answers slot that signUp reads; the lengths cap input at 5
        // characters for names, 11 for the phone number and 6 for each region field.
        addEditText(0,"学生姓名", null, 5, false);
        addEditText(1, "家长姓名", null, 5,  false);
        addEditText(2, "手机号码", null, 11, true);
        addEditText(3, "所在省份", null, 6,  false);
        addEditText(4, "所在城市", null, 6,  false);
        addEditText(5, "所在区县", null, 6,  false);
        // Cancel only closes the dialog; whatever was typed stays in the answers array.
        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        second_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    /**
     * Returns this so it can be chained before show; until this is called the title keeps whatever
     * visibility the layout gives it.
     */
    public OrderInformationDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Inflates one labelled input row and appends it to content, so rows appear in call order. A
     * positive length installs a length-capped filter that replaces any filters from the layout,
     * phone switches to a phone keyboard, and a non-null value pre-fills the field.
     */
    private OrderInformationDialog addEditText(final int index, String key, String value, int length, boolean phone) {
        View view  = LayoutInflater.from(context).inflate(R.layout.input_edittext, null);
        TextView text = (TextView) view.findViewById(R.id.key);
        EditText edit = (EditText) view.findViewById(R.id.value);
        text.setText(key);
        if (length > 0)
            edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(length)});
        if (phone)
            edit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (value != null)
            edit.setText(value);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the slot always tracks the current text; clearing the
                // field stores an empty string, not null.
                answers[index] = s.toString().trim();
            }
        });
        content.addView(view);
        return this;
    }

    /**
     * Copies answers slots 0 to 5 into the order in the same order init created the rows, then
     * posts it as a JSON body with the signed-in user's access token.
     */
    private void signUp(){
        String url = App.URL + App.ROUTE + App.RESEARCH_STUDY_BOOK;
        String authorization =  App.user.getAccess_token();
        ResearchOrder order = new ResearchOrder();
        order.setResearch_study_id(research_study_id);
        order.setStudent_surname(answers[0]);
        order.setSurname(answers[1]);
        order.setTelephone(answers[2]);
        order.setProvince(answers[3]);
        order.setCity(answers[4]);
        order.setArea(answers[5]);
        String json = JSON.toJSONString(order);
        OkHttp.postRequest(url, authorization, FormBody.create(MediaType.parse("application/json; charset=utf-8"), json), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // Only code 200 counts as booked; any other code shows the server's message, and
                // the dialog is dismissed in both cases.
                if (getCode() == 200) {
                    Toast.makeText(context, "预约成功", Toast .LENGTH_SHORT).show();
                    getData.enable(true);
                } else
                    Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
                Dismiss();
            }
        });
    }

    /**
     * The null checks guard show and Dismiss, though init always assigns the dialog in the
     * constructor.
     */
    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void Dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }


}
