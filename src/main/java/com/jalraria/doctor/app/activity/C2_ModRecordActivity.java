/*
 * Lets a clinician edit one dental medical record, or a consultation plan when isConsult is set.
 * The record arrives as JSON in the launch intent and is held in mediaRecord. Most edits open a
 * child screen with startActivityForResult, and onActivityResult writes the returned value into
 * mediaRecord and its view; tooth-position edits go through updateToothPos and updateToothText.
 * Toothed entries sit in five lists (jc, fzjc, zd, zlfa, zl), each kept at one or more items and
 * addressed by ids from toothIdCounter. Saving runs a background RequestTask with id 3552;
 * OnResponseResults then uploads any new local voice file and finishes with the edited pi and
 * allergy history.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.api.MediaRecordManager;
import com.jalraria.doctor.api.ModuleReporter;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C2_TeethPosEditableAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ClinicDateBean;
import com.jalraria.doctor.app.bean.RecodTagBean;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.view.MyToggleButton;
import com.jalraria.doctor.app.view.TeethPosClickableListView;
import com.jalraria.doctor.app.view.VariableItemsLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener, its own RequestTask result callback (for the save and
 * report tasks) and the completion and progress callback for voicePlayer.
 */
public class C2_ModRecordActivity extends BaseActivity implements View.OnClickListener
		, ResponseResultInterface, MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback{

	/**
	 * Shared with every ImageLoadListener created in loadImage.
	 */
	private static Handler handler = new Handler();
	/**
	 * Written into piText and allergyText early in initView, but initView later overwrites both
	 * with values from mediaRecord, so these show only until that point.
	 */
	public String pcText2="",piText2="";

	public C1_MediaRecordBean mediaRecord;//病历实体

	public DialogHelper loadingDialog;

	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;

	public TextView complaintHintText;//主诉说明
	public TextView docNameText;//就诊医生
	public TextView daText;//医嘱
	public TextView nurseText;//护士

	public LinearLayout jcDeleteLayout;//删除查体记录布局
	public LinearLayout fzjcDeleteLayout;//删除辅助检查记录布局
	public LinearLayout zdDeleteLayout;//删除诊断记录布局
	public LinearLayout zlfaDeleteLayout;//删除治疗方案记录布局
	public LinearLayout zlDeleteLayout;//删除治疗记录布局
	public LinearLayout jcAddLayout;//添加查体布局
	public LinearLayout fzjcAddLayout;//添加辅助检查布局
	public LinearLayout zdAddLayout;//添加诊断按钮
	public LinearLayout zlAddLayout;//添加治疗布局
	public LinearLayout zlfaAddLayout;//添加治疗计划布局

	public RadioButton firstVisitRadio;
	public RadioButton revisitRadio;
	public LinearLayout pcLayout, piLayout, nurseLayout, doctorLayout, hpiLayout;
	public LinearLayout hpiContainer;//现病史部分
	public LinearLayout pastHistoryContainer;//既往史
	public LinearLayout piContainer, allergyContainer, pastHistoryLayout;
	public TeethPosClickableListView jcListView, fzjcListView, zdListView, zlListView, zlfaListView;

	public TextView pcText, hpiText, piText, emrepidemiologyText, allergyText, examDateText;
	private View pcHintView, hpiHintView, piHintView;

	private MyToggleButton toggleButton;
	private TextView titleText, focusText;
	private LinearLayout topLayout, bottomLayout;
	public Button saveButton;
	private Button consentButton;

	private RelativeLayout imagesLayout;
	public C2_TeethPosEditableAdapter jcAdapter, fzjcAdapter, zdAdapter, zlAdapter, zlfaAdapter;

	public CheckBox syncCheckBox;
	public String customerId="", clinicId="";
	public String doctorId="";
	public String nurseId="";
	private String orderId = "";
	public String nurseName = "";
	/**
	 * Last tooth-entry id handed out. initView numbers all existing entries from 1 across the five
	 * lists and each add pre-increments it, so ids stay unique across lists for this screen.
	 */
	public int toothIdCounter = 0;
	/**
	 * A third of the screen width in pixels, appended to remote image URLs in loadImage as the
	 * Columns parameter.
	 */
	private int imageColumns;
	private boolean isConsult;//是否是会诊
	public String docName;
	/**
	 * When true, any change to the first entry of a list is copied to the first entry of all five
	 * lists (see updateToothPos and applyFirstToothPos). Set by both syncCheckBox and
	 * toggleButton.
	 */
	public boolean syncFirstTooth = false;
	public String examDateDisplay = "";//显示的数据格式

	public int examYear, examMonth, examDay, examHour, examMinute;

	public String appointDoctor="";//预约医生
	public String professorName="";//会诊专家

	public String appointTime="";//预约时间
	public MediaRecordManager recordService;

	private ImageView voicePlayImage;
	private TextView voiceHintText;
	private ImageView voiceIconImage;
	private TextView voiceLengthText;
	private TextView noVoiceText;
	private ImageView voiceDeleteImage;

	private String studyId;

	private DialogHelper dialog;

	private AudioPlayer voicePlayer;

	private String epidemiology = "";//流行病信息

	private VariableItemsLayout clinicTagsLayout;
	private ArrayList<RecodTagBean> clinicTags = new ArrayList<>();

	/**
	 * Counts child-input results that came back with voice_input set; reported once on save by
	 * updateMedicalRecordCount, and nothing is reported while it is 0.
	 */
	private int modifyCount = 0;//语音录入次数

	private boolean isProfessional;
	/**
	 * Set once the isChargingFree request returns; until then isProfessional holds its default
	 * false and openDoctorSelector on a flagship clinic re-requests instead of acting.
	 */
	private boolean hasCheckedProfessional;//是否已查询过

	/**
	 * Passed to EmployeeActivity as is_sendid; set in initView only on the second of its three
	 * privilege branches.
	 */
	private boolean sendIdOnly = false;//是否需要传送ID过滤

	private boolean playbackRequested = true;

	/**
	 * Frame level for voiceIconImage; starts at -1 so the first onProgress call shows level 0.
	 */
	private int progressLevel = -1;//播放动画的帧

	/**
	 * Order matters: initData must fill mediaRecord, isConsult and the intent fields before
	 * initView reads them, and bindListeners runs after initView so the radio setChecked calls in
	 * initView do not fire the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c2_mod_record);

		initData();
		initView();

		// Used for the delete-voice and overwrite-recording confirmations; loadingDialog is a
		// separate DialogHelper for progress.
		dialog = new DialogHelper(context);

		voicePlayer = new AudioPlayer();
		voicePlayer.setCompletionListener(this);
		voicePlayer.setCallback(this);

		// Consultation plans never show the image strip.
		imagesLayout.setVisibility(isConsult?View.GONE:View.VISIBLE);

		bindListeners();
		// Sets delete-button visibility from the list sizes that initData and initView produced;
		// it can only run after initView has looked up the layouts.
		refreshAddButtons();
		refreshImages();
	}

	private void initData() {
		// Example: a 1080-pixel-wide screen gives 360.
		imageColumns = CommonUtils.getScreenWidth(context) / 3;
		Intent intent = getIntent();
		mediaRecord = new C1_MediaRecordBean();
		if (intent != null) {
			// A null epidemiology extra is turned into an empty string so setEmrepidemiology never
			// receives null.
			if (intent.hasExtra("epidemiological")) {
				epidemiology = intent.getStringExtra("epidemiological");
			}
			if (epidemiology == null) {
				epidemiology = "";
			}
			studyId = intent.getStringExtra("studyid");
			isConsult = intent.getBooleanExtra("isConsult", false);
			professorName = intent.getStringExtra("professorName");
			appointDoctor = intent.getStringExtra("appointDoctor");
			appointTime = intent.getStringExtra("appoint_time");
			orderId = intent.getStringExtra("orderid");
			clinicId = intent.getStringExtra("clinic_id");
			customerId = intent.getStringExtra("customer_id");
			// Tags from the caller seed clinicTags; a null or empty extra leaves the list empty.
			ArrayList<RecodTagBean> tags = (ArrayList<RecodTagBean>) intent.getSerializableExtra("clinic_tag");
			if (tags != null && tags.size() > 0) {
				clinicTags.addAll(tags);
			}
			// A missing or empty data extra leaves a fresh C1_MediaRecordBean; a JSON parse error
			// is printed and the record keeps whatever fromJson had set before failing.
			String recordJson = intent.getStringExtra("data");
			if (!TextUtils.isEmpty(recordJson)) {
				try {
					JSONObject object = new JSONObject(recordJson);
					mediaRecord.fromJson(object, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Applied after fromJson, so the intent value replaces any epidemiology in the JSON, and
		// an absent extra sets it to empty.
		mediaRecord.setEmrepidemiology(epidemiology);
		// A non-empty studyid extra replaces the study identity parsed from the JSON; an empty one
		// keeps the parsed value.
		if (!TextUtils.isEmpty(studyId)) {
			mediaRecord.setStudyidentity(studyId);
		}
		doctorId = mediaRecord.doctorid;
		docName = mediaRecord.docname;
		// Seeds examYear..examMinute so openDateSelector can preselect the current exam time.
		parseExamDate(mediaRecord.examdate);
		//每类记录至少保留一条
		if (mediaRecord.list_jc.size() <= 0) {
			// Padding each list to one entry is what lets applyFirstToothPos, isLastToothPosEmpty
			// and the template result in onActivityResult use index 0 and size - 1 without a size
			// check.
			mediaRecord.list_jc.add(new TeethPosBean());
		}
		if (mediaRecord.list_fzjc.size() <= 0) {
			mediaRecord.list_fzjc.add(new TeethPosBean());
		}
		if (mediaRecord.list_zd.size() <= 0) {
			mediaRecord.list_zd.add(new TeethPosBean());
		}
		if (mediaRecord.list_zlfa.size() <= 0) {
			mediaRecord.list_zlfa.add(new TeethPosBean());
		}
		if (mediaRecord.list_zl.size() <= 0) {
			mediaRecord.list_zl.add(new TeethPosBean());
		}
		// recordService must exist before requestProfessionalStatus, whose task calls
		// recordService.isChargingFree with the clinicId read above.
		loadingDialog = new DialogHelper(this);
		recordService = new MediaRecordManager();
		requestProfessionalStatus();
	}

	/**
	 * 解析 "yyyy-MM-dd HH:mm" 格式的就诊时间
	 */
	public void parseExamDate(String examDate) {
		if (TextUtils.isEmpty(examDate)) {
			return;
		}
		// Expects "date time" separated by one space, with '-' in the date and ':' in the time,
		// e.g. "2020-03-05 14:30" gives year 2020, month 3, day 5, hour 14, minute 30; other
		// shapes make the indexing or parseInt throw.
		String[] parts = examDate.split(" ");
		String[] dateParts = parts[0].split("-");
		String[] timeParts = parts[1].split(":");
		examYear = Integer.parseInt(dateParts[0]);
		examMonth = Integer.parseInt(dateParts[1]);
		examDay = Integer.parseInt(dateParts[2]);
		examHour = Integer.parseInt(timeParts[0]);
		examMinute = Integer.parseInt(timeParts[1]);
	}

	/**
	 * Binds the sync checkbox and the two visit-type radios; called after initView so the initial
	 * radio state set there does not go through these listeners.
	 */
	public void bindListeners() {
		syncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking copies the first examination entry's four quadrant values to the first
				// entry of all lists; unchecking only stops future syncing and leaves copied
				// values in place.
				syncFirstTooth = isChecked;
				if (syncFirstTooth) {
					applyFirstToothPos(mediaRecord.list_jc.get(0).LT, mediaRecord.list_jc.get(0).LB, mediaRecord.list_jc.get(0).RT, mediaRecord.list_jc.get(0).RB);
				}
			}
		});

		// Checking the first-visit radio shows the history sections and stores isfirstvisit as
		// "0".
		firstVisitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					firstVisitRadio.setTextColor(getResources().getColor(R.color.wihte));
					revisitRadio.setTextColor(getResources().getColor(R.color.font_green));
					showRevisitViews();
					mediaRecord.isfirstvisit = "0";
				}
			}
		});
		// Checking the revisit radio stores isfirstvisit as "1"; it hides the history sections
		// unless the current clinic's isprofessional value is 2.
		revisitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					firstVisitRadio.setTextColor(getResources().getColor(R.color.font_green));
					revisitRadio.setTextColor(getResources().getColor(R.color.wihte));
					if (UserSession.getCurrentClinic().getIsprofessional() != 2) {
						resetComplaintViews();
					}
					mediaRecord.isfirstvisit = "1";
				}
			}
		});
	}

	/**
	 * Writes the four quadrant strings into index 0 of all five lists and refreshes all five
	 * adapters, so it needs every list non-empty, which initData guarantees.
	 */
	public void applyFirstToothPos(String LT,String LB,String RT, String RB) {
		//带入第一颗牙到全部牙位
		mediaRecord.list_jc.get(0).LT = LT;
		mediaRecord.list_jc.get(0).LB = LB;
		mediaRecord.list_jc.get(0).RT = RT;
		mediaRecord.list_jc.get(0).RB = RB;

		mediaRecord.list_fzjc.get(0).LT = LT;
		mediaRecord.list_fzjc.get(0).LB = LB;
		mediaRecord.list_fzjc.get(0).RT = RT;
		mediaRecord.list_fzjc.get(0).RB = RB;

		mediaRecord.list_zd.get(0).LT = LT;
		mediaRecord.list_zd.get(0).LB = LB;
		mediaRecord.list_zd.get(0).RT = RT;
		mediaRecord.list_zd.get(0).RB = RB;

		mediaRecord.list_zlfa.get(0).LT = LT;
		mediaRecord.list_zlfa.get(0).LB = LB;
		mediaRecord.list_zlfa.get(0).RT = RT;
		mediaRecord.list_zlfa.get(0).RB = RB;

		mediaRecord.list_zl.get(0).LT = LT;
		mediaRecord.list_zl.get(0).LB = LB;
		mediaRecord.list_zl.get(0).RT = RT;
		mediaRecord.list_zl.get(0).RB = RB;

		jcAdapter.notifyDataSetChanged();
		fzjcAdapter.notifyDataSetChanged();
		zdAdapter.notifyDataSetChanged();
		zlAdapter.notifyDataSetChanged();
		zlfaAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows up to four thumbnails from mediaRecord's image list; with more than four only the
	 * first four appear, and an empty list hides all four views.
	 */
	protected void refreshImages() {
		if(mediaRecord == null){
			return;
		}
		List<C1_CustomerImgBean> imageList = mediaRecord.getImglist();
		
		if(imageList.isEmpty()){
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.GONE);
		}else{//有影像数据显示，否则默认展示
			
			// The switch falls to default for four or more images; sizes 1 to 3 load that many
			// views and hide the rest.
			switch (imageList.size()) {
			case 1:
				image1.setVisibility(View.VISIBLE);
				loadImage(imageList.get(0),image1);
				
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				image4.setVisibility(View.GONE);
				break;
			case 2:
				image1.setVisibility(View.VISIBLE);
				loadImage(imageList.get(0),image1);
				
				image2.setVisibility(View.VISIBLE);
				loadImage(imageList.get(1),image2);
				
				image3.setVisibility(View.GONE);
				image4.setVisibility(View.GONE);
				break;
			case 3:
				image1.setVisibility(View.VISIBLE);
				loadImage(imageList.get(0),image1);
				
				image2.setVisibility(View.VISIBLE);
				loadImage(imageList.get(1),image2);
				
				image3.setVisibility(View.VISIBLE);
				loadImage(imageList.get(2),image3);
				
				image4.setVisibility(View.GONE);
				break;
			default:
				image1.setVisibility(View.VISIBLE);
				loadImage(imageList.get(0),image1);
				
				image2.setVisibility(View.VISIBLE);
				loadImage(imageList.get(1),image2);
				
				image3.setVisibility(View.VISIBLE);
				loadImage(imageList.get(2),image3);
				
				image4.setVisibility(View.VISIBLE);
				loadImage(imageList.get(3),image4);
				break;
			}
		}
	}
	
	/**
	 * Finds the entry with this id by scanning jc, fzjc, zd, zlfa, zl in that order and stops at
	 * the first match; an unknown id changes nothing. With sync on, an edit to index 0 of any list
	 * fans out to all lists; otherwise only that list's adapter refreshes. Example: list sizes
	 * 2,1,1,1,1 give jc ids 1-2, fzjc 3, zd 4, zlfa 5, zl 6, so id 3 updates fzjc index 0.
	 */
	public void updateToothPos(int id, String LT,String LB,String RT, String RB) {
		for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
			TeethPosBean bean = mediaRecord.list_jc.get(i);
			if(id == bean.id){
				bean.LT = LT;
				bean.LB = LB;
				bean.RT = RT;
				bean.RB = RB;
				// applyFirstToothPos already notifies every adapter, so the single notify is only
				// needed in the else branch.
				if(i==0 && syncFirstTooth){
					applyFirstToothPos(LT, LB, RT, RB);
				}else{
					jcAdapter.notifyDataSetChanged();
				}
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
			TeethPosBean bean = mediaRecord.list_fzjc.get(i);
			if(id == bean.id){
				bean.LT = LT;
				bean.LB = LB;
				bean.RT = RT;
				bean.RB = RB;
				if(i==0 && syncFirstTooth){
					applyFirstToothPos(LT, LB, RT, RB);
				}else{
					fzjcAdapter.notifyDataSetChanged();
				}
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zd.get(i);
			if(id == bean.id){
				bean.LT = LT;
				bean.LB = LB;
				bean.RT = RT;
				bean.RB = RB;
				if(i==0 && syncFirstTooth){
					applyFirstToothPos(LT, LB, RT, RB);
				}else{
					zdAdapter.notifyDataSetChanged();
				}
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zlfa.get(i);
			if(id == bean.id){
				bean.LT = LT;
				bean.LB = LB;
				bean.RT = RT;
				bean.RB = RB;
				if(i==0 && syncFirstTooth){
					applyFirstToothPos(LT, LB, RT, RB);
				}else{
					zlfaAdapter.notifyDataSetChanged();
				}
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zl.get(i);
			if(id == bean.id){
				bean.LT = LT;
				bean.LB = LB;
				bean.RT = RT;
				bean.RB = RB;
				if(i==0 && syncFirstTooth){
					applyFirstToothPos(LT, LB, RT, RB);
				}else{
					zlAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}
	
	/**
	 * Same id lookup as updateToothPos but sets only the entry text, and the sync flag is not
	 * consulted, so text is never copied between lists.
	 */
	public void updateToothText(String text, int id){
		for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
			TeethPosBean bean = mediaRecord.list_jc.get(i);
			if(id == bean.id){
				bean.Text = text;
				jcAdapter.notifyDataSetChanged();
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
			TeethPosBean bean = mediaRecord.list_fzjc.get(i);
			if(id == bean.id){
				bean.Text = text;
				fzjcAdapter.notifyDataSetChanged();
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zd.get(i);
			if(id == bean.id){
				bean.Text = text;
				zdAdapter.notifyDataSetChanged();
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zlfa.get(i);
			if(id == bean.id){
				bean.Text = text;
				zlfaAdapter.notifyDataSetChanged();
				return;
			}
		}

		for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
			TeethPosBean bean = mediaRecord.list_zl.get(i);
			if(id == bean.id){
				bean.Text = text;
				zlAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Looks up all views, copies mediaRecord into them, numbers the tooth entries, attaches the
	 * five adapters and sets up privilege-, version- and consult-dependent visibility.
	 */
	public void initView() {
		initTopViews();

		toggleButton = (MyToggleButton) findViewById(R.id.toggleButton2);
		
		// The voice recognise icon, which opens epidemiology input, is shown only for flagship
		// clinics.
		findViewById(R.id.im_voice_recognize_2).setVisibility(UserSession.getCurrentClinic().isFlagshipVersion()?View.VISIBLE:View.GONE);
		emrepidemiologyText = (TextView) findViewById(R.id.emrepidemiology);
		examDateText = (TextView) findViewById(R.id.textview_examdate_2);
		// examDateText is set three times in this method; the assignment from mediaRecord.examdate
		// further down is the one left on screen.
		examDateText.setText(UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion()?"":CommonUtils.stripLastTimeSegment("initView1",isConsult?appointTime:examDateDisplay));
		saveButton = (Button) findViewById(R.id.button_savemodrecords);
		syncCheckBox = (CheckBox) findViewById(R.id.checkbox_sync_firsttooth);
		docNameText = (TextView) findViewById(R.id.docname_tv_2);
		firstVisitRadio = (RadioButton)findViewById(R.id.firstvisit);
		revisitRadio = (RadioButton)findViewById(R.id.revisitradio);
		complaintHintText = (TextView) findViewById(R.id.complainthinttext);
		hpiContainer = (LinearLayout)findViewById(R.id.hpicontainer);
		pastHistoryContainer = (LinearLayout)findViewById(R.id.pastHistoryContainer);
		((TextView)findViewById(R.id.consult_name)).setText(isConsult?"会诊专家":"医生");
		((TextView)findViewById(R.id.nurse_name)).setText(isConsult?"问诊医生":"护士");
		((TextView)findViewById(R.id.nurse_name)).setText(!isConsult?"护士":"问诊医生");
		((TextView)findViewById(R.id.tv_time_name2)).setText(isConsult?"会诊时间":"就诊日期");
		findViewById(R.id.im_nurse_icon).setVisibility(isConsult?View.GONE:View.VISIBLE);
		piContainer = (LinearLayout)findViewById(R.id.picontainer);
		allergyContainer = (LinearLayout)findViewById(R.id.allergycontainer);
		pastHistoryLayout = (LinearLayout) findViewById(R.id.mrpasthistorylayout2);
		nurseText = (TextView) findViewById(R.id.nurse_name_tv_2);
		if(isConsult){
			nurseText.setText(appointDoctor);
		}
		examDateText.setText(CommonUtils.stripLastTimeSegment("initView2",isConsult?appointTime:examDateDisplay));
		docNameText.setText(isConsult?appointDoctor:docName);
		
		pcText = (TextView) findViewById(R.id.pc);
		hpiText = (TextView) findViewById(R.id.hpi);
		piText = (TextView) findViewById(R.id.pi);
		daText = (TextView) findViewById(R.id.da);
		allergyText = (TextView) findViewById(R.id.allergy_tv_2);
		pcHintView = findViewById(R.id.mrpctychinttriangle2);
		hpiHintView = findViewById(R.id.hpihinttriangle);
		piHintView = findViewById(R.id.mrpreedicthinttriangle2);
		
		pcLayout = (LinearLayout) findViewById(R.id.mrpctychintlayout2);
		hpiLayout = (LinearLayout) findViewById(R.id.hpilayout);
		piLayout = (LinearLayout) findViewById(R.id.mrpictychintlayout);
		nurseLayout = (LinearLayout) findViewById(R.id.nurse_change_ll_2);
		doctorLayout = (LinearLayout) findViewById(R.id.docname_change_ll_2);
		
		findViewById(R.id.im_voice_recognize_2).setOnClickListener(this);
		pcLayout.setOnClickListener(this);
		hpiContainer.setOnClickListener(this);
		pastHistoryContainer.setOnClickListener(this);
		piContainer.setOnClickListener(this);
		hpiLayout.setOnClickListener(this);
		piLayout.setOnClickListener(this);
		nurseLayout.setOnClickListener(this);
		doctorLayout.setOnClickListener(this);
		
		// These two texts are replaced by mediaRecord values a little further down.
		piText.setText(piText2);
		allergyText.setText(pcText2);
		
		jcDeleteLayout = (LinearLayout) findViewById(R.id.jc_delete_layout_2);
		fzjcDeleteLayout = (LinearLayout) findViewById(R.id.fzjc_delete_layout_2);
		zdDeleteLayout = (LinearLayout) findViewById(R.id.zd_delete_layout_2);
		zlfaDeleteLayout = (LinearLayout) findViewById(R.id.zlfa_delete_layout_2);
		zlDeleteLayout = (LinearLayout) findViewById(R.id.zl_delete_layout_2);
		jcAddLayout = (LinearLayout) findViewById(R.id.jc_add_layout_2);
		fzjcAddLayout = (LinearLayout) findViewById(R.id.fzjc_add_layout);
		zdAddLayout = (LinearLayout) findViewById(R.id.zd_add_layout_2);
		zlAddLayout = (LinearLayout) findViewById(R.id.zl_add_layout_2);
		zlfaAddLayout = (LinearLayout) findViewById(R.id.zlfa_add_layout_2);
		
		jcListView = (TeethPosClickableListView) findViewById(R.id.jc_listview_2);
		fzjcListView = (TeethPosClickableListView) findViewById(R.id.fzjc_listview);
		zdListView = (TeethPosClickableListView) findViewById(R.id.zd_listview_2);
		zlListView = (TeethPosClickableListView) findViewById(R.id.zl_listview_2);
		zlfaListView = (TeethPosClickableListView) findViewById(R.id.zlfa_listview_2);
		
		imagesLayout = (RelativeLayout) findViewById(R.id.images_layout);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		imagesLayout.setOnClickListener(this);
		
		jcAddLayout.setOnClickListener(this);
		fzjcAddLayout.setOnClickListener(this);
		zdAddLayout.setOnClickListener(this);
		zlAddLayout.setOnClickListener(this);
		zlfaAddLayout.setOnClickListener(this);
		
		saveButton.setOnClickListener(this);
		jcDeleteLayout.setOnClickListener(this);
		fzjcDeleteLayout.setOnClickListener(this);
		zdDeleteLayout.setOnClickListener(this);
		zlfaDeleteLayout.setOnClickListener(this);
		zlDeleteLayout.setOnClickListener(this);
		
		pcText.setText(mediaRecord.pc);
		hpiText.setText(mediaRecord.hpi);
		piText.setText(mediaRecord.pi);
		emrepidemiologyText.setText(mediaRecord.emrepidemiology);
		daText.setText(mediaRecord.da);
		allergyText.setText(mediaRecord.allergyhistory);
		// Final value of the exam date label, taken from the record itself rather than from
		// examDateDisplay or appointTime.
		examDateText.setText(CommonUtils.stripLastTimeSegment("initView3",mediaRecord.examdate));
		nurseText.setText(mediaRecord.nurse);
		nurseId = mediaRecord.nurseidentity;
		
		// Ids are assigned across lists in the order jc, fzjc, zd, zlfa, zl, continuing one
		// counter, so no two entries on this screen share an id.
		for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
			toothIdCounter++;
			mediaRecord.list_jc.get(i).id = toothIdCounter;
		}

		for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
			toothIdCounter++;
			mediaRecord.list_fzjc.get(i).id = toothIdCounter;
		}

		for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
			toothIdCounter++;
			mediaRecord.list_zd.get(i).id = toothIdCounter;
		}
		
		for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
			toothIdCounter++;
			mediaRecord.list_zlfa.get(i).id = toothIdCounter;
		}
		
		for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
			toothIdCounter++;
			mediaRecord.list_zl.get(i).id = toothIdCounter;
		}
		
		// The type numbers passed to setType are 1 jc, 2 fzjc, 3 zd, 4 zlfa, 5 zl; note zl and
		// zlfa are constructed in the opposite order to their numbers.
		jcAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_jc);
		jcAdapter.setType(1);
		fzjcAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_fzjc);
		fzjcAdapter.setType(2);
		zdAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_zd);
		zdAdapter.setType(3);
		zlAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_zl);
		zlAdapter.setType(5);
		zlfaAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_zlfa);
		zlfaAdapter.setType(4);

		jcListView.setAdapter(jcAdapter);
		fzjcListView.setAdapter(fzjcAdapter);
		zdListView.setAdapter(zdAdapter);
		zlListView.setAdapter(zlAdapter);
		zlfaListView.setAdapter(zlfaAdapter);
		
		
				//初诊和复诊的问题从界面初始化
				if(mediaRecord.isfirstvisit.equals("1")){
					// The listeners are not bound yet, so the colours and section visibility that
					// the listeners would apply are repeated here by hand; any value other than
					// "1", including empty, is treated as a first visit.
					revisitRadio.setChecked(true);
					firstVisitRadio.setTextColor(getResources().getColor(R.color.font_green));
					revisitRadio.setTextColor(getResources().getColor(R.color.wihte));
					if (UserSession.getCurrentClinic().getIsprofessional() != 2) {
						resetComplaintViews();
					}
				}else{
					firstVisitRadio.setChecked(true);
					firstVisitRadio.setTextColor(getResources().getColor(R.color.wihte));
					revisitRadio.setTextColor(getResources().getColor(R.color.font_green));
					showRevisitViews();
				}
		
		// Moving focus to this title view keeps any input from taking focus when the screen opens.
		focusText.setFocusable(true);  
		focusText.setFocusableInTouchMode(true);  
		focusText.requestFocus();
		
		// Same effect as the sync checkbox: switching on copies the first examination entry to all
		// lists, switching off only clears the flag.
		toggleButton.setOnStateChangedListener(new MyToggleButton.OnStateChangedListener() {
			@Override
			public void onToggleOn(View view) {
				syncFirstTooth = true;
				applyFirstToothPos(mediaRecord.list_jc.get(0).LT, mediaRecord.list_jc.get(0).LB, mediaRecord.list_jc.get(0).RT, mediaRecord.list_jc.get(0).RB);
			}

			@Override
			public void onToggleOff(View view) {
				syncFirstTooth = false;
			}
		});
		
		// The pi layout stays clickable when the record's doctor has the privilege, or when the
		// clinic has doctors under code 10001, in which case the picker is told to filter by send
		// id; otherwise it is disabled, greyed and its icon hidden.
		if(CurrentClinicPrivileges.hasVersionedKoalaPrivilege(mediaRecord.getDoctorid())){
			piLayout.setOnClickListener(this);
		} else if(UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(),10001).size() > 0){
			piLayout.setOnClickListener(this);
			sendIdOnly = true;
		} else {
			piLayout.setClickable(false);
			piLayout.setBackgroundColor(getResources().getColor(R.color.gray_bgIc));
			findViewById(R.id.im_mrpreedictpicon).setVisibility(View.INVISIBLE);
		}
		
		//语音病历
		voicePlayImage = (ImageView) findViewById(R.id.im_voice_play);
		noVoiceText = (TextView) findViewById(R.id.tv_novoice);
		voiceIconImage = (ImageView) findViewById(R.id.im_voice_icon);
		voiceLengthText = (TextView) findViewById(R.id.tv_voice_len);
		voiceHintText = (TextView) findViewById(R.id.tv_voice_hint);
		voiceDeleteImage = (ImageView) findViewById(R.id.im_voice_delete);
		
		findViewById(R.id.im_voice_record).setOnClickListener(this);
		voicePlayImage.setOnClickListener(this);
		voiceDeleteImage.setOnClickListener(this);
		
		// Depends on mediaRecord's recording, which initData filled from the JSON.
		refreshVoiceViews();

		// Consultation plans also hide the lower bottom bar; the images layout is hidden again
		// here, already done in onCreate.
		if(isConsult){
			imagesLayout.setVisibility(isConsult?View.GONE:View.VISIBLE);
			findViewById(R.id.ll_bottom_2).setVisibility(View.GONE);
		}
		// Clinic tags are offered only on flagship clinics, so clinicTagsLayout stays null
		// elsewhere and the tag code paths must only run there.
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			findViewById(R.id.ll_tag).setVisibility(View.VISIBLE);
			clinicTagsLayout = (VariableItemsLayout)findViewById(R.id.layout_clinic_tags);
			clinicTagsLayout.setOnItemClickListener(new VariableItemsLayout.ItemActionListener() {
				@Override
				public <T> void onDeleteItem(View view, T item) {
					removeClinicTag((RecodTagBean) item);
				}

				@Override
				public <T> void onItemClick(View view, T item) {

				}
			});
			clinicTagsLayout.setClinicTags(clinicTags);
			findViewById(R.id.ll_tag).setOnClickListener(this);
		}
	}

	/**
	 * Removes the first tag whose id equals the given tag's id and redraws the layout; a tag with
	 * no match leaves the list unchanged.
	 */
	private void removeClinicTag(RecodTagBean tagBean) {
		Iterator<RecodTagBean> itr = clinicTags.iterator();
		while(itr.hasNext()) {
			RecodTagBean bean = itr.next();
			if (bean.getId().equals(tagBean.getId())) {
				itr.remove();
				break;
			}
		}
		clinicTagsLayout.setClinicTags(clinicTags);
	}

	/**
	 * Sets up the title bar: the title text goes into focusText, the centred top block is hidden,
	 * and the right button opens the record template screen.
	 */
	private void initTopViews() {
		titleText = (TextView) findViewById(R.id.top_center_title);
		titleText.setVisibility(View.VISIBLE);
		focusText = (TextView) findViewById(R.id.focustv);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		bottomLayout.setVisibility(isConsult?View.GONE:View.VISIBLE);
		topLayout = (LinearLayout) findViewById(R.id.top_center);
		topLayout.setVisibility(View.GONE);
		consentButton = (Button) findViewById(R.id.btn_right_0);
		focusText.setText(isConsult?"会诊方案":getString(R.string.activity_title_modmedicalrecord));
		consentButton.setText(getString(R.string.btn_consent));
		consentButton.setOnClickListener(this);
	}
	
	/**
	 * 删除最后一条查体数据
	 */
	private void deleteLastJc() {
		// Removes without a size check; it is reached only from the delete layout, which
		// refreshAddButtons shows only when the list holds more than one entry, so index 0 always
		// survives.
		ArrayList<TeethPosBean> listJC = mediaRecord.list_jc;
		listJC.remove(listJC.size() - 1);
		jcAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	/**
	 * 删除最后一条辅助检查数据
	 */
	private void deleteLastFzjcItem() {
		ArrayList<TeethPosBean> fzjcList = mediaRecord.list_fzjc;
		fzjcList.remove(fzjcList.size() - 1);
		fzjcAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	/**
	 * 删除最后一条诊断数据
	 */
	private void deleteLastZd() {
		ArrayList<TeethPosBean> zdList = mediaRecord.list_zd;
		zdList.remove(zdList.size() - 1);
		zdAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}
	
	/**
	 * 删除最后一条治疗计划数据
	 */
	private void deleteLastZlfa() {
		ArrayList<TeethPosBean> zlfaList = mediaRecord.list_zlfa;
		zlfaList.remove(zlfaList.size() - 1);
		zlfaAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}
	/**
	 * 删除最后一条治疗记录数据
	 */
	private void deleteLastZl() {
		ArrayList<TeethPosBean> zlList = mediaRecord.list_zl;
		zlList.remove(zlList.size() - 1);
		zlAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	/**
	 * Fetches the patient's past visit dates in the background and, when any exist, opens a picker
	 * of them with request code 60; a null or empty result shows a "not visited" toast.
	 */
	private void requestClinicDates(final String customerid,final String clinicid) {
		// Any dialog still showing is closed before the loading indicator opens.
		loadingDialog.dismiss2();
		loadingDialog.showLoading();
		new RequestTask(context,0,new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int taskid, Object result) {
				loadingDialog.dismiss2();
				if (result == null) {
					ToastUtils.showToast(context, "该患者未就诊");
					return;
				}
				// Each date becomes a map with "name" = exam date and "id" = study identity;
				// onActivityResult case 60 reads these two keys back.
				ArrayList<ClinicDateBean> clinicDates = (ArrayList<ClinicDateBean>) result;
				if(clinicDates.size() > 0){
					Intent intent = new Intent();
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
					for(int i=0;i< clinicDates.size();i++){
						HashMap<String, String> map = new HashMap<String,String>(2);
						map.put("name", clinicDates.get(i).getExamdate());
						map.put("id", clinicDates.get(i).getStudyidentity());
						list.add(map);
					}
					intent.setClass(context, ClinicDateSelectorActivity.class);
					intent.putExtra("dataStr", list);
					intent.putExtra("selectedDate", mediaRecord.getStudyidentity());
					startActivityForResult(intent,60);
					overridePendingTransition(R.anim.bottom_in, 0);
				}else {
					ToastUtils.showToast(context, "该患者未就诊");
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				// Runs in the task's background step; the result arrives in OnResponseResults
				// above.
				return MediaRecordManager.getClinicDates(context, customerid, clinicid);
			}
		};
	}

	/**
	 * Runs isChargingFree for clinicId in the background and stores the answer in isProfessional;
	 * the result is cast straight to boolean.
	 */
	public void requestProfessionalStatus() {
		new RequestTask(context,0,new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int taskid, Object result) {
				hasCheckedProfessional = true;
				isProfessional = (boolean)result;
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return recordService.isChargingFree(context, clinicId);
			}
		};
	}

	/**
	 * 流行病学史输入
	 */
	private void openVoiceInputInfo() {
		// Opens the shared text input screen for epidemiology with a 1000-character limit; the
		// result comes back as request 139.
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("ID", 0);
		intent.putExtra("title", getString(R.string.epidemiology));
		intent.putExtra("text", emrepidemiologyText.getText());
		startActivityForResult(intent, 139);
	}

	/**
	 * Hands the current tag list to the search screen; request 452 replaces clinicTags with
	 * whatever list it returns.
	 */
	private void openClinicTagSearch() {
		Intent intent = new Intent();
		intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
		intent.putExtra("key_2", 2);
		intent.putExtra("key_3", clinicId);
		intent.putExtra("text", clinicTags);
		startActivityForResult(intent,452);
	}

	/**
	 * Opens a wheel date picker preset to the current exam fields and capped at the present
	 * moment; the result comes back as request 60, the same code as the visit-date list.
	 */
	private void openDateSelector() {
		Intent intent = new Intent();
		intent.setClass(context,LoopViewDateSelectorActivity.class);
		// The cap is the time of the tap, in milliseconds.
		intent.putExtra("maxtime", Calendar.getInstance().getTimeInMillis());
		intent.putExtra("year", examYear);
		intent.putExtra("month", examMonth);
		intent.putExtra("day", examDay);
		intent.putExtra("hour", examHour);
		intent.putExtra("min", examMinute);
		intent.putExtra("title", getString(R.string.activity_title_selectdateii));
		startActivityForResult(intent,60);
		overridePendingTransition(R.anim.bottom_in, 0);
	}

	/**
	 * isContune is true when the record already has a recording; the result arrives as request
	 * 122.
	 */
	private void openRecording(boolean isContune) {
		Intent intent = new Intent(context, CM_RecordingActivity.class);
		intent.putExtra("key_1", "病历语音");
		intent.putExtra("key_2", isContune);
		startActivityForResult(intent, 122);
	}

	/**
	 * Returns true only when pc, pi, hpi and da are all empty and every entry of the five lists
	 * has empty quadrants and text; allergy history, epidemiology, images, voice and tags are not
	 * checked.
	 */
	public boolean isFormEmpty(){

		// Any non-empty top-level text ends the check early with false, skipping the list scans.
		boolean isEmpty = TextUtils.isEmpty(mediaRecord.pc) && TextUtils.isEmpty(mediaRecord.pi) && TextUtils.isEmpty(mediaRecord.hpi) && TextUtils.isEmpty(mediaRecord.da) ;
		if(!isEmpty){
			return isEmpty;
		}
		// isEmpty is ANDed across all entries, so one filled entry makes the whole form non-empty.
		for(int i=0;i < mediaRecord.list_jc.size(); i++){
			isEmpty = isEmpty && TextUtils.isEmpty(mediaRecord.list_jc.get(i).LB) && TextUtils.isEmpty(mediaRecord.list_jc.get(i).LT) && TextUtils.isEmpty(mediaRecord.list_jc.get(i).RB) && TextUtils.isEmpty(mediaRecord.list_jc.get(i).RT)&& TextUtils.isEmpty(mediaRecord.list_jc.get(i).Text);
		}
		if(!isEmpty){
			return isEmpty;
		}
		for(int i=0;i < mediaRecord.list_fzjc.size(); i++){
			isEmpty = isEmpty && TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).LB) && TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).LT) && TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).RB) && TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).RT)&& TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).Text);
		}
		if(!isEmpty){
			return isEmpty;
		}
		for(int i=0;i < mediaRecord.list_zd.size(); i++){
			isEmpty = isEmpty && TextUtils.isEmpty(mediaRecord.list_zd.get(i).LB) && TextUtils.isEmpty(mediaRecord.list_zd.get(i).LT) && TextUtils.isEmpty(mediaRecord.list_zd.get(i).RB) && TextUtils.isEmpty(mediaRecord.list_zd.get(i).RT)&& TextUtils.isEmpty(mediaRecord.list_zd.get(i).Text);
		}
		if(!isEmpty){
			return isEmpty;
		}
		for(int i=0;i < mediaRecord.list_zl.size(); i++){
			isEmpty = isEmpty && TextUtils.isEmpty(mediaRecord.list_zl.get(i).LB) && TextUtils.isEmpty(mediaRecord.list_zl.get(i).LT) && TextUtils.isEmpty(mediaRecord.list_zl.get(i).RB) && TextUtils.isEmpty(mediaRecord.list_zl.get(i).RT)&& TextUtils.isEmpty(mediaRecord.list_zl.get(i).Text);
		}
		if(!isEmpty){
			return isEmpty;
		}
		for(int i=0;i < mediaRecord.list_zlfa.size(); i++){
			isEmpty = isEmpty && TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).LB) && TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).LT) && TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).RB) && TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).RT)&& TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).Text);
		}
		return isEmpty;
	}

	/**
	 * Checks the last entry of a list; the list must be non-empty, which initData and the guarded
	 * delete buttons keep true.
	 */
	public boolean isLastToothPosEmpty(List<TeethPosBean> list) {
		TeethPosBean t = list.get(list.size() - 1);
		return TextUtils.isEmpty(t.LB) && TextUtils.isEmpty(t.LT) && TextUtils.isEmpty(t.RB) && TextUtils.isEmpty(t.RT) && TextUtils.isEmpty(t.Text);
	}

	/**
	 * Refuses a new entry while the last one is blank or the list already holds 5, so each list
	 * holds at most five entries; a new entry takes the next id from toothIdCounter.
	 */
	public void addJc() {
		if (isLastToothPosEmpty(mediaRecord.list_jc)) {
			ToastUtils.showToastDuration(this, getString(R.string.teethpos_is_empty), Toast.LENGTH_LONG);
			return;
		}
		// Checked after the blank-entry test, so a full list with a blank last entry shows the
		// blank-entry toast instead.
		if(mediaRecord.list_jc.size()>=5){
			ToastUtils.showToastDuration(this, getString(R.string.toast_maxrecords), Toast.LENGTH_LONG);
			return;
		}
		TeethPosBean helperItem = new TeethPosBean();
		helperItem.id = ++toothIdCounter;
		mediaRecord.list_jc.add(helperItem);
		jcAdapter.notifyDataSetChanged();
	}

	public void addFzjc() {
		if (isLastToothPosEmpty(mediaRecord.list_fzjc)) {
			ToastUtils.showToastDuration(this, getString(R.string.teethpos_is_empty), Toast.LENGTH_LONG);
			return;
		}
		if(mediaRecord.list_fzjc.size()>=5){
			ToastUtils.showToastDuration(this, getString(R.string.toast_maxrecords), Toast.LENGTH_LONG);
			return;
		}
		TeethPosBean helperItem = new TeethPosBean();
		helperItem.id = ++toothIdCounter;
		mediaRecord.list_fzjc.add(helperItem);
		fzjcAdapter.notifyDataSetChanged();
	}

	public void addZd() {
		if (isLastToothPosEmpty(mediaRecord.list_zd)) {
			ToastUtils.showToastDuration(this, getString(R.string.teethpos_is_empty), Toast.LENGTH_LONG);
			return;
		}
		if(mediaRecord.list_zd.size()>=5){
			ToastUtils.showToastDuration(this, getString(R.string.toast_maxrecords), Toast.LENGTH_LONG);
			return;
		}
		TeethPosBean helperItem = new TeethPosBean();
		helperItem.id = ++toothIdCounter;
		mediaRecord.list_zd.add(helperItem);
		zdAdapter.notifyDataSetChanged();
	}
	
	public void addZl() {
		if (isLastToothPosEmpty(mediaRecord.list_zl)) {
			ToastUtils.showToastDuration(this, getString(R.string.teethpos_is_empty), Toast.LENGTH_LONG);
			return;
		}
		if(mediaRecord.list_zl.size()>=5){
			ToastUtils.showToastDuration(this, getString(R.string.toast_maxrecords), Toast.LENGTH_LONG);
			return;
		}
		TeethPosBean helperItem = new TeethPosBean();
		helperItem.id = ++toothIdCounter;
		mediaRecord.list_zl.add(helperItem);
		zlAdapter.notifyDataSetChanged();
	}
	
	public void addZlfa() {
		if (isLastToothPosEmpty(mediaRecord.list_zlfa)) {
			ToastUtils.showToastDuration(this, getString(R.string.teethpos_is_empty), Toast.LENGTH_LONG);
			return;
		}
		if(mediaRecord.list_zlfa.size()>=5){
			ToastUtils.showToastDuration(this, getString(R.string.toast_maxrecords), Toast.LENGTH_LONG);
			return;
		}
		TeethPosBean helperItem = new TeethPosBean();
		helperItem.id = ++toothIdCounter;
		mediaRecord.list_zlfa.add(helperItem);
		zlfaAdapter.notifyDataSetChanged();
	}

	/**
	 * Despite being wired to the doctor row, this picks the exam date. Profession or flagship
	 * clinics with a known status get the patient's visit-date list when charging-free or on the
	 * profession version, otherwise the wheel picker; other clinics always get the wheel picker.
	 */
	private void openDoctorSelector() {
		if(UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion()){
			// On a flagship clinic whose status has not come back yet, this tap only starts
			// another status request and opens nothing, so the user has to tap again.
			if (hasCheckedProfessional || !UserSession.getCurrentClinic().isFlagshipVersion()) {
				if (isProfessional || UserSession.getCurrentClinic().isProfessionVersion()) {
					requestClinicDates(customerId,clinicId);
				} else {
					openDateSelector();
				}
			} else {
				//旗舰版尚未查询过状态时先查询
				requestProfessionalStatus();
			}
		}else {
			//普通诊所直接选择时间
			openDateSelector();
		}
	}

	/**
	 * Opens the employee list to choose the record's doctor, preselecting doctorId; the choice
	 * returns as request 49.
	 */
	private void openDoctorPicker() {
		Intent intent=new Intent();
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("title", getString(R.string.toast_select_anganina));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10001);
		intent.putExtra("is_sendid",sendIdOnly);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 49);
	}

	/**
	 * The input title depends on the visit type; the typed chief complaint returns as request 31.
	 */
	public void openPcInput() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("text", pcText.getText().toString());
		if (firstVisitRadio.isChecked()) {
			intent.putExtra("title", getString(R.string.toast_remind_hangupabdomen));
		} else {
			intent.putExtra("title", getString(R.string.toast_remind_hangshouup));
		}
		intent.putExtra("ID", 0);
		startActivityForResult(intent, 31);
	}

	/**
	 * Edits the text in hpiText and returns as request 33.
	 */
	public void openPiInput() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("ID", 0);
		intent.putExtra("text", hpiText.getText().toString());
		intent.putExtra("title", getString(R.string.hpi));
		startActivityForResult(intent, 33);
	}

	/**
	 * Edits the doctor's advice and returns as request 35.
	 */
	public void openDaInput() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("ID", 0);
		intent.putExtra("text", daText.getText().toString());
		intent.putExtra("title", getString(R.string.da));
		startActivityForResult(intent, 35);
	}

	/**
	 * Edits allergy history and returns as request 39.
	 */
	public void openAllergyInput() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("ID", 0);
		intent.putExtra("title", getString(R.string.allergy_history));
		intent.putExtra("text", allergyText.getText().toString());
		startActivityForResult(intent, 39);
	}
	
	/**
	 * Edits the text in piText and returns as request 34.
	 */
	public void openPiInputAlt() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length",1000);
		intent.putExtra("ID", 0);
		intent.putExtra("text", piText.getText().toString());
		intent.putExtra("title", getString(R.string.pre_edict));
		startActivityForResult(intent, 34);
	}
	
	/**
	 * The chosen template returns as request 72 and fills the text fields and the first entry of
	 * each list.
	 */
	public void openRecordTemp() {
		Intent intent = new Intent();
		intent.setClass(this, C3_RecordTempActivity.class);
		startActivityForResult(intent,72);
	}

	/**
	 * Opens the employee list for a nurse, preselecting nurseId; the choice returns as request 64.
	 */
	private void openNurseSelector() {
		Intent intent=new Intent();
		intent.putExtra("doctorId", nurseId);
		intent.putExtra("title", getString(R.string.select) + getString(R.string.nurse));
		intent.putExtra("select", true);
		intent.putExtra("rt_type", 500);
		intent.setClass(context,EmployeeActivity.class);
		startActivityForResult(intent,64);
	}

	/**
	 * Single click handler for every registered view, dispatching on view id.
	 */
	@Override
	public void onClick(View view) {
		// Taps arriving within 200 ms of the previous one are dropped, which stops a double tap
		// from starting two child screens or two saves.
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (view.getId()) {
		case R.id.images_layout: {
			Intent intent = new Intent();
			intent.setClass(context, CB8_InformendConsentActivity.class);
			intent.putExtra("list", (Serializable) mediaRecord.getImglist());
			intent.putExtra("is", false);
			intent.putExtra("customerid", customerId);
			startActivityForResult(intent, 116);
			break;
		}
		// Every add also refreshes the delete-button visibility, since a successful add can take a
		// list past one entry.
		case R.id.fzjc_add_layout:
			addFzjc();
			refreshAddButtons();
			break;
		case R.id.jc_add_layout_2:
			addJc();
			refreshAddButtons();
			break;
		case R.id.zd_add_layout_2:
			addZd();
			refreshAddButtons();
			break;
		case R.id.zl_add_layout_2:
			addZl();
			refreshAddButtons();
			break;
		case R.id.zlfa_add_layout_2:
			addZlfa();
			refreshAddButtons();
			break;
		case R.id.button_savemodrecords:
			if (isFormEmpty()) {
				Toast.makeText(this, getString(R.string.toast_input_cannotbeempty), Toast.LENGTH_SHORT).show();
				return;
			}else if (UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion() && TextUtils.isEmpty(examDateText.getText().toString())) {
				// Profession and flagship clinics must have an exam date shown before saving.
				Toast.makeText(this, getString(R.string.toast_choose_examdate), Toast.LENGTH_SHORT).show();
				return;
			}
			// The save and the voice-input count report start as two separate background tasks;
			// the report's result is discarded in OnResponseResults.
			saveMedicalRecord();
			updateMedicalRecordCount();
			break;
		case R.id.btn_right_0:
			openRecordTemp();
			break;
		case R.id.fzjc_delete_layout_2:
			deleteLastFzjcItem();
			break;
		case R.id.jc_delete_layout_2:
			deleteLastJc();
			break;
		case R.id.zd_delete_layout_2:
			deleteLastZd();
			break;
		case R.id.zl_delete_layout_2:
			deleteLastZl();
			break;
		case R.id.zlfa_delete_layout_2:
			deleteLastZlfa();
			break;
		case R.id.im_voice_play:
			togglePlayback();
			break;
		case R.id.im_voice_delete:
			confirmDeleteVoice();
			break;
		// Note the view-to-field mapping: picontainer edits allergy history, hpicontainer edits
		// hpiText, pastHistoryContainer edits piText and hpilayout edits the doctor's advice.
		case R.id.picontainer:
			openAllergyInput();
			break;
		case R.id.im_voice_recognize_2:
			openVoiceInputInfo();
			break;
		case R.id.hpicontainer:
			openPiInput();
			break;
		case R.id.nurse_change_ll_2:
			if(!isConsult){
				openNurseSelector();
			}
			break;
		case R.id.docname_change_ll_2:
			if(!isConsult){
				openDoctorSelector();
			}
			break;
		// The doctor picker, like the nurse and date rows above, is not available for consultation
		// plans.
		case R.id.mrpictychintlayout:
			if(!isConsult){
				openDoctorPicker();
			}
			break;
		case R.id.mrpctychintlayout2:
			openPcInput();
			break;
		case R.id.pastHistoryContainer:
			openPiInputAlt();
			break;
		case R.id.hpilayout:
			openDaInput();
			break;
		case R.id.ll_tag:
			openClinicTagSearch();
			break;
		case R.id.im_voice_record:
			onVoiceRecordClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the voice-input count in the background only when at least one voice input happened;
	 * the task id 0 makes OnResponseResults ignore its result.
	 */
	private void updateMedicalRecordCount() {
		if (modifyCount == 0) {
			return;
		}
		new RequestTask(context,0,this) {
			@Override
			public Object executeRunnableRequestData() {
				ModuleReporter.reportModule(context, "修改病历", modifyCount);
				return false;
			}
		};
	}

	/**
	 * On confirm, playback stops, the local audio file is removed, the recording is cleared from
	 * the record and the voice row redraws; cancel does nothing.
	 */
	private void confirmDeleteVoice() {
		dialog.showAlert("提示", "确定删除当前录音吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				voicePlayer.stopPlayback();
				deleteLocalVoiceFile();
				mediaRecord.setRecording(null);
				refreshVoiceViews();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * Does nothing when the recording has no voice URL. Player states 1 and 2 pause; state 5
	 * replays and state 3 resumes, both only when the player's current URL equals this one; any
	 * other case starts playing this URL from the beginning.
	 */
	private void togglePlayback() {
		String url = mediaRecord.getRecording().getVoiceUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Reset to true on every tap and set false only on the pause branch.
		playbackRequested = true;
		int state = voicePlayer.getPlayState();
		if (state == 1 || state == 2) {
			playbackRequested = false;
			voicePlayer.pausePlayback();
			Logger.info("暂停");
		} else if (state == 5 && url.equals(voicePlayer.getCurrentUrl())) {
			Logger.info("重播");
			voicePlayer.replay2();
		} else if (state == 3 && url.equals(voicePlayer.getCurrentUrl())) {
			Logger.info("继续播放");
			voicePlayer.startPlayback();
		} else {
			Logger.info("播放：" + url);
			// Also reached for states 3 or 5 when the player holds a different URL.
			voicePlayer.playUrl(url);
		}
	}

	@Override
	public void onPrepared2(MediaPlayer mediaPlayer) {

	}

	/**
	 * Cycles the icon level 0, 1, 2, 0, ... once per progress callback to animate the speaker
	 * icon.
	 */
	@Override
	public void onProgress(MediaPlayer mediaPlayer, int percent, int mSeconds) {
		progressLevel++;
		if(progressLevel > 2){
			progressLevel = 0;
		}
		voiceIconImage.setImageLevel(progressLevel);
	}


	/**
	 * Resets the icon to its first frame and stops the player, so the next tap falls into the
	 * play-from-start branch unless the player reports state 5.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		voiceIconImage.setImageLevel(0);

		voicePlayer.stopPlayback();
	}

	/**
	 * An empty voice URL shows only the "no voice" text; otherwise the play bar, length and delete
	 * icon appear and the bar is sized by length.
	 */
	private void refreshVoiceViews() {
		if(TextUtils.isEmpty(mediaRecord.getRecording().getVoiceUrl())){
			voicePlayImage.setVisibility(View.GONE);
			noVoiceText.setVisibility(View.VISIBLE);
			voiceIconImage.setVisibility(View.GONE);
			voiceLengthText.setVisibility(View.GONE);
			voiceHintText.setVisibility(View.GONE);
			voiceDeleteImage.setVisibility(View.GONE);
		}else{
			voicePlayImage.setVisibility(View.VISIBLE);
			noVoiceText.setVisibility(View.GONE);
			voiceIconImage.setVisibility(View.VISIBLE);
			voiceLengthText.setVisibility(View.VISIBLE);
			voiceLengthText.setText(CommonUtils.formatSeconds(mediaRecord.getRecording().getLength()));
			voiceHintText.setVisibility(View.GONE);
			voiceDeleteImage.setVisibility(View.VISIBLE);
			// Width grows linearly from minWidth at 0 seconds to maxWidth at 150 seconds; 60 * 2.5
			// is a double, so the division is fractional. Example: 75 seconds gives minWidth +
			// half of (maxWidth - minWidth).
			ViewGroup.LayoutParams layoutParams = voicePlayImage.getLayoutParams();
			int maxWidth = getResources().getDimensionPixelSize(R.dimen.rdimens_365);
			int minWidth = getResources().getDimensionPixelSize(R.dimen.rdimens_70);
			//按录音时长伸缩播放条宽度
			layoutParams.width = (int) ((maxWidth - minWidth) * (mediaRecord.getRecording().getLength() / (60 * 2.5))) + minWidth;
			// Recordings longer than 150 seconds would exceed maxWidth, so the width is capped.
			if (layoutParams.width > maxWidth){
				layoutParams.width = maxWidth;
			}
			voicePlayImage.setLayoutParams(layoutParams);
		}

	}

	/**
	 * With no recording, a new one is started. With one present, the overwrite warning appears
	 * only while no flag is stored under this class's simple name.
	 */
	private void onVoiceRecordClick() {
		if (!TextUtils.isEmpty(mediaRecord.getRecording().getVoiceUrl())) {
			//已有录音时仅首次提示覆盖
			if (TextUtils.isEmpty(CommonUtils.getInfoConfigString(context, getClass().getSimpleName()))) {
				// The flag is stored before the user answers, so even a cancelled warning is not
				// shown again.
				CommonUtils.putInfoConfigString(context, getClass().getSimpleName(), "1");
				dialog.showAlert("提示", "当前病历已有录音，若继续录音会丢弃原录音，确定继续录音吗？", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openRecording(true);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			} else {
				// Once the warning has been seen, recording continues straight away.
				openRecording(true);
			}
		} else {
			openRecording(false);
		}
	}

	/**
	 * Local images load from their file path; remote ones use the bean URL with the column width
	 * appended, so getUrl is expected to already carry a query string.
	 */
	private void loadImage(C1_CustomerImgBean imageBean, ImageView imageView) {

		if(!TextUtils.isEmpty(imageBean.local_path)){
			GlideRequestFactory.with(this).load("file://" + imageBean.local_path)
					.placeholder(R.drawable.image_loading).error(R.drawable.image_loading_error).fallback(R.drawable.default_image)
					.into(imageView);
		}else{
			UserSession.getUserInfo().getImage();
			String url =imageBean.getUrl()+"&Columns=" + imageColumns;
			Boolean bool = true;
			ImageLoader.loadWithOptions(this,url,imageView,bool,bool,new ImageLoadListener(this,handler,imageView,url));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The recording's URL is cleared so OnResponseResults sees a
		// local file with no URL and uploads it after a successful save.
		if(122 ==requestCode && null!=data && -1 == resultCode){
			Recording recording = (Recording) data.getSerializableExtra("key_1");
			recording.setUrl("");
			mediaRecord.setRecording(recording);

			// getDuration2 is divided by 1000 to store the length in whole seconds, e.g. 12 345
			// becomes 12.
			int duration = voicePlayer.getDuration2(recording.getLocalpath())/1000;
			mediaRecord.getRecording().setLength(duration);
			refreshVoiceViews();
		}
		// Tag results return early, so they never count toward modifyCount or reach the switch
		// below.
		if (requestCode == 452 && null!=data && -1 == resultCode) {
			ArrayList<RecodTagBean> clinicTags = (ArrayList<RecodTagBean>)data.getSerializableExtra("text");
			this.clinicTags.clear();
			this.clinicTags.addAll(clinicTags);
			clinicTagsLayout.setClinicTags(this.clinicTags);
			return;
		}

		// Checked for every OK result before the switch, so any input screen that reports
		// voice_input adds one to the count.
		if(data != null && -1 == resultCode && data.getBooleanExtra("voice_input",false)){
			modifyCount++;
		}

		switch(requestCode){
		// Replaces the record's images with the list from the image screen whenever data is
		// present, regardless of result code.
		case 116:
			if(data != null){
			ArrayList<C1_CustomerImgBean> list = (ArrayList<C1_CustomerImgBean>) data.getSerializableExtra("list");
			mediaRecord.getImglist().clear();
			mediaRecord.getImglist().addAll(list);
			refreshImages();
			}
			break;
		// Tooth-position edits come back with result code 30 rather than OK, carrying the entry ID
		// and the four quadrant strings.
		case 29:
			switch (resultCode) {
			case 30:
				if(null != data){
					updateToothPos(data.getIntExtra("ID", 0), data.getStringExtra("LT"), data.getStringExtra("LB"), data.getStringExtra("RT"), data.getStringExtra("RB"));
				}
				break;
			}
			break;
		// For cases 31 to 139 a null text leaves both the record field and the view unchanged.
		case 31:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.pc = text;
						pcText.setText(text);
					}
				}
				break;
			}
			break;
		case 33:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.hpi = text;
						hpiText.setText(text);
					}
				}
				break;			}
			break;
		case 34:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.pi = text;
						piText.setText(text);
					}
				}
				break;			}
			break;
		case 35:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.da = text;
						daText.setText(text);
					}
				}
				break;			}
			break;
		// Entry text edits are routed by entry ID to updateToothText.
		case 36:
			switch (resultCode) {
			case -1:
				if(null != data){
					updateToothText(data.getStringExtra("text"), data.getIntExtra("ID", 0));
				}
				break;
			}
			break;
		case 139:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.emrepidemiology = text;
						emrepidemiologyText.setText(text);
					}
				}
				break;			}
			break;
		case 39:
			switch (resultCode) {
			case -1:
				if(null != data){
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.allergyhistory = text;
						allergyText.setText(text);
					}		
				}
				break;
			}
			break;
		// Serves both date pickers: profession clinics, and flagship clinics that are
		// charging-free, get a name/id map from the visit-date list and store the study identity
		// too; the rest get a formatted date string plus the separate year to minute fields.
		case 60:
			if (data != null) {
				if (UserSession.getCurrentClinic().isProfessionVersion() ||
						(UserSession.getCurrentClinic().isFlagshipVersion() && isProfessional)) {
					HashMap<String, String> date = (HashMap<String, String>) data.getSerializableExtra("date");
					if (date != null) {
						mediaRecord.examdate = date.get("name");
						mediaRecord.setStudyidentity(date.get("id"));
					}
				}else {
					String date = data.getStringExtra("date");
					// A picked date later than now is rejected with a toast and leaves every field
					// unchanged.
					if (date != null && CommonUtils.isStartAfter(date, CommonUtils.formatDateTime(new Date()))) {
						ToastUtils.showToastDuration(context, "就诊日期不能大于今天", Toast.LENGTH_LONG);
						return;
					}
					// Each field keeps its old value when the picker omits that extra.
					examYear = data.getIntExtra("year", examYear);
					examMonth = data.getIntExtra("month",examMonth);
					examDay = data.getIntExtra("day", examDay);
					examHour = data.getIntExtra("hour", examHour);
					examMinute = data.getIntExtra("min", examMinute);
					mediaRecord.examdate = date;
				}
				// Recomputes the displayed date for either branch from the record's stored exam
				// date.
				examDateDisplay = CommonUtils.stripLastTimeSegment("onActivityResult",mediaRecord.examdate);
				examDateText.setText(examDateDisplay);
			}
			break;
		// An empty nurse id is ignored; otherwise id and name go into both the fields and the
		// record.
		case 64:
			if (data != null) {
				String inputStr = data.getStringExtra("doctorId");
				if(TextUtils.isEmpty(inputStr)){return;}
				nurseId = inputStr;
				nurseName = data.getStringExtra("doctorName");
				mediaRecord.nurse=nurseName;
				mediaRecord.nurseidentity = nurseId;
				nurseText.setText(nurseName);
			}
			break;
		// An empty doctor id is ignored; otherwise the id and name are written into the record and
		// the name shown.
		case 49:
			if (data != null) {
				String inputStr = data.getStringExtra("doctorId");
				if(TextUtils.isEmpty(inputStr)){return;}
				doctorId = inputStr;
				mediaRecord.doctorid = inputStr;
				String nameStr = data.getStringExtra("doctorName");
				mediaRecord.docname = nameStr;docNameText.setText(nameStr);
			}
			break;
		// Applies a template: all four text fields are overwritten even with null, and the list
		// texts go only into index 0 of each list, leaving any further entries as they were.
		case 72:
			if (data != null) {
				String zsStr = data.getStringExtra("zs");			//主诉
				String hpiStr = data.getStringExtra("xbs");			//现病史
				String pastHistoryStr = data.getStringExtra("jws");	//既往史
				String jcStr = data.getStringExtra("jc");			//查体记录
				String fzjcStr = data.getStringExtra("fzjc");		//辅助检查
				String zdStr = data.getStringExtra("zd");			//诊断记录
				String zlfaStr =data.getStringExtra("zlfa");		//治疗计划
				String zlStr = data.getStringExtra("zl");			//治疗记录
				// This local shadows the daText field, hence the this.daText on the line that sets
				// the view.
				String daText = data.getStringExtra("yz");			//医嘱
				pcText.setText(zsStr);mediaRecord.pc = zsStr;
				hpiText.setText(hpiStr);mediaRecord.hpi = hpiStr;
				piText.setText(pastHistoryStr);mediaRecord.pi = pastHistoryStr;
				this.daText.setText(daText);mediaRecord.da = daText;
				mediaRecord.list_jc.get(0).Text = jcStr;
				mediaRecord.list_fzjc.get(0).Text = fzjcStr;
				mediaRecord.list_zd.get(0).Text = zdStr;
				mediaRecord.list_zlfa.get(0).Text = zlfaStr;
				mediaRecord.list_zl.get(0).Text = zlStr;
				
				jcAdapter.notifyDataSetChanged();
				fzjcAdapter.notifyDataSetChanged();
				zdAdapter.notifyDataSetChanged();
				zlAdapter.notifyDataSetChanged();
				zlfaAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows each list's delete button only when that list has more than one entry, so the last
	 * remaining entry can never be deleted from the UI.
	 */
	private void refreshAddButtons() {
		if(mediaRecord.list_jc.size()>1){
			jcDeleteLayout.setVisibility(View.VISIBLE);
		}else{
			jcDeleteLayout.setVisibility(View.GONE);
		}

		if(mediaRecord.list_fzjc.size()>1){
			fzjcDeleteLayout.setVisibility(View.VISIBLE);
		}else{
			fzjcDeleteLayout.setVisibility(View.GONE);
		}

		if(mediaRecord.list_zd.size()>1){
			zdDeleteLayout.setVisibility(View.VISIBLE);
		}else{
			zdDeleteLayout.setVisibility(View.GONE);
		}
		
		if(mediaRecord.list_zlfa.size()>1){
			zlfaDeleteLayout.setVisibility(View.VISIBLE);
		}else{
			zlfaDeleteLayout.setVisibility(View.GONE);
		}
		
		if(mediaRecord.list_zl.size()>1){
			zlDeleteLayout.setVisibility(View.VISIBLE);
		}else{
			zlDeleteLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 保存病历
	 */
	public void saveMedicalRecord() {
		// Applies only when the first-visit radio is not checked.
		if (!firstVisitRadio.isChecked()) {
			mediaRecord.hpi = "";
			mediaRecord.pi = "";
			mediaRecord.allergyhistory = "";
			// A save with the revisit radio selected drops hpi, pi and allergyhistory from the
			// record before it is submitted; the diagnosis, still shown, is kept.
			hpiContainer.setVisibility(View.GONE);
			pastHistoryContainer.setVisibility(View.GONE);
			piContainer.setVisibility(View.GONE);
			allergyContainer.setVisibility(View.GONE);
		}
		// The loading dialog is closed in OnResponseResults once task 3552 reports back.
		loadingDialog.showLoadingWithText(getString(R.string.toast_loading_submitrecords));
		// Task id 3552 is the value OnResponseResults filters on.
		new RequestTask(context,3552, this) {

			//修改病历
			@Override
			public Object executeRunnableRequestData() {
				// Consultation plans save through the consult order API with orderId; other
				// records go through recordService with the clinic tags and the current study
				// identity.
				if (isConsult) {
					return ConsultOrderApi.saveMedicalRecord(context, orderId, clinicId, mediaRecord, customerId);
				}
				return recordService.submitTaggedRecord(context, clinicId, customerId, mediaRecord,
						"medical", mediaRecord.getStudyidentity(), clinicTags);
			}
		};
	}

	/**
	 * Clears the shared DisposeCache and stops any playback before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		DisposeCache.getInstance().clearAll();
		voicePlayer.stopPlayback();
		super.onDestroy();
	}

	/**
	 * Uploads the local recording under this record's id with its length in seconds; only called
	 * after a successful save.
	 */
	public void uploadVoice() {
		UploadManager.getInstance().uploadVoice(context,mediaRecord.mediarecordidentity,clinicId, customerId,
				mediaRecord.getRecording().getLocalpath(),mediaRecord.getRecording().getLength(),3);
	}

	/**
	 * Deletes the recorded file if a local path is set and the file exists, logging whether the
	 * delete succeeded.
	 */
	protected void deleteLocalVoiceFile() {
		String localpath = mediaRecord.getRecording().getLocalpath();
		if(!TextUtils.isEmpty(localpath)){
			File file = new File(localpath);
			if(file.exists()){
				boolean isDeleted = file.delete();
				Logger.debugTagged(simpleName,"删除本地录音文件," + isDeleted);
			}
		}
	}

	/**
	 * Pauses playback in states 1 or 2 when the screen leaves the foreground; it is not resumed
	 * automatically.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		int state = voicePlayer.getPlayState();
		if (state == 1 || state == 2) {
			voicePlayer.pausePlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {
		// This callback serves both the save task and the report task from
		// updateMedicalRecordCount; only the save task 3552 is handled, so the report task's
		// result is ignored. Only a true save result reaches the upload and finish steps.
		if (taskId != 3552) {return;}
		loadingDialog.dismissQuietly();
		if (!(boolean)result) {return;}
		// Upload needs a record id, a local file and no remote URL; a recording loaded from the
		// server or already uploaded is skipped.
		if (!TextUtils.isEmpty(mediaRecord.mediarecordidentity) && !TextUtils.isEmpty(mediaRecord.getRecording().getLocalpath())
				&& TextUtils.isEmpty(mediaRecord.getRecording().getUrl())) {
			uploadVoice();
		}
		Toast.makeText(this, getString(R.string.toast_ok_modmediarecord), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		// The caller receives the saved pi and allergy history, which a revisit save will have
		// emptied.
		intent.putExtra("disease", mediaRecord.pi);
		intent.putExtra("allergy", mediaRecord.allergyhistory);
		setResult(AppConst.RESAULT_MOD_RECORD,intent);
		finish();
	}


    /**
     * Revisit layout: sets the complaint hint and hides the history sections and their hint
     * markers; pastHistoryLayout is not hidden here.
     */
    public void resetComplaintViews() {
        complaintHintText.setText(getString(R.string.toast_remind_nocomplaint));
        pcText.setHint(getString(R.string.tip_no_meted));

        hpiContainer.setVisibility(View.GONE);
        pastHistoryContainer.setVisibility(View.GONE);
        piContainer.setVisibility(View.GONE);
		allergyContainer.setVisibility(View.GONE);

        pcHintView.setVisibility(View.GONE);
        hpiHintView.setVisibility(View.GONE);
        piHintView.setVisibility(View.GONE);
    }

    /**
     * First-visit layout: restores the complaint hint and shows every history section, including
     * pastHistoryLayout, with its hint markers.
     */
    public void showRevisitViews() {
        complaintHintText.setText(getString(R.string.toast_remind_revisit));
        pcText.setHint(getString(R.string.hint_insert_cc));
        hpiContainer.setVisibility(View.VISIBLE);
        pastHistoryContainer.setVisibility(View.VISIBLE);
        piContainer.setVisibility(View.VISIBLE);
		allergyContainer.setVisibility(View.VISIBLE);
		pastHistoryLayout.setVisibility(View.VISIBLE);
        pcHintView.setVisibility(View.VISIBLE);
        hpiHintView.setVisibility(View.VISIBLE);
        piHintView.setVisibility(View.VISIBLE);
    }
}
