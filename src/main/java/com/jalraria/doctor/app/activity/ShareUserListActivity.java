/*
 * Lists the current user's sub-accounts and unbinds one when its row's right-side action is
 * clicked. onCreate attaches the adapter to the `users` list and starts loading, and
 * onSubAccountsLoaded appends the results into that same list. An unbind sends the row's mobile
 * number, and the response handler looks up the row's current index by that number before removing
 * it. The row is dropped only after the server confirms.
 */
package com.jalraria.doctor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ShareUserApi;
import com.jalraria.doctor.app.adapter.ShareUserAdapter;
import com.jalraria.doctor.app.bean.ShareUser;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.SwipeRecyclerView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class ShareUserListActivity extends BaseActivity {
    private SwipeRecyclerView recyclerView;
    private ShareUserAdapter adapter;
    private ArrayList<ShareUser> users = new ArrayList<>();
    /**
     * A value of -1 means the mobile number was not found in the adapter's data, and nothing will
     * be removed.
     */
    private int pendingPosition = -1;//等待删除的view position

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user_list);
        initTitleBar();
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_service_list);
        titleBar.titleText.setText("子账号页面");
        adapter = new ShareUserAdapter(context,users);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4")));
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        recyclerView.setRightClickListener(new SwipeRecyclerView.RightClickListener() {
            @Override
            public void onRightClick(int position, String name) {
                // The result handler finds the row again from the mobile number.
                unbindMobile(adapter.getData().get(position).getMobile());
            }
        });
        loadSubAccounts();
    }


    /**
     * An empty mobile number shows a toast and sends no request.
     */
    private void unbindMobile(String mobile){
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.showToast(context, "手机号不能为空");
            return;
        }
        requestUnbind(mobile);
    }

    private void requestUnbind(final String mobile){
        // The index is computed when the response arrives, not when the row is clicked. The
        // removal then targets wherever that number sits in the data at that moment.
        new RequestTask(context, 0, (int requestCode, Object obj) -> {
            pendingPosition = indexOfMobile(mobile);
            onUnbindResult(requestCode, obj);
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ShareUserApi.removeShareUser(ShareUserListActivity.this.context,mobile);
            }
        };
    }

    /**
     * Returns the first row whose mobile number equals the argument, or -1 if no row matches.
     */
    private int indexOfMobile(String mobile){
        for(int i=0;i<adapter.getData().size();i++){
            if(mobile.equals(adapter.getData().get(i).getMobile())){
                return i;
            }
        }
        return -1;
    }


    private void loadSubAccounts(){
        new RequestTask(context, 0, this::onSubAccountsLoaded) {
            @Override
            public Object executeRunnableRequestData() {
                return ShareUserApi.listShareUsers(ShareUserListActivity.this.context);
            }
        };
    }

    private void onUnbindResult(int requestCode,Object obj){
        // Only a Boolean true counts as success; null or any other value leaves the list
        // unchanged.
        boolean removeUser = Boolean.TRUE.equals(obj);
        if(removeUser && pendingPosition!=-1 ){
            adapter.getData().remove(pendingPosition);
            adapter.notifyItemRemoved(pendingPosition);
            ToastUtils.showToast(context,"解绑子账号成功");
        }
    }

    /**
     * A null result leaves the list as it is. Otherwise the results are added after any existing
     * entries and the whole list is redrawn, even when nothing was added.
     */
    private void onSubAccountsLoaded(int requestCode,Object obj){
        if(obj!=null){
            ArrayList<ShareUser> list = (ArrayList<ShareUser>) obj;
            if(list.size()>0){
                users.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }

    }



}
