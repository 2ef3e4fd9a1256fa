/*
 * A Dialog whose window is placed by gravity and sized after its content view is set.
 * setContentLayout prepares the dialog for a later show(), while showAtLocation sets view, gravity
 * and width and shows it at once.
 */
package com.jalraria.doctor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框: 内容视图贴在窗口的一边 (一般为 Gravity.BOTTOM)
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置内容视图, 位置与进出动画, 宽度占满屏幕; 随后由 show() 显示
     */
    public void setContentLayout(View view, int gravity, int animStyle) {
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setWindowAnimations(animStyle);
            // The layout is set after setContentView; call setSize afterwards to change it, since
            // this line overwrites any size set earlier.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 以给定宽度把视图显示在 gravity 指定的位置
     */
    public void showAtLocation(View view, int gravity, int width) {
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void setSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
