/*
 * Composes and sends one SMS to a patient. onCreate reads the patient, draft text and phone number
 * from the intent, fills the patient header, wires the editor, then fetches the remaining SMS
 * quota. Each text change recomputes the character count and the number of 70-character pages.
 * updateSendState compares the page count with the quota: enough quota makes the button send (tag
 * 1), too little turns it into a link to the purchase screen (tag 2). Coming back from that screen
 * with data fetches the quota again, and a successful send closes the activity.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChargingApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**
 * 短信发送页
 * */
public class MsgChooseActivity extends BaseActivity {

	/**
	 * A missing extra is replaced by an empty bean. It is null only when the activity had no
	 * intent.
	 */
	private CustomerBean customer;
	
	private String content;
	
	private EditText contentEdit;
	private Button sendButton;
	//已发出消息字数
	private TextView charCountView;
	//短信条数
	private TextView msgNumView;
	//剩余短信总量
	private TextView remainderView;
	
	private String phoneNumber;
	//可用短信总量
	private int remainingMsgs;
	
	/**
	 * Pages needed for the current text, set by calcPageCount and compared with remainingMsgs.
	 * remainingMsgs starts at 0, so until the quota arrives even one page counts as too many.
	 */
	private int pageCount = 1;
	

	private void readIntentExtras(){
		Intent intent = getIntent();
		if(intent == null)
			return;
		
		customer = (CustomerBean) intent.getSerializableExtra("message_entity");
		if (customer == null)
			customer = new CustomerBean();
		
		content = intent.getStringExtra("msg_content");
		if(content == null)
			content = "";
		
		// Not checked here; sendMessage validates the number before sending.
		phoneNumber = intent.getStringExtra("msg_number");
	}
	
