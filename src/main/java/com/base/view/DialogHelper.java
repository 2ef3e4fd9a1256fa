/*
 * Builds one Dialog around a single inflated layout and reuses it for three looks: an alert with
 * one or two buttons, a loading panel with a progress bar, and a plain text tip. Each show method
 * toggles the visibility of the same child views, fills in text and click listeners, sets the
 * content view and shows the dialog, so the last call decides what is visible. The anonymous
 * Dialog subclass checks isContextValid in show and dismiss, so those calls are ignored once the
 * Activity is finishing or, from API 17, destroyed. Button clicks cancel the dialog before they
 * run the caller's listener.
 */
package com.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.doctor.R;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringResources;
import app.res.ViewIds;

/**
 * 对话框弹出辅助类
 */
public class DialogHelper {

    /**
     * Created once in initViews and never replaced; every show method reuses it.
     */
    private Dialog dialog;

    private Context context;

    /**
     * Root of the inflated layout, set as the dialog's content on every show; the view fields
     * below are its children.
     */
    private View dialogView;

    /**
     * Default message for the no-argument showLoading.
     */
    private String processingText;

    private String closeText;

    /**
     * Default label for the single or cancel button. setCancelText updates it, and showAlert
     * passes it on.
     */
    private String cancelText;

    private TextView messageView;

    private TextView cancelButton;

    private TextView confirmButton;

    private LinearLayout buttonLayout;

    private View dividerView;

    /**
     * Wraps the content area; only the text-only showTip hides it.
     */
    private View containerView;

    private TextView titleView;

    /**
     * Hidden at creation and by the alert and tip paths; only showLoadingWithText makes it
     * visible.
     */
    private TextView loadingTextView;

    private ProgressBar progressBar;

    /**
     * Same setup as the Activity constructor; isContextValid later casts this context to Activity.
     */
    public DialogHelper(Context context) {
        this.context = context;
        initViews();
    }

    public DialogHelper(Activity activity) {
        this.context = activity;
        initViews();
    }

