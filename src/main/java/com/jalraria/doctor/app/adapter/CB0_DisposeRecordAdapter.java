/*
 * Adapts a list of treatment records into ListView rows, each showing the doctor header, payment
 * status, voice note, solution and prescription sub-lists, consent thumbnails and money totals.
 * getView inflates a row once and caches its child views in a ViewHolder. On each bind it resets
 * the visibilities that depend on clinic and mode, then runs the per-part binders; later steps may
 * override visibilities set by earlier ones, so their order matters. One click listener per row
 * forwards taps to an OnDisposeRecordListener, after rapid-click, demo-clinic and
 * record-permission checks. updateOneView lets the hosting activity refresh one visible row's
 * voice section without rebinding the whole list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 治疗记录列表适配器
 */

public class CB0_DisposeRecordAdapter extends BaseAdapter {


	/**
	 * Cached row count returned by getCount; it is refreshed only in the constructor and in
	 * notifyDataSetChanged, so any change to datas must be followed by notifyDataSetChanged or the
	 * ListView keeps the old count.
	 */
	private int count = 0;
	/**
	 * Clinic edition read once from the current clinic at construction: 0 hides the money
	 * container in getView, and 1 lets a doctor or nurse name show the prescription divider
	 * layout.
	 */
	private int versionType = 0;
	/**
	 * Appended to remote image URLs as the Columns query value in updateImg.
	 */
	private int nWidth = 50;
	/**
	 * Recomputed for each row in getView before initItemTittle reads it, so its value always
	 * belongs to the row currently being bound.
	 */
	private boolean canCharging = false; // 是否能收费
	/**
	 * View-only mode: hides the bottom bar and delete icon, stops adding recordings, and blocks
	 * adding consent images.
	 */
	private boolean isOnlySee = false;// 是否是只看模式
	private final LayoutInflater inflater;
	private List<DisposeRecord> datas = null;
	private Context context;
	/**
	 * Static, so every adapter instance hands the same main-thread handler to its image load
	 * listeners.
	 */
	private static Handler handler = new Handler();
	private OnDisposeRecordListener mDisposeListener;
	/**
	 * Clinic that created the list; it is compared with each record's clinic in
	 * AppActionUtils.checkRecordAction before any click is forwarded.
	 */
	private String createclinicid;
	// 是否旗舰版
	private final boolean flagshipVersion;

	/**
	 * Pixel bounds for the voice bar width, which updateRecordView scales between them by
	 * recording length.
	 */
	private int maxwidth;
	private int minwidth;

	/**
	 * Status badge drawables and colours are resolved once here so the status switch in
	 * initItemTittle reuses them on every bind instead of loading them again.
	 */
	private Drawable drawableTreat;
	private int colorTreat;
	private Drawable drawableTransparent;

	private Drawable drawableUnpay;
	private int colorUnpay;
	private Drawable drawableGray;
	private int colorGray;

	private Drawable drawableFinished;
	private int colorFinished;

	/**
	 * Callbacks raised from the row click listener; each receives the tapped record, except
	 * playback, which receives the row's animation view and the recording.
	 */
	public interface OnDisposeRecordListener {
		void onCharging(DisposeRecord disposeRecord);

		void onDisposeEdit(DisposeRecord disposeRecord);

		void onInformendConsentEdit(DisposeRecord disposeRecord, boolean isCanAdd);

		void onRecordingAdd(DisposeRecord disposeRecord);

		void onRecordingDel(DisposeRecord disposeRecord);

		void onRecordingPlay(ImageView img_voice_animation, Recording record);

		void onRecordingReUpload(DisposeRecord disposeRecord);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param createClinicId
	 *            创建治疗记录的诊ID
	 * @param disposeRecords
	 *            数据源
	 * @param isOnlySee
	 *            是否是只查看模式
	 */
	public CB0_DisposeRecordAdapter(Context context, String createClinicId, List<DisposeRecord> disposeRecords, boolean isOnlySee) {

		// The list is kept by reference, so later changes by the caller show up once
		// notifyDataSetChanged refreshes count.
		this.datas = disposeRecords;
		this.createclinicid = createClinicId;
		this.context = context;
		// A null list leaves count at 0, so the ListView asks for no rows.
		if (disposeRecords != null) {
			count = disposeRecords.size();
		}
		this.inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();

		this.drawableTreat = ContextCompat.getDrawable(context, R.drawable.shape_dispose_rect_treat);
		this.colorTreat = ContextCompat.getColor(context, R.color.disposeTreat);
		this.drawableTransparent = ContextCompat.getDrawable(context, R.drawable.trans_tran_bg);

		this.drawableUnpay = ContextCompat.getDrawable(context, R.drawable.shape_dispose_rect_unpay);
		this.drawableGray = ContextCompat.getDrawable(context, R.drawable.shape_dispose_rect_gray);
		this.colorUnpay = ContextCompat.getColor(context, R.color.unPayStatus);
		this.colorGray = ContextCompat.getColor(context, R.color.unTransStatus);

		this.drawableFinished = ContextCompat.getDrawable(context, R.drawable.shape_dispose_rect_finished);
		this.colorFinished = ContextCompat.getColor(context, R.color.disposeFinished);

		// Edition and flagship flag are read once here, so a clinic change after construction is
		// not reflected until a new adapter is built.
		this.versionType = UserSession.getCurrentClinic().getIsprofessional();

		this.flagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();

		this.maxwidth = resources.getDimensionPixelSize(R.dimen.timeline_item_voice_max_width);
		this.minwidth = resources.getDimensionPixelSize(R.dimen.timeline_item_voice_min_width);

		this.isOnlySee = isOnlySee;
	}

