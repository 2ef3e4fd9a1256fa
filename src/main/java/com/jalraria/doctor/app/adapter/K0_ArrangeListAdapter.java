/*
 * Drives a ListView of doctor schedules: each row shows a doctor's name beside an ArrangeView of
 * day cells for the month chosen with setSelectedMonth, painted from the row's Scheduling entries
 * and the current selection. Outside edit mode, tapping a cell shows a popup with that scheduling
 * type's name. In edit mode, cell taps toggle single days and name taps toggle the whole row; both
 * are recorded in mSelectedPos and reported to OnEditedListener. updateArranges applies one
 * SchedulingType to every selected cell and notes those cells in mListEdited, from which
 * getEditedArranges builds the changes. setSelectedMonth must run before rows bind, since it sets
 * the cell count and the month used for new dates.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.view.calendar.ArrangeView;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;
import com.jalraria.doctor.app.view.calendar.listener.TextMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 医生排班列表适配器
 */
public class K0_ArrangeListAdapter extends BaseAdapter implements View.OnClickListener, ArrangeView.SchedulingListener {
    /**
     * Cast to Activity in showTips, so it must be an Activity context.
     */
    private Context context;

    private LayoutInflater mInflater;
    private List<Arrange> data;


    private Set<ArrangeView> mItemsSet;
    private OnEditedListener mEditedListener;
    /**
     * Only rows inflated while this is non-null get it, and only those rows get this adapter as
     * their SchedulingListener, so it must be set before the list first builds its rows.
     */
    private ArrangeView.MoveListener mMoveListener;

    private boolean isEditable = false;//  用于标识是否处于编辑状态
    // 用于标识是否清空选择，如果为true，则在SparseArray<SparseArray<String>> mSelectedPos.clear(),并设为false
    private boolean isClearSelected = false;

    /**
     * 记录选择状态，mSelectedPos.get(int groupPos).get(int childPos);
     * 如果不null，则说明对应位置ChildPos被选中了
     */
    private SparseArray<SparseArray<String>> mSelectedPos;
    /**
     * Same shape as mSelectedPos, mapping a row position to the day indexes changed by
     * updateArranges. Entries are only ever added, so it accumulates across edits.
     */
    private SparseArray<SparseArray<String>> mListEdited;

    public K0_ArrangeListAdapter(Context context,List<Arrange> data) {
        this.context = context;
        // Keeps its own list; a null argument gives an empty adapter.
        this.data =new ArrayList<>();
        if(data!=null){
            this.data.addAll(data);
        }

        mInflater = LayoutInflater.from(context);
        mSelectedPos = new SparseArray<SparseArray<String>>(10);
        mListEdited = new SparseArray<SparseArray<String>>();
        mItemsSet = new HashSet<ArrangeView>(10);
        Resources res = context.getResources();
        // Pixel bounds for showTips: left is the smallest popup x, paddingBottom is kept clear at
        // the bottom in portrait, size_x20 trims the arrow's travel, and size_x100 is the fallback
        // popup width.
        left = res.getDimensionPixelSize(R.dimen.x100);
        paddingBottom = res.getDimensionPixelSize(R.dimen.y80);
        size_x20 = res.getDimensionPixelSize(R.dimen.x20);
        size_x100 = res.getDimensionPixelSize(R.dimen.x100);
    }

    private int left=0;
    /**
     * Recomputed on every showTips call from the screen size and orientation.
     */
    private int right;
    private int paddingBottom;
    private int size_x20;
    private int size_x100;
    private int bottom;
    private void showTips(View anchor, int groupPos, int position){
        // Days without a Scheduling return null from the SparseArray and show no popup.
        Scheduling schduling = data.get(groupPos).getListScheduling().get(position);
        if(schduling!=null){
            String name = schduling.getType().getName();
            // The popup and its views are built once and reused; it takes neither touches nor
            // focus and has a fully transparent background.
            if(popupWindow==null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.k0_arrange_popup,null);
                ivIconUp = view.findViewById(R.id.iv_icon_up);
                ivIconDown= view.findViewById(R.id.iv_icon_down);

                tvText = (TextView) view.findViewById(R.id.k0_tv_text);
                popupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);

                ColorDrawable dw = new ColorDrawable(0x00000000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.update();
            }
            tvText.setText(name);

            int[] screenSize = TextMetrics.getScreenSize((Activity) context);

            // In landscape the two screen dimensions are used the other way round, and no bottom
            // padding is kept.
            if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                //横向
                bottom = screenSize[0];
                right = screenSize[1];
            }else{
                right = screenSize[0];
                bottom = screenSize[1] - paddingBottom;
            }


