/*
 * Shows one doctor contact's profile and lets the current clinic chat with, dial, add, accept,
 * delete, report or re-label that doctor. onCreate reads the intent extras, builds the views,
 * draws whatever DoctorInfo arrived in the intent, then shows a loading dialog and fires request
 * 10223. Every server action is a RequestTask tagged with a numeric code, and OnResponseResults
 * switches on that code to change the shared doctorInfo and redraw. refreshFriendState picks the
 * visible controls from doctorInfo's datastatus. readIntentExtras must run before initView,
 * because the friend-action layout branches on isFromChat and dialogHelper is created there.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerQueryService;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;

public class D4_DocInfoAcitivity extends BaseActivity implements
		OnClickListener, ResponseResultInterface {

	/**
	 * Read from extra "key_1" (default true) and set to true again once a friend request is
	 * accepted (code 10216).
	 */
	private boolean allowEdit = true;
	/**
	 * From extra "is_from_chat"; picks the layout: true shows the "more" icon and popup, false
	 * shows the inline delete button.
	 */
	private boolean isFromChat = false;

	/**
	 * Never null after readIntentExtras, which falls back to an empty DoctorInfo, so later getters
	 * can be called directly.
	 */
	private DoctorInfo doctorInfo;

	private TextView nameView;

	private TextView remarkView;

	private TextView mobileView;

	/**
	 * Remark sent by the latest updateRemark; the 10225 response copies it into doctorInfo only
	 * when the server call succeeds.
	 */
	private String newRemark;

	private TextView sexView;

	private TextView ageView;
	private RoundImageView avatarView;
	private TextView signatureView;
	/**
	 * From extra "key_3"; passed together with doctorInfo to searchDoctorById when the profile is
	 * fetched.
	 */
	private String sourceId;

	private LinearLayout phoneLayout;
	private LinearLayout chatLayout;

	private TextView titleView;
	private TextView statusText;
	private LinearLayout friendActionsLayout;
	private Button deleteFriendButton;
	private Button addFriendButton;
	private LinearLayout moreLayout;
	private ImageView moreIcon;
	/**
	 * Kept in a field so onRequestPermissionsResult can forward the system's answer to the helper
	 * that asked; dialPhone replaces it on each call.
	 */
	private PermissionHelper permissionHelper;
	private DialogHelper dialogHelper;
	private Dialog dialog = null;

	/**
	 * Does nothing when the doctor has no mobile number; otherwise asks for the call-phone
	 * permission and, once it is granted, opens the dialer prefilled with "tel:" plus the number.
	 * A denial is ignored silently.
	 */
	private void dialPhone() {
		if (!TextUtils.isEmpty(doctorInfo.getMobile())) {

			permissionHelper = PermissionHelper.newInstance();
			permissionHelper.requestCallPhone((Activity) context, null, false,
					new PermissionRequester.PermissionCallback() {

						@Override
						public void onGranted() {

							Intent intent = new Intent(Intent.ACTION_DIAL);
							// NO_HISTORY stops the dialer activity from staying in the back stack
							// after the user leaves it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.setData(Uri.parse("tel:"
									+ doctorInfo.getMobile()));
							// The dialer is started only if CommonUtils.canHandleIntent reports a
							// handler; otherwise a "cannot call" toast is shown.
							if (CommonUtils.canHandleIntent(context, intent)) {
								startActivityForResult(intent, 13);
							} else {
								ToastUtils.showToast(context,
										getString(R.string.m_no_call_phone_failed),
										0);

							}

						}

						@Override
						public void onDenied() {
						}
					});

		}
	}

	/**
	 * initFriendActions runs first because it binds statusText and friendActionsLayout, which
	 * refreshFriendState uses. Setting click listeners marks views clickable, so
	 * refreshDoctorInfoView must come after them: it turns remarkView back to non-clickable for
	 * non-friends.
	 */
	private void initView() {

		initFriendActions();

		nameView = (TextView) findViewById(R.id.name);
		remarkView = (TextView) findViewById(R.id.remarkText);
		mobileView = (TextView) findViewById(R.id.mobileText);
		sexView = (TextView) findViewById(R.id.sex);
		ageView = (TextView) findViewById(R.id.age);
		signatureView = (TextView) findViewById(R.id.signature);
		avatarView = (RoundImageView) findViewById(R.id.avatarView);
		chatLayout = (LinearLayout) findViewById(R.id.chat_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.ripple_phone);
		addFriendButton = (Button) findViewById(R.id.btn_add_friend);
		chatLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		remarkView.setOnClickListener(this);
		refreshDoctorInfoView();
	}

	/**
	 * Confirming sends the unbind request (10217) and shows a loading dialog, which
	 * OnResponseResults dismisses. Cancelling does nothing.
	 */
	private void confirmDeleteFriend() {
		dialogHelper.showAlert(
				getString(R.string.m_whether_delete_friend),
				"将好友" + doctorInfo.getDoctorname() + "删除,将同时删除与该好友的聊天记录",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteFriend();
						dialogHelper.showLoading();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * 请求获取医生好友的详情
	 */
	private void requestDoctorInfo() {

		// Only constructing the task is shown here; its result comes back through
		// OnResponseResults as code 10223, which redraws the whole profile from doctorInfo.
		new RequestTask(context, 10223, this) {

			@Override
			public Object executeRunnableRequestData() {

				return DoctorRemote.searchDoctorById(context, sourceId,
						doctorInfo);
			}
		};

	}

	/**
	 * 读取界面显示需要的控制变量
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// When there is no intent the screen finishes, and the fields keep their defaults.
		if (intent == null) {
			finish();
			return;
		}

		allowEdit = intent.getBooleanExtra("key_1", true);
		isFromChat = intent.getBooleanExtra("is_from_chat", false);
		sourceId = intent.getStringExtra("key_3");
		doctorInfo = (DoctorInfo) intent.getSerializableExtra("key_2");

		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		// Created here, so onCreate's showLoading depends on this method running first.
		dialogHelper = new DialogHelper(this);
	}

	/**
	 * 初始化好友操作
	 */
	private void initFriendActions() {
		titleView = (TextView) this.findViewById(R.id.tittle);
		titleView.setText(getString(R.string.m_doctor_info_title));
		statusText = (TextView) this.findViewById(R.id.status);
		friendActionsLayout = (LinearLayout) this
				.findViewById(R.id.friend_actions);
		deleteFriendButton = (Button) this.findViewById(R.id.btn_delete_friend);
		moreLayout = (LinearLayout) findViewById(R.id.more_layout);
		// moreIcon is assigned only in this branch. showMorePopup anchors to it, and onClick opens
		// the popup only when isFromChat, so the icon is set before it is used.
		if (isFromChat) {
			friendActionsLayout.setVisibility(View.GONE);
			deleteFriendButton.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			moreIcon = (ImageView) findViewById(R.id.more_icon);
			moreIcon.setBackgroundResource(R.drawable.selector_more);
			moreLayout.setOnClickListener(this);
		} else {
			moreLayout.setVisibility(View.GONE);
			friendActionsLayout.setVisibility(View.VISIBLE);
			deleteFriendButton.setText("删除好友");
			deleteFriendButton.setOnClickListener(this);
			findViewById(R.id.ripple_more).setVisibility(View.GONE);
		}
	}

	/**
	 * 打开显示大头像界面
	 * 
	 * @param url
	 *            图片地址
	 */
	private void openAvatar(String url) {
		// Opens the full-size avatar viewer with the picture URL and downloading enabled.
		Intent intent = new Intent();
		intent.setClass(context, C3_CustomerHeadviewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_download_able", true);
		startActivity(intent);
	}

	private void openChat() {
		// Builds the chat target for this doctor. The clinic id comes from the current session,
		// and the doctor's user id serves as both openid and token. The constants 2, "1" and 1 are
		// passed as they are.
		ChatItem chatItem = new ChatItem();
		Intent intent = new Intent();
		intent.setClass(context, D11_ChattingAty.class);
		chatItem.setClinicid(UserSession.getCurrentClinic().getUserid());
		chatItem.setOpenid(doctorInfo.getUserid());
		chatItem.setToken(doctorInfo.getUserid());
		chatItem.setOpenidtype(2);
		chatItem.setCustomername(doctorInfo.getDocRelationName());
		chatItem.setCanim("1");
		chatItem.setMsgsource(1);
		intent.putExtra("chat", chatItem);
		intent.putExtra("iscustomer", false);
		startActivity(intent);
	}

	private void addFriendRequest() {
		// datastatus 0 labels the button "add friend" and sends a request (10215,
		// bindCurrentDoctor). datastatus -2 labels it "agree to add friend" and accepts the other
		// side's request (10216, bindDoctor). Any other status sends nothing.
		if (doctorInfo.getDatastatus() == 0) {
			new RequestTask(context, 10215, this) {
				@Override
				public Object executeRunnableRequestData() {
					return DoctorRemote.bindCurrentDoctor(context,
							doctorInfo.getUserid());
				}
			};
		} else if (doctorInfo.getDatastatus() == -2) {
			new RequestTask(context, 10216, this) {
				@Override
				public Object executeRunnableRequestData() {
					return DoctorRemote.bindDoctor(context,
							doctorInfo.getUserid());
				}
			};
		}
	}

	/**
	 * Drop-down menu under the "more" icon with two entries, delete friend and report. It is
	 * created as focusable so it takes input while open.
	 */
	private void showMorePopup() {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.popup_friend_more, null);
		final RelativeLayout deleteFriendLayout = (RelativeLayout) itemView
				.findViewById(R.id.ripple_delete_friend);
		final RelativeLayout reportFriendLayout = (RelativeLayout) itemView
				.findViewById(R.id.ripple_report_doctor);
		final PopupWindow popupWindow = new PopupWindow(itemView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv = (TextView) itemView.findViewById(R.id.tv_delete_friend);
		tv.setTextColor(getResources().getColor(R.color.WRITE));
		tv.setText("删除好友");
		TextView mRePort = (TextView) itemView.findViewById(R.id.tv_report_doc);
		mRePort.setText("举报");
		mRePort.setTextColor(getResources().getColor(R.color.WRITE));
		deleteFriendLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				confirmDeleteFriend();
			}

		});
		reportFriendLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a network connection the popup closes and a "check your network" toast
				// appears; no request is made.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					popupWindow.dismiss();
					ToastUtils.showMessage(context, "请检查你的网络");
					return;
				}

				// This listener handles code 6031 itself rather than OnResponseResults. It shows
				// "report succeeded" and closes the popup whatever object comes back.
				new RequestTask(context, 6031, new ResponseResultInterface() {
					
					@Override
					public void OnResponseResults(int requestcode, Object obj) {
						ToastUtils.showMessage(context, "举报成功");
						popupWindow.dismiss();
						
					}

				}	) {

					@Override
					public Object executeRunnableRequestData() {
						return CustomerQueryService.fetchFirstRecord(context);
					}
				};

			}

		});

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A transparent background (color 0) is set because on older platform versions a
		// PopupWindow dismisses on outside touches only when it has a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAsDropDown(moreIcon, 0, 30);// 点击 展示视图
	}

	/**
	 * The request code is sent both as the extra "requst" and as the activity request code; the
	 * edited text comes back through onActivityResult.
	 */
	private void openChangeInfo(String title, String text,
			Boolean isSingleLine, int request) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("issingline", isSingleLine);
		intent.putExtra("requst", request);
		intent.setClass(context, ChangeInfoInputAty.class);
		startActivityForResult(intent, request);
	}

	/**
	 * 刷新好友的状态：是否关注，是否被对方关注
	 */
	private void refreshFriendState() {
		// The phone row and its divider appear only when the doctor has a mobile number.
		if (TextUtils.isEmpty(doctorInfo.getMobile())) {
			phoneLayout.setVisibility(View.GONE);
			findViewById(R.id.vline_phoneM).setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.vline_phoneM).setVisibility(View.VISIBLE);
		}

		// 没有数据状态时，使用请求状态
		if (doctorInfo.getDatastatus() == 0
				&& doctorInfo.getRequeststatus() != 0) {
			// Example: datastatus 0 and requeststatus -2 gives datastatus -2, so the "agree"
			// button shows. The overwrite stays in doctorInfo, so addFriendRequest later sends the
			// accept request (10216).
			doctorInfo.setDatastatus(doctorInfo.getRequeststatus());
		}

		// Statuses 0 and -2 differ only in the button label; both hide the friend actions and lock
		// remark editing. Status 1 shows the actions and unlocks remarks. Any other value leaves
		// the views as they were.
		switch (doctorInfo.getDatastatus()) {
		case 0:
			statusText.setText(getString(R.string.m_add_friend));
			friendActionsLayout.setVisibility(View.GONE);
			findViewById(R.id.vline_themeM).setVisibility(View.GONE);
			findViewById(R.id.vline_mailM).setVisibility(View.GONE);
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setText("添加好友");
			remarkView.setClickable(false);
			remarkView.setHint("");
			break;
		case -2:
			statusText.setText(getString(R.string.m_add_friend));
			friendActionsLayout.setVisibility(View.GONE);
			findViewById(R.id.vline_themeM).setVisibility(View.GONE);
			findViewById(R.id.vline_mailM).setVisibility(View.GONE);
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setText("同意添加好友");
			remarkView.setClickable(false);
			remarkView.setHint("");
			break;
		case 1:
			statusText
					.setText("好友资料");
			friendActionsLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.vline_themeM).setVisibility(View.VISIBLE);
			findViewById(R.id.vline_mailM).setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.GONE);
			remarkView.setClickable(true);
			break;

		default:
			break;
		}
	}

	private void refreshDoctorInfoView() {
		nameView.setText(doctorInfo.getDoctorname());
		if (TextUtils.isEmpty(doctorInfo.getRemark())) {
			remarkView.setText("");
		} else {
			remarkView.setText(getString(R.string.m_remarks_text) + ": "
					+ doctorInfo.getRemark());
		}
		mobileView.setText(doctorInfo.getMobile());
		// Concatenating with an empty string turns whatever getSex returns into text.
		sexView.setText(doctorInfo.getSex() + "");

		// Age is shown only when it parses to a non-zero integer. "35" is shown, while "abc" fails
		// to parse and "0" parses to 0, so in those cases ageView keeps its previous text.
		int age = 0;
		try {
			age = Integer.parseInt(doctorInfo.getAge());
		} catch (Exception e) {
		}

		if (age != 0) {
			ageView.setText(doctorInfo.getAge());
		}
		signatureView.setText(doctorInfo.getSignature());
		// The avatar is clickable only when a picture URL exists, so openAvatar is never given an
		// empty URL from this screen.
		if (!TextUtils.isEmpty(doctorInfo.getPicture())) {
			GlideRequestFactory.with(this).load(doctorInfo.getPicture())
					.placeholder(R.mipmap.default_doctor_photo).into(avatarView);
			avatarView.setOnClickListener(this);
		} else {
			avatarView.setImageResource(R.mipmap.default_doctor_photo);
		}
		refreshFriendState();
	}

	@Override
	public void OnResponseResults(int requestcode, Object obj) {
		// Runs for every code, closing the loading dialog from onCreate or from delete
		// confirmation. obj is then cast to Boolean for all codes.
		dialogHelper.dismissQuietly();
		Boolean result = (Boolean) obj;
		switch (requestcode) {
		case 10223:
			refreshDoctorInfoView();
			break;
		case 10216:
			if (result) {
				ToastUtils.showToast(context, "已同意添加为好友", 1);
				allowEdit = true;
				// Status 1 turns the screen into the friend layout, and RESULT_OK tells the caller
				// the relationship changed.
				doctorInfo.setDatastatus(1);
				refreshFriendState();
				this.setResult(RESULT_OK);
			}
			break;
		case 10217:
			if (result) {
				// Both statuses are reset to 0 so refreshFriendState shows "add friend" rather
				// than the accept button. The local chat item and messages for this doctor are
				// deleted, and any open chat screen is closed.
				doctorInfo.setDatastatus(0);
				doctorInfo.setRequeststatus(0);
				refreshFriendState();
				ToastUtils.showToast(context,
						"删除好友成功",
						1);
				DBHelper.getInstance(context).deleteChatItem("",
						doctorInfo.getUserid());
				DBHelper.getInstance(context).deleteChatMessageItem(
						doctorInfo.getUserid());
				this.finishActivitiesNamed("D11_ChattingAty");
			}
			break;
		case 10215:
			if (result) {
				ToastUtils.showToast(context, "您的好友请求已发送", 1);
				// The button is disabled and greyed out after a request is sent.
				addFriendButton.setClickable(false);
				addFriendButton
						.setBackgroundResource(R.drawable.shape_corner_cicle_gray);
			}
			break;
		case 10225:
			if (result) {
				// On success the new remark is committed and returned to the caller under "key_1".
				// On failure the label is redrawn from the old remark, undoing the text
				// updateRemark showed in advance.
				doctorInfo.setRemark(newRemark);
				Intent intent = new Intent();
				intent.putExtra("key_1", newRemark);
				this.setResult(RESULT_OK, intent);
			} else if (TextUtils.isEmpty(doctorInfo.getRemark())) {
				remarkView.setText("");
			} else {
				remarkView.setText(getString(R.string.m_remarks_text) + ": "
						+ doctorInfo.getRemark());
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Unbinds this doctor; the result arrives as code 10217.
	 */
	public void deleteFriend() {
		new RequestTask(context, 10217, this) {
			@Override
			public Object executeRunnableRequestData() {
				return DoctorRemote.unbindDoctor(context,
						doctorInfo.getUserid());
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data, for example a cancelled edit, is ignored.
		if (data == null) {
			return;
		}
		if (requestCode == AppConst.CHANGE_REMARK) {
			if (resultCode == RESULT_OK) {
				// This local variable hides the field; updateRemark is what stores the value in
				// the field.
				final String newRemark = data.getStringExtra("text");
				updateRemark(newRemark);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils.isRapidRepeatTwoHundredMs reports as rapid repeats are dropped, so
		// one double tap cannot send two requests.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.chat_layout:
			// Demo clinics may not chat or call; they get a notice instead.
			if (UserSession.isDemoClinic()) {
				UserSession.showDemoClinicUnavailable(context);
				return;
			}
			openChat();
			break;
		case R.id.ripple_phone:
			if (UserSession.isDemoClinic()) {
				UserSession.showDemoClinicUnavailable(context);
				return;
			}
			dialPhone();
			break;

		case R.id.btn_add_friend:
			addFriendRequest();
			break;
		case R.id.btn_delete_friend:
			confirmDeleteFriend();
			break;
		case R.id.avatarView:
			openAvatar(doctorInfo.getPicture());
			break;
		case R.id.more_layout:
			if (isFromChat) {
				showMorePopup();
			}
			break;
		// Reached only while remarkView is clickable, which refreshFriendState allows just for
		// status 1.
		case R.id.remarkText:
			openChangeInfo(getString(R.string.m_remarks_new), doctorInfo.getRemark(),
					true, AppConst.CHANGE_REMARK);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_doctor_info);
		readIntentExtras();
		initView();
		dialogHelper.showLoading();
		// The loading dialog stays up until the 10223 response dismisses it.
		requestDoctorInfo();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper is null until dialPhone has asked for a permission, so results arriving
		// before then are ignored.
		if (permissionHelper != null) {

			permissionHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	/**
	 * 更新好友的备注名称
	 */
	public void updateRemark(final String remarks) {
		// The label shows the new remark before the server answers, and the 10225 response either
		// keeps it or reverts it.
		newRemark = remarks;
		if (TextUtils.isEmpty(remarks)) {
			remarkView.setText("");
		} else {
			remarkView.setText(getString(R.string.m_remarks_text) + ": "
					+ remarks);
		}
		new RequestTask(context, 10225, this) {

			@Override
			public Object executeRunnableRequestData() {

				return DoctorRemote.updateDoctorRemark(context,
						doctorInfo.getUserid(), remarks);
			}
		};
	}
}
