/*
 * Edits the metadata of one stored customer image: a tooth position given as four quadrant
 * strings, a visit title and a description, all seeded from the intent extras. Each field row
 * opens another activity, and onActivityResult copies its answer back into the fields and text
 * views by request code. The confirm button sends everything through
 * CustomerImageUploader.saveImageDescription in a RequestTask, with the position packed as JSON by
 * buildPositionJson. On success OnResponseResults returns the final values to the caller with
 * RESULT_OK; on failure it only shows a toast and stays open.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class C4_EditImageActivity extends BaseActivity implements
		ResponseResultInterface,View.OnClickListener{
	private LinearLayout headerLeftLayout,headerRightLayout;
	private TextView headerTitle, headerRightText;
	private Button saveButton;
	public DialogHelper dialogHelper;
	private LinearLayout toothMarkLayout,visitModeLayout,remarkLayout;
	private TextView toothMarkText,visitModeText,remarkText;
	public CustomerImageUploader imageManager;
	/**
	 * Quadrant values travel under lowercase keys (lt, lb, rt, rb) to and from the caller. They
	 * use uppercase keys (LT, LB, RT, RB) in the position JSON and in the marking activity's
	 * extras and result.
	 */
	private String leftTopValue="";//左上
	private String rightTopValue="";//右上
	private String leftBottomValue="";//左下
	private String rightBottomValue="";//右下
	public String customerId;
	private String studyUid;
	public String seriesUid;
	public String sopUid;
	public String visitTitle;//就诊模式
	public String contentDescription;//描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c4_edit_image_layout);
		// loadIntentExtras must run before initView, which puts these values into the text views.
		loadIntentExtras();
		dialogHelper=new DialogHelper(this);
		imageManager=new CustomerImageUploader();
		initView();
	}
	private void initView() {
		initHeader();
		toothMarkLayout=(LinearLayout)findViewById(R.id.mark_tooth_pos_layout);
		toothMarkText=(TextView)findViewById(R.id.mark_tooth_pos_text);
		visitModeLayout=(LinearLayout)findViewById(R.id.visit_mode_layout);
		visitModeText=(TextView)findViewById(R.id.visit_mode_text);
		remarkLayout=(LinearLayout)findViewById(R.id.desc_layout);
		remarkText=(TextView)findViewById(R.id.desc_text);

		toothMarkLayout.setOnClickListener(this);
		visitModeLayout.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// The position text is only built when all four quadrants are non-null; if any one is
		// missing, the view stays blank.
		if(leftTopValue!=null&&rightTopValue!=null&&leftBottomValue!=null&&rightBottomValue!=null){
			toothMarkText.setText(RoundingUtils.buildCharIndexString(leftTopValue,rightTopValue,leftBottomValue,rightBottomValue));
		}
		remarkText.setText(contentDescription);
		visitModeText.setText(visitTitle);
	}
	@Override
	public void OnResponseResults(int requesCode, Object result) {
		dialogHelper.dismissQuietly();
		// Casts the task result to Boolean, the value executeRunnableRequestData returned from
		// saveImageDescription.
		Boolean netResult=(Boolean)result;
		if(!netResult){
			Toast.makeText(context,getString(R.string.update_fail_text),Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context,getString(R.string.update_success_text),Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			intent.putExtra("lt",leftTopValue);
			intent.putExtra("lb",leftBottomValue);
			intent.putExtra("rt",rightTopValue);
			intent.putExtra("rb",rightBottomValue);
			intent.putExtra("title",visitTitle);
			// The remark is read from the text view, which onActivityResult keeps in step with
			// contentDescription.
			intent.putExtra("remark",remarkText.getText().toString());
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	

	private void initHeader() {
		headerRightText = (TextView) findViewById(R.id.header_title_right);
		headerRightText.setVisibility(View.VISIBLE);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerLeftLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		headerRightLayout = (LinearLayout) findViewById(R.id.header_right_layout);
		headerRightLayout.setVisibility(View.GONE);
		saveButton = (Button) findViewById(R.id.bottom_confirm_btn);
		headerTitle.setText(R.string.take_photo_text);
		saveButton.setText(R.string.btn_done_text);
	}
	public void openVisitModeChooser(){
		Intent intent=new Intent();
		intent.setClass(context, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id",UserSession.getCurrentClinic().getClinicid());
		// Mode 9 makes the chooser list treatment stages; it answers with RESULT_OK and a
		// visit_mode extra, handled under request code 73.
		intent.putExtra("choose_mode",9);
		intent.putExtra("text",visitModeText.getText().toString().trim());
		startActivityForResult(intent,73);
	}
	public void loadIntentExtras(){
		Intent intent=getIntent();
		if(intent!=null){
			leftTopValue=intent.getStringExtra("lt");
			leftBottomValue=intent.getStringExtra("lb");
			rightTopValue=intent.getStringExtra("rt");
			rightBottomValue=intent.getStringExtra("rb");
			customerId=intent.getStringExtra("customer_id");
			studyUid=intent.getStringExtra("studyuid");
			seriesUid=intent.getStringExtra("seriesuid");
			sopUid=intent.getStringExtra("sopuid");
			visitTitle=intent.getStringExtra("title");
			contentDescription=intent.getStringExtra("contentdescription");
		}
	}
	/**
	 * Shows a progress dialog that OnResponseResults dismisses; 3546 is the task's request code.
	 */
	public void submitImage(){
		dialogHelper.showLoadingWithText(getString(R.string.image_modifying_text));
		new RequestTask(context,3546,this){
			@Override
			public Object executeRunnableRequestData() {
				return imageManager.saveImageDescription(C4_EditImageActivity.this.context,customerId,studyUid,seriesUid,sopUid,visitTitle,buildPositionJson(),contentDescription);
			}
		};
	}
	/**
	 * Turns null quadrants into empty strings, which also changes the fields themselves, then
	 * builds the object. For example, LT "1" with the rest null gives
	 * {"LT":"1","LB":"","RT":"","RB":""}. Returns an empty string if building the JSON throws.
	 */
	public String buildPositionJson(){
		if(leftTopValue==null){
			leftTopValue="";
		}
		if(leftBottomValue==null){
			leftBottomValue="";
		}

		if(rightTopValue==null){
			rightTopValue="";
		}
		if(rightBottomValue==null){
			rightBottomValue="";
		}
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("LT",leftTopValue);
			jsonObject.put("LB",leftBottomValue);
			jsonObject.put("RT",rightTopValue);
			jsonObject.put("RB",rightBottomValue);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, such as a cancelled chooser, are ignored; resultCode itself is not
		// checked.
		if(data==null){
			return;
		}
	  	switch (requestCode){
			case 73:
				// An empty visit_mode (the chooser's clear row) replaces the title with an empty
				// string.
				visitTitle=data.getStringExtra("visit_mode");
				visitModeText.setText(visitTitle);
				break;
			case 69:
				String remarkStr=data.getStringExtra("text");
				// A null text leaves both the view and contentDescription unchanged.
				if(remarkStr!=null){
					remarkText.setText(remarkStr);
					contentDescription=remarkStr;
				}
				break;
			case 29:
				// Missing extras set a quadrant to null; buildPositionJson later turns it into an
				// empty string.
				leftTopValue=data.getStringExtra("LT");
				leftBottomValue=data.getStringExtra("LB");
				rightTopValue=data.getStringExtra("RT");
				rightBottomValue=data.getStringExtra("RB");
				toothMarkText.setText(RoundingUtils.buildCharIndexString(leftTopValue,rightTopValue,leftBottomValue,rightBottomValue));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.visit_mode_layout:
				openVisitModeChooser();
				break;
			case R.id.mark_tooth_pos_layout:
				Intent intent=new Intent();
				intent.setClass(this, C3_Joe_MarkTeethPosActivity.class);
				intent.putExtra("LT",leftTopValue);
				intent.putExtra("LB",leftBottomValue);
				intent.putExtra("RT",rightTopValue);
				intent.putExtra("RB",rightBottomValue);
				intent.putExtra("ID",0);
				startActivityForResult(intent, AppConst.REQUEST_MARK_TEETH_POS);
				break;
			case R.id.desc_layout:
				intent=new Intent();
				intent.setClass(this, C3_InputActivity.class);
				intent.putExtra("title",getString(R.string.header_desc_text));
				intent.putExtra("text",remarkText.getText().toString());
				startActivityForResult(intent,69);
				break;
			case R.id.bottom_confirm_btn:
				submitImage();
				break;
		}
	}
}
