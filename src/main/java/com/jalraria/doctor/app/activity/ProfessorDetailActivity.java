/*
 * Shows one expert's profile and lets the signed-in user add that expert as a friend or book a
 * consultation with them. onCreate reads the expert id from the intent, starts the relation-status
 * request and the detail request, then finds the views. The relation result feeds `relation` and
 * `isFriend`, which drive the add-friend button and pick the direction of a friend request. The
 * detail result fills `professor`, the header views and the pager adapter. The booking button
 * stays inert until that detail has arrived.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.app.adapter.ProfessorInfoAdapter;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.NoScrollowViewPager;
import com.jalraria.doctor.task.RequestTask;

//专家详细界面
public class ProfessorDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the "professorid" extra; the relation, detail and friend requests and the
	 * self-check on the add-friend button all use it.
	 */
	private String professorId;
	private boolean isFriend;
	/**
	 * Status code from the relation request, where 1 means already friends; it is also passed to
	 * sendFriendRequest to choose which user is the source and which the target.
	 */
	private int relation;
	private CheckBox tabCheckBox1;
	private CheckBox tabCheckBox2;
	private NoScrollowViewPager viewPager;
	private ProfessorInfoAdapter infoAdapter;
	private DialogHelper loadDialog;
	/**
	 * True from the moment the detail request is issued until its callback runs, so onResume can
	 * show the loading dialog while the detail is still pending.
	 */
	private boolean isLoading;

	private TextView nameView;
	private TextView hospitalView;
	private TextView specialtyView;
	private TextView titleView;
	private TextView departmentView;
	private TextView introView;
	private Button addFriendButton;
	private ImageView avatarView;
	private ProfessorBean professor;
	/**
	 * Both ids are written by sendFriendRequest just before the request and read by its request
	 * body, so each request uses the pair chosen for that call.
	 */
	private String sourceUserId = "";
	private String targetUserId = "";
	/**
	 * Created lazily on the first friend request and dismissed by whichever callback ends that
	 * request.
	 */
	private DialogHelper friendDialog;

	/**
	 * 返回事件响应
	 *
	 * @param v
	 */
	private void onBackClick(View v) {
		finish();
	}

	private void onRelationResult(int taskId, Object returnObj)
	{
		// The relation result is unboxed straight into an int; only the value 1 counts as friends.
		Integer resultObject = (Integer) returnObj;
		relation = resultObject;
		isFriend = relation == 1;
		updateAddFriendButton();
	}

	/**
	 * 查询好友关系
	 * @param userid
     */
	private void checkFriendship(final String userid) {
		// Used after a relationType 3 request succeeds to re-read the friendship; its Boolean
		// result replaces isFriend and closes the dialog that sendFriendRequest left open.
		if(TextUtils.isEmpty(userid))
			return;
		new RequestTask(10216,
				new ResponseResultInterface()
				{
					@Override
					public void OnResponseResults(int taskID, Object returnObj)
					{
						//查询是否是好友
						if (friendDialog != null) {
							friendDialog.dismiss2();
						}
						isFriend = (Boolean)returnObj;
						updateAddFriendButton();
					}
				})
		{@Override
		public Object executeRunnableRequestData()
		{
			return DoctorRemote.bindDoctorForUser(context, userid, UserSession.getUserInfo().getUserid());
		}
		};
	}

	//添加好友
	private void sendFriendRequest(final String userId, final int relationType) {
		// A dialog that is still showing is dismissed before showLoading, so one spinner is
		// visible at a time.
		if(friendDialog !=null && friendDialog.isShowing()){
			friendDialog.dismiss2();
		}else if(friendDialog == null){
			friendDialog = new DialogHelper(context);
		}
		friendDialog.showLoading();

		targetUserId = userId;
		// For relation 0 or 3 the current user sends to the expert; for 2 the direction is
		// reversed, so expert "p" and current user "u" give source "p" and target "u".
		if(relationType == 0){
			targetUserId = userId;
			sourceUserId = UserSession.getUserInfo().getUserid();
		}else if(relationType == 2){
			targetUserId = UserSession.getUserInfo().getUserid();
			sourceUserId = userId;
		}else if(relationType == 3){
			targetUserId = userId;
			sourceUserId = UserSession.getUserInfo().getUserid();
		}

		if(TextUtils.isEmpty(userId))
			return;
		new RequestTask(10215,
				new ResponseResultInterface() {
					@Override
					public void OnResponseResults(int taskID, final Object returnObj) {
						// A null result counts as failure, as does any value other than
						// Boolean.TRUE; relation 1 always gets null because the request body sends
						// nothing for it.
						boolean result = Boolean.TRUE.equals(returnObj);
						if(result){
							// Relation 3 does not trust the bind result alone: the dialog stays up
							// and checkFriendship decides the button state.
							if(relationType == 3){
								checkFriendship(userId);
							}else{
								if (friendDialog != null) {
									friendDialog.dismiss2();
								}
								isFriend = true;
								updateAddFriendButton();
							}
						}else if(friendDialog != null){
							friendDialog.dismiss2();
						}
					}
				}){
			@Override
			public Object executeRunnableRequestData() {
				// Only these three relation codes send a request; any other code returns null, and
				// the callback takes the failure branch.
				if(relationType == 0
						|| relationType == 2
						|| relationType == 3)
					return DoctorRemote.bindDoctorForUserPair(context, sourceUserId, targetUserId);

				return null;
			}
		};
	}

	//处理专家信息
	private void fillProfessorInfo(){
		// Guards calls made before the detail has loaded.
		if(professor == null)return;
		nameView.setText(professor.getName());
		hospitalView.setText(professor.getPosition());
		String specialty = professor.getOrganization();
		// INVISIBLE rather than GONE keeps the row's space when there is no text.
		specialtyView.setVisibility(TextUtils.isEmpty(specialty) ? View.INVISIBLE:View.VISIBLE);
		specialtyView.setText(specialty);
		titleView.setText(professor.getFormattedGrade());
		departmentView.setText(professor.getConsultNum());
		introView.setText(professor.getGoodAtText());
		ImageLoader.loadRoundedCorners(context, professor.getHeaderIcon(), avatarView, 6);

		// Reapplies the button state, because the relation result may have arrived before the
		// detail.
		updateAddFriendButton();
		addFriendButton.setOnClickListener(view -> onAddFriendClick(view));
	}

	private void loadProfessorId() {
		professorId = getIntent().getStringExtra("professorid");
	}

	//初始化控件
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("专家主页");
		findViewById(R.id.imgbtn_close).setOnClickListener(view -> onCloseClick(view));
		findViewById(R.id.imgv_back).setOnClickListener(view -> onBackClick(view));

		nameView = (TextView)findViewById(R.id.tv_professor_name);
		hospitalView = (TextView)findViewById(R.id.tv_hospital);
		specialtyView = (TextView)findViewById(R.id.tv_speciality);
		titleView = (TextView)findViewById(R.id.tv_title_left_above);
		departmentView = (TextView)findViewById(R.id.tv_challenges_of_department);
		introView = (TextView)findViewById(R.id.tv_abilities);
		avatarView = (ImageView)findViewById(R.id.professor_header_icon);
		addFriendButton = (Button)findViewById(R.id.btn_add_firends);

		viewPager = (NoScrollowViewPager) findViewById(R.id.framelayout);
		tabCheckBox1 = (CheckBox) findViewById(R.id.cb_baby_avatar);
		tabCheckBox2 = (CheckBox) findViewById(R.id.cb_survey);
		tabCheckBox1.setOnClickListener(this);
		tabCheckBox2.setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);

		viewPager.setOffscreenPageLimit(3); // 预加载界面
		viewPager.setup("ProfessorDetailActivity", false);
		infoAdapter = new ProfessorInfoAdapter(getSupportFragmentManager());
		viewPager.setAdapter(infoAdapter);
		// Covers a detail that loaded before the pager adapter existed; otherwise the detail
		// callback pushes the data itself.
		if(professor != null)
		{
			infoAdapter.updateDecUI(professor);
		}
	}

	//加载与专家的关系状态
	private void loadRelationState(final String userId){
		new RequestTask(10209,
				(taskID, returnObj) -> onRelationResult(taskID, returnObj))
		{
			@Override
			public Object executeRunnableRequestData() {
				return DoctorRemote.getRelationStatus(ProfessorDetailActivity.this.context, userId);
			}

		};
	}

	//添加好友按钮点击事件
	private void onAddFriendClick(View view) {
		// Stops a user from sending a friend request to their own id and shows a toast instead.
		if(UserSession.getUserInfo().getUserid().equals(professorId)){
			ToastUtils.show(context, "不能添加自己为好友");
			return;
		}
		sendFriendRequest(professorId, relation);
	}

	//close事件响应
	private void onCloseClick(View view) {
		finish();
	}

	//更新加好友按钮
	public void updateAddFriendButton() {
		// A disabled button cannot start a second request once isFriend is true.
		addFriendButton.setEnabled(!isFriend);
		addFriendButton.setAlpha(isFriend ? 0.5f: 1f);
		addFriendButton.setText(isFriend ? "已添加": "加好友" );
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		// The two check boxes act as exclusive tabs: checking one clears the other and shows pager
		// page 0 or 1.
		case R.id.cb_baby_avatar:
			tabCheckBox2.setChecked(false);
			if(viewPager != null)
				viewPager.setCurrentItem(0);
			break;
		case R.id.cb_survey:
			tabCheckBox1.setChecked(false);
			if(viewPager != null)
				viewPager.setCurrentItem(1);
			break;
		case R.id.btn_consult://预约会诊
			// Booking needs the loaded detail. Before it has loaded, or after the load failed, the
			// tap does nothing.
			if(professor == null)
				return;
			// Booking with oneself is refused with a toast.
			if(professor.getUserId().equals(UserSession.getUserInfo().getUserid())) {
				ToastUtils.show(context, "只能预约自己以外的专家");
				return;
			}
			// The booking screen receives the expert wrapped in a serializable bean under
			// "consultBean".
			ConsultantionBean data= new ConsultantionBean(professor);
			Intent intent = new Intent(context, AppointConsultationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("consultBean", data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professor_detail);
		loadDialog = new DialogHelper(context);
		loadProfessorId();
		// Both requests start before initViews; the detail callback null-checks infoAdapter, and
		// initViews pushes any detail that has already arrived.
		loadRelationState(professorId);

		loadProfessorDetail();

		initViews();

	}

	@Override
	protected void onDestroy() {
		// Each dialog is dismissed before the activity is destroyed, and only if it is still
		// showing.
		if(friendDialog != null && friendDialog.isShowing())
		{
			friendDialog.dismiss2();
			friendDialog = null;
		}
		if(loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.dismiss2();
			loadDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isLoading is already true by the first onResume, so the dialog appears while the detail
		// loads and is shown again on each return to the screen until the result comes back.
		if(isLoading)
			loadDialog.showLoading();
	}

	//网络请求

	/**
	 * 加载专家详细信息
	 */
	public void loadProfessorDetail() {
		// Without an id no detail request is made; the page stays empty and isLoading stays false.
		if(TextUtils.isEmpty(professorId)){
			ToastUtils.show(context, "不存在对应的userid专家");
			return;
		}

		isLoading = true;
		new RequestTask(0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int taskID, Object returnObj) {
				isLoading = false;
				if(loadDialog != null && loadDialog.isShowing())
					loadDialog.dismiss2();
				// A null or wrong-typed result leaves the page unfilled, though the dialog has
				// already been closed.
				if(returnObj == null || !(returnObj instanceof ProfessorBean))
					return;
				professor = (ProfessorBean)returnObj;
				fillProfessorInfo();
				// The pager adapter gets both the description and the service data from the same
				// bean.
				if(infoAdapter != null)
				{
					infoAdapter.updateDecUI(professor);
					infoAdapter.updateServiceUI(professor);
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return ConsultOrderApi.loadProfessorInfo(context, professorId);
			}
		};
	}
}