	/**
	 * 治疗处方数据绑定
	 * 
	 * @param disposeRecord
	 */
	private void bindDisposePrescriptionData(final ViewHolder holder, DisposeRecord disposeRecord) {
		// 治疗处方加载
		final ArrayList<Prescription> prescriptions = disposeRecord.getPrescriptions();
		// getPrescriptions must not return null here, since size() is called directly; an empty
		// list hides the prescription list, title and divider.
		int size = prescriptions.size();
		holder.lvPrescription.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		// The two prescription dividers are mutually exclusive: divider 1 goes with a non-empty
		// list, divider 2 replaces it when the list is empty.
		if (size > 0) {
			holder.vTextPrescription.setVisibility(View.VISIBLE);
			holder.vDivider2.setVisibility(View.VISIBLE);
			holder.view_divider_prescription1.setVisibility(View.VISIBLE);
			holder.view_divider_prescription2.setVisibility(View.GONE);
		} else {
			holder.vTextPrescription.setVisibility(View.GONE);
			holder.vDivider2.setVisibility(View.GONE);

			holder.view_divider_prescription2.setVisibility(View.VISIBLE);
			holder.view_divider_prescription1.setVisibility(View.GONE);

		}

		// A recycled row already carries an adapter, so only its data is swapped; a fresh row gets
		// a new adapter once.
		CB0_DisposePrescriptionAdapter prescriptionAdapter = (CB0_DisposePrescriptionAdapter) holder.lvPrescription.getAdapter();
		if (prescriptionAdapter != null) {
			prescriptionAdapter.updateDatas(prescriptions);
		} else {
			prescriptionAdapter = new CB0_DisposePrescriptionAdapter(context, prescriptions);
			holder.lvPrescription.setAdapter(prescriptionAdapter);
		}
	}

	/**
	 * 治疗诊断数据绑定
	 * 
	 * @param disposeRecord
	 */
	private void bindSolutionData(final ViewHolder holder, DisposeRecord disposeRecord) {
		// 治疗方案加载
		final ArrayList<Tooth> solutions = disposeRecord.getTeeth();
		// getTeeth must not return null here; an empty list hides the solution list, the flagship
		// diagnosis header and divider 1.
		int size = solutions.size();
		holder.lvSolutions.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

		// The diagnosis header and its line show only in the flagship edition and only when there
		// is at least one tooth.
		holder.cb0_item_dianosis_rl.setVisibility(flagshipVersion && size > 0 ? View.VISIBLE : View.GONE);
		holder.cb0_item_dianosis_rl_line.setVisibility(flagshipVersion && size > 0 ? View.VISIBLE : View.GONE);

		if (size > 0) {
			holder.vDivider1.setVisibility(View.VISIBLE);
			// 最后一条处置有备注，或专业版下有医生/护士时显示分隔布局
			Tooth tooth = solutions.get(solutions.size() - 1);
			// Only the last solution of the last tooth decides the divider layout; if that tooth
			// is null or has no solutions, the layout keeps the visibility the recycled row
			// already had.
			if (tooth != null) {
				ArrayList<Solution> solutionList = tooth.getSolutions();
				if (solutionList != null && solutionList.size() > 0) {
					Dispose dispose = solutionList.get(solutionList.size() - 1);
					// Shown when the last solution is null, has remarks, or, in edition 1, names a
					// doctor or nurse. For example, a solution with no remarks in edition 0 hides
					// it even when a doctor name is set.
					if (dispose == null || !TextUtils.isEmpty(dispose.getRemarks()) || ((!TextUtils.isEmpty(dispose.getDoctor().getDoctorname()) || !TextUtils.isEmpty(dispose.getNurse().getDoctorname())) && 1 == versionType)) {
						holder.LL_divider_layout_prescription.setVisibility(View.VISIBLE);
					} else {
						holder.LL_divider_layout_prescription.setVisibility(View.GONE);
					}
				}
			}

		} else {
			holder.vDivider1.setVisibility(View.GONE);
			holder.LL_divider_layout_prescription.setVisibility(View.GONE);
		}

		// 延迟设置治疗方案列表数据
		holder.lvSolutions.postDelayed(new Runnable() {
			@Override
			public void run() {
				CB0_SolGroupAdapter solutionAdapter = (CB0_SolGroupAdapter) holder.lvSolutions.getAdapter();
				if (solutionAdapter != null) {
					solutionAdapter.updateDatas(solutions);
				} else {
					solutionAdapter = new CB0_SolGroupAdapter(context, solutions);
					holder.lvSolutions.setAdapter(solutionAdapter);
				}
			}
		}, 100);

	}

