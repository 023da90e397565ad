/*
 * Shows the teachers of one course in a RecyclerView. Each onCreateView call rebinds views,
 * creates a fresh list and adapter, and requests the teacher list with the course id taken from
 * the host activity's intent. A good reply refills the list and toggles the empty view; any
 * failure shows a toast and the retry view, whose tap repeats the request.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TrusteeshipTeacherDetailAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrusteeshipTeacherDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：好老师详情页面
 */

public class TrusteeshipTeacherDetailFragment extends Fragment {

    private Context context;

    /**
     * Inflated once and reused, but unlike the payment fragment, init runs on every onCreateView,
     * so the adapter and request are recreated each time.
     */
    private View contentView;

    /**
     * 空布局
     */
    private View empty_linear_layout;

    /**
     * 加载失败刷新
     */
    private View failure_refresh;

    /**
     * 内容
     */
    private RecyclerView recycler_view;

    private TrusteeshipTeacherDetailAdapter trusteeshipTeacherDetailAdapter;

    private List<TrusteeshipTeacherDetail> trusteeshipTeacherDetailList;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.trusteeship_teacher_detail, null);
        }
        init();
        return contentView;
    }

    private void init() {
        initView();
        initRecyclerView();
        getData();
        setClick();
    }

    private void initView() {
        recycler_view = contentView.findViewById(R.id.recycler_view);
        empty_linear_layout = contentView.findViewById(R.id.empty_linear_layout);
        failure_refresh = contentView.findViewById(R.id.failure_refresh);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        // The reused view would otherwise gain another spacing decoration on every init.
        if (recycler_view.getItemDecorationCount() == 0) {
            recycler_view.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp_10), false));
        }
        recycler_view.setNestedScrollingEnabled(false);
        // A new list is created on each init and shared with the new adapter, which the success
        // path refills in place.
        trusteeshipTeacherDetailList = new ArrayList<>();
        trusteeshipTeacherDetailAdapter = new TrusteeshipTeacherDetailAdapter(context, trusteeshipTeacherDetailList);
        recycler_view.setAdapter(trusteeshipTeacherDetailAdapter);
    }

    private void setClick() {
        // The retry view calls getData through the PreventContinuousClick wrapper.
        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        }));
    }

    private void getData() {
        // Requires App.user to be set, as the token is read from it.
        String token = App.user.getAccess_token();
        // The course of the detail screen this tab belongs to.
        String url = App.get_trust_teachers + "?trust_course_id=" + getActivity().getIntent().getIntExtra("id", 0);
        OkHttp.getRequest(url, token, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // Inside the callback, getData() resolves to the UICallback's own method, not the
                // fragment's; a reply counts as good only with code 200 and non-null data longer
                // than one character.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    // The list is refilled before the adapter is refreshed, and the empty view
                    // follows whether the list ended up empty.
                    trusteeshipTeacherDetailList.clear();
                    // Parses the "teachers" field of the data object into detail entities.
                    trusteeshipTeacherDetailList.addAll(JSON.parseArray(getDataJSONObject().getString("teachers"), TrusteeshipTeacherDetail.class));
                    trusteeshipTeacherDetailAdapter.setTrusteeshipTeacherDetailList(trusteeshipTeacherDetailList);
                    trusteeshipTeacherDetailAdapter.notifyDataSetChanged();
                    if (trusteeshipTeacherDetailList.isEmpty()) {
                        empty_linear_layout.setVisibility(View.VISIBLE);
                    } else {
                        empty_linear_layout.setVisibility(View.GONE);
                    }
                    // Hides the retry view after a good reply, including when the list is empty.
                    failure_refresh.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    failure_refresh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A transport failure gets the same toast and retry view as a bad reply.
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                failure_refresh.setVisibility(View.VISIBLE);
            }
        });
    }
}
