/*
 * Builds in code a dialog with a centred title over a GridPasswordView and hands password-change
 * events straight to the caller's listener. The caller then shows and dismisses it through
 * showDialog and dismissDialog, both of which act on the one Dialog made in the constructor.
 */
package com.jalraria.doctor.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.view.gridpasswordview.GridPasswordView;

/**
 * 输入提现密码的对话框: 六位密码框, 输入回调给调用方的 PasswordListener
 */
public class PayPasswordDialog {
    private final Dialog dialog;

    public PayPasswordDialog(Context context, GridPasswordView.PasswordListener listener) {
        // This is 16 dp in pixels: at density 2.0 it is 32 px. It is used for the outer padding,
        // for the gap under the title, and, tripled to 96 px, for the password row's height.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("请输入提现密码");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, padding);
        layout.addView(title);
        GridPasswordView passwordView = new GridPasswordView(context, null);
        passwordView.setOnPasswordChangedListener(listener);
        layout.addView(passwordView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Asks for the soft keyboard to show when the dialog's window gets focus, and the password
        // view takes focus so typing goes straight into it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        passwordView.requestFocus();
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
