/*
 * Shows one row per AcceptTime weekday with fifteen hourly dots, from 9–10 through 23–24, and uses
 * each slot's value as that dot's image level. Every dot carries its row position as its view tag,
 * so the single onClick handler can find the AcceptTime behind it. When clicking is enabled
 * through setCanItemViewClick, a tap flips that slot between 0 and 1 in the data item and rebinds
 * only that row.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AcceptTime;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/***
 * 接单时间适配器
 */
public class AcceptTimeAdapter extends HeaderFooterRecyclerAdapter<AcceptTime> implements View.OnClickListener {
    /**
     * Defaults to false, so taps are ignored until setCanItemViewClick(true) is called.
     */
    private boolean iscanClick;

    public AcceptTimeAdapter(Context context,List<AcceptTime> datas) {
        super(context,datas,-1);
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        AcceptTime acceptTime = getData().get(position);
        // A null entry returns before any view is set, so a recycled holder keeps whatever it
        // showed before.
        if (acceptTime==null) return ;
        //初始化item数据
        holder.setText2(R.id.acceptitem_textview , getWeekName(acceptTime.getWeekday()))
                .setImageLevel2 (R.id.acceptitem_ivdot10, acceptTime.get_9to10())
                .setImageLevel2 (R.id.acceptitem_ivdot11, acceptTime.get_10to11())
                .setImageLevel2 (R.id.acceptitem_ivdot12, acceptTime.get_11to12())
                .setImageLevel2 (R.id.acceptitem_ivdot13, acceptTime.get_12to13())
                .setImageLevel2 (R.id.acceptitem_ivdot14, acceptTime.get_13to14())
                .setImageLevel2 (R.id.acceptitem_ivdot15, acceptTime.get_14to15())
                .setImageLevel2 (R.id.acceptitem_ivdot16, acceptTime.get_15to16())
                .setImageLevel2 (R.id.acceptitem_ivdot17, acceptTime.get_16to17())
                .setImageLevel2 (R.id.acceptitem_ivdot18, acceptTime.get_17to18())
                .setImageLevel2 (R.id.acceptitem_ivdot19, acceptTime.get_18to19())
                .setImageLevel2 (R.id.acceptitem_ivdot20, acceptTime.get_19to20())
                .setImageLevel2 (R.id.acceptitem_ivdot21, acceptTime.get_20to21())
                .setImageLevel2 (R.id.acceptitem_ivdot22, acceptTime.get_21to22())
                .setImageLevel2 (R.id.acceptitem_ivdot23, acceptTime.get_22to23())
                .setImageLevel2 (R.id.acceptitem_ivdot24, acceptTime.get_23to24());
        // item条目布局点击事件
        holder.setClickListenerWithTag(R.id.acceptitem_ivdot10,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot11,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot12,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot13,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot14,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot15,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot16,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot17,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot18,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot19,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot20,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot21,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot22,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot23,this,position)
                .setClickListenerWithTag(R.id.acceptitem_ivdot24,this,position);
    }

    /***
     * 获取阿拉伯数字标识的星期
     * @param weekday 星期数字（1-7）
     */
    private String getWeekName(int weekday) {
        // Maps 1 to 周一 through 7 to 周日; any other number gives an empty label.
        switch (weekday) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 7:
                return "周日";
            default:
                return "";
        }
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int itemType, View itemView, View itemParent) {
        return new ItemContainerLayout(context, itemType, itemView, itemParent) {
            @Override
            public FrameLayout.LayoutParams getItemLayoutParams() {
                // Each row wraps its content width and fills the parent's height.
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            @Override
            public int getItemLayoutId() {
                return R.layout.acceptitemtime_item;
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (!iscanClick){
            return;
        }
        // The tag is the position stored by bindData, so it is the index of the row at the time it
        // was last bound.
        int position = (Integer) v.getTag();
        AcceptTime acceptTime = getData().get(position);
        switch (v.getId()){
            case R.id.acceptitem_ivdot10:
                // The toggle sends 0 to 1 and any non-zero value to 0. For example, a stored 2
                // becomes 0 rather than 3.
                acceptTime.set9to10(acceptTime.get_9to10()==0?1:0);
                break;
            case R.id.acceptitem_ivdot11:
                acceptTime.set10to11(acceptTime.get_10to11()==0?1:0);
                break;
            case R.id.acceptitem_ivdot12:
                acceptTime.set11to12(acceptTime.get_11to12()==0?1:0);
                break;
            case R.id.acceptitem_ivdot13:
                acceptTime.set12to13(acceptTime.get_12to13()==0?1:0);
                break;
            case R.id.acceptitem_ivdot14:
                acceptTime.set13to14(acceptTime.get_13to14()==0?1:0);
                break;
            case R.id.acceptitem_ivdot15:
                acceptTime.set14to15(acceptTime.get_14to15()==0?1:0);
                break;
            case R.id.acceptitem_ivdot16:
                acceptTime.set15to16(acceptTime.get_15to16()==0?1:0);
                break;
            case R.id.acceptitem_ivdot17:
                acceptTime.set16to17(acceptTime.get_16to17()==0?1:0);
                break;
            case R.id.acceptitem_ivdot18:
                acceptTime.set17to18(acceptTime.get_17to18()==0?1:0);
                break;
            case R.id.acceptitem_ivdot19:
                acceptTime.set18to19(acceptTime.get_18to19()==0?1:0);
                break;
            case R.id.acceptitem_ivdot20:
                acceptTime.set19to20(acceptTime.get_19to20()==0?1:0);
                break;
            case R.id.acceptitem_ivdot21:
                acceptTime.set20to21(acceptTime.get_20to21()==0?1:0);
                break;
            case R.id.acceptitem_ivdot22:
                acceptTime.set21to22(acceptTime.get_21to22()==0?1:0);
                break;
            case R.id.acceptitem_ivdot23:
                acceptTime.set22to23(acceptTime.get_22to23()==0?1:0);
                break;
            case R.id.acceptitem_ivdot24:
                acceptTime.set23to24(acceptTime.get_23to24()==0?1:0);
                break;
        }
        // Rebinding the row makes each dot's image level show the new slot value. This runs even
        // if the clicked id matched no case.
        notifyItemChanged(position);
    }

    public void setCanItemViewClick(boolean able2Click) {
        this.iscanClick = able2Click;
    }

}
