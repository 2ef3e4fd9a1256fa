/*
 * Shows the videos of one chat-video subgroup in a pull-to-refresh list, and plays or gates each
 * video on tap. A ChatVideoChild event supplies the group and child ids, starts the spinner and
 * calls onRefresh. onRefresh clears the shared videos list and runs a RequestTask whose body lets
 * ChatMessageSync.fetchChatVideos fill that same list. The task's result comes back through
 * OnResponseResults, which pushes the list into the adapter, stops the spinner and toggles the
 * empty view. setSelectMode must be called before onActivityCreated, because the plain or the
 * selecting adapter is chosen there.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.app.activity.D14_ChatVideoPlayerActivity;
import com.jalraria.doctor.app.activity.PurchaseVideoActivity;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.adapter.D12_ChatVideosAdapter;
import com.jalraria.doctor.app.adapter.D12_ChatVideosSelectAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ChatVideoChild;
import com.jalraria.doctor.app.bean.ChatVideoGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChatVideoListFragment extends BaseFragment implements D12_ChatVideosAdapter.OnVideoListener,
       ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

    private ListView listView;
    private View emptyView;
    private RefreshLayout refreshLayout;
    /**
     * Shared with the adapter and with fetchChatVideos, which fills it in place; onRefresh empties
     * it before each load.
     */
    private List<ChatVideo> videos=new ArrayList<>(20);
    private BaseListAdapter<ChatVideo> adapter;
    private String groupId;
    private String childIdentity;
    /**
     * Read only in onActivityCreated. In select mode no item click listener is set, and
     * getSelectedVideo can return a choice.
     */
    private boolean selectMode=false;
    /**
     * Created on first use and reused for later paid-video alerts.
     */
    private DialogHelper dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.d12_chatvideos_fragment,container,false);
        listView=(ListView)view.findViewById(R.id.d12_chatvideos_listview);
        refreshLayout=(RefreshLayout)view.findViewById(R.id.d12_chatvideos_refresh);
        emptyView=view.findViewById(R.id.d12_chatvideos_empty);
        // Hidden until the first response shows whether the list is empty.
        emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setChildView(listView);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its views exist.
        EventBus.getDefault().register(this);
        if(selectMode){
            adapter=new D12_ChatVideosSelectAdapter(context,videos);
        }else {
            listView.setOnItemClickListener(this);
            adapter=new D12_ChatVideosAdapter(context,videos,this);
        }
        listView.setAdapter(adapter);
        // A null child returns at once, so no load starts here; the list stays empty until a
        // ChatVideoChild event arrives.
        onEventMainThread((ChatVideoChild)null);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(ChatVideoChild chatVideoChild) {
        if (chatVideoChild == null) {
            return;
        }
        Logger.infoTagged("", "分组子列表，groupid:"+chatVideoChild.getGroupid()+",id:"+chatVideoChild.getIdentity()+
        ",子分组名称："+chatVideoChild.getName());
        // The ids are kept so that a later pull-to-refresh reloads the same subgroup.
        groupId=chatVideoChild.getGroupid();
        childIdentity=chatVideoChild.getIdentity();
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click listener is set only outside select mode, so the adapter here is always a
        // D12_ChatVideosAdapter.
        D12_ChatVideosAdapter adapter = (D12_ChatVideosAdapter) listView.getAdapter();
        List<ChatVideo> videoList = adapter.getDatas();
        // The row id, checked against the list size, is used as the index into the adapter's data.
        if(videoList!=null&&l>=0&&l<videoList.size()){
            ChatVideo video = videoList.get((int)l);
            onVideoPlay(video);
        }
    }

    @Override
    public void onVideoPlay(ChatVideo video) {
        int feestate=video.getFeestate();
        int buystate=video.getBuystate();
        // A paid video (feestate 1) that has not been bought (buystate 0) goes to the purchase
        // path instead of the player; every other combination plays.
        if (feestate == 1 && buystate == 0) {
            //收费，没购买，进购买页面或者提示
            checkPurchase();
            return;
        }
        Intent intent = new Intent(context, D14_ChatVideoPlayerActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("url", video.getVideourl());
        intent.putExtra("title", video.getName());
        startActivity(intent);
    }
    private void checkPurchase(){
        // Only flagship clinics holding privilege 11001 get the in-app purchase screen; all others
        // see the alert.
        if(UserSession.getCurrentClinic().isFlagshipVersion()&&CurrentClinicPrivileges.hasPrivilege11001()){
            context.startActivity(new Intent(context,PurchaseVideoActivity.class));
        }else {
            showPaidDialog();
        }
    }

    private void showPaidDialog() {

        // Lazily built on the host activity and kept for reuse.
        if(dialog==null){
            dialog = new DialogHelper(activity);
        }
        dialog.showAlertWithButtons("提示", "该视频为付费视频，请前往PC端医患沟通购买。谢谢",
                "我知道了",null,new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj) {
        // The task result is unboxed as a boolean. A false value shows a toast, but the list is
        // still refreshed with whatever videos now holds.
        boolean result=(boolean)obj;
        if(!result){
            ToastUtils.show(context,"获取视频列表失败",0);
        }

        adapter.updateDatas(videos);
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // The empty view follows the final list size, so a failed load that left nothing also
        // shows it.
        if(videos.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        videos.clear();
       loadVideos(true);
    }
    private void loadVideos(final boolean refresh){
        // Without both ids no request is made: the spinner stops and an empty ChatVideoGroup event
        // is posted instead.
        if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(childIdentity)){
            refreshLayout.setRefreshing(false);
            EventBus.getDefault().post(new ChatVideoGroup());
            return;
        }
        // Request code 0; the task delivers its return value to this fragment's OnResponseResults.
        new RequestTask(context,0,this){

            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.fetchChatVideos(context,groupId,childIdentity,videos,refresh);
            }
        };
    }

    /**
     * 获取选中的视频
     */
    public ChatVideo getSelectedVideo(){
        // Only the select-mode adapter tracks a selection, so in normal mode this returns null.
        if(adapter instanceof D12_ChatVideosSelectAdapter){
            return ((D12_ChatVideosSelectAdapter) adapter).getSelectedChatVideo();
        }

        return null;
    }

    public void setSelectMode(boolean selectMode){
        this.selectMode=selectMode;
    }
}
