/*
 * Shows or edits the signed-in expert's consultation price in one activity, with the "isedite"
 * extra choosing the mode. View mode loads the price from the server and offers an edit button.
 * That button relaunches this class with the current price and FLAG_ACTIVITY_SINGLE_TOP. If this
 * screen is already on top, onNewIntent runs initViews again rather than stacking a new screen. A
 * successful save relaunches the same way with view mode, which reloads the price.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.task.RequestTask;

/**
 * 专家服务设置，两个功能：1.显示 2.编辑
 */
public class ProfessorPriceSettingActivity extends BaseActivity {

	private boolean isEdit;
	private EditText priceEdit;
	/**
	 * Holds the last loaded price or the one passed in for editing; onEditClick forwards it in the
	 * "price" extra.
	 */
	private String price = "";
	private TextView unitView;

	//网络请求
	private void loadPrice(){
		showLoading("加载中....");
		new RequestTask(context, 0,
				(taskID, returnObj) -> onPriceLoaded(taskID, returnObj))
		{
			@Override
			public Object executeRunnableRequestData() {
				return ConsultOrderApi.loadProfessorInfo(ProfessorPriceSettingActivity.this.context, UserSession.getUserInfo().getUserid());
			}

		};
	}
	//初始化控件,再次进入因为是同个类 需要重用
	private void initViews(Intent data){
			// Every view, visibility and listener is set again from the given intent, so each
			// switch between modes fully redraws the page.
			isEdit = data.getBooleanExtra("isedite", false);//是否编辑分支
			priceEdit = (EditText) findViewById(R.id.ed_price);
			unitView = (TextView) findViewById(R.id.tv_about_price);

			priceEdit.setVisibility(isEdit ? View.VISIBLE:View.GONE);
			findViewById(R.id.text_edit).setVisibility(!isEdit ? View.VISIBLE:View.GONE);
			findViewById(R.id.btn_edit).setVisibility(!isEdit ? View.GONE:View.VISIBLE);
			((View)findViewById(R.id.imv_nav_back)).setOnClickListener(view -> onBackClick(view));
			if(isEdit) {
				// Without the extra the field keeps the value already held in `price`.
				if(data.hasExtra("price"))
					price = data.getStringExtra("price");
				unitView.setText("元");
				findViewById(R.id.btn_edit).setOnClickListener(view -> onSaveClick(view));
				findViewById(R.id.btn_finish).setOnClickListener(view -> onConfirmClick(view));
				((Button)findViewById(R.id.btn_finish)).setText("完成");
				priceEdit.setText(price);

			}else{
				// Only view mode contacts the server; edit mode relies on the value passed in.
				loadPrice();
				findViewById(R.id.text_edit).setOnClickListener(view -> onEditClick(view));
				((ImageView)findViewById(R.id.imv_nav_right)).setImageResource(R.drawable.ic_edit_gray);
			}

			((TextView)findViewById(R.id.tv_nav_title)).setText("服务定价");
	}

	private void onPriceLoaded(int taskId, Object returnObj){
		dismissLoading();
		if(returnObj == null)
			return;
		ProfessorBean data = (ProfessorBean)returnObj;
		price = data.getPrice();
		if(unitView != null)
			unitView.setText(TextUtils.isEmpty(price) ? "0元": price +"元");
	}

	//标题回退事件响应
	private void onBackClick(View view) {
		finish();
	}
	//保存事件响应
	private void onSaveClick(View view) {
		// The save and confirm buttons run the same path and both submit the trimmed text.
		String temp = priceEdit.getText().toString().trim();
		submitPrice(temp);
	}
	//确定事件响应
	private void onConfirmClick(View view) {
		String temp = priceEdit.getText().toString().trim();
		submitPrice(temp);
	}

	//编辑页面点击事件响应
	private void onEditClick(View view) {
		Intent goIntent = new Intent(context, ProfessorPriceSettingActivity.class);
		// With SINGLE_TOP, when this activity is on top Android delivers the intent to onNewIntent
		// instead of creating a second instance.
		goIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goIntent.putExtra("isedite", true);
		goIntent.putExtra("price", price);

		startActivity(goIntent);
	}

	private void onSubmitResult(int taskId, Object returnObj){
		dismissLoading();
		// Any result other than Boolean.TRUE, including null, leaves the user in edit mode.
		boolean ret = Boolean.TRUE.equals(returnObj);
		if(ret){
			Intent goIntent = new Intent(context, ProfessorPriceSettingActivity.class);
			goIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			goIntent.putExtra("isedite", false);

			startActivity(goIntent);
		}
	}

	private void submitPrice(String p){
		if(TextUtils.isEmpty(p)){
			ToastUtils.show(context, "价格不能为空");
			return;
		}
		final String value = p;
		int index = p.indexOf(".");
		// Only the text after the first dot is measured: "12.5" passes, "12.345" is refused
		// because "345" has 3 characters, and "12." passes with 0.
		if(index != -1 && p.substring(index + 1).length() > 2){
			ToastUtils.show(context, "只能输入两位小数");
			return;
		}

		showLoading("正在提交中...");
		new RequestTask(context, 0,
				(taskID, returnObj) -> onSubmitResult(taskID, returnObj))
		{
			@Override
			public Object executeRunnableRequestData() {
				return ConsultOrderApi.updateConsultPrice(ProfessorPriceSettingActivity.this.context, UserSession.getUserInfo().getUserid(), value);
			}

		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professor_price_setting);
		initViews(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initViews(intent);
	}
}
