package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Customer-service dialog. Arguments: "title" (the phone number, shown as the title), "message",
 * "yes" and "no" (button texts). Yes opens the dialer with the number.
 */
public class TipsDialog extends DialogFragment {

    /**
     * The bundle must hold "title", "message", "yes" and "no".
     */
    public static TipsDialog newInstance(Bundle bundle) {
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments survive the fragment being recreated, so the texts return after a rotation. A
        // missing key gives null, which shows as empty text.
        final Bundle args = getArguments();
        View view = View.inflate(getActivity(), R.layout.tips_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.message)).setText(args.getString("message"));
        TextView yes = (TextView) view.findViewById(R.id.btn_yes);
        TextView no = (TextView) view.findViewById(R.id.btn_no);
        yes.setText(args.getString("yes"));
        no.setText(args.getString("no"));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL fills the number in the dialer, so no CALL_PHONE permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + args.getString("title"))));
                // Dismissed after the dialer is started, so the dialog is gone when the user
                // returns.
                dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // All buttons come from the custom view; the AlertDialog adds none of its own.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
