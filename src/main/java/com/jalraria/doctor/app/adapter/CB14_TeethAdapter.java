/*
 * Binds a list of Tooth entries to RecyclerView rows, each showing a tooth image, a checkable name
 * and a delete icon. The adapter keeps one selected tooth and an edit flag. setSelectedTooth and
 * setToothEditable change these and call notifyDataSetChanged so every row rebinds. bindData picks
 * one of eight image levels from three tests: whether the name covers several teeth, whether the
 * tooth has solutions, and whether it matches the selection. In edit mode, taps on the delete icon
 * go to OnToothListener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.BaseListAdapter3;
import com.jalraria.doctor.app.utils.recyclerutil.ItemClickListener;

import java.util.List;

/**
 * Class describe: 卡片 <牙位
 */
public class CB14_TeethAdapter extends BaseListAdapter3<Tooth> {

    //当前选中的牙位
    private Tooth selectedTooth;
    private boolean isEdit = false;
    private OnToothListener mListener;

    /**
     * The list must hold at least one tooth. Its first entry becomes the initial selection, and an
     * empty list makes mList.get(0) throw.
     */
    public CB14_TeethAdapter(Context context, List<Tooth> mList, ItemClickListener listener, OnToothListener onToothListener) {
        super(context, mList, listener);
        this.mListener = onToothListener;
        selectedTooth = mList.get(0);

    }

    public Tooth getSelectedTooth() {
        return selectedTooth;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setSelectedTooth(Tooth selectedTooth) {
            this.selectedTooth = selectedTooth;
            notifyDataSetChanged();
    }

    public void setToothEditable(boolean edit) {
        this.isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Runs for every bind, so the click listener, edit-mode visibility, image level and checked
     * state are all reset for the item the row shows now.
     */
    @Override
    protected void bindData(final BaseItemHolder baseHolder, final Tooth item) {
       final RecyclerViewHolder holder = (RecyclerViewHolder) baseHolder;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive while CommonUtils.isRapidRepeatTwoHundredMs() returns true are
                // dropped before any callback runs.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                if (v.getId() == holder.ivDelete.getId()) {//删除
                    if (mListener != null) {
                        mListener.onToothDelete(item);
                    }
                }
            }
        };

        holder.ivDelete.setOnClickListener(listener);
        // In edit mode the delete icon shows and the row stops taking clicks, so a tap can only
        // delete. Leaving edit mode hides the icon and makes the row clickable again.
        if (isEdit) {
            if (holder.ivDelete.getVisibility()!=View.VISIBLE) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
            holder.itemView.setClickable(false);
        } else { //进入非编辑模式
            if (holder.ivDelete.getVisibility()==View.VISIBLE) {
                holder.ivDelete.setVisibility(View.GONE);
            }
            holder.itemView.setClickable(true);
        }
        String name=item.getName();
        boolean hasSolution=item.getSolutions().size()>0; //true：有方案
        // A comma in the name marks an entry that covers several teeth. Selection is matched by
        // name, not by object, so a different Tooth instance with the same name counts as
        // selected. Both the name and getSolutions() must be non-null here.
        boolean isOnePre=!name.contains(",");
        boolean isSelected=selectedTooth!=null&&selectedTooth.getName().equals(name);

        // 牙位和方案有做处理后设置ImageView
        if (isOnePre&&!hasSolution&&!isSelected) {	// 一颗牙，无方案，没选中
            holder.ivTooth.setImageLevel(1);
        }else if (isOnePre&&hasSolution&&!isSelected ) { // 一颗牙，有方案，没选中
            holder.ivTooth.setImageLevel(2);
        }else if(isOnePre&&!hasSolution){ // 一颗牙，无方案，选中
            holder.ivTooth.setImageLevel(3);
        }else if(isOnePre){	//  一颗牙，有方案 ，选中
            holder.ivTooth.setImageLevel(4);
        }else if (!hasSolution&&!isSelected) { // 多颗牙，无方案，没选中
            holder.ivTooth.setImageLevel(5);
        }else if (hasSolution&&!isSelected) {	// 多颗牙，有方案，没选中
            holder.ivTooth.setImageLevel(6);
        }else if(!hasSolution){	// 多颗牙，无方案，选中
            holder.ivTooth.setImageLevel(7);
        }else { 	//多颗牙，有方案，选中
            holder.ivTooth.setImageLevel(8);
        }

        holder.cbText.setText(name);
        holder.cbText.setChecked(isSelected);
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.cb14_item_tooth_type, parent, false);
        RecyclerViewHolder baseHolder = new RecyclerViewHolder(itemView, itemClickListener);
        baseHolder.ivTooth = (ImageView) itemView.findViewById(R.id.ivTooth);
        baseHolder.cbText= (CheckBox) itemView.findViewById(R.id.cbText);
        baseHolder.ivDelete= (ImageView) itemView.findViewById(R.id.ivDelete);
        // New holders start at level 1 until bindData sets the real level.
        baseHolder.ivTooth.setImageLevel(1);
        return baseHolder;
    }

    private static class RecyclerViewHolder extends BaseItemHolder {
        ImageView ivTooth;
        CheckBox cbText;
        ImageView ivDelete;

        RecyclerViewHolder(View itemView, ItemClickListener listener) {
            super(itemView, listener);
        }
    }


    /**
     * Implemented by the host to remove a tooth when its delete icon is tapped; the adapter does
     * not change its own list here.
     */
    public interface OnToothListener {
        void onToothDelete(Tooth tooth);
    }


}