            int[] coord = new int[2];
            anchor.getLocationOnScreen(coord);

            // Before the popup has ever been measured its width is 0, so size_x100 stands in.
            int width = view.getMeasuredWidth();
            if (width == 0) {
                width = size_x100;
            }

            // Centres the popup on the anchor: a 60-wide anchor and a 100-wide popup give point =
            // -20, so x starts 20 left of the anchor.
            int point = (anchor.getWidth() - width) / 2;

            int x = coord[0] + point;
            int y;

            // offset caps how far the arrow may shift. With width 100 and size_x20 of 20 the cap
            // is 30. A popup 10 past the left bound moves to left with an arrow margin of 10. One
            // 50 past the right bound moves to right - width, and its margin stays at the cap,
            // negated to -30.
            int offset = width / 2 - size_x20;

            if (x < left) {
                int tmpX = left - x;

                if (tmpX <= offset) {
                    offset = tmpX;
                }

                x = left;
            } else if (x + width > right) {
                int tmpX = x + width - right;
                if (tmpX <= offset) {
                    offset = tmpX;
                }
                x = right - width;
                offset = -offset;
            } else {
                // A popup that fits needs no arrow shift.
                offset = 0;
            }

            // If the popup would pass the bottom bound it goes above the anchor with the lower
            // arrow; otherwise it goes below with the upper arrow.
            if (coord[1] + anchor.getHeight() + view.getHeight() > bottom) {
                y = coord[1] - view.getHeight();
                ivIconUp.setVisibility(View.GONE);
                ivIconDown.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIconDown.getLayoutParams();
                params.setMargins(0, 0, offset, 0);
                ivIconDown.setLayoutParams(params);
            } else {
                y = coord[1] + anchor.getHeight();
                ivIconUp.setVisibility(View.VISIBLE);
                ivIconDown.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIconUp.getLayoutParams();
                params.setMargins(0, 0, offset, 0);
                ivIconUp.setLayoutParams(params);
            }

