/*
 * Lets a user create, edit or delete a patient consultation record on an Android screen, with text
 * fields, pickers, patient-impression tags, a clinic visit date and an optional voice recording.
 * onCreate reads a C2_ConsultationBean from the intent, finds the views, fills them in
 * bindConsultation, and then asks the server which fields are required; those labels get an
 * Integer tag of 1, which validateForm checks later. Each row opens another activity under its own
 * request code, and onActivityResult writes the returned value into the view, the bean, or both.
 * Submitting validates the form and sends an add or update through RequestTask. The add, the
 * update and the delete all reach OnResponseResults, which returns the bean to the caller and
 * finishes. An AudioPlayer plays the recording, driven by togglePlayback and by this activity's
 * completion and progress callbacks.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultationApi;
import com.jalraria.doctor.api.ModuleReporter;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C2_ConsultationBean;
import com.jalraria.doctor.app.bean.ClinicDateBean;
import com.jalraria.doctor.app.bean.ConsultRequiredParam;
import com.jalraria.doctor.app.bean.RecodTagBean;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.VariableItemsLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the click listener for every tappable row, as the result receiver for the add, update
 * and delete requests, and as the MediaPlayer and AudioPlayer listener that animates the speaker
 * icon.
 */
public class C2_AddOrEditConsultationActivity extends BaseActivity implements
		OnClickListener, ResponseResultInterface,
		android.media.MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback {

	/**
	 * One helper serves the loading spinner, the alerts and the confirm dialogs. Each server call
	 * shows it first, and the matching callback dismisses it.
	 */
	public DialogHelper loadingDialog;
	/**
	 * Becomes true only in initView, when the clinic lacks privilege 10005 but the sender has
	 * doctors in the 10001 list. chooseDoctor forwards it to the picker as is_sendid.
	 */
	private boolean sendIdEnabled = false;
	/**
	 * Shown only when selectedTags is non-empty. emptyTagsText always takes the opposite
	 * visibility.
	 */
	private VariableItemsLayout impressionTagsLayout;
	private TextView emptyTagsText;
	/**
	 * The label views are the ones markRequiredFields tags and colours red. The matching value
	 * views hold what validateForm reads.
	 */
	private TextView statusText, recorderNameText, complaintLabel, entryTimeLabel,
			doctorNameText, remarkLabel, impressionLabel, adviceLabel,
			visitModeText, entryTimeText, complaintText, doctorLabel,
			adviceText, planLabel, commRecordLabel, recorderLabel,
			resultText, potentialLabel, commTypeLabel, remarksText, potentialText,
			handleText, markText, basicNeedLabel;
	/**
	 * Both rows are shown only for flagship clinics. validateForm skips their checks whenever they
	 * are hidden.
	 */
	private View impressionRow, visitDateRow;
	/**
	 * 临床日期视图
	 */
	private TextView visitDateLabel, examDateText;
	/**
	 * Counts returned inputs that carried the voice_input flag. reportVoiceInput sends the count
	 * and resets it.
	 */
	private int voiceInputCount = 0;
	private TextView titleText, deviceText, noRecordingText, durationText;
	private Button helpButton, submitButton;
	private String customerName;
	/**
	 * Prefixed to the title of every free-text input screen opened from onClick.
	 */
	private String titlePrefix;
	private LinearLayout potentialLayout, planLayout, markLayout, doctorLayout, adviceLayout, recorderLayout,
			remarkLayout, visitModeLayout, dateLayout, complaintLayout, handleLayout, potentialChooseLayout,
			handleChooseLayout;
	/**
	 * Hidden for new consultations in bindConsultation, and in initView when privilege 10503 is
	 * missing.
	 */
	private RelativeLayout bottomBarLayout;
	private ImageView deviceIconView;
	/** 患者印象 */
	private ArrayList<RecodTagBean> selectedTags = new ArrayList<RecodTagBean>();
	/** 当前咨询 */
	private C2_ConsultationBean consultation;
	/** 正在请求临床日期 */
	private boolean requestingDates;

	/**
	 * 请求必填字段
	 */
	private void loadClinicDates() {

		// Fetches the required-field settings for this clinic and patient, not dates. It has its
		// own anonymous listener, so its shared request code 0 never reaches the activity's
		// OnResponseResults. A null response leaves every field optional except those validateForm
		// always checks.
		new RequestTask(context, 0, new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestCode, Object response) {
				if (response != null) {
					ArrayList<ConsultRequiredParam> requireds = (ArrayList<ConsultRequiredParam>) response;
					markRequiredFields(requireds);
				}
			}

		}) {

			@Override
			public Object executeRunnableRequestData() {
				// Reads the clinic id after bindConsultation has run, so a new consultation
				// already carries the current clinic's id here. onCreate keeps that order.
				return ConsultationApi.getRequiredParams(
						context, consultation.getClinicuniqueid(),
						consultation.getFacepatientidentity());

			}
		};
	}

	/**
	 * Opens the recorder under request code 122, which onActivityResult handles. hasVoice tells
	 * the recorder whether a recording already exists.
	 */
	private void startVoiceRecording(boolean hasVoice) {
		Intent intent = new Intent(context, CM_RecordingActivity.class);
		intent.putExtra("key_1", "咨询录音");
		intent.putExtra("key_2", hasVoice);
		startActivityForResult(intent, 122);
	}

	/**
	 * 初始化dialog
	 */
	private void initDialogs() {

		this.loadingDialog = new DialogHelper(this);
		// Read once here, because onClick builds every text-input title from it.
		titlePrefix = getString(R.string.consultation_edit_init_charge_title);

	}

	private void initTitleBarViews() {
		titleText = (TextView) findViewById(R.id.tv_titlename_20);
		titleText.setVisibility(View.VISIBLE);
		titleText
				.setText(this
						.getString(R.string.consultation_edit_init_add_new_consultation));
		statusText = (TextView) findViewById(R.id.tv_right_20);

		// The title-bar button is the submit action. Its id is handled by the
		// btn_change_titlebar_20 case in onClick.
		this.submitButton = (Button) findViewById(R.id.btn_change_titlebar_20);
		this.submitButton.setText(this.getString(R.string.label_submit));
		this.submitButton.setOnClickListener(this);

	}

	/**
	 * 根据 isEdit 对各个view 赋值
	 */
	private void bindConsultation() {
		// The clinic's flagship flag decides whether the impression, visit-date and remark rows
		// exist for this screen at all.
		boolean isEditVersion = UserSession.getCurrentClinic()
				.isFlagshipVersion();
		impressionRow.setVisibility(isEditVersion ? View.VISIBLE : View.GONE);
		visitDateRow.setVisibility(isEditVersion ? View.VISIBLE : View.GONE);
		remarkLayout.setVisibility(isEditVersion ? View.VISIBLE : View.GONE);

		// Listeners are attached whether or not the rows are visible. A hidden row simply can't be
		// tapped.
		findViewById(R.id.rl_root_clinic_date).setOnClickListener(this);
		findViewById(R.id.rl_root_impression).setOnClickListener(this);

		if (isEditVersion) {
			// Copies the bean's impressions into this activity's own list. removeTag edits this
			// copy and writes it back through setCustomerImpressionToStr.
			selectedTags.clear();
			ArrayList<RecodTagBean> list = consultation.getCustListImpression();
			if (list != null && list.size() > 0) {
				selectedTags.addAll(list);
			}
			// Only deletion is handled. Tapping a tag does nothing.
			impressionTagsLayout
					.setOnItemClickListener(new VariableItemsLayout.ItemActionListener() {
						@Override
						public <T> void onDeleteItem(View view, T bean) {
							removeTag((RecodTagBean) bean);
						}
						@Override
						public <T> void onItemClick(View view, T bean) {
						}
					});
			refreshTagsView();
			remarksText.setText(consultation.getRemarks());
			examDateText.setText(consultation.getExamdate());
		}

		// An empty consultation identity marks a new record. Every other branch in this class uses
		// the same test to tell add from edit.
		if (TextUtils.isEmpty(consultation.getFaceconsultidentity())) {

			statusText.setText(getString(R.string.consultation_edit_init_add_options));
			// One instant is both stored in full (formatDateTime) and shown to the minute
			// (formatDateMinute), so the bean and the view agree.
			Date now = new Date();
			consultation.setFaceconsultdatetime(CommonUtils
					.formatDateTime(now));
			entryTimeText.setText(CommonUtils.formatDateMinute(now));

			// A new record defaults its recorder to the logged-in doctor: the name goes to view
			// and bean, the koala id to the recorder identity, and the clinic id is set here.
			String doctorName = UserSession.getCurrentClinic().getDocname();
			recorderNameText.setText(doctorName);
			consultation.setFacerecorderidentity(UserSession
					.getCurrentClinic().getKoalaid());
			consultation.setFacerecordername(doctorName);
			consultation.setClinicuniqueid(UserSession.getCurrentClinic()
					.getClinicid());
			bottomBarLayout.setVisibility(View.GONE);
		} else {

			statusText.setText(getString(R.string.consultation_edit_init_edit_options));
			complaintText.setText(consultation.getFaceconsultmemo());
			handleText.setText(consultation.getFaceconsulthandle());
			potentialText.setText(consultation.getFaceconsultpotential());
			resultText.setText(consultation.getFaceconsultresult());
			markText.setText(consultation.getFaceconsultmark());
			adviceText.setText(consultation.getFaceconsultadvice());

			// The stored datetime string is parsed and reformatted to minutes for display. The
			// bean keeps the full-precision string.
			entryTimeText
					.setText(CommonUtils.formatDateMinute(CommonUtils
							.parseDateTime(consultation.getFaceconsultdatetime())));

			doctorNameText.setText(consultation.getFaceconsultdoctname());
			recorderNameText.setText(consultation.getFacerecordername());
			visitModeText.setText(consultation.getFaceconsulttype());

		}
		// Runs for both add and edit, so a record without a voice URL shows the no-recording
		// state.
		refreshRecordingView();

	}

	/**
	 * 修改接诊
	 */
	private void updateConsultation() {

		// Nothing is sent unless every required check passes. validateForm shows the toast for the
		// first field that fails.
		if (!validateForm())
			return;
		loadingDialog.showLoadingWithText(getString(R.string.consultation_edit_init_save_info_wait));
		// Request code 0 sends the result to this activity's OnResponseResults, which shows the
		// update-success toast.
		new RequestTask(this.context, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ConsultationApi.updateConsultation(
                        C2_AddOrEditConsultationActivity.this.context,
                        consultation);
			}
		};

	}

	/**
	 * With no voice URL this returns without touching the player. Otherwise the player's current
	 * state picks the action.
	 */
	private void togglePlayback() {
		String url = consultation.getRecording().getVoiceUrl();
		if (TextUtils.isEmpty(url))
			return;
		isPause = true;
		int state = audioPlayer.getPlayState();
		// States 1 and 2 lead to pausing.
		if (state == 1 || state == 2) {
			
			isPause = false;
			audioPlayer.pausePlayback();
			Logger.info("暂停");
		} else {
			// Replay and resume both require that the player's current URL equals this recording's
			// URL. Any other state, or another URL, starts fresh playback through playUrl.
			if (state == 5
					&& url.equals(audioPlayer.getCurrentUrl())) {
				Logger.info("重播");
				audioPlayer.replay2();
				
			} else if (state == 3
					&& url.equals(audioPlayer.getCurrentUrl())) {
				Logger.info("继续播放");
				audioPlayer.startPlayback();
				
			} else {
				Logger.info("播放：" + url);
				audioPlayer.playUrl(url);
			}
		}
	}

	/**
	 * 控件上有必填的tag
	 */
	private boolean isRequiredTagged(View tv) {
		// A label counts as required only when its tag is an Integer equal to 1. Any other tag, or
		// none, means optional.
		Object tag = tv.getTag();
		return tag != null && tag instanceof Integer
				&& (int) tag == 1;
	}

	/**
	 *  标记必填项
	 */
	private void markRequiredFields(
			ArrayList<ConsultRequiredParam> list) {
		// A null or empty list changes nothing.
		if (list != null && list.size() != 0) {
			// 处理必填字段
			for (ConsultRequiredParam bean : list) {
				// Only entries with required equal to 1 pass, so every tag set below holds 1,
				// which is what isRequiredTagged looks for.
				if (bean.getRequired() != 1)
					continue;
				String name = bean.getColname();
				// Matches the server's column name against fixed names. A name not listed falls
				// through to default and leaves every label unchanged.
				switch (name) {
				case "沟通记录":
					commRecordLabel.setTag(bean.getRequired());
					commRecordLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "沟通类型":
					commTypeLabel.setTag(bean.getRequired());
					commTypeLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "就诊日期":
					visitDateLabel.setTag(bean.getRequired());
					visitDateLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "接诊医生":
					doctorLabel.setTag(bean.getRequired());
					doctorLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "服务建议":
					adviceLabel.setTag(bean.getRequired());
					adviceLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "潜在需求":
					potentialLabel.setTag(bean.getRequired());
					potentialLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "基本需求":
					basicNeedLabel.setTag(bean.getRequired());
					basicNeedLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "客户主诉":
					complaintLabel.setTag(bean.getRequired());
					complaintLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "录入时间":
					entryTimeLabel.setTag(bean.getRequired());
					entryTimeLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "医生方案":
					planLabel.setTag(bean.getRequired());
					planLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "录入人":
					recorderLabel.setTag(bean.getRequired());
					recorderLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "患者印象":
					impressionLabel.setTag(bean.getRequired());
					impressionLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				case "咨询备注":
					remarkLabel.setTag(bean.getRequired());
					remarkLabel.setTextColor(getResources().getColor(
							R.color.text_red));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 加载患者印象
	 */
	private void setSelectedTags(ArrayList<RecodTagBean> list) {
		// Rebuilds selectedTags from the given list. A null or empty list shows the empty text and
		// hides the tag layout.
		selectedTags.clear();
		boolean b = list != null && list.size() > 0;
		if (b)
			selectedTags.addAll(list);
		emptyTagsText.setVisibility(b ? View.GONE : View.VISIBLE);
		impressionTagsLayout.setVisibility(b ? View.VISIBLE : View.GONE);
		if (b)
			impressionTagsLayout.setClinicTags(selectedTags);
	}

	/**
	 * Redraws from the current selectedTags without changing it. It uses the same visibility rule
	 * as setSelectedTags.
	 */
	private void refreshTagsView() {
		boolean b = selectedTags != null && selectedTags.size() > 0;
		emptyTagsText.setVisibility(b ? View.GONE : View.VISIBLE);
		impressionTagsLayout.setVisibility(b ? View.VISIBLE : View.GONE);
		if (b)
			impressionTagsLayout.setClinicTags(selectedTags);
	}

	private Dialog helpDialog = null;
	private AudioPlayer audioPlayer;
	private ImageView voiceBarView, voiceIconView;

	/**
	 * Despite its name, this builds the confirmation for deleting the whole consultation.
	 * Confirming calls deleteConsultation; cancelling only dismisses.
	 */
	private void showHelpDialog() {
		View layout = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_delete_alert_layout, null);
		helpDialog = new Dialog(this.context, R.style.Theme_Light_FullScreenDialogAct);
		Window window = helpDialog.getWindow(); // 得到对话框窗口
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// The width is 75% of the display width, truncated to int. For example, 1080 px gives 810
		// px.
		int dialogWidth = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.75);
		layoutParams.width = dialogWidth;


		layout.findViewById(R.id.rl_root_cancel).setOnClickListener(
		new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpDialog.dismiss();
			}
		});
		layout.findViewById(R.id.rl_root_confirm).setOnClickListener(
		new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpDialog.dismiss();
				// The loading text is shown before deleteConsultation, which then shows the same
				// text again before it sends the request.
				loadingDialog
					.showLoadingWithText(getString(R.string.operation_processing));
				deleteConsultation();
			}
		});
		// The info area of the shared alert layout isn't used by this prompt.
		layout.findViewById(R.id.rl_root_info).setVisibility(View.GONE);

		((TextView) layout.findViewById(R.id.tv_title_content)).setText(getResources().getString(R.string.operation_alert));
		((TextView) layout.findViewById(R.id.tv_content)).setText(getString(R.string.consultation_edit_dialog_delete_consult_content));


		// The window is styled before the content is added, and the content is added with the 75%
		// width params. Tapping outside dismisses the dialog without deleting.
		CommonUtils.applyDialogWindowStyle(window);
		helpDialog.setCanceledOnTouchOutside(true);
		helpDialog.addContentView(layout, layoutParams);
		helpDialog.show();
	}

	/**
	 * Starts at -1 so the first onProgress call shows frame 0.
	 */
	private int speakerFrame = -1;

	/**
	 * An empty voice URL hides the bar, icon, duration and device markers and shows the
	 * no-recording text. Otherwise the bar and duration are shown and the bar is sized by length.
	 */
	private void refreshRecordingView() {
		if (TextUtils.isEmpty(consultation.getRecording().getVoiceUrl())) {
			voiceBarView.setVisibility(View.GONE);
			noRecordingText.setVisibility(View.VISIBLE);
			voiceIconView.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			deviceText.setVisibility(View.GONE);
			deviceIconView.setVisibility(View.GONE);
		} else {
			voiceBarView.setVisibility(View.VISIBLE);
			noRecordingText.setVisibility(View.GONE);
			voiceIconView.setVisibility(View.VISIBLE);
			durationText.setVisibility(View.VISIBLE);
			durationText.setText(CommonUtils
					.formatSeconds(consultation.getRecording()
							.getLength()));
			ViewGroup.LayoutParams params = voiceBarView.getLayoutParams();
			int maxWidth = getResources().getDimensionPixelSize(
					R.dimen.voice_bar_view_max_width);
			int minWidth = getResources().getDimensionPixelSize(
					R.dimen.voice_bar_item_min_width);
			// 按录音时长（最长150秒）计算语音条宽度
			double factor = (consultation.getRecording().getLength() / 150.0);
			// The width scales linearly from minWidth at 0 s toward maxWidth at 150 s and is
			// clamped above. With a max of 300 and a min of 60: 75 s gives 0.5 × 240 + 60 = 180,
			// and 200 s gives 380, clamped to 300.
			params.width = (int) ((maxWidth - minWidth) * factor) + minWidth;
			if (params.width > maxWidth)
				params.width = maxWidth;
			voiceBarView.setLayoutParams(params);
			// Devices 1 and 2 show a tappable icon, which opens confirmDeleteRecording. Every
			// other device shows the offline-record text instead, and that path has no delete
			// icon.
			if (consultation.getRecording().getDevice() == 1
					|| consultation.getRecording().getDevice() == 2) {
				deviceText.setVisibility(View.GONE);
				deviceIconView.setVisibility(View.VISIBLE);
			} else {
				deviceText.setVisibility(View.VISIBLE);
				deviceIconView.setVisibility(View.GONE);
				deviceText.setText(getString(R.string.offline_record));
			}
		}
	}

	/**
	 * Does nothing when no voice input was used.
	 */
	private void reportVoiceInput() {
		if (voiceInputCount == 0) {
			return;
		}
		// The count is copied into a final local and reset before the background work runs. A
		// second submit therefore reports only new voice inputs, even if the first submit failed
		// validation.
		final int reportCount = voiceInputCount;
		voiceInputCount = 0;
		new RequestTask(this.context, 0,
				null) {
			@Override
			public Object executeRunnableRequestData() {
				// The reported module label is the add or edit options string, chosen by the same
				// empty-identity test as bindConsultation.
				String module = TextUtils.isEmpty(consultation
						.getFaceconsultidentity()) ? C2_AddOrEditConsultationActivity.this
						.getString(R.string.consultation_edit_init_add_options) : C2_AddOrEditConsultationActivity.this
						.getString(R.string.consultation_edit_init_edit_options);
				ModuleReporter.reportModule(
						C2_AddOrEditConsultationActivity.this.context,
						module, reportCount);
				// The task has no callback, so its result never reaches OnResponseResults, where
				// it would close the loading dialog of a pending update that also uses code 0.
				return false;
			}
		};
	}

	/**
	 * Any recording from a device other than 1 or 2 can't be replaced. A device 1 or 2 recording
	 * can be replaced after a one-time warning.
	 */
	private void onRecordClick() {
		Recording rec = consultation.getRecording();
		if (!TextUtils.isEmpty(rec.getVoiceUrl())) {
			if (rec.getDevice() != 1 && rec.getDevice() != 2) {
				loadingDialog
						.showAlertWithButtons(
								this.getString(R.string.operation_alert),
								"当前咨询已有电话录音,不能重复覆盖录音.",
								this.getString(R.string.label_ok), null,
								null);
			} else {

				// The warning flag is stored under this class's simple name before the user
				// answers. After the first time, even a cancelled warning is skipped and recording
				// starts at once.
				String isAlert = CommonUtils.getInfoConfigString(context,
						this.getClass().getSimpleName());
				if (!TextUtils.isEmpty(isAlert)) {
					startVoiceRecording(true);
				} else
				{
					CommonUtils.putInfoConfigString(context, this.getClass()
							.getSimpleName(), "1");
					loadingDialog.showAlert(
							this.getString(R.string.operation_alert),
							"当前咨询已有录音，若继续录音会丢弃原录音，确定继续录音吗？",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									startVoiceRecording(true);
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				}
			}
		} else {
			// With no recording yet, the recorder opens straight away with hasVoice false.
			startVoiceRecording(false);
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false. Most
	 * checks apply only when the label carries the required tag. The communication record is
	 * always required, and visit mode is required whenever its layout is visible.
	 */
	private boolean validateForm() {

		if (isRequiredTagged(complaintLabel)
				&& TextUtils.isEmpty(complaintText.getText().toString())) {
			ToastUtils.show(context, "请输入 客户主诉");
			return false;
		}
		// The basic-need label guards handleText, and the plan label guards resultText. Labels and
		// values are paired by meaning, not by view name.
		if (isRequiredTagged(basicNeedLabel)
				&& TextUtils.isEmpty(handleText.getText().toString())) {
			ToastUtils.show(context, "请输入 基本需求");
			return false;
		}
		if (isRequiredTagged(potentialLabel)
				&& TextUtils.isEmpty(potentialText.getText().toString())) {
			ToastUtils.show(context, "请输入 潜在需求");
			return false;
		}
		if (isRequiredTagged(planLabel)
				&& TextUtils.isEmpty(resultText.getText().toString())) {
			ToastUtils.show(context, "请输入 医生方案");
			return false;
		}

		if (TextUtils.isEmpty(markText.getText().toString())) {
			ToastUtils.show(context, "请输入 沟通记录");
			return false;
		}
		if (isRequiredTagged(adviceLabel)
				&& TextUtils.isEmpty(adviceText.getText().toString())) {
			ToastUtils.show(context, "请输入 服务建议");
			return false;
		}

		// The impression, remark and visit-date checks also require their row to be visible, so
		// non-flagship clinics skip them even when the server marks them required.
		if (impressionRow.getVisibility() == View.VISIBLE
				&& isRequiredTagged(impressionLabel)
				&& selectedTags.size() == 0) {
			ToastUtils.show(context, "请输选择 患者印象");
			return false;
		}

		if (remarkLayout.getVisibility() == View.VISIBLE
				&& isRequiredTagged(remarkLabel)
				&& TextUtils.isEmpty(remarksText.getText().toString())) {
			ToastUtils.show(context, "请输输入 咨询备注");
			return false;
		}
		if (visitDateRow.getVisibility() == View.VISIBLE
				&& isRequiredTagged(visitDateLabel)
				&& TextUtils.isEmpty(examDateText.getText().toString())) {
			ToastUtils.show(context, "请选择 就诊日期");
			return false;
		}
		if (isRequiredTagged(entryTimeLabel)
				&& TextUtils.isEmpty(entryTimeText.getText().toString())) {
			ToastUtils.show(context, "请选择 录入时间");
			return false;
		}
		if (visitModeLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(visitModeText.getText().toString())) {
			ToastUtils.show(context, "请选择 沟通类型");
			return false;

		}
		if (isRequiredTagged(doctorLabel)
				&& TextUtils.isEmpty(doctorNameText.getText().toString())) {
			ToastUtils.show(context, "请选择 接诊医生");
			return false;

		}
		if (isRequiredTagged(recorderLabel)
				&& TextUtils.isEmpty(recorderNameText.getText().toString())) {
			ToastUtils.show(context, "请选择 录入人");
			return false;
		}
		return true;
	}

	private boolean isPause = true;

	/**
	 * 请求临床日期
	 */
	private void loadVisitDates() {

		// The guard stops a second tap from starting another request while the first is in flight.
		if (requestingDates) {
			return;
		}

		// Any open dialog is closed before the spinner is shown, so dialogs don't stack.
		loadingDialog.dismissQuietly();
		loadingDialog.showLoading();
		new RequestTask(context, 0, new ResponseResultInterface() {

					@Override
					public void OnResponseResults(int requestCode, Object response) {
						// The flag is cleared first, so every outcome, including the no-visit
						// toasts, allows another try.
						requestingDates = false;
						loadingDialog.dismissQuietly();
						// A null response and an empty list both mean the patient has no visit and
						// open no selector.
						if (response == null) {
							ToastUtils.show(context, "该患者未就诊");
							return;
						}
						ArrayList<ClinicDateBean> list = (ArrayList<ClinicDateBean>) response;
						if (list.size() <= 0) {
							ToastUtils.show(context, "该患者未就诊");
							return;
						}
						// Each visit becomes a two-entry map with keys "name" (exam date) and "id"
						// (study identity). The selector returns one such map under "date" for
						// request 134.
						ArrayList<HashMap<String, String>> datastr = new ArrayList<HashMap<String, String>>();
						for (int i = 0, count = list.size(); i < count; i++) {
							HashMap<String, String> map = new HashMap<String, String>(
									2);
							map.put("name", list.get(i).getExamdate());
							map.put("id", list.get(i).getStudyidentity());
							datastr.add(map);
						}
						Intent intent = new Intent();
						intent.setClass(context, ClinicDateSelectorActivity.class);
						intent.putExtra("dataStr", datastr);
						// The current study identity is passed so the selector can pre-select it.
						intent.putExtra("selectedDate", consultation.getStudyidentity());
						intent.putExtra("requestCode", 134);
						startActivityForResult(intent, 134);
						C2_AddOrEditConsultationActivity.this.overridePendingTransition(
								R.anim.activity_bottom_to_up, 0);
					}
				}) {
			@Override
			public Object executeRunnableRequestData() {
				// The flag is set inside the request body, so it is true for as long as the
				// request runs and false again in the callback.
				requestingDates = true;
				return ConsultationApi.getClinicDates(context,
						consultation.getClinicuniqueid(),
						consultation.getFacepatientidentity());
			}
		};
	}

	/**
	 * The doctor picker's result comes back under request 49. rt_code and is_sendid are sent only
	 * for the doctor picker, not for the recorder picker.
	 */
	private void chooseDoctor() {
		Intent intent = new Intent();
		intent.putExtra("doctorId", consultation.getFaceconsultdoctidentity());
		intent.putExtra(
				"title",
				getString(R.string.consultation_edit_choose_doctor_title) + getString(R.string.profession_doctor));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10001);
		intent.putExtra("is_sendid", sendIdEnabled);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 49);
	}

	/**
	 * Passes the bean's current impression list. The picker returns its selection under "text" for
	 * request 452.
	 */
	private void chooseImpressions() {
		String clinicId = consultation.getClinicuniqueid();
		ArrayList<RecodTagBean> tags = consultation.getCustListImpression();
		Intent intent = new Intent();
		intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
		intent.putExtra("key_2", 3);
		intent.putExtra("key_3", clinicId);
		intent.putExtra("text", tags);
		startActivityForResult(intent, 452);
	}

	/**
	 * The picker is pre-filled only when the stored entry time parses. Its result comes back as
	 * request 60.
	 */
	private void chooseDate() {
		Intent intent = new Intent();
		intent.setClass(context, LoopViewDateSelectorActivity.class);
		Date date = CommonUtils.parseDateTime(consultation
				.getFaceconsultdatetime());
		if (date != null) {
			// java.util.Date counts years from 1900 and months from 0, so these lines convert them
			// to a calendar year and a month from 1 to 12.
			intent.putExtra("year", date.getYear() + 1900);
			intent.putExtra("month", date.getMonth() + 1);
			intent.putExtra("day", date.getDate());
		}
		intent.putExtra("type", 2);
		intent.putExtra("title", getString(R.string.label_select_date));
		startActivityForResult(intent, 60);
		overridePendingTransition(R.anim.activity_bottom_to_up, 0);
	}

	/**
	 * The recorder picker comes back under request 92 and reuses the doctor-title prefix with the
	 * nurse profession string.
	 */
	private void chooseRecorder() {
		 Intent intent = new Intent();
		 intent.putExtra("doctorId", consultation.getFacerecorderidentity());
		 intent.putExtra("title", getString(R.string.consultation_edit_choose_doctor_title) + getString(R.string.profession_nurse));
		 intent.putExtra("select", true);
		 intent.setClass(context, EmployeeActivity.class);
		 startActivityForResult(intent, 92);
	}

	private void deleteConsultation() {
		loadingDialog.showLoadingWithText(getString(R.string.operation_processing));
		// Request code 3642 routes the result to the delete case of OnResponseResults.
		new RequestTask(context, 3642, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ConsultationApi.deleteConsultation(context,
						consultation.getClinicuniqueid(),
						consultation.getFaceconsultidentity());
			}
		};
	}

	/**
	 * An empty list returns before the layout or bean is touched.
	 */
	private void removeTag(RecodTagBean tag) {
		if (selectedTags == null || selectedTags.size() == 0)
			return;
		// An Iterator is used so entries can be removed during the walk without a
		// ConcurrentModificationException. Entries whose non-null dicname differs from the deleted
		// tag's are kept, and entries whose non-empty dicname equals it are removed.
		Iterator<RecodTagBean> iterator = selectedTags.iterator();
		while (iterator.hasNext()) {
			RecodTagBean bean = iterator.next();
			if (bean.getId() != null
					&& tag.getId() != null
					&& (TextUtils.isEmpty(bean.getDicname()) || !bean
					.getDicname().equals(tag.getDicname()))
					|| !bean.getDicname().equals(tag.getDicname())) {
				continue;
			}
			iterator.remove();
		}
		// The layout and the bean's impression string are both refreshed from the edited list, so
		// a later submit sends the reduced set.
		impressionTagsLayout.setClinicTags(selectedTags);
		consultation.setCustomerImpressionToStr(selectedTags);
	}

	private void confirmDeleteRecording() {
		loadingDialog.showAlert(
				getString(R.string.operation_alert),
				"确定删除当前录音吗？",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback stops before the file is deleted. The recording is then
						// replaced with an empty Recording, so refreshRecordingView shows the
						// no-recording state.
						audioPlayer.stopPlayback();
						deleteLocalRecording();
						consultation.setRecording(new Recording());
						refreshRecordingView();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Without an intent, consultation stays unset. A missing "consultation" extra yields a fresh
	 * empty bean, which bindConsultation then treats as a new record.
	 */
	public void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		consultation = (C2_ConsultationBean) intent
				.getSerializableExtra("consultation");
		if (consultation == null) {
			consultation = new C2_ConsultationBean();
		}
		// The patient identity is always overwritten from the customerid extra. getStringExtra
		// returns null when that extra is absent.
		consultation.setFacepatientidentity(intent.getStringExtra("customerid"));
		customerName = intent.getStringExtra("customername");

	}

	/**
	 * Opens the shared text editor. The edited text comes back under "text" with the same
	 * intentCode as the request code, and voice_input is enabled, which feeds voiceInputCount.
	 */
	public void openTextInput(String title, String defaultText,
							  boolean allowEmpty, int intentCode) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("text", defaultText);
		intent.putExtra("issingline", false);
		intent.putExtra("requst", intentCode);
		intent.putExtra("iscanempty", allowEmpty);
		intent.putExtra("voice_input", true);

		// Remarks (133) are limited to 200 characters and the communication record (99) to 2000.
		// The other codes send no limit.
		if (intentCode == 133) {
			intent.putExtra("input_length", 200);
		} else if (intentCode == 99) {
			intent.putExtra("input_length", 2000);
		}
		intent.setClass(context, ChangeInfoInputAty.class);
		startActivityForResult(intent, intentCode);
	}

	/**
	 * One handler serves update (0), add (3640) and delete (3642). The spinner is dismissed first
	 * in every case.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object response) {
		
		loadingDialog.dismissLoading();
		// Any non-true result leaves the user on the screen with the edits intact.
		if (!(Boolean) response) {
			return;
		}
		switch (requestCode) {
		case 0:
			ToastUtils.show(context, getString(R.string.update_success), Toast.LENGTH_SHORT);
			break;
		case 3640:
			ToastUtils.show(context, getString(R.string.consultation_edit_dialog_add_consult_toast_success), Toast.LENGTH_SHORT);
			break;
		case 3642:
			// The identity is cleared after a delete, so the caller receives a bean with no
			// identity.
			consultation.setFaceconsultidentity(null);
			ToastUtils.show(context, getString(R.string.delete_success), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
		// Every successful operation returns the bean with RESULT_OK and closes the screen.
		Intent intent = new Intent();
		intent.putExtra("consultation", consultation);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * The title bar is set up first, then every view is looked up, before any visibility rule or
	 * privilege check is applied.
	 */
	public void initView() {
		initTitleBarViews();
		impressionTagsLayout = (VariableItemsLayout)findViewById(R.id.vil_impression);
		visitDateLabel = (TextView) findViewById(R.id.tv_clinic_date_title);// 就诊日期
		emptyTagsText = (TextView) findViewById(R.id.tv_empty_text);
		remarksText = (TextView) findViewById(R.id.et_remark);
		examDateText = (TextView) findViewById(R.id.tv_clinic_date);
		impressionRow = findViewById(R.id.rl_root_impression);
		visitDateRow = findViewById(R.id.rl_root_clinic_date);
		recorderLabel = (TextView) findViewById(R.id.tv_recorder_title);// 录入人
		complaintLabel = (TextView) findViewById(R.id.tv_complaint_title);// 客户主诉
		basicNeedLabel = (TextView) findViewById(R.id.tv_demand_title);// 基本需求
		potentialLabel = (TextView) findViewById(R.id.tv_potential_title);// 潜在需求
		planLabel = (TextView) findViewById(R.id.tv_treatment_plan_title);// 医生方案
		adviceLabel = (TextView) findViewById(R.id.tv_advice_title);// 服务建议
		impressionLabel = (TextView) findViewById(R.id.tv_impression_title);// 患者印象
		remarkLabel = (TextView) findViewById(R.id.tv_remark_title);// 咨询备注
		doctorLabel = (TextView) findViewById(R.id.tv_doctor_title);// 接诊医生
		commTypeLabel = (TextView) findViewById(R.id.tv_type_title);// 沟通类型
		entryTimeLabel = (TextView) findViewById(R.id.tv_entry_date_title);// 录入时间
		complaintText = (TextView) findViewById(R.id.tv_complaint);
		handleText = (TextView) findViewById(R.id.tv_demand);
		potentialText = (TextView) findViewById(R.id.tv_potential);
		resultText = (TextView) findViewById(R.id.tv_treatment_plan);
		markText = (TextView) findViewById(R.id.tv_mark);
		adviceText = (TextView) findViewById(R.id.tv_advice);
		entryTimeText = (TextView) findViewById(R.id.tv_entry_time);
		doctorNameText = (TextView) findViewById(R.id.tv_doctor);
		recorderNameText = (TextView) findViewById(R.id.tv_recorder);
		visitModeText = (TextView) findViewById(R.id.tv_visit_mode);
		commRecordLabel = (TextView) findViewById(R.id.tv_mark_title);

        potentialChooseLayout = (LinearLayout)findViewById(R.id.ll_potential_choose);
        handleChooseLayout = (LinearLayout)findViewById(R.id.ll_handle_choose);
		complaintLayout = (LinearLayout) findViewById(R.id.rl_root_complaint);
		handleLayout = (LinearLayout) findViewById(R.id.rl_root_handle);
		potentialLayout = (LinearLayout) findViewById(R.id.rl_root_potential);
		planLayout = (LinearLayout) findViewById(R.id.rl_root_treatment_plan);
		markLayout = (LinearLayout) findViewById(R.id.rl_root_mark);
		adviceLayout = (LinearLayout) findViewById(R.id.rl_root_advice);
		remarkLayout = (LinearLayout) findViewById(R.id.rl_root_remark);
		visitModeLayout = (LinearLayout) findViewById(R.id.rl_root_visit_mode);
		dateLayout = (LinearLayout) findViewById(R.id.rl_root_date);
		doctorLayout = (LinearLayout) findViewById(R.id.rl_root_doctor);
		recorderLayout = (LinearLayout) findViewById(R.id.rl_root_recorder);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_bottom_bar_11);
		
		helpButton = (Button) findViewById(R.id.btn_change_titlebar_help);
		helpButton.setOnClickListener(this);
		
        potentialChooseLayout.setOnClickListener(this);
        handleChooseLayout.setOnClickListener(this);
		visitModeLayout.setOnClickListener(this);
		doctorLayout.setOnClickListener(this);
		recorderLayout.setOnClickListener(this);
		complaintLayout.setOnClickListener(this);
		handleLayout.setOnClickListener(this);
		potentialLayout.setOnClickListener(this);
		planLayout.setOnClickListener(this);
		markLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);

		// Non-professional clinics hide visit mode, which also removes it from validateForm's
		// always-on visit-mode check.
		if (UserSession.getCurrentClinic().getIsprofessional() != 1) {
			visitModeLayout.setVisibility(View.GONE);
			findViewById(R.id.rl_visit_mode_title).setVisibility(View.GONE);
		}

		// Without privilege 10503 the bottom bar stays hidden, even when editing.
		if (!CurrentClinicPrivileges.hasPrivilege10503()) {
			bottomBarLayout.setVisibility(View.GONE);
		}
		// Doctor choice is open with privilege 10005, or when the sender has doctors in the 10001
		// list. The second route also turns on sendIdEnabled for the picker.
		if (CurrentClinicPrivileges.hasPrivilege10005()) {
			// 有选权限
			doctorLayout.setClickable(true);
			findViewById(R.id.iv_right_doctor).setVisibility(View.VISIBLE);
		} else if (UserSession.getDoctorsInList(
				UserSession.getCurrentClinic().getSenderid(),
				10001).size() > 0) {
			doctorLayout.setClickable(true);
			findViewById(R.id.iv_right_doctor).setVisibility(View.VISIBLE);
			sendIdEnabled = true;
		} else {
			// With neither route, the doctor row is greyed and made unclickable, and its arrow is
			// hidden.
			doctorLayout.setBackgroundColor(getResources().getColor(
					R.color.background_gray_f0));
			doctorLayout.setClickable(false);
			findViewById(R.id.iv_right_doctor).setVisibility(View.GONE);
		}

		voiceBarView = (ImageView) findViewById(R.id.iv_voice_bar);
		noRecordingText = (TextView) findViewById(R.id.tv_no_recording);
		voiceIconView = (ImageView) findViewById(R.id.iv_voice_icon);
		durationText = (TextView) findViewById(R.id.tv_duration_second);
		deviceText = (TextView) findViewById(R.id.tv_recording_device);
		deviceIconView = (ImageView) findViewById(R.id.iv_recording_device_icon);
		findViewById(R.id.tv_start_record).setOnClickListener(this);
		voiceBarView.setOnClickListener(this);
		deviceIconView.setOnClickListener(this);

		// The player is created here and released in onDestroy. Both listeners point at this
		// activity for completion and progress frames.
		audioPlayer = new AudioPlayer();
		audioPlayer.setCompletionListener(this);
		audioPlayer.setCallback(this);
	}

	/**
	 * Adding follows the same validate-then-send path as updating, but uses request code 3640 so
	 * the add-success toast is shown.
	 */
	public void saveNewConsultation() {

		if (!validateForm())
			return;
		loadingDialog.showLoadingWithText(getString(R.string.consultation_edit_init_submit_info_wait));
		new RequestTask(this.context, 3640, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ConsultationApi
						.addConsultation(C2_AddOrEditConsultationActivity.this.context, consultation);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no intent changes nothing. The voice-input count is taken before
		// the switch, whatever the result code.
		if (data == null) {
			return;
		}
		if (data.getBooleanExtra("voice_input", false)) {
			voiceInputCount++;
		}
		String text = data.getStringExtra("text");
		switch (requestCode) {

		// Only RESULT_OK (-1) applies the chosen visit. The chosen date and study id are stored,
		// and the shown date is refreshed from the bean.
		case 134:
			if (-1 == resultCode) {
				HashMap<String, String> exam = (HashMap<String, String>) data.getSerializableExtra("date");
				if (exam != null) {
					consultation.setExamdate(exam.get("name"));
					consultation.setStudyidentity(exam.get("id"));
				}
				examDateText.setText(consultation.getExamdate());
				}
			return;
		// The bean's impression string and the visible tag list are both replaced by the picker's
		// selection.
		case 452:
			if (-1 == resultCode) {
				ArrayList<RecodTagBean> tags = (ArrayList<RecodTagBean>) data
						.getSerializableExtra("text");
				consultation.setCustomerImpressionToStr(tags);
				selectedTags.clear();
				if (tags != null && tags.size() > 0)
					selectedTags.addAll(tags);
				setSelectedTags(tags);
			}
			break;
		// An empty doctor id leaves the current doctor unchanged.
		case 49:// 接诊医生选择
			String did = data.getStringExtra("doctorId");
			if (TextUtils.isEmpty(did))
				return;
			consultation.setFaceconsultdoctidentity(did);
			String dname = data.getStringExtra("doctorName");
			doctorNameText.setText(dname);
			consultation.setFaceconsultdoctname(dname);
			break;
		case 60:// 录入时间
			String dateTime = data.getStringExtra("date");

			// The picked date keeps the current time of day. The bean gets the full datetime, and
			// the view shows only the date from the picker.
			if (!TextUtils.isEmpty(dateTime)) {
				Date _date = CommonUtils.parseDateTime(dateTime);
				Date date = new Date();
				_date.setHours(date.getHours());
				_date.setMinutes(date.getMinutes());
				_date.setSeconds(date.getSeconds());
				consultation.setFaceconsultdatetime(CommonUtils.formatDateTime(_date));
				entryTimeText.setText(CommonUtils.formatDate(CommonUtils
						.parseDateTime(dateTime)));
				}
			break;
		// An empty id leaves the current recorder unchanged.
		case 92:// 录入人员
			String rid = data.getStringExtra("doctorId");
			if (TextUtils.isEmpty(rid))
				return;
			consultation.setFacerecorderidentity(rid);
			String rname = data.getStringExtra("doctorName");
			recorderNameText.setText(rname);
			consultation.setFacerecordername(rname);
			break;
		case 101:
			adviceText.setText(text);
			consultation.setFaceconsultadvice(text);
			break;
		case 102:
						// C3_VisitChooseModeActivity
			String mode = data.getStringExtra("visit_mode");
			visitModeText.setText(mode);
			consultation.setFaceconsulttype(mode);
			break;
		// Requests 94 to 97 update only the views. The submit case copies handleText and
		// potentialText into the bean just before saving.
		case 94:// 基本需求
			handleText.setText(text);
			break;
		// The multi-choice screens return their joined choice under "text_temp", not "text".
		case 95:// 基本需求
			String text_temp = data.getStringExtra("text_temp");
			handleText.setText(text_temp);
			break;
		case 96:
			potentialText.setText(text);
			break;
		case 97:// 潜在需求
			String text_temp2 = data.getStringExtra("text_temp");
			potentialText.setText(text_temp2);
			break;
		case 133:
			remarksText.setText(text);
			consultation.setRemarks(text);
			break;
		case 93:
			complaintText.setText(text);
			consultation.setFaceconsultmemo(text);
			break;
		case 98:
			resultText.setText(text);
			consultation.setFaceconsultresult(text);
			break;
		case 99:
			markText.setText(text);
			consultation.setFaceconsultmark(text);
			break;
		// A new recording gets device 1 and an empty URL, and its length is taken from the local
		// file. The duration comes in milliseconds and is divided by 1000 with truncation, so 4500
		// ms gives 4 s.
		case 122:
			Recording newRecording = (Recording) data.getSerializableExtra("key_1");
			newRecording.setUrl("");
			newRecording.setDevice(1);
			consultation.setRecording(newRecording);
			int duration = audioPlayer.getDuration2(newRecording.getLocalpath()) / 1000;
			consultation.getRecording().setLength(duration);
			refreshRecordingView();
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {

		// A click that CommonUtils reports as a rapid repeat is dropped, so a double tap can't
		// open two screens or send two requests.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		switch (v.getId()) {
		case R.id.rl_root_impression:
			chooseImpressions();
			break;

		case R.id.rl_root_clinic_date:// 就诊日期
			loadVisitDates();
			break;
		case R.id.rl_root_remark:
			openTextInput(titlePrefix + getString(R.string.label_edit_def3),
					remarksText.getText().toString().trim(), true, 133);
			break;
		case R.id.rl_root_doctor:
			chooseDoctor();
			break;
		case R.id.rl_root_visit_mode:
            // Visit mode uses single-choice mode 12, and its result comes back as request 102
            // under "visit_mode".
            Intent intent = new Intent();
            intent.setClass(this, C3_VisitChooseModeActivity.class);
            intent.putExtra("clinic_id", consultation.getClinicuniqueid());
            intent.putExtra("is_mul_choose", false);
            intent.putExtra("choose_mode", 12);
            intent.putExtra("text", visitModeText.getText().toString().trim());
            startActivityForResult(intent, 102);
			break;
		case R.id.rl_root_complaint:// 主诉
			openTextInput(titlePrefix + getString(R.string.label_edit_def4),
					complaintText.getText().toString().trim(), true, 93);
			break;
		case R.id.rl_root_handle:
			openTextInput(titlePrefix + getString(R.string.label_edit_def7),
					handleText.getText().toString().trim(), true, 94);
			break;
        case R.id.ll_handle_choose:

            // The basic-need chooser uses multi-choice mode 10 and returns under request 95.
            intent = new Intent();
            intent.setClass(this, C3_VisitChooseModeActivity.class);
            intent.putExtra("clinic_id", consultation.getClinicuniqueid());//设置诊所 id
            intent.putExtra("is_mul_choose", true);//是否多选
            intent.putExtra("choose_mode", 10);//查询模式
            intent.putExtra("text", handleText.getText().toString().trim());
            startActivityForResult(intent, 95);
            break;
		case R.id.rl_root_potential:
			openTextInput(titlePrefix + getString(R.string.label_edit_def8),
					potentialText.getText().toString().trim(), true, 96);
			break;
        case R.id.ll_potential_choose:
            // The potential-need chooser uses multi-choice mode 11 and returns under request 97.
            intent = new Intent();
            intent.setClass(this, C3_VisitChooseModeActivity.class);
            intent.putExtra("clinic_id", consultation.getClinicuniqueid());//设置诊所 id
            intent.putExtra("is_mul_choose", true);//是否多选
            intent.putExtra("choose_mode", 11);//查询模式
            intent.putExtra("text", potentialText.getText().toString().trim());
            startActivityForResult(intent, 97);
            break;
		case R.id.rl_root_treatment_plan:
			openTextInput(titlePrefix + getString(R.string.label_edit_def9),
					resultText.getText().toString().trim(), true, 98);
			break;
		case R.id.rl_root_mark:
			openTextInput(titlePrefix + getString(R.string.label_edit_def10),
					markText.getText().toString().trim(), true, 99);
			break;
		case R.id.rl_root_recorder:
			chooseRecorder();
			break;
		case R.id.rl_root_advice:
			openTextInput(titlePrefix + getString(R.string.label_edit_def11),
					adviceText.getText().toString().trim(), true, 101);
			break;
		case R.id.rl_root_date:
			chooseDate();
			break;
		case R.id.tv_start_record:
			onRecordClick();
			break;
		case R.id.iv_recording_device_icon:
			confirmDeleteRecording();
			break;
		case R.id.iv_voice_bar:
			togglePlayback();
			break;
		case R.id.btn_change_titlebar_help:
			showHelpDialog();
			break;
		case R.id.btn_change_titlebar_20:
			// Voice usage is reported first, even if the checks below stop the submit.
			reportVoiceInput();
			// The bean's communication record, set from request 99 or loaded for an edit, is
			// checked before validateForm runs.
			if (TextUtils.isEmpty(consultation.getFaceconsultmark())) {
				ToastUtils.show(context, getString(R.string.consultation_edit_init_submit_null_text), Toast.LENGTH_LONG);
				return;
			}

			// Copies the two fields that onActivityResult only writes to views, so the request
			// carries what the user sees.
			consultation.setFaceconsulthandle(handleText.getText().toString()
					.trim());
			consultation.setFaceconsultpotential(potentialText.getText()
					.toString().trim());
			// The empty-identity test chooses between add and update, matching bindConsultation.
			if (TextUtils.isEmpty(consultation.getFaceconsultidentity())) {
				saveNewConsultation();// 新增接诊
			} else {
				updateConsultation();// 修改接诊
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the speaker icon to frame 0 and stops the player, so the next tap replays through the
	 * replay or fresh-play branch.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		voiceIconView.setImageLevel(0);
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
		}
	}

	/**
	 * The order matters. readIntent supplies the bean, initDialogs sets the loading helper and
	 * title prefix, and initView finds the views. bindConsultation fills those views and sets a
	 * new record's clinic id, which loadClinicDates then sends.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_consultation);
		readIntent();
		initDialogs();
		initView();
		bindConsultation();
		loadClinicDates();
	}

	/**
	 * The player is stopped and dropped before the activity is torn down, so no playback continues
	 * after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
		}
		audioPlayer = null;
		super.onDestroy();
	}

	/**
	 * Only the states that togglePlayback treats as playing are paused. Other states are left as
	 * they are.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		int s = audioPlayer.getPlayState();
		if (s == 1 || s == 2) {
			audioPlayer.pausePlayback();
		}
	}

	/**
	 * Each progress tick advances the icon through frames 0, 1 and 2 and then wraps: -1→0, 0→1,
	 * 1→2, and 2 steps to 3, which resets to 0.
	 */
	@Override
	public void onProgress(MediaPlayer mp, int duration, int total) {
		speakerFrame++;
		if (speakerFrame > 2) {
			speakerFrame = 0;
		}
		voiceIconView.setImageLevel(speakerFrame);
	}

	/**
	 * Deletes the recording's local file only when a path is set and the file exists, and logs
	 * whether the delete succeeded.
	 */
	protected void deleteLocalRecording() {
		String path = consultation.getRecording().getLocalpath();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				boolean result = file.delete();
				Logger.debugTagged(simpleName, "删除本地录音文件," + result);
			}
		}
	}

	@Override
	public void onPrepared2(MediaPlayer mp) {

	}

}
