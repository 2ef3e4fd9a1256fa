/*
 * Shows a read-only preview of one medical record template, fetched by the template id in the
 * launching intent, and hands its nine text sections back to the caller. onCreate reads the
 * intent, creates the dialog helper and service, binds the views, shows a loading dialog and
 * starts loadTemplate. Pull-to-refresh starts the same request again. The request is given this
 * activity as its result callback, where a true result copies the service's getters into the nine
 * text fields and their views. Pressing submit puts those fields into a result intent and finishes
 * with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordTemplate;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.task.RequestTask;

/**
 * 病历模板预览
 */
public class C4_RecordTempPreviewActivity extends BaseActivity implements ResponseResultInterface{
	/**
	 * Created in onCreate before the first load; the response callback dismisses it after every
	 * response.
	 */
	private DialogHelper dialogHelper;
	/* 标题*/
	private String title; // 模板名字
	
	/**
	 * Read from the "emrtemplateidentity" extra and passed as is to each load; it stays null when
	 * the intent lacks that extra.
	 */
	private String templateIdentity; // 模板id
	
	/**
	 * Holds the loaded template; its getters are read only after a response reports true.
	 */
	private MedicalRecordTemplate service;
	
	
	private LinearLayout 			titleLayout; 
	private LinearLayout 			contentLayout;
	private TextView     			titleView;
	private TextView  				chiefComplaintView , pastHistoryView , pastSurgeryView , examinationView , auxiliaryExamView, diagnosisView , treatmentPlanView , medicationView , adviceView;
	private SwipeRefreshLayout		refreshLayout;
	
	/**
	 * These start empty, so submitting before a successful load, or after a failed one, returns
	 * empty strings rather than null extras.
	 */
	private String chiefComplaintText = "";		/*主诉*/
	private String pastHistoryText = "";
	private String pastSurgeryText = "";
	private String examinationText = ""; 		/*检查*/
	private String auxiliaryExamText = "";
	private String diagnosisText="";			/*诊断*/
	private String treatmentPlanText ="";
	private String medicationText = "";
	private String adviceText ="";				/*医嘱*/
	
	private Button submitButton;
	
	/**
	 * Must run after setContentView. It hides the two-button bar and the content layout, and falls
	 * back to the preview string when no "title" extra was given.
	 */
	private void setupTitle() {
		titleView = (TextView) findViewById(R.id.title_tv);
		titleLayout = (LinearLayout) findViewById(R.id.two_buttons_layout);
		titleLayout.setVisibility(View.GONE);
		contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		contentLayout.setVisibility(View.GONE);
		if (title == null) {
			titleView.setText(getString(R.string.preview));
		} else {
			titleView.setText(title);
		}
	}
	
	@Override
	public void OnResponseResults(int requesttag, Object obj) {
		// Both the pull indicator and the loading dialog are cleared on every response, successful
		// or not, so neither stays on screen after a failure.
		refreshLayout.setRefreshing(false);
		dialogHelper.dismissQuietly();
		// obj is read as a Boolean success flag; on false the fields and views keep their previous
		// values.
		if((Boolean)obj){
			//主诉
			chiefComplaintText= service.getAssessment();
			
			pastHistoryText = service.getTreatment();
			
			pastSurgeryText = service.getPresentIllness();
			//检查
			examinationText= service.getHistoryOfPresentIllness();
			//辅助检查
			auxiliaryExamText	= service.getChiefComplaint();
			//诊断
			diagnosisText= service.getDiagnosis();
			
			treatmentPlanText= service.getPlan();
			
			medicationText = service.getTreatmentText();
			
			adviceText = service.getDataAnalysis();
			
			chiefComplaintView.setText(chiefComplaintText);
			pastHistoryView.setText(pastHistoryText);
			pastSurgeryView.setText(pastSurgeryText);
			examinationView.setText(examinationText);
			auxiliaryExamView.setText(auxiliaryExamText);
			diagnosisView.setText(diagnosisText);
			treatmentPlanView.setText(treatmentPlanText);
			medicationView.setText(medicationText);	
			adviceView.setText(adviceText);
		}
	}
	
	public void initView() {
		setupTitle();
		chiefComplaintView = (TextView) findViewById(R.id.zs_tv);
		pastHistoryView = (TextView) findViewById(R.id.xbs_tv);
		pastSurgeryView = (TextView) findViewById(R.id.jws_tv);
		examinationView = (TextView) findViewById(R.id.zk_tv);
		auxiliaryExamView = (TextView) findViewById(R.id.fzjc_tv);
		
		diagnosisView = (TextView) findViewById(R.id.zd_tv);
		treatmentPlanView = (TextView) findViewById(R.id.zlfa_tv);
		medicationView = (TextView) findViewById(R.id.zl_tv);
		adviceView = (TextView) findViewById(R.id.yz_tv);
		submitButton = (Button) findViewById(R.id.submit_button);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		// Returns whatever the nine fields hold at tap time; the caller reads them back by these
		// extra keys.
		submitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("zs", chiefComplaintText);
				intent.putExtra("xbs", pastHistoryText);
				intent.putExtra("jws", pastSurgeryText);
				intent.putExtra("jc", examinationText);
				intent.putExtra("fzjc", auxiliaryExamText);
				intent.putExtra("zd", diagnosisText);
				intent.putExtra("zlfa", treatmentPlanText);
				intent.putExtra("zl", medicationText);
				intent.putExtra("yz", adviceText);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		refreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		// A swipe reloads without the loading dialog; the refresh spinner is the only indicator,
		// and the callback clears it.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadTemplate();
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddactivity_record_temp_preview);
		// readIntent must run before initView, because setupTitle reads title.
		readIntent();
		dialogHelper = new DialogHelper(this);
		service = new MedicalRecordTemplate();
		initView();
		// The dialog is shown only for the first load.
		dialogHelper.showLoading();
		loadTemplate();
	}


	public void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			templateIdentity = intent.getStringExtra("emrtemplateidentity");
			title = intent.getStringExtra("title");
		}
	}
	
	public void loadTemplate(){
		// Constructing the task is what starts the request; the override supplies the fetch using
		// the current templateIdentity.
		new RequestTask(context, 3597, this){
			@Override
			public Object executeRunnableRequestData() {
				return service.loadTemplate(C4_RecordTempPreviewActivity.this.context, templateIdentity);
			}
		};
	}
}
