/*
 * Lists the members of the item whose id comes in the key_1 extra, and lets the user change a
 * member's role or invite someone new. Each refresh runs MemberApi.refreshMembers on the shared
 * members list under request code 6364. When that call reports true, OnResponseResults records in
 * MyApplication.keySpeaker whether any member has role type "2", then rebuilds the adapter. A role
 * change from a member's popup menu first calls MemberApi.registerInviter under code 6362; on
 * success it sends the matching college command and reloads. A contact picked on the invite screen
 * gets command "17" directly, followed by a reload.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.AdapterUtils;
import com.jalraria.doctor.app.adapter.MemberListAdapter;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.MemberInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ViewActionCallback;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.CommandUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理成员页
 * */
public class MembersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,ViewActionCallback,ResponseResultInterface{

	/**
	 * Read from the key_1 extra in initData and again on every pull-to-refresh. It keys the
	 * speaker flag, the member request and each college command.
	 */
	private String targetId;
	
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private Button inviteButton;
	
	/**
	 * Shared with the adapter and with the member request. OnResponseResults reads it back after
	 * code 6364 rather than taking a list from the result.
	 */
	private ArrayList<MemberInfo> members = new ArrayList<>();
	private MemberListAdapter memberAdapter;
	
	private PopupWindow popupWindow;
	private String[] menuItems;
	/**
	 * Command type and member id saved by changeMemberRole, so OnResponseResults can send the
	 * command once code 6362 succeeds.
	 */
	private String roleType = "";
	private String invitedId = "";
	
	private void initView(){
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_memberlist_srl_list);
		listView = (ListView) findViewById(R.id.activity_memberlist_list);
		inviteButton = (Button) findViewById(R.id.activity_message_add_member);
		
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, 
                android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		memberAdapter = new MemberListAdapter(context, members);
		// The adapter reports menu taps on a row through onViewAction on this activity.
		memberAdapter.setMenumClickListener(this);
		listView.setAdapter(memberAdapter);
		
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openContactPicker();
			}
		});
	}
	
	/**
	 * 成员刷新
	 * */
	private void loadMembers(){
		// The spinner is cleared in OnResponseResults whatever the result.
		refreshLayout.setRefreshing(true);
		// Code 6364 selects the list-rebuild branch in OnResponseResults.
		new AsyncRequestTask(context, 6364,this) {
			@Override
			public Object executeRunnableRequestData() {
				return MemberApi.refreshMembers(context, targetId, members);
			}
		};
	}
	
	/**
	 * Stores true when any member has role type "2". For targetId "a1" the key is "keySpeakera1".
	 */
	private void updateSpeakerFlag(){
		boolean havaSpeaker = false;
		for (int i = 0; i < members.size(); i++) {
			if("2".equals(members.get(i).getRoletype())){
				havaSpeaker = true;
				break;
			}
		}
		MyApplication.keySpeaker.put("keySpeaker" + targetId, havaSpeaker);
	}
	
	private void initData(){
		titleBar.titleView.setText("管理成员");
		targetId = getIntent().getStringExtra("key_1");
		// Without an id no request is made and the list stays empty.
		if(TextUtils.isEmpty(targetId))return;
		loadMembers();
		
	}
	
	private void openContactPicker(){
		Intent intent = new Intent();
		intent.setClass(context, D3_DocContactListActivity.class);
        // 指定该默认标题
        intent.putExtra("key_1", "邀请主讲人嘉宾");
        intent.putExtra("key_2", "未指定医生");
        intent.putExtra("key_3", "搜索");
        intent.putExtra("key_4", 1);
        // key_5 hands the current id to the picker; its answer arrives in onActivityResult under
        // code 2123.
        intent.putExtra("key_5", targetId);
        startActivityForResult(intent, 2123);
	}
	
	/**
	 * 修改成员角色
	 * */
	private void changeMemberRole(String invitedid,final String inviterguid,final String role){
		// Maps role codes to command types: "2" to "16", "0" to "18", "3" to "17". Any other role
		// leaves roleType as the previous call set it.
		if("2".equals(role)){//主讲人
			roleType = "16";
		}else if("0".equals(role)){
			roleType = "18";
		}else if("3".equals(role)){
			roleType = "17";
		}
		this.invitedId = invitedid;
		refreshLayout.setRefreshing(true);
		new AsyncRequestTask(context, 6362,this) {
			@Override
			public Object executeRunnableRequestData() {
				// The server call takes the inviter guid and the raw role code; the command type
				// is only used after the result comes back.
				return MemberApi.registerInviter(context, inviterguid, role);
			}
		};
	}
	
	@Override
	public void onViewAction(Object returnObj, View clickView, int offX,
			int offY) {
		final MemberInfo member = (MemberInfo) returnObj;
		// A speaker is offered guest and listener; every other role is offered speaker and
		// listener.
		menuItems = new String[] { "设为主讲人","设为听众"};
		String roleName = AdapterUtils.getRoleName(member.getRoletype());
		if("主讲人".equals(roleName)){
			menuItems = new String[] { "设为嘉宾","设为听众"};
		}
		popupWindow = AdapterUtils.creatPopMenu(context, true, menuItems, new View.OnClickListener() {
			private String role = "";

			@Override
			public void onClick(View view) {
				if (RoundingUtils.isRapidRepeatTwoHundredMs())
					return;
				switch (view.getId()) {
				case R.id.tv_fourth:
					role = menuItems[0];
					break;
				case R.id.tv_sixth:
					role = menuItems[1];
					break;
				}
				// Strips the "设为" prefix, so "设为听众" becomes "听众", the role name that
				// AdapterUtils.getRoleType turns back into a code.
				role = role.replaceAll("设为","");
				
				String roleType = AdapterUtils.getRoleType(role);
				changeMemberRole(member.getInvitedid(), member.getInviterguid(),roleType);
				
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(clickView, Gravity.START|Gravity.TOP, offX, offY);
	}

	@Override
	public void OnResponseResults(int requestCode, Object data) {
		// Cleared before the result check, so a failed request still stops the spinner.
		refreshLayout.setRefreshing(false);
		if (!(Boolean) data)
			return;
		
		if(requestCode == 6364){
			updateSpeakerFlag();
			// A new adapter is built over the same list instead of notifying the old one, so the
			// menu listener has to be set again on it.
			memberAdapter = new MemberListAdapter(context, members);
			memberAdapter.setMenumClickListener(this);
			if(listView != null)
				listView.setAdapter(memberAdapter);
		}else if(requestCode == 6362){
			// Sends the command only after the server accepted the role, then reloads so the list
			// shows the new role.
			postRoleRequest(roleType,invitedId);
			loadMembers();
		}
	}
	
	public void postRoleRequest(String roleTypeStr,String id){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The command body holds only the user id; the role is carried by the command type.
		CommandUtils.sendCollegeCommandAsync(context,roleTypeStr, jsonObject.toString(),targetId, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == 2123) {// 选择联系人返回内容
				if (null != data) {
					String invatedId = data.getStringExtra("invatedId");
					if(!TextUtils.isEmpty(invatedId)){
						// A picked contact is added with command type "17", the same type
						// changeMemberRole uses for role "3".
						postRoleRequest("17",invatedId);
					}
				}
				//人员刷新
				loadMembers();
			}	
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members);
		
		initTitleBar();
		
		initView();
		
		initData();
	}

	@Override
	public void onRefresh() {
		// Re-reads the id from the intent rather than reusing the field.
		targetId = getIntent().getStringExtra("key_1");
		if(TextUtils.isEmpty(targetId))return;
		loadMembers();
	}
}
