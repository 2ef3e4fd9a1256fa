/*
 * Feeds an ExpandableListView in which each group is a Tooth and each child is one of its
 * solutions, read as a Dispose for display. The constructor copies the given list and reads the
 * clinic's product version once from UserSession. studyStatus is applied only when a group view is
 * first inflated, while isZhifubao is read on every bind and every click. Row clicks go through
 * TaggedClickListener, which reads the positions stored as view tags and passes the matching Tooth
 * and Solution to OnSolutionListener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CB18_TeethSolutionsAdapter extends BaseExpandableListAdapter {
    private List<Tooth> listData;
    private LayoutInflater mInflater;
    private OnSolutionListener mListener;
    /**
     * Read only while a group view is being created; see the switch in getGroupView.
     */
    private int studyStatus;
    /**
     * When true, it hides the parent line, the delete icon and the tooth label on each bind, and
     * it blocks tooth and solution edits in the click handlers.
     */
    private boolean isZhifubao;
    /**
     * Read once in the constructor. Values 1 and 3 add the doctor and nurse rows to each child,
     * and the value also decides whether status 4 still allows tooth editing.
     */
    private int versionType;

    public CB18_TeethSolutionsAdapter(Context context, List<Tooth> list,OnSolutionListener listener) {
        mListener = listener;
        // The adapter keeps its own copy, so later changes to the caller's list do not show until
        // updateDatas is called.
        if (list == null || list.isEmpty()) {
            listData = new ArrayList<>();
        } else {
            listData = new ArrayList<>(list.size());
            listData.addAll(list);
        }
        versionType = UserSession.getCurrentClinic().getProductversion();
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Toggles the tooth label and the tap-to-set hint together; disabling leaves an empty hint.
     */
    private void setToothEnable(GroupHolder holder, boolean enable) {
        if (!enable) {
            holder.init(R.id.vToothLabel).setVisibility(View.GONE);
            holder.tvTooth.setHint("");
        } else {
            holder.init(R.id.vToothLabel).setVisibility(View.VISIBLE);
            holder.tvTooth.setHint("点击设置牙位");
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getSolutions().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids do not follow items when
        // the list changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cb18_item_tooth_solution, parent, false);
            final ChildHolder holder = new ChildHolder(convertView);
            holder.tvName = (TextView) holder.init(R.id.cb18_tv_name);
            holder.tvPrice = (TextView) holder.init(R.id.tvPrice);
            holder.tvCounts = (TextView) holder.init(R.id.tvCounts);
            holder.tvRemarkers = (TextView) holder.init(R.id.tvRemarks);
            holder.vModifySolution = holder.init(R.id.ivModify);

            // The two ids passed here are the tag keys under which getChildView stores the group
            // and child positions on each bind. tags[0] and tags[1] are read back in that order.
            TaggedClickListener listener = new TaggedClickListener(convertView, holder.tvName.getId(), holder.tvPrice.getId()) {

                @Override
                public void onClickCallBack(View v, View view, int... tags) {
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                        // Positions come from the tags of the current bind, not from the captured
                        // parameters, so a recycled row reports the item it shows now.
                        int groupPosition = tags[0];
                        int position = tags[1];
                        Tooth tooth = listData.get(groupPosition);
                        Solution solution = tooth.getSolutions().get(position);
                        if (R.id.ivModify == view.getId()) {
                                // Solution edits are refused while isZhifubao is set, but doctor,
                                // nurse and assistant changes still go through.
                                if (mListener != null && !isZhifubao) {
                                    mListener.onModifySolution(tooth, solution);
                                }
                        } else if (R.id.ll_doctor == view.getId()) {   //设置 治疗医生
                            if (mListener != null) {
                                mListener.onModifySolutionDoctor(tooth, solution);
                            }
                        } else if (R.id.ll_nurse == view.getId()) {  //设置 执行护士
                            if (mListener != null) {
                                mListener.onModifySolutionNurse(tooth, solution);
                            }
                        } else if (view.getId() == R.id.ll_assitant) {  //设置 助教
                            if (mListener != null) {
                                mListener.onModifySolutionAssistant(tooth, solution);
                            }
                        }
                }
            };

            // Only product versions 1 and 3 inflate the doctor and nurse stub. For other versions
            // tv_doctor, tv_nurse and tv_assitant stay null, and their binding below is skipped.
            if (versionType == 1|| versionType == 3) {
               ViewStub vs_doctor_nurse = (ViewStub) holder.init(R.id.vs_doctor_nurse);
                vs_doctor_nurse.inflate();
               holder.ll_doctor = holder.init(R.id.ll_doctor);
               holder.tv_doctor = (TextView) holder.init(R.id.tv_doctor);
               holder.ll_nurse = holder.init(R.id.ll_nurse);
               holder.tv_nurse = (TextView) holder.init(R.id.tv_nurse);
                holder.ll_doctor.setOnClickListener(listener);
                holder.ll_nurse.setOnClickListener(listener);
                // The assistant text view is looked up and wired only for flagship clinics, so
                // tv_assitant stays null otherwise.
                boolean isFlagShip= UserSession.getCurrentClinic().isFlagshipVersion(); //是否是旗舰版
                holder.ll_assitant = holder.init(R.id.ll_assitant);
                holder.ll_assitant.setVisibility(isFlagShip?View.VISIBLE:View.GONE); //显示或者隐藏 助教
                if (isFlagShip) {//如果是旗舰版
                    holder.tv_assitant = (TextView) holder.init(R.id.tv_assitant);
                    holder.ll_assitant.setOnClickListener(listener);
                }

            }
            holder.vModifySolution.setOnClickListener(listener);
            convertView.setTag(holder);
        }

        ChildHolder holder = (ChildHolder) convertView.getTag();
        // Positions are tagged again on every bind because converted views are reused for other
        // items; the click listener reads them from here.
        convertView.setTag(holder.tvName.getId(), Integer.valueOf(groupPosition));
        convertView.setTag(holder.tvPrice.getId(), Integer.valueOf(childPosition));


        View vParentLine =holder.init(R.id.vParentLine);
        int visibility=vParentLine.getVisibility();
        // When isZhifubao is false, the current visibility is written back unchanged, so a line
        // hidden in an earlier bind stays hidden.
        vParentLine.setVisibility(isZhifubao?View.GONE:visibility);


        Dispose item = listData.get(groupPosition).getSolutions().get(childPosition);
        // When these rows exist, the item's doctor, nurse and, on flagship clinics, assistant must
        // be non-null, since getDoctorname() is called on them directly.
        if (holder.tv_doctor != null)
            holder.tv_doctor.setText(item.getDoctor().getDoctorname()); //设置 治疗医生
        if (holder.tv_nurse!= null)
            holder.tv_nurse.setText(item.getNurse().getDoctorname()); //设置 执行护士
        if (holder.tv_assitant != null)
            holder.tv_assitant.setText(item.getAssitant().getDoctorname()); //设置 助教

        holder.tvName.setText(item.getName());
        // The currency sign is put in front of whatever CommonUtils.formatMoney returns.
        String price = "¥" + CommonUtils.formatMoney(item.getPrice());

        holder.tvPrice.setText(price);
        holder.tvCounts.setText(String.valueOf(item.getCounts()));
        String remarks = item.getRemarks();
        // Non-empty remarks get a label prefix and are shown. Null or empty remarks hide the view,
        // and the visibility checks only touch it when its state has to change.
        if (!TextUtils.isEmpty(remarks)) {
            remarks = "备注: " + remarks;
            holder.tvRemarkers.setText(remarks);
            if (holder.tvRemarkers.getVisibility() != View.VISIBLE) {
                holder.tvRemarkers.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.tvRemarkers.getVisibility() == View.VISIBLE) {
                holder.tvRemarkers.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each tooth's solutions list must be non-null, since its size is the child count.
        return listData.get(groupPosition).getSolutions().size();
    }

    public List<Tooth> getDatas() {
        // Returns the adapter's own list, so changes made through it show only after
        // notifyDataSetChanged.
        return listData;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cb18_item_tooth, parent, false);
            final GroupHolder holder = new GroupHolder(convertView);
            holder.vSelectTooth = holder.init(R.id.ivEditTooth);
            holder.tvTooth = (TextView) holder.init(R.id.tvTooth);
            holder.vDelete = holder.init(R.id.v_delete);
            // Only statuses 0 and 3 start with the delete icon visible. The switch below hides it
            // for the other listed statuses, and for unlisted ones it stays hidden from here.
            if (3 == studyStatus || 0 == studyStatus) {
                holder.vDelete.setVisibility(View.VISIBLE);
            } else {
                holder.vDelete.setVisibility(View.GONE);
            }

            // Keyed by the row view's own id, under which getGroupView stores the group position
            // on each bind.
            TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {

                @Override
                public void onClickCallBack(View v, View view, int... tags) {
                    int groupPosition = tags[0];
                    Tooth tooth = listData.get(groupPosition);
                    if (view.getId() == R.id.v_delete) {
                        if (mListener != null) {
                            mListener.onDeleteToothAndSolution(groupPosition, tooth);
                        }
                    } else if (view.getId() == R.id.ivEditTooth) {
                        if (mListener != null&&!isZhifubao) {
                            mListener.onModifyTooth(tooth);
                        }
                    }
                }
            };

            holder.vDelete.setOnClickListener(listener);
            holder.vSelectTooth.setOnClickListener(listener);
            // For example, status 4 with versionType 1 hides the delete icon and disables the
            // tooth label, while status 4 with versionType 0 keeps the label enabled. Unlisted
            // statuses disable the label. These settings stay with the view when it is recycled,
            // so a later setStudyStatus does not change rows already created.
            switch (studyStatus) {
                case 0:
                    setToothEnable(holder, true);
                    break;
                case 3:
                    setToothEnable(holder, true);
                    break;
                case 4:
                    holder.vDelete.setVisibility(View.GONE);
                    if (versionType != 0) {
                        setToothEnable(holder, false);
                    } else {
                        setToothEnable(holder, true);
                    }
                    break;
                case 5:
                case 127:
                case 200:
                    holder.vDelete.setVisibility(View.GONE);
                    setToothEnable(holder, false);
                    break;
                case 100:
                    holder.vDelete.setVisibility(View.GONE);
                    setToothEnable(holder, true);
                    break;
                case 310:

                    setToothEnable(holder, true);
                    holder.vDelete.setVisibility(View.GONE);
                    break;
                default:
                    setToothEnable(holder, false);
                    break;
            }
            convertView.setTag(holder);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        // The group position is refreshed on each bind so the delete and edit callbacks act on the
        // tooth now shown.
        convertView.setTag(convertView.getId(), Integer.valueOf(groupPosition));

        Tooth tooth = listData.get(groupPosition);

        View vDeleteTooth=holder.vDelete;
        int visibility=vDeleteTooth.getVisibility();
        // As with the child rows, isZhifubao can only hide these views; false keeps whatever the
        // status switch set.
        vDeleteTooth.setVisibility(isZhifubao?View.GONE:visibility);

        View vToothLabel = holder.init(R.id.vToothLabel);
        int visibilityLabel =vToothLabel.getVisibility();
        vToothLabel.setVisibility(isZhifubao ? View.GONE : visibilityLabel);




        // The tooth name must be non-null; surrounding spaces are trimmed for display.
        holder.tvTooth.setText(tooth.getName().trim());
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }


    /**
     * Replaces the contents of the adapter's own list in place. Null or empty input leaves it
     * empty, and the list view is told to refresh.
     */
    public void updateDatas(List<Tooth> list) {
        listData.clear();
        if (!(list == null || list.isEmpty())) {
            listData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind or click; it does not call notifyDataSetChanged.
     */
    public void setZhifubao(boolean isZhifubao) {
        this.isZhifubao = isZhifubao;
    }

    private static class GroupHolder extends BaseViewHolder {
        View vSelectTooth;
        TextView tvTooth;
        View vDelete;

        GroupHolder(View view) {
            super(view);
        }
    }

    private static class ChildHolder extends BaseViewHolder {
        View vModifySolution; //修改方案
        TextView tvName;
        TextView tvPrice;
        TextView tvCounts;
        TextView tvRemarkers, tv_assitant;
        View ll_doctor, ll_nurse, ll_assitant;
        TextView tv_doctor, tv_nurse;

        ChildHolder(View view) {
            super(view);
        }


    }


    /**
     * Implemented by the host, which decides what each edit or delete does; the adapter does not
     * change its own data in these paths.
     */
    public interface OnSolutionListener {
        void onModifyTooth(Tooth tooth); //修改牙齿

        void onDeleteToothAndSolution(int position, Tooth tooth); //删除牙齿

        void onModifySolution(Tooth tooth, Solution solution); //修改方案

        void onModifySolutionDoctor(Tooth tooth, Solution solution); //修改医生

        void onModifySolutionNurse(Tooth tooth, Solution solution); //修改护士

        void onModifySolutionAssistant(Tooth tooth, Solution solution); //修改助教
    }

}
