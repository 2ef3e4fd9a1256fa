/*
 * Binds one patient's consultation records to list rows, one C2_ConsultationBean per row, and
 * shows only the sections whose text is non-empty. The patient name, avatar and sex are fixed for
 * the whole list and taken once in the constructor. Impression, exam date and remarks also need
 * the current clinic to be a flagship version. Tapping the delete icon first passes the demo and
 * permission checks, then records the row in deleteIndex and opens a confirm dialog that starts a
 * RequestTask; mDeleteResponse removes that row on success and forwards the result to the hosting
 * context. Retrying a recording upload sets the state to 1, redraws that row through updateOneView
 * and hands the bean to C1_ConsultationActivity, so these paths require the context to be that
 * activity.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultationApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.activity.C1_ConsultationActivity;
import com.jalraria.doctor.app.bean.C2_ConsultationBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ImageViewLoader;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class C2_ConsultationListAdapter extends BaseAdapter {
	private Context mcontext;
	private DialogHelper pd;
	private Dialog mDialog = null;
	/**
	 * The row chosen for deletion. The delete-icon click sets it just before the dialog opens, and
	 * mDeleteResponse reads it to remove that row after the server reports success.
	 */
	private int deleteIndex = 0;//删除列表下标
	/**
	 * This list belongs to the adapter: the constructor and updateList copy the caller's beans
	 * into it, so later changes to the caller's list are not seen here.
	 */
	public List<C2_ConsultationBean> mlist = new ArrayList<C2_ConsultationBean>();
	private String mcustomername;//患者姓名
	private String mcustomerpicture;
	private String createclinicid;//创建门店id，设置权限使用
	private boolean ishasdel = true;//是否能删除
	/**
	 * 1 when sex equals the sex_name_m_2 string, 2 when it equals sex_name_w_2, otherwise 0. The
	 * value is passed to loadPatientAvatar for every row.
	 */
	private int sex_level = 0;//性别
	
	private int color_blue;
	private int color_cccccc;
	private int color_888888;
	
	/**
	 * Receives a tapped recording's bean together with its animation ImageView; what is done with
	 * them is left to the listener.
	 */
	private ImageViewLoader voiceListener;
	
	/**
	 * Pixel bounds for the width of the voice bar, read from dp_150 and dp_66; getView scales
	 * between them by recording length.
	 */
	private int maxwidth;
	private int minwidth;
		
	public LayoutInflater mInflater;
	/**
	 * A null or empty list leaves mlist empty. sex must match the resource strings exactly; any
	 * other value, including null, gives sex_level 0. Colours and widths are read once here and
	 * reused for every row.
	 */
	public C2_ConsultationListAdapter( BaseActivity context, String createclinicid,
			List<C2_ConsultationBean> list, String customername, String picture, String sex, 
			boolean ishasdel,ImageViewLoader voiceListener) {
		if (list != null && list.size() > 0) {
			mlist.addAll(list);
		}
		this.mInflater = LayoutInflater.from(context);
		this.mcontext = context;
		this.createclinicid = createclinicid;
		this.pd = new DialogHelper(context);
		this.mcustomername = customername;
		this.mcustomerpicture = picture;
		this.ishasdel = ishasdel;
		if (sex != null 
				&& sex.equals(mcontext.getString(R.string.sex_name_m_2))) {
			sex_level = 1;
		} else if (sex != null 
				&& sex.equals(mcontext.getString(R.string.sex_name_w_2))) {
			sex_level = 2;
		} else {
			sex_level = 0;
		}
		
		this.voiceListener=voiceListener;
		this.maxwidth=mcontext.getResources().getDimensionPixelSize(R.dimen.dp_150);
		this.minwidth=mcontext.getResources().getDimensionPixelSize(R.dimen.dp_66);
		
		color_blue=mcontext.getResources().getColor(R.color.blue_3388ff);
		color_cccccc=mcontext.getResources().getColor(R.color.gray_cccccc);
		color_888888=mcontext.getResources().getColor(R.color.gray_888888);
	}

	/**
	 * 删除 弹窗提示框
	 */
	private void showdeletDialog(final int position) {
		// A new dialog is built on each call and kept in mDialog, so that mDeleteResponse can
		// close it after a successful delete.
		View dialog_view = mInflater.inflate(R.layout.tip_view, null);
		mDialog = new Dialog(mcontext, R.style.tip_Dialog);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
		// The dialog is 75 percent of the display width. This cast requires the context to be an
		// Activity.
		attributes.width = (int) (0.75 * ((Activity) mcontext).getWindowManager().getDefaultDisplay().getWidth());
		// 取消按钮
		dialog_view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 确定按钮
		dialog_view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading indicator stays up until mDeleteResponse dismisses it, whatever the
				// outcome.
				pd.showLoadingWithText("删除提交中");
				// mDeleteResponse is the callback, and it reads result as a Boolean success flag.
				new RequestTask(mcontext, 3642, mDeleteResponse) {

					@Override
					public Object executeRunnableRequestData() {
						// The bean is read at the dialog's position when the task runs, not when
						// the dialog was opened.
						String faceconsultidentity = mlist.get(position).getFaceconsultidentity();
						String clinicuniqueid = mlist.get(position).getClinicuniqueid();
						return ConsultationApi.deleteConsultation(mcontext, clinicuniqueid, faceconsultidentity);
					}
				};
			}
		});
		dialog_view.findViewById(R.id.iv_dialog_close).setVisibility(View.GONE);
		((TextView) dialog_view.findViewById(R.id.dt_title)).setText(mcontext.getResources()
				.getString(R.string.tip));
		((TextView) dialog_view.findViewById(R.id.tv_dialog_content)).setText("您确定删除此条咨询吗？");
		CommonUtils.applyDialogWindowStyle(dialogWindow);
		// Touching outside the dialog closes it without deleting anything.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(dialog_view, attributes);
		mDialog.show();
	}

	/**
	 * On success it closes the dialog, removes the row at deleteIndex, redraws the list, and
	 * passes the same requestCode and result on to the context, which must implement
	 * ResponseResultInterface. On failure only the loading indicator is dismissed and the dialog
	 * stays open.
	 */
	private ResponseResultInterface mDeleteResponse = new ResponseResultInterface() {

		@Override
		public void OnResponseResults(int requestCode, Object result) {
			pd.dismissQuietly();
			boolean isSuccess = (Boolean) result;
			if (isSuccess) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The row is removed by index, not by bean, so this relies on mlist being
				// unchanged since the delete icon was tapped.
				mlist.remove(deleteIndex);
				notifyDataSetChanged();
				((ResponseResultInterface) mcontext).OnResponseResults(requestCode, result);
			}
		}
	};

	@Override
	public int getCount() {
		return mlist.size();
	}
	/**
	 * Returns the live backing list; changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<C2_ConsultationBean> getList() {
		return mlist;
	}
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final C2_ConsultationBean item = mlist.get(position);
		// Child views are looked up once per new row view and cached in a ViewHolder stored as its
		// tag. Recycled views reuse that holder, and updateOneView reads the same tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.paper_consultation_list_item, null);
			holder = new ViewHolder();
			holder.tv_create_clinicname = (TextView) convertView.findViewById(R.id.tv_create_clinicname);//创建门店名称
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//患者姓名
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//咨询时间
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);//病历摘要内容
			holder.tv_handle = (TextView) convertView.findViewById(R.id.tv_handle);//处理内容
			holder.tv_potential = (TextView) convertView.findViewById(R.id.tv_potential);//潜力
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);//结果
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);//标记内容
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);//推荐治疗方案
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);//类别
			holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);//现场医生
			holder.tv_recorder = (TextView) convertView.findViewById(R.id.tv_recorder);//现场记录人
			holder.iv_consult_delete = (ImageView) convertView.findViewById(R.id.iv_consult_delete);//删除图标
			holder.img_customer = (RoundImageView) convertView.findViewById(R.id.img_customer);
			holder.LL_consult_memo = (LinearLayout) convertView.findViewById(R.id.LL_consult_memo);//病历摘要
			holder.line_create_clinic = (LinearLayout) convertView.findViewById(R.id.line_create_clinic);
			holder.LL_consult_handle = (LinearLayout) convertView.findViewById(R.id.LL_consult_handle);//处理内容
			holder.LL_consult_potential = (LinearLayout) convertView.findViewById(R.id.LL_consult_potential);//潜力
			holder.LL_consult_result = (LinearLayout) convertView.findViewById(R.id.LL_consult_result);//结果
			holder.LL_consult_mark = (LinearLayout) convertView.findViewById(R.id.LL_consult_mark);//标记
			holder.LL_consult_advice = (LinearLayout) convertView.findViewById(R.id.LL_consult_advice);//推荐治疗方案
			holder.LL_consult_type = (LinearLayout) convertView.findViewById(R.id.LL_consult_type);//类别
			holder.LL_consult_doctor = (LinearLayout) convertView.findViewById(R.id.LL_consult_doctor);//现场医生
			holder.LL_consult_recorder = (LinearLayout) convertView.findViewById(R.id.LL_consult_recorder);//现场记录人
			holder.linear_consult_remark = (LinearLayout) convertView.findViewById(R.id.linear_consult_remark);//备注
			holder.LL_consult_date = (LinearLayout) convertView.findViewById(R.id.LL_consult_date);//咨询日期
			holder.tv_impression = (TextView) convertView.findViewById(R.id.tv_impression);//印象
			holder.linear_impression = (LinearLayout) convertView.findViewById(R.id.linear_impression);//印象
			holder.tv_consult_remark = (TextView) convertView.findViewById(R.id.tv_consult_remark);//备注
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);//咨询日期
			
			holder.LL_consult_record = (LinearLayout) convertView.findViewById(R.id.LL_consult_record);//录音
			holder.img_voice = (ImageView) convertView.findViewById(R.id.img_voice);//录音
			
			holder.tv_voice_duration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
			holder.img_voice_animation = (ImageView) convertView.findViewById(R.id.img_voice_animation);
			
			holder.tv_voice_status = (TextView) convertView.findViewById(R.id.tv_voice_status);
			holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
			
			holder.view_type = convertView.findViewById(R.id.view_type);//类别
			holder.view_doc = convertView.findViewById(R.id.view_doc);//现场医生
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalholder = holder;
		// A clinic id that the session does not know gives an empty clinic name instead of
		// failing.
		ClinicInfo mCurClinic = UserSession.getClinicById(item.getClinicuniqueid());
		finalholder.tv_create_clinicname.setText(mcontext.getString(R.string.create_clinicname,mCurClinic == null ? "" : mCurClinic.getName()));
		finalholder.tv_name.setText(mcustomername);
		ImageLoader.loadPatientAvatar(mcontext, mcustomerpicture, sex_level, finalholder.img_customer);
		//咨询日期
		finalholder.tv_time.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(item.getFaceconsultdatetime())));
		//纸质病历摘要
		if (TextUtils.isEmpty(item.getFaceconsultmemo())) {
			// Each optional section below follows this rule: an empty or null field hides its
			// whole container. Because of that, a recycled row never shows another bean's old
			// text.
			finalholder.LL_consult_memo.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_memo.setVisibility(View.VISIBLE);
			finalholder.tv_memo.setText(item.getFaceconsultmemo());
		}
		boolean isCalVersion = UserSession.getCurrentClinic().isFlagshipVersion();
		// The creating-clinic line is shown only when the current clinic is a flagship version.
		finalholder.line_create_clinic.setVisibility(isCalVersion ? View.VISIBLE : View.GONE);
		//处理内容
		if (TextUtils.isEmpty(item.getFaceconsulthandle())) {
			finalholder.LL_consult_handle.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_handle.setVisibility(View.VISIBLE);
			finalholder.tv_handle.setText(item.getFaceconsulthandle());
		}
		//潜力
		if (TextUtils.isEmpty(item.getFaceconsultpotential())) {
			finalholder.LL_consult_potential.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_potential.setVisibility(View.VISIBLE);
			finalholder.tv_potential.setText(item.getFaceconsultpotential());
		}
		//结果
		if (TextUtils.isEmpty(item.getFaceconsultresult())) {
			finalholder.LL_consult_result.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_result.setVisibility(View.VISIBLE);
			finalholder.tv_result.setText(item.getFaceconsultresult());
		}
		//标记
		if (TextUtils.isEmpty(item.getFaceconsultmark())) {
			finalholder.LL_consult_mark.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_mark.setVisibility(View.VISIBLE);
			finalholder.tv_mark.setText(item.getFaceconsultmark());
		}
		//推荐方案
		if (TextUtils.isEmpty(item.getFaceconsultadvice())) {
			finalholder.LL_consult_advice.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_advice.setVisibility(View.VISIBLE);
			finalholder.tv_advice.setText(item.getFaceconsultadvice());
		}
		//现场医生
		if (TextUtils.isEmpty(item.getFaceconsultdoctname())) {
			// Doctor and type also hide or show a separate view_doc or view_type together with
			// their row.
			finalholder.view_doc.setVisibility(View.GONE);
			finalholder.LL_consult_doctor.setVisibility(View.GONE);
		} else {
			finalholder.view_doc.setVisibility(View.VISIBLE);
			finalholder.LL_consult_doctor.setVisibility(View.VISIBLE);
			finalholder.tv_doctor.setText(item.getFaceconsultdoctname());
		}
		
		// Impression, exam date and remarks each show only when the clinic is flagship and their
		// own text is non-empty.
		boolean bCalVersion = UserSession.getCurrentClinic().isFlagshipVersion();
		
		// 印象
		finalholder.linear_impression.setVisibility(
				!TextUtils.isEmpty(item.getCustomerImpression()) && bCalVersion 
				? View.VISIBLE : View.GONE);
		// 咨询日期
		finalholder.LL_consult_date.setVisibility(
				!TextUtils.isEmpty(item.getExamdate()) && bCalVersion 
				? View.VISIBLE : View.GONE);
		
		finalholder.linear_consult_remark.setVisibility(
				!TextUtils.isEmpty(item.getRemarks()) && bCalVersion 
				? View.VISIBLE : View.GONE);
		// The texts are set only for flagship clinics; otherwise the containers above are already
		// hidden, so any old text in them is never visible.
		if (bCalVersion) {
			finalholder.tv_consult_remark.setText(item.getRemarks());
			finalholder.tv_impression.setText(item.getCustomerImpression());
			finalholder.tv_date.setText(item.getExamdate());
		}
		//现场记录人
		if (TextUtils.isEmpty(item.getFacerecordername())) {
			finalholder.LL_consult_recorder.setVisibility(View.GONE);
		} else {
			finalholder.LL_consult_recorder.setVisibility(View.VISIBLE);
			finalholder.tv_recorder.setText(item.getFacerecordername());
		}
		//类别
		if (TextUtils.isEmpty(item.getFaceconsulttype())) {
			finalholder.view_type.setVisibility(View.GONE);
			finalholder.LL_consult_type.setVisibility(View.GONE);
		} else {
			finalholder.view_type.setVisibility(View.VISIBLE);
			finalholder.LL_consult_type.setVisibility(View.VISIBLE);
			finalholder.tv_type.setText(item.getFaceconsulttype());
		}
		
		
		
		
		// getRecording is read before the URL check, so every bean must carry a non-null
		// recording.
		int duration = (int) item.getRecording().getLength();
		// Without a voice URL the whole recording block is hidden, and no listeners are attached.
		if (TextUtils.isEmpty(item.getRecording().getVoiceUrl())) {
			finalholder.LL_consult_record.setVisibility(View.GONE);
		}else {
			finalholder.LL_consult_record.setVisibility(View.VISIBLE);
			finalholder.tv_voice_status.setVisibility(View.VISIBLE);
			 // State 1 shows a disabled grey "上传中" label. State 2 shows an enabled blue "重新上传"
			 // label with img_circle visible. Any other state shows an empty label for device 1 or
			 // 2 and "电话录音" otherwise, disabled and without the circle. updateOneView repeats this
			 // mapping for a single visible row.
			 switch (item.getRecording().getUploadState()) {
			case 1:
				finalholder.tv_voice_status.setText("上传中");
				finalholder.tv_voice_status.setTextColor(color_cccccc);
				finalholder.tv_voice_status.setEnabled(false);
				finalholder.img_circle.setVisibility(View.GONE);
				break;
			case 2:
				finalholder.tv_voice_status.setEnabled(true);
				finalholder.tv_voice_status.setText("重新上传");
				finalholder.tv_voice_status.setTextColor(color_blue);
				finalholder.img_circle. setVisibility(View.VISIBLE);
				break;
			default:
				if (item.getRecording().getDevice() == 1
						|| item.getRecording().getDevice() == 2) {
					finalholder.tv_voice_status.setText("");
				} else {
					finalholder.tv_voice_status.setText("电话录音");
				}
				finalholder.tv_voice_status.setTextColor(color_cccccc);
				finalholder.tv_voice_status.setEnabled(false);
				finalholder.img_circle. setVisibility(View.GONE);
				break;
			}
			// The listener is set again on every bind, so it always holds this row's bean rather
			// than the bean of a recycled row.
			finalholder.tv_voice_status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap that isRapidRepeatTwoHundredMs reports as a rapid repeat ends with no
					// effect.
					if (CommonUtils.isRapidRepeatTwoHundredMs()) {
						return;
					}
					 // Only state 2 does anything. The state is set to 1 before updateOneView so
					 // the row switches to the disabled uploading look at once, and then the bean
					 // goes to the activity for upload.
					 switch (item.getRecording().getUploadState()) {
					case 2:
						Logger.error("重新上传--"+item.getRecording().getLocalpath());
						item.getRecording().setUploadState(1);
						updateOneView(item);
						((C1_ConsultationActivity)mcontext).uploadRecording(item);
						break;

					default:
						break;
					}
				}
			});
		
		
			finalholder.tv_voice_duration.setText(CommonUtils.formatSeconds(duration ));
			ViewGroup.LayoutParams lp=finalholder.img_voice.getLayoutParams();
			lp.width= maxwidth-minwidth;
			// The bar grows linearly from minwidth at length 0 to maxwidth at 150, using double
			// division so short lengths are not truncated to 0. For example, with maxwidth 300 and
			// minwidth 132, a length of 75 gives 168 × 0.5 + 132 = 216, and 200 gives 356, which
			// is capped to 300 below.
			lp.width=(int)(lp.width*(duration/150d))+minwidth;
			if (lp.width>maxwidth) {
				lp.width=maxwidth;
			}
			finalholder.img_voice.setLayoutParams(lp);
			
			//重置动画背景并停止
			finalholder.img_voice_animation.setBackgroundResource(R.drawable.icon_voice_default_0);
			// The animation list replaces the static default frame and is left stopped. The cast on
			// the next line, and loadInto on a tap, need it to be an AnimationDrawable.
			finalholder.img_voice_animation.setBackgroundResource(R.drawable.icon_voice_animation);
			((AnimationDrawable)finalholder.img_voice_animation.getBackground()).stop();
			// The animation view travels in img_voice's tag, so the click handler can pass it to
			// voiceListener with the bean.
			finalholder.img_voice.setTag(finalholder.img_voice_animation);
			finalholder.img_voice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView tag = (ImageView) v.getTag();
					voiceListener.loadInto(item, tag);
				}
			});
		}
		
		//删除图标
		if (ishasdel) {
			finalholder.iv_consult_delete.setVisibility(View.VISIBLE);
			finalholder.iv_consult_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Demo clinics get a notice and no dialog. After that, checkRecordAction must
					// allow the delete for this item's clinic, given the creating clinic id.
					if (UserSession.isDemoClinic()) {
						UserSession.showDemoClinicUnavailable(mcontext);
						return;
					}
					if (!AppActionUtils.checkRecordAction(mcontext, createclinicid, item.getClinicuniqueid(), "iv_consult_delete-删除咨询")) {
						return;
					}
					// The listener captured the position at bind time; that position becomes
					// deleteIndex for mDeleteResponse.
					deleteIndex = position;
					showdeletDialog(position);
				}
			});
		} else {
			finalholder.iv_consult_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, filled in getView and fetched back by updateOneView through
	 * the row view's tag.
	 */
	class ViewHolder {
		TextView tv_create_clinicname;//创建门店名称
		TextView tv_name;//患者名字
		RoundImageView img_customer;
		TextView tv_time;//咨询时间
		TextView tv_memo;//病例摘要内容
		TextView tv_handle;//处理内容
		TextView tv_potential;//潜力
		TextView tv_result;//结果
		TextView tv_mark;//标记内容
		TextView tv_advice;//推荐治疗方案
		TextView tv_type;//类别
		TextView tv_doctor;//现场医生
		TextView tv_recorder;//记录人
		ImageView iv_consult_delete;//删除图标
		LinearLayout LL_consult_memo;//病历摘要
		LinearLayout line_create_clinic;
		LinearLayout LL_consult_handle;//处理内容
		LinearLayout LL_consult_potential;//潜力
		LinearLayout LL_consult_result;//结果
		LinearLayout LL_consult_mark;//标记内容
		LinearLayout LL_consult_advice;//推荐治疗方案
		LinearLayout LL_consult_type;//类别
		LinearLayout LL_consult_doctor;//现场医生
		LinearLayout LL_consult_recorder;//记录人
		LinearLayout linear_consult_remark;// 备注
		LinearLayout LL_consult_date;// 咨询日期
		TextView tv_impression;// 印象
		LinearLayout linear_impression;// 印象
		TextView tv_consult_remark;// 备注
		TextView tv_date;// 咨询日期
		LinearLayout LL_consult_record;//录音
		ImageView img_voice;//声音
		TextView tv_voice_duration;//声音时长
		ImageView img_voice_animation;//动画
		
		TextView tv_voice_status;//-上传或重新上传按钮
		ImageView img_circle;//-上传失败显示
		View view_type,view_doc;
	}
	/**
	 * Replaces the contents and redraws; null or empty input leaves the list empty.
	 */
	public void updateList(List<C2_ConsultationBean> list) {
		mlist.clear();
		if (list != null && list.size() > 0) {
			mlist.addAll(list);
		}
		super.notifyDataSetChanged();
	}
	/** 更新一行*/
	public void updateOneView(C2_ConsultationBean item){
		// Redraws only the recording status of one on-screen row, without a full
		// notifyDataSetChanged. The context must be C1_ConsultationActivity with its listView.
		ListView listview = ((C1_ConsultationActivity)mcontext).listView;
        int firstVisiblePosition = listview.getFirstVisiblePosition();
       // indexOf matches by the bean's equals. A bean not in mlist gives -1, which falls below
       // firstVisiblePosition and returns early.
       int position= mlist.indexOf(item);
       if (position - firstVisiblePosition < 0) {
    	   return;
       }
       // The child index is the offset from the first visible row: position 7 with first visible 5
       // is child 2. A row scrolled past the bottom gives null and returns.
       View view = listview.getChildAt(position - firstVisiblePosition);
       if (view== null) {
    	   return;
       } 
       ViewHolder holder = (ViewHolder) view.getTag();
       switch (item.getRecording().getUploadState()) {
		case 1:
			holder.tv_voice_status.setText("上传中");
			holder.tv_voice_status.setTextColor(color_cccccc);
			holder.tv_voice_status.setEnabled(false);
			holder.img_circle. setVisibility(View.GONE);
			break;
		case 2:
			holder.tv_voice_status.setEnabled(true);
			holder.tv_voice_status.setText("重新上传");
			holder.tv_voice_status.setTextColor(color_blue);
			holder.img_circle. setVisibility(View.VISIBLE);
			break;
		default:
			if (item.getRecording().getDevice() == 1
					|| item.getRecording().getDevice() == 2) {
				holder.tv_voice_status.setText("");
			} else {
				holder.tv_voice_status.setText("电话录音");
			}
			holder.tv_voice_status.setTextColor(color_888888);
			holder.tv_voice_status.setEnabled(false);
			holder.img_circle. setVisibility(View.GONE);
			break;
		}
	}
}
