package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;

/**
 * Base of the class-affairs tabs: the layout from initLayout() is inflated once and kept, and
 * initViews, initData and setListener run once, on it. getData is left to the subclass to call
 * (its filters load first).
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    private Dialog mWaitDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(initLayout(), container, false);
            initViews(savedInstanceState);
            initData();
            setListener();
        }
        return rootView;
    }

    @LayoutRes
    protected abstract int initLayout();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    public abstract void setListener();

    public abstract void getData();

    protected <T extends View> T viewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Only the latest dialog is kept, so only the last one shown can be closed.
     */
    protected void showWaitDialog(String msg) {
        mWaitDialog = LoadingDialog.createLoadingDialog(getContext(), msg);
    }

    protected void hideWaitDialog() {
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }
}
