/*
 * Static helpers for the adapters, with no shared state. They build a popup menu with two or three
 * entries, turn codes into Chinese labels (smoking status, and IM roles in both directions), look
 * up a child view inside a ChatListAdapter row, and show a half-screen bottom dialog list.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.im.controller.ChatListAdapter;

public class AdapterUtils {
    /**
     * 创建popupwindow
     * @param context 上下文对象
     * @param single 弹窗是否只显示两项
     * @param menus 菜单集合
     * @return 生成的popupwindow
     */
    public static PopupWindow creatPopMenu(Context context, boolean single, String[] menus, View.OnClickListener listener){
        View menuLayout= LayoutInflater.from(context).inflate(R.layout.ext_a1_menuexchange_layout,null);
        // The popup is focusable and touchable outside, and it has a transparent background, so a
        // tap outside it dismisses it.
        PopupWindow window=new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.update();
        View view_center=menuLayout.findViewById(R.id.view_center);
        // The layout's tv_fourth, tv_fifth and tv_sixth views serve as the first, second and third
        // entries.
        TextView tv_third=menuLayout.findViewById(R.id.tv_sixth);
        TextView tv_second=menuLayout.findViewById(R.id.tv_fifth);
        TextView tv_first=menuLayout.findViewById(R.id.tv_fourth);

        // Single mode needs at least two menu strings and shows menus[0] and menus[1], hiding the
        // middle entry and its divider. Otherwise three strings are needed. Every entry gets the
        // same listener, which must tell them apart by view.
        if (single){
            tv_second.setVisibility(View.GONE);
            tv_first.setText(menus[0]);
            tv_third.setText(menus[1]);
            view_center.setVisibility(View.GONE);
            tv_third.setOnClickListener(listener);
            tv_first.setOnClickListener(listener);
        }else {
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(menus[0]);
            tv_second.setText(menus[1]);
            tv_third.setText(menus[2]);
            view_center.setVisibility(View.VISIBLE);
            tv_third.setOnClickListener(listener);
            tv_second.setOnClickListener(listener);
            tv_first.setOnClickListener(listener);
        }

        return  window;
    }
    /** 判断是否有吸烟情况,转成对应的文字
     * @param condition 吸烟情况
     */
    public static String getConditionStr(String condition){
        String drinkCon = "";
        if (TextUtils.isEmpty(condition)) {
            return "";
        }
        // Integer.parseInt throws on non-numeric text. Numbers outside 0–4 leave the result as an
        // empty string.
        int drink = Integer.parseInt(condition);
        switch (drink) {
            case 0:
                drinkCon = "不吸烟";
                break;
            case 1:
                drinkCon = "已戒烟";
                break;
            case 2:
                drinkCon = "偶尔吸烟";
                break;
            case 3:
                drinkCon = "吸烟";
                break;
            case 4:
                drinkCon = "重度吸烟";
                break;
        }
        return drinkCon;
    }

    /**
     * 获取指定位置的view itemview
     * @param curPos 指定的位置
     * @return item view
     */
    public static View getItemViewInPosition(int curPos, int viewResId, ChatListAdapter adapter ) {
        // A position of -1 means no row and returns null at once.
        if(curPos == -1)
            return null;
        View childView = adapter.getViewByPosition(curPos);
        if (null != childView) {
            return childView.findViewById( viewResId);
        }else {
            // If the adapter has no view for the position, the list is asked to redraw and null is
            // returned, so callers must handle null.
            adapter.notifyDataSetChanged();
            return  null;
        }
    }

    /**
     * 权限转IM角色
     * @param roleType 权限
     * @return IM角色  "0": "听众", "1": "管理员", "2":"主讲人", "3":"嘉宾"
     */
    public static String getRoleType(String roleType){
        String roleName = "0";//默认的是听众
        // A switch on a null String throws NullPointerException. Any name not listed falls back to
        // "0".
        switch (roleType){
            case "听众":
                roleName  = "0";
                break;
            case "管理员":
                roleName  = "1";
                break;
            case "主讲人":
                roleName  = "2";
                break;
            case "嘉宾":
                roleName  = "3";
                break;
        }
        return roleName;
    }

    /**
     * IM角色转权限
     * @param roleCode IM角色
     * @return  "听众":"0", "管理员": "1" ,"主讲人":"2",  "嘉宾" :"3"
     */
    public static String getRoleName(String roleCode){
        String roleName = "";
        // Any code not listed gives an empty string.
        switch (roleCode){
            case "0":
                roleName = "听众";
                break;
            case "1":
                roleName = "管理员";
                break;
            case "2":
                roleName = "主讲人";
                break;
            case "3":
                roleName = "嘉宾";
                break;
        }
        return roleName;
    }

    /**
     * 展示底部dialog样式的简单listview
     * @param activity 上下文
     * @param listener item点击事件
     * @param data 数据
     */
    public static void showBottomDialog(Activity activity, AdapterView.OnItemClickListener listener ,String[] data) {
        View view = LayoutInflater.from(activity).inflate(R.layout.a17_operation_lv_item, null);
        final Dialog mDialog = new Dialog(activity, R.style.dialog_style);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The dialog spans the full display width and half its height, and sits at the bottom.
        lp.width = display.getWidth();
        lp.height = display.getHeight()/2;
        lp.gravity = Gravity.BOTTOM;

        ListView lv_item = view.findViewById(R.id.lv_item);
        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.core_spinner_dropdown_item, R.id.text, data);
        lv_item.setAdapter(adapter);
        lv_item.setDivider(activity.getResources().getDrawable(R.drawable.line_dcdcdc));
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项不处理
                if (position == 0) {
                   return ;
                }else {
                    listener.onItemClick(parent, view, position, id);

                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            }
        });
        CommonUtils.applyDialogWindowStyle(window);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(view, lp);
        mDialog.show();
    }

    /**
     * 获取指定位置的view itemview
     * @param curPos 指定的位置
     * @return item view
     */
    public static View getItemViewInPosition(int curPos, int viewResId, ChatListAdapter adapter , boolean isNotify) {
        // Same as the three-argument overload, except the redraw on a missing view happens only
        // when isNotify is true.
        if(curPos == -1)
            return null;
        View childView = adapter.getViewByPosition(curPos);
        if (null != childView) {
            return childView.findViewById( viewResId);
        }else {
            if (isNotify){
                adapter.notifyDataSetChanged();
            }
            return  null;
        }
    }
}
