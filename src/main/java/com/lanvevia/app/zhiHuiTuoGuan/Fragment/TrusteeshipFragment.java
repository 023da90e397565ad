/*
 * Shows a vertical RecyclerView of Trusteeship items through TrusteeshipAdapter. Type 0 shows
 * every item, and any other type shows only items whose type_id equals it. An empty result shows
 * the empty layout in place of the list. Refresh and load-more are turned off, so the list changes
 * only when the view is rebuilt. Selections passed to updateView are kept in choice and applied to
 * the adapter now or when the view is next built.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TrusteeshipAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTrusteeshipSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TrusteeshipFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private TrusteeshipAdapter trusteeshipAdapter;
    private View convertView;
    private OnTrusteeshipSelectListener onTrusteeshipSelectListener;
    private List<Trusteeship> trusteeshipList;
    private SmartRefreshLayout refreshLayout;
    private View empty_linear_layout;
    private int type;
    /**
     * Stays null until updateView is first called.
     */
    private List<Trusteeship> choice;

    public TrusteeshipFragment(Context context, List<Trusteeship> trusteeshipList,
                               OnTrusteeshipSelectListener onTrusteeshipSelectListener, int type) {
        // This constructor-supplied context, not getContext, is what the layout manager and the
        // adapter use.
        this.context = context;
        this.trusteeshipList = trusteeshipList;
        this.onTrusteeshipSelectListener = onTrusteeshipSelectListener;
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are rebuilt on every call, so the stored choice must be reapplied
        // below.
        convertView = inflater.inflate(R.layout.trusteeship_fragment, null);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
        refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        trusteeshipAdapter = new TrusteeshipAdapter(context, switchType(type, trusteeshipList), onTrusteeshipSelectListener);
        recyclerView.setAdapter(trusteeshipAdapter);
        if (choice != null) {
            trusteeshipAdapter.setSelected(choice);
        }
        //表示RecyclerView自身大小不随内容变化，因此内部不需要执行requestLayout。
        recyclerView.setHasFixedSize(true);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        // Runs the filter a second time, only to decide between the empty layout and the list.
        if (switchType(type, trusteeshipList).isEmpty()) {
            empty_linear_layout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            empty_linear_layout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Ticks the courses chosen on any page, now or when this page's view is next made.
     */
    public void updateView(List<Trusteeship> trusteeshipList) {
        choice = trusteeshipList;
        if (trusteeshipAdapter != null) {
            trusteeshipAdapter.setSelected(trusteeshipList);
        }
    }

    /**
     * Type 0 returns the given list itself. Any other type returns a new list of the matching
     * items in their original order. Example: for type 2 and type_ids [1, 2, 2], the last two
     * items are returned.
     */
    private List<Trusteeship> switchType(int type, List<Trusteeship> trusteeshipList) {
        if (type == 0) {
            return trusteeshipList;
        } else {
            List trusteeships = new ArrayList<Trusteeship>();
            for (int i = 0; i < trusteeshipList.size(); i++) {
                if (trusteeshipList.get(i).getType_id() == type) {
                    trusteeships.add(trusteeshipList.get(i));
                }
            }
            return trusteeships;
        }
    }
}