            // x and y are screen coordinates from getLocationOnScreen, matched by the top-left
            // gravity.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);


        }

    }
    private PopupWindow popupWindow;
    private View view;
    private View ivIconUp;
    private View ivIconDown;
    private TextView tvText;

    /**
     * Does nothing if the popup was never built or is not showing.
     */
    public void dismissTipsDialog() {
        if(popupWindow!=null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }
    @Override
    public int getCount() {
        return data!=null?data.size():0;
    }

    /**
     * Builds one new Arrange per edited row, carrying the same doctor and only the edited days'
     * Scheduling objects, shared rather than copied. Row keys are positions in data. A day edited
     * with a type that had no identity has no Scheduling, so null is put for it.
     */
    public List<Arrange> getEditedArranges(){
        int size = mListEdited.size();
        List<Arrange> list = new ArrayList<Arrange>(size);
        for (int i = 0; i < size; i++) {
            int groupPosition = mListEdited.keyAt(i);
            SparseArray<String> categoryPositions = mListEdited.get(groupPosition);
            Arrange arrange = data.get(groupPosition);
            SparseArray<Scheduling> schedulings = arrange.getListScheduling();
            Arrange arrngeSending = new Arrange();
            arrngeSending.setDoctor(arrange.getDoctor());
            SparseArray<Scheduling> listScheduling = arrngeSending.getListScheduling();
            list.add(arrngeSending);
            for (int j = 0; j < categoryPositions.size(); j++) {
                int position = categoryPositions.keyAt(j);
                Scheduling scheduling = schedulings.get(position);
                listScheduling.put(position, scheduling);
            }
        }
        return list;
    }

    /**
     * month is 1-based while Calendar months are 0-based, so month 3 is stored as index 2. clear()
     * zeroes every field first, so the time is exactly midnight on day 1.
     */
    public void setSelectedMonth(int year,int month){
        mArrangeCellNum = MonthGridCache.daysInMonth(year,month);
        calendar.clear();
        calendar.set(year,month-1,1,0,0,0);
    }

    /**
     * 刷新数据
     */
    public void updateData(List<Arrange> data){
        // data must be non-null here, since ArrayList.addAll rejects null.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    //日期控制
    private int mArrangeCellNum=0;
    private Calendar calendar = Calendar.getInstance();
    /**
     * 编辑，并更新数据
     */
    public void updateArranges(SchedulingType schedulingType) {
        // For every selected day, the day is recorded in mListEdited. An existing Scheduling is
        // retyped in place, and a missing one is created only when the type has a non-empty
        // identity.
        int size = mSelectedPos.size();
        SparseArray<String> childSelectedPosArray;
        SparseArray<String> childEditedArray;
        for (int i = 0; i < size; i++) {
            int groupPosition = mSelectedPos.keyAt(i);
            childSelectedPosArray = mSelectedPos.get(groupPosition);
            childEditedArray = mListEdited.get(groupPosition);
            if(childEditedArray==null){
                childEditedArray = new SparseArray<String>();
                mListEdited.put(groupPosition,childEditedArray);
            }
            Arrange arrange = data.get(groupPosition);
            SparseArray<Scheduling> listScheduling = arrange.getListScheduling();

            for (int j = 0; j < childSelectedPosArray.size(); j++) {
                int childPosition = childSelectedPosArray.keyAt(j);

                String str = childEditedArray.get(childPosition);
                if (str == null) {
                    // Only the key's presence matters; the value is the position as text.
                    childEditedArray.put(childPosition, String.valueOf(childPosition));
                }
                Scheduling saveScheduling = listScheduling.get(childPosition);
                if(saveScheduling!=null){
                    saveScheduling.setType(schedulingType);
                } else {
                    //当排班Id不为空，是已经添加了的排班
                    if(!TextUtils.isEmpty(schedulingType.getIdentity())){
                        saveScheduling =new Scheduling();
                        saveScheduling.setType(schedulingType);
                        // Day index 0 is the 1st, so index 14 gets the 15th of the month set by
                        // setSelectedMonth. Each call moves the shared calendar's day.
                        calendar.set(Calendar.DAY_OF_MONTH,childPosition+1);
                        String time = AppConstants.dateTimeFormat.format(calendar.getTime());
                        saveScheduling.setDate(time);
                        listScheduling.put(childPosition,saveScheduling);
                    }
                }

            }

        }

        notifyDataSetChanged();
        // The selection stays highlighted after the update and is dropped on the next tap in
        // onClick or onChildClick.
        isClearSelected = true;
    }

    @Override
    public Object getItem(int position) {
        return data!=null?data.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView ==null){
            // Inflated without a parent.
            convertView = mInflater.inflate(R.layout.k0_arrange_row, null, false);
            holder = new ViewHolder();
            holder.tvDoctorName = (TextView) convertView.findViewById(R.id.k0_tv_doctor_name);
            holder.llArrangeContainer = (ArrangeView) convertView.findViewById(R.id.ll_arrange_container);
            // Name taps reach onClick, which reads the row position from the tag set on each bind.
            holder.tvDoctorName.setOnClickListener(this);

            if (mMoveListener != null) {
                holder.llArrangeContainer.setOnMoveListener(mMoveListener);
                holder.llArrangeContainer.setOnSchedulingListener(this);
            }

            // Each row's ArrangeView is added once, when its view is created.
            mItemsSet.add(holder.llArrangeContainer);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(data!=null){
            Arrange arrange = data.get(position);
            // getDoctor() must be non-null for every Arrange.
            String doctorname = arrange.getDoctor().getDoctorname();
            if(!TextUtils.isEmpty(doctorname)){
                holder.tvDoctorName.setText(doctorname);
            }else{
                holder.tvDoctorName.setText("");
            }
            holder.tvDoctorName.setTag(position);

            // Recycled views may have shown another row, so cells, selection background and
            // schedulings are all reapplied. categoryPositions is null for rows with nothing
            // selected.
            holder.llArrangeContainer.initCells(position, mArrangeCellNum);
            SparseArray<String> categoryPositions = mSelectedPos.get(position);
            holder.llArrangeContainer.setCellsBackground(categoryPositions);
            SparseArray<Scheduling> list = arrange.getListScheduling();
            holder.llArrangeContainer.applySchedulings(list);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvDoctorName;
        ArrangeView llArrangeContainer;
    }

    /**
     * Whole-row toggle, only in edit mode. A row with no selected days gets every day from 0 to
     * mArrangeCellNum - 1 selected, and a row with any selection is cleared. In a 30-day month, a
     * row with 3 days selected is cleared by the first tap and fully selected by the second.
     */
    @Override
    public void onClick(View v) {

        if (!isEditable)
            return;

        // 上次编辑完成后，先清空已选状态
        if (isClearSelected) {
            isClearSelected = false;
            mSelectedPos.clear();
        }

        int position = (Integer) v.getTag();

        SparseArray<String> childSelectedPosArray = mSelectedPos.get(position);
        //  childSelectedPosArray如果为null，则新建SparseArray中
        if (childSelectedPosArray == null) {
            childSelectedPosArray = new SparseArray<String>();
            mSelectedPos.put(position, childSelectedPosArray);
        }

        // 说明取消 选中状态，直接赋全部位置为选中
        if (childSelectedPosArray.size() == 0) {
            for (int i = 0; i < mArrangeCellNum; i++) {
                childSelectedPosArray.put(i, String.valueOf(i));
            }
        } else {
            // 去除所有位置的选择状态
            String str;
            for (int i = 0; i < mArrangeCellNum; i++) {
                str = childSelectedPosArray.get(i);
                if (str != null) {
                    childSelectedPosArray.remove(i);
                }
            }
        }

        notifyDataSetChanged();
        if (mEditedListener != null) {
            mEditedListener.onSelected(mSelectedPos);
        }
    }

    /**
     * Outside edit mode a tap shows the tip popup. In edit mode it toggles that one day in the
     * row's selection, after dropping any selection left over from updateArranges.
     */
    @Override
    public void onChildClick(View parent, int groupPosition, int childPosition) {

        if (!isEditable) {
            showTips(parent,groupPosition,childPosition);
            return;
        }

        // 上次编辑完成后，先清空已选状态
        if (isClearSelected) {
            isClearSelected = false;
            mSelectedPos.clear();
        }

        SparseArray<String> childSelectedPosArray = mSelectedPos.get(groupPosition);
        //  childSelectedPosArray如果为null，则新建SparseArray中
        if (childSelectedPosArray == null) {
            childSelectedPosArray = new SparseArray<String>();
            mSelectedPos.put(groupPosition, childSelectedPosArray);
        }

        if (childSelectedPosArray.get(childPosition) == null) {
            childSelectedPosArray.put(childPosition, String.valueOf(childPosition));
        } else {
            childSelectedPosArray.remove(childPosition);
        }

        notifyDataSetChanged();
        if (mEditedListener != null) {
            mEditedListener.onSelected(mSelectedPos);
        }
    }

    /**
     * Switching mode leaves current selections as they are.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setOnMoveListener(ArrangeView.MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    public void setOnEditedListener(OnEditedListener editedListener) {
        mEditedListener = editedListener;
    }

    /**
     * Replaces the set that rows are added to; null gives a new empty set.
     */
    public void setMoves(Set<ArrangeView> set) {
        mItemsSet = set;
        if (mItemsSet == null) {
            mItemsSet = new HashSet<ArrangeView>(10);
        }
    }

    /**
     * Receives mSelectedPos itself, so later taps change what the listener holds.
     */
    public interface OnEditedListener {
        void onSelected(SparseArray<SparseArray<String>> selectedPos);
    }


}
