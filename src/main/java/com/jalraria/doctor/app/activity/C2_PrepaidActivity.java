/*
 * Screen for recording a customer's advance payment. It shows the account's available balance and
 * collects a fee type, amount, adjustment, payment method, linked customer, handling doctor and
 * remarks, then sends them to the server. On creation it reads the customer id from the launching
 * intent, takes the doctor from the current clinic session, wires the views and starts a balance
 * request. Picker screens return through onActivityResult by request code, and keypad dialogs fill
 * the amount fields. The submit button checks the amount against the displayed balance before
 * posting, and both server calls report to OnResponseResults, which tells them apart by tag.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

/**
 * 预付款
 */
public class C2_PrepaidActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
	/**
	 * Payment method code sent with the submission. The radio listeners set it to 0, 2 or 5, and
	 * it starts at 0 to match the cash panel that initView selects first.
	 */
	private int paymentMode = 0;// 付款方式 0 现金；2 刷卡；5 挂在客人账上;

	private Button submitButton;
	private TextView titleText, subtitleText;
	private Button recordButton;

	private TextView balanceText;// 余额

	/** 付款方式选择 */
	private RadioButton firstRadio, secondRadio, thirdRadio;

	/** 各个付款方式的布局 */
	private LinearLayout firstPanel, secondPanel, thirdPanel;

	private RelativeLayout feeTypeLayout;
	private TextView feeTypeText;// 费用类型

	private RelativeLayout amountLayout;
	private TextView amountText;

	private RelativeLayout adjustLayout;
	private TextView adjustText;// 舍入(优惠)

	private RelativeLayout secondLayout;
	private TextView secondAmountText;

	private RelativeLayout thirdLayout;
	private TextView thirdAmountText;// 关联欠款

	private RelativeLayout customerLayout;
	private TextView customerNameText;// 关联的客户名称

	/**
	 * Set only when a customer is picked under request code 89; it stays null otherwise, which
	 * blocks submission in mode 5.
	 */
	private String selectedCustomerName;// 已关联客人姓名
	private String selectedCustomerId;// 已关联客人ID

	private RelativeLayout doctorLayout;
	private TextView doctorNameText;// 经手医生

	private LinearLayout remarksLayout;
	private TextView remarksText;// 描述

	private NumberInputDialog keypadDialog;
	private DialogHelper loadingDialog;

	/**
	 * Shared request object: loadBalance fills it, OnResponseResults then reads the balance from
	 * it, and submitRequest posts through it.
	 */
	private CustomerDeposit prepaidRequest;

	/**
	 * Read from the launching intent's customerid extra and used for the balance query, the
	 * submission and the record list.
	 */
	private String customerId;// 客户客服ID，提交时需要传如，所有操作的客户

	/**
	 * Defaults to the current clinic's doctor and is replaced when a doctor is picked under
	 * request code 49. Only the name is passed to saveAdvancePay.
	 */
	private String doctorName;// 经手医生
	private String doctorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_prepaid_activity);

		// initData must run first: initView shows doctorName, and the loading dialog must exist
		// before showLoading below.
		initData();
		initView();

		// The loading dialog stays up until OnResponseResults dismisses it when the balance
		// response arrives.
		loadingDialog.showLoading();
		loadBalance();

	}

	private void initData() {
		// Creates the dialogs and the request object and fills the customer and doctor fields from
		// the intent and session; no views are touched here.
		keypadDialog = new NumberInputDialog(this);
		loadingDialog = new DialogHelper(this);
		prepaidRequest = new CustomerDeposit();

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the intent carries no customerid extra.
			customerId = intent.getStringExtra("customerid");
		}

		doctorName = UserSession.getCurrentClinic().getDocname();
		doctorId = UserSession.getCurrentClinic().getKoalaid();
	}

	private void initTitleBarViews() {
		titleText = findViewById(R.id.id_custom_head_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.title_prepaid));

		subtitleText = findViewById(R.id.id_custom_head_sub_title);
		subtitleText.setText(getString(R.string.record));

		recordButton = findViewById(R.id.id_custom_head_btn_right);
		recordButton.setText(getString(R.string.title_yfk_record));
		recordButton.setOnClickListener(this);
		// The record-list button starts hidden, so openPrepaidList runs only once this button is
		// made visible.
		recordButton.setVisibility(View.GONE);
	}

	/** 初始化相关View */
	private void initView() {
		initTitleBarViews();

		firstRadio = findViewById(R.id.id_prepaid_radio_paymode_1);
		secondRadio = findViewById(R.id.id_prepaid_radio_paymode_2);
		thirdRadio = findViewById(R.id.id_prepaid_radio_paymode_3);

		balanceText = findViewById(R.id.prepaid_value_balance);// 余额

		submitButton = findViewById(R.id.id_prepaid_button_ok);
		submitButton.setOnClickListener(this);

		feeTypeLayout = findViewById(R.id.id_rl_prepaid1);
		feeTypeText = findViewById(R.id.plug_prepaid_value_fee_type);// 费用类型
		feeTypeLayout.setOnClickListener(this);

		amountLayout = findViewById(R.id.id_rl_prepaid2);
		amountText = findViewById(R.id.plug_prepaid_value_amount);
		amountLayout.setOnClickListener(this);

		adjustLayout = findViewById(R.id.id_rl_prepaid3);
		adjustText = findViewById(R.id.plug_prepaid_value_adjust);
		adjustLayout.setOnClickListener(this);

		secondLayout = findViewById(R.id.id_rl_prepaid_2);
		secondAmountText = findViewById(R.id.plug_prepaid_value_amount_2);
		secondLayout.setOnClickListener(this);

		thirdLayout = findViewById(R.id.id_rl_prepaid_3);
		thirdAmountText = findViewById(R.id.plug_prepaid_value_amount_3);
		thirdLayout.setOnClickListener(this);

		customerLayout = findViewById(R.id.id_rl_prepaid4);
		customerNameText = findViewById(R.id.plug_prepaid_value_name);// 关联的客户名称
		customerLayout.setOnClickListener(this);

		doctorLayout = findViewById(R.id.id_rl_prepaid5);
		doctorNameText = findViewById(R.id.plug_prepaid_value_doctor_name);
		doctorLayout.setOnClickListener(this);

		remarksLayout = findViewById(R.id.id_ll_prepaid6);
		remarksText = findViewById(R.id.plug_prepaid_value_remarks);
		remarksLayout.setOnClickListener(this);

		firstPanel = findViewById(R.id.id_prepaid_payment_panel_1);
		secondPanel = findViewById(R.id.id_prepaid_payment_panel_2);
		thirdPanel = findViewById(R.id.id_prepaid_payment_panel_3);

		// Shows the cash panel before any listener is attached, keeping the visible panel in step
		// with the default paymentMode of 0.
		selectFirstPanel();

		firstRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked radio acts; the unchecked callback from the previous
				// radio is ignored.
				if (isChecked) {
					selectFirstPanel();
					paymentMode = 0;
				}
			}
		});

		secondRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectSecondPanel();
					paymentMode = 2;
				}
			}
		});

		thirdRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectThirdPanel();
					paymentMode = 5;
				}
			}
		});
		// Shows the session doctor taken in initData; chooseDoctor can later replace it.
		doctorNameText.setText(doctorName);// 显示医生姓名
	}

	/** 预收款记录 */
	private void openPrepaidList() {
		Intent intent = new Intent();
		intent.putExtra("customerid", customerId);
		intent.setClass(this, C3_PrePaidListActivity.class);
		startActivity(intent);
	}

	/** 加载账户可用余额 */
	public void loadBalance() {
		// Tag 3631 marks the balance response. This activity is passed as the callback, so the
		// result arrives in OnResponseResults under that tag.
		new AsyncRequestTask(context, 3631, this) {
			@Override
			public Object executeRunnableRequestData() {
				return prepaidRequest.loadDebts(context, customerId);
			}
		};
	}

	/** 提交请求 */
	public void submitRequest() {
		new AsyncRequestTask(context, 3650, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Stripping commas and the currency sign turns "¥ 1,234.50" into " 1234.50",
				// keeping the space that followed the sign.
				String amount = amountText.getText().toString().replace(",", "").replace("¥", "");// 金额
				String adjust = adjustText.getText().toString().replace(",", "").replace("¥", "");// 优惠
				String feeType = feeTypeText.getText().toString();// 费用类型
				String usualDoctorName = doctorName;//经手人
				String usualRemark = remarksText.getText().toString();// 描述
				// selectedCustomerId is passed as it stands, so it is null unless a customer was
				// linked.
				return prepaidRequest.saveAdvancePay(context, customerId, paymentMode, amount, adjust, feeType, usualDoctorName, usualRemark,
						selectedCustomerId);
			}
		};
	}

	@Override
	public void OnResponseResults(int tag, Object object) {
		// The loading dialog is dismissed first, whichever request answered.
		loadingDialog.dismissQuietly();
		// Both tagged requests deliver a Boolean success flag here.
		boolean isSuccess = (Boolean) object;
		if (isSuccess && tag == 3631) {
			// The balance is read from prepaidRequest once loading succeeds; submitPayment later
			// compares the amount against this displayed text.
			balanceText.setText("¥ " + RoundingUtils.formatMoneyString(prepaidRequest.getAdvancePay()));
		}

		if (tag == 3650) {
			if (!isSuccess) {
				Toast.makeText(this, getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.submit_succeed), Toast.LENGTH_SHORT).show();
				finish();// 退出窗口
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A return with no data gives the branches below nothing to read.
		if (data == null) {
			return;
		}

		// Each case matches the request code passed to startActivityForResult by chooseFeeType
		// (80), chooseCustomer (89), inputRemarks (36) and chooseDoctor (49).
		switch (requestCode) {
			case 80:// 费用类型回调
				String feeType = data.getStringExtra("fee_type");
				feeTypeText.setText(feeType);
				break;
			case 89:
				selectedCustomerId = data.getStringExtra("customerid");
				selectedCustomerName = data.getStringExtra("customername");

				customerNameText.setText(selectedCustomerName);
				break;
			case 36:// 返回描述
				int remarksRequestCode = data.getIntExtra("ID", -1);
				String remarks = data.getStringExtra("text");
				remarksText.setText(remarks);
				break;
			case 49:
				String docId = data.getStringExtra("doctorId");// 选中的doctoID
				// A return without a doctor id leaves the current doctor id and name unchanged.
				if (TextUtils.isEmpty(docId)) {
					return;
				}
				doctorId = docId;

				doctorName = data.getStringExtra("doctorName");// 选中的医生名字

				doctorNameText.setText(doctorName);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_custom_head_btn_right:// 顶部右边按钮
				openPrepaidList();
				break;
			case R.id.id_prepaid_button_ok:// 提交保存
				// Demo clinics get a notice instead of validation and submission.
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				submitPayment();
				break;
			case R.id.id_rl_prepaid1:// 费用类型
				chooseFeeType();
				break;
			case R.id.id_rl_prepaid2:// 金额
				showAmountDialog();
				break;
			case R.id.id_rl_prepaid3:// 舍入
				showAdjustDialog();
				break;
			case R.id.id_rl_prepaid_2:// 刷卡金额
				showSecondAmountDialog();
				break;
			case R.id.id_rl_prepaid_3://欠款
				showThirdAmountDialog();
				break;
			case R.id.id_rl_prepaid4:// 关联客户名称
				chooseCustomer();
				break;
			case R.id.id_rl_prepaid5:// 经手医生
				chooseDoctor();
				break;
			case R.id.id_ll_prepaid6:// 描述
				inputRemarks();
				break;
		}
	}

	/** 选择经手医生 */
	private void chooseDoctor() {
		Intent intent = new Intent();
		// Sends the current doctor id with a selection flag; the choice comes back under request
		// code 49.
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("title", getString(R.string.select_doctor));
		intent.putExtra("select", true);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 49);
	}

	/** 输入描述 */
	private void inputRemarks() {
		Intent intent = new Intent();
		intent.setClass(this, C3_InputActivity.class);
		// The current remarks pre-fill the input screen, and the edited text returns under request
		// code 36 as the text extra.
		intent.putExtra("text", remarksText.getText().toString());
		intent.putExtra("title", getString(R.string.remarks));
		startActivityForResult(intent, 36);
	}

	/** 选择关联客户 */
	private void chooseCustomer() {
		Intent intent = new Intent();
		intent.putExtra("isChooseCustomer", true);
		intent.setClass(this, C0_CustomerMainActivity.class);
		startActivityForResult(intent, 89);
	}

	/** 选择费用类型 */
	private void chooseFeeType() {
		Intent intent = new Intent();
		intent.setClass(this, SetChargeFeeTypeActivity.class);
		// 选择预付款的费用类型
		intent.putExtra("is_choose_yfk_fee_type", true);
		// Sends the current fee type to the picker; the choice returns under code 80 as the
		// fee_type extra.
		intent.putExtra("fee_type", feeTypeText.getText().toString());
		startActivityForResult(intent, 80);
		overridePendingTransition(R.anim.a_fade_in, 0);
	}

	/** 弹出对话框输入（支出）金额 */
	private void showAmountDialog() {
		String text = getString(R.string.paying_amount_current);
		String defaultAmount = amountText.getText().toString();
		// The displayed text is stripped of commas and the currency sign before it pre-fills the
		// keypad.
		defaultAmount = defaultAmount.replace(",", "").replace("¥", "");

		keypadDialog.showDecimalInput(text, defaultAmount, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = keypadDialog.getInputText();
				if (TextUtils.isEmpty(amount)) {
					// An empty entry is treated as zero, so the field always shows a formatted
					// amount.
					amount = "0.00";
				}
				// The same value goes into all three method panels. The amount therefore carries
				// over when the payment method changes, and submitPayment can read amountText
				// alone.
				amountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				secondAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				thirdAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/** 弹出对话框输入舍入金额 */
	private void showAdjustDialog() {
		String text = getString(R.string.adjust);
		String defaultAmount = adjustText.getText().toString();
		// Strips the sign together with its trailing space, so "¥ 12.00" pre-fills as "12.00".
		defaultAmount = defaultAmount.replace(",", "").replace("¥ ", "");

		keypadDialog.showDecimalInput(text, defaultAmount, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = keypadDialog.getInputText();
				if (TextUtils.isEmpty(amount)) {
					amount = "0.00";
				}
				// Only the adjustment field changes; the payment amounts are left as they were.
				adjustText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/** 弹出对话框输入（支出）金额 */
	private void showSecondAmountDialog() {
		String text = getString(R.string.paying_amount_swing_card);
		String defaultAmount = secondAmountText.getText().toString();
		defaultAmount = defaultAmount.replace(",", "").replace("¥ ", "");

		keypadDialog.showDecimalInput(text, defaultAmount, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = keypadDialog.getInputText();
				if (TextUtils.isEmpty(amount)) {
					amount = "0.00";
				}
				// Editing the card amount also rewrites the cash and account amounts, keeping all
				// three equal.
				amountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				secondAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				thirdAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/** 弹出对话框输入（支出）金额 */
	private void showThirdAmountDialog() {
		String text = getString(R.string.paying_amount_debts);
		String defaultAmount = thirdAmountText.getText().toString();
		defaultAmount = defaultAmount.replace(",", "").replace("¥ ", "");

		// As with the card dialog, the account amount entered here is copied into the other two
		// fields.
		keypadDialog.showDecimalInput(text, defaultAmount, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = keypadDialog.getInputText();
				if (TextUtils.isEmpty(amount)) {
					amount = "0.00";
				}
				amountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				secondAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
				thirdAmountText.setText("¥ " + RoundingUtils.formatMoneyString(amount));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/** 显示第一种缴费方式（现金） */
	private void selectFirstPanel() {
		// The selected method's radio takes the main color and the others the body text color, and
		// only its panel is shown. The other two select methods follow the same pattern.
		firstRadio.setTextColor(getResources().getColor(R.color.base_main_color));
		secondRadio.setTextColor(getResources().getColor(R.color.body_text_1));
		thirdRadio.setTextColor(getResources().getColor(R.color.body_text_1));

		firstPanel.setVisibility(View.VISIBLE);
		secondPanel.setVisibility(View.GONE);
		thirdPanel.setVisibility(View.GONE);
	}

	/** 显示第二种缴费方式（刷卡） */
	private void selectSecondPanel() {
		firstRadio.setTextColor(getResources().getColor(R.color.body_text_1));
		secondRadio.setTextColor(getResources().getColor(R.color.base_main_color));
		thirdRadio.setTextColor(getResources().getColor(R.color.body_text_1));

		firstPanel.setVisibility(View.GONE);
		secondPanel.setVisibility(View.VISIBLE);
		thirdPanel.setVisibility(View.GONE);
	}

	/** 显示第三种缴费方式（挂客人账上） */
	private void selectThirdPanel() {
		firstRadio.setTextColor(getResources().getColor(R.color.body_text_1));
		secondRadio.setTextColor(getResources().getColor(R.color.body_text_1));
		thirdRadio.setTextColor(getResources().getColor(R.color.base_main_color));

		firstPanel.setVisibility(View.GONE);
		secondPanel.setVisibility(View.GONE);
		thirdPanel.setVisibility(View.VISIBLE);
	}

	// --------操作相关方法--------------------------------------

	/** 添加 */
	private void submitPayment() {
		// 金额
		String amount = amountText.getText().toString();
		// Only amountText is checked; the amount dialogs keep it equal to the other panels' amount
		// fields.
		amount = amount.replace(",", "").replace("¥", "");

		// The balance comes from the displayed text. This method does not set it; it is only
		// updated when the balance response succeeds.
		String debts = balanceText.getText().toString();// 记录余额
		debts = debts.replace(",", "").replace("¥", "");

		float amountFloat = RoundingUtils.parseFloatSafe(amount);
		float debtsFloat = RoundingUtils.parseFloatSafe(debts);

		// A zero amount is rejected with a message naming the amount label for the current payment
		// method.
		if (amountFloat == 0) {// 检查数据格式
			String text = "";
			if (paymentMode == 0) {
				text = getString(R.string.paying_amount_current) + getString(R.string.can_not_be_null);
			} else if (paymentMode == 2) {
				text = getString(R.string.paying_amount_swing_card) + getString(R.string.can_not_be_null);
			} else if (paymentMode == 5) {
				text = getString(R.string.paying_amount_debts) + getString(R.string.can_not_be_null);
			}

			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			return;
		}

		// Only the card and account methods are limited by the balance. With a balance of 100.00,
		// an amount of 150.00 is refused in mode 2 or 5 but passes in mode 0.
		if (amountFloat > debtsFloat) {
			if (paymentMode == 2) {
				Toast.makeText(this, getString(R.string.msg_swing_card_greater_than_need_pay), Toast.LENGTH_SHORT).show();
				return;
			} else if (paymentMode == 5) {
				Toast.makeText(this, getString(R.string.msg_debts_greater_than_need_pay), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Charging to an account needs a linked customer chosen under request code 89.
		if (paymentMode == 5 && TextUtils.isEmpty(selectedCustomerId)) {
			Toast.makeText(this, getString(R.string.msg_no_select_association_customer), Toast.LENGTH_SHORT).show();
			return;
		}

		// The loading dialog is shown before the request and dismissed in OnResponseResults, which
		// on success also closes the screen.
		loadingDialog.showLoading();
		submitRequest();
	}

}
