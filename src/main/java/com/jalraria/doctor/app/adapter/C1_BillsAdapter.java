/*
 * Holds bill rows plus one selected bill for subclasses to read; getView here returns no view.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.app.bean.C1_BillBean;

import java.util.List;

public class C1_BillsAdapter extends BaseListAdapter<C1_BillBean>{
    /**
     * Protected so subclasses can compare each row with it while binding.
     */
    protected C1_BillBean selectedBill;

    public C1_BillsAdapter(Context context, List<C1_BillBean> datas) {
        super(context, datas);
    }


    public C1_BillBean getSelectedBill() {
        return selectedBill;
    }

    /**
     * Triggers a redraw so rows can show the new selection.
     */
    public void setSelectedBill(C1_BillBean selectedBill) {
        this.selectedBill = selectedBill;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
