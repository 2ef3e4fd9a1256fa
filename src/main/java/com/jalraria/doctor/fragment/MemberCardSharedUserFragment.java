/*
 * Shows the customers sharing a member card, with pull-to-refresh. onCreateView reads the card
 * from the arguments and takes the host customer id from it. onActivityCreated builds the list and
 * adapter and then starts the first load, which must follow that setup because the response
 * handler uses both. Each load calls MemberApi2.listCustomers inside a RequestTask for the current
 * clinic, host customer and card identity. OnResponseResults swaps in the returned list and
 * toggles the empty view.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C4_Membercard_SharedUserListAdapter;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡共享用户列表
 */
public class MemberCardSharedUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {
    /**
     * Set from getActivity in onCreateView and used for inflation, the adapter and requests.
     */
    private Context mContext;

    //相关布局
    private ListView sharedUserListView;
    private RefreshLayout refreshLayout;
    private View listEmpty;

    //数据
    private MembersCardBean card;
    /**
     * Customer id of the card's holder, sent with every shared-user request.
     */
    private String hostCustomerId;
    private List<CustomerBean> sharedUsers;

    //适配器
    private C4_Membercard_SharedUserListAdapter sharedUserAdapter;

    private void bindViews(View rootView){
        listEmpty = rootView.findViewById(R.id.member_shared_id_emptyview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.member_shared_id_refreshlayout);
        sharedUserListView = (ListView) rootView.findViewById(R.id.member_shared_id_listview);
    }

    private void initList(){
        // sharedUsers starts empty so the adapter has a list before the first response arrives.
        sharedUsers = new ArrayList<CustomerBean>();
        View listHeader = LayoutInflater.from(mContext).inflate(R.layout.member_shared_user_item_header, null);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        sharedUserListView.addHeaderView(listHeader);
        sharedUserAdapter = new C4_Membercard_SharedUserListAdapter(mContext, sharedUsers);
        sharedUserListView.setAdapter(sharedUserAdapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildView(sharedUserListView);
    }

    private void updateEmptyState(){
        if(sharedUsers == null || sharedUsers.size() == 0){
            listEmpty.setVisibility(View.VISIBLE);
            // The adapter is also refreshed here so it holds the current, possibly empty, list.
            sharedUserAdapter.updateDataSet(sharedUsers);
        }else{
            listEmpty.setVisibility(View.GONE);
        }

    }

    //请求共享用户列表
    private void loadSharedUsers(){
        // 3734 is the request code matched in the switch of OnResponseResults; any other code
        // skips the data update but still updates the empty view.
        new RequestTask(mContext, 3734, this) {
            @Override
            public Object executeRunnableRequestData() {

                // UserSession.getCurrentClinic is read on each request, so a refresh uses
                // whichever clinic is current at that moment.
                return MemberApi2.listCustomers(mContext, UserSession.getCurrentClinic().getClinicid(), UserSession.getCurrentClinic().getKoalaid(), hostCustomerId, card.getIdentity());
            }

        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object data) {

        // The spinner is stopped first, whatever the outcome of the request.
        refreshLayout.setRefreshing(false);

        switch (requestCode) {
            case 3734:
                // A null result keeps the previous users on screen; otherwise the returned list
                // replaces the field and is pushed to the adapter.
                if (data != null){
                    sharedUsers.clear();
                    sharedUsers = (List<CustomerBean>)data;
                    sharedUserAdapter.updateDataSet(sharedUsers);
                }
                break;
            default:
                break;
        }

        updateEmptyState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        loadSharedUsers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View nativeView = inflater.inflate(R.layout.fragment_member_shared_user, container, false);
        Bundle args = getArguments();
        card = (MembersCardBean) args.getSerializable("membercard_item");
        // A missing card falls back to a new MembersCardBean so that later reads of card do not
        // start from null.
        if(card == null){
            card = new MembersCardBean();
        }
        hostCustomerId = card.getCustomer().getCustomerid();
        bindViews(nativeView);
        return nativeView;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same request; the list changes only when data comes back.
        loadSharedUsers();
    }
}