	/*
	 * 改变部分文本颜色
	 */
	private void highlightText(String fullText,String keyword,TextView textView){
		if(TextUtils.isEmpty(fullText))return;
		
		// Only the first occurrence of keyword is colored; when it is absent the text is shown
		// plain.
		int i = fullText.indexOf(keyword);
		int color = context.getResources().getColor(R.color.msg_keyword);
		if(i != -1){
			SpannableString spannableString = new SpannableString(fullText);
			spannableString.setSpan(new ForegroundColorSpan(color), i, i+keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
		}else{
			textView.setText(fullText);
		}
	}
	
	//显示患者信息
	private void bindCustomer(){
		if(customer == null)return;
		String sex = customer.getSex();
		ImageView ivHead = findViewById(R.id.head_img);
		ImageView ivSex = findViewById(R.id.iv_sex);
		//性别图片处理
		int gender = 0;
		// The sex text is compared with the localized man and woman strings. The resulting 1, 2 or
		// 0 is passed to ImageLoader along with the picture.
		if(sex.equals(getString(R.string.man)))
		{
			gender = 1;
			ivSex.setVisibility(View.VISIBLE);
			ivSex.setImageResource(R.mipmap.sex_man);
		}
		else if(sex.equals(getString(R.string.woman)))
		{
			gender = 2;
			ivSex.setVisibility(View.VISIBLE);
			ivSex.setImageResource(R.mipmap.sex_woman);
		}else{
			gender = 0;
			ivSex.setVisibility(View.GONE);
		}
		// Skips the image load once the activity is finishing.
		if(!((Activity)context).isFinishing())
			ImageLoader.loadPatientAvatar(context,customer.getPicture(),gender,ivHead);
		
		//签约
		findViewById(R.id.p_Isqf).setVisibility("1".equals(customer.getImg()) ? View.VISIBLE : View.GONE);
		//隐私
		findViewById(R.id.p_phonehide).setVisibility(!TextUtils.isEmpty(customer.getAllergichistory()) && !TextUtils.isEmpty(customer.getDiseasehistory())?View.VISIBLE :View.GONE);
		//会员
		RoundingUtils.setCustomerLevelIcon((ImageView) findViewById(R.id.p_level),customer);
		//团购
		findViewById(R.id.p_isgroupon).setVisibility(!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0 ? View.VISIBLE : View.GONE);
		//提成
		findViewById(R.id.p_isdivide).setVisibility(!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0 ? View.VISIBLE : View.GONE);
		//专家
		findViewById(R.id.p_expert).setVisibility(View.GONE);
		//死者
		findViewById(R.id.p_dead).setVisibility("1".equals(customer.getIsweixin()) ? View.VISIBLE : View.GONE);
		//免建卡
		findViewById(R.id.p_norecord).setVisibility("*(无病历号)".equals(customer.getPatientid()) ? View.VISIBLE : View.GONE);
		//姓名
		((TextView)findViewById(R.id.patient_name)).setText(customer.getName());
	}
	
	/**
	 * 获得短信剩余总量 用于展示
	 * */
	private void loadRemainingCount(){
		// The callback ignores the request code. It stores the quota and relabels the button,
		// which also re-renders the highlighted quota line.
		new AsyncRequestTask(context, 0, new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestCode, Object data) {
				// The result is cast straight to int, so the quota call must return an Integer.
				remainingMsgs = (int)data;
				if(sendButton != null)
					sendButton.setText(updateSendState("getMsgNum"));
			}
		}) {

			@Override
			public Object executeRunnableRequestData() {
				return ChargingApi.fetchEstimatedTotal(context);
			}
		};
	}
	
	private void setupViews(){
		// 获取控件引用
		charCountView = (TextView) findViewById(R.id.msg_length);
		msgNumView = (TextView) findViewById(R.id.msg_num);
		remainderView = (TextView) findViewById(R.id.msg_total);
		contentEdit = (EditText) findViewById(R.id.msg_content);
		
		findViewById(R.id.bottom_view).setVisibility(View.GONE);
		((TextView)findViewById(R.id.save_title)).setText("发送短信");
		
		// 计数初始化
		charCountView.setText("0");
		msgNumView.setText("0");
		// Shows a quota of 0 until loadRemainingCount answers.
		remainderView.setText(String.format(getString(R.string.msg_num), 0));
		sendButton = (Button) findViewById(R.id.save_but);
		// With remainingMsgs still 0 and pageCount 1, this first call already applies the recharge
		// label and tag 2.
		sendButton.setText(updateSendState("initViews"));
		// This tag is overwritten right away by updateCounts below, which calls updateSendState
		// again.
		sendButton.setTag(1);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tag 1 sends the trimmed text. Tag 2 opens the purchase screen under code 136,
				// which onActivityResult handles.
				int mark = (int) arg0.getTag();
				if (mark == 1) {
					String msgContent = contentEdit.getText().toString().trim();
					sendMessage(msgContent);
				} else if (mark == 2) {
					Intent intent = new Intent(context, PurchaseMsgActivity.class);
					startActivityForResult(intent, 136);
				}
			}
		});
		// 控件赋值
		contentEdit.setText(content);
		// The draft is set before the watcher is attached, so its counts come from this explicit
		// call.
		updateCounts(content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				updateCounts(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void onSendResult(int requestCode,Object data){
		// Only a true result is acted on; a false one leaves the screen open without a message.
		if ((Boolean) data) {
			ToastUtils.showToast(context, "发送成功");
			finish();
		}
	}
	
	/**
	 * 发送短信
	 * */
	private void sendMessage(final String smsText){
		// Checks run in order: empty text, phone number format, then patient id. The first failure
		// shows its toast and nothing is sent.
		if(TextUtils.isEmpty(smsText)){
			ToastUtils.showToast(context, "短信内容不能为空");
			return;
		}
		
		if(!RoundingUtils.isChinaMobile(phoneNumber)){
			ToastUtils.showToast(context, "手机号码格式不正确！");
			return;
		}
		
		if(TextUtils.isEmpty(customer.getCustomerid())){
			ToastUtils.showToast(context, "患者id不能为空！");
			return;
		}
		
		// sendSms gets the phone number, the text and the patient id captured at click time.
		new AsyncRequestTask(context, 0, (requestCode,data)-> onSendResult(requestCode,data)) {

			@Override
			public Object executeRunnableRequestData() {
				return ChargingApi.sendSms(context, phoneNumber, smsText,customer.getCustomerid());
			}
		};
	}
	
	/**
	 * 计算短信页数 和 全局页数变量
	 * */
	private String calcPageCount(int textCount){
		// textCount / 70 is integer division, so 0 or 69 characters give 1 page, 70 give 2 and 140
		// give 3.
		pageCount = (int) Math.floor(textCount / 70) + 1;
		// Updates the button's tag and enabled state, and sets its label to match.
		if(sendButton != null)
			sendButton.setText(updateSendState("computeMsgNum"));
		return "" + pageCount;
	}
	
	/**
	 * 根据短信条数与剩余数量更新发送按钮状态
	 * */
	private String updateSendState(String from){
		// Before the button exists, the label is the plain send text and no state changes.
		if(sendButton == null)return "发送";
		
		String str = "发送";
		// Example: 150 characters make 3 pages, so a quota of 2 switches the button to tag 2 and
		// the recharge label.
		if(pageCount > remainingMsgs){
			sendButton.setTag(2);
			str = "短信剩余数量不足，请充值";
			// When the quota is short, the button stays clickable only if hasPrivilege11001
			// returns true.
			sendButton.setEnabled(CurrentClinicPrivileges.hasPrivilege11001());
		}else{
			sendButton.setEnabled(true);
			sendButton.setTag(1);
		}
		
		// Runs on every text change, so the quota line is re-rendered each time.
		highlightText(String.format(getString(R.string.msg_num), remainingMsgs), remainingMsgs+"", remainderView);

		return str;
	}
	
	/**
	 * 更新字数统计
	 * */
	private void updateCounts(String msg){
		// Counts every character, spaces included; only the send path trims.
		if(charCountView != null)
			charCountView.setText("" + msg.length());
		if(msgNumView != null)
			msgNumView.setText(calcPageCount(msg.length()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the purchase screen that carries data reloads the quota, whatever the
		// result code.
		if(requestCode==136&&data!=null){
			loadRemainingCount();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_choose);
		
		getWindow().setBackgroundDrawableResource(R.color.white);
		
		readIntentExtras();
		
		bindCustomer();
		
		setupViews();
		
		// The quota is fetched last, after setupViews has created the button that the callback
		// relabels.
		loadRemainingCount();
	}
}
