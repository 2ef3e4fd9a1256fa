/*
 * Doctor search screen with three modes chosen by intent extras. A searchType of 4 runs a paged
 * server search whose rows carry invite buttons. addFriendMode runs a lookup by mobile number. Any
 * other case searches the local doctor cache. Each search clears or replaces friendList, runs as a
 * RequestTask and ends in OnResponseResults, which draws the list and the total count. A
 * successful invite instead returns the invited user id to the caller and closes the screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.api.MemberApi;
import com.jalraria.doctor.app.adapter.D7_SearchDocListAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DoctorCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class D7_SearchDocRelationActivity extends BaseActivity implements ResponseResultInterface {
	private ListView resultList;
	private DialogHelper loadingDialog;
	private D7_SearchDocListAdapter resultAdapter;
	private int pageNumber = 1;
	/**
	 * Ten results per request. pageNumber is not changed in this class, so only the first page is
	 * asked for.
	 */
	private int pageSize = 10;
	private DialogHelper inviteDialog;
	private View emptyView;
	public TextView countText;
	public RelativeLayout countLayout;

	private DoctorInfo foundDoctor;
	private List<DoctorInfo> friendList;
	private EditText searchInput;
	private ImageView clearButton;
	/**
	 * Read from extra key_1, which the friend list screen sets to true for its search header.
	 */
	private boolean addFriendMode = false;
	private String inviteKey;
	/**
	 * Read from extra key_2 with a default of -1. The value 4 selects the invite search.
	 */
	private int searchType;
	/**
	 * Kept when an invite is sent, so the success reply can return it to the caller.
	 */
	private String invitedId;

	private void initView() {
		emptyView = findViewById(R.id.layout_null);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		searchInput = (EditText) findViewById(R.id.input_keywords);
		resultList = (ListView) findViewById(R.id.lv_result);
		// The count header is inflated in every mode but added to the list only outside
		// addFriendMode. countText and countLayout are still updated in add-friend mode.
		final View tv = getLayoutInflater().inflate(R.layout.layout_countitem,null);
		countText = (TextView) tv.findViewById(R.id.countItemText);
		countLayout = (RelativeLayout) tv.findViewById(R.id.rl_countItem);
		if (!addFriendMode) {
			resultList.addHeaderView(tv);
		} else {
			searchInput.setHint("搜索手机号码添加好友");
		}
		// Checked after the mode branch, so the invite hint replaces the add-friend hint when both
		// apply.
		if (searchType == 4) {
			searchInput.setHint("搜索手机号码进行邀请");
		}
		resultList.setAdapter(resultAdapter);
		findViewById(R.id.search_add_layout).setVisibility(View.GONE);
	}

	private void initData() {
		Intent in = getIntent();
		addFriendMode = in.getBooleanExtra("key_1", false);
		searchType = in.getIntExtra("key_2", -1);
		inviteKey = in.getStringExtra("key_4");
		resultAdapter = new D7_SearchDocListAdapter(context);

		resultAdapter.setOnInvateClickListner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The clicked view's tag is read as an Integer index into friendList.
				int position = (Integer) arg0.getTag();
				final String userid = friendList.get(position).getUserid();
				String selfUserId = UserSession.getCurrentUser().getUserid();
				// Inviting oneself is refused only when both ids are non-empty and equal.
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(selfUserId) && userid.equals(selfUserId)) {
					ToastUtils.showShortToast(context, "不能邀请自己为嘉宾");
					return;
				}
				showInviteDialog(userid);
			}
		});
		resultAdapter.setType(searchType);
		friendList = new ArrayList<DoctorInfo>();
		loadingDialog = new DialogHelper(this);
	}

	private void sendInvite(final String userId) {
		invitedId = userId;
		new RequestTask(context, 6363, this) {
			@Override
			public Object executeRunnableRequestData() {
				return MemberApi.inviteMember(context, inviteKey, userId);
			}
		};
	}

	private synchronized void searchDoctors(final String keyword) {
		loadingDialog.showLoadingWithText(getString(R.string.searching));
		// Clearing first makes each search replace the previous results rather than add to them.
		friendList.clear();
		if (searchType == 4) {
			new RequestTask(context, 6361, this) {
				@Override
				public Object executeRunnableRequestData() {
					// The results are collected in friendList, and the task returns true whatever
					// the search gives.
					DoctorRemote.searchDoctorList(context, pageNumber, pageSize, keyword, friendList);
					return true;
				}
			};
		} else if (addFriendMode) {
			new RequestTask(context, 10223, this) {
				@Override
				public Object executeRunnableRequestData() {
					foundDoctor = new DoctorInfo();
					DoctorRemote.searchDoctorByMobile(context, keyword, foundDoctor);
					// A blank user id after the lookup means no match, which leaves the list empty
					// and shows the empty view.
					if (!TextUtils.isEmpty(foundDoctor.getUserid())) {
						friendList.add(foundDoctor);
					}
					return true;
				}
			};
		} else {
			new RequestTask(context, 0 , this) {
				@Override
				public Object executeRunnableRequestData() {
					// This branch replaces the list reference rather than filling it, so the
					// result can be null. OnResponseResults handles that case.
					friendList = DoctorCache.getInstance().searchDoctors(keyword);
					return true;
				}
			};
		}
	}

	private void bindListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				if (text.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int before, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchInput.setText("");
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// A rapid repeat, as judged by CommonUtils, is ignored.
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return false;
				}
				String keyword = searchInput.getText().toString();
				if (TextUtils.isEmpty(keyword)) {
					ToastUtils.showToast(context, getString(R.string.resinfo_20061), 1);
					return false;
				}
				// In add-friend mode the keyword must pass CommonUtils.isChinaMobile before any
				// search runs.
				if (addFriendMode && !CommonUtils.isChinaMobile(keyword)) {
					ToastUtils.showToast(context, getString(R.string.add_friends_tip), 1);
					return false;
				}
				// 搜索好友
				searchDoctors(keyword);
				return true;
			}
		});
	}

	private void showInviteDialog(final String userId) {
		if (inviteDialog == null) {
			inviteDialog = new DialogHelper(context);
		}
		inviteDialog.showAlert("邀请提示", "确定进行邀请吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending the invite and closing the dialog happen only on confirm. The other
				// button just closes it.
				sendInvite(userId);
				inviteDialog.dismiss2();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteDialog.dismiss2();
			}
		});
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {
		loadingDialog.dismissQuietly();
		// Only a successful invite (task 6363) finishes the screen. A failed invite falls through
		// and redraws the current list.
		if (taskId == 6363 && (Boolean) result) {
			//邀请成功
			Intent intent = new Intent();
			intent.putExtra("invatedId", invitedId);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		resultAdapter.updateListView(friendList);
		// A null result from the cache search is replaced with an empty list, so the size checks
		// below work.
		if (friendList == null) {
			friendList = new ArrayList<DoctorInfo>();
		}
		if (friendList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			countLayout.setVisibility(View.VISIBLE);
			// For example, 3 results set the count text to "总共3条数据".
			countText.setText("总共" + friendList.size() + "条数据");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_d7_searchdoc);
		// initData must run first, because initView reads addFriendMode and searchType and
		// attaches resultAdapter.
		initData();
		initView();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the screen is destroyed while a search is still running.
		loadingDialog.dismiss2();
	}
}
