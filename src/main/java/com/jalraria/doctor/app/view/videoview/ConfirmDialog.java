/*
 * Shows a two-button confirmation dialog as a DialogFragment. newInstance puts the title and
 * message into the arguments bundle, and onCreateView reads them back, inflates the layout and
 * hides the progress bar. It then routes clicks on both buttons to the fragment itself. onClick
 * passes the clicked view's id to the registered OnDialogClickListener, so a listener must be set
 * before the user taps a button.
 */
package com.jalraria.doctor.app.view.videoview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 类：Alert对话框，带有取消和确定按钮
 */

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView titleText;
    private TextView messageText;
    public OnDialogClickListener listener;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * create a new instance
     *
     * @param title - title
     * @param msg   - text message
     * @return an instance of ConfirmDialog
     */
    public static ConfirmDialog newInstance(String title, String msg) {
        // Title and message go through the arguments bundle rather than fields, so they survive
        // when the system recreates the fragment; the keys must match the ones read in
        // onCreateView.
        ConfirmDialog cnf = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("alert-title", title);
        args.putString("alert-message", msg);
        cnf.setArguments(args);
        return cnf;
    }


    /**
     * 设置button
     */
    private void setButtons(String left, String right, View.OnClickListener listener) {

        // Only meaningful after onCreateView has looked up both button views; called before that,
        // the null checks make it do nothing.
        if (cancelButton != null) {
            cancelButton.setText(left);
            cancelButton.setOnClickListener(listener);
        }
        if (cancelButton != null) {
            confirmButton.setOnClickListener(listener);
            confirmButton.setText(right);
        }
    }

    @Override
    public void onClick(View v) {
        // The receiver tells the buttons apart by view id (leftBtn or rightBtn). With no listener
        // set, any tap throws and crashes the app.
        if (listener != null) {
            listener.onButtonClick(v.getId());
        } else {
            throw new RuntimeException("  FragmentDialog中的 mListener不能为空");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog window's own title bar, because the inflated layout has its own title
        // view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog, container);

        // Assumes the fragment was built through newInstance; without an arguments bundle, bun is
        // null and the next line throws.
        Bundle bun = getArguments();
        // The default is used when the key is missing or was stored as null, e.g.
        // newInstance(null, msg) still shows the default title.
        String title = bun.getString("alert-title", "提示");
        String message = bun.getString("alert-message", "因申请资料不进行保存，确定要返回操作吗？");

        titleText = (TextView) view.findViewById(R.id.tv_title);
        messageText = (TextView) view.findViewById(R.id.messageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        titleText.setText(title);
        messageText.setText(message);

        cancelButton = (TextView) view.findViewById(R.id.leftBtn);
        confirmButton = (TextView) view.findViewById(R.id.rightBtn);

        setButtons("取消", "确定", this);
        return view;
    }

    /**
     * Skips dismiss() while the fragment is already being removed, so a repeated call does
     * nothing.
     */
    public void dismissSafely() {
        if (!isRemoving()) {
            dismiss();
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onButtonClick(int id);
    }
}
