/*
 * Shows a video directory as an expandable pinned list of groups and their children, and announces
 * the chosen child on the EventBus. Groups are fetched in a background RequestTask and handled in
 * OnResponseResults. That method refills the list, selects and posts the first child, expands the
 * first group, and posts a boolean: false when groups exist, true when there are none or the fetch
 * failed. A child click posts and selects that child, and a ChatVideoGroup event reloads the
 * directory.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.D12_GroupNamesAdapter;
import com.jalraria.doctor.app.bean.ChatVideoChild;
import com.jalraria.doctor.app.bean.ChatVideoGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.PinnedListView;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:   显示视频目录列表
 */
public class VideoDirectoryFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ResponseResultInterface {

    private PinnedListView pinnedListView;
    /**
     * Refilled on the main thread from each fetch result. The adapter keeps its own copy, so it
     * sees a change only through updateDatas.
     */
    private List<ChatVideoGroup> groups = new ArrayList<>(20);
    private D12_GroupNamesAdapter groupAdapter;

    /**
     * 加载视频目录
     */
    private void loadVideoGroups() {
        // Task id 0; the result arrives in OnResponseResults as the fetched list, or Boolean.FALSE.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                List<ChatVideoGroup> fetched = new ArrayList<>(20);
                // The fresh list is returned instead of filling groups here, so the shared field
                // changes only in the result callback.
                return ChatMessageSync.fetchChatVideoGroups(context, fetched) ? fetched : Boolean.FALSE;
            }
        };
    }

    @Override
    public void OnResponseResults(int taskId, Object taskResult) {
        // The task result is the fetched list on success; anything else counts as a failure.
        boolean bool = taskResult instanceof List;
        if (bool) {
            groups.clear();
            groups.addAll((List<ChatVideoGroup>) taskResult);
            groupAdapter.updateDatas(groups);
            // The first child is selected only when the first group has children; otherwise no
            // child is posted and an error is logged.
            if (groups.size() > 0 && groups.get(0).getChildren().size() > 0) {
                ChatVideoChild chatVideoChild = groups.get(0).getChildren().get(0);
                //默认第一个被选中
                groupAdapter.setSelectedChild(chatVideoChild);
                EventBus.getDefault().post(chatVideoChild);
            } else {
                Logger.error("第一个父目录的子目录列表为空");
            }
            if (groups.size() > 0) {
                pinnedListView.expandGroup(0);
                EventBus.getDefault().post(false);
            } else {
                EventBus.getDefault().post(true);
            }
        } else {
            // On failure the adapter keeps the groups it already shows; only the posted true and a
            // toast report the failure.
            EventBus.getDefault().post(true);
            ToastUtils.show(context, "获取医患沟通视频目录失败", Toast.LENGTH_SHORT);
            Logger.error("获取医患沟通视频目录失败");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregistration in onDestroyView.
        EventBus.getDefault().register(this);
        groupAdapter = new D12_GroupNamesAdapter(context, groups);
        pinnedListView.setOnChildClickListener(this);
        pinnedListView.setCanPinned(true);
        pinnedListView.setAdapter(groupAdapter);
        loadVideoGroups();

        // With a null argument this call returns at once and loads nothing.
        this.onEventMainThread(null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Reads from the adapter's own list rather than groups, since the two can differ between a
        // clear and the next result.
        ChatVideoChild chatVideoChild = groupAdapter.getDatas().get(groupPosition).getChildren().get(childPosition);
        //发布选中的子目录
        EventBus.getDefault().post(chatVideoChild);
        groupAdapter.setSelectedChild(chatVideoChild);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView =inflater.inflate(R.layout.view_videodirectory,container,false);
        pinnedListView= (PinnedListView) contentView.findViewById(R.id.l4_plv_video);
        return  contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 收到目录分组事件时清空并重新加载目录
     */
    @Subscribe
    public void onEventMainThread(ChatVideoGroup authGroup) {
        // A null event does nothing. Otherwise groups is cleared at once, but the adapter keeps
        // showing its data until the reload's result arrives.
        if (authGroup == null) return;
        groups.clear();
        loadVideoGroups();
    }
}
