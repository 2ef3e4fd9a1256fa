package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.EventBusBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 消息页：诊所消息（类型1）和患者消息（类型2）两个ChatListFragment，按标签切换
 */
public class MessageTabsFragment extends BaseFragment implements View.OnClickListener {

	private ChatListFragment[] fragments = {ChatListFragment.newInstance(1), ChatListFragment.newInstance(2)};
	private TextView[] tabs = new TextView[2];
	private String[] tabNames = new String[2];
	private int current = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_tabs, container, false);
		tabs[0] = (TextView) view.findViewById(R.id.tab_clinic_msg);
		tabs[1] = (TextView) view.findViewById(R.id.tab_customer_msg);
		for (int i = 0; i < 2; i++) {
			tabNames[i] = tabs[i].getText().toString();
			tabs[i].setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().beginTransaction()
				.add(R.id.message_tab_container, fragments[0])
				.add(R.id.message_tab_container, fragments[1])
				.hide(fragments[1]).commitAllowingStateLoss();
		tabs[0].setSelected(true);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int index = v == tabs[0] ? 0 : 1;
		if (index == current) {
			return;
		}
		getChildFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[index]).commitAllowingStateLoss();
		tabs[current].setSelected(false);
		tabs[index].setSelected(true);
		current = index;
	}

	/** 两个列表都从第一页重新加载 */
	public void startFragments() {
		for (ChatListFragment fragment : fragments) {
			if (fragment.isResumed()) {
				fragment.resetAndLoad();
			}
		}
	}

	/** 有新消息时调用：列表同样从第一页重新加载 */
	public void stopFragments() {
		startFragments();
	}

	public boolean hasUnreadMessages() {
		return fragments[0].hasUnreadData() || fragments[1].hasUnreadData();
	}

	/** ChatListFragment按类型发出的未读数，显示在对应标签上 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventBusBean<Integer> bean) {
		if (bean == null || !"D0_MessageFragment".equals(bean.getTag()) || bean.getAction() == null
				|| !bean.getAction().startsWith("updateUnreadMsgNum") || tabs[0] == null) {
			return;
		}
		int index = bean.getAction().endsWith("1") ? 0 : 1;
		int count = bean.getData();
		tabs[index].setText(count > 0 ? tabNames[index] + "(" + count + ")" : tabNames[index]);
	}
}
