/*
 * Shows a chat contact's name, sex icon and avatar taken from intent extras, and offers three
 * actions: open an add-customer form, open the chat, or link the contact to an existing customer.
 * To link, chooseCustomer opens the customer picker for a result, onActivityResult takes the
 * chosen id, and linkCustomer sends CustomerService.bindRole as request 1907. OnResponseResults
 * gets a Boolean back; on success it opens that customer's detail screen and finishes with
 * RESULT_OK. Adding a customer comes back through REQUEST_ADD_CUSTOMER and ends the same way, and
 * clinics without the 10002/10005 privilege see only the chat row.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;

public class D2_MessageCustomerInfoActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

	/**
	 * These are filled by readIntentExtras and stay null when an extra is missing.
	 */
	private String openid;
	private String token;
	private String customerName;
	private String headUrl;
	private String sex;

	private TextView hiddenTitleView;
	private TextView titleView;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;

	private RoundRectImageView avatarView;
	private TextView nameView;
	private ImageView sexIcon;
	private RelativeLayout customerInfoRow;
	private RelativeLayout chatRow;

	private Button linkCustomerButton;

	/**
	 * Set from the picker result just before linkCustomer runs; it is used both in the bind
	 * request and in the detail screen intent.
	 */
	private String customerId;
	/**
	 * Created only in onActivityResult, before linkCustomer, which is the only path that leads to
	 * OnResponseResults using it.
	 */
	private DialogHelper loadingDialog;

	/**
	 * The choice comes back in onActivityResult under REQUEST_CODE_SELECT_CUSTOMER.
	 */
	private void chooseCustomer() {
		Intent intent = new Intent();
		intent.setClass(context, C0_CustomerMainActivity.class);
		intent.putExtra("isChooseCustomer", true);
		intent.putExtra("is_need_ensure", true);
		startActivityForResult(intent, AppConst.REQUEST_CODE_SELECT_CUSTOMER);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A null intent leaves every field null, so initView shows an empty name and no sex icon.
		if (intent == null) {
			return;
		}
		customerName = intent.getStringExtra("str_name");
		headUrl = intent.getStringExtra("head_url");
		sex = intent.getStringExtra("str_sex");
		openid = intent.getStringExtra("openid");
		token = intent.getStringExtra("token");
	}

	private void initTopViews() {
		hiddenTitleView = (TextView) findViewById(R.id.tv_title_hidden);
		titleView = (TextView) findViewById(R.id.title_content);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.GONE);
		titleView.setText(getString(R.string.customer_details));
	}

	private void initView() {
		initTopViews();
		linkCustomerButton = (Button) findViewById(R.id.btn_link_customer);
		avatarView = (RoundRectImageView) findViewById(R.id.iv_customer);
		nameView = (TextView) findViewById(R.id.tv_customer_name);
		sexIcon = (ImageView) findViewById(R.id.iv_sex_male_female);
		customerInfoRow = (RelativeLayout) findViewById(R.id.rl_variable_button);
		customerInfoRow.setOnClickListener(this);
		chatRow = (RelativeLayout) findViewById(R.id.item_consulting_keyboard);
		chatRow.setOnClickListener(this);

		nameView.setText(customerName);
		// Maps sex to the avatar loader's gender: "1" gives 1, "2" gives 2, and anything else,
		// including null, gives 0 with no icon.
		int gender = 0;
		if (!TextUtils.isEmpty(sex)) {
			if (sex.equals("1")) {
				sexIcon.setBackgroundResource(R.drawable.gender_boy_s);
				gender = 1;
			} else if (sex.equals("2")) {
				sexIcon.setBackgroundResource(R.drawable.gender_girl_s);
				gender = 2;
			}
		}
		ImageLoader.loadPatientAvatar(context, headUrl, gender, avatarView);

		// Without the privilege, the add row, its separator line and the link button are all
		// hidden, leaving only the chat row.
		if (!CurrentClinicPrivileges.hasPrivilege10002Or10005()) {
			customerInfoRow.setVisibility(View.GONE);
			findViewById(R.id.spaceLine).setVisibility(View.GONE);
			linkCustomerButton.setVisibility(View.GONE);
		}

		avatarView.setOnClickListener(this);
		// The press effect is turned on only when there is a URL to preview, which matches the
		// check in onClick.
		if (!TextUtils.isEmpty(headUrl)) {
			avatarView.setIs_need_onpress(true);
		}
		linkCustomerButton.setOnClickListener(this);
	}

	private void linkCustomer() {
		loadingDialog.showLoadingWithText(getString(R.string.loading_link_customer));
		// The request body is in executeRunnableRequestData, and its result reaches
		// OnResponseResults through the listener passed here, tagged 1907.
		new RequestTask(this, 1907, this) {

			@Override
			public Object executeRunnableRequestData() {
				return CustomerService.bindRole(D2_MessageCustomerInfoActivity.this.context,
						D2_MessageCustomerInfoActivity.this.customerId, UserSession.getCurrentClinic().getClinicid(),
						D2_MessageCustomerInfoActivity.this.openid);
			}
		};
	}

	private void openHeadPreview(String url) {
		Intent intent = new Intent();
		intent.setClass(context, C3_CustomerHeadviewActivity.class);
		intent.putExtra("title", getString(R.string.headimg_view_title));
		intent.putExtra("url", url);
		intent.putExtra("is_can_edit", false);
		intent.putExtra("is_download_able", true);
		startActivity(intent);
	}

	@Override
	public void OnResponseResults(int whatResult, Object obj) {
		loadingDialog.dismissQuietly();
		boolean result = (Boolean) obj;
		if (result) {
			ToastUtils.show(context, "关联患者成功", Toast.LENGTH_LONG);
			Intent intent = new Intent();
			intent.setClass(this, C1_CustomerDetailActivity.class);
			intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
			intent.putExtra("customer_id", this.customerId);
			intent.putExtra("is_hide_sms", true);
			intent.putExtra("is_hide_add", true);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.show(context, "关联患者失败,请稍后重试.", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored. The add branch also needs RESULT_OK, while the picker
		// branch relies on the empty-id check instead of the result code.
		if (null != data) {
			if (requestCode == AppConst.REQUEST_ADD_CUSTOMER && resultCode == RESULT_OK) {
				String customerId = data.getStringExtra("customer_id");
				Intent intent = new Intent();
				intent.setClass(this, C1_CustomerDetailActivity.class);
				intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
				intent.putExtra("customer_id", customerId);
				intent.putExtra("is_hide_sms", true);
				intent.putExtra("is_hide_add", true);
				startActivity(intent);
				setResult(RESULT_OK, data);
				finish();
			} else if (requestCode == AppConst.REQUEST_CODE_SELECT_CUSTOMER) {
				CustomerBean bean = new CustomerBean();
				bean.setName((data.getStringExtra("customername")));
				bean.setCustomerid(data.getStringExtra("customerid"));

				if (this.loadingDialog == null) {
					this.loadingDialog = new DialogHelper(activity);
				}
				this.customerId = bean.getCustomerid();
				// An empty or missing customer id sends no request.
				if (!TextUtils.isEmpty(this.customerId)) {
					this.linkCustomer();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Returns early when CommonUtils reports a rapid repeat tap.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (view.getId()) {
		case R.id.iv_customer:
			if (!TextUtils.isEmpty(headUrl)) {
				this.openHeadPreview(headUrl);
			}
			break;

		case R.id.rl_variable_button:
			// Demo clinics cannot add customers, so a notice is shown and nothing is opened.
			if (UserSession.isDemoClinic()) {
				UserSession.showDemoClinicUnavailable(context);
				return ;
			}
			// 点击新增
			Intent intent = new Intent();
			intent.setClass(context, C2_Joe_AddCustomerBaseInfoActivity.class);
			intent.putExtra("openid", openid);
			intent.putExtra("str_name", customerName);
			intent.putExtra("head_url", headUrl);
			intent.putExtra("str_sex", sex);
			startActivityForResult(intent, AppConst.REQUEST_ADD_CUSTOMER);
			break;

		case R.id.item_consulting_keyboard:
			Intent it = new Intent();
			it.setClass(context, D11_ChattingAty.class);

			// Builds the chat item from this screen's data: canim "0", msgsource 1, and the token
			// set to the current clinic id.
			ChatItem chat = new ChatItem();
			chat.setClinicid(UserSession.getCurrentClinic().getClinicid());
			chat.setOpenid(openid);
			chat.setCanim("0");
			chat.setCustomername(customerName);
			chat.setHeadimgurl(headUrl);
			chat.setSex(sex);

			chat.setMsgsource(1);
			chat.setToken(UserSession.getCurrentClinic().getClinicid());

			it.putExtra("iscustomer", true);
			it.putExtra("is_hide_customer", true);
			it.putExtra("chat", chat);
			startActivity(it);
			break;

		case R.id.btn_link_customer:
			this.chooseCustomer();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_msg_customer_info);
		readIntentExtras();
		initView();
	}
}