    private void initViews() {
        // Reads the default strings, inflates the layout without a parent and caches each child
        // view once, so later show calls only toggle and fill them.
        processingText = context.getString(StringResources.process);
        closeText = context.getString(StringResources.close);
        cancelText = context.getString(StringResources.cancel);
        dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialog_alert, null);
        containerView = dialogView.findViewById(ViewIds.liearLayout);
        titleView = (TextView) dialogView.findViewById(ViewIds.tvTitle);
        messageView = (TextView) dialogView.findViewById(ViewIds.tvInfo);
        confirmButton = (TextView) dialogView.findViewById(ViewIds.tvOK);
        cancelButton = (TextView) dialogView.findViewById(ViewIds.tvCancel);
        progressBar = (ProgressBar) dialogView.findViewById(ViewIds.pbDialog);
        buttonLayout = (LinearLayout) dialogView.findViewById(ViewIds.llOperator);
        dividerView = dialogView.findViewById(ViewIds.mid_line);
        loadingTextView = (TextView) dialogView.findViewById(ViewIds.tv_text);
        loadingTextView.setVisibility(View.GONE);
        // The overrides skip show and dismiss while the Activity is unusable. This also covers the
        // direct dialog.dismiss calls in showLoadingWithText and in showTip's delayed runnable.
        dialog = new Dialog(context, R.style.selectorDialog) {
            @Override
            public void dismiss() {
                if (!isContextValid()) {
                    return;
                }
                super.dismiss();
            }

            @Override
            public void show() {
                if (!isContextValid()) {
                    return;
                }
                super.show();
            }
        };
    }

    public void dismiss() {
        // Alias that runs dismissQuietly.
        dismissQuietly();
    }

    public void dismissLoading() {
        // Alias that runs dismissQuietly, used to close the loading look.
        dismissQuietly();
    }

    public void dismissQuietly() {
        // Returns early when the Activity is unusable or no dialog exists, then dismisses.
        if (!isContextValid()) {
            return;
        }

        if (dialog == null) {
            return;
        }

        // Exceptions from dismissing are swallowed here. dismiss2 prints them instead.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void dismiss2() {
        // Same checks as dismissQuietly.
        if (!isContextValid()) {
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断 Activity 是否可用
     */
    public boolean isContextValid() {
        // A finishing Activity counts as invalid on every API level. isDestroyed exists only from
        // API 17, so the version check guards that call.
        boolean invalid = context == null || ((Activity) context).isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed() || invalid) {
                return false;
            }
        } else if (invalid) {
            return false;
        }
        return true;
    }

    public boolean isShowing() {
        // Checks for null before asking the Dialog whether it is on screen.
        return dialog != null && dialog.isShowing();
    }

    public void setCancelText(String text) {
        // Updates both the visible button and the stored default, so later showAlert calls reuse
        // the new text.
        cancelButton.setText(text);
        cancelText = text;
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // A null listener is ignored rather than clearing one already set.
        if (dialog != null && listener != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void showAlert(String title,
                          String message,
                          final View.OnClickListener confirmListener,
                          final View.OnClickListener cancelListener) {
        // Uses the stored cancelText as the label; a null confirmListener yields the single-button
        // layout.
        showAlertWithButtons(title, message, cancelText, confirmListener, cancelListener);
    }

    public void showDialog(String title, String message, View.OnClickListener confirmListener,
                           View.OnClickListener cancelListener) {
        // Alias for showAlert.
        showAlert(title, message, confirmListener, cancelListener);
    }

    public void showAlertWithButtons(String title,
                                     String message,
                                     String cancelButtonText,
                                     final View.OnClickListener confirmListener,
                                     final View.OnClickListener cancelListener) {
        // Resets the shared views to the alert layout, undoing whatever a loading or tip call
        // left. With confirmListener null only the cancel button shows, with the single-button
        // background; otherwise both buttons and the divider show. The confirm button's label is
        // never set here, so it keeps the text it last had.
        if (dialog == null || !isContextValid()) {
            return;
        }
        buttonLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        titleView.setText(title);
        messageView.setText(message);

        // Set on every alert because showLoadingWithText recolours the same message view.
        messageView.setTextColor(context.getResources().getColor(R.color.text_color1_333333));
        if (confirmListener == null) {
            confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            cancelButton.setText(cancelButtonText);
            cancelButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.dialog_one_btn_selector));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling first means the dialog is already closing when the caller's
                    // listener runs.
                    dialog.cancel();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        } else {
            // 显示两个按钮
            confirmButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.white_cancel_selector));
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.white_ensure_selector));
            cancelButton.setText(cancelButtonText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }
        // The content view is set again on every show because loading, tip and alert all share
        // dialogView.
        dialog.setContentView(dialogView);
        dialog.show();
        // Touches outside do not close alerts; only showTip(String) turns this back on.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 带确定/取消操作对话框
     */
    public void showConfirm(String title,
                            String message,
                            String ensureText,
                            String cancleText,
                            @Nullable final View.OnClickListener confirmListener,
                            @NonNull final View.OnClickListener cancelListener) {
        // Like showAlertWithButtons, but it takes both labels. In the two-button case an empty
        // ensureText or cancleText leaves that button's previous label in place, while the
        // one-button case sets cancleText even when it is empty.
        if (dialog != null && isContextValid()) {
            buttonLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            titleView.setText(title);
            messageView.setText(message);
            messageView.setTextColor(context.getResources().getColor(R.color.text_color1_333333));
            if (confirmListener == null) {
                confirmButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                cancelButton.setText(cancleText);
                cancelButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.dialog_one_btn_selector));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
            } else {
                // 显示两个按钮
                confirmButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ensureText)) {
                    confirmButton.setText(ensureText);
                }
                if (!TextUtils.isEmpty(cancleText)) {
                    cancelButton.setText(cancleText);
                }
                cancelButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.white_cancel_selector));
                confirmButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.white_ensure_selector));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
            }
            dialog.setContentView(dialogView);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 显示对话框，并在指定时长后自动关闭
     */
    public void showTip(String text, final int delayDuration) {
        // Reuses the loading setup, then hides the spinner and loading text, shows an empty title
        // and keeps the buttons' space with INVISIBLE. The text stays in the message view in the
        // loading colour. A dismiss is posted on the loading text view after delayDuration
        // milliseconds, and it runs only if the dialog is still showing, so an earlier manual
        // dismiss is harmless. Exceptions are swallowed.
        try {
            showLoadingWithText(text);
            if (loadingTextView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("");
                progressBar.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.INVISIBLE);
                loadingTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, delayDuration);
            }
        } catch (Exception e) {
        }
    }

    public void showLoading() {
        try {
            // Loading with the default processing text; any exception is swallowed.
            showLoadingWithText(processingText);
        } catch (Exception e) {
        }
    }

    public void showLoading(String text) {
        // Unlike showLoading(), exceptions from this path reach the caller.
        showLoadingWithText(text);
    }

    /**
     * 显示带进度条的加载对话框
     */
    public void showLoadingWithText(String text) {
        // Closes a dialog that is already up before the shared views are refilled.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isContextValid()) {
            return;
        }
        // Hides the buttons and title and shows the spinner, loading text and message, with the
        // message in a different colour from alerts.
        buttonLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.VISIBLE);
        messageView.setText(text);
        messageView.setTextColor(context.getResources().getColor(R.color.color_00c6b4));

        dialog.setContentView(dialogView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示文字提醒
     */
    public void showTip(String tip) {
        try {
            // Starts from the loading layout, then switches to a text-only box. The tip goes into
            // the title view, and the message, container, loading text and buttons are hidden.
            // Unlike the other looks, a touch outside closes it; otherwise it stays until
            // dismissed. Exceptions are swallowed.
            showLoadingWithText(tip);
            dialog.setCanceledOnTouchOutside(true);
            if (titleView != null) {
                loadingTextView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                titleView.setText(tip);
                titleView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

}
