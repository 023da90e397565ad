/*
 * Shows every attendance record in a list. On view creation it builds a non-scrolling RecyclerView
 * and requests ALL_TRUST_CHECKS with the user's access token. The callback parses the
 * trust_check_list array into attendanceList, which the adapter also holds. It then switches
 * between the list, an empty-state panel and a failure_refresh view that repeats the request when
 * tapped.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ClassAttendanceDetailAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trust_check_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级考勤
 */

public class ClassAttendanceDetailFragment extends Fragment {

    /**
     * The adapter is built around this same list instance. Clearing and refilling it in the
     * callback therefore changes what the adapter renders before notifyDataSetChanged.
     */
    private List<Trust_check_list> attendanceList;
    private ClassAttendanceDetailAdapter classAttendanceDetailAdapter;
    private View contentView, failure_refresh ;
    private View empty_linear_layout ;
    private TextView empty_tip_text ;
    private RecyclerView recycler_view ;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated layout is kept in a field and reused when the view is created again. The
        // lookups, adapter and listeners below still run on every onCreateView.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.attendance_detail_fragment, null);
        }
        failure_refresh = contentView.findViewById(R.id.failure_refresh);
        empty_linear_layout = contentView.findViewById(R.id.empty_linear_layout);
        empty_tip_text = contentView.findViewById(R.id.empty_tip_text);
        recycler_view = contentView.findViewById(R.id.recycler_view);

        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(context);
        // The layout manager is told not to scroll, so the RecyclerView does not scroll its own
        // items.
        linearLayoutManager.setScrollEnable(false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setFocusable(false);
        // A new list and adapter are created on each onCreateView, replacing any from an earlier
        // view creation.
        attendanceList = new ArrayList<>();
        classAttendanceDetailAdapter = new ClassAttendanceDetailAdapter(context, attendanceList);
        recycler_view.setAdapter(classAttendanceDetailAdapter);

        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttendanceData();
            }
        }));

        // An empty listener makes the empty panel clickable, so it consumes taps instead of
        // passing them to views underneath.
        empty_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The request is sent on every view creation, including when contentView is reused.
        getAttendanceData();
        return contentView;
    }


    private void getAttendanceData() {
        final String access_token = App.user.getAccess_token();
        OkHttp.getRequest(App.URL + App.ROUTE + App.ALL_TRUST_CHECKS, access_token, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // The response is used only when the code is 200 and the data is longer than one
                // character. Any other response falls through and shows failure_refresh.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    attendanceList.clear();
                    String attendanceListJson = getDataJSONObject().getString("trust_check_list");
                    // A missing key, or a value of one character or less, skips parsing and leaves
                    // the list empty.
                    if (attendanceListJson != null && attendanceListJson.length() > 1) {
                        attendanceList.addAll(JSON.parseArray(attendanceListJson, Trust_check_list.class));
                    }
                    // With records, both the failure and empty views are hidden and the method
                    // returns early. With none, the empty panel shows its tip and execution
                    // continues to the line below, so failure_refresh is made visible as well.
                    if (attendanceList.size() > 0) {
                        failure_refresh.setVisibility(View.GONE);
                        empty_linear_layout.setVisibility(View.GONE);
                        classAttendanceDetailAdapter.setAttendanceList(attendanceList);
                        classAttendanceDetailAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        empty_linear_layout.setVisibility(View.VISIBLE);
                        empty_tip_text.setText("暂无考勤记录");
                    }
                }
                // Reached for a non-200 code, missing or too-short data, or an empty record list.
                failure_refresh.setVisibility(View.VISIBLE);
            }
        });
    }
}
