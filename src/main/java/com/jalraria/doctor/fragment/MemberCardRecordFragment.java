/*
 * Shows one member card's usage records for a customer as a paged list with pull-to-refresh and
 * load-more. The card and customer id come from the fragment arguments in onCreateView, and
 * onActivityCreated builds the adapter and footers and then starts the first request. Each request
 * runs through RequestTask with tag 3735 and reports back to OnResponseResults, which hands the
 * list to onRecordsLoaded. The shared page counter decides whether results replace or extend the
 * list, and it advances only after a non-empty page. onRefresh resets page to 1, while onLoad just
 * requests the current page.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C4_Membercard_RecordListAdapter;
import com.jalraria.doctor.app.bean.MemberCardRecordBean;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class MemberCardRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {

    private Context hostContext;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private MembersCardBean card;
    private String customerId;
    private View emptyView;
    /**
     * Next page to request, 1-based; incremented in onRecordsLoaded after each non-empty page and
     * reset to 1 by onRefresh.
     */
    private int page = 1;
    private C4_Membercard_RecordListAdapter adapter;
    private List<MemberCardRecordBean> records;
    private SwipeFooterView footerView;

    private void loadRecords() {

        // Tag 3735 is what OnResponseResults matches to send the result to onRecordsLoaded. The
        // request body reads the page field itself, so page must already hold the wanted value
        // when this is called.
        new RequestTask(hostContext, 3735, this) {


            @Override
            public Object executeRunnableRequestData() {
                String clinicid = UserSession.getCurrentClinic().getClinicid();
                String koalaid = UserSession.getCurrentClinic().getKoalaid();
                // 旗舰版固定传 2，否则使用会员卡自身的 isnew
                int isnew = UserSession.getCurrentClinic().isFlagshipVersion() ?
                        2 : card.getIsnew();
                return MemberApi2.listMemberCardRecords(hostContext, clinicid, koalaid,
                        customerId, card.getIdentity(), card.getIsshare(), page, isnew);
            }
        };
    }

    private void initViews(View rootView) {
        footerView = new SwipeFooterView(hostContext);
        footerView.setLayoutBg(R.color.white);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.listView);

    }

    private void setupList() {
        records = new ArrayList<MemberCardRecordBean>();
        // The adapter is given the card's own isnew, not the flagship override of 2 that the
        // request uses.
        adapter = new C4_Membercard_RecordListAdapter(hostContext, records, card.getIsnew());
        // The spacer footer is added only outside the flagship version, and footerView is added
        // afterwards in both cases, so it stays the last footer.
        if (!UserSession.getCurrentClinic().isFlagshipVersion()) {
            View bottom = LayoutInflater.from(hostContext).inflate(R.layout.view_listview_footer_space, null, false);
            // Footers are added before setAdapter, since older ListView versions reject
            // them afterwards.
            listView.addFooterView(bottom);
        }
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        // These listeners send pull-to-refresh to onRefresh and load-more to onLoad.
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);
    }

    private void onRecordsLoaded(List<MemberCardRecordBean> result) {
        // On a null or empty page 1, the empty view is shown. On a later page, a short toast
        // appears and load-more is switched off. In neither case does page advance.
        if (result == null || result.size() == 0) {
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {

                ToastUtils.showWithDuration(hostContext, "没有更多数据", 1);
                refreshLayout.updateHasMore(false);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // Page 1 replaces the whole data set, as after a refresh, while later pages are
            // appended.
            if (page == 1) {
                adapter.updateDataSet(result);
                refreshLayout.refreshFooterState();
            } else {
                adapter.addDataSet(result);
            }
            // This delayed footer refresh runs for every non-empty page, including page 1, which
            // has already refreshed once right away.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.refreshFooterState();
                }
            }, 500);
            // Example: after page 1 returns rows, page becomes 2, so the next onLoad requests page
            // 2.
            page++;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnResponseResults(int tag, Object result) {
        // Both indicators are cleared for every response, whatever the tag or the result.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (tag == 3735) {
            // A null result keeps the rows already shown, and the empty view appears only if the
            // adapter has none. An empty list goes on to onRecordsLoaded instead.
            if (result != null) {
                emptyView.setVisibility(View.GONE);
                onRecordsLoaded((List<MemberCardRecordBean>) result);
            } else if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onLoad() {
        loadRecords();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
        refreshLayout.setRefreshing(true);
        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostContext = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_record_member_card_cls, container, false);
        Bundle arg = getArguments();
        // A missing card becomes an empty bean and a missing customer id becomes an empty string,
        // so the request and adapter code never receive null for either.
        card = (MembersCardBean) arg.getSerializable("membercard_item");
        customerId = arg.getString("customerid");
        if (card == null) {
            card = new MembersCardBean();
        }
        if (TextUtils.isEmpty(customerId)) {
            customerId = "";
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRecords();
    }

}
