/*
 * Feeds a list of workbench entries, each with an icon picked by image level, a label, and a badge
 * whose size and position depend on the entry's message count. The dimension values are read from
 * resources once in the constructor and then applied to the badge's layout params on every bind.
 * setAppointNum changes the count of the first entry whose label matches. setAppointNumWithNotify
 * does the same and adds a refresh so the badge changes on screen.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.WorkBenchItem;

import java.util.List;

/**
 * 工作台listview的adapter
 */
public class B0_WorkBenchAdapter extends BaseListAdapter<WorkBenchItem> {

    /**
     * This and the five fields below hold pixel sizes from dimension resources; getDimension
     * returns a float in pixels and the int cast drops its fraction.
     */
    private final int dimension36;

    private final int dimension18;

    private final int dimensionx38;

    private final int dimensiony23;

    private final int dimensiony40;

    private final int dimensiony13;

    public B0_WorkBenchAdapter(Context mContext,
            List<WorkBenchItem> listDatas) {
        super(mContext, listDatas);
        dimension36 = (int) mContext.getResources().getDimension(R.dimen.dimension36);

        dimension18 = (int) mContext.getResources().getDimension(R.dimen.dimension18);

        dimensionx38 = (int) mContext.getResources().getDimension(R.dimen.dimensionx38);

        dimensiony23 = (int) mContext.getResources().getDimension(R.dimen.dimensiony23);

        dimensiony40 = (int) mContext.getResources().getDimension(R.dimen.dimensiony40);

        dimensiony13 = (int) mContext.getResources().getDimension(R.dimen.dimensiony13);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder m_viewHolder = null;
        if (convertView == null) {
            m_viewHolder = new ViewHolder();
            convertView = inflate(R.layout.b0_workbench_item, parent, false);
            m_viewHolder.LL_workbench_item = (FrameLayout) convertView.findViewById(R.id.LL_workbench_item);
            m_viewHolder.img_workbench_item = (ImageView) convertView
                    .findViewById(R.id.img_workbench_item);

            m_viewHolder.b0_num_workbench_item = (TextView) convertView
                    .findViewById(R.id.b0_num_workbench_item);
            m_viewHolder.tv_workbench_item = (TextView) convertView
                    .findViewById(R.id.tv_workbench_item);
            convertView.setTag(m_viewHolder);
        } else {
            m_viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkBenchItem item = listDatas.get(position);
        String strname = item.getStrname();
        int msgNum = item.getMsgNum();
        // The badge params are reset to the large size and margins on every bind, because a
        // recycled row may still carry the small-dot values from an earlier item with count -1.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_viewHolder.b0_num_workbench_item.getLayoutParams();
        lp.height = lp.width = dimension36;
        lp.leftMargin = dimensiony40;
        lp.topMargin = dimensiony13;
        // A count of -1 shows a small empty dot at the smaller size and margins. A positive count
        // shows its number in the full-size badge, so 5 reads "5" at dimension36. A count of 0, or
        // any negative other than -1, hides the badge.
        if (msgNum == -1) {
            lp.height = lp.width = dimension18;
            lp.leftMargin = dimensionx38;
            lp.topMargin = dimensiony23;
            m_viewHolder.b0_num_workbench_item.setText("");
            m_viewHolder.b0_num_workbench_item.setVisibility(View.VISIBLE);
        } else if (msgNum > 0) {
            m_viewHolder.b0_num_workbench_item.setVisibility(View.VISIBLE);
            m_viewHolder.b0_num_workbench_item.setText(msgNum + "");
        } else {
            m_viewHolder.b0_num_workbench_item.setVisibility(View.GONE);
        }
        // The params are written back in every branch, including the hidden one, so the badge
        // always lays out with the values just chosen.
        m_viewHolder.b0_num_workbench_item.setLayoutParams(lp);
        m_viewHolder.img_workbench_item.setImageLevel(item.getImglevel());
        m_viewHolder.tv_workbench_item.setText(strname);

        return convertView;
    }

    /**
     * Compares by exact label text and stops at the first match; with no match nothing changes. No
     * refresh is requested here, so the screen updates only on the next notifyDataSetChanged.
     */
    public void setAppointNum(int num, String strText) {
        for (int i = 0; i < listDatas.size(); i++) {
            WorkBenchItem item = listDatas.get(i);
            String strname = item.getStrname();
            if (!TextUtils.isEmpty(strname) && strText.equals(strname)) {
                item.setMsgNum(num);
                break;
            }
        }
    }

    public void setAppointNumWithNotify(int num, String strText) {
        setAppointNum(num, strText);
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        FrameLayout LL_workbench_item; // 每列父控件

        ImageView img_workbench_item; // 功能图片

        TextView tv_workbench_item;// 功能名称

        TextView b0_num_workbench_item;// 数量
    }

}
