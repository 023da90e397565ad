/*
 * Collects delivery details for one school-help item and submits it as an order, then opens
 * payment. The item arrives as a serialized SchoolHelpDetail from the detail screen, and initData
 * shows its picture, title and price and fills in name and phone from the logged-in user. Text
 * watchers copy each field, trimmed, into order_name, order_phone and order_area, and turn the
 * sign-up button on only when all three are non-empty. Pressing the button checks them again,
 * posts them as JSON with the item id, and callback opens PayActivity with the returned order
 * number.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostSchool;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CheckInformationDialog;

import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SchoolOrderActivity extends BasicActivity {
    private Context context = this;

    private SchoolHelpDetail schoolHelpDetail;

    private ImageView icon;
    private TextView title;
    private TextView total;
    private TextView count;
    private EditText name;
    private EditText phone;
    private EditText area;
    private TextView number;
    private TextView price;
    private TextView sign_up;

    private CheckInformationDialog checkInformationDialog;

    /**
     * Trimmed copies of the three input fields, kept up to date by the text watchers; both the
     * click check and isSignUp read these fields rather than the EditTexts.
     */
    private String order_name = "";
    private String order_phone = "";
    private String order_area = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_order);

        Intent intent = getIntent();
        // Must be present: initData and the submit step use it without a null check.
        schoolHelpDetail = (SchoolHelpDetail) intent.getSerializableExtra("schoolHelpDetail");

        init();
    }

    private void init() {
        initView();
        setClick();
        // initData runs after setClick on purpose: its setText calls on name and phone fire the
        // watchers, which copies the prefilled values into order_name and order_phone and updates
        // the button.
        initData();
    }

    private void initView() {
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        total = findViewById(R.id.total);
        count = findViewById(R.id.count);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        area = findViewById(R.id.area);
        number = findViewById(R.id.number);
        price = findViewById(R.id.price);

        sign_up = findViewById(R.id.sign_up);
    }

    private void setClick() {
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the isSignUp checks in order (name, then phone, then address), shows a
                // toast for the first empty field, and resets the button state before giving up.
                if (order_name.trim().isEmpty()) {
                    Toast.makeText(context, "请填写收件人姓名", Toast.LENGTH_SHORT).show();
                    isSignUp();
                    return;
                }
                if (order_phone.trim().isEmpty()) {
                    Toast.makeText(context, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    isSignUp();
                    return;
                }
                if (order_area.trim().isEmpty()) {
                    Toast.makeText(context, "请填写收货地址", Toast.LENGTH_SHORT).show();
                    isSignUp();
                    return;
                }

                int school_help_id = schoolHelpDetail.getId();

                PostSchool postSchool = new PostSchool();

                postSchool.setSchool_help_id(school_help_id);
                postSchool.setSurname(order_name);
                postSchool.setTelephone(order_phone);
                postSchool.setAddress(order_area);

                String json = JSON.toJSONString(postSchool);

                // The body is the PostSchool object as a UTF-8 JSON string; the server gets the
                // item id, surname, telephone and address fields.
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);

                // The reply goes to callback; pressing again before the reply comes is limited
                // only by PreventContinuousClick.
                OkHttp.postRequest(App.URL + App.ROUTE + App.SCHOOL_HELP_ORDER, App.user.getAccess_token(), body, callback);
            }
        }));
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saves the trimmed text and rechecks the button after every edit, so deleting a
                // field's text disables sign-up right away.
                order_name = editable.toString().trim();
                isSignUp();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                order_phone = editable.toString().trim();
                isSignUp();
            }
        });
        area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                order_area = editable.toString().trim();
                isSignUp();
            }
        });
    }

    private void initData() {
        // The dialog is only ever dismissed in this class, in both callback outcomes.
        checkInformationDialog = new CheckInformationDialog(context).setTitle("学生信息确认");

        Glide.with(context).load(schoolHelpDetail.getPic()).apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).centerCrop()).into(icon);
        title.setText(schoolHelpDetail.getTitle());

        total.setText("￥" + new DecimalFormat("#0.00").format(schoolHelpDetail.getPrice()));

        // The quantity is fixed at one, so the total and the unit price show the same amount,
        // formatted with two decimals.
        number.setText(String.valueOf("1"));
        price.setText("￥" + new DecimalFormat("#0.00").format(schoolHelpDetail.getPrice()));

        // Prefilled from the logged-in user; the address field starts empty, so sign-up stays
        // disabled until it is typed.
        name.setText(App.user.getUserInfo().getSur_name());
        phone.setText(App.user.getUserInfo().getTelephone());
    }

    /**
     * The button is enabled only when all three trimmed fields are non-empty; the colour and the
     * clickable flag are changed together.
     */
    private void isSignUp() {
        if (order_name.trim().isEmpty() || order_phone.trim().isEmpty() || order_area.trim().isEmpty()) {
            sign_up.setBackgroundResource(R.color.colorHint);
            sign_up.setClickable(false);
        } else {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
        }
    }

    private OkHttp.UICallback callback = new OkHttp.UICallback() {
        @Override
        public void onSuccess() {
            if (getCode() == 200 && getData() != null) {
                // The data string is parsed as an OrderNo and passed to PayActivity together with
                // the item title, mode 11 and request code 44.
                OrderNo orderNo = JSON.parseObject(getData(), OrderNo.class);
                String title = schoolHelpDetail.getTitle();
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("MODE", 11);
                intent.putExtra("title", title);
                intent.putExtra("orderNo", orderNo);
                startActivityForResult(intent, 44);
            } else {
                // Any other reply shows the server's message and stays on this screen.
                Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
            }
            checkInformationDialog.Dismiss();
        }

        @Override
        public void onFail() {
            super.onFail();
            checkInformationDialog.Dismiss();
        }
    };
}
