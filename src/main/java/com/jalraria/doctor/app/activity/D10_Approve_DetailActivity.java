/*
 * Shows one approval request and lets the doctor approve or refuse it. onCreate reads the Intent
 * extras, binds the views and sends request 321. OnResponseResults then replaces approveBean with
 * the loaded bean, and bindApproveData fills the screen from it. Approve goes through a
 * confirmation dialog. Refuse goes through a text-input screen that comes back through
 * onActivityResult with request code 2. Both paths call submitApproval (request 323); on success
 * the result type and text go back to the caller through setResult, and the details reload after 3
 * seconds.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ApproveRequests;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.D10_ApproveContentDetailListAdapter;
import com.jalraria.doctor.app.adapter.D10_ApproveContentListAdapter;
import com.jalraria.doctor.app.adapter.D10_ApproveUserListAdapter;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.PurchaseDtail;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.List;

/**
 * 审核详情
 */
public class D10_Approve_DetailActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
	/** 审批数据 */
	private ApproveBean approveBean;
	/** 加载对话框 */
	private DialogHelper loadingDialog;
	/** 入口类型 (key_8) */
	private int applyType;
	/** 诊所id */
	private String clinicId;
	/** 医生id */
	private String doctorId;
	/** 审批申请id */
	private String oaApplyId;
	/** 首次加载时显示的提示控件 */
	private View firstTipView;
	/** 之后加载时显示的提示控件 */
	private View secondTipView;
	/** 全部按钮 */
	private View moreView;

	/** 审批同意按钮 */
	private LinearLayout approveButton;
	/** 审批拒绝按钮 */
	private LinearLayout refuseButton;
	/** 按钮容器 */
	private LinearLayout buttonsLayout;
	/** 审批内容列表 */
	private FillListView contentList;
	/** 审批内容列表-适配器 */
	private D10_ApproveContentListAdapter contentAdapter;
	/** 采购详情列表 */
	private FillListView detailList;
	/** 采购详情-适配器 */
	private D10_ApproveContentDetailListAdapter detailAdapter;
	/** 查看处置项目或收费单的入口 */
	private RelativeLayout actionLayout;
	/** 审核备注 */
	private TextView remarkText;
	/** 拒绝原因 */
	private TextView refuseCauseText;
	/** 审核人列表 */
	private FillListView userList;

	private TextView typeText;//处置 收费单 提示文字

	/** 审核人列表-适配器 */
	private D10_ApproveUserListAdapter userAdapter;

	/** 同意 OR 拒绝 */
	private int resultType;
	/** 拒绝原因 */
	private String resultText;

	/** 客户头像 */
	private RoundImageView avatarView;
	/** 客户姓名 */
	private TextView customerNameText;
	private ImageView statusIcon;//审批状态图标
	private TextView emptyStatusText;//待审核状态文字

	/**
	 * 审批详情数据请求
	 */
	private void loadApproveDetail() {
		// Request code 321 sends the response to the detail branch of OnResponseResults. Before
		// the first load, applytype comes from the bean passed in the Intent; after that it comes
		// from the reloaded bean.
		new RequestTask(context, 321, this) {

			@Override
			public Object executeRunnableRequestData() {
				return ApproveRequests.loadApprove(context, clinicId, doctorId, oaApplyId, approveBean.getApplytype());
			}
		};
	}

	/** 读取 Intent 传入的数据 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (null != intent) {
			// This is the entry type from "key_8" and defaults to 0. It is not the bean's approval
			// type. Entry type 2 hides the approve and refuse buttons in bindApproveData.
			applyType = intent.getIntExtra("key_8", 0);
			clinicId = intent.getStringExtra("clinicid");
			doctorId = intent.getStringExtra("doctorId");
			// The bean under "key_1" is read before any loading finishes: its oaapplyid here, its
			// applytitle in setupTitle and its applytype in the first request.
			approveBean = (ApproveBean)intent.getSerializableExtra("key_1");
			oaApplyId = approveBean.getOaapplyid();
		}
	}

	/** 查看个人信息 */
	private void openCustomerDetail() {
		Intent intent = new Intent();
		intent.putExtra("clinic_id", approveBean.getClinicid());
		intent.putExtra("customer_id", approveBean.getCustomerid());
		intent.putExtra("is_hide_add", true);
		intent.setClass(context, C1_CustomerDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击查看收费单或处置项目
	 */
	private void openBillOrRecords() {
		// Approval type 1 is a disposal item and opens its records. Every other type opens a bill,
		// and the screen depends on the current clinic's isprofessional flag: 1 opens
		// C1_BillActivity, anything else opens C1_BillNormalActivity.
		if (approveBean.getApplytype() != 1) {
			ClinicInfo clinicInfo = UserSession.getCurrentClinic();
			Intent intent = new Intent();
			if (clinicInfo.getIsprofessional() == 1) {
				intent.setClass(context, C1_BillActivity.class);
			} else {
				intent.setClass(context, C1_BillNormalActivity.class);
			}
			intent.putExtra("customer_id", approveBean.getCustomerid());
			// The bill path takes the clinic id from the session, while the disposal path below
			// uses the clinicId from the Intent.
			intent.putExtra("clinic_id", clinicInfo.getClinicid());
			intent.putExtra("billidentity", approveBean.getRelaidentity());
			intent.putExtra("show_customer", false);
			intent.putExtra("key_1", true);
			startActivity(intent);
		} else {// 处置项目详情
			Intent intent = new Intent(context, CB0_DisposeRecordsActivity.class);
			intent.putExtra("key_1", approveBean.getRelaidentity());
			intent.putExtra("clinic", clinicId);
			intent.putExtra("customerid", approveBean.getCustomerid());
			intent.putExtra("key_2", true);
			startActivity(intent);
		}
	}

	/**
	 * 隐藏审核内容，显示采购详情列表
	 */
	private void showPurchaseDetail(int status) {
		// Used for purchase approvals (types 8 and 9). The generic content block is swapped for a
		// purchase number and a detail list.
		findViewById(R.id.id_3_rlContent).setVisibility(View.GONE); //隐藏 审核内容
		findViewById(R.id.id_4_tvDetailTotal).setVisibility(View.VISIBLE); //显示 查看全部项目
		// moreView is kept in a field so the click listener can hide it. A click expands the
		// adapter to every item and removes the button.
		moreView = findViewById(R.id.id_9_tvViewAll); //获取底部 全部按钮
		moreView.setVisibility(View.VISIBLE);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailAdapter!=null) {
					if (moreView!=null) {
						moreView.setVisibility(View.GONE);
					}
					detailAdapter.showAllItems();
				}
			}
		});
		TextView purchaseNo = (TextView) findViewById(R.id.id_3_tvPurchaseNo);
		TextView undo = (TextView)findViewById(R.id.id_9_tvDetailUndo);
		detailList = (FillListView) findViewById(R.id.id_2_lvDetails);
		detailList.setVisibility(View.VISIBLE);
		purchaseNo.setText(approveBean.getPurchaseno());
		// The undo label is shown only while the status is 0, which is pending.
		undo.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		// A new adapter is built on every bind, so a reload resets the expanded state, and
		// moreView is shown again above.
		detailAdapter = new D10_ApproveContentDetailListAdapter(context, approveBean, this);
		detailList.setAdapter(detailAdapter);
	}

	/**
	 * 确认同意审核
	 */
	private void confirmApprove() {
		loadingDialog.showAlertWithButtons(getString(R.string.text_prompt), "确定同意本次审核操作吗?", 
				getString(R.string.text_ok),  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a purchase list exists, the selected details come from its adapter.
				// Otherwise null is submitted.
				List<PurchaseDtail> selectedDetials = null;
				if (detailAdapter!=null) {
					selectedDetials = detailAdapter.getPurchaseDetail();
				}
				// Result type 1 means agree and carries an empty reason.
				submitApproval(approveBean.getOaapplyid(), 1, "", approveBean.getApplytype(), approveBean.getRelaidentity(), selectedDetials);
			}
		}, new View.OnClickListener() {
			// The cancel button adds no action of its own.
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * 弹出输入拒绝原因界面
	 */
	private void showRefuseInput() {
		Intent intent = new Intent();
		intent.putExtra("title", "拒绝原因");
		intent.putExtra("text", "");
		intent.putExtra("hint", "请输入拒绝原因");
		intent.putExtra("issingline", false);
		// The input screen is told to reject empty text. Request code 2 must match the check in
		// onActivityResult.
		intent.putExtra("iscanempty", false);
		intent.putExtra("notempty_hint", "审批拒绝原因不能为空");
		intent.setClass(context, ChangeInfoInputAty.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * 审核请求
	 * @param oaApplyId 审批申请id
	 * @param resultType 同意 OR 拒绝
	 * @param resultText 拒绝原因
	 * @param applyType 审批类型
	 */
	private void submitApproval(final String oaApplyId, final int resultType, final String resultText, final int applyType, 
			final String BuyGoodsDetailId, final List<PurchaseDtail> BuyGoodsDetail) {
		// On success the loading dialog stays up until the delayed reload's response dismisses it.
		// On failure the 323 branch dismisses it at once.
		loadingDialog.showLoadingWithText(getString(R.string.text_submitting));
		new RequestTask(context, 323, this) {
			@Override
			public Object executeRunnableRequestData() {
				// The values are stored in fields so the 323 response can hand them back to the
				// caller in the result Intent.
				D10_Approve_DetailActivity.this.resultType = resultType;
				D10_Approve_DetailActivity.this.resultText = resultText;
				return ApproveRequests.submitApproval(context, clinicId, doctorId, 
						oaApplyId, resultType, resultText, applyType, BuyGoodsDetailId, BuyGoodsDetail);
			}
		};
	}

	/**
	 * Fills every section from approveBean and can run again after each reload. For that reason
	 * the list adapters are created once and then updated, and each section sets both its shown
	 * and hidden state.
	 */
	private void bindApproveData() {
		
		avatarView.setImageResource(R.drawable.icon_customer_default);
		String gender = approveBean.getSex();
		// The gender code is 1 for boy and 2 for girl, matched against localized strings; any
		// other value gives 0. The avatar image is set before the loader call so the screen has a
		// placeholder.
		int gendertype = 0;
		if (gender.equals(getString(R.string.text_boy))) {
			avatarView.setImageResource(R.mipmap.icon_boy);
			gendertype = 1;
		} else if(gender.equals(getString(R.string.text_girl))) {
			avatarView.setImageResource(R.mipmap.icon_girl);
			gendertype = 2;
		} else {
			gendertype = 0;
		}
		ImageLoader.loadPatientAvatar(context, approveBean.getPicture(), gendertype, avatarView);
		customerNameText.setText(approveBean.getCustomername());
		

		// Status 0 (pending) shows text instead of an icon. Status 1 is approved, 2 refused and 3
		// cancelled. A negative status keeps the icon's space but hides it (INVISIBLE).
		if (approveBean.getApplystatus() == 0) {
			statusIcon.setVisibility(View.GONE);
			emptyStatusText.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(approveBean.getApplystatus() > 0 ? View.VISIBLE : View.INVISIBLE);
			emptyStatusText.setVisibility(View.GONE);

			if (approveBean.getApplystatus() == 1) {
				statusIcon.setImageResource(R.mipmap.but_ok);
			} else if (approveBean.getApplystatus() == 2) {
				statusIcon.setImageResource(R.mipmap.but_bad);
			} else if (approveBean.getApplystatus() == 3) {
				statusIcon.setImageResource(R.mipmap.icon_canceled);
			}

		}

		/** 入口类型不为 2 且处于待审核状态时显示审批按钮 */
		if (applyType!=2&&approveBean.getApplystatus()==0&&approveBean.getApprovestatus() == 200) {
			// Besides entry type and pending status, approvestatus must equal 200 for the buttons
			// and bottom bar to appear.
			buttonsLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.id_5_rfBottomBar).setVisibility(View.VISIBLE);
		} else {
			buttonsLayout.setVisibility(View.GONE);
			findViewById(R.id.id_5_rfBottomBar).setVisibility(View.GONE);
		}

		// The adapter is created on the first bind only; later binds push the new list and
		// character limit into it.
		if (contentAdapter==null) {
			contentAdapter = new D10_ApproveContentListAdapter(context, approveBean.getmContentList(), approveBean.getMaxCharacter());
			contentList.setAdapter(contentAdapter);
		}
		else {
			contentAdapter.updateDataSet(approveBean.getmContentList(), approveBean.getMaxCharacter());
		}

		// TextUtils.isEmpty treats null and "" alike, so a missing remark hides the whole row.
		if (TextUtils.isEmpty(approveBean.getRmark())) {
			findViewById(R.id.id_5_rlRemark).setVisibility(View.GONE);
		} else {
			findViewById(R.id.id_5_rlRemark).setVisibility(View.VISIBLE);
			remarkText.setText(getString(R.string.text_remark, approveBean.getRmark()));
		}

		if (TextUtils.isEmpty(approveBean.getRefusecause())) {
			findViewById(R.id.id_5_rlRefuseCause).setVisibility(View.GONE);
		} else {
			findViewById(R.id.id_5_rlRefuseCause).setVisibility(View.VISIBLE);
			refuseCauseText.setText(approveBean.getRefusecause());
		}

		if (userAdapter==null) {
			userAdapter = new D10_ApproveUserListAdapter(context, approveBean.getmPersonList());
			userList.setAdapter(userAdapter);
		}
		else {
			userAdapter.updateDataSet(approveBean.getmPersonList());
		}
		// This local variable shadows the entry-type field and holds the bean's approval type.
		// Types 1 to 7 reveal the action row, 8 and 9 switch to the purchase list, and other
		// values leave the layout as inflated.
		int applyType = approveBean.getApplytype();
		/** 如果为 处置项目 */
		if (applyType == 1) {
			actionLayout.setVisibility(View.VISIBLE);
			typeText.setText("查看处置项目");
		} else if (applyType >= 2 && applyType <= 7) {
			actionLayout.setVisibility(View.VISIBLE);
			typeText.setText("查看收费单");
		} else if (applyType == 8 || applyType == 9) {
			showPurchaseDetail(approveBean.getApplystatus());
		}
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		switch (requestCode) {
		case 321: //审核详情请求
		case 324: //审核详情刷新
			// The detail request (321) and the detail refresh (324) share this handling.
			loadingDialog.dismissQuietly();
			// A null result keeps the previous bean and leaves the screen unchanged.
			if (null != result) {
				approveBean = (ApproveBean) result;
				// ERROR_ALERT_FLAG is a static field of ConnectManager. The first load in the
				// process shows firstTipView and sets the flag, so every later load, in this or
				// another screen, shows secondTipView instead.
				if (ConnectManager.ERROR_ALERT_FLAG == false) {
					ConnectManager.ERROR_ALERT_FLAG = true;
					firstTipView.setVisibility(View.VISIBLE);
					secondTipView.setVisibility(View.GONE);
				} else {
					firstTipView.setVisibility(View.GONE);
					secondTipView.setVisibility(View.VISIBLE);
				}
				bindApproveData();
			}
			break;
		case 323: //审核提交
			// The submit response is expected to be a Boolean.
			boolean success = (Boolean) result;
			if (success) {
				if (null != secondTipView) {
					// The reload uses request code 321, so its response passes through the detail
					// branch and dismisses the loading dialog still open from the submit. The
					// activity stays open.
					secondTipView.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadApproveDetail();
						}
					}, 3000);
				}
				Intent intent = new Intent();
				intent.putExtra("key_1", resultType);
				intent.putExtra("key_2", resultText);
				setResult(RESULT_OK, intent);
			} else {
				loadingDialog.dismissQuietly();
			}
		default:
			break;
		}
	}

	/**
	 * setupTitle reads approveBean, so readIntentExtras must run before this method.
	 */
	public void initView() {
		setupTitle();
		firstTipView = findViewById(R.id.id_9_tvError);
		secondTipView = findViewById(R.id.id_9_tipView2);
		avatarView = (RoundImageView) findViewById(R.id.id_3_rivHead);
		avatarView.setIsNeedOnpress(true);
		customerNameText = (TextView) findViewById(R.id.id_4_tvCustomerName);
		emptyStatusText = (TextView) findViewById(R.id.id_4_tvEmptyStatus);
		statusIcon = (ImageView) findViewById(R.id.id_2_imgApproveStatus);

		contentList = (FillListView) findViewById(R.id.id_3_lvContent);
		actionLayout = (RelativeLayout) findViewById(R.id.id_3_rlAction);
		remarkText = (TextView) findViewById(R.id.id_4_tvRemark);
		refuseCauseText = (TextView) findViewById(R.id.id_4_tvRefuseCause);
		userList = (FillListView) findViewById(R.id.id_4_lvUsers);
		buttonsLayout = (LinearLayout) findViewById(R.id.id_5_layButtons);
		approveButton = (LinearLayout) findViewById(R.id.id_5_layApprove);
		refuseButton = (LinearLayout) findViewById(R.id.id_5_layRefuse);
		typeText = (TextView) findViewById(R.id.id_5_tvType);
		approveButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		customerNameText.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is handled. A refusal submits result type 2 with the typed reason
		// and the bean's full purchase detail list, not the adapter's selection.
		if (RESULT_OK==resultCode) {
			if (2==requestCode) {
				//申请拒绝原因
				String refuseReason = data.getStringExtra("text");
				submitApproval(approveBean.getOaapplyid(), 2, refuseReason, approveBean.getApplytype(), approveBean.getRelaidentity(), approveBean.getPurchasedetail());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_5_layApprove:// 审批同意
			confirmApprove();
			break;
		case R.id.id_5_layRefuse: // 审批拒绝
			showRefuseInput();
			break;
		case R.id.id_3_rlAction:
			openBillOrRecords();
			break;
		case R.id.id_3_rivHead:
		case R.id.id_4_tvCustomerName:
			openCustomerDetail();	
			break;
		default:
			// Views carrying a Double tag pass its value to contentAdapter as a string; for
			// example, a tag of 12.5 becomes "12.5". contentAdapter is set up in bindApproveData.
			if(v.getTag()!=null){
				contentAdapter.setItemData("" + ((Double) v.getTag()).doubleValue());
			}
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d10_layout_approve_detail);
		// The order matters: the dialog must exist before loading, and the extras must be read
		// before initView, which calls setupTitle.
		loadingDialog = new DialogHelper(context);
		readIntentExtras();
		initView();
		loadingDialog.showLoading();
		loadApproveDetail();
	}

	public void setupTitle() {
		initTitleBar();
		titleBar.titleView.setText(approveBean.getApplytitle());
	}

}
