/*
 * Shows a list of plain strings for a dialog and highlights the entry equal to selectText. The
 * highlight uses a background colour, a text colour and two line views. Calling setSelectText
 * changes the selection and triggers a full rebind. The three colours are resolved once in the
 * constructor.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;

import java.util.List;

public class M1_DialogListAdapter extends BaseListAdapter<String> {
    private int colorSelectedText;  // 选中文字的颜色
    private int colorSelectedBG;  // 选中背景的颜色
    private int colorText;  // 文字的颜色
    /**
     * Current selection, compared by String.equals against each row; null or empty means no row is
     * highlighted.
     */
    private String selectText;

    public M1_DialogListAdapter(Context context, List<String> listDatas, String selectText) {
        super(context, listDatas);
        this.selectText = selectText;
        colorSelectedBG = ContextCompat.getColor(context, R.color.color_f5fafe);
        colorSelectedText = ContextCompat.getColor(context, R.color.color_0274ff);
        colorText = ContextCompat.getColor(context, R.color.color_2f2f2f);
    }

    /**
     * Turns a null selection into "" and stores it, so callers never get null back.
     */
    public String getSelectText() {
        if (selectText == null) {
            selectText = "";
        }
        return selectText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHilder hilder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_list_m1_dialog, parent, false);
            hilder = new ViewHilder(convertView);
            hilder.vRoot = hilder.init(R.id.view_root);
            hilder.vLine1 = hilder.init(R.id.view_line1);
            hilder.vLine2 = hilder.init(R.id.view_line2);
            hilder.tvText = (TextView) hilder.init(R.id.tv_text);

            convertView.setTag(hilder);
        } else {
            hilder = (ViewHilder) convertView.getTag();
        }

        String strTmp = listDatas.get(position);
        hilder.tvText.setText(strTmp);
        // If the list holds the same string twice, every copy is highlighted.
        if (!TextUtils.isEmpty(selectText) && selectText.equals(strTmp)) {
            hilder.vRoot.setBackgroundColor(colorSelectedBG);
            hilder.vLine1.setVisibility(View.VISIBLE);
            hilder.vLine2.setVisibility(View.VISIBLE);
            hilder.tvText.setTextColor(colorSelectedText);
        } else {
            hilder.vRoot.setBackgroundColor(Color.WHITE);
            hilder.tvText.setTextColor(colorText);
            if (hilder.vLine1.getVisibility() == View.VISIBLE) {
                hilder.vLine1.setVisibility(View.GONE);
                hilder.vLine2.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * notifyDataSetChanged makes every visible row rerun getView, so the old highlight is removed
     * and the new one drawn.
     */
    public void setSelectText(String selectText) {
        this.selectText = selectText;
        notifyDataSetChanged();
    }

    private static class ViewHilder extends BaseViewHolder {

        public ViewHilder(View itemView) {
            super(itemView);
        }

        private View vRoot;
        private View vLine1;
        private View vLine2;
        private TextView tvText;
    }
}
