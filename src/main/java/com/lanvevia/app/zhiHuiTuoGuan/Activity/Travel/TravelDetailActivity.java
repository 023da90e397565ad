/*
 * Shows a detail screen for one item chosen by the intent extras "MODE" and "id": MODE 0 puts a
 * ResearchDetailFragment into the frame, and any other value puts an EducationFragment there. Only
 * the research fragment receives the getData callback, through which it drives the sign-up button.
 * With enable(true) the button is greyed and relabelled, and with enable(false) a click opens an
 * OrderInformationDialog for the id. The consultation button reads a phone number from the
 * "userInfo" preferences and shows it in a TipsDialog. init looks up views, so it must run after
 * setContentView.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.EducationFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ResearchDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.OrderInformationDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

public class TravelDetailActivity extends BasicActivity {
    private FragmentManager fragmentManager;
    private ResearchDetailFragment researchDetailFragment;
    private EducationFragment educationFragment;
    private LinearLayout consultation;
    private TextView sign_up;

    private Context context = this;
    /**
     * Read from the "MODE" extra, or -1 when it is missing, which selectFragment treats like every
     * other nonzero value, so the education fragment is shown.
     */
    private int MODE;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_travel_detail);
        initSystemBar(true);

        Intent intent = this.getIntent();
        MODE = intent.getIntExtra("MODE",-1);
        // Defaults to 0 when the extra is missing; the same id goes to the fragment and to the
        // order dialog.
        id = intent.getIntExtra("id",0);
        
        init();
    }

    private void init(){
        fragmentManager = getSupportFragmentManager();

        back();

        sign_up =  findViewById(R.id.sign_up);
        consultation = findViewById(R.id.consultation);
        consultation.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // Falls back to an empty string when nothing was stored, and the dialog then has
                // an empty title.
                String AlarmTelephone = sharedPreferences.getString("AlarmTelephone","");

                Log.i("msg",AlarmTelephone);

                Bundle bundle = new Bundle();
                bundle.putString("title",AlarmTelephone);
                bundle.putString("message","客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString("yes","呼叫");
                bundle.putString("no","取消");
                TipsDialog.newInstance(bundle).show(getSupportFragmentManager(),"dialog");
            }
        }));

        selectFragment();
    }

    /**
     * Callback through which the research fragment reports a boolean to this activity; the
     * activity uses it to set up the sign-up button.
     */
    public interface GetData {
        void enable(boolean c);
    }

    private GetData getData = new GetData() {
        @Override
        public void enable(boolean c) {
            // The true branch sets no click listener, so the relabelled button does nothing when
            // tapped.
            if (c){
                sign_up.setText("已预约");
                sign_up.setBackgroundResource(R.color.colorLine);
            }else{
                sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap does nothing unless MODE is 0 and Application.Login() returns
                        // true; the dialog is given the same getData callback, so it can also call
                        // enable.
                        if (MODE == 0 && Application.Login()){
                            new OrderInformationDialog(context, id, getData).setTitle("预约报名").show();
                        }
                    }
                }));
            }

        }
    };

    /**
     * Each call adds a new fragment to the container. It is called once, from init, so the
     * container holds a single fragment.
     */
    private void selectFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (MODE == 0){
            setTitle("研学");
            researchDetailFragment = new ResearchDetailFragment(context, id, getData);
            transaction.add(R.id.travel_frame_layout,researchDetailFragment);
            transaction.show(researchDetailFragment);
        }else{
            setTitle("素质教育");
            educationFragment = new EducationFragment(context, id);
            transaction.add(R.id.travel_frame_layout,educationFragment);
            transaction.show(educationFragment);
        }
        transaction.commit();
    }
}
