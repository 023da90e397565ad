/*
 * The host wires the fragment through setMessage and sendMessage, and setMessage should come
 * before the fragment resumes, since readMessage is handed to getUnread and used by the 消息中心 tap.
 * Whenever the tab becomes visible, showUser redraws the profile from App.user and
 * HomeFragment.getUnread asks the server again. sendMessage stores its value in isRead so that a
 * view created later still shows the right mark. Each entry's taps go through
 * PreventContinuousClick into onClick, which picks the target activity by view id and starts it
 * with one shared startActivity.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.AttendanceActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MessageActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MessageFeedback;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.MyChildrenActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.SetActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.TableReserversion;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.MyOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home.HomeFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.ReadMessage;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

/**
 * 我的: the user's avatar and name (nickname, else surname) from App.user, refreshed whenever the
 * tab shows, and the entries to the user's own screens. The unread mark beside 消息中心 follows
 * sendMessage; each time the tab shows, the unread messages are checked and reported to the host,
 * which passes them back. Opening the message centre reads the messages, so the host is told there
 * are none.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private ReadMessage readMessage;
    /**
     * message_pot stays null until onCreateView, which is why sendMessage checks it before
     * touching it.
     */
    private View convertView, message_pot;
    /**
     * Holds the last value given to sendMessage; true means the mark is shown, despite the name.
     */
    private boolean isRead;

    public void setMessage(ReadMessage readMessage) {
        this.readMessage = readMessage;
    }

    /**
     * true shows the unread mark. It may come before the view exists and is applied then.
     */
    public void sendMessage(boolean isRead) {
        this.isRead = isRead;
        if (message_pot != null) {
            message_pot.setVisibility(isRead ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_mine, container, false);
        message_pot = convertView.findViewById(R.id.message_pot);
        message_pot.setBackgroundResource(R.drawable.red_pot);
        // Re-applies a value that arrived while there was no view: if the host sent true before
        // this, the mark shows at once.
        sendMessage(isRead);
        // Each id here needs its own case in onClick, because onClick picks the activity by the
        // tapped view's id.
        int[] entries = {R.id.my_children, R.id.my_order, R.id.my_schedule, R.id.my_meal, R.id.my_message, R.id.my_feedback, R.id.my_set};
        for (int id : entries) {
            convertView.findViewById(id).setOnClickListener(new PreventContinuousClick(this));
        }
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers the first show and the return from any of the opened activities;
        // onHiddenChanged below covers tab switches done by hide and show, where onResume does not
        // run.
        showUser();
        HomeFragment.getUnread(readMessage);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
            HomeFragment.getUnread(readMessage);
        }
    }

    private void showUser() {
        UserInfo userInfo = App.user.getUserInfo();
        String nickname = userInfo.getNickname();
        ((TextView) convertView.findViewById(R.id.name)).setText(nickname == null || nickname.isEmpty() ? userInfo.getSur_name() : nickname);
        // The avatar is cropped to a circle, and the default picture stands in while it loads and
        // when it fails.
        Glide.with(this).load(userInfo.getPic())
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.morentouxiang_a).error(R.mipmap.morentouxiang_a))
                .into((ImageView) convertView.findViewById(R.id.avatar));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_children:
                intent.setClass(getContext(), MyChildrenActivity.class);
                break;
            case R.id.my_order:
                // MODE is the status tab to open first: 0 全部.
                intent.setClass(getContext(), MyOrderActivity.class);
                intent.putExtra("MODE", 0);
                break;
            case R.id.my_schedule:
                intent.setClass(getContext(), AttendanceActivity.class);
                break;
            case R.id.my_meal:
                intent.setClass(getContext(), TableReserversion.class);
                break;
            case R.id.my_message:
                intent.setClass(getContext(), MessageActivity.class);
                // The mark is cleared before the message screen opens, without asking the server;
                // the next getUnread on resume reports the real count again.
                readMessage.readMessage(false);
                break;
            case R.id.my_feedback:
                intent.setClass(getContext(), MessageFeedback.class);
                break;
            case R.id.my_set:
                intent.setClass(getContext(), SetActivity.class);
                break;
        }
        // Every case above sets a class on the same intent, so this one call starts whichever
        // screen was chosen.
        startActivity(intent);
    }
}
