/*
 * Lets a clinician fill in or edit one patient's dental medical record, and also a consultation
 * plan when the caller sets isConsult. onCreate reads the caller's extras, sets default doctor and
 * visit time, and builds the views. initView then loads a saved draft or creates a new
 * C1_MediaRecordBean, gives each of its five tooth-position lists one blank entry, and binds an
 * adapter to each list. Each field is edited in a child screen opened with its own request code.
 * onActivityResult writes the returned value into both the bean and the view and sets isModified.
 * Saving checks the form and sends the record on a background RequestTask with code 3552; a
 * successful reply uploads pending audio, deletes the draft and returns disease and allergy to the
 * caller.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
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
import com.jalraria.doctor.app.utils.MediaRecordDraftManager;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.MyToggleButton;
import com.jalraria.doctor.app.view.TeethPosClickableListView;
import com.jalraria.doctor.app.view.VariableItemsLayout;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *        病历编辑界面 
 * */
public class C2_AddRecordActivity extends BaseActivity implements View.OnClickListener,
		ResponseResultInterface, MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback {
	public Button saveButton;
	
	/**
	 * The record every editor writes into. Its lists list_jc, list_fzjc, list_zd, list_zl and
	 * list_zlfa are the lists handed to the five adapters. Code that changes one of those lists
	 * must then call the matching adapter's notifyDataSetChanged.
	 */
	public C1_MediaRecordBean mediaRecord;
	/**
	 * Drafts are kept only when this is non-null. onCreate creates it only for profession or
	 * flagship clinics, and onBackPressed sets it back to null once the draft dialog has been
	 * shown.
	 */
	private MediaRecordDraftManager recordCache;
	public LinearLayout pcLayout;
	public LinearLayout hpiLayout;
	public LinearLayout piLayout;
	public LinearLayout allergyLayout;
	public LinearLayout otherHistoryLayout;
	public LinearLayout daLayout;
	public LinearLayout expertLayout;
	public LinearLayout doctorLayout;
	public LinearLayout nurseLayout;
	public LinearLayout dateLayout;
	private RelativeLayout consentLayout;

	public LinearLayout deleteJcButton;
	public LinearLayout deleteFzjcButton;
	public LinearLayout deleteZdButton;
	public LinearLayout deleteZlfaButton;
	public LinearLayout deleteZlButton;
	public LinearLayout addJcLayout;
	public LinearLayout addFzjcButton;
	public LinearLayout addZdButton;
	public LinearLayout addZlButton;
	public LinearLayout addZlfaButton;

	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private ImageView fourthImage;

	public TeethPosClickableListView jcListView;
	public TeethPosClickableListView fzjcListView;
	public TeethPosClickableListView zdListView;
	public TeethPosClickableListView zlListView;
	public TeethPosClickableListView zlfaListView;

	public C2_TeethPosEditableAdapter jcAdapter;
	public C2_TeethPosEditableAdapter fzjcAdapter;
	public C2_TeethPosEditableAdapter zdAdapter;
	public C2_TeethPosEditableAdapter zlAdapter;
	public C2_TeethPosEditableAdapter zlfaAdapter;

	public TextView pcText;
	public TextView hpiText;
	public TextView piText;
	public TextView epidemiologyText;// 流行病
	public TextView daText;
	public TextView allergyText;
	public TextView doctorNameText;
	public TextView examDateText;
	public TextView nurseText;

	public CheckBox verifyCheckBox;

	private LinearLayout nonConsultLayout;
	private Button tempRecordButton;
	private TextView headerText;
	private LinearLayout hiddenLayout;
	private TextView titleText;

	public DialogHelper loadingDialog;

	/**
	 * Used only by the consultation save path, which sends it to ConsultOrderApi.
	 */
	public String orderId = "";
	public String nurseName = "";
	private MyToggleButton jcToggleButton;
	
	/**
	 * Allergy and past-history text from the caller's extras. initView shows them at once and,
	 * when non-empty, they replace the values from a loaded draft.
	 */
	public String initialAllergy = "";
	public String initialDisease = "";

	public MediaRecordManager recordService;

	private View firstDivider;
	private View secondDivider;
	private View thirdDivider;
	public RadioButton firstVisitRadio;
	public RadioButton revisitRadio;
	public TextView hintText;

	/**
	 * The date and time last chosen in the visit date picker, sent back to the picker as its
	 * starting value. The month is 1-based because initCurrentDate adds 1 to Calendar.MONTH, so
	 * May is stored as 5.
	 */
	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;
	public int selectedHour;
	public int selectedMinute;
	private ImageView doctorArrowImage;
	private ImageView playButton;
	private ImageView deleteVoiceButton;
	private TextView voiceLengthText;
	private TextView noVoiceText;
	private TextView hiddenVoiceText;
	private ImageView voiceWaveImage;
	private AudioPlayer voicePlayer;
	/**
	 * Set by every editing path. If it stays false, pressing back leaves without offering to keep
	 * a draft.
	 */
	private boolean isModified;
	/**
	 * Visit time sent with a normal save. It starts as the current time with seconds written as
	 * 00, for example "2024-05-03 14:27:00", and becomes the chosen exam date once one is picked.
	 */
	public String visitTime = ""; // 就诊时间
	/**
	 * Allocated only for flagship clinics in initView, so on any other clinic type it stays null.
	 */
	private ArrayList<RecodTagBean> selectedTags;
	private VariableItemsLayout clinicTagsLayout;
	/**
	 * When true, changing the quadrants of any list's first entry copies them to the first entry
	 * of all five lists. It follows the state of jcToggleButton.
	 */
	public boolean isJcSynced = false; // 是否同步替换其他牙位为第一牙位的值
	public String docName; // 主治医生
	public String doctorId = ""; // 主治医生Id
	public String nurseId = ""; // 护士id
	/**
	 * Source of TeethPosBean ids, which must be unique across all five lists because the update
	 * methods find an entry by id alone. initView gives the default entries ids 0 to 4 and leaves
	 * the counter at 4, so the first added entry gets 5 from the pre-increment.
	 */
	public int teethPosCounter = 0;
	private DialogHelper confirmDialog;
	/**
	 * True when the doctor list is opened only because the sender clinic has doctors. It is passed
	 * to EmployeeActivity as is_sendid.
	 */
	private boolean hasSenderDoctor = false;
	/**
	 * One third of the screen width, set in onCreate. It is appended to remote image URLs as the
	 * Columns parameter.
	 */
	private int imageWidth;
	private static Handler uiHandler = new Handler();

	/**
	 * expertQueried becomes true when the specialist query answers, and hasSpecialistAccess then
	 * holds its Boolean result. Until the answer arrives, chooseVisitDate only starts the query
	 * again.
	 */
	private boolean expertQueried;
	private boolean hasSpecialistAccess;
	/**
	 * Counts the child screens that returned with the voice_input flag set. reportNewRecord sends
	 * this count after a save and does nothing while it is zero.
	 */
	private int voiceInputCount = 0;
	public String professorName = "";
	public String appointDoctor = "";// 会诊主要医生
	public String appointTime = "";// 会诊日期	
	public String customerId = "";
	public String clinicId = "";
	public boolean isConsult;
	private boolean voicePlaying = true;
	/**
	 * Frame index for the voice wave image. It starts at -1 so that the first onProgress call
	 * shows level 0.
	 */
	private int voiceLevel = -1;
	/**
	 * Deletes the recorded audio file, if there is a local path and the file exists, and logs
	 * whether the delete worked. It reads the path from the current recording, so it must run
	 * before that recording is replaced or cleared.
	 */
	protected void deleteLocalVoiceFile() {
		String localurl = mediaRecord.getRecording().getLocalpath();
		if (!TextUtils.isEmpty(localurl)) {
			File file = new File(localurl);
			if(file.exists()){
				boolean delete = file.delete();
				Logger.debugTagged(simpleName, "删除本地录音文件," + delete);
			}
		}
	}

	/**
	 * Asks the server in the background whether the clinic has the specialist feature and stores
	 * the Boolean answer. It uses request code 0 with its own listener, so the answer never
	 * reaches OnResponseResults.
	 */
	public void loadSpecialistStatus() {
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object resultData) {
				expertQueried = true;
				hasSpecialistAccess = (Boolean) resultData;
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return recordService.isChargingFree(context, clinicId);
			}
		};
	}

	/**
	 * Fills the picker fields from the current clock so that the first picker opens at now.
	 */
	private void initCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectedMinute = calendar.get(Calendar.MINUTE);
	}

	/**
	 * Sets visitTime to now. The clinic's own doctor becomes the default attending doctor only
	 * when the clinic's rttype is 300 or it has privilege 10402. Otherwise doctorId is left empty,
	 * and saveMedicalRecord then refuses to save until a doctor is chosen.
	 */
	private void initVisitDate() {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");

		visitTime = sdf.format(date);
		if (UserSession.getCurrentClinic().getRttype() != 300 
			&& !CurrentClinicPrivileges.hasPrivilege10402()) {
			docName = "";
			doctorId = "";
		} else {
			docName = UserSession.getCurrentClinic().getDocname();
			doctorId = UserSession.getCurrentClinic().getKoalaid();
		}
	}

	/**
	 * Shows up to four image slots, filled in list order. For example, 2 images make the first two
	 * slots visible and hide the other two, and 6 images fall into the default branch, which shows
	 * only the first four.
	 */
	protected void refreshImages() {
		if (mediaRecord == null)
			return;
		List<C1_CustomerImgBean> imglist = mediaRecord.getImglist();
		// An empty list hides all four slots.
		if (imglist.isEmpty()) {
			firstImage.setVisibility(View.GONE);
			secondImage.setVisibility(View.GONE);
			thirdImage.setVisibility(View.GONE);
			fourthImage.setVisibility(View.GONE);
		} else {
			int size = imglist.size();
			switch (size) {
				case 1:
					firstImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 0)
						loadImage(imglist.get(0), firstImage);
					secondImage.setVisibility(View.GONE);
					thirdImage.setVisibility(View.GONE);
					fourthImage.setVisibility(View.GONE);
					break;
				case 2:
					firstImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 0)
						loadImage(imglist.get(0), firstImage);
					secondImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 1)
						loadImage(imglist.get(1), secondImage);
					thirdImage.setVisibility(View.GONE);
					fourthImage.setVisibility(View.GONE);
					break;
				case 3:
					firstImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 0)
						loadImage(imglist.get(0), firstImage);
					secondImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 1)
						loadImage(imglist.get(1), secondImage);
					thirdImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 2)
						loadImage(imglist.get(2), thirdImage);
					fourthImage.setVisibility(View.GONE);
					break;
				default:
					firstImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 0)
						loadImage(imglist.get(0), firstImage);
					secondImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 1)
						loadImage(imglist.get(1), secondImage);
					thirdImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 2)
						loadImage(imglist.get(2), thirdImage);
					fourthImage.setVisibility(View.VISIBLE);
					if (imglist.size() > 3)
						loadImage(imglist.get(3), fourthImage);
					break;
			}
		}
	}

	private void loadImage(C1_CustomerImgBean bean, ImageView image) {
		if (!TextUtils.isEmpty(bean.local_path)) {
			GlideRequestFactory.with(this)
					.load("file://" + bean.local_path)
					.placeholder(R.mipmap.white).error(R.mipmap.default_error_photo)
					.fallback(R.mipmap.default_no_photo).into(image);
		} else {
            UserSession.getUserInfo().getImage();
            String url = bean.getUrl() + "&Columns="+imageWidth;
            ImageLoader.loadWithOptions(
                    this,
                    url,
                    image,
                    true,
                    true,
                    new ImageLoadListener(this,uiHandler,image,url));
        }
	}

	/**
	 * With no voice URL, only the "no voice" text is shown. With a recording, the play, wave,
	 * length and delete controls appear, and the play button's width grows with the recording
	 * length.
	 */
	private void refreshVoiceView() {
		if (TextUtils.isEmpty(mediaRecord.getRecording().getVoiceUrl())) {
			playButton.setVisibility(View.GONE);
			noVoiceText.setVisibility(View.VISIBLE);
			voiceWaveImage.setVisibility(View.GONE);
			voiceLengthText.setVisibility(View.GONE);
			hiddenVoiceText.setVisibility(View.GONE);
			deleteVoiceButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			noVoiceText.setVisibility(View.GONE);
			voiceWaveImage.setVisibility(View.VISIBLE);
			voiceLengthText.setVisibility(View.VISIBLE);
			voiceLengthText.setText(CommonUtils.formatSeconds(mediaRecord
					.getRecording().getLength()));
			hiddenVoiceText.setVisibility(View.GONE);
			deleteVoiceButton.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = playButton.getLayoutParams();
			int maxWidth = getResources().getDimensionPixelSize(R.dimen.recording_max_width);
			int minWidth = getResources().getDimensionPixelSize(R.dimen.recording_min_width);
			// Width grows linearly from the minimum width at length 0 to the maximum width at 150.
			// For example, with a minimum of 100 px, a maximum of 300 px and length 75, the width
			// is 200*0.5+100 = 200 px.
			float v = maxWidth - minWidth;
			layoutParams.width = (int)(v *(mediaRecord.getRecording().getLength()/150.0))+minWidth;

			// Recordings longer than 150 are held at the maximum width.
			if(layoutParams.width>maxWidth){
				layoutParams.width = maxWidth;
			}
			playButton.setLayoutParams(layoutParams);

		}

	}

	/**
	 * Must run after initView, because playButton, deleteVoiceButton and mediaRecord are only set
	 * there. The player reports completion and progress back to this activity.
	 */
	private void initListeners() {
		confirmDialog = new DialogHelper(activity);
		findViewById(R.id.voice_imageview).setOnClickListener(this);
		playButton.setOnClickListener(this);
		deleteVoiceButton.setOnClickListener(this);
		voicePlayer = new AudioPlayer();
		voicePlayer.setCompletionListener(this);
		voicePlayer.setCallback(this);
		refreshVoiceView();
	}

	/**
	 * The header's back_button is given the template title and opens the record template screen.
	 * The title reads "会诊方案" in consultation mode.
	 */
	private void initBottomButtons() {
		headerText = (TextView) findViewById(R.id.header_textview);
		titleText = (TextView) findViewById(R.id.title_textview);
		nonConsultLayout = (LinearLayout) findViewById(R.id.layout_nonconsult);
		nonConsultLayout.setVisibility(isConsult?View.GONE:View.VISIBLE);
		hiddenLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		hiddenLayout.setVisibility(View.GONE);
		tempRecordButton = (Button) findViewById(R.id.back_button);

		tempRecordButton.setText(getString(R.string.TempRecordsTitle));
		titleText.setText(isConsult? "会诊方案" : getString(R.string.MedicalRecordsTitle));
		tempRecordButton.setOnClickListener(this);
	}

	/**
	 * Opens the text editor for epidemiology with voice input allowed and a limit of 1000. The
	 * result comes back under request code 139.
	 */
	private void editEpidemiology() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("ID", 0);
		intent.putExtra("title", getString(R.string.Epidemiology));
		intent.putExtra("text", epidemiologyText.getText());
		startActivityForResult(intent, 139);
	}

	/**
	 * Opens the tag search, passing the currently selected tags as its starting selection. The
	 * result comes back under request code 452.
	 */
	private void selectExpertTags() {
		Intent intent = new Intent();
		intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
		intent.putExtra("key_2", 2);
		intent.putExtra("key_3",clinicId);
		intent.putExtra("text", selectedTags);
		startActivityForResult(intent, 452);
	}

	/**
	 * The picker is capped at the current time and starts at the last chosen fields. The result
	 * comes back under request code 60, the same code the clinic-date list uses.
	 */
	private void openVisitDatePicker() {
		Intent intent = new Intent();
		intent.setClass(context, LoopViewDateSelectorActivity.class);
		long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
		intent.putExtra("maxtime", currentTimeMillis);
		intent.putExtra("year", selectedYear);
		intent.putExtra("month", selectedMonth);
		intent.putExtra("day", selectedDay);
		intent.putExtra("hour", selectedHour);
		intent.putExtra("min", selectedMinute);
		intent.putExtra("title", getString(R.string.HintTextVisitDate));
		startActivityForResult(intent, 60);
		overridePendingTransition(R.anim.slide_in_from_fade, 0);
	}

	/**
	 * isUpdate tells the recorder whether an existing recording will be replaced. The recording
	 * comes back under request code 122.
	 */
	private void startVoiceRecording(boolean isUpdate) {
		Intent intent = new Intent(context, CM_RecordingActivity.class);
		intent.putExtra("key_1", "病历录音");
		intent.putExtra("key_2", isUpdate);
		startActivityForResult(intent, 122);
	}

	/**
	 * Picks an action from the player state, as the comment below says. Replay and resume are used
	 * only when the player's current URL is this record's URL; a new recording has a different URL
	 * and so starts fresh through playUrl.
	 */
	private void togglePlayback() {
		final String url = mediaRecord.getRecording().getVoiceUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Set on every tap and cleared when the tap pauses playback.
		voicePlaying = true;
		// 状态1、2时暂停，5时重播，3时继续播放
		int playState = voicePlayer.getPlayState();
		if (playState == 1 || playState == 2) {
			voicePlaying = false;
			voicePlayer.pausePlayback();
			Logger.info("暂停");
		}else if(playState == 5 && url.equals(voicePlayer.getCurrentUrl())){
			Logger.info("重播");
			voicePlayer.replay2();
		}else if(playState == 3 && url.equals(voicePlayer.getCurrentUrl())){
			Logger.info("继续播放");
			voicePlayer.startPlayback();
		}else {
			//开始新的播放
			Logger.info("播放："+url);
			voicePlayer.playUrl(url);
		}
	}

	/**
	 * Removes only the first matching tag. Tags are matched by id when both tags have an id and by
	 * dicname otherwise. The tag view is then redrawn from selectedTags.
	 */
	private void removeClinicTag(RecodTagBean item) {
		Iterator<RecodTagBean> iterator = selectedTags.iterator();
		while (iterator.hasNext()) {
			RecodTagBean next = iterator.next();
			if (next.getId() != null && item.getId() != null) {
				if (!next.getId().equals(item.getId())) {
					continue;
				}
				iterator.remove();
			} else {
				if (!next.getDicname().equals(item.getDicname())) {
					continue;
				}
				iterator.remove();
			}
			break;
		}
		clinicTagsLayout.setClinicTags(selectedTags);
	}

	/**
	 * Shows the loading dialog, then fetches the patient's past visit dates in the background. If
	 * there are none, it shows "该患者未就诊". Otherwise it opens a list of them with the current
	 * studyidentity preselected.
	 */
	private void loadClinicDates(String customerId, String clinicId) {
		loadingDialog.dismiss();
		loadingDialog.showLoading();
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object resultData) {
				loadingDialog.dismiss();
				if (resultData == null) {
					ToastUtils.show(context, "该患者未就诊");
					return;
				}
				final ArrayList<ClinicDateBean> clinicDates = (ArrayList<ClinicDateBean>) resultData;
				int size = clinicDates.size();
				if (size <= 0) {
					ToastUtils.show(context, "该患者未就诊");
				}else {
					// Each entry maps "name" to the exam date and "id" to the study identity. Case
					// 60 of onActivityResult reads these same keys back.
					ArrayList<HashMap<String, String>> datas = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						HashMap<String, String> map = new HashMap<String, String>(2);
						map.put("name", clinicDates.get(i).getExamdate());
						map.put("id", clinicDates.get(i).getStudyidentity());
						datas.add(map);
					}
					Intent intent = new Intent();
					intent.setClass(context, ClinicDateSelectorActivity.class);
					intent.putExtra("dataStr", datas);
					intent.putExtra("selectedDate", mediaRecord.getStudyidentity());
					startActivityForResult(intent, 60);
					overridePendingTransition(R.anim.slide_in_from_fade, 0);
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return recordService.getClinicDates(context, customerId,clinicId);
			}
		};
	}

	/**
	 * Finds and wires the views, loads or creates the record, and fills the views from it.
	 * onCreate must set customerId, docName, doctorId and the initial extras before calling this.
	 */
	public void initView() {
		initBottomButtons();
		jcToggleButton = ((MyToggleButton) findViewById(R.id.jcToggleButton));
		// The epidemiology row is shown only for flagship clinics.
		findViewById(R.id.epidemiology_layout).setVisibility(UserSession.getCurrentClinic().isFlagshipVersion()?View.VISIBLE:View.GONE);
		examDateText = (TextView) findViewById(R.id.exam_date_textview);

		saveButton = (Button) findViewById(R.id.save_button);
		verifyCheckBox = (CheckBox) findViewById(R.id.approve_checkbox);

		nurseText = (TextView) findViewById(R.id.nurse_textview);

		doctorNameText = (TextView) findViewById(R.id.doctor_textview);
		doctorArrowImage = (ImageView) findViewById(R.id.doctor_arrowImageView);
		// In consultation mode, the doctor, nurse and date rows show the consultation doctor, the
		// inquiring doctor and the consultation time.
		doctorNameText.setText(isConsult?appointDoctor:docName);
		((TextView)findViewById(R.id.text_dr)).setText(isConsult?"会诊专家":"医生");
		((TextView)findViewById(R.id.test)).setText(isConsult?"问诊医生":"护士");
		((TextView)findViewById(R.id.generalTextView)).setText(isConsult?"会诊时间":"就诊日期");

		findViewById(R.id.line_treat_id).setVisibility(isConsult?View.GONE:View.VISIBLE);

		firstVisitRadio = (RadioButton) findViewById(R.id.first_visit__radio);
		revisitRadio = (RadioButton) findViewById(R.id.revist_radio);
		hintText = (TextView) findViewById(R.id.first_visit_textview);

		hpiLayout = (LinearLayout) findViewById(R.id.history_medicalSee_layout);
		piLayout = (LinearLayout) findViewById(R.id.history_allergy_layout);
		allergyLayout = (LinearLayout) findViewById(R.id.history_past_medical_layout);
		otherHistoryLayout = (LinearLayout) findViewById(R.id.history_other_layout);
		expertLayout = (LinearLayout) findViewById(R.id.history_exper_layout);

		pcText = (TextView) findViewById(R.id.zs_edittext);
		hpiText = (TextView) findViewById(R.id.bingli_textview);
		piText = (TextView) findViewById(R.id.bingshi_textview);
		epidemiologyText = (TextView) findViewById(R.id.epidemiology_textview);
		daText = (TextView) findViewById(R.id.zhenduan_edittext);
		allergyText = (TextView) findViewById(R.id.guominshi_textview);

		firstDivider = findViewById(R.id.first_divider);
		secondDivider = findViewById(R.id.second_divider);
		thirdDivider = findViewById(R.id.third_divider);

		pcLayout = (LinearLayout) findViewById(R.id.zs_layout);
		daLayout = (LinearLayout) findViewById(R.id.zhenduan_layout);
		doctorLayout = (LinearLayout) findViewById(R.id.show_doctor);
		nurseLayout = (LinearLayout) findViewById(R.id.nurse_layout);
		dateLayout = (LinearLayout) findViewById(R.id.exam_date_layout);
		// Clinic tags exist only for flagship clinics, so selectedTags and clinicTagsLayout stay
		// null for any other clinic type.
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			selectedTags = new ArrayList<>();
			findViewById(R.id.add_clinic_button).setVisibility(View.VISIBLE);
			clinicTagsLayout = (VariableItemsLayout) findViewById(R.id.clinic_tags_layout);
			findViewById(R.id.add_clinic_button).setOnClickListener(this);
			clinicTagsLayout
					.setOnItemClickListener(new VariableItemsLayout.ItemActionListener() {
						@Override
						public <T> void onDeleteItem(View view, T item) {
							isModified = true;
							removeClinicTag((RecodTagBean) item);
						}

						@Override
						public <T> void onItemClick(View view, T item) {

						}
					});
		}

		consentLayout = (RelativeLayout) findViewById(R.id.check_consent_layout);

		firstImage = (ImageView) findViewById(R.id.image_a);
		secondImage = (ImageView) findViewById(R.id.image_b);
		thirdImage = (ImageView) findViewById(R.id.image_c);
		fourthImage = (ImageView) findViewById(R.id.image_d);

		consentLayout.setOnClickListener(this);
		pcLayout.setOnClickListener(this);
		hpiLayout.setOnClickListener(this);
		piLayout.setOnClickListener(this);
		findViewById(R.id.epidemiology_layout).setOnClickListener(this);
		allergyLayout.setOnClickListener(this);
		daLayout.setOnClickListener(this);
		nurseLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

		// Show the caller's values first. bindRecordFields fills these two fields from the record
		// only when they are still empty.
		piText.setText(initialDisease);
		allergyText.setText(initialAllergy);

		// The doctor row can be tapped with privilege 10404, or when the sender clinic has doctors
		// of code 10001. Otherwise it is greyed and its arrow hidden.
		if (CurrentClinicPrivileges.hasPrivilege10404()) {
			doctorLayout.setOnClickListener(this);
		} else if (UserSession.getDoctorsInList(UserSession
				.getCurrentClinic().getSenderid(), 10001).size() > 0) {
			doctorLayout.setOnClickListener(this);
			hasSenderDoctor = true;
		} else {
			doctorLayout.setClickable(false);
			doctorLayout.setBackgroundColor(getResources().getColor(
					R.color.background_color));
			doctorArrowImage.setVisibility(View.INVISIBLE);
		}

		deleteJcButton = (LinearLayout) findViewById(R.id.delete_jc_button);
		deleteFzjcButton = (LinearLayout) findViewById(R.id.delete_fzjc_button);
		deleteZdButton = (LinearLayout) findViewById(R.id.delete_zd_button);
		deleteZlfaButton = (LinearLayout) findViewById(R.id.delete_zlfa_button);
		deleteZlButton = (LinearLayout) findViewById(R.id.delete_zl_button);

		addJcLayout = (LinearLayout) findViewById(R.id.add_jc_button);
		addFzjcButton = (LinearLayout) findViewById(R.id.add_fzjc_button);
		addZdButton = (LinearLayout) findViewById(R.id.add_zd_button);
		addZlButton = (LinearLayout) findViewById(R.id.add_zl_button);
		addZlfaButton = (LinearLayout) findViewById(R.id.add_zlfa_button);

		jcListView = (TeethPosClickableListView) findViewById(R.id.jc_editable);
		fzjcListView = (TeethPosClickableListView) findViewById(R.id.fzjc_editable);
		zdListView = (TeethPosClickableListView) findViewById(R.id.zd_editable);
		zlListView = (TeethPosClickableListView) findViewById(R.id.zl_editable);
		zlfaListView = (TeethPosClickableListView) findViewById(R.id.zlfa_editable);

		addJcLayout.setOnClickListener(this);
		addFzjcButton.setOnClickListener(this);
		addZdButton.setOnClickListener(this);
		addZlButton.setOnClickListener(this);
		addZlfaButton.setOnClickListener(this);

		saveButton.setOnClickListener(this);
		deleteJcButton.setOnClickListener(this);
		deleteFzjcButton.setOnClickListener(this);
		deleteZdButton.setOnClickListener(this);
		deleteZlfaButton.setOnClickListener(this);
		deleteZlButton.setOnClickListener(this);

		// Loads a draft only when a draft manager exists. The key comes from
		// UserSession.getCacheKey(customerId).
		String cacheKey = UserSession.getCacheKey(customerId);
		if (recordCache != null) {
			mediaRecord = recordCache.loadRecord(this, cacheKey);
		}else {
			mediaRecord = null;
		}
		if (mediaRecord == null) {
			mediaRecord = new C1_MediaRecordBean();
		}
		// A non-empty default doctor from initVisitDate replaces the draft's doctor.
		if (!TextUtils.isEmpty(docName)) {
			mediaRecord.setDocname(docName);
		}
		if (!TextUtils.isEmpty(doctorId)) {
			mediaRecord.setDoctorid(doctorId);
		}
		nurseText.setText(isConsult?appointDoctor:mediaRecord.nurse);
		// Every list that is empty gets one blank entry. The ids 0 to 4 are used up even for lists
		// that already had entries, so the counter always ends at 4.
		TeethPosBean tempBean = new TeethPosBean();
		tempBean.id = teethPosCounter;

		// 各牙位列表为空时补一个默认牙位
		if (mediaRecord.list_jc.size() == 0) {
			mediaRecord.list_jc.add(tempBean);
		}

		teethPosCounter++;
		tempBean = new TeethPosBean();
		tempBean.id = teethPosCounter;
		if (mediaRecord.list_fzjc.size() == 0) {
			mediaRecord.list_fzjc.add(tempBean);
		}

		teethPosCounter++;
		tempBean = new TeethPosBean();
		tempBean.id = teethPosCounter;
		if (mediaRecord.list_zd.size() == 0) {
			mediaRecord.list_zd.add(tempBean);
		}

		teethPosCounter++;
		tempBean = new TeethPosBean();
		tempBean.id = teethPosCounter;
		if (mediaRecord.list_zl.size() == 0) {
			mediaRecord.list_zl.add(tempBean);
		}

		teethPosCounter++;
		tempBean = new TeethPosBean();
		tempBean.id = teethPosCounter;
		if (mediaRecord.list_zlfa.size() == 0) {
			mediaRecord.list_zlfa.add(tempBean);
		}

		// Non-empty caller values win over the draft, so save and the returned result use the
		// values passed in.
		if (!TextUtils.isEmpty(initialAllergy)) {
			mediaRecord.allergyhistory = initialAllergy;
		}

		if (!TextUtils.isEmpty(initialDisease)) {
			mediaRecord.pi = initialDisease;
		}

		// Each adapter gets its list and a type number: jc 1, fzjc 2, zd 3, zlfa 4 and zl 5.
		jcAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_jc);
		jcAdapter.setType(1);
		fzjcAdapter = new C2_TeethPosEditableAdapter(this,
				mediaRecord.list_fzjc);
		fzjcAdapter.setType(2);
		zdAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_zd);
		zdAdapter.setType(3);
		zlAdapter = new C2_TeethPosEditableAdapter(this, mediaRecord.list_zl);
		zlAdapter.setType(5);
		zlfaAdapter = new C2_TeethPosEditableAdapter(this,
				mediaRecord.list_zlfa);
		zlfaAdapter.setType(4);

		jcListView.setAdapter(jcAdapter);
		fzjcListView.setAdapter(fzjcAdapter);
		zdListView.setAdapter(zdAdapter);
		zlListView.setAdapter(zlAdapter);
		zlfaListView.setAdapter(zlfaAdapter);

		// Moves the first focus to the title view.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();

		// Turning the toggle on copies the first jc entry's quadrants to the first entry of every
		// list. Turning it off only stops further copying.
		jcToggleButton.setOnStateChangedListener(new MyToggleButton.OnStateChangedListener() {
			@Override
			public void onToggleOff(View masterView) {
				isModified = true;
				isJcSynced = false;
			}

			@Override
			public void onToggleOn(View masterView) {
				isModified = true;
				if (mediaRecord != null && mediaRecord.list_jc != null && mediaRecord.list_jc.size() > 0) {
					isJcSynced = true;
					setFirstToothQuadrants(mediaRecord.list_jc.get(0).LT, mediaRecord.list_jc.get(0).LB, mediaRecord.list_jc.get(0).RT, mediaRecord.list_jc.get(0).RB);
				}
			}
		});

		// Choosing first visit stores "0" in isfirstvisit and shows the history fields.
		firstVisitRadio
				.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						isModified = true;
						if (checked) {

							firstVisitRadio.setTextColor(getResources().getColor(R.color.btn_cancel));
							revisitRadio.setTextColor(getResources().getColor(R.color.black_textColor));

							showExpertFields();

							mediaRecord.isfirstvisit = "0";
						}
					}
				});
		// 复诊radio
		revisitRadio
				.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						isModified = true;
						if (checked) {
							firstVisitRadio.setTextColor(getResources().getColor(R.color.black_textColor));

							revisitRadio.setTextColor(getResources().getColor(R.color.btn_cancel));
							// 复诊时按诊所类型隐藏首诊相关字段
							if (UserSession.getCurrentClinic().getIsprofessional() != 2) {
								hideExpertFields();
							}
							mediaRecord.isfirstvisit = "1";
						}
					}
				});

		// The voice views are found here because bindRecordFields is called next and initListeners
		// runs after it.
		playButton = (ImageView) findViewById(R.id.playing_imageView);
		noVoiceText = (TextView) findViewById(R.id.no_voice_text);
		voiceWaveImage = (ImageView) findViewById(R.id.voice_wave_imageView);
		voiceLengthText = (TextView) findViewById(R.id.voice_length_textView);
		hiddenVoiceText = (TextView) findViewById(R.id.hidden_voice_text);
		deleteVoiceButton = (ImageView) findViewById(R.id.delete_voice_imageview);
		bindRecordFields();

	}

	public void hideExpertFields() {
		hintText.setText(getString(R.string.HintTextFirst));
		pcText.setHint(getString(R.string.ChiefComplaintHint));
		hpiLayout.setVisibility(View.GONE);
		piLayout.setVisibility(View.GONE);
		allergyLayout.setVisibility(View.GONE);
		otherHistoryLayout.setVisibility(View.GONE);
		firstDivider.setVisibility(View.GONE);
		secondDivider.setVisibility(View.GONE);
		thirdDivider.setVisibility(View.GONE);
	}

	/**
	 * The upload uses the record's server id and type 3, so it only makes sense after a save has
	 * given the record its id.
	 */
	public void uploadVoiceRecord() {

		UploadManager.getInstance().uploadVoice(context, mediaRecord.mediarecordidentity, clinicId, customerId, mediaRecord.getRecording().getLocalpath(), mediaRecord.getRecording()
				.getLength(), 3);
	}

	/**
	 * Opens the record template screen. Its data comes back under request code 72.
	 */
	public void openTempRecord() {
		Intent intent = new Intent();
		intent.setClass(this, C3_RecordTempActivity.class);
		startActivityForResult(intent, 72);
	}

	/**
	 * Opens the employee list in select mode with doctor code 10001, preselecting the current
	 * doctor. The choice comes back under request code 49.
	 */
	private void selectDoctor() {
		Intent intent = new Intent();
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("title", getString(R.string.HintTextDoctor));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10001);
		intent.putExtra("is_sendid", hasSenderDoctor);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 49);
	}

	/**
	 * Uses employee type 500. The current nurse id is passed under the "doctorId" key, and the
	 * choice comes back under request code 64.
	 */
	private void selectNurse() {
		Intent intent = new Intent();
		intent.putExtra("doctorId", nurseId);
		intent.putExtra("title", getString(R.string.Reception)
				+ getString(R.string.HintTextNurse));
		intent.putExtra("select", true);
		intent.putExtra("rt_type", 500);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 64);
	}

	/**
	 * Basic clinics always get the free date picker. A flagship clinic whose specialist answer has
	 * not arrived only starts the query and opens nothing, so a second tap is needed. Profession
	 * clinics, and flagship clinics with access, choose from past visit dates; flagship clinics
	 * without access get the picker.
	 */
	private void chooseVisitDate() {
		if (UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion()) {
			if (!expertQueried) {
				if (UserSession.getCurrentClinic().isFlagshipVersion()) {
					loadSpecialistStatus();
					return;
				}
			}
			if (hasSpecialistAccess || UserSession.getCurrentClinic().isProfessionVersion()) {
				loadClinicDates(customerId, clinicId);
			} else {
				openVisitDatePicker();
			}
		} else {
			openVisitDatePicker();
		}
	}

	/**
	 * Present illness editor. The result comes back under request code 33.
	 */
	public void editHpi() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("ID", 0);
		intent.putExtra("text", hpiText.getText());
		intent.putExtra("title", getString(R.string.HistoryOfPresentIllness));
		startActivityForResult(intent, 33);
	}

	/**
	 * Past history editor. The result comes back under request code 34.
	 */
	public void editPi() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("ID", 0);
		intent.putExtra("title", getString(R.string.PersonalImportantHistory));
		intent.putExtra("text", piText.getText());
		startActivityForResult(intent, 34);
	}

	/**
	 * Diagnosis editor. The result comes back under request code 35.
	 */
	public void editDa() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("title", getString(R.string.ProvisionalDiagnosis));
		intent.putExtra("ID", 0);
		intent.putExtra("text", daText.getText());
		startActivityForResult(intent, 35);
	}

	/**
	 * Chief complaint editor. The title is ChiefComplaint when first visit is checked and Reason
	 * otherwise; the result comes back under request code 31.
	 */
	public void editPc() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("text", pcText.getText());
		intent.putExtra("ID", 0);
		if (firstVisitRadio.isChecked()) {
			intent.putExtra("title", getString(R.string.ChiefComplaint));
		}else {
			intent.putExtra("title", getString(R.string.Reason));
		}

		startActivityForResult(intent, 31);
	}

	/**
	 * Allergy editor. The result comes back under request code 39.
	 */
	public void editAllergy() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeInfoInputAty.class);
		intent.putExtra("voice_input", true);
		intent.putExtra("input_length", 1000);
		intent.putExtra("ID", 0);
		intent.putExtra("title", getString(R.string.PersonalAllergies));
		intent.putExtra("text", allergyText.getText());
		startActivityForResult(intent, 39);
	}

	/**
	 * Copies the loaded or new record into the views. When isfirstvisit is empty, neither radio is
	 * checked.
	 */
	private void bindRecordFields() {
		boolean emptyVisit = TextUtils.isEmpty(mediaRecord.isfirstvisit);
		boolean firstVisit = "0".equals(mediaRecord.isfirstvisit);
		if (!emptyVisit) {
			// Checking a radio here fires its listener, which also sets isModified and changes
			// which fields are visible.
			if (firstVisit) {
				firstVisitRadio.setChecked(true);
			} else {
				revisitRadio.setChecked(true);
			}
		}

		epidemiologyText.setText(mediaRecord.getEmrepidemiology());
		pcText.setText(mediaRecord.pc);
		hpiText.setText(mediaRecord.hpi);
		if (TextUtils.isEmpty(piText.getText().toString())) {
			piText.setText(mediaRecord.pi);
		}

		if (TextUtils.isEmpty(allergyText.getText().toString())) {
			allergyText.setText(mediaRecord.allergyhistory);
		}
		daText.setText(mediaRecord.da);
		if (TextUtils.isEmpty(doctorNameText.getText().toString())) {
			doctorNameText.setText(isConsult?appointDoctor:mediaRecord.docname);
		}
		// The exam date is shown only for profession or flagship clinics. Consultation mode uses
		// appointTime instead of the record's date.
		boolean supportExam = UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion();
		examDateText.setText(supportExam? CommonUtils.stripLastTimeSegment("C2_AddRecordActivity bindWidget",isConsult?appointTime:mediaRecord.examdate):"");
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			ArrayList<RecodTagBean> bean = mediaRecord.getRecordBean();
			if (bean != null && bean.size() > 0) {
				// Draft tags are added to selectedTags rather than replacing them.
				selectedTags.addAll(bean);
			}
			if (clinicTagsLayout != null) {
				clinicTagsLayout.setClinicTags(selectedTags);
			}
		}

	}

	/**
	 * Both the save request and the voice-input report deliver their results here; only the save
	 * request code 3552 is handled, so the report task's result is ignored. Only a
	 * true save result uploads audio, clears the draft and closes the screen.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object resultData) {
		if (requestCode != 3552) {
			return;
		}
		// The result is cast to Boolean; a false result leaves the screen open with the form
		// unchanged.
		loadingDialog.dismissQuietly();
		if (!(Boolean) resultData) {
			return;
		}
		// Audio is uploaded only when the record now has a server id, a local recording exists and
		// it has no remote URL. onActivityResult clears the URL for each new recording.
		if (!TextUtils.isEmpty(mediaRecord.mediarecordidentity)
				&& !TextUtils.isEmpty(mediaRecord.getRecording()
						.getLocalpath())
				&& TextUtils
						.isEmpty(mediaRecord.getRecording().getUrl())) {
			uploadVoiceRecord();
		}
		// The saved record no longer needs its draft. This is skipped when no draft manager
		// exists.
		if (recordCache != null) {
			recordCache.deleteRecord(context, customerId);
		}

		// The possibly edited past history and allergy go back to the caller under
		// AppConst.RESAULT_ADD_RECORD.
		Intent intent = new Intent();
		intent.putExtra("disease", mediaRecord.pi);
		intent.putExtra("allergy", mediaRecord.allergyhistory );
		setResult(AppConst.RESAULT_ADD_RECORD, intent);
		Toast.makeText(C2_AddRecordActivity.this,
				getString(R.string.SuccessfulStorage), Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	/**
	 * Handles results from every child screen. The recording and tag results are handled before
	 * the switch; every other request code goes through the switch. An edit only counts when a
	 * result with data comes back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 122 && data != null && Activity.RESULT_OK == resultCode) {
			isModified = true;
			// The new recording's URL is cleared so it counts as not yet uploaded. Its length is
			// the player duration divided by 1000, so 12,500 ms becomes 12 seconds.
			Recording recording = (Recording) data.getSerializableExtra("key_1");
			recording.setUrl("");
			mediaRecord.setRecording(recording);
			int duration = voicePlayer.getDuration2(recording.getLocalpath()) / 1000;
			mediaRecord.getRecording().setLength(duration);
			refreshVoiceView();
		}
		if (requestCode == 452 && data != null && Activity.RESULT_OK == resultCode) {
			isModified = true;
			// Replaces the selected tags and stores their names joined by commas, so tags named A
			// and B give "A,B".
			ArrayList<RecodTagBean> arrayList = (ArrayList<RecodTagBean>)data.getSerializableExtra("text");
			selectedTags.clear();
			selectedTags.addAll(arrayList);
			clinicTagsLayout.setClinicTags(selectedTags);
			int size = selectedTags.size();
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < size; i++) {
				builder.append(selectedTags.get(i).getDicname());
				if (i != size - 1) {
					builder.append(",");
				}
			}
			mediaRecord.setDictionaryname(builder.toString());
			builder.setLength(0);
			// Returns here, so a tag result is neither counted as voice input nor passed to the
			// switch.
			return;
		}

		// Counts any result that says voice input was used, whatever its request code.
		if (data != null && resultCode == Activity.RESULT_OK
				&& data.getBooleanExtra("voice_input", false)) {
			voiceInputCount++;
		}

		switch (requestCode) {

		// 牙位
		case 29:
			// The tooth position result uses result code 30 rather than RESULT_OK, and carries the
			// entry id and four quadrant strings.
			if (resultCode == 30 && data != null) {
				isModified = true;
				updateToothQuadrants(data.getIntExtra("ID", 0), data.getStringExtra("LT"),
						data.getStringExtra("LB"), data.getStringExtra("RT"), data.getStringExtra("RB"));
			}
			break;
		case 31: // 主诉
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.pc = text;
						pcText.setText(text);
					}
				}
			}
			break;
		// 现病史
		case 33:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.hpi = text;
						hpiText.setText(text);
					}
				}
			}
			break;
		// 既往史
		case 34:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.pi = text;
						piText.setText(text);
					}
				}
			}
			break;
		// 诊断
		case 35:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.da = text;
						daText.setText(text);
					}
				}
			}
			break;
		// 过敏史
		case 39:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.allergyhistory = text;
						allergyText.setText(text);
					}
				}
			}
			break;
		// 套用病历模板
		case 72:
			// A template overwrites the four text fields and the text of the first entry in each
			// list. Keys missing from the result write null, and allergy and epidemiology are left
			// as they were.
			if (data != null) {
				isModified = true;
				String complain = data.getStringExtra("zs");
				String presentIllness = data.getStringExtra("xbs");
				String pastMedicalHistory = data.getStringExtra("jws");
				String jcWithZx = data.getStringExtra("jc");
				String fzjcWithZx = data.getStringExtra("fzjc");
				String zdWithZx = data.getStringExtra("zd");
				String zlfaWthZx = data.getStringExtra("zlfa");
				String zlWithZx = data.getStringExtra("zl");
				String da = data.getStringExtra("yz");

				pcText.setText(complain);
				mediaRecord.pc = complain;
				hpiText.setText(presentIllness);
				mediaRecord.hpi = presentIllness;
				piText.setText(pastMedicalHistory);
				mediaRecord.pi = pastMedicalHistory;
				daText.setText(da);
				mediaRecord.da = da;

				if (mediaRecord.list_jc.size() > 0) {
					mediaRecord.list_jc.get(0).Text = jcWithZx;
				}
				if (mediaRecord.list_fzjc.size() > 0) {
					mediaRecord.list_fzjc.get(0).Text = fzjcWithZx;
				}
				if (mediaRecord.list_zd.size() > 0) {
					mediaRecord.list_zd.get(0).Text = zdWithZx;
				}
				if (mediaRecord.list_zlfa.size() > 0) {
					mediaRecord.list_zlfa.get(0).Text = zlfaWthZx;
				}

				if (mediaRecord.list_zl.size() > 0) {
					mediaRecord.list_zl.get(0).Text = zlWithZx;
				}
				jcAdapter.notifyDataSetChanged();
				fzjcAdapter.notifyDataSetChanged();
				zdAdapter.notifyDataSetChanged();
				zlAdapter.notifyDataSetChanged();
				zlfaAdapter.notifyDataSetChanged();
			}
			break;
		case 36:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					// Sets the text of the tooth entry with the returned id; this does not trigger
					// quadrant syncing.
					updateToothText(data.getStringExtra("text"), data.getIntExtra("ID", 0));
				}
			}
			break;
		case 49:// 选择主治医生
			if (data != null) {
				// An empty id is treated as no choice and the method returns. The local docName
				// hides the field of the same name, so only the record and the label change.
				String newDoctorId = data.getStringExtra("doctorId");
				if (TextUtils.isEmpty(newDoctorId)) {
					return;
				}
				isModified = true;
				this.doctorId = newDoctorId;
				mediaRecord.doctorid = newDoctorId;
				String docName= data.getStringExtra("doctorName");
				mediaRecord.docname = docName;
				doctorNameText.setText(docName);
			}
			break;
		case 60:// 选择就诊时间
			if (data != null) {
				isModified = true;
				// Reads as profession, or flagship with specialist access. Those clinics receive a
				// map from the visit-date list; all others receive a date string from the picker.
				if (UserSession.getCurrentClinic().isProfessionVersion() ||
						UserSession.getCurrentClinic().isFlagshipVersion() && hasSpecialistAccess) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("date");
					if (map != null) {
						mediaRecord.examdate = map.get("name");
						mediaRecord.setStudyidentity(map.get("id"));
					}
				}else {
					String stringExtra = data.getStringExtra("date");
					// A picked date later than now is refused with a toast, and nothing is
					// changed.
					if (stringExtra != null && CommonUtils.isStartAfter(stringExtra, CommonUtils.formatDateTime(new Date()))) {
						ToastUtils.showWithDuration(context, "就诊日期不能大于今天", Toast.LENGTH_LONG);
						return;
					}
					selectedYear = data.getIntExtra("year", selectedYear);
					selectedMonth = data.getIntExtra("month", selectedMonth);
					selectedDay = data.getIntExtra("day", selectedDay);
					selectedHour = data.getIntExtra("hour", selectedHour);
					selectedMinute = data.getIntExtra("min", selectedMinute);
					mediaRecord.examdate = stringExtra;
				}
				// The shown date and visitTime both follow the new exam date.
				examDateText.setText(CommonUtils.stripLastTimeSegment("C2_AddRecordActivity onActivityResult",mediaRecord.examdate));
				visitTime = mediaRecord.examdate;
			}
			break;
		case 64:/* 选择护士 */
			if (data != null) {
				// The nurse choice comes back under the "doctorId" and "doctorName" keys; an empty
				// id means nothing was chosen.
				String newNurseId = data.getStringExtra("doctorId");
				if (TextUtils.isEmpty(newNurseId)) {
					return;
				}
				isModified = true;
				nurseId = newNurseId;
				nurseName = data.getStringExtra("doctorName");
				mediaRecord.nurse = nurseName;
				mediaRecord.nurseidentity = nurseId;
				nurseText.setText(nurseName);
			}
			break;
		case 116:
			if (data != null) {
				isModified = true;
				@SuppressWarnings("unchecked")
				ArrayList<C1_CustomerImgBean> imgBeans = (ArrayList<C1_CustomerImgBean>) data.getSerializableExtra("list");
				mediaRecord.getImglist().clear();
				mediaRecord.getImglist().addAll(imgBeans);
				refreshImages();
			}
			break;
		case 139:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					isModified = true;
					String text = data.getStringExtra("text");
					if (text != null) {
						mediaRecord.emrepidemiology = text;
						epidemiologyText.setText(text);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Searches jc, fzjc, zd, zlfa and zl in that order and updates the first entry with a matching
	 * id. If syncing is on and the entry is first in its list, the quadrants go to the first entry
	 * of all five lists. For example, with sync on, editing zd's first entry also sets the first
	 * entry of jc.
	 */
	public void updateToothQuadrants(int id, String LT, String LB, String RT, String RB) {
		if (mediaRecord == null) {
			return;
		}
		if (mediaRecord.list_jc != null) {
			for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
				TeethPosBean bean = mediaRecord.list_jc.get(i);
				if (id == bean.id) {
					bean.LT = LT;
					bean.LB = LB;
					bean.RT = RT;
					bean.RB = RB;
					if (i == 0 && isJcSynced) {
						setFirstToothQuadrants(LT, LB, RT, RB);
					} else {
						jcAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
		if (mediaRecord.list_fzjc != null) {
			for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
				TeethPosBean bean = mediaRecord.list_fzjc.get( i);
				if (id == bean.id) {
					bean.LT = LT;
					bean.LB = LB;
					bean.RT = RT;
					bean.RB = RB;
					if (i == 0 && isJcSynced) {
						setFirstToothQuadrants(LT, LB, RT, RB);
					} else {
						fzjcAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
		if (mediaRecord.list_zd != null) {
			for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zd.get(i);
				if (id == bean.id) {
					bean.LT = LT;
					bean.LB = LB;
					bean.RT = RT;
					bean.RB = RB;
					if (i==0 && isJcSynced) {
						setFirstToothQuadrants(LT, LB, RT, RB);
					} else {
						zdAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
		if (mediaRecord.list_zlfa != null) {
			for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zlfa.get(i);
				if (id == bean.id) {
					bean.LT = LT;
					bean.LB = LB;
					bean.RT = RT;
					bean.RB = RB;
					if (i == 0 && isJcSynced) {
						setFirstToothQuadrants(LT, LB, RT, RB);
					} else {
						zlfaAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
		if (mediaRecord.list_zl != null) {
			for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zl.get(i);
				if (id == bean.id) {
					bean.LT = LT;
					bean.LB = LB;
					bean.RT = RT;
					bean.RB = RB;
					if (i==0 && isJcSynced) {
						setFirstToothQuadrants(LT, LB, RT, RB);
					} else {
						zlAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	/**
	 * Finds the entry by id in the same list order and sets only its text, refreshing just that
	 * list's adapter.
	 */
	public void updateToothText(String text, int id) {
		if (mediaRecord == null) {
			return;
		}
		if (mediaRecord.list_jc != null) {
			for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
				TeethPosBean bean = mediaRecord.list_jc.get(i);
				if (id == bean.id) {
					bean.Text = text;
					jcAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		if (mediaRecord.list_fzjc != null) {
			for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
				TeethPosBean bean = mediaRecord.list_fzjc.get(i);
				if (id == bean.id) {
					bean.Text = text;
					fzjcAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		if (mediaRecord.list_zd != null) {
			for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zd.get(i);
				if (id == bean.id) {
					bean.Text = text;
					zdAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		if (mediaRecord.list_zlfa != null) {
			for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zlfa.get(i);
				if (id == bean.id) {
					bean.Text = text;
					zlfaAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		if (mediaRecord.list_zl != null) {
			for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
				TeethPosBean bean = mediaRecord.list_zl.get(i);
				if (id == bean.id) {
					bean.Text = text;
					zlAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Writes the same four quadrants into the first entry of every non-empty list, then refreshes
	 * all five adapters.
	 */
	public void setFirstToothQuadrants(String LT, String LB, String RT, String RB) {
		if (mediaRecord.list_jc.size() > 0) {
			mediaRecord.list_jc.get(0).LT = LT;
			mediaRecord.list_jc.get(0).LB = LB;
			mediaRecord.list_jc.get(0).RT = RT;
			mediaRecord.list_jc.get(0).RB = RB;
		}
		if (mediaRecord.list_fzjc.size() > 0) {
			mediaRecord.list_fzjc.get(0).LT = LT;
			mediaRecord.list_fzjc.get(0).LB = LB;
			mediaRecord.list_fzjc.get(0).RT = RT;
			mediaRecord.list_fzjc.get(0).RB = RB;
		}
		if (mediaRecord.list_zd.size() > 0) {
			mediaRecord.list_zd.get(0).LT = LT;
			mediaRecord.list_zd.get(0).LB = LB;
			mediaRecord.list_zd.get(0).RT = RT;
			mediaRecord.list_zd.get(0).RB = RB;
		}
		if (mediaRecord.list_zlfa.size() > 0) {
			mediaRecord.list_zlfa.get(0).LT = LT;
			mediaRecord.list_zlfa.get(0).LB = LB;
			mediaRecord.list_zlfa.get(0).RT = RT;
			mediaRecord.list_zlfa.get(0).RB = RB;
		}
		if (mediaRecord.list_zl.size() > 0) {
			mediaRecord.list_zl.get(0).LT = LT;
			mediaRecord.list_zl.get(0).LB = LB;
			mediaRecord.list_zl.get(0).RT = RT;
			mediaRecord.list_zl.get(0).RB = RB;
		}

		jcAdapter.notifyDataSetChanged();
		fzjcAdapter.notifyDataSetChanged();
		zdAdapter.notifyDataSetChanged();
		zlAdapter.notifyDataSetChanged();
		zlfaAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the history and expert sections and their dividers, and switches the hint texts to the
	 * first-visit wording.
	 */
	public void showExpertFields() {
		hintText.setText(getString(R.string.HintTextExpertFirst));
		pcText.setHint(getString(R.string.HintTextChiefComplaint));
		hpiLayout.setVisibility(View.VISIBLE);
		piLayout.setVisibility(View.VISIBLE);
		allergyLayout.setVisibility(View.VISIBLE);
		otherHistoryLayout.setVisibility(View.VISIBLE);
		expertLayout.setVisibility(View.VISIBLE);
		firstDivider.setVisibility(View.VISIBLE);
		secondDivider.setVisibility(View.VISIBLE);
		thirdDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * The delete buttons are visible only while their list has more than one entry, so removing
	 * the last entry always leaves at least one.
	 */
	private void removeLastJcTooth() {
		mediaRecord.list_jc.remove(mediaRecord.list_jc.size() - 1);
		jcAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	private void removeLastFzjcTooth() {
		mediaRecord.list_fzjc.remove(mediaRecord.list_fzjc.size() - 1);
		fzjcAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	private void removeLastZdTooth() {
		mediaRecord.list_zd.remove(mediaRecord.list_zd.size() - 1);
		zdAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	private void removeLastZlfaTooth() {
		mediaRecord.list_zlfa.remove(mediaRecord.list_zlfa.size() - 1);
		zlfaAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	private void removeLastZlTooth() {
		mediaRecord.list_zl.remove(mediaRecord.list_zl.size() - 1);
		zlAdapter.notifyDataSetChanged();
		refreshAddButtons();
	}

	@Override
	public void onBackPressed() {
		// The first back press after any edit asks whether to keep a draft; either answer
		// finishes the screen. Nulling recordCache makes the next press fall through to super. With no draft manager,
		// or no edits, back leaves at once.
		if (recordCache != null && isModified) {
			// The selected tags are written into the record so the draft keeps them.
			mediaRecord.setDictionaryname(selectedTags);
			recordCache.showSaveDraftDialog(activity, mediaRecord,customerId);
			recordCache = null;
		}else {
			super.onBackPressed();
		}

	}


	@Override
	public void onClick(View v) {
		// A tap that follows the previous one within 200 ms is ignored.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.voice_imageview:
			onRecordVoiceClick();
			break;
		case R.id.playing_imageView:
			togglePlayback();
			break;
		case R.id.delete_voice_imageview:
			confirmDeleteVoice();
			break;
		// After each add, the delete buttons are updated to match the new list sizes.
		case R.id.add_jc_button:
			addJcTooth();
			refreshAddButtons();
			break;
		case R.id.add_fzjc_button:
			addFzjcTooth();
			refreshAddButtons();
			break;
		case R.id.add_zd_button:
			addZdTooth();
			refreshAddButtons();
			break;
		case R.id.add_zlfa_button:
			addZlfaTooth();
			refreshAddButtons();
			break;
		case R.id.add_zl_button:
			addZlTooth();
			refreshAddButtons();
			break;
		case R.id.delete_jc_button:
			removeLastJcTooth();
			break;
		case R.id.delete_fzjc_button:
			removeLastFzjcTooth();
			break;
		case R.id.delete_zd_button:
			removeLastZdTooth();
			break;
		case R.id.delete_zlfa_button:
			removeLastZlfaTooth();
			break;
		case R.id.delete_zl_button:
			removeLastZlTooth();
			break;
		case R.id.zs_layout:
			editPc();
			break;
		case R.id.history_medicalSee_layout:
			editHpi();
			break;
		case R.id.history_allergy_layout:
			editPi();
			break;
		case R.id.epidemiology_layout:
			editEpidemiology();
			break;
		case R.id.history_past_medical_layout:
			editAllergy();
			break;
		case R.id.zhenduan_layout:
			editDa();
			break;
		case R.id.save_button:
			// The form must have some text or tooth data. For profession and flagship clinics, an
			// exam date must also be shown.
			if (isFormEmpty()) {
				Toast.makeText(this, getString(R.string.TreatmentPlanEmpty),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion()) {
				if (TextUtils.isEmpty(examDateText.getText().toString())) {
					Toast.makeText(this,
							getString(R.string.MedicalRecordsDateEmpty), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			// reportNewRecord is called right after saveMedicalRecord returns, whether or not the
			// save request was started.
			saveMedicalRecord();
			reportNewRecord();

			break;
		case R.id.show_doctor:
			// In consultation mode, the doctor, nurse and date rows do not respond to taps.
			if (isConsult) {
				return;
			}
			selectDoctor();
			break;
		case R.id.nurse_layout:
			if (isConsult) {
				return;
			}
			selectNurse();
			break;
		case R.id.exam_date_layout:
			if (isConsult) {
				return;
			}
			chooseVisitDate();
			break;
		case R.id.check_consent_layout:
			Intent intent = new Intent();
			intent.setClass(context, CB8_InformendConsentActivity.class);
			// Passes the current images to the consent screen, which returns the new list under
			// request code 116.
			intent.putExtra("list", (Serializable)mediaRecord.getImglist());
			intent.putExtra("is", false);
			intent.putExtra("customerid",customerId);
			startActivityForResult(intent, 116);
			break;
		case R.id.add_clinic_button:
			selectExpertTags();
			break;
		case  R.id.back_button:
			openTempRecord();
			break;
		default:
			break;
		}
	}

	/**
	 * A new entry is refused while the last entry is blank, so only one empty row can exist at a
	 * time. A list already holding 5 entries also refuses, with a limit tip. Each new entry takes
	 * the next counter value as its id.
	 */
	public void addJcTooth() {
		if (isToothListEmpty( mediaRecord.list_jc)) {
			ToastUtils.showWithDuration(this, getString(R.string.ToothPointInSync), Toast.LENGTH_LONG);
			return;
		}
		if (mediaRecord.list_jc.size() >= 5) {
			ToastUtils.showWithDuration(this, getString(R.string.TeethPositionAddTip), Toast.LENGTH_LONG);
		} else {
			TeethPosBean bean = new TeethPosBean();
			bean.id = ++teethPosCounter;
			mediaRecord.list_jc.add(bean);
			jcAdapter.notifyDataSetChanged();
		}
	}

	public void addFzjcTooth() {
		if (isToothListEmpty( mediaRecord.list_fzjc)) {
			ToastUtils.showWithDuration(this, getString(R.string.ToothPointInSync), Toast.LENGTH_LONG);
			return;
		}
		if (mediaRecord.list_fzjc.size() >= 5) {
			ToastUtils.showWithDuration(this, getString(R.string.TeethPositionAddTip), Toast.LENGTH_LONG);
		} else {
			TeethPosBean bean = new TeethPosBean();
			bean.id = ++teethPosCounter;
			mediaRecord.list_fzjc.add(bean);
			fzjcAdapter.notifyDataSetChanged();
		}

	}

	public void addZdTooth() {
		if (isToothListEmpty(mediaRecord.list_zd)) {
			ToastUtils.showWithDuration(this, getString(R.string.ToothPointInSync), Toast.LENGTH_LONG);
			return;
		}
		if (mediaRecord.list_zd.size() >= 5) {
			ToastUtils.showWithDuration(this, getString(R.string.TeethPositionAddTip), Toast.LENGTH_LONG);
		} else {
			TeethPosBean bean = new TeethPosBean();
			bean.id = ++teethPosCounter;
			mediaRecord.list_zd.add(bean);
			zdAdapter.notifyDataSetChanged();
		}
	}

	public void addZlTooth() {
		if (isToothListEmpty(mediaRecord.list_zl)) {
			ToastUtils.showWithDuration( this, getString(R.string.ToothPointInSync), Toast.LENGTH_LONG);
			return;
		}
		if (mediaRecord.list_zl.size() >= 5) {
			ToastUtils.showWithDuration( this, getString(R.string.TeethPositionAddTip), Toast.LENGTH_LONG);
		} else {
			TeethPosBean bean = new TeethPosBean();
			bean.id = ++teethPosCounter;
			mediaRecord.list_zl.add(bean);
			zlAdapter.notifyDataSetChanged();
		}

	}

	public void addZlfaTooth() {
		if (isToothListEmpty( mediaRecord.list_zlfa)) {
			ToastUtils.showWithDuration(this, getString(R.string.ToothPointInSync), Toast.LENGTH_LONG);
			return;
		}
		if (mediaRecord.list_zlfa.size() >= 5) {
			ToastUtils.showWithDuration(this, getString(R.string.TeethPositionAddTip), Toast.LENGTH_LONG);
		} else {
			TeethPosBean bean = new TeethPosBean();
			bean.id= ++teethPosCounter;
			mediaRecord.list_zlfa.add(bean);
			zlfaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks only the last entry of the list. A null or empty list counts as empty, and so does a
	 * last entry whose four quadrants and text are all empty.
	 */
	public boolean isToothListEmpty(List<TeethPosBean> list) {
		if (list != null && list.size() > 0) {
			TeethPosBean bean = list.get(list.size() - 1);
			return TextUtils.isEmpty(bean.LB) && TextUtils.isEmpty(bean.LT)
					&& TextUtils.isEmpty(bean.RB)
					&& TextUtils.isEmpty(bean.RT)
					&& TextUtils.isEmpty(bean.Text);
		}
		return !(list != null && list.size() > 0);
	}

	/**
	 * The form is empty only when chief complaint, past history, present illness and diagnosis are
	 * all empty and every entry of every tooth list is blank. It stops at the first non-empty
	 * part. Allergy, epidemiology, images and voice are not checked.
	 */
	public boolean isFormEmpty() {
		if (mediaRecord == null) {
			return true;
		}
		boolean result = true;

		result &= TextUtils.isEmpty(mediaRecord.pc)
				&& TextUtils.isEmpty(mediaRecord.pi)
				&& TextUtils.isEmpty(mediaRecord.hpi)
				&& TextUtils.isEmpty(mediaRecord.da);
		if (!result) {
			return result;
		}

		if (mediaRecord.list_jc != null) {
			result = true;
			for (int i = 0; i < mediaRecord.list_jc.size(); i++) {
				result &= TextUtils.isEmpty(mediaRecord.list_jc.get(i).LB)
						&& TextUtils.isEmpty(mediaRecord.list_jc.get(i).LT)
						&& TextUtils.isEmpty(mediaRecord.list_jc.get(i).RB)
						&& TextUtils.isEmpty(mediaRecord.list_jc.get(i).RT)
						&& TextUtils.isEmpty(mediaRecord.list_jc.get(i).Text);
			}
		} else {
			result = true;
		}
		if (!result) {
			return result;
		}

		if (mediaRecord.list_fzjc != null) {
			result = true;
			for (int i = 0; i < mediaRecord.list_fzjc.size(); i++) {
				result &= TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).LB)
						&& TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).LT)
						&& TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).RB)
						&& TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).RT)
						&& TextUtils.isEmpty(mediaRecord.list_fzjc.get(i).Text);
			}
		} else {
			result = true;
		}
		if (!result) {
			return result;
		}

		if (mediaRecord.list_zd != null) {
			result = true;
			for (int i = 0; i < mediaRecord.list_zd.size(); i++) {
				result &= TextUtils.isEmpty(mediaRecord.list_zd.get(i).LB)
						&& TextUtils.isEmpty(mediaRecord.list_zd.get(i).LT)
						&& TextUtils.isEmpty(mediaRecord.list_zd.get(i).RB)
						&& TextUtils.isEmpty(mediaRecord.list_zd.get(i).RT)
						&& TextUtils.isEmpty(mediaRecord.list_zd.get(i).Text);
			}
		} else {
			result = true;
		}
		if (!result) {
			return result;
		}

		if (mediaRecord.list_zl != null) {
			result = true;
			for (int i = 0; i < mediaRecord.list_zl.size(); i++) {
				result &= TextUtils.isEmpty(mediaRecord.list_zl.get(i).LB)
						&& TextUtils.isEmpty(mediaRecord.list_zl.get(i).LT)
						&& TextUtils.isEmpty(mediaRecord.list_zl.get(i).RB)
						&& TextUtils.isEmpty(mediaRecord.list_zl.get(i).RT)
						&& TextUtils.isEmpty(mediaRecord.list_zl.get(i).Text);
			}
		} else {
			result = true;
		}
		if (!result) {
			return result;
		}

		if (mediaRecord.list_zlfa != null) {
			result = true;
			for (int i = 0; i < mediaRecord.list_zlfa.size(); i++) {
				result &= TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).LB)
						&& TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).LT)
						&& TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).RB)
						&& TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).RT)
						&& TextUtils.isEmpty(mediaRecord.list_zlfa.get(i).Text);
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Shows each list's delete button only when that list has two or more entries.
	 */
	private void refreshAddButtons() {

		if (mediaRecord.list_jc.size() > 1) {
			deleteJcButton.setVisibility(View.VISIBLE);
		} else {
			deleteJcButton.setVisibility(View.GONE);
		}

		if (mediaRecord.list_fzjc.size() > 1) {
			deleteFzjcButton.setVisibility(View.VISIBLE);
		} else {
			deleteFzjcButton.setVisibility(View.GONE);
		}

		if (mediaRecord.list_zd.size() > 1) {
			deleteZdButton.setVisibility(View.VISIBLE);
		} else {
			deleteZdButton.setVisibility(View.GONE);
		}

		if (mediaRecord.list_zlfa.size() > 1) {
			deleteZlfaButton.setVisibility(View.VISIBLE);
		} else {
			deleteZlfaButton.setVisibility(View.GONE);
		}

		if (mediaRecord.list_zl.size() > 1) {
			deleteZlButton.setVisibility(View.VISIBLE);
		} else {
			deleteZlButton.setVisibility(View.GONE);
		}

	}

	/**
	 * After the user confirms, playback stops, the local file is deleted, the recording is cleared
	 * and the voice row is redrawn. Cancelling does nothing.
	 */
	private void confirmDeleteVoice(){
		confirmDialog.showAlert("提示","确定删除当前录音吗？",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isModified=true;
				voicePlayer.stopPlayback();
				deleteLocalVoiceFile();
				mediaRecord.setRecording(null);
				refreshVoiceView();
			}
		},new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Copies the four text views into the record, then sends it. isConsult chooses between the
	 * consultation API and the tagged record save. Request code 3552 routes the reply to
	 * OnResponseResults.
	 */
	public void saveMedicalRecord() {
		String pc = pcText.getText().toString();
		String hpi = hpiText.getText().toString();
		String pi = piText.getText().toString();
		String da = daText.getText().toString();

		mediaRecord.pc = pc;
		mediaRecord.hpi = hpi;
		mediaRecord.pi = pi;
		mediaRecord.da = da;

		// Runs whenever the first-visit radio is unchecked, including when neither radio was ever
		// chosen. Present history, past history and allergy are cleared before
		// sending, and the history sections are hidden.
		if (!firstVisitRadio.isChecked()) {
			mediaRecord.hpi = "";
			mediaRecord.pi = "";
			mediaRecord.allergyhistory = "";

			hpiLayout.setVisibility(View.GONE);
			piLayout.setVisibility(View.GONE);
			allergyLayout.setVisibility(View.GONE);
			otherHistoryLayout.setVisibility(View.GONE);
		}

		loadingDialog.showLoadingWithText(getString(R.string.SubmitDataWait));
		// The loading dialog is closed again and nothing is sent while no doctor is chosen.
		if (TextUtils.isEmpty(doctorId)) {
			loadingDialog.dismiss();
			ToastUtils.show(context, "未选择主治医生");
			return;
		}
		new RequestTask(context, 3552, this) {
			@Override
			public Object executeRunnableRequestData() {
				if (isConsult) {
					return ConsultOrderApi.saveMedicalRecord(context, orderId, clinicId,
							mediaRecord, customerId);
				}
				return recordService.saveTaggedRecord(context,
						clinicId, doctorId, customerId, mediaRecord, visitTime,
						nurseId, nurseName, "medical", mediaRecord
								.getStudyidentity(),selectedTags, mediaRecord.emrepidemiology);
			}
		};
	}

	/**
	 * When playback ends, the wave image goes back to level 0 and the player is stopped.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		voiceWaveImage.setImageLevel(0);
		voicePlayer.stopPlayback();
	}

	@Override
	public void onProgress(MediaPlayer mp, int playedLength, int duration) {
		// Each progress callback moves the wave image to the next of three levels, in the cycle 0,
		// 1, 2, 0.
		if (++voiceLevel > 2) {
			voiceLevel = 0;
		}
		voiceWaveImage.setImageLevel(voiceLevel);
	}


	@Override
	public void onPrepared2(MediaPlayer mp) {

	}

	/**
	 * When a recording already exists, the first re-record warns that the old recording will be
	 * replaced. The flag is stored before the dialog opens, so every later re-record skips the
	 * warning even if the first one was cancelled.
	 */
	private void onRecordVoiceClick() {

		if (!TextUtils.isEmpty(mediaRecord.getRecording().getVoiceUrl())) {
			String voiceRecordTip = CommonUtils.getInfoConfigString( context,  getClass().getSimpleName());
			if (TextUtils.isEmpty(voiceRecordTip)) {
				CommonUtils.putInfoConfigString( context,  getClass().getSimpleName(), "1");
				confirmDialog.showAlert("提示", "当前病历已有录音，若继续录音会丢弃原录音，确定继续录音吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startVoiceRecording(true);
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				startVoiceRecording(true);
			}
		} else {
			startVoiceRecording(false);
		}
	}

	/**
	 * Reports the voice input count under the name "新增病历". It uses request code 0, which
	 * OnResponseResults ignores.
	 */
	private void reportNewRecord() {
		if (voiceInputCount == 0) {
			return;
		}
		new RequestTask(context, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				ModuleReporter.reportModule(context, "新增病历", voiceInputCount);
				return false;
			}
		};
	}

	/**
	 * 控制器的生命周期：
	 * 1.启动Activity
	 * 系统会先调用onCreate方法，
	 * 然后调用onStart方法，
	 * 最后调用onResume方法，Activity进入运行状态。
	 * 2.Activity运行
	 * Activity运行时，暂停Activity(Activity被另一个透明或者Dialog样式的Activity覆盖时)会执行onPause方法，
	 * 怎后执行onResume方法恢复Activity。这里主要是执行一些临时数据(缓存)的保存工作;需要在onResume中重新获得系统资源。
	 * 3.Activity终止
	 * Activity终止时，系统会先调用onPause方法，然后onStop,在onDestroy方法,实现Activity的终止，释放所有的系统资源。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_edit_medical_record);
		// Only profession and flagship clinics get a draft manager, so only they load, keep or
		// delete drafts.
		if (UserSession.getCurrentClinic().isProfessionVersionOrFlagShipVersion()) {
			recordCache = new MediaRecordDraftManager();
		}
		Intent intent = getIntent();
		isModified = false;
		if (intent != null) {
			customerId = intent.getStringExtra("customer_id");
			professorName = intent.getStringExtra("professorName");
			appointDoctor = intent.getStringExtra("appointDoctor");
			appointTime = intent.getStringExtra("appoint_time");
			clinicId = intent.getStringExtra("clinic_id");
			initialAllergy = intent.getStringExtra("allergy");
			initialDisease = intent.getStringExtra("disease");
			orderId = intent.getStringExtra("orderid");
			isConsult = intent.getBooleanExtra("isConsult", false);
		}
		// The dialog and the record service must exist before any request starts, including the
		// specialist query just below.
		loadingDialog = new DialogHelper(this);
		recordService = new MediaRecordManager();
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			loadSpecialistStatus();
		}
		// Date and doctor defaults must be set before initView, which writes docName and doctorId
		// into the record. initListeners needs the views from initView, and refreshImages needs
		// imageWidth and the loaded record.
		initCurrentDate();
		initVisitDate();
		imageWidth = CommonUtils.getScreenWidth(context)/3;
		initView();
		initListeners();
		refreshAddButtons();
		refreshImages();
		// Consultation plans have no consent images, so that row and its line are hidden.
		if (isConsult) {
			consentLayout.setVisibility(View.GONE);
			findViewById(R.id.line_consent).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		DisposeCache.getInstance().clearAll();

		// Playback is stopped before the activity is destroyed.
		voicePlayer.stopPlayback();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses when the screen loses the foreground in state 1 or 2, the same states
		// togglePlayback treats as playing.
		int playState = voicePlayer.getPlayState();
		if (playState == 1 || playState == 2) {
			voicePlayer.pausePlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
