/*
 * Shows a paged, pull-to-refresh list of ApproveBean items loaded through ApproveRequests, and
 * lets the user accept or refuse an item or open its detail screen. Each request runs through
 * RequestTask and comes back to OnResponseResults, with code 320 for list pages and 323 for a
 * submitted decision. The three ObjectCallback methods store the chosen item in selectedApprove.
 * The confirm and refuse flows then call submitApprove, while the detail screen's result is
 * applied locally in onActivityResult. After a decision, the item's status fields are set and both
 * the adapter and the host, which must be a D9_ApproveAcitivity, are told to redraw that item.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ApproveRequests;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.D10_Approve_DetailActivity;
import com.jalraria.doctor.app.activity.D9_ApproveAcitivity;
import com.jalraria.doctor.app.adapter.D9_Approve_ListAdapter;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.PurchaseDtail;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class ApproveListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface, ObjectCallback {
    
    private Context context;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private D9_Approve_ListAdapter adapter;
	private View emptyView;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by onRefresh, and is advanced only by
	 * onListLoaded after a non-empty page.
	 */
	private int    pageIndex;
	private String clinicId;
    private String              doctorId;

	private int approveType;
    private SwipeFooterView footerView;
    /**
     * Status of the decision being submitted: 1 from the confirm dialog, 2 from the refuse screen.
     * The 323 response reads it, so it must be set before submitApprove is called.
     */
    private int pendingStatus;

    /**
     * Item last handed to an ObjectCallback method; both the submission response and
     * onActivityResult act on it.
     */
    private ApproveBean selectedApprove;
    private DialogHelper loadingDialog;

    public ApproveListFragment() {
        pageIndex = 1;
    }

    /**
     * Fetches page pageIndex for the current clinic, doctor and approveType; the code 320 matches
     * the case in OnResponseResults that passes the result to onListLoaded.
     */
    private void requestList(){
        new RequestTask(context, 320, this) {

			@Override
			public Object executeRunnableRequestData() {
				return ApproveRequests.loadApproveList(context, clinicId, doctorId, approveType, pageIndex);
			}
		};
    }

    private void initViews(View rootView) {
        footerView = new SwipeFooterView(context);
        footerView.setLayoutBg(R.color.white);
        emptyView = rootView.findViewById(R.id.d91_apserver_empty_view);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.d91_aprove_list_refresh_view);
        listView = (ListView) rootView.findViewById(R.id.d91_aprove_list_view);
    }
        
    /**
     * The adapter starts with no data; the footer is added before setAdapter, which older ListView
     * versions need for a footer to show.
     */
    private void setupList(){
        adapter = new D9_Approve_ListAdapter(context, null, approveType, this);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);
    }

    private void updateEmptyView(){
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog, then sends the decision with the item's clinic, user and apply
     * ids. loadingDialog is created in onActivityCreated, so this works only after that; the reply
     * comes back as code 323.
     */
    private void submitApprove(final ApproveBean approve, final int applyStatus, 
            final String reason, final int applyType, final String relaId, final List<PurchaseDtail> details){
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
        new RequestTask(context, 323, this) {

            @Override
            public Object executeRunnableRequestData() {
                return ApproveRequests.submitApproval(context, approve.getClinicid(), approve.getKuserid(),
                        approve.getOaapplyid(), applyStatus, reason, applyType, relaId, details);
            }
        };
    }

	/**
	 * Appends one item and re-checks the empty view; needs setupList to have run so that adapter
	 * exists.
	 */
	public void addApprove(ApproveBean bean) {
		adapter.addDataSet(bean);
        updateEmptyView();
        Logger.error("updateView" + ApproveListFragment.class.getSimpleName());
	}
	
	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// Spinners and the dialog are cleared for every request code, so both a list load and a
		// submission end the busy state here.
		refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        loadingDialog.dismissQuietly();
		switch (requestCode) {
		case 320: {
		    List<ApproveBean> data = (List<ApproveBean>) result;
		    onListLoaded(data);
			break;
		}
	    case 323: {
	        // Unboxing needs the 323 task to return a non-null Boolean.
	        boolean success = (Boolean) result;
	        if(success){
                adapter.updateOneView(selectedApprove);
                updateEmptyView();
                selectedApprove.setApplystatus(pendingStatus);
                // pendingStatus 1 stores 300 and 2 stores 400.
                selectedApprove.setApprovestatus(200 + pendingStatus * 100);// 1为同意,2为拒绝
                ((D9_ApproveAcitivity)getActivity()).updateOneView(selectedApprove);
	        }
	        break;
	    }
		default:
			break;
		}
	}

	/**
	 * A null or empty result on page 1 clears the list and shows the empty view. On later pages it
	 * shows a toast, marks no more data and leaves pageIndex unchanged. A non-empty page replaces
	 * the list on page 1 or is appended otherwise, then pageIndex moves on; e.g. after page 1
	 * loads, the next onLoad asks for page 2.
	 */
	private void onListLoaded(List<ApproveBean> approves) {
        if (approves == null || approves.size() == 0) {
            if (pageIndex == 1) {
                adapter.updateDataSet(new ArrayList<ApproveBean>());
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.d(context, "\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_LONG);
                refreshLayout.updateHasMore(false);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (pageIndex == 1) {
            adapter.updateDataSet(approves);
            refreshLayout.refreshFooterState();
        } else {
            adapter.addDataSet(approves);
        }

        // The footer state is refreshed again 500 ms later on the Looper of the calling thread,
        // which new Handler() binds to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshFooterState();
            }
        }, 500);
        pageIndex++;
    }
	
	/**
	 * 请选择拒绝原因
	 */
    @Override
    public void onSucceeded(Object object, int position) {
        // Opens the text input screen with request code 2; the text entered there is submitted as
        // the reason with status 2 in onActivityResult.
        selectedApprove = (ApproveBean) object;
        Intent intentFromGallery = new Intent();
        intentFromGallery.putExtra("title", "\u62d2\u7edd\u539f\u56e0");
        intentFromGallery.putExtra("text", "");
        intentFromGallery.putExtra("hint", "\u8bf7\u8f93\u5165\u62d2\u7edd\u539f\u56e0");
        intentFromGallery.putExtra("issingline", false);
        intentFromGallery.putExtra("iscanempty", false);
        intentFromGallery.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intentFromGallery, 2);
    }
    
    /**
     * 处理详情界面
     */
    @Override
    public void onFailed(Object object, int position) {
        // Opens the detail screen with request code 1, passing the item and approveType; its
        // result is applied in onActivityResult without a new request.
        selectedApprove = (ApproveBean) object;
        Intent intent2 = new Intent();
        intent2.setClass(context, D10_Approve_DetailActivity.class);
        intent2.putExtra("clinicid", selectedApprove.getClinicid());
        intent2.putExtra("doctorId", selectedApprove.getKuserid());
        intent2.putExtra("key_1", selectedApprove);
        intent2.putExtra("key_8", approveType);
        startActivityForResult(intent2, 1);
    }
    
    /**
     * 同意通过
     */
    @Override
    public void onProgress(Object arg0, int position) {
        selectedApprove = (ApproveBean)arg0;
        // The first listener records pendingStatus 1 and submits status 1 with an empty reason;
        // the second listener does nothing.
        loadingDialog.showAlertWithButtons(getString(R.string.hint), "\u786e\u5b9a\u540c\u610f\u672c\u6b21\u5ba1\u6838\u64cd\u4f5c\u5417?", getString(R.string.cancel),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingStatus = 1;
                submitApprove(selectedApprove,  1, "", selectedApprove.getApplytype(), selectedApprove.getRelaidentity(), selectedApprove.getPurchasedetail());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflater.inflate(R.layout.d10_approve_list_fragment, container, false);
		Bundle data = getArguments();
		// Arguments must carry clinicid, doctorId and key_1; a null getArguments() throws here.
		clinicId = data.getString("clinicid");
        doctorId = data.getString("doctorId");
		approveType = data.getInt("key_1");
		initViews(rootView);
		return rootView;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before the first response reaches onListLoaded,
        // and loadingDialog must exist before requestList, since OnResponseResults dismisses it.
        setupList();
        refreshLayout.setRefreshing(true);
        loadingDialog = new DialogHelper(context);
        loadingDialog.showLoading();
        requestList();
    }

	@Override
	public void onRefresh() {
		// Going back to page 1 makes onListLoaded replace the list rather than append to it.
		pageIndex = 1;
        requestList();
	}

	@Override
	public void onLoad() {
	    // Requests the current pageIndex, which already points past the last loaded page.
	    requestList();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored, and selectedApprove keeps its old fields.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
            case 1: {
                // The status from key_1 (default 1) and the reason from key_2 are written straight
                // into the item; e.g. status 2 gives approvestatus 400. The list and the host then
                // redraw it.
                int applyStatus = data.getIntExtra("key_1", 1);
                String refuseCause = data.getStringExtra("key_2");
                selectedApprove.setApplystatus(applyStatus);
                selectedApprove.setApprovestatus(200 + applyStatus * 100);
                selectedApprove.setRefusecause(refuseCause);
                adapter.updateOneView(selectedApprove);
                updateEmptyView();
                ((D9_ApproveAcitivity)getActivity()).updateOneView(selectedApprove);
                break;
            }
            case 2: {
                // 拒绝
                String refuseCause = data.getStringExtra("text");
                // Set before submitting so the 323 response applies status 2 to selectedApprove.
                pendingStatus = 2;
                submitApprove(selectedApprove, 2, refuseCause, selectedApprove.getApplytype(), selectedApprove.getRelaidentity(), selectedApprove.getPurchasedetail());
            }

            default:
                break;
            }
        }
    }

}
