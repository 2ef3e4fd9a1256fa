/*
 * Renders a list of patient medical records as rows whose layout depends on the record's
 * emrversion: first-visit records (0 or 1), image-based records (2 to 4), surgical or prosthetic
 * SAC assessments (7) and periodontal assessments (8). getView inflates the matching layout when
 * no recycled row is given, stores widget references in a ViewHolder kept in the row's tag, and
 * then hands the record to one of three bind methods. The rows share one selection, chooseItem,
 * which rows compare by mediarecordidentity, plus the flags is_choose_record, isDocRelation and
 * isConsult that switch whole groups of widgets on or off. User actions are reported through
 * ItemChangeCallback and OnRecordingListener. A failed voice upload is retried through
 * UploadManager, and updateOneView redraws that row in place, which requires the Context to be a
 * C1_RecordActivity.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_RecordActivity;
import com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ConditionBean;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ProcedureBean;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.bean.RiskBean;
import com.jalraria.doctor.app.bean.SACbean;
import com.jalraria.doctor.app.bean.YazhouBean;
import com.jalraria.doctor.app.callinterface.ItemChangeCallback;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.MutiView;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.TableBoxView;
import com.jalraria.doctor.app.view.TeethPosListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class C1_Joe_RecordListAdapter extends BaseAdapter {
	/**
	 * One static Handler is shared by every instance of this adapter and is passed to each
	 * ImageLoadListener that updateImg creates for remote thumbnails.
	 */
	private static Handler			handler				= new Handler();
	public LayoutInflater			mInflater;
	public Context					m_context;
	/**
	 * Backing list read by index in getCount, getItem, getItemViewType and getView. updateList
	 * replaces its contents without replacing the list object, and a failed image load on a
	 * version-4 record removes that entry. getList returns this live list, so any outside change
	 * needs notifyDataSetChanged.
	 */
	public List<C1_MediaRecordBean>	m_recordList;

	private ItemChangeCallback		m_listener;
	/**
	 * One third of the screen width in pixels. updateImg appends it as the Columns parameter of
	 * remote thumbnail URLs, so on a 1080 px screen it is 360.
	 */
	private int						nWidth;
	/**
	 * maxwidth and minwidth bound the width of the voice bubble that bindCommonRecordData scales
	 * by recording length.
	 */
	private int maxwidth;
	private int minwidth;

	private String customerid;
	/**
	 * These colours are resolved once in the constructor and reused for the upload-status text in
	 * bindCommonRecordData and updateOneView.
	 */
	private	int   color_blue;
	private	int   color_cccccc;
	private	int   color_888888;
	private int ScreenWidth;

	private boolean is_choose_record; // 是否是选择病例,默认false
	private String name;
	/**
	 * When true, each row shows the name given through the constructor or setCustomerName and the
	 * doctor as "匿名". Doctor avatars, voice, nurse, edit/delete and image areas are hidden.
	 */
	private boolean isDocRelation=false;
	/**
	 * Three colour resource ids indexed by SAC classification in bindSacData: 0 for a
	 * classification containing "高", 1 for "复杂", 2 for "简单".
	 */
	private int[] catogoryColor=null;
	private ArrayList<MutiView> mutiViews = new ArrayList<>();

	/**
	 * Resolves screen width, voice-bubble bounds and status colours once, so later per-row binding
	 * only reads fields.
	 */
	public C1_Joe_RecordListAdapter(Context context, ItemChangeCallback listener, boolean choose_record,
			String customerId, boolean isDocRelation,String customername) {
		// Starts true, so getimageStatus reports true before any periodontal record has been
		// selected.
		imageOk = true;
		this.customerid = customerId;
		m_recordList = new ArrayList<C1_MediaRecordBean>();
		mInflater = LayoutInflater.from(context);
		m_context = context;
		m_listener = listener;
		is_choose_record = choose_record;

		ScreenWidth = CommonUtils.getScreenWidth(m_context);

		// Integer division, for example a 1000 px screen gives 333.
		nWidth = ScreenWidth / 3;
		maxwidth = (int) this.m_context.getResources().getDimensionPixelSize(R.dimen.DIMEN_360DP);
		minwidth = (int) this.m_context.getResources().getDimensionPixelSize(R.dimen.DIMEN_120DP);

		color_blue   = this.m_context.getResources().getColor(R.color.TEXT_COLOR_BLUE);
		color_cccccc = this.m_context.getResources().getColor(R.color.TEXT_COLOR_CCC);
		color_888888 = this.m_context.getResources().getColor(R.color.TEXT_COLOR_888);
		this.isDocRelation=isDocRelation;
		this.name=customername;
		// The order of these entries must match the indices that bindSacData uses for each
		// classification.
		catogoryColor=new int[]{R.color.redFont,R.color.smallHuan_BtnGreenColor,R.color.huanzhe_avatar_bg};
	}

	@Override
	public int getCount() {
		return m_recordList.size();
	}

	public List<C1_MediaRecordBean> getList() {
		return m_recordList;
	}

	@Override
	public Object getItem(int position) {
		return m_recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
        // Five view types, numbered 0 to 4, which getItemViewType produces for the versions this
        // adapter inflates layouts for.
        return 5;
    }

	/**
	 * Maps a record to its recycling type so ListView only offers a convertView built from the
	 * same layout. emrversion 0 or 1 gives 0, 2 to 4 gives 1, 7 with mode "Surgical" gives 2, 7
	 * with "Prosthetic" gives 3, and 8 gives 4. Any other value falls through to typeValue, which
	 * still holds emrversion.
	 */
	@Override
	public int getItemViewType(int position) {
		C1_MediaRecordBean mRecord = m_recordList.get(position);
		int emrversion = mRecord.getEmrversion();
		int typeValue = emrversion;
		if (emrversion <= 1) {
			typeValue = 0;
		} else if (emrversion <= 4) {
			typeValue = 1;
		}else if (emrversion == 7) {//手术(外科)
			String mode = mRecord.getMode();
			if("Surgical".equals(mode)){//手术
				return 2;
			}else if("Prosthetic".equals(mode)){//修复(补牙)
				return 3;
			}
		}else if (emrversion == 8) {//牙周
			return 4;
		}
		return typeValue;
	}
	/**
	 * Per-row cache of widget references. Which fields are filled depends on the inflated layout,
	 * and the rest stay null. That is why getView, initConsultationSetiing and the bind methods
	 * null-check fields such as signContainer, tv_create_clinicname, tv_record_tittle and the
	 * header layouts.
	 */
	class ViewHolder {
		LinearLayout            signContainer;
	/**
	 *  共用控件部分
	 */
		TextView	text_customer_name,text_customer_sex,text_date,text_doc;
		RoundImageView img_doc;
		ImageView	img_selected,img_pingan;
		View        view_selected_bg;
		View vRootContainer;
		TextView tv_type;
		View  linear_header_layout;
		View  linear_joe_header_layout;
		View  liear_sac_common_header_layout;
		TextView tv_create_clinicname;

	/**
	 * 现病史部分
	 */
		TextView text_zs_head, text_zs, text_xbs_head, text_xbs, text_jws_head, text_jws, text_yz_head, text_yz;
		RoundImageView    img_nurse;
		ImageView	img_voice_animation;
		ImageView	img_voice;
		ImageView	img_circle;
		TextView	text_gms_head, text_gms, tv_voice_duration, tv_voice_status, text_extra_program, text_extra_risk;
		TextView	text_nurse;
		ImageView	img_is_frist;
		RelativeLayout layout_zs, layout_xbs, layout_jws, layout_yz;
		LinearLayout	layout_fzjc, layout_zd, layout_zl, layout_zlfa, layout_jc, nurse_layout;
		View line_zs, line_xbs, line_jws, line_yz,line_jc, line_gms, line_fzjc, line_zd, line_zl, line_zlfa;
		TeethPosListView listview_jc, listview_fzjc, listview_zd, listview_zl, listview_zlfa;
		RelativeLayout layout_gms;
		View	vPlayRecording;
		LinearLayout LL_sign;

	/**
	 * 补牙部分
	 */
		TextView	xiufu_head,xiufu;

	/**
	 * 诊疗计划
	 */
		TextView	text_gf_catagory,text_hj,text_gf_head,text_gf,text_hj_head,text_jy_head,text_jy_right,text_mx,text_mx_head;

	/**
	 * 图片部分
	 */
		View	                       view_img_line;
		ImageView	                   img_img;
		View			               blank_view,blank_line;

	/**
	 * 删除图标部分
	 */
		LinearLayout LL_delete,LL_edit;
		View bottom_mid_line;
		RelativeLayout RL_img;
		ImageView img_1, img_2, img_3, img_4,img_right_raw;

		// sac
		//通用
		MutiView  mutiView;
		TextView  sac_Surgery_anatomy,sac_Surgery_meixue,sac_Surgery_complex,sac_Surgery_complication;
		//牙周
		ImageView iv_yz_evalute;
		TextView  yz_age,yz_teeth_num,yz_per_teeth_bit,yz_chuxue_bit,yz_tanzhen_depth,yz_debtale_losse_rate,
				  yz_bodyCondition,yz_condition,yz_appoiment_date,yz_debtale_losse;

		TableBoxView  fix_tableItem1, fix_tableItem2,fix_tableItem3,fix_tableItem4,fix_tableItem5;
		ProgressBar   complex_level_progress;
		LinearLayout  cure_tipinfo_layout,tableContainer;

		View RL_record_tag;
		TextView tv_record_tittle;
		View layout_emrepidemiology;
		TextView	text_emrepidemiology;
	}

	/**
	 * Set through setOnRecordingListener. While it is null, taps on the voice bubble do nothing.
	 */
	private OnRecordingListener mRecordingListener;
	/**
	 * Set through setIsConsultPlain. When true, getView hides the header layouts, and
	 * bindCommonRecordData hides the edit/delete bar and image area.
	 */
	private boolean isConsult;
	/**
	 * The single selected record, or null. isSelect compares it by mediarecordidentity, so a
	 * reloaded bean with the same id still counts as selected. Row taps and selection-marker taps
	 * toggle it, and getChooseItem returns it.
	 */
	private C1_MediaRecordBean chooseItem;
	/**
	 * Set to false when a periodontal record becomes selected, because its chart is saved as an
	 * image. Any other selection tap sets it back to true. getimageStatus exposes it.
	 */
	private boolean imageOk;

	/**
	 * When ListView gives no recycled view, a layout is inflated and widgets are looked up once.
	 * Otherwise the holder is taken from the tag. Data is then bound on every call, so each branch
	 * below must set both states of any widget it touches, or a recycled row keeps values from an
	 * earlier record.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView    = convertView;
		ViewHolder mHolder = null;
		// The record is fetched before the null check because both the layout choice and the data
		// binding depend on it.
		C1_MediaRecordBean mRecord = m_recordList.get(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			int emrversion = mRecord.getEmrversion();
			// Versions 2 to 4 share the equals_0 layout with its image and tooth list. Versions 7
			// and 8 go through bindSACLayout, and versions 0 and 1 use the first-visit layout.
			if (emrversion > 1) {
				if (emrversion > 1 && emrversion < 5) {
					rowView = mInflater.inflate(R.layout.c1_listview_record_equals_0_item, null);
					mHolder.tv_type = (TextView) rowView.findViewById(R.id.tv_type);
					mHolder.view_img_line = rowView.findViewById(R.id.view_img_line);
					mHolder.img_img = (ImageView) rowView.findViewById(R.id.img_img);
					mHolder.listview_jc = (TeethPosListView) rowView.findViewById(R.id.listview_jc);
					mHolder.linear_header_layout = rowView.findViewById(R.id.linear_header_layout);
					mHolder.liear_sac_common_header_layout = rowView.findViewById(R.id.liear_sac_common_header_layout);
				}else if (emrversion == 7 || emrversion == 8){//7 手术或修复,8 牙周
					rowView = bindSACLayout(mRecord, emrversion, position, mHolder);
				}

			} else {
				//初次看诊
				rowView = bindCommomRecodLayout(position, mHolder);
			}
			// Runs after the version-specific lookups and reassigns vRootContainer, blank_view,
			// view_selected_bg and img_selected from the same row, so the shared widgets are
			// filled whatever the layout.
			bindCommonWidgts(rowView, mHolder);
			// The plain tag holds the holder. The first-visit layout also stores its position
			// under the key rowView.getId() through setTag(int, Object), which is a separate slot.
			rowView.setTag(mHolder);
		} else {
			// This cast is correct because getItemViewType keeps recycled views matched to the
			// layout that created their holder.
			mHolder = (ViewHolder) rowView.getTag();
		}

		int signType = mRecord.getSignType();
		int emrversion = mRecord.getEmrversion();
		String isfirstvisit = mRecord.isfirstvisit;
		// Signatures appear only on first-visit records whose isfirstvisit is exactly "0" or "1".
		// For example, emrversion 1 with isfirstvisit "1" can sign, while isfirstvisit "2" or
		// emrversion 3 cannot.
		boolean canSign = (emrversion == 0 || emrversion == 1) && !TextUtils.isEmpty(isfirstvisit) && ("0".equals(isfirstvisit) || "1".equals(isfirstvisit));
		// The clinic label is filled from the clinic stored in the session and is visible only for
		// flagship clinics. If no clinic is found, the label keeps whatever the recycled row last
		// showed.
		if(mHolder.tv_create_clinicname != null){
			ClinicInfo info = UserSession.getClinicById(mRecord.getClinicuniqueid());
			if(info != null){
				mHolder.tv_create_clinicname.setText(m_context.getString(R.string.patient_belong_clinic,info.getName()));
				boolean marchaState = info.isFlagshipVersion();//当前所属门诊是否是旗舰版
				mHolder.tv_create_clinicname.setVisibility(marchaState ? View.VISIBLE : View.GONE);
			}
		}

		// The container is emptied on every bind so a recycled row does not keep signature views
		// added for an earlier record.
		if (null != mHolder.signContainer && mHolder.signContainer.getChildCount() > 0)
			mHolder.signContainer.removeAllViews();
		if (canSign) {
			// signType 1 adds a patient signature, 2 a doctor signature, and 3 a patient signature
			// followed by a second, doctor signature view. Any other value adds nothing.
			if (null != mHolder.signContainer && (signType == 1 || signType == 2 || signType == 3)) {
				View signView = mInflater.inflate(R.layout.c1_listview_item_sign_part_custom, null);
				TextView tv_sign_name = (TextView) signView.findViewById(R.id.tv_sign_name);
				switch (signType) {
					case 1:
						tv_sign_name.setText("患者签名");
						break;
					case 2:
						tv_sign_name.setText("医生签名");
						break;
					case 3:
						tv_sign_name.setText("患者签名");
				}
				mHolder.signContainer.addView(signView);
				if (signType == 3) {
					View signView2 = mInflater.inflate(R.layout.c1_listview_item_sign_part_custom, null);
					TextView tv_sign_name2 = (TextView) signView2.findViewById(R.id.tv_sign_name);
					tv_sign_name2.setText("医生签名");
					mHolder.signContainer.addView(signView2);
				}
			}
		}

		// In anonymous picture-and-text consultation mode, the name passed in from outside
		// replaces the record's customer name, and the doctor is shown as "匿名".
		if (!isDocRelation) {//非图文
			mHolder.text_customer_name.setText(mRecord.customername);
			mHolder.text_doc.setText(mRecord.docname);
		}else{//图文问诊
			mHolder.text_customer_name.setText(name);
			mHolder.text_doc.setText("匿名");
		}
		if(null!=mHolder.tv_record_tittle){
			mHolder.tv_record_tittle.setText(mRecord.getDictionaryname());
		}
		mHolder.text_customer_sex.setText(mRecord.sex);
		mHolder.text_date.setText(CommonUtils.dropLastThreeChars(mRecord.examdate));
		// A serverid of 100 shows the img_pingan badge. Both branches set visibility so recycled
		// rows are reset.
		if(mRecord.getServerid() == 100){//平安
			mHolder.img_pingan.setVisibility(View.VISIBLE);
		}else{
			mHolder.img_pingan.setVisibility(View.GONE);
		}
		//头像展示

		if (!TextUtils.isEmpty(mRecord.doctorid) && !isDocRelation) {
			DoctorInfo doctor = UserSession.getDoctorById(mRecord.doctorid);
			String strPicture = doctor.getPicture();
			GlideRequestFactory.with2(m_context).load(strPicture).placeholder(R.drawable.default_avatar).into(mHolder.img_doc);
			}else{
			mHolder.img_doc.setImageResource(R.drawable.default_avatar);
			}

		// This dispatch mirrors the layout choice made above, so each bind method finds the
		// widgets it expects in the holder.
		if (mRecord.getEmrversion() > 1) {
			if (mRecord.getEmrversion() == 7 || mRecord.getEmrversion() == 8) {
				bindSacData(position, mHolder, mRecord);
			} else {
				bindEquals0Data(position, mHolder, mRecord);
			}
		} else {
			//初次看诊
			bindCommonRecordData(position, rowView, mHolder, mRecord);
		}
		// Applied after binding so consultation mode hides the headers whatever the record type.
		if (isConsult) {
			initConsultationSetiing(mHolder);
		}
		return rowView;
	}

	/**
	 * 初次看诊病例的布局
	 */
	@NonNull
	private View bindCommomRecodLayout(final int position, final ViewHolder mHolder) {
		final View rowView = mInflater.inflate(R.layout.c1_joe_record_item, null);
		if (null == mHolder.vRootContainer) {
			mHolder.vRootContainer = rowView.findViewById(R.id.vRootContainer);
		}
		mHolder.vPlayRecording = rowView.findViewById(R.id.rl_play_recording);
		mHolder.layout_emrepidemiology = rowView.findViewById(R.id.layout_emrepidemiology);
		mHolder.text_emrepidemiology = (TextView) rowView.findViewById(R.id.text_emrepidemiology);
		mHolder.linear_joe_header_layout = rowView.findViewById(R.id.linear_joe_header_layout);
		mHolder.img_voice = (ImageView) rowView.findViewById(R.id.img_voice);
		mHolder.tv_voice_duration = (TextView) rowView.findViewById(R.id.tv_voice_duration);
		mHolder.img_voice_animation = (ImageView) rowView.findViewById(R.id.img_voice_animation);
		mHolder.tv_voice_status = (TextView) rowView.findViewById(R.id.tv_voice_status);
		mHolder.img_circle = (ImageView) rowView.findViewById(R.id.img_circle);
		mHolder.listview_jc = (TeethPosListView) rowView.findViewById(R.id.listview_jc);
		mHolder.signContainer = (LinearLayout) rowView.findViewById(R.id.ll_sign_container);
		// The record-tag views are looked up only for flagship clinics. Otherwise they stay null
		// and getView skips the record title.
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			mHolder.RL_record_tag = rowView.findViewById(R.id.rl_record_tag);
			mHolder.tv_record_tittle = (TextView) rowView.findViewById(R.id.tv_record_tittle);
		}
		if (null != mHolder.RL_record_tag)
			mHolder.RL_record_tag.setVisibility(UserSession.getCurrentClinic().isFlagshipVersion() ? View.VISIBLE : View.GONE);
		if (null != mHolder.layout_emrepidemiology)
			mHolder.layout_emrepidemiology.setVisibility(UserSession.getCurrentClinic().isFlagshipVersion() ? View.VISIBLE : View.GONE);
		mHolder.LL_sign = (LinearLayout) rowView.findViewById(R.id.ll_sign);
		// The sign bar reports the position stored by bindCommonRecordData under rowView.getId()
		// through onItemInserted.
		mHolder.LL_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != m_listener) {
					m_listener.onItemInserted((Integer) rowView.getTag(rowView.getId()));
				}
			}
		});
		//播放录音与点选整条病例
		TaggedClickListener itemClickListener = new TaggedClickListener(rowView, rowView.getId()) {
			@Override
			public void onClickCallBack(View parentView, View v, int... tags) {
				int index = tags[0];
				C1_MediaRecordBean mRecord = m_recordList.get(index);
				// Voice playback is ignored in record-choosing mode. The animation image is found
				// inside the same row and handed to the listener together with the record's
				// Recording.
				if (v.getId() == R.id.img_voice && !is_choose_record) {
					if (null != mRecordingListener) {
						Recording record = mRecord.getRecording();
						ImageView child = (ImageView) parentView.findViewById(R.id.img_voice_animation);
						if (child != null) {
							mRecordingListener.onRecordingPlay(child, record);
						}
					}
				} else if (v.getId() == R.id.vRootContainer) {
					if (!isSelect(mRecord)) {
						chooseItem = mRecord;
					} else if (chooseItem != null && chooseItem.mediarecordidentity.equals(mRecord.mediarecordidentity)) {
						chooseItem = null;
					}
					notifyDataSetChanged();
					if (m_listener != null) {
						m_listener.onItemUpdated(chooseItem, index);
					}
				}
			}
		};
		// The same instance is installed on both views so the id switch above decides what a tap
		// means.
		mHolder.img_voice.setOnClickListener(itemClickListener);
		mHolder.vRootContainer.setOnClickListener(itemClickListener);
		mHolder.img_is_frist = (ImageView) rowView.findViewById(R.id.img_is_frist);
		mHolder.text_zs = (TextView) rowView.findViewById(R.id.text_zs);
		mHolder.text_zs_head = (TextView) rowView.findViewById(R.id.text_zs_head);
		mHolder.layout_zs = (RelativeLayout) rowView.findViewById(R.id.layout_zs);
		mHolder.line_zs = rowView.findViewById(R.id.line_zs);
		mHolder.text_xbs = (TextView) rowView.findViewById(R.id.text_xbs);
		mHolder.layout_xbs = (RelativeLayout) rowView.findViewById(R.id.layout_xbs);
		mHolder.line_xbs = rowView.findViewById(R.id.line_xbs);
		mHolder.text_jws = (TextView) rowView.findViewById(R.id.text_jws);
		mHolder.layout_jws = (RelativeLayout) rowView.findViewById(R.id.layout_jws);
		mHolder.line_jws = rowView.findViewById(R.id.line_jws);
		mHolder.text_yz = (TextView) rowView.findViewById(R.id.text_yz);
		mHolder.layout_yz = (RelativeLayout) rowView.findViewById(R.id.layout_yz);
		mHolder.line_yz = rowView.findViewById(R.id.line_yz);
		mHolder.layout_gms = (RelativeLayout) rowView.findViewById(R.id.layout_gms);
		mHolder.text_gms = (TextView) rowView.findViewById(R.id.text_gms);
		mHolder.line_gms = rowView.findViewById(R.id.line_gms);
		mHolder.layout_jc = (LinearLayout) rowView.findViewById(R.id.layout_jc);
		mHolder.line_jc = rowView.findViewById(R.id.line_jc);
		mHolder.layout_fzjc = (LinearLayout) rowView.findViewById(R.id.layout_fzjc);
		mHolder.line_fzjc = rowView.findViewById(R.id.line_fzjc);
		mHolder.listview_fzjc = (TeethPosListView) rowView.findViewById(R.id.lv_listview_fzjc);
		mHolder.layout_zd = (LinearLayout) rowView.findViewById(R.id.layout_zd);
		mHolder.line_zd = rowView.findViewById(R.id.line_zd);
		mHolder.listview_zd = (TeethPosListView) rowView.findViewById(R.id.lv_listview_zd);
		mHolder.layout_zl = (LinearLayout) rowView.findViewById(R.id.layout_zl);
		mHolder.line_zl = rowView.findViewById(R.id.line_zl);
		mHolder.listview_zl = (TeethPosListView) rowView.findViewById(R.id.lv_listview_zl);
		mHolder.layout_zlfa = (LinearLayout) rowView.findViewById(R.id.layout_zlfa);
		mHolder.line_zlfa = rowView.findViewById(R.id.line_zlfa);
		mHolder.listview_zlfa = (TeethPosListView) rowView.findViewById(R.id.lv_listview_zlfa);
		mHolder.img_nurse = (RoundImageView) rowView.findViewById(R.id.img_nurse);
		mHolder.text_nurse = (TextView) rowView.findViewById(R.id.text_nurse);
		mHolder.nurse_layout = (LinearLayout) rowView.findViewById(R.id.ll_nurse_layout);
		mHolder.LL_delete = (LinearLayout) rowView.findViewById(R.id.ll_delete);
		mHolder.LL_edit = (LinearLayout) rowView.findViewById(R.id.ll_edit);
		mHolder.bottom_mid_line = rowView.findViewById(R.id.bottom_mid_line);
		mHolder.RL_img = (RelativeLayout) rowView.findViewById(R.id.rl_img);
		mHolder.img_1 = (ImageView) rowView.findViewById(R.id.img_1);
		mHolder.img_2 = (ImageView) rowView.findViewById(R.id.img_2);
		mHolder.img_3 = (ImageView) rowView.findViewById(R.id.img_3);
		mHolder.img_4 = (ImageView) rowView.findViewById(R.id.img_4);
		mHolder.img_right_raw = (ImageView) rowView.findViewById(R.id.img_right_raw);
		return rowView;
	}

	/**
	 * sac:
	 * @param mRecord 手术(外科)|补牙(修复)
	 * @param emrversion
	 * @param position
	 * @param mHolder
	 * @return
	 */
	private View bindSACLayout(C1_MediaRecordBean mRecord, int emrversion, int position, ViewHolder mHolder) {
		View rowView;
		rowView = null;
		switch (emrversion){
			case 7:{
				String mode = mRecord.getMode();
				if("Surgical".equals(mode)){//手术
					rowView = mInflater.inflate(R.layout.c1_listview_record_equals_sugery_item, null);
					bindSAC_sugeryWidgets(rowView, mHolder);
				}else if("Prosthetic".equals(mode)){//修复(补牙)
					rowView = mInflater.inflate(R.layout.c1_listview_record_equals_chafu_item, null);
					bindSAC_cureWidgets(rowView, mHolder);
				}
			}break;
			case 8:{//牙周
				rowView = mInflater.inflate(R.layout.c1_listview_record_equals_yazhou_item, null);
				bindSAC_yzWidgets(rowView,position,mHolder);
			}
			break;
			default:break;
		}
		//手术，牙周有这 text_type
		mHolder.tv_type = (TextView) rowView.findViewById(R.id.tv_type);
		return rowView;
	}

	/**
	 * sac 牙周
	 */
	private void bindSAC_yzWidgets(View rowView, final int position,final ViewHolder mHolder) {
		mHolder.iv_yz_evalute=(ImageView) rowView.findViewById(R.id.iv_yz_evalute);
		mHolder.yz_age=(TextView) rowView.findViewById(R.id.yz_age);
		mHolder.yz_teeth_num=(TextView) rowView.findViewById(R.id.yz_teeth_num);
		mHolder.yz_per_teeth_bit=(TextView) rowView.findViewById(R.id.yz_per_teeth_bit);
		mHolder.yz_chuxue_bit=(TextView) rowView.findViewById(R.id.yz_chuxue_bit);
		mHolder.yz_tanzhen_depth=(TextView) rowView.findViewById(R.id.yz_tanzhen_depth);
		mHolder.yz_debtale_losse_rate=(TextView) rowView.findViewById(R.id.yz_debtale_losse_rate);
		mHolder.yz_bodyCondition=(TextView) rowView.findViewById(R.id.yz_bodyCondition);
		mHolder.yz_condition=(TextView) rowView.findViewById(R.id.yz_condition);
		mHolder.yz_appoiment_date=(TextView) rowView.findViewById(R.id.yz_appoiment_date);
		mHolder.yz_debtale_losse=(TextView) rowView.findViewById(R.id.yz_debtale_losse);
		mHolder.mutiView=(MutiView) rowView.findViewById(R.id.mutiView);
	}

	/**
	 * 手术
	 * @param rowView
	 * @param mHolder
	 */
	private void bindSAC_sugeryWidgets(View rowView, ViewHolder mHolder) {

		mHolder.sac_Surgery_anatomy 		 	= (TextView) rowView.findViewById(R.id.surgery_anatomy_taxt);
		mHolder.sac_Surgery_meixue 		 		= (TextView) rowView.findViewById(R.id.surgery_meixue_text);
		mHolder.sac_Surgery_complex 		 	= (TextView) rowView.findViewById(R.id.surgery_complexity_text);
		mHolder.sac_Surgery_complication 		= (TextView) rowView.findViewById(R.id.surgery_complication_text);


		mHolder.fix_tableItem3=(TableBoxView) rowView.findViewById(R.id.fix_tableItem3);
		mHolder.fix_tableItem4=(TableBoxView) rowView.findViewById(R.id.fix_tableItem4);
		mHolder.fix_tableItem5=(TableBoxView) rowView.findViewById(R.id.fix_tableItem5);
		bindSurgryAndCureWidges(rowView, mHolder);

	}

	/**
	 * 补牙
	 * @param rowView
	 * @param mHolder
	 */
	private void bindSAC_cureWidgets(View rowView, ViewHolder mHolder) {
		mHolder.fix_tableItem3=(TableBoxView) rowView.findViewById(R.id.fix_tableItem3);
		mHolder.fix_tableItem4=(TableBoxView) rowView.findViewById(R.id.fix_tableItem4);
		bindSurgryAndCureWidges(rowView, mHolder);

	}

	/**
	 * 手术修复通用
	 * @param rowView
	 * @param mHolder
	 */
	private void bindSurgryAndCureWidges(View rowView, ViewHolder mHolder) {
		mHolder.fix_tableItem1=(TableBoxView) rowView.findViewById(R.id.fix_tableItem1);
		mHolder.fix_tableItem2=(TableBoxView) rowView.findViewById(R.id.fix_tableItem2);

		//复杂程度
		mHolder.cure_tipinfo_layout=(LinearLayout) rowView.findViewById(R.id.cure_tipinfo_layout);
		mHolder.complex_level_progress=(ProgressBar) rowView.findViewById(R.id.complex_level_progress);

		mHolder.tableContainer=(LinearLayout) rowView.findViewById(R.id.tableContainer);
		mHolder.vRootContainer = rowView.findViewById(R.id.vRootContainer);
		mHolder.blank_view = rowView.findViewById(R.id.blank_view);

		mHolder.view_selected_bg=rowView.findViewById(R.id.view_selected_bg);
		mHolder.img_selected=(ImageView) rowView.findViewById(R.id.img_selected);
	}

	/**
	 *共用控件部分
	 */
	private void bindCommonWidgts(View rowView, ViewHolder mHolder) {
		//共用控件部分
		mHolder.tv_create_clinicname = (TextView) rowView.findViewById(R.id.tv_create_clinicname);
		mHolder.vRootContainer = rowView.findViewById(R.id.vRootContainer);
		mHolder.blank_view = rowView.findViewById(R.id.blank_view);
		mHolder.blank_line=rowView.findViewById(R.id.blank_line);
		mHolder.text_date = (TextView) rowView.findViewById(R.id.text_date);

		mHolder.img_doc     = (RoundImageView) rowView.findViewById(R.id.img_doc);
		mHolder.text_doc    = (TextView) rowView.findViewById(R.id.text_doc);
		mHolder.text_customer_name    = (TextView) rowView.findViewById(R.id.text_customer_name);
		mHolder.text_customer_sex     = (TextView) rowView.findViewById(R.id.text_customer_sex);
		mHolder.view_selected_bg=rowView.findViewById(R.id.view_selected_bg);
		mHolder.img_selected=(ImageView) rowView.findViewById(R.id.img_selected);
		mHolder.img_pingan= (ImageView) rowView.findViewById(R.id.img_pingan);
	}

	/**
	 * SAC 病例(7 手术/修复, 8 牙周)
	 */
	private void bindSacData(final int position, final ViewHolder mHolder, final C1_MediaRecordBean mRecord) {
		mHolder.tv_type.setBackgroundResource(R.mipmap.record_type_bg);
		// Selection visuals and tap handling are set up before the content.
		isChoseSendRecord(position, mHolder, mRecord);
		SACbean sacBean = mRecord.getSacBean();
		int emrversion = mRecord.getEmrversion();
		if (emrversion == 7) {
			ArrayList<ConditionBean> conditions = sacBean.getCondition();
			mHolder.fix_tableItem1.setRightText(sacBean.getAssessment());
			mHolder.fix_tableItem2.setRightText(sacBean.getDefining());
			// The checks run in order: any classification containing "高" takes colour 0, then
			// exact "复杂" takes 1, and exact "简单" takes 2. Anything else keeps R.color.risk_low.
			// For example, "高度复杂" gives index 0 even though it also contains "复杂".
			String classification = sacBean.getsACClassification();
			//按分类取颜色
			int colorRes = R.color.risk_low;
			if (classification.contains("高")) {
				colorRes = catogoryColor[0];
			} else if (classification.equals("复杂")) {
				colorRes = catogoryColor[1];
			} else if (classification.equals("简单")) {
				colorRes = catogoryColor[2];
			}
			String additionalComplexity = sacBean.getAdditionalComplexity();
			int complexLevel;
			// The value is parsed as a double and truncated. "62.8" sets progress 62 and shows the
			// tip because 62 > 50, while "50" hides it. When the value is null, the progress bar
			// is not updated and the tip is hidden.
			if (additionalComplexity != null) {
				complexLevel = (int) Double.parseDouble(additionalComplexity);
				mHolder.complex_level_progress.setProgress(complexLevel);
			} else {
				complexLevel = 0;
			}
			mHolder.cure_tipinfo_layout.setVisibility(complexLevel > 50 ? View.VISIBLE : View.GONE);
			if ("Surgical".equals(mRecord.getMode())) {//手术
				mHolder.fix_tableItem1.setLeftText("外科病历评估");
				mHolder.sac_Surgery_anatomy.setText(sacBean.getAnatomicRisk());
				mHolder.sac_Surgery_meixue.setText(sacBean.getEstheticRisk());
				mHolder.sac_Surgery_complex.setText(sacBean.getComplexity());
				mHolder.sac_Surgery_complication.setText(sacBean.getRiskOfComplications());
				ArrayList<ProcedureBean> procedures = sacBean.getProcedure();
				// Procedure texts are joined with "|" and no trailing separator. Texts A, B, C
				// give "A|B|C", and an empty list gives "".
				StringBuffer procedureText = new StringBuffer("");
				int procedureCount = procedures.size();
				for (int k = 0; k < procedureCount; k++) {
					procedureText.append(procedures.get(k).getText());
					if (k != procedureCount - 1) {
						procedureText.append("|");
					}
				}
				mHolder.fix_tableItem3.setRightText(procedureText.toString());
				ArrayList<RiskBean> risks = sacBean.getRisk();
				StringBuffer riskText = new StringBuffer("");
				int riskCount = risks.size();
				for (int k = 0; k < riskCount; k++) {
					riskText.append(risks.get(k).getText());
					if (k != riskCount - 1) {
						riskText.append("|");
					}
				}
				mHolder.fix_tableItem4.setRightText(riskText.toString());
				mHolder.fix_tableItem5.setRightText(classification);
				// The classification cell uses white plus the colour chosen above.
				mHolder.fix_tableItem5.setRightColors(R.color.white, colorRes);
			} else if ("Prosthetic".equals(mRecord.getMode())) {//修复(补牙)
				mHolder.fix_tableItem1.setLeftText("修复病历评估");
				mHolder.fix_tableItem3.setRightText(sacBean.getEstheticRisk());
				mHolder.fix_tableItem4.setRightText(classification);
				mHolder.fix_tableItem4.setRightColors(R.color.white, colorRes);
			}
			// Old condition rows are removed before new ones are added, or a recycled row would
			// pile up rows from earlier records.
			if (mHolder.tableContainer.getChildCount() > 0) {
				mHolder.tableContainer.removeAllViews();
			}
			// Adds one TableBoxView per condition, in list order, through setCondition.
			for (int k = 0; k < conditions.size(); k++) {
				setCondition(k, mHolder, conditions);
			}
		} else if (emrversion == 8) {//牙周
			YazhouBean yazhouBean = mRecord.getYazhouBean();
			mHolder.mutiView.setBean(yazhouBean);
			mHolder.yz_age.setText(yazhouBean.getAge());
			// For example, a referral interval of 6 shows "建议复诊间隔6月".
			mHolder.yz_appoiment_date.setText("建议复诊间隔" + yazhouBean.getReferralInterval() + "月");
			mHolder.yz_debtale_losse.setText(yazhouBean.getToothLoss());
			mHolder.yz_teeth_num.setText(yazhouBean.getNumberTeeth());
			mHolder.yz_per_teeth_bit.setText(yazhouBean.getSitesPer());
			mHolder.yz_chuxue_bit.setText(yazhouBean.getBOPP());
			mHolder.yz_tanzhen_depth.setText(yazhouBean.getPPD());
			mHolder.yz_debtale_losse_rate.setText(yazhouBean.getBoneLoss() + "%");
			String systGen = yazhouBean.getSystGen();
			// A systGen of "0" shows "否", and any other value shows "是".
			mHolder.yz_bodyCondition.setText(systGen.equals("0") ? "否" : "是");
			mHolder.yz_condition.setText(AdapterUtils.getConditionStr(yazhouBean.getEnvir()));
		}
	}

	/**
	 * 普通病例(2,3,4)
	 *
	 * @param position
	 * @param mHolder
	 * @param mRecord
	 */
	private void bindEquals0Data(final int position, final ViewHolder mHolder,final C1_MediaRecordBean mRecord) {
		int emrversion = mRecord.getEmrversion();

		int imgH = 0;
		switch (emrversion) {
			case 2:
				mHolder.tv_type.setText("口腔检查");
				mHolder.tv_type.setBackgroundResource(R.drawable.sac_yazhou_yellow);
				mHolder.listview_jc.setVisibility(View.VISIBLE);
				// Integer arithmetic on the screen width. For a 1080 px screen, versions 2 and 3
				// give 580*1080/1024 = 611 and version 4 gives 834*1080/890 = 1012. Any other
				// version leaves the height at 0.
				imgH = 580 * ScreenWidth / 1024;
				break;
			case 3:
				mHolder.tv_type.setText("治疗计划");
				mHolder.tv_type.setBackgroundResource(R.drawable.sac_yazhou_green);
				mHolder.listview_jc.setVisibility(View.VISIBLE);
				imgH = 580 * ScreenWidth / 1024;
				break;
			case 4:
				mHolder.tv_type.setText("牙周检查");
				mHolder.tv_type.setBackgroundResource(R.drawable.sac_yazhou_blue);
				mHolder.listview_jc.setVisibility(View.GONE);
				imgH = 834 * ScreenWidth / 890;
				break;

		}
		ViewGroup.LayoutParams cLP = mHolder.img_img.getLayoutParams();
		cLP.height = imgH;
		mHolder.img_img.setLayoutParams(cLP);
		if (!TextUtils.isEmpty(mRecord.getImg_url())) {
			mHolder.img_img.setVisibility(View.VISIBLE);
			mHolder.view_img_line.setVisibility(View.VISIBLE);
			// On load failure, a version-4 record is removed from the list and the list is
			// refreshed, and the image view is hidden. Both callbacks return false, so Glide
			// continues with its normal handling.
			GlideRequestFactory.with2(m_context).load(mRecord.getImg_url()).placeholder(R.drawable.common_stroke_shape_pepole).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model,Target<Drawable> target, boolean isFirstResource) {
					if(mRecord.getEmrversion() == 4){//加载失败时删除该条
						m_recordList.remove(mRecord);
						notifyDataSetChanged();
					}
					mHolder.img_img.setVisibility(View.GONE);
					return false;
				}
				@Override
				public boolean onResourceReady(Drawable r, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			}).into(mHolder.img_img);
		} else {
			mHolder.img_img.setVisibility(View.GONE);
			mHolder.view_img_line.setVisibility(View.GONE);
		}

		// Darkens the image while pressed and clears the tint on release or cancel. Returning
		// false leaves the event unconsumed so the click listener below still fires. Allowing the
		// parent to intercept keeps list scrolling working when a drag starts on the image.
		mHolder.img_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				mHolder.img_img.getParent().requestDisallowInterceptTouchEvent(false);
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						mHolder.img_img.setColorFilter(0x44000000);//按下时加半透明遮罩
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						mHolder.img_img.clearColorFilter();
						break;
				}
				return false;
			}
		});

		mHolder.img_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isRapidRepeatOneSecond drops a second tap within a second so the viewer is not
				// opened twice.
				if (CommonUtils.isRapidRepeatOneSecond()) return;
				// Opens the image viewer with the record's image URL, editing disabled and
				// download allowed.
				Intent tmpIntent = new Intent();
				tmpIntent.setClass(m_context, C3_CustomerHeadviewActivity.class);
				tmpIntent.putExtra("url", mRecord.getImg_url());
				tmpIntent.putExtra("is_can_edit", false);
				tmpIntent.putExtra("is_download_able", true);
				m_context.startActivity(tmpIntent);
			}
		});

		// A new tooth-exam adapter is built on every bind from the record's list_jc.
		C2_Joe_Record_TeethExamAdapter	teethAdapter	= new C2_Joe_Record_TeethExamAdapter(m_context, mRecord.list_jc);
		mHolder.listview_jc.setAdapter(teethAdapter);
		isChoseSendRecord(position, mHolder, mRecord);

	}

	//初层病例
	private void bindCommonRecordData(final int position, View rowView, final ViewHolder mHolder, final C1_MediaRecordBean mRecord) {
		// Refreshes the id-keyed position tag that the sign-bar and item-click listeners read,
		// which is needed because a recycled row now shows another position.
		rowView.setTag(rowView.getId(), position);
		String strHeadUrl;
		// 对部分行进行隐藏，显示
		if (TextUtils.isEmpty(mRecord.getRecording().getVoiceUrl())  || isDocRelation) {
			if (null != mHolder.vPlayRecording)
				mHolder.vPlayRecording.setVisibility(View.GONE);
		} else {
			if (null != mHolder.vPlayRecording)
				mHolder.vPlayRecording.setVisibility(View.VISIBLE);
			int nSecond = (int) mRecord.getRecording().getLength();
			mHolder.tv_voice_status.setVisibility(View.VISIBLE);
			// Upload state 1 shows a disabled grey "上传中". State 2 shows an enabled blue "重新上传"
			// with the circle visible. Any other state clears the text and disables it.
			// updateOneView repeats this mapping for rows redrawn in place.
			switch (mRecord.getRecording().getUploadState()) {
				case 1://上传中
					mHolder.tv_voice_status.setText("上传中");
					mHolder.tv_voice_status.setTextColor(color_cccccc);
					mHolder.tv_voice_status.setEnabled(false);
					mHolder.img_circle.setVisibility(View.GONE);
					break;
				case 2://上传失败
					mHolder.tv_voice_status.setText("重新上传");
					mHolder.tv_voice_status.setTextColor(color_blue);
					mHolder.tv_voice_status.setEnabled(true);
					mHolder.img_circle.setVisibility(View.VISIBLE);
					break;
				default://已经上传成功
					mHolder.tv_voice_status.setText("");
					mHolder.tv_voice_status.setTextColor(color_cccccc);
					mHolder.tv_voice_status.setEnabled(false);
					mHolder.img_circle.setVisibility(View.GONE);
					break;
			}
			mHolder.tv_voice_status.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (CommonUtils.isRapidRepeatOneSecond())
						return;
					// A retry starts only from the failed state. The state is set to 1 before
					// updateOneView, so the row shows uploading at once, and then the upload is
					// started.
					if (mRecord.getRecording().getUploadState() == 2) {
						Logger.error("重新上传--"+mRecord.getRecording().getLocalpath());
						mRecord.getRecording().setUploadState(1);
						updateOneView(mRecord);
						uploadRecording(mRecord);
					}
				}
			});
			//录音时长
			mHolder.tv_voice_duration.setText(CommonUtils.formatSeconds(nSecond));
			ViewGroup.LayoutParams imgVoiceLayoutParams = mHolder.img_voice.getLayoutParams();
			// The width grows linearly from minwidth and reaches maxwidth at 150 seconds, and
			// longer recordings are clamped. With minwidth 300 px and maxwidth 900 px, a 50-second
			// clip gives 600*50/150+300 = 500 px, and a 300-second clip gives 1500, cut to 900.
			imgVoiceLayoutParams.width = (int) ((maxwidth - minwidth) * (nSecond / 150.0)) + minwidth;
			if (imgVoiceLayoutParams.width > maxwidth) {
				imgVoiceLayoutParams.width = maxwidth;
			}
			mHolder.img_voice.setLayoutParams(imgVoiceLayoutParams);
		}
		// 处理显示文本
		mHolder.text_zs_head.setText("主诉");

		// strHeadUrl is reused as a scratch variable for each text field below. isfirstvisit "1"
		// shows the new-visit tag icon, and anything else, including null, shows the plain icon.
		if (null != (strHeadUrl = mRecord.isfirstvisit)
				&& strHeadUrl.equals("1"))
			mHolder.img_is_frist.setBackgroundResource(R.drawable.c1_listview_item_new_tag_ico);
		else
			mHolder.img_is_frist.setBackgroundResource(R.drawable.c1_listview_item_no_tag_ico);

		// 主诉，现病史，既往史，过敏史(普通)
		if (null != (strHeadUrl = mRecord.pc)&& strHeadUrl.length() > 0) {
			mHolder.text_zs.setText(mRecord.pc);
			mHolder.layout_zs.setVisibility(View.VISIBLE);
			mHolder.line_zs.setVisibility(View.VISIBLE);
		}else {
			mHolder.layout_zs.setVisibility(View.GONE);
			mHolder.line_zs.setVisibility(View.GONE);
		}

		//是否传染
		if(null != mHolder.text_emrepidemiology ){
			mHolder.text_emrepidemiology.setText(mRecord.getEmrepidemiology());
		}
		if(null != mHolder.layout_emrepidemiology ){
			mHolder.layout_emrepidemiology.setVisibility(TextUtils.isEmpty(mRecord.getEmrepidemiology()) ? View.GONE : View.VISIBLE);
		}
		if (null != (strHeadUrl = mRecord.hpi)&& strHeadUrl.length() > 0) {
			mHolder.text_xbs.setText(mRecord.hpi);
			mHolder.layout_xbs.setVisibility(View.VISIBLE);
			mHolder.line_xbs.setVisibility(View.VISIBLE);
		}else {
			mHolder.layout_xbs.setVisibility(View.GONE);
			mHolder.line_xbs.setVisibility(View.GONE);
		}
			if (null != (strHeadUrl = mRecord.pi)&& strHeadUrl.length() > 0) {
				mHolder.text_jws.setText(mRecord.pi);
				mHolder.layout_jws.setVisibility(View.VISIBLE);
				mHolder.line_jws.setVisibility(View.VISIBLE);
			}else {
				mHolder.layout_jws.setVisibility(View.GONE);
				mHolder.line_jws.setVisibility(View.GONE);
			}

			if (null != (strHeadUrl = mRecord.allergyhistory)&& strHeadUrl.length() > 0) {
				mHolder.text_gms.setText(mRecord.allergyhistory);
				mHolder.layout_gms.setVisibility(View.VISIBLE);
				mHolder.line_gms.setVisibility(View.VISIBLE);
			}else {
				mHolder.layout_gms.setVisibility(View.GONE);
				mHolder.line_gms.setVisibility(View.GONE);
			}

			// The tooth-list sections need both non-empty text and a non-empty tooth list. A new
			// C2_Joe_TeethPosAdapter is built on every bind and receives is_choose_record.
			if (null != (strHeadUrl = mRecord.exam)&& strHeadUrl.length() > 0 &&mRecord.list_jc.size() != 0) {
				mHolder.layout_jc.setVisibility(View.VISIBLE);
				mHolder.line_jc.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter teethAdapter = new C2_Joe_TeethPosAdapter(m_context,	mRecord.list_jc, false, is_choose_record);
				if (null != mHolder.listview_jc)
					mHolder.listview_jc.setAdapter(teethAdapter);
			}else {
				mHolder.layout_jc.setVisibility(View.GONE);
				mHolder.line_jc.setVisibility(View.GONE);}

			if (null != (strHeadUrl = mRecord.ae)&& strHeadUrl.length() > 0 && mRecord.list_fzjc.size() != 0) {
				mHolder.layout_fzjc.setVisibility(View.VISIBLE);
				mHolder.line_fzjc.setVisibility(View.VISIBLE);

				C2_Joe_TeethPosAdapter teethAdapter = new C2_Joe_TeethPosAdapter(m_context,	mRecord.list_fzjc, false, is_choose_record);
				mHolder.listview_fzjc.setAdapter(teethAdapter);
			}else {
				mHolder.layout_fzjc.setVisibility(View.GONE);
				mHolder.line_fzjc.setVisibility(View.GONE);
			}

			if (null != (strHeadUrl = mRecord.dg)&& strHeadUrl.length() > 0 && mRecord.list_zd.size() != 0) {
				mHolder.line_zd.setVisibility(View.VISIBLE);
				mHolder.layout_zd.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter teethAdapter = new C2_Joe_TeethPosAdapter(m_context,	mRecord.list_zd, false, is_choose_record);
				mHolder.listview_zd.setAdapter(teethAdapter);
			}else {mHolder.layout_zd.setVisibility(View.GONE);mHolder.line_zd.setVisibility(View.GONE);}

			if (null != (strHeadUrl = mRecord.tr)&& strHeadUrl.length() > 0 && mRecord.list_zl.size() != 0) {
				mHolder.layout_zl.setVisibility(View.VISIBLE);
				mHolder.line_zl.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter teethAdapter = new C2_Joe_TeethPosAdapter(m_context,	mRecord.list_zl, false, is_choose_record);
				mHolder.listview_zl.setAdapter(teethAdapter);
			}else {
				mHolder.layout_zl.setVisibility(View.GONE);
				mHolder.line_zl.setVisibility(View.GONE);
			}

			if (null != (strHeadUrl = mRecord.plan)&& strHeadUrl.length() > 0 && mRecord.list_zlfa.size() != 0) {
				mHolder.layout_zlfa.setVisibility(View.VISIBLE);
				mHolder.line_zlfa.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter teethAdapter = new C2_Joe_TeethPosAdapter(m_context,	mRecord.list_zlfa, false, is_choose_record);
				mHolder.listview_zlfa.setAdapter(teethAdapter);
			}else {
				mHolder.layout_zlfa.setVisibility(View.GONE);
				mHolder.line_zlfa.setVisibility(View.GONE);
			}

			if (null != (strHeadUrl = mRecord.da)&& strHeadUrl.length() > 0) {
				mHolder.text_yz.setText(mRecord.da);
				mHolder.layout_yz.setVisibility(View.VISIBLE);
				mHolder.line_yz.setVisibility(View.VISIBLE);
			}else {
				mHolder.layout_yz.setVisibility(View.GONE);
				mHolder.line_yz.setVisibility(View.GONE);
				// The hidden branch also clears the text.
				mHolder.text_yz.setText("");
			}
			//护士
			if (TextUtils.isEmpty(mRecord.nurse)  || isDocRelation) {
				//不显示
				mHolder.img_nurse.setVisibility(View.GONE);
				mHolder.text_nurse.setVisibility(View.GONE);
				mHolder.nurse_layout.setVisibility(View.GONE);
			} else {
				String[] ids   = mRecord.nurseidentity.split(",");
				String[] names = mRecord.nurse.split(",");
				mHolder.text_nurse.setText(names[0]);
				//显示 护士头像
				DoctorInfo doctor = UserSession.getDoctorById(ids[0]);
				if (null != doctor) {
					String strPicture = doctor.getPicture();
					GlideRequestFactory.with2(m_context).load(strPicture).placeholder(R.mipmap.avatar_nurse).into(mHolder.img_nurse);
				} else {
					mHolder.img_nurse.setImageResource(R.mipmap.avatar_nurse);
				}
				mHolder.img_nurse.setVisibility(View.VISIBLE);
				mHolder.text_nurse.setVisibility(View.VISIBLE);
				mHolder.nurse_layout.setVisibility(View.VISIBLE);
			}

			// The delete area reports onItemSelected(position) and the edit area reports
			// onItemRemoved(position). What happens next is decided by the callback
			// implementation.
			mHolder.LL_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_listener.onItemSelected(position);
				}
			});
			mHolder.LL_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_listener.onItemRemoved(position);
				}
			});

			//根据权限显示编辑、删除
			boolean isShowEdit=(CurrentClinicPrivileges.hasVersionedKoalaPrivilege(mRecord.getDoctorid())  && !isDocRelation);
			boolean isShowDelete=(CurrentClinicPrivileges.hasPrivilege10405Or10403(mRecord.getDoctorid())  && !isDocRelation);
			if(isShowEdit  || isShowDelete){
				rowView.findViewById(R.id.LL_handle).setVisibility(View.VISIBLE);
				mHolder.LL_edit.setVisibility(View.VISIBLE);
				mHolder.LL_delete.setVisibility(View.VISIBLE);
				mHolder.bottom_mid_line.setVisibility(View.VISIBLE);
				if(!isShowEdit){
					mHolder.LL_edit.setVisibility(View.GONE);
					mHolder.bottom_mid_line.setVisibility(View.GONE);
				}else if(!isShowDelete){
					mHolder.LL_delete.setVisibility(View.GONE);
					mHolder.bottom_mid_line.setVisibility(View.GONE);
				}
			}else{
				rowView.findViewById(R.id.LL_handle).setVisibility(View.GONE);
			}

			// Outside choosing mode, selection markers are hidden and the attached-image strip is
			// shown unless the view is anonymous. Tapping the strip reports onItemChanged with the
			// record and position.
			if(!is_choose_record){//不是选择病例
				mHolder.view_selected_bg.setVisibility(View.GONE);
				mHolder.img_selected.setVisibility(View.GONE);
				//处理图片
				if(isDocRelation){
					mHolder.RL_img.setVisibility(View.GONE);
				}else{
					updateInformentView(mRecord, mHolder);
					mHolder.RL_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(null != m_listener){
								m_listener.onItemChanged(mRecord,position);
							}
						}
					});
				}
			}else{//是选择病例
				// In choosing mode, voice, the handle bar and images are hidden. The selection
				// marker toggles chooseItem the same way a row tap does.
				if(null != mHolder.vPlayRecording)
					mHolder.vPlayRecording.setVisibility(View.GONE);
				rowView.findViewById(R.id.LL_handle).setVisibility(View.GONE);
				if(isSelect(mRecord)){
					mHolder.img_selected.setBackgroundResource(R.drawable.c1_listview_item_info_choose);
					mHolder.view_selected_bg.setVisibility(View.VISIBLE);
				}else{
					mHolder.view_selected_bg.setVisibility(View.GONE);
					mHolder.img_selected.setBackgroundResource(R.drawable.c1_listview_item_info_not_choose);
				}

				// mutiView is null for this layout, so the tag is set only when it exists.
				if(null != mHolder.mutiView){
					mHolder.img_selected.setTag(mHolder.mutiView);
				}

				mHolder.img_selected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isSelect(mRecord)){ // 取不到,设置 choose 为当前的对象
							chooseItem = mRecord;
						}else{	// 能取出来,说明已经选中. 则不选中
							if(chooseItem != null && chooseItem.mediarecordidentity.equals(mRecord.mediarecordidentity)){
								chooseItem = null;
							}
						}
						notifyDataSetChanged();
						if(m_listener!=null){
							m_listener.onItemUpdated(chooseItem,position);
						}
					}
				});
				mHolder.RL_img.setVisibility(View.GONE);
			}

		//处理关于问诊的细节
		if(isConsult){
			rowView.findViewById(R.id.LL_handle).setVisibility(View.GONE);
			mHolder.RL_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides whichever header layout the row's layout provides. Each field is null-checked because
	 * each layout has only some of them.
	 */
	public void initConsultationSetiing(final ViewHolder holder) {
		if(null != holder.linear_header_layout)
			holder.linear_header_layout.setVisibility(View.GONE);
		if(null != holder.liear_sac_common_header_layout)
			holder.liear_sac_common_header_layout.setVisibility(View.GONE);
		if(null != holder.linear_joe_header_layout)
			holder.linear_joe_header_layout.setVisibility(View.GONE);
	}

	//设置选中病例通用
	 private void isChoseSendRecord(final int position,final ViewHolder mHolder,final C1_MediaRecordBean mRecord) {
		if(!is_choose_record){ // 不是选中状态
			mHolder.view_selected_bg.setVisibility(View.GONE);
			mHolder.img_selected.setVisibility(View.GONE);
		}else{
			mHolder.img_selected.setVisibility(View.VISIBLE);
			// 控制选中取消选中的样式
			if(isSelect(mRecord)){
				mHolder.img_selected.setBackgroundResource(R.drawable.c1_listview_item_info_choose);
				mHolder.view_selected_bg.setVisibility(View.VISIBLE);
			}else{
				mHolder.view_selected_bg.setVisibility(View.GONE);
				mHolder.img_selected.setBackgroundResource(R.drawable.c1_listview_item_info_not_choose);
			}
			//处理 选择图片操作
			View.OnClickListener imgCheckListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageOk = true;
					if(!isSelect(mRecord)){ // 取不到,选中(保存图片)
						if(mRecord.getEmrversion() == 8){
							imageOk = false;
							if(v instanceof ImageView){
								MutiView mutiView = (MutiView) v.getTag();
								if(mutiView != null){
									saveSacImage(mutiView,mRecord);
								}
							}else{
								MutiView mutiView = (MutiView) v.findViewById(R.id.mutiView);
								if(mutiView != null){
									saveSacImage(mutiView,mRecord);
								}
							}
						}
						// Selecting replaces any previous selection. Deselecting clears chooseItem
						// only when its id matches the tapped record.
						chooseItem = mRecord;
					}else{	// 能取出来,说明已经选中.(取消选中)
						if(chooseItem != null && chooseItem.mediarecordidentity.equals(mRecord.mediarecordidentity)){
							chooseItem = null;
						}
					}
					notifyDataSetChanged();
					if(m_listener!=null){
						m_listener.onItemUpdated(chooseItem,position);
					}
				}
			};
			// The tag must hold the chart before any tap so the ImageView branch above can find
			// it. For surgical or prosthetic layouts it is null and no image is saved.
			mHolder.img_selected.setTag(mHolder.mutiView);
			mHolder.img_selected.setOnClickListener(imgCheckListener);
			mHolder.vRootContainer.setOnClickListener(imgCheckListener);
		}
	}

	/**
	 * A record is selected when chooseItem is set and has the same mediarecordidentity. A null
	 * record or no selection gives false.
	 */
	private boolean isSelect(C1_MediaRecordBean mRecord){//当前是不是被选中的Item
		if(chooseItem != null && mRecord!=null && chooseItem.getMediarecordidentity().equals(mRecord.getMediarecordidentity())){
			return true;
		}

		return false;
	}

	/**
	 * 保存牙周视图的图片
	 * @param mutiView
	 * @param mRecord
	 */
	private void saveSacImage(MutiView mutiView,C1_MediaRecordBean mRecord) {
		String photoPath = CommonUtils.getPicturesDir()+ File.separator + "sacYazhou.jpg";
		Bitmap picMap = CommonUtils.captureViewBitmap(mutiView);
		mRecord.setSacYazhouPath(photoPath);
		if(picMap != null){
			// tintBitmap with white is applied before saving as JPEG, and each step is skipped
			// when the previous one returned null.
			picMap = CommonUtils.tintBitmap(Color.WHITE,picMap);
			if(picMap != null)
				CommonUtils.saveBitmapAsJpeg(picMap,photoPath);
		}
	}

	/**
	 * Adds one key/comment row for the condition at index to the holder's container.
	 */
	private void setCondition(int index, ViewHolder mHolder, ArrayList<ConditionBean> conditions) {
		ConditionBean condition = conditions.get(index);
		TableBoxView itemView = new TableBoxView(m_context);
		itemView.setLeftText(condition.getKey());
		itemView.setRightText(condition.getComment());
		mHolder.tableContainer.addView(itemView);
	}

	/**
	 * Implemented by the host to play a record's Recording, with the row's animation image passed
	 * so playback can be shown there.
	 */
	public interface OnRecordingListener{
		void onRecordingPlay(ImageView img_voice, Recording recording);
	}

	public void setOnRecordingListener(OnRecordingListener listener){
		mRecordingListener = listener;
	}

	/**
	 * The flag is read during getView, so it takes effect the next time rows are bound.
	 */
	public void setIsConsultPlain(boolean isConsult) {
		this.isConsult = isConsult;
	}

	public C1_MediaRecordBean getChooseItem(){
		return chooseItem;
	}

	/**
	 * Copies the new entries into the existing list so references from getList stay valid.
	 * chooseItem is kept, and a record with the same id in the new data still shows as selected.
	 */
	public void updateList(List<C1_MediaRecordBean> tmpList) {
		m_recordList.clear();
		m_recordList.addAll(tmpList);
		notifyDataSetChanged();
	}

	//处理图片部分
	private void updateInformentView(final C1_MediaRecordBean cRecord,final ViewHolder mHolder) {
		List<C1_CustomerImgBean> tmpList = cRecord.getImglist();
		if(tmpList.isEmpty()){
			mHolder.img_1.setVisibility(View.GONE);
			mHolder.img_2.setVisibility(View.GONE);
			mHolder.img_3.setVisibility(View.GONE);
			mHolder.img_4.setVisibility(View.GONE);
		}else{
			//根据照片张数显示
			int imgCount=tmpList.size();
			switch (imgCount){
				case 1:{
					mHolder.img_1.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(0), mHolder.img_1);
					mHolder.img_2.setVisibility(View.GONE);
					mHolder.img_3.setVisibility(View.GONE);
					mHolder.img_4.setVisibility(View.GONE);
				}
				break;
				case 2:{
					mHolder.img_1.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(0), mHolder.img_1);
					mHolder.img_2.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(1), mHolder.img_2);

					mHolder.img_3.setVisibility(View.GONE);
					mHolder.img_4.setVisibility(View.GONE);

				}
				break;
				case 3:{
					mHolder.img_1.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(0), mHolder.img_1);
					mHolder.img_2.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(1), mHolder.img_2);
					mHolder.img_3.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(2), mHolder.img_3);

					mHolder.img_4.setVisibility(View.GONE);
				}break;
				default:{
					mHolder.img_1.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(0), mHolder.img_1);
					mHolder.img_2.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(1), mHolder.img_2);
					mHolder.img_3.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(2), mHolder.img_3);
					mHolder.img_4.setVisibility(View.VISIBLE);
					updateImg(tmpList.get(3), mHolder.img_4);
				}
				break;
			}
		}
	}

	private void updateImg(C1_CustomerImgBean tmpImgBean, ImageView img) {
		Logger.errorTagged("tag", "---updateImg--local_path="+tmpImgBean.local_path+ " strPicture="+
				tmpImgBean.getUrl()+"&Columns="+nWidth);
		if (!TextUtils.isEmpty(tmpImgBean.local_path)) {
			GlideRequestFactory.with2(m_context).load("file://" + tmpImgBean.local_path).placeholder(
					R.drawable.patientinformation_headportrait_default).error(R.mipmap.img_fallback).fallback(
					R.drawable.common_stroke_shape_pepole).into(img);
		} else {
			UserSession.getUserInfo().getImage();
			String strPicture = tmpImgBean.getUrl() + "&Columns=" + nWidth;
			//非本地 可以走默认
			ImageLoader.loadWithOptions(m_context, strPicture, img, true, true,
					new ImageLoadListener(m_context, handler, img, strPicture));
		}
	}

	public boolean getimageStatus(){
		return imageOk;
	}

	/**
	 * Changes the name shown in anonymous mode. Rows pick it up on their next bind.
	 */
	public void setCustomerName(String name){
		this.name=name;
	}

	/**
	 * Redraws only the voice-status widgets of one visible row, without a full
	 * notifyDataSetChanged. The child index is the list index minus the first visible position.
	 * For example, index 12 with position 10 first gives child 2. A record above the screen or
	 * missing from the list (index -1) gives a negative value and returns. A record below the
	 * screen gives no child, so nothing happens.
	 */
	public void updateOneView(C1_MediaRecordBean mRecord) {
		ListView listView=((C1_RecordActivity ) m_context).recordListView;
		int firstPos    = listView.getFirstVisiblePosition();
		int index= m_recordList.indexOf(mRecord);
		int wantedChild = index - firstPos;
		if (wantedChild < 0)
			return;//不可见,就不用更新
		View wantedView = listView.getChildAt(wantedChild);
		if (null != wantedView) {
			// The child's holder must come from the first-visit layout, because tv_voice_status
			// and img_circle are looked up only there.
			ViewHolder holderView=(ViewHolder) wantedView.getTag() ;
			switch (mRecord.getRecording().getUploadState()) {
				case 1://上传中
					holderView.tv_voice_status.setText("上传中");
					holderView.tv_voice_status.setTextColor(color_cccccc);
					holderView.tv_voice_status.setEnabled(false);
					holderView.img_circle.setVisibility(View.GONE);
					break;
				case 2://上传失败
					holderView.tv_voice_status.setEnabled(true);
					holderView.tv_voice_status.setText("重新上传");
					holderView.tv_voice_status.setTextColor(color_blue);
					holderView.img_circle.setVisibility(View.VISIBLE);
					break;
				default://已经上传成功
					// After a successful upload, device 1 or 2 shows no text and any other device
					// shows "电话录音", in grey.
					if(mRecord.getRecording().getDevice() == 1||mRecord.getRecording().getDevice() == 2){
						holderView.tv_voice_status.setText("");
					}else{
						holderView.tv_voice_status.setText("电话录音");
					}
					holderView.tv_voice_status.setTextColor(color_888888);
					holderView.tv_voice_status.setEnabled(false);
					holderView.img_circle.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Sends the record's local voice file and length, together with the record, clinic and
	 * customer ids, to the UploadManager singleton.
	 */
	public void uploadRecording(C1_MediaRecordBean mRecord) {//录音
		UploadManager.getInstance().uploadVoice(m_context, mRecord.mediarecordidentity, mRecord.getClinicid(), customerid, mRecord.getRecording().getLocalpath() ,mRecord.getRecording().getLength() ,3);
	}
}
