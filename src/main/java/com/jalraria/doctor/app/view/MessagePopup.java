package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * Action bubble over a live-room chat message: 拉黑 (tv_blacklist), 禁言 (tv_ban) and 删除
 * (tv_delete). setItemTexts keeps two items with the given texts, setSingleItem only 删除. A
 * popup created not cancelable ignores outside touches until setCancelable(true).
 */
public class MessagePopup extends PopupWindow {

    private final TextView first;
    private final TextView second;
    private final TextView delete;

    public MessagePopup(Context context) {
        this(context, true);
    }

    public MessagePopup(Context context, boolean cancelable) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setBackgroundColor(0xE0333333);
        first = addItem(layout, R.id.tv_blacklist, "拉黑");
        second = addItem(layout, R.id.tv_ban, "禁言");
        delete = addItem(layout, R.id.tv_delete, "删除");
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
    }

    private TextView addItem(LinearLayout layout, int id, String text) {
        TextView item = new TextView(layout.getContext());
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (10 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding / 2, padding, padding / 2);
        layout.addView(item);
        return item;
    }

    /** Two items: the first and the delete item, with these texts. */
    public void setItemTexts(String firstText, String deleteText) {
        first.setText(firstText);
        second.setVisibility(View.GONE);
        delete.setText(deleteText);
    }

    public void setSingleItem() {
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
    }

    /** The listener gets clicks of the items with these ids. */
    public void setOnItemClickListener(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            View item = getContentView().findViewById(id);
            if (item != null) {
                item.setOnClickListener(listener);
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
        setFocusable(cancelable);
        update();
    }
}
