/*
 * Fetches a list of courses with the user's access token and shows every entry nested inside them
 * as one flat vertical list. The RecyclerView and its adapter are set up first, bound to an empty
 * trusteeshipList. getData then sends a GET request. If the response code is 200 and there is
 * data, it copies each course's entries into that list, tagging each entry with its course id and
 * title, and then refreshes the adapter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.CloudTrusteeshipAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Course;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云点评
 */

public class CloudTrusteeshipActivity extends BasicActivity{
    private Context context = this;
    private CloudTrusteeshipAdapter cloudTrusteeshipAdapter;
    private List<Trusteeship> trusteeshipList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_trusteeship);
        initSystemBar(true);
        initView();
        // initView must run first, because the response callback adds to trusteeshipList and
        // refreshes cloudTrusteeshipAdapter, and both are created there.
        getData();
    }

    private void initView(){
        back();
        setTitle("云点评");

        trusteeshipList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        cloudTrusteeshipAdapter = new CloudTrusteeshipAdapter(context,trusteeshipList);
        recyclerView.setAdapter(cloudTrusteeshipAdapter);
    }

    private void getData(){
        String url = App.URL+App.ROUTE+App.REMARKABLE_TRUST_COURSES;
        String access_token = App.user.getAccess_token();
        OkHttp.getRequest(url, access_token, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                int code = getCode();
                if (code==200) {
                    // Inside the anonymous callback, getData() resolves to the callback's own
                    // method, not this activity's getData(), so it tests the response payload.
                    if (getData() != null) {
                        // Each Course holds an array of Trusteeship entries. For example, two
                        // courses with 3 and 2 entries add 5 rows to the list.
                        List<Course> courses = JSON.parseArray(getDataJSONObject().getString("remarkable_trust_list"),Course.class);
                        for (int i=0;i<courses.size();i++){
                            for (int j=0;j<courses.get(i).getData().length;j++){
                                Trusteeship trusteeship = courses.get(i).getData()[j];
                                // The course id and title are copied onto each entry, so a row
                                // still knows which course it came from after the list is
                                // flattened.
                                trusteeship.setType_id(courses.get(i).getId());
                                trusteeship.setType_name(courses.get(i).getTitle());
                                trusteeshipList.add(trusteeship);
                            }
                        }
                        cloudTrusteeshipAdapter.setTrusteeshipList(trusteeshipList);
                        cloudTrusteeshipAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
