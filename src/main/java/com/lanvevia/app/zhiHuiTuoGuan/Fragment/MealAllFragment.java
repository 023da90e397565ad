/*
 * Shows a caller-supplied list of Cateringlist entries in a vertical RecyclerView backed by
 * MealAdapter. The list comes in through the two-argument constructor. onCreateView inflates the
 * layout, finds the RecyclerView and hands off to initData, which attaches a layout manager and
 * adapter only when the list has items.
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

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MealAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is turned off because the fragment takes its data through a
 * constructor with arguments rather than through a Bundle.
 */
@SuppressLint("ValidFragment")
public class MealAllFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Starts as an empty list, so with the no-argument constructor initData sees size 0. The
     * two-argument constructor replaces it with the caller's list, which may be null.
     */
    private List<Cateringlist> cateringlists = new ArrayList<>();
    /**
     * Public, and created lazily in initData; once set, it is reused if the view is rebuilt
     * instead of being created again.
     */
    public MealAdapter mAdapter;
    private Context context;

    public MealAllFragment() {
    }

    public MealAllFragment(Context context, List<Cateringlist> cateringlists) {
        this.context = context;
        this.cateringlists = cateringlists;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView;
        mView = inflater.inflate(R.layout.fragment_meal_all, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Keeps the RecyclerView from taking part in nested scrolling with an enclosing scrolling
        // container.
        recyclerView.setNestedScrollingEnabled(false);
        initData();
        return mView;
    }

    protected void initData() {
        // A null or empty list attaches nothing, and the RecyclerView keeps whatever visibility
        // the layout gives it.
        if (cateringlists != null && cateringlists.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            if (mAdapter == null) {
                mAdapter = new MealAdapter(getContext(), cateringlists);
            }
            recyclerView.setAdapter(mAdapter);
        }
    }
}