	/**
	 * 治疗列表条目title数据绑定
	 * 
	 * @param holder
	 * @param disposeRecord
	 */
	private void initItemTittle(ViewHolder holder, DisposeRecord disposeRecord) {
		// 设置医生头像
		String doctorimage = disposeRecord.getDoctor().getPicture();
		// The avatar loads through the application context with centre crop and a circle
		// transform, and the placeholder shows until the image arrives or when the load fails.
		GlideRequestFactory.with2(context.getApplicationContext()).load(doctorimage).centerCrop().placeholder(R.drawable.cir_more_doctor).transform(new CircleTransform(context)).into(holder.ivDoctorAvatar);
		// 设置医生名字
		String doctorname = disposeRecord.getDoctor().getDoctorname();
		if (!TextUtils.isEmpty(doctorname)) {
			holder.tvDoctorName.setText(doctorname);
		} else {
			holder.tvDoctorName.setText("");
		}
		// 设置时间
		String date = disposeRecord.getDate();
		if (!TextUtils.isEmpty(date)) {
			// Drops the text from the last colon on, so a time ending in hh:mm:ss is shown as
			// hh:mm; the date must contain a colon for this substring to work.
			int lastIndexOf = date.lastIndexOf(":");
			date = date.substring(0, lastIndexOf);
			holder.tvDate.setText(date);
		} else {
			holder.tvDate.setText("");
		}

		// 设置处理状态图标
		int treatStatus = disposeRecord.getTreatStatus();
		// Status 0 shows the complete icon, 1 the uncomplete icon, and any other value the failure
		// icon; the icon is made visible in every branch because a recycled row may have hidden
		// it.
		if (treatStatus == 0) {
			if (holder.ivTreatStatus.getVisibility() != View.VISIBLE) {
				holder.ivTreatStatus.setVisibility(View.VISIBLE);
			}
			holder.ivTreatStatus.setImageResource(R.drawable.iv_treatstatus_complete);
		} else if (1 == treatStatus) {
			if (holder.ivTreatStatus.getVisibility() != View.VISIBLE) {
				holder.ivTreatStatus.setVisibility(View.VISIBLE);
			}

			holder.ivTreatStatus.setImageResource(R.drawable.iv_treatstatus_uncomplete);
		} else {
			if (holder.ivTreatStatus.getVisibility() != View.VISIBLE) {
				holder.ivTreatStatus.setVisibility(View.VISIBLE);
			}
			holder.ivTreatStatus.setImageResource(R.drawable.iv_treatstatus_uncompletefailure);
		}

		holder.tv_create_clinicname.setVisibility(flagshipVersion ? View.VISIBLE : View.GONE);
		// The clinic name is always set but is only visible in the flagship edition.
		holder.tv_create_clinicname.setText(context.getString(R.string.textview_clinic_name, disposeRecord.getClinicidname()));

		// 设置治疗状态
		int status = disposeRecord.getStatus();

		// Each record status sets the badge text, background and colour, the charging button, the
		// charging icon level and, for some codes, the money container. Statuses 4 and 100 show
		// the unpaid badge, but only 4 also forces the money container visible. Statuses 127 and
		// 200 show the paid badge.
		switch (status) {
			case 0:
				holder.tv_study_status.setText("");
				holder.tv_study_status.setBackgroundDrawable(drawableTransparent);
				// The charging button is only ever turned on here when canCharging is set;
				// otherwise it keeps the visibility getView gave it.
				if (canCharging)
					holder.vCharging.setVisibility(View.VISIBLE);
				holder.iv_charging_status.setImageLevel(0);
				break;
			case 1:
			case 2:
				if (holder.vMoneyContainer.getVisibility() == View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.GONE);
				}
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(0);
				holder.tv_study_status.setText("");
				holder.tv_study_status.setBackgroundDrawable(drawableTransparent);
				break;
			case 4:
				holder.tv_study_status.setText("待缴费");
				holder.tv_study_status.setBackgroundDrawable(drawableUnpay);
				holder.tv_study_status.setTextColor(colorUnpay);
				if (holder.vMoneyContainer.getVisibility() != View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.VISIBLE);
				}
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(2);
				break;
			// Leaves the money container as getView set it from the edition.
			case 100:
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(2);
				holder.tv_study_status.setText("待缴费");
				holder.tv_study_status.setBackgroundDrawable(drawableUnpay);
				holder.tv_study_status.setTextColor(colorUnpay);
				break;
			// Only this status uses charging icon level 1; levels 0 and 2 are used by the other
			// codes.
			case 310:
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(1);
				holder.tv_study_status.setText("");
				holder.tv_study_status.setBackgroundDrawable(drawableTransparent);
				break;
			case 127:
			case 200:
				holder.tv_study_status.setText("已缴费");
				holder.tv_study_status.setBackgroundDrawable(drawableFinished);
				holder.tv_study_status.setTextColor(colorFinished);

				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(0);
				break;
			// In-treatment rows hide the money container but may still offer charging.
			case 3:
				if (holder.vMoneyContainer.getVisibility() == View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.GONE);
				}
				if (canCharging)
					holder.vCharging.setVisibility(View.VISIBLE);
				holder.tv_study_status.setText("治疗中");
				holder.tv_study_status.setBackgroundDrawable(drawableTreat);
				holder.tv_study_status.setTextColor(colorTreat);
				holder.iv_charging_status.setImageLevel(0);
				// 状态图片显示0
				break;
			case 6:
				holder.tv_study_status.setText("未成交");
				// 设置背景
				holder.tv_study_status.setBackgroundDrawable(drawableGray);

