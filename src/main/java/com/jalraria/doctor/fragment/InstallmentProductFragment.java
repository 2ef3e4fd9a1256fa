/*
 * Lists installment products in a pull-to-refresh list with a fixed header, and opens the detail
 * or application screen for a product. onActivityCreated creates the InstallmentApi and starts the
 * first load. onRefresh runs a RequestTask whose body lets loadProducts fill the shared products
 * list. OnResponseResults then pushes that list into the adapter, toggles the empty view and stops
 * the spinner. The customer and bill set through setCustomerBill ride along as optional extras,
 * and the pager listener is told whenever this page becomes visible.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.activity.M1_ApplyActivity;
import com.jalraria.doctor.app.activity.M4_ProductDetailActivity;
import com.jalraria.doctor.app.adapter.M0_InstallmentPagerAdapter;
import com.jalraria.doctor.app.adapter.M0_InstallmentProductAdapter;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class InstallmentProductFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        M0_InstallmentProductAdapter.OnProductListener,SwipeRefreshLayout.OnRefreshListener,
        ResponseResultInterface{
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    /**
     * Filled in place by InstallmentApi.loadProducts and shown by the adapter.
     */
    private List<Product> products =new ArrayList<>();
    private M0_InstallmentProductAdapter adapter;
    private CustomerBean customer;
    private C1_BillBean bill;
    private M0_InstallmentPagerAdapter.OnInstallmentPagerListener pagerListener;
    private InstallmentApi presenter;//分期Api
    /**
     * Either value may be null; each is attached to the outgoing intents only when present.
     */
    public void setCustomerBill(CustomerBean customer, C1_BillBean bill){
        this.customer=customer;
        this.bill=bill;
    }
    public void setPagerListener(M0_InstallmentPagerAdapter.OnInstallmentPagerListener l){
        this.pagerListener=l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.h3_installmentproduct_fragment,container,false);
        emptyView=view.findViewById(R.id.empty_view);
        refreshLayout=(RefreshLayout)view.findViewById(R.id.h21_refresh_layout);
        listView=(ListView)view.findViewById(R.id.h21_projectfragment_listview);
        View headerView=inflater.inflate(R.layout.h3_header_product,null);
        // The header takes the first row, so clicks use the row id rather than the position.
        listView.addHeaderView(headerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // 初始化请求API
        presenter=new InstallmentApi(context);
        // 刷新数据
        refreshLayout.setRefreshing(true);
        // presenter is created just above because the request body calls it; the spinner is shown
        // before this first load.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before the views exist, so only the listener is touched here.
        if(isVisibleToUser&&pagerListener!=null) {
            pagerListener.onPagerVisible(this);
        }
    }

    private void refreshAdapter() {
        // The first response creates and attaches the adapter; later responses only swap in the
        // new list.
        if(adapter!=null){
            adapter.updateDatas(products);
        }else {
            adapter=new M0_InstallmentProductAdapter(context,products,this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj) {
        // The result object is not read; the view always reflects whatever products now holds.
        refreshAdapter();
        if (products.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A second tap inside the guard's window is ignored, so one product does not open twice.
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        List<Product> products =adapter.getDatas();
        // The header row reports id -1 through the list's header wrapper, so the lower bound skips
        // it; any other id is the index into the adapter's data.
        if(id >=0 && id<products.size()){
            Product product= products.get((int)id);
            //进入产品详情
            Intent intent=new Intent(context,M4_ProductDetailActivity.class);
            intent.putExtra("key_1",product);
            if(bill!=null){
                intent.putExtra("key_2",bill);
            }
            if(customer!=null){
                intent.putExtra("key_3",customer);
            }
            // Started from the host activity, so the result for request code 124 is delivered to
            // the activity rather than to this fragment.
            activity.startActivityForResult(intent, 124);
        }
    }

    @Override
    public void onApplyInstallment(Product product) {
        Intent intent=new Intent(context,M1_ApplyActivity.class);
        intent.putExtra("key_1",product);
        if(bill!=null){
            intent.putExtra("key_2",bill);
        }
        if(customer!=null){
            intent.putExtra("key_3",customer);
        }
        // Uses the same extras and request code as the detail screen.
        activity.startActivityForResult(intent, 124);
    }

    @Override
    public void onRefresh() {
        // Request code 6220; the task hands its return value to OnResponseResults.
        new RequestTask(context, 6220, this){
            @Override
            public Object executeRunnableRequestData() {
               return presenter.loadProducts(products);
            }
        };
    }
}
