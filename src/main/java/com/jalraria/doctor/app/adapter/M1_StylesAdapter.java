/*
 * Lists Rate.DTLS entries through BaseListAdapter2, which creates holders with onCreateViewHolder
 * and fills them with onBindData. Each row shows the allomode value, and the row whose allomode
 * equals the mode given to the constructor is drawn in color_0060db.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.jfx.Rate;

import java.util.List;

public class M1_StylesAdapter extends BaseListAdapter2<Rate.DTLS, M1_StylesAdapter.ViewHolder> {

    /**
     * Set only in the constructor; showing a different highlight needs a new adapter.
     */
    private int currentMode;

    public M1_StylesAdapter(Context context, List<Rate.DTLS> datas,int allomode) {
        super(context, datas);
        currentMode = allomode;
    }

    @Override
    protected void onBindData(ViewHolder viewHolder, Rate.DTLS bean, int position) {
        viewHolder.tv_text.setText(bean.getAllomodevalue());
        // Both branches set a colour so that recycled holders do not keep the highlight of an
        // earlier row.
        if (bean.getAllomode() == currentMode){
            viewHolder.tv_text.setTextColor(ContextCompat.getColor(context,R.color.color_0060db));
        }else {
            viewHolder.tv_text.setTextColor(ContextCompat.getColor(context,R.color.color_4c4c4c));
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflate(R.layout.item_list_m1_loantypes1, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    public static class ViewHolder extends BaseListAdapter2.BaseViewHolder {
        public ViewHolder(View v) {
            super(v);
        }

        public TextView tv_text;
    }
}