				holder.tv_study_status.setTextColor(colorGray);
				if (holder.vMoneyContainer.getVisibility() == View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.GONE);
				}
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(0);
				break;
			// Completed rows force the money container visible even in edition 0.
			case 5:// 已完成
				holder.tv_study_status.setText("已完成");

				// 设置背景
				holder.tv_study_status.setBackgroundDrawable(drawableFinished);

				holder.tv_study_status.setTextColor(colorFinished);
				if (holder.vMoneyContainer.getVisibility() != View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.VISIBLE);
				}

				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(0);

				break;
			// Any unlisted status clears the badge and hides both the money container and the
			// charging button.
			default:
				holder.tv_study_status.setText("");
				// 设置背景
				holder.tv_study_status.setBackgroundDrawable(drawableTransparent);
				if (holder.vMoneyContainer.getVisibility() == View.VISIBLE) {
					holder.vMoneyContainer.setVisibility(View.GONE);
				}
				holder.vCharging.setVisibility(View.GONE);
				holder.iv_charging_status.setImageLevel(0);
				break;
		}
	}

	private void updateImg(C1_CustomerImgBean imgBean, ImageView tgtView1) {
		if (!TextUtils.isEmpty(imgBean.local_path)) {
			String imgUrl = "file://" + imgBean.local_path;

			GlideRequestFactory.with2(context.getApplicationContext()).load(imgUrl).placeholder(R.mipmap.img_loading)
					.error(R.mipmap.img_fallback).fallback(R.drawable.app_loading).into(tgtView1);

		} else {
			UserSession.getUserInfo().getImage();
			String imgUrl = imgBean.getUrl() + "&Columns=" + nWidth;
			ImageLoader.loadWithOptions(context, imgUrl, tgtView1, true, true, new ImageLoadListener(context, handler, tgtView1, imgUrl));
		}

		
	}

	/**
	 * 更新知情同意View
	 * 
	 * @param disposeRecord
	 * @param holder
	 */
	private void updateInformentView(DisposeRecord disposeRecord, final ViewHolder holder) {
		// getImglist must not return null. At most four thumbnails are shown: for 1 to 3 images
		// the matching slots are filled and the rest hidden, and images after the fourth are
		// ignored.
		List<C1_CustomerImgBean> imgList = disposeRecord.getImglist();
		if (imgList.isEmpty()) {
			holder.img_informend_consent_1.setVisibility(View.GONE);
			holder.img_informend_consent_2.setVisibility(View.GONE);
			holder.img_informend_consent_3.setVisibility(View.GONE);
			holder.img_informend_consent_4.setVisibility(View.GONE);
		} else {
			switch (imgList.size()) {
				case 1:
					holder.img_informend_consent_1.setVisibility(View.VISIBLE);
					updateImg(imgList.get(0), holder.img_informend_consent_1);

					holder.img_informend_consent_2.setVisibility(View.GONE);
					holder.img_informend_consent_3.setVisibility(View.GONE);
					holder.img_informend_consent_4.setVisibility(View.GONE);
					break;
				case 2:
					holder.img_informend_consent_1.setVisibility(View.VISIBLE);
					updateImg(imgList.get(0), holder.img_informend_consent_1);

					holder.img_informend_consent_2.setVisibility(View.VISIBLE);
					updateImg(imgList.get(1), holder.img_informend_consent_2);

					holder.img_informend_consent_3.setVisibility(View.GONE);
					holder.img_informend_consent_4.setVisibility(View.GONE);
					break;

				case 3:
					holder.img_informend_consent_1.setVisibility(View.VISIBLE);
					updateImg(imgList.get(0), holder.img_informend_consent_1);

					holder.img_informend_consent_2.setVisibility(View.VISIBLE);
					updateImg(imgList.get(1), holder.img_informend_consent_2);

					holder.img_informend_consent_3.setVisibility(View.VISIBLE);
					updateImg(imgList.get(2), holder.img_informend_consent_3);

					holder.img_informend_consent_4.setVisibility(View.GONE);

					break;
				// Only reached with four or more images, because the empty case is handled above
				// and sizes 1 to 3 have their own cases, so all four slots are filled here.
				default:
					// 一行
					if (imgList.size() > 0) {
						holder.img_informend_consent_1.setVisibility(View.VISIBLE);
						updateImg(imgList.get(0), holder.img_informend_consent_1);
					}

					if (imgList.size() > 1) {
						holder.img_informend_consent_2.setVisibility(View.VISIBLE);
						updateImg(imgList.get(1), holder.img_informend_consent_2);
					}

					if (imgList.size() > 2) {
						holder.img_informend_consent_3.setVisibility(View.VISIBLE);
						updateImg(imgList.get(2), holder.img_informend_consent_3);
					}

					if (imgList.size() > 3) {
						holder.img_informend_consent_4.setVisibility(View.VISIBLE);
						updateImg(imgList.get(3), holder.img_informend_consent_4);
					}
					break;
			}

		}
	}

	/**
	 * 更新治疗记录语音
	 * 
	 * @param holder
	 * @param recording
	 */
	private void updateRecordView(ViewHolder holder, Recording recording) {
		// With no voice URL only the add-recording prompt shows; the player, duration, status
		// text, retry circle and delete icon are all hidden.
		if (TextUtils.isEmpty(recording.getVoiceUrl())) {
			holder.img_voice.setVisibility(View.GONE);
			holder.img_voice_animation.setVisibility(View.GONE);
			holder.tv_voice_duration.setVisibility(View.GONE);

			holder.tv_recording.setVisibility(View.VISIBLE);

			holder.img_circle.setVisibility(View.GONE);
			holder.tv_voice_status.setVisibility(View.GONE);
			holder.iv_delete_recording.setVisibility(View.GONE);
		} else {
			holder.img_voice.setVisibility(View.VISIBLE);
			holder.img_voice_animation.setVisibility(View.VISIBLE);
			holder.tv_voice_duration.setVisibility(View.VISIBLE);

			holder.tv_voice_duration.setText(CommonUtils.formatSeconds(recording.getLength()));
			holder.tv_recording.setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParams = holder.img_voice.getLayoutParams();
			// Width grows linearly up to 150 units of length and is capped at maxwidth after that.
			// For example, with minwidth 60 and maxwidth 200, length 75 gives d = 0.5 and width 70
			// + 60 = 130, while length 300 is clamped to 200.
			double d = recording.getLength() / 150.0;
			int width = (int) ((maxwidth - minwidth) * d) + minwidth;
			layoutParams.width = width;
			if (width > maxwidth) {
				layoutParams.width = maxwidth;
			}
			holder.img_voice.setLayoutParams(layoutParams);
			int uploadState = recording.getUploadState();
			// Upload state 2 shows an enabled retry label with the circle, 1 shows a disabled
			// uploading label, and any other value hides the status and offers delete; the delete
			// icon is hidden while a retry or upload label is showing.
			switch (uploadState) {
				case 2:
					holder.tv_voice_status.setEnabled(true);
					holder.tv_voice_status.setVisibility(View.VISIBLE);
					holder.tv_voice_status.setText("重新上传");
					holder.tv_voice_status.setTextColor(ContextCompat.getColor(context, R.color.badgeview_color));
					holder.img_circle.setVisibility(View.VISIBLE);
					holder.iv_delete_recording.setVisibility(View.GONE);
					break;
				case 1:
					holder.tv_voice_status.setText("上传中");
					holder.tv_voice_status.setTextColor(ContextCompat.getColor(context, R.color.uploading));
					holder.tv_voice_status.setEnabled(false);
					holder.tv_voice_status.setVisibility(View.VISIBLE);
					holder.img_circle.setVisibility(View.GONE);
					holder.iv_delete_recording.setVisibility(View.GONE);
					break;
				default:
					holder.img_circle.setVisibility(View.GONE);
					holder.tv_voice_status.setVisibility(View.GONE);
					holder.iv_delete_recording.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	public List<DisposeRecord> getDatas() {
		return datas;
	}

	@Override
	public Object getItem(int position) {
		// Assumes datas is non-null and position is in range.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up all child views once per new row, then stores the holder in the
		// row's tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cb0_item_lv_dispose_record, parent, false);
			holder = new ViewHolder(convertView);


			holder.iv_charging_status = (ImageView) holder.init(R.id.iv_charging_status);
			holder.tv_study_status = (TextView) holder.init(R.id.tv_study_status);
			holder.tv_create_clinicname = (TextView) holder.init(R.id.tv_create_clinicname);
			holder.vCharging = holder.init(R.id.ll_charging);

			holder.cb0_item_dianosis_rl = holder.init(R.id.cb0_item_dianosis_rl);
			holder.cb0_item_dianosis_rl_line = holder.init(R.id.cb0_item_dianosis_rl_line);

			holder.tv_clinic_diagnosis = (TextView) holder.init(R.id.tv_clinic_diagnosis);
			holder.rl_add_recording_container = holder.init(R.id.rl_add_recording_container);
			holder.img_voice = (ImageView) holder.init(R.id.img_voice);
			holder.tv_recording = (TextView) holder.init(R.id.tv_recording);
			holder.img_voice_animation = (ImageView) holder.init(R.id.img_voice_animation);
			holder.tv_voice_duration = (TextView) holder.init(R.id.tv_voice_duration);
			holder.tv_voice_status = (TextView) holder.init(R.id.tv_voice_status);

			holder.img_circle = (ImageView) holder.init(R.id.img_circle);
			holder.iv_delete_recording = (ImageView) holder.init(R.id.iv_delete_recording);

			holder.ivDoctorAvatar = (ImageView) holder.init(R.id.ll_new_item);
			holder.tvDoctorName = (TextView) holder.init(R.id.tv_item_doctor_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_date);

			holder.ivTreatStatus = (ImageView) holder.init(R.id.iv_item_status);

			holder.lvSolutions = (FillListView) holder.init(R.id.lv_solution);
			holder.lvPrescription = (FillListView) holder.init(R.id.lv_prescription);

			holder.llEdit = (LinearLayout) holder.init(R.id.ll_item_edit);// 编辑
			holder.LL_bottom = (LinearLayout) holder.init(R.id.LL_dispose_cb0_item_bottom);// 底部
			holder.tvTotalMoney = (TextView) holder.init(R.id.tv_in_item_total_money);// 总金额
			holder.tvPaidMoney = (TextView) holder.init(R.id.tv_in_item_paid_money);// 已缴费
			holder.tvPayMoney = (TextView) holder.init(R.id.tv_in_item_pay_money);// 需缴费
			holder.tvDiscounts = (TextView) holder.init(R.id.tv_in_item_pay_discounts);// 已优惠
			holder.tvDisCharge = (TextView) holder.init(R.id.tv_in_item_pay_discharge);// 已收费

			holder.tvDebt = (TextView) convertView.findViewById(R.id.tv_in_item_pay_debt);

			holder.vMoneyContainer = holder.init(R.id.container_money);// 金额容器
			holder.tvCounts = (TextView) holder.init(R.id.tv_item_counts);// 处理项数总计

			holder.vTextPrescription = holder.init(R.id.tv_text_prescription);
			holder.vDivider2 = holder.init(R.id.view_divider2);

			holder.vDivider1 = holder.init(R.id.view_divider1);

			holder.LL_divider_layout_prescription = holder.init(R.id.LL_divider_layout_prescription);

			holder.view_divider_prescription1 = holder.init(R.id.view_divider_prescription1);
			holder.view_divider_prescription2 = holder.init(R.id.view_divider_prescription2);

			holder.RL_informend_consent = (RelativeLayout) holder.init(R.id.RL_informend_consent);
			holder.img_informend_consent_1 = (ImageView) holder.init(R.id.img_informend_consent_1);
			holder.img_informend_consent_2 = (ImageView) holder.init(R.id.img_informend_consent_2);
			holder.img_informend_consent_3 = (ImageView) holder.init(R.id.img_informend_consent_3);
			holder.img_informend_consent_4 = (ImageView) holder.init(R.id.img_informend_consent_4);

			holder.img_right_raw = (ImageView) holder.init(R.id.img_right_raw);

			holder.img_pingan = (ImageView) holder.init(R.id.img_pingan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 点击事件处理
		final View convertView2 = convertView;
		// A new listener is made on every bind and shared by seven child views; it branches on the
		// clicked view's id. It captures the row view so playback can find that row's animation
		// view.
		TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {

			@Override
			public void onClickCallBack(View v, View id, int... index) {
				// 做拦截判断
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return;
				}
				// In the demo clinic every action except opening the consent section is refused
				// with a notice.
				if (id.getId() != R.id.RL_informend_consent && UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				// The index is bounds-checked against the current data, so a stale tag after the
				// list shrinks does nothing.
				int indexPosition = index[0];
				if (indexPosition >= 0 && indexPosition < datas.size()) {
					DisposeRecord disposeRecord = datas.get(indexPosition);
					if (mDisposeListener != null && disposeRecord != null) {
						// The action is refused when checkRecordAction returns false for the
						// creating clinic and the record's clinic.
						if (!AppActionUtils.checkRecordAction(context, createclinicid, disposeRecord.getClinicid(), "onClickCallBack")) {
							return;
						}
						switch (id.getId()) {

							case R.id.RL_informend_consent:
								// 知情同意书
								boolean isHaveAddPrivilege = ClinicPrivilegeChecks.isProfessionalAllowed(UserSession.getClinicOrCurrent(disposeRecord.getClinicid()), disposeRecord.getDoctor().getDoctorid());
								mDisposeListener.onInformendConsentEdit(disposeRecord, (isHaveAddPrivilege && !isOnlySee));
								break;

							case R.id.ll_charging:
								mDisposeListener.onCharging(disposeRecord);
								break;

							case R.id.ll_item_edit:// 编辑
								mDisposeListener.onDisposeEdit(disposeRecord);
								break;

							case R.id.rl_add_recording_container:
								mDisposeListener.onRecordingAdd(disposeRecord);
								break;
							case R.id.img_voice:
								// Looks the animation view up in the row captured at bind time, so
								// playback animates the row that was tapped.
								ImageView img_voice_animation = (ImageView) convertView2.findViewById(R.id.img_voice_animation);
								mDisposeListener.onRecordingPlay(img_voice_animation, disposeRecord.getRecording());
								break;
							case R.id.iv_delete_recording:
								mDisposeListener.onRecordingDel(disposeRecord);
								break;
							case R.id.tv_voice_status:
								mDisposeListener.onRecordingReUpload(disposeRecord);
								break;
							default:
								break;
						}
					}
				}
			}
		};
		holder.vCharging.setOnClickListener(listener);// 收费
		holder.llEdit.setOnClickListener(listener);// 编辑
		holder.RL_informend_consent.setOnClickListener(listener);// 知情同意书
		holder.rl_add_recording_container.setOnClickListener(listener);// 添加治疗记录
		holder.img_voice.setOnClickListener(listener);// 播放治疗记录
		holder.iv_delete_recording.setOnClickListener(listener);// 删除语音
		holder.tv_voice_status.setOnClickListener(listener);// 重新上传语音

		// Default money container visibility by edition; initItemTittle may then override it for
		// certain statuses.
		if (versionType == 0) {
			if (holder.vMoneyContainer.getVisibility() == View.VISIBLE) {
				holder.vMoneyContainer.setVisibility(View.GONE);
			}
		} else {
			if (holder.vMoneyContainer.getVisibility() != View.VISIBLE) {
				holder.vMoneyContainer.setVisibility(View.VISIBLE);
			}
		}

		// 数据源对象
		DisposeRecord disposeRecord = null;
		// Guards against a position beyond the list, which leaves disposeRecord null so that only
		// the mode-based defaults are applied.
		if (datas.size() > position) {
			disposeRecord = datas.get(position);
		}
		// 点击事件需要位置记录
		convertView.setTag(convertView.getId(), position);

		ClinicInfo clinicInfo = null;

		// Charging rules come from the record's own clinic, falling back to the current clinic
		// when there is no record.
		if (disposeRecord == null) {
			clinicInfo = UserSession.getCurrentClinic();
		} else {
			clinicInfo = UserSession.getClinicOrCurrent(disposeRecord.getClinicid());
		}
		// Edition 0 needs pricing enabled and charging style 2; edition 1 needs pricing only. For
		// example, edition 0 with pricing on and style 1 gives false.
		if (clinicInfo.getIsprofessional() == 0) {
			canCharging = clinicInfo.isUseprice() && clinicInfo.getChargingstyle() == 2;
		} else if (clinicInfo.getIsprofessional() == 1) {
			canCharging = clinicInfo.isUseprice();
		}

		// Sets the default for the charging button; initItemTittle and the empty-record check
		// below can still change it.
		if (canCharging && !isOnlySee) {
			holder.vCharging.setVisibility(View.VISIBLE);
		} else {
			holder.vCharging.setVisibility(View.GONE);
		}

		// 数据绑定显示
		if (disposeRecord != null) {

			holder.tv_clinic_diagnosis.setText(disposeRecord.getRealText_close());

			// 更新治疗记录View
			updateRecordView(holder, disposeRecord.getRecording());

			initItemTittle(holder, disposeRecord);

			int counts = disposeRecord.getCounts();
			// A record with 3 items shows "(共3个)".
			holder.tvCounts.setText("(" + "共" + counts + "个" + ")");
			// 总金额
			String totalMoneyStr = "¥" + CommonUtils.formatMoney(disposeRecord.getTotalMoney());
			holder.tvTotalMoney.setText(totalMoneyStr);
			// 需缴费
			String payMoneyStr = "¥" + CommonUtils.formatMoney(disposeRecord.getPayMoney());
			holder.tvPayMoney.setText(payMoneyStr);
			// 已缴费
			String paidMoneyStr = "¥" + CommonUtils.formatMoney(disposeRecord.getPaidMoney());
			holder.tvPaidMoney.setText(paidMoneyStr);
			// 已优惠
			String discountsStr = "¥" + CommonUtils.formatMoney(disposeRecord.getDiscounts());
			holder.tvDiscounts.setText(discountsStr);

			// 已收费
			String dischargeStr = "¥" + CommonUtils.formatMoney(disposeRecord.getDischarge());
			holder.tvDisCharge.setText(dischargeStr);

			// 欠款
			String debtStr = "¥" + CommonUtils.formatMoney(disposeRecord.getDebt());
			holder.tvDebt.setText(debtStr);

			// Runs after initItemTittle, so a record with neither teeth nor prescriptions never
			// offers charging, whatever its status.
			if (disposeRecord.getTeeth().size() == 0 && disposeRecord.getPrescriptions().size() == 0) {
				holder.vCharging.setVisibility(View.GONE);
			}
		}
		// The bottom bar and delete icon are hidden in view-only mode, overriding
		// updateRecordView.
		holder.LL_bottom.setVisibility(isOnlySee ? View.GONE : View.VISIBLE);// 底部
		if (isOnlySee)
			holder.iv_delete_recording.setVisibility(View.GONE);
		// Must follow the setOnClickListener calls above, because setting a listener makes the
		// view clickable again.
		holder.rl_add_recording_container.setClickable(!isOnlySee);
		if (disposeRecord != null) {

			// The img_pingan badge shows only when serverid equals 100.
			if (disposeRecord.getServerid() == 100) {
				holder.img_pingan.setVisibility(View.VISIBLE);
			} else {
				holder.img_pingan.setVisibility(View.GONE);
			}

			// 更新治疗诊断
			bindSolutionData(holder, disposeRecord);

			// 更新治疗处方
			bindDisposePrescriptionData(holder, disposeRecord);

			// 更新知情同意
			updateInformentView(disposeRecord, holder);
		}

		// Resets the arrow and consent enablement on every bind so recycled rows do not keep an
		// earlier state.
		holder.img_right_raw.setVisibility(View.VISIBLE);
		holder.RL_informend_consent.setEnabled(true);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		if (datas != null) {
			count = datas.size();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * With no listener set, taps pass the guards but are not forwarded.
	 */
	public void setOnDisposeRecordListener(OnDisposeRecordListener listener) {
		this.mDisposeListener = listener;
	}

	/**
	 * 更新单个View语音状态
	 * 
	 * @param disposeRecord
	 */
	public void updateOneView(DisposeRecord disposeRecord) {
		int firstVisiblePosition;
		int position;
		View childAt;
		ListView listView = ((CB0_DisposeRecordsActivity) context).listView;
		if (listView == null) {
			return;
		}
		if (datas == null) {
			return;
		}
		firstVisiblePosition = listView.getFirstVisiblePosition();
		position = datas.indexOf(disposeRecord) - firstVisiblePosition;
		if (position >= 0) {
			childAt = listView.getChildAt(position);
			if (childAt == null) {
				return;
			}
			updateRecordView((ViewHolder) childAt.getTag(), disposeRecord.getRecording());
		}
	}

	/**
	 * Holds each row's child views, filled once at inflation and reused for every later bind of
	 * that row view.
	 */
	private static class ViewHolder extends BaseViewHolder {

		ImageView iv_charging_status;
		TextView tv_study_status;
		TextView tv_create_clinicname;
		View vCharging;
		View cb0_item_dianosis_rl;
		View cb0_item_dianosis_rl_line;
		TextView tv_clinic_diagnosis;
		View rl_add_recording_container;
		ImageView img_voice;
		TextView tv_recording;
		ImageView img_voice_animation;
		TextView tv_voice_duration;
		TextView tv_voice_status;
		ImageView img_circle;
		ImageView iv_delete_recording;


		private ImageView ivDoctorAvatar;
		private TextView tvDoctorName;
		private TextView tvDate;
		private ImageView ivTreatStatus;// 处理状态

		private FillListView lvSolutions;// 治疗诊断ListView
		private FillListView lvPrescription;// 治疗处方ListView

		private LinearLayout llEdit;// 除收费外编辑界面
		private LinearLayout LL_bottom;// 底部
		private TextView tvTotalMoney;// 总金额
		private TextView tvPaidMoney;// 已缴费
		private TextView tvPayMoney;// 需缴费
		private TextView tvDiscounts;// 已优惠
		private TextView tvDisCharge;// 已收费
		private TextView tvDebt;// 欠款
		private View vMoneyContainer;// 金额容器
		private TextView tvCounts;// 条目数目

		private View vTextPrescription;
		private View vDivider2;

		private View vDivider1;

		private View LL_divider_layout_prescription;
		private View view_divider_prescription1;
		private View view_divider_prescription2;

		private RelativeLayout RL_informend_consent;
		private ImageView img_informend_consent_1;
		private ImageView img_informend_consent_2;
		private ImageView img_informend_consent_3;
		private ImageView img_informend_consent_4;
		private ImageView img_right_raw;

		private ImageView img_pingan;

		public ViewHolder(View v) {
			super(v);
		}
	}
}
