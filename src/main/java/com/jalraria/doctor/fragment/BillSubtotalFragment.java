/*
 * Shows a grid of C2_Joe_BillSubTotalBean items built from the list that newInstance puts in the
 * arguments, and passes edits from the grid's adapter to the host activity. The fragment is the
 * adapter's ProgressCallback: fee changes go to setFeeForHandle and cancels go to refreshSummary,
 * but only when the host is C2_ChargeHandleORDetailActivity. The public getList, notifyDataChanged
 * and updateList hand off to the adapter, so they need onCreateView to have run first.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_ChargeHandleORDetailActivity;
import com.jalraria.doctor.app.adapter.C2_Joe_BillSubTotalClickableAdapter;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.callinterface.ProgressCallback;

import java.io.Serializable;
import java.util.List;

public class BillSubtotalFragment extends BaseFragment implements ProgressCallback {
    
    private View                                    rootView;
    private GridView                                gridView;
    
    private C2_Joe_BillSubTotalClickableAdapter  adapter;
    
    private List<C2_Joe_BillSubTotalBean>        subtotalList;
    
    private Activity                                activity;

    public static BillSubtotalFragment newInstance(List<C2_Joe_BillSubTotalBean> list) {
        BillSubtotalFragment subtotalFragment = new BillSubtotalFragment();
        Bundle bundle = new Bundle();
        // The cast requires the list to be Serializable, e.g. an ArrayList; any other List type
        // throws ClassCastException here.
        bundle.putSerializable("subtotal_list", (Serializable) list);
        subtotalFragment.setArguments(bundle);
        return subtotalFragment;
    }
    
    @Override
    public void onScaleChanged(String subtotalCode, float feeNew){
        // Under any other host activity the new fee is dropped.
        if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
            ((C2_ChargeHandleORDetailActivity)getActivity()).setFeeForHandle(subtotalCode, feeNew);
        }
    }
    
    @Override
    public void onCancel(){
        // Same host check as onScaleChanged; otherwise the cancel has no effect.
        if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
            ((C2_ChargeHandleORDetailActivity)getActivity()).refreshSummary();
        }
    }
    
    /**
     * The remaining ProgressCallback methods have no work in this fragment.
     */
    @Override
    public void onStart2() {
    }

    @Override
    public void onComplete(String url, String result) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.c1_fragment_bill_subtotal, container, false);
        // Without arguments the adapter is given a null list.
        subtotalList = null;
        if (getArguments() != null) {
            subtotalList = (List<C2_Joe_BillSubTotalBean>)getArguments().getSerializable("subtotal_list");
        }
        
        gridView = (GridView) rootView.findViewById(R.id.c2_handle_detail_grid);
        adapter = new C2_Joe_BillSubTotalClickableAdapter(activity, this);
        gridView.setAdapter(adapter);
        adapter.updateList(subtotalList);
        return rootView;
    }
    
    public List<C2_Joe_BillSubTotalBean> getList(){
        return adapter.getList();
    }
    
    public void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }
    
    public void updateList(List<C2_Joe_BillSubTotalBean> list){
        adapter.updateList(list);
    }
    
}
