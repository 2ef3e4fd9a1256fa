/*
 * Backs the chat screen's ListView: it holds the message list plus three structures derived from
 * it, which are image paths for the pager, patient image beans and a map of pending approvals, and
 * turns each message into a row. getView builds a row once per view type through bindView, caches
 * its widgets in a ViewHolder and then calls a binder chosen by message code. Text, image, voice,
 * location and unknown codes continue into shared chat-bubble code, while card-style codes return
 * early. Clicks either start other activities or call back into the hosting D11_ChattingAty, which
 * must be the Context passed in. Callers change data through addData, addAllWithSort, updatlist
 * and the update methods, and some of these also persist through DBHelper.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B2_TodayWorkCustomerListActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.activity.ConsultantionOrderDetailActivity;
import com.jalraria.doctor.app.activity.D10_Approve_DetailActivity;
import com.jalraria.doctor.app.activity.D11_ChattingAty;
import com.jalraria.doctor.app.activity.D14_ChatVideoPlayerActivity;
import com.jalraria.doctor.app.activity.D9_ApproveAcitivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.MemberDiscountCouponListActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ConditionBean;
import com.jalraria.doctor.app.bean.ConsultBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.GraphicMsgBean;
import com.jalraria.doctor.app.bean.ProcedureBean;
import com.jalraria.doctor.app.bean.RiskBean;
import com.jalraria.doctor.app.bean.SACbean;
import com.jalraria.doctor.app.bean.YazhouBean;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.EmojiManager2;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.app.view.MutiView;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.TableBoxView;
import com.jalraria.doctor.app.view.TeethPosListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Item ids are positions and view types come from message codes, so the ListView only hands
 * getView a recycled row that was built for the same view type.
 */
public class D11_ChatMessageListAdapter extends BaseAdapter {

    private LayoutInflater mInflater=null;
	private Context mcontext;
	/**
	 * Live backing list. getItem, getCount and the positions captured by click handlers all index
	 * into it.
	 */
	private List<ChatMessageItem> msg_list;
	/**
	 * Paths or URLs of plain image messages, in list order. The image pager receives this whole
	 * list as an array and finds the tapped image by string equality.
	 */
	private List<String> img_list;
	/**
	 * Pending approval messages keyed by msgid. getImglist rebuilds it, and updateOneViewApprove
	 * removes entries once an approval is settled.
	 */
	private Map<String, ChatMessageItem> mApproveMap;
	/**
	 * Patient image beans with type code 0. This is the set the pager browses when a code 10 image
	 * card is tapped.
	 */
	private List<C1_CustomerImgBean> mCustomerImglist;
	/**
	 * Static, so one Handler is shared by every adapter instance; it is passed to each
	 * ImageLoadListener.
	 */
	private static Handler handler = new Handler();
	/**
	 * Set only through setCustomer. customerid is passed to the coupon list, and customername is
	 * the fallback patient name on record cards.
	 */
	private String customerid;
	private String customername="";

	/**
	 * The highlight span and the text it was added to. MyClickableSpan.onClick sets both, and the
	 * popup's dismiss listener reads them to remove the highlight.
	 */
	private BackgroundColorSpan span;
	private SpannableString textSpan;
	/**
	 * Non-null while a copy popup is showing. Span taps and initPopWindow both refuse to open
	 * another popup until it is dismissed and this is cleared.
	 */
	private PopupWindow pwMyPopWindow;

	/**
	 * Fixed Glide override size for chat bubble images, read from the x160 and x200 dimensions.
	 */
	private final int imageLoadWidth;
	private final int imageLoadHeight;

	//头像处理条件
	private String picture;
	/**
	 * A numeric string parsed on every bind. 1 and 2 select the male and female labels on record
	 * cards, and an empty or unparsable value is treated as 0.
	 */
	private String sex;
	/**
	 * Incoming messages from this openid use the patient avatar loader instead of the sender's own
	 * head image.
	 */
	private String openid;
	/**
	 * Pixel widths appended as the Columns parameter to WADO image URLs, so the requested image is
	 * sized for the widget showing it.
	 */
	private int imgmaxwidth;
	private int headmaxwidth;
	private int customerImgWidth;
	private int sys_img_pic_width;
	private int imgRecordImgWidth;//病例图片

	/**
	 * A third of the screen width, used by updateImg for record thumbnails; on a 1080 px wide
	 * screen it is 360.
	 */
	private int nRecordImgWidth;//病例对比影像图片
	
	/**
	 * Copies the incoming list first and then derives img_list, mCustomerImglist and mApproveMap
	 * from it, so the derived data starts in step with the messages. A null or empty list leaves
	 * the adapter empty.
	 */
	public D11_ChatMessageListAdapter(Context context,List<ChatMessageItem> list, String openid, String sex, String picture) {
		mcontext = context;
		imageLoadWidth = (int) mcontext.getResources().getDimension(R.dimen.x160);
		imageLoadHeight = (int) mcontext.getResources().getDimension(R.dimen.x200);
		mInflater = LayoutInflater.from(context);
		msg_list = new ArrayList<>();
		if(list!=null&&list.size()>0){addAll(list);}
		// Both derived lists must exist before getImglist and getCustomerImglist run, because
		// those methods clear and refill them.
		img_list = new ArrayList<>();
		mCustomerImglist = new ArrayList<>();
		getImglist();
		getCustomerImglist();
		this.openid = openid;
		imgmaxwidth = mcontext.getResources().getDimensionPixelSize(R.dimen.x160);
		headmaxwidth = mcontext.getResources().getDimensionPixelSize(R.dimen.x650);
		customerImgWidth = mcontext.getResources().getDimensionPixelSize(R.dimen.x560);
		sys_img_pic_width = mcontext.getResources().getDimensionPixelSize(R.dimen.x600);
		imgRecordImgWidth = sys_img_pic_width;
		// Integer division: a 1080 px screen gives 360 and a 1000 px screen gives 333.
		nRecordImgWidth = CommonUtils.getScreenWidth(mcontext)/3;
		this.sex = sex;
		this.picture = picture;
	}

	/**
	 * Appends without rebuilding the derived image lists and without notifying, so callers refresh
	 * those themselves. Passing null makes ArrayList.addAll throw.
	 */
	public void addAll(List<ChatMessageItem> list) {
		if (msg_list != null)
			msg_list.addAll(list);
	}
	
	/**
	 * 追加数据后按更新时间排序，时间相同时按消息编号排序
	 * @param list
	 */
	public void addAllWithSort(List<ChatMessageItem> list) {
		// Merges, then sorts the whole list by parsed updatetime, and by numeric msgid when times
		// are equal. Example: with equal times, ids "12" and "7" sort with 7 before 12, which
		// differs from string order.
		if (msg_list != null && list!=null && list.size()>0) {
			msg_list.addAll(list);
			Collections.sort(msg_list, new Comparator<ChatMessageItem>() {
				@Override
				public int compare(ChatMessageItem item1,ChatMessageItem item2) {
					if (item1 != null && item2 != null) {
						// Both timestamps are parsed again on every comparison.
						long updatetime1 = CommonUtils.parseDateTimeMillis(item1.getUpdatetime());
						long updatetime2 = CommonUtils.parseDateTimeMillis(item2.getUpdatetime());
						if (updatetime1 == updatetime2) {
							long msgid1=0;
							long msgid2=0;
							// Both ids are parsed in one try block, so if the first parses and the
							// second does not, the second id counts as 0.
							try {
								msgid1 = Long.parseLong(item1.getMsgid());
								msgid2 = Long.parseLong(item2.getMsgid());
							} catch (Exception res) {
							}

							return Long.compare(msgid1, msgid2);
						} else {
							return Long.compare(updatetime1, updatetime2);
						}
					}else {
						return 0;
					}
				}
			});
		}
		// Notifies even when the incoming list was null or empty and nothing changed.
		notifyDataSetChanged();
	}

	/**
	 * Appends one message and keeps the derived image lists in step. Records whose emrversion is 9
	 * are dropped before anything is added or notified. msgtype must be non-null because equals is
	 * called on it.
	 */
	public void addData(ChatMessageItem bean) {
		if(bean==null){
			return;
		}
	    C1_MediaRecordBean beanr=bean.getRecordbean();
	    if(beanr!=null){
	    	if(beanr.getEmrversion()==9){
	    		return;
	    	}
	    }
	    
		msg_list.add(msg_list.size(), bean);
		// For plain images the remote URL is stored in preference to the local path, while
		// getImglist uses the opposite order. The image tap handler searches img_list for the
		// local path first whenever one is set.
		if (bean.getMsgtype().equals("image")) {
			if (!TextUtils.isEmpty(bean.getPicurl())) {
				img_list.add(bean.getPicurl());
			} else if (!TextUtils.isEmpty(bean.getLocalfilepath())) {
				img_list.add(bean.getLocalfilepath());
			}
		}else if(bean.getMsgtype().equals("patientimage")){
			// Only type code 0 patient images join the pager list, the same rule
			// getCustomerImglist applies.
			if(bean.getImgbean()!=null&&bean.getImgbean().getTypecode()==0) {
				mCustomerImglist.add(bean.getImgbean());
			}
		}
		notifyDataSetChanged();
		// Logs the elapsed realtime at which the append finished.
		Logger.error("" + SystemClock.elapsedRealtime());
	}

	@Override
	public int getCount() {
		return msg_list.size();
	}

	/**
	 * Rebuilds mCustomerImglist from messages whose msgtypecode is 10, keeping only images with
	 * type code 0.
	 */
	public void getCustomerImglist() {
		mCustomerImglist.clear();
		for (ChatMessageItem bean: msg_list) {
			switch (bean.getMsgtypecode()) {
				case 10:
					if(bean.getImgbean()!=null&&bean.getImgbean().getTypecode()==0) {
						mCustomerImglist.add(bean.getImgbean());
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Returns the same value as getCount.
	 */
	public int getDataSize() {
		return msg_list.size();
	}

	/**
	 * Rebuilds img_list from msgcode 2 messages and mApproveMap from msgcode 18 messages that are
	 * still pending. The map is created on the first call and cleared on later calls, so a
	 * reference returned by getmApproveMap stays valid across rebuilds.
	 */
	public void getImglist() {
		img_list.clear();
		if (mApproveMap == null) {
			mApproveMap = new HashMap<>();
		} else {
			mApproveMap.clear();
		}

		for (ChatMessageItem bean : msg_list) {
			// For code 2 messages the local file path takes priority over the remote URL.
			if(bean.getMsgcode()==2){
				if (!TextUtils.isEmpty(bean.getLocalfilepath())) {
					img_list.add(bean.getLocalfilepath());
				} else if (!TextUtils.isEmpty(bean.getPicurl())) {
					img_list.add(bean.getPicurl());
				}
			}else if(bean.getMsgcode()==18){
				// A message counts as pending when its approval has a non-empty apply id and
				// applystatus 0. A later message with the same msgid replaces the earlier map
				// entry.
				if(bean.getApproveBean()!=null&&!TextUtils.isEmpty(bean.getApproveBean().getOaapplyid())&&bean.getApproveBean().getApplystatus()==0) {
					mApproveMap.put(bean.getMsgid(),bean);
				}
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return msg_list.get(position);
	}

	/**
	 * Ids are positions, so they shift whenever a message is inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType returns values 0 through 12. Any new type must stay below this count,
	 * because the ListView indexes its recycler by type.
	 */
	@Override
	public int getViewTypeCount() {
		return 13;
	}

	/**
	 * Maps message codes to recycled-row types. The mapping must agree with the layout bindView
	 * inflates for that code, or getView would reuse a row whose ViewHolder lacks the widgets it
	 * needs. Codes 8 and 12 share type 2 because they inflate the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessageItem mdl = msg_list.get(position);
		switch (mdl.getMsgcode()) {
		case 8:
			return 2;// "系统消息";
		case 10:
			return 4;// "影像记录";
		case 11:// "病例记录";
			// Records split by emrversion and mode: version 7 Surgical is 3, version 7 Prosthetic
			// is 9, version 8 is 10, and every other combination, including version 7 with another
			// mode, is 12.
			C1_MediaRecordBean bean=mdl.getRecordbean();
			if(bean.getEmrversion()==7){
				if("Surgical".equals(bean.getMode())){
					return 3;
				}else if("Prosthetic".equals(bean.getMode())){
					return 9;
				}
			}
			if (bean.getEmrversion()==8){
				return 10;
			}
			return 12;
		case 13:
			return 6;// "医嘱视频";
		case 12:
			return 2;// "系统消息";
		case 14:
			return 5;// "图文医嘱";
		case 16:
			return 7;// "提醒消息";
		case 18:
			return 8;// 系统通知审批回复
		case 21:
			return 11; //优惠券礼包
		// Chat bubbles return 1 for incoming and 0 for outgoing, because the two directions
		// inflate different layouts.
		default:
			return isComing(mdl.getFromkuserid(), mdl.getFromopenid()) ? 1 : 0;
		}
	}

	/**
	 * Binds a row in three stages: build or reuse the ViewHolder, run the binder for the message
	 * code, then, for codes that do not return early, apply the shared bubble logic for avatar,
	 * name, send status and click handlers.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		final ChatMessageItem item = msg_list.get(position);
		final boolean coming = isComing(item.getFromkuserid(), item.getFromopenid());
		ViewHolder holder = null;

		// A new row is inflated only when the ListView has no recycled row of this type. The
		// holder is filled during inflation and stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = bindView(position, convertView, parentView, item, holder, coming);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The time header shows on the first row, and on any later row whose time is not within
		// one minute of the previous message according to CommonUtils.isWithinOneMinute.
		if(position==0){
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(CommonUtils.formatSmartDateTime(item.getUpdatetime()));
		}else{
			Date curDate = CommonUtils.parseDateTime(item.getUpdatetime());
			Date preDate = CommonUtils.parseDateTime(msg_list.get(position - 1).getUpdatetime());
			boolean isWithinOneMinute = CommonUtils.isWithinOneMinute(curDate, preDate);
			if(!isWithinOneMinute){
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(CommonUtils.formatSmartDateTime(item.getUpdatetime()));
			}else{
				holder.tv_time.setVisibility(View.GONE);
			}
		}

		// Card codes bind their own widgets and return early, because their layouts lack the
		// avatar, name and voice widgets used below. Codes that break here continue into the
		// shared bubble code.
		switch (item.getMsgcode()) {
			case 0:
			case 1: {
				bindTextInfo(item, holder, coming);
				break;
			}
			case 2: {
				bingImageInfo(item, holder, coming);
				break;
			}
			case 3: {
				bindVoiceInfo(item, holder, coming);
				break;
			}
			case 6: {
				bindLocationInfo(item, holder, coming);
				break;
			}
			case 8:{
				bindNotifyInfo(position, item, holder);
				return convertView;
			}
			// Code 9 shows its raw content as text, with no emoji or link processing and no
			// long-press popup.
			case 9: {
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
				holder.voice.setVisibility(View.GONE);
				if (!coming) {
					holder.img_voice_animation.setVisibility(View.GONE);
				}
				holder.tv_text.setText(item.getContent());
				break;
			}
			case 10: {
				bindImageInfo(position, item, holder); 
				return convertView;
			}
			case 11:{
				C1_MediaRecordBean recordbean = item.getRecordbean();
				if (recordbean == null) {
					break;
				}
				bindBingliInfo(position, item, holder, recordbean);
				return convertView;
			}
			case 12:{
				AdvertisBean adbean = item.getAdbean();
				if (adbean == null) {
					break;
				}
				bindSystemInfo(position, item, holder, adbean);
				return convertView;
			}
			case 13:{
				bindVideoYizhuInfo(position, item, holder);
				return convertView;
			}
			case 14: {
				bindGraphyInfo(position, item, holder);
				return convertView;
			}
			case 15:{
				bindyizhunSample(item, holder, coming);
				break;
			}
			case 16: {
				bindFriendValidate(item, holder);
				return convertView;
			}
			case 17:{
				//点击消息跳转患者资料页面
				bindCustomerInfo(item, holder, coming);
				break;
			}
			case 18:{
				ApproveBean data=item.getApproveBean();
				if (data == null) {
					break;
				}
				bindApproveInfo(position,item, holder, data);
				return convertView;
			}
			case 20:{

				ConsultBean consultBean=item.getConsultBean();
				if (consultBean == null) {
					break;
				}

				bindConsultInfo(position, holder, consultBean);
				return convertView;
			}
			case 21:{
				//图片，标题，内容，跳转到优惠券列表
				bindCouponInfo(position,item, holder);
				return convertView;
			}
			// Unknown codes show a fixed placeholder string instead of their content.
			default: {
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
				holder.voice.setVisibility(View.GONE);
				if (!coming) {
					holder.img_voice_animation.setVisibility(View.GONE);
				}
				holder.tv_text.setText(mcontext.getString(R.string.unkonw_msg));
				break;
			}
		}

		// The patient avatar path applies only to incoming messages from this chat's openid whose
		// openidtype is not 2. WADO URLs get square Columns and Rows of headmaxwidth, and an empty
		// or unparsable sex string is passed as 0.
		if (coming&&item.getFromopenid() != null && item.getFromopenid().equals(openid)&&item.getOpenidtype()!=2) {
			String url = item.getHeadimgurl();
			if (!TextUtils.isEmpty(url) && url.contains("WADO")) {//设置按比例
				url = item.getHeadimgurl() + "&Columns=" + headmaxwidth + "&Rows=" + headmaxwidth;
			}
			int sex = 0;
			if (!TextUtils.isEmpty(this.sex)) {
				try {
					sex = Integer.parseInt(this.sex);
				} catch (Exception e) {
				}
			}
			ImageLoader.loadPatientAvatar(mcontext, url, sex, holder.img_picture);

		} else {
			if (!TextUtils.isEmpty(item.getHeadimgurl())) {
				String iconUrl = item.getHeadimgurl();
				if (iconUrl.contains("WADO")) {//设置按比例
					iconUrl = item.getHeadimgurl() + "&Columns=" + headmaxwidth;
				}
				// The Context is cast to Activity and loading is skipped once it is finishing.
				// Glide itself is bound to the application context.
				if (mcontext != null && !((Activity) mcontext).isFinishing()) {
					GlideRequestFactory.with2(mcontext.getApplicationContext())
							.load(iconUrl)
							.placeholder(R.mipmap.ic_default_avatar)
							.into(holder.img_picture);
				}
				

			} else {
				holder.img_picture.setImageResource(R.mipmap.ic_default_avatar);
			}
		}

		// The voice animation background is replaced and stopped on every bind, so a recycled row
		// never shows an animation left running by another message.
		if (coming) {
			holder.img_voice_animation
					.setBackgroundResource(R.drawable.d11_voice_play_left);
			final AnimationDrawable voiceAnimation = (AnimationDrawable) holder.img_voice_animation
					.getBackground();
			voiceAnimation.stop();
			
			// Falls back to the sender's kuserid when no username is set.
			String customername =item.getFromusername();
			if(TextUtils.isEmpty(customername)){
				customername =item.getFromkuserid();
			}
			holder.tv_name.setText(customername);

			// Senders with openidtype 2 and patient-profile messages (code 17) hide the name line.
			if(item.getOpenidtype()==2||item.getMsgcode()==17) {
				holder.tv_name.setVisibility(View.GONE);
			}else{
				holder.tv_name.setVisibility(View.VISIBLE);
			}
		} else {

			holder.img_voice_animation
					.setBackgroundResource(R.drawable.d11_voice_play_right);
			final AnimationDrawable voiceAnimation = (AnimationDrawable) holder.img_voice_animation
					.getBackground();
			voiceAnimation.stop();

			// localsendstatus null or 0 means sent, 1 means sending and shows the spinner, and 2
			// means failed and shows the retry button. Any other value leaves both widgets as the
			// recycled row had them.
			if(item.getLocalsendstatus()==null||item.getLocalsendstatus()==0){//没有失败

				holder.load_progress_bar.setVisibility(View.GONE);
				holder.btn_send_again.setVisibility(View.GONE);
			} else {
				if(item.getLocalsendstatus()==1){//发送中
					holder.load_progress_bar.setVisibility(View.VISIBLE);
					holder.btn_send_again.setVisibility(View.GONE);

				}else if(item.getLocalsendstatus()==2) {//失败
					holder.btn_send_again.setVisibility(View.VISIBLE);
					holder.load_progress_bar.setVisibility(View.GONE);

				}
			}
			// Retry removes the item at the position captured when the row was bound, marks it
			// sending with a fresh timestamp, and passes it to the activity's resendMessage with
			// that position. The captured position must still match the list when the button is
			// tapped.
			holder.btn_send_again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					msg_list.remove(position);
					// For msgtypecode 2 the local file path is also removed from img_list before
					// resending.
					if(item.getMsgtypecode()==2){
						img_list.remove(item.getLocalfilepath());
					}
					item.setLocalsendstatus(1);
					item.setUpdatetime(CommonUtils.formatDateTime(new Date()));
					//重新发送
					((D11_ChattingAty) mcontext).resendMessage(item,position);
				}
			});
		}

		// Text longer than three characters is left-aligned; shorter text such as "OK" is centered
		// in the bubble.
		if (holder.tv_text.getVisibility() == View.VISIBLE
				&& holder.tv_text.getText().toString().length() > 3) {
			holder.tv_text.setGravity(Gravity.LEFT | Gravity.CENTER);
		} else {
			holder.tv_text.setGravity(Gravity.CENTER);
		}

		// 点击跳转到地图界面
		holder.tv_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("location".equals(item.getMsgtype())) {
					try {
						Uri uri = Uri.parse(item.getMapurl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mcontext.startActivity(it);
					} catch (Exception res) {

					}
				}

			}
		});

		// 图片跳转图片浏览
		holder.image.setOnClickListener(new View.OnClickListener() {
			// Opens the pager over every image in img_list, starting at this message's image. The
			// lookup uses the local path when one is set and the URL otherwise; if that exact
			// string is not in img_list, the tap does nothing.
			public void onClick(View v) {
				Intent intent = new Intent();

				int count = img_list.size();
				String[] url = img_list.toArray(new String[count]);
				int index = -1;
				if(!TextUtils.isEmpty(item.getLocalfilepath())){
					index = img_list.indexOf(item.getLocalfilepath());
				}else if(!TextUtils.isEmpty(item.getPicurl())){
					index = img_list.indexOf(item.getPicurl());
				}
				if(index==-1){
					return;
				}
				intent.setClass(mcontext, C3_ImagePagerActivity.class);
				intent.putExtra("image_urls", url);
				intent.putExtra("image_index", index);
				intent.putExtra("is_download_able", true);
				mcontext.startActivity(intent);
			}
		});

		// 点击开始播放录音
		holder.imgbtn_voice.setTag(holder.img_voice_animation);
		holder.imgbtn_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Logger.errorTagged("g1",
						"voice_onclick");
				ImageView voice = (ImageView) v.getTag();
				// The message is marked read, which updates the dot and the database, before the
				// activity plays it. The direction is recomputed at tap time.
				updateDataIsread(position);
				((D11_ChattingAty) mcontext).playVoice(item,
						isComing(item.getFromkuserid(), item.getFromopenid()),
						voice);
			}
		});

		// The patient-profile card shows only for code 17. Every other bubble hides it, since a
		// recycled row may still carry it from an earlier bind.
		if(item.getMsgcode()==17){
			holder.RL_doc_customer_info.setVisibility(View.VISIBLE);
		}else{
			holder.RL_doc_customer_info.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Converts emoji codes first, then adds phone and URL spans to the same SpannableString, so
	 * the text that is shown carries all three kinds of markup.
	 */
	private void bindTextInfo(final ChatMessageItem item,
			ViewHolder holder, boolean coming) {
		SpannableString sb = EmojiManager2.getInstance().dealExpression(mcontext, item.getContent());
		CharSequence sequence = sb;
		getphoneExpressionString(sb, holder.tv_text, coming);
		getNetExpressionString(sb, holder.tv_text, coming);
		holder.tv_text.setText(sequence == null ? "" : sequence);
		holder.tv_text.setHighlightColor(0);//消除点击文字时出现的背景色
		// LinkMovementMethod is required for the ClickableSpans to receive taps.
		holder.tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_text.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		// A long-press opens the popup with type 0, which offers copy only. Returning false leaves
		// the long-press event unconsumed.
		holder.tv_text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				initPopWindow(v,((TextView)(v)).getText().toString(),0);
				return false;
			}
		});
		if (!coming) {
			holder.img_voice_animation.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the image part of a bubble, switching from the local file to the remote picurl as soon
	 * as a URL exists.
	 */
	private void bingImageInfo(ChatMessageItem item, ViewHolder holder, boolean coming) {
		holder.tv_text.setVisibility(View.GONE);
		holder.image.setVisibility(View.VISIBLE);
		holder.voice.setVisibility(View.GONE);
		if (!coming) {
			holder.img_voice_animation.setVisibility(View.GONE);
		}
		String localfilepath = item.getLocalfilepath();
		String picurl = item.getPicurl();
		// WADO URLs are limited to imgmaxwidth columns.
		if (!TextUtils.isEmpty(picurl) && picurl.contains("WADO")) {//设置按比例
			picurl = picurl + "&Columns=" + imgmaxwidth;
		}
		// The "msseageid" preference holds the msgid of the last image bound from a local file.
		// When that same message is bound again with a picurl, the key is cleared and the method
		// returns without starting a load, so the view keeps the image it already showed.
		String msgid = item.getMsgid();
		String savedMsgid = (String) SharedPrefUtils.getValue("msseageid", String.class);
		if (!TextUtils.isEmpty(msgid) && msgid.equals(savedMsgid) && !TextUtils.isEmpty(picurl)) {
			SharedPrefUtils.putValue("msseageid", "", String.class);
			return;
		}
		if (!TextUtils.isEmpty(localfilepath)) {
			SharedPrefUtils.putValue("msseageid", item.getMsgid(), String.class);
		}
		// picurl overrides the local path whenever it is present.
		if (!TextUtils.isEmpty(picurl)) {
			localfilepath = picurl;
		}
		if (mcontext != null && !((Activity) mcontext).isFinishing()) {
			// The size is pinned to imageLoadWidth by imageLoadHeight. The fallback drawable
			// covers a null source, and the placeholder covers the time spent loading.
			GlideRequestFactory.with2(mcontext.getApplicationContext())
					.load(localfilepath)
					.override(imageLoadWidth, imageLoadHeight)
					.placeholder(R.mipmap.chat_image_loading)
					.fallback(R.mipmap.img_fallback)
					.into(holder.image);
		}
	}

	/**
	 * Shows the voice part of a bubble. Both the duration text and the button width come from
	 * voicelength, and unparsable text counts as 0 seconds.
	 */
	private void bindVoiceInfo(ChatMessageItem item, ViewHolder holder, boolean coming) {
		holder.tv_text.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		holder.voice.setVisibility(View.VISIBLE);
		if (!coming) {
			holder.img_voice_animation.setVisibility(View.VISIBLE);
		}
		int voicelength = 0;
		try {
			voicelength = Integer.valueOf(item.getVoicelength());
		} catch (Exception e) {
			Logger.warnTagged(getClass().getSimpleName(), e.toString());
			voicelength = 0;
		}
		holder.tv_voice_duration.setText(voicelength + "\"");
		//按语音时长计算按钮宽度，60秒为最大宽度
		ViewGroup.LayoutParams params = holder.imgbtn_voice.getLayoutParams();
		int maxWidth = mcontext.getResources().getDimensionPixelSize(R.dimen.x360);
		int minWidth = mcontext.getResources().getDimensionPixelSize(R.dimen.x160);
		// The width grows linearly from the x160 size at 0 s to the x360 size at 60 s and is
		// capped there. With 160 px and 360 px, 30 s gives 200 × 0.5 + 160 = 260 px, while 90 s
		// computes 460 px and is capped to 360.
		params.width = (int) ((maxWidth - minWidth) * (voicelength / 60.0)) + minWidth;
		if (params.width > maxWidth) {
			params.width = maxWidth;
		}
		holder.imgbtn_voice.setLayoutParams(params);
		// The unread dot shows only for incoming messages that are not yet marked read.
		if (item.getIsread() != null && item.getIsread() == 1) {
			holder.view_isread.setVisibility(View.GONE);
		} else if (!coming) {
			holder.view_isread.setVisibility(View.GONE);
		} else {
			holder.view_isread.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the location label underlined and in a fixed color across its whole length. Taps on it
	 * are handled by the tv_text listener set in getView.
	 */
	private void bindLocationInfo(ChatMessageItem item, ViewHolder holder, boolean coming) {
		holder.tv_text.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		if (!coming) {
			holder.img_voice_animation.setVisibility(View.GONE);
		}
		Spannable spannable = new SpannableString(item.getLabel());
		UnderlineSpan underlineSpan = new UnderlineSpan();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
		spannable.setSpan(underlineSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(colorSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.tv_text.setText(spannable);
	}

	/**
	 * Binds a code 10 patient image card: a send-status overlay, a thumbnail chosen by type code,
	 * and a tap that opens a pager, a browser or a video player. A missing image bean is replaced
	 * by an empty one so the type switch still runs.
	 */
	private void bindImageInfo(final int position, final ChatMessageItem item, ViewHolder holder) {
		C1_CustomerImgBean imgbean = item.getImgbean();
		if (imgbean == null) {
			imgbean = new C1_CustomerImgBean();
		}

		//设置发送状态重发
		if(item.getLocalsendstatus()==null||item.getLocalsendstatus()==0){//没有失败
			holder.view_bg.setVisibility(View.GONE);
			holder.RL_send_layout.setVisibility(View.GONE);
		} else if(item.getLocalsendstatus()==1){//发送中
			holder.view_bg.setVisibility(View.VISIBLE);
			holder.RL_send_layout.setVisibility(View.VISIBLE);
			holder.btn_resend.setVisibility(View.INVISIBLE);
			holder.tv_send_text.setText("影像发送中..");
			holder.pb_progress.setVisibility(View.VISIBLE);
			holder.img_send_error.setVisibility(View.GONE);
		}else if(item.getLocalsendstatus()==2){//失败
			holder.view_bg.setVisibility(View.VISIBLE);
			holder.RL_send_layout.setVisibility(View.VISIBLE);
			holder.btn_resend.setVisibility(View.VISIBLE);
			holder.tv_send_text.setText("影像发送失败");
			holder.pb_progress.setVisibility(View.GONE);
			holder.img_send_error.setVisibility(View.VISIBLE);
		}

		// Retry also removes a type 0 bean from mCustomerImglist, together with removing the
		// message from msg_list, before handing the item to resendMessage.
		holder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_list.remove(position);
				C1_CustomerImgBean resendBean = item.getImgbean();
				if (resendBean != null && resendBean.getTypecode() == 0) {
					mCustomerImglist.remove(resendBean);
				}
				item.setLocalsendstatus(1);
				item.setUpdatetime(CommonUtils.formatDateTime(new Date()));
				//重新发送
				((D11_ChattingAty) mcontext).resendMessage(item,position);
			}
		});

		TextUtils.isEmpty(imgbean.customername);
		if (holder.tv_teethimage_title != null) {
			holder.tv_teethimage_title.setText("影像");
		}
		String url;
		// Type 1 and type 2 show a share image with an MP4 or STL badge. Every other type uses the
		// image URL with a Columns width appended and shows no badge.
		switch (imgbean.getTypecode()) {
			case 1:
				url = imgbean.getShareimage();
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_type.setText("MP4");
				break;
			case 2:
				url = imgbean.getShareimage();
				holder.tv_type.setText("STL");
				holder.tv_type.setVisibility(View.VISIBLE);
				break;
			default:
				url = imgbean.getUrl() + "&Columns=" + customerImgWidth;
				holder.tv_type.setVisibility(View.GONE);
				break;
		}
		if (holder.img_teethimage != null) {
			if (mcontext != null && !((Activity) mcontext).isFinishing()) {
				// Standard images load through ImageLoader with an ImageLoadListener. MP4 and STL
				// share images load through Glide with loading, fallback and error drawables.
				if (imgbean.getTypecode() != 1 && imgbean.getTypecode() != 2) {
					ImageLoader.loadWithoutOptions(mcontext, url, holder.img_teethimage,
							true, true,
							new ImageLoadListener(mcontext, handler, holder.img_teethimage, url));
				} else {
					GlideRequestFactory.with2(mcontext.getApplicationContext())
							.load(url)
							.placeholder(R.mipmap.img_loading)
							.fallback(R.mipmap.img_fallback)
							.error(R.mipmap.img_load_error)
							.into(holder.img_teethimage);
				}
			}
		}
		if (holder.LL_teethimage_layout != null) {
			holder.LL_teethimage_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the bean again at tap time. Type 0 opens the pager over
					// mCustomerImglist; types other than 0 and 1 open url in the browser; type 1
					// opens the browser when url equals streamurl and the video player otherwise,
					// passing streamurl in both cases.
					C1_CustomerImgBean clickedBean = item.getImgbean();
					Intent intent = new Intent();
					if (clickedBean.getTypecode() == 0) {
						intent.setClass(mcontext, C3_ImagePagerActivity.class);
						// The starting index comes from indexOf, which relies on the bean's equals
						// and gives -1 when the bean is not in the list.
						intent.putExtra("image_index", mCustomerImglist.indexOf(clickedBean));
						intent.putExtra("image_data", (Serializable) mCustomerImglist);
						intent.putExtra("is_download_able", true);
						intent.putExtra("is_chat_teethimage", true);
					} else if (clickedBean.getTypecode() != 1) {
						intent.setClass(mcontext, BrowseActivity.class);
						intent.putExtra("isShare", false);
						intent.putExtra("url", clickedBean.getUrl());
						intent.putExtra("title", "影像详情");
					} else {
						if (!TextUtils.isEmpty(clickedBean.getUrl()) && clickedBean.getStreamurl().equals(clickedBean.getUrl())) {
							intent.setClass(mcontext, BrowseActivity.class);
						} else {
							intent.setClass(mcontext, D14_ChatVideoPlayerActivity.class);
						}
						intent.putExtra("isShare", false);
						intent.putExtra("url", clickedBean.getStreamurl());
						intent.putExtra("title", "影像详情");
					}
					mcontext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Binds a code 11 record card. The header (doctor, patient, sex, date, badge) is common to all
	 * versions. Versions 2 to 4 use the compact summary, 7 and 8 go to bindSacData, and 1 or below
	 * use the full history layout. The send-status overlay and retry are bound last for every
	 * version.
	 */
	private void bindBingliInfo(final int position, final ChatMessageItem item, final ViewHolder holder, final C1_MediaRecordBean bean) {
		// The record bean's own patient name wins over the one set through setCustomer.
		String customername=this.customername;
		if(!TextUtils.isEmpty(bean.customername)){
			customername=bean.customername;
		}
		if (holder.text_doc != null) {
			holder.text_doc.setText(bean.docname);
		}
		if (holder.text_customer_name != null) {
			holder.text_customer_name.setText(customername);
		}
		// 1 and 2 pick the male and female labels. An empty, unparsable or other value shows the
		// not-filled label.
		int sex = 0;
		try {
			if (!TextUtils.isEmpty(this.sex)) {
				sex = Integer.parseInt(this.sex);
			}
		} catch (Exception e) {
			sex = 0;
		}
		if (holder.text_customer_sex != null) {
			switch (sex) {
				case 1:
					holder.text_customer_sex.setText("男");
					break;
				case 2:
					holder.text_customer_sex.setText("女");
					break;
				default:
					holder.text_customer_sex.setText("未填");
					break;
			}
		}
		if (holder.text_date != null) {
			holder.text_date.setText(CommonUtils.dropLastThreeChars(bean.examdate));
		}
		
		if(holder.img_pingan != null){
			// A server id of 100 shows the extra badge image; any other id hides it.
			if(bean.getServerid()== 100){
				holder.img_pingan.setVisibility(View.VISIBLE);
			}else{
				holder.img_pingan.setVisibility(View.GONE);
			}
		}

		String picurl ="";
		// The doctor's picture comes from the session's doctor lookup. With no doctorid, an empty
		// string is passed to Glide.
		if(!TextUtils.isEmpty(bean.doctorid)){
			picurl = UserSession.getDoctorById(bean.doctorid).getPicture();
		}
		
		if (holder.img_doc != null) {
			if (mcontext != null && !((Activity) mcontext).isFinishing()) {
				GlideRequestFactory.with2(mcontext.getApplicationContext())
						.load(picurl)
						.placeholder(R.mipmap.ic_default_avatar)
						.into(holder.img_doc);
			}
		}
		
		//流行病学，旗舰版才显示
		if(holder.layout_emrepidemiology!=null){
			ClinicInfo clinic = UserSession.getCurrentClinic();
			holder.layout_emrepidemiology.setVisibility(clinic.isFlagshipVersion() ? View.VISIBLE : View.GONE);
		}
		
		if(bean.getEmrversion()>1){

			if(bean.getEmrversion()<=4){
				
				// Compact summary: layout 1 and the type badge are shown, while the first-visit
				// badge and the nurse row are hidden.
				holder.view_record_layout1.setVisibility(View.VISIBLE);
				holder.view_record_layout2.setVisibility(View.GONE);
				
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.img_is_frist.setVisibility(View.GONE);
				
				//隐藏护士信息
				holder.img_nurse.setVisibility(View.GONE);
				holder.text_nurse.setVisibility(View.GONE);
				holder.nurse_layout.setVisibility(View.GONE);
				
				// The summary image height scales with the fixed width imgRecordImgWidth: 580/1024
				// for versions 2 and 3 and 834/890 for version 4. With a 600 px width, version 2
				// gives 600 × 580 / 1024 = 339 px and version 4 gives 562 px, after integer
				// division.
				int margin=0;
				switch(bean.getEmrversion()){
				case 2:
					if(holder.tv_type!=null){
						holder.tv_type.setText("口腔检查");
						holder.tv_type.setBackgroundResource(R.drawable.bg_32a3e3_corners);
					}
					if(holder.listview_jc!=null){
						holder.listview_jc.setVisibility(View.VISIBLE);
					}
					margin= imgRecordImgWidth*580/1024;//只设置高度，宽度填充
					break;
				case 3:
					if(holder.tv_type!=null){
						holder.tv_type.setText("治疗计划");
						holder.tv_type.setBackgroundResource(R.drawable.btn_00c6b4_coner_bg);
					}
					if(holder.listview_jc!=null) {
						holder.listview_jc.setVisibility(View.VISIBLE);
					}
					margin= imgRecordImgWidth*580/1024;
					break;
				case 4:
					if(holder.tv_type!=null){
						holder.tv_type.setText("牙周检查");
						holder.tv_type.setBackgroundResource(R.drawable.btn_9282ea_coner_bg);
					}
					if(holder.listview_jc!=null){
						holder.listview_jc.setVisibility(View.GONE);
					}
					margin= imgRecordImgWidth*834/890;
					break;
				}
				
				ViewGroup.LayoutParams para = holder.img_img.getLayoutParams();
				para.height = margin;
				holder.img_img.setLayoutParams(para);
				
				// With no image URL, both the image and its divider line are hidden.
				if(!TextUtils.isEmpty(bean.getImg_url())){
					holder.img_img.setVisibility(View.VISIBLE);
					holder.view_img_line.setVisibility(View.VISIBLE);
					if (mcontext != null && !((Activity) mcontext).isFinishing()) {
						GlideRequestFactory.with2(mcontext.getApplicationContext())
								.load(bean.getImg_url())
								.placeholder(R.mipmap.img_load_error)
								.into(holder.img_img);
					}
					
				}else{
					holder.view_img_line.setVisibility(View.GONE);
					holder.img_img.setVisibility(View.GONE);
				}
				
				// Darkens the image while it is pressed and clears the tint on release or cancel.
				// Returning false lets the click listener still fire, and parent interception
				// stays allowed so the list can still scroll.
				holder.img_img.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent e) {
						int action = e.getAction(); 
						holder.img_img.getParent().requestDisallowInterceptTouchEvent(false); 
			        	switch (action){ 
			            	case MotionEvent.ACTION_DOWN: { 
								holder.img_img.setColorFilter(0x44000000);
			                	break; 
			            	} 
			            	case MotionEvent.ACTION_UP: 
			            	case MotionEvent.ACTION_CANCEL: { 
								holder.img_img.clearColorFilter();
			                	break; 
			            	} 
			            	default: 
			                	break; 
			        	} 
			        	return false; 
					}
				});
				
				holder.img_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps that CommonUtils.isRapidRepeatOneSecond flags as repeats are
						// ignored.
						if(CommonUtils.isRapidRepeatOneSecond()){
							return;
						}
						// Opens the image in a viewer that disallows editing but allows download.
						Intent intent=new Intent();
						intent.setClass(mcontext, C3_CustomerHeadviewActivity.class);
						intent.putExtra("url", bean.getImg_url());
						intent.putExtra("is_can_edit", false);
						intent.putExtra("is_download_able", true);
						mcontext.startActivity(intent);
					}
				});
				
				// A new exam list adapter is built from the bean's list_jc on every bind.
				C2_Joe_Record_TeethExamAdapter list_complaeAdapter = new C2_Joe_Record_TeethExamAdapter(mcontext, bean.list_jc);
				holder.listview_record1_jc.setAdapter(list_complaeAdapter);
				
			}else if(bean.getEmrversion()==7||bean.getEmrversion()==8){
				bindSacData(holder,bean);
			}
			
			
		}else{
			
			// Full history layout: layout 2 and the first-visit badge are shown and the type badge
			// is hidden. The null checks cover holders that lack these widgets.
			if (holder.view_record_layout1!=null){
				holder.view_record_layout1.setVisibility(View.GONE);
			}
			
			if (holder.view_record_layout2!=null){
				holder.view_record_layout2.setVisibility(View.VISIBLE);
			}

			if(holder.tv_type!=null) {
				holder.tv_type.setVisibility(View.GONE);
			}
			
			if(holder.img_is_frist!=null){
				holder.img_is_frist.setVisibility(View.VISIBLE);
			}
			
			// isfirstvisit "1" marks a revisit. The first section is retitled, and the present
			// illness, past history, allergy and diagnosis sections are skipped below.
			if(bean.isfirstvisit!=null&&bean.isfirstvisit.equals("1")){
				//复诊
				holder.text_zs_head.setText("复诊");
				holder.img_is_frist.setBackgroundResource(R.mipmap.img_revisit);
				
			}else{
				holder.text_zs_head.setText("主诉");
				holder.img_is_frist.setBackgroundResource(R.mipmap.img_first_visit);
			}
			
			//主诉
			if(bean.pc!=null&&bean.pc.length()>0){
				holder.text_zs.setText(bean.pc);
				holder.layout_zs.setVisibility(View.VISIBLE);
				holder.line_zs.setVisibility(View.VISIBLE);
			}else{
				holder.layout_zs.setVisibility(View.GONE);
				holder.line_zs.setVisibility(View.GONE);
			}
			//现病史,复诊时不显示
			if(bean.hpi!=null&&bean.hpi.length()>0&&!"1".equals(bean.isfirstvisit)){
				holder.text_xbs.setText(bean.hpi);
				holder.layout_xbs.setVisibility(View.VISIBLE);
				holder.line_xbs.setVisibility(View.VISIBLE);
			}else{
				holder.layout_xbs.setVisibility(View.GONE);
				holder.line_xbs.setVisibility(View.GONE);
			}
			
			if(holder.text_emrepidemiology!=null){
				holder.text_emrepidemiology.setText(bean.getEmrepidemiology());
			}
			
			//既往史
			if(bean.pi!=null&&bean.pi.length()>0&&!"1".equals(bean.isfirstvisit)){
				holder.text_jws.setText(bean.pi);
				holder.layout_jws.setVisibility(View.VISIBLE);
			}else{
				holder.layout_jws.setVisibility(View.GONE);
			}
			
			//过敏史
			if(bean.allergyhistory != null && bean.allergyhistory.length()>0 && !"1".equals(bean.isfirstvisit)){
				holder.text_gms.setText(bean.allergyhistory);
				holder.layout_gms.setVisibility(View.VISIBLE);
				holder.line_gms.setVisibility(View.VISIBLE);
			}else{
				holder.layout_gms.setVisibility(View.GONE);
				holder.line_gms.setVisibility(View.GONE);
			}
			
			//常规检查
			if(bean.exam != null && bean.exam.length()>0 && bean.list_jc.size()!=0){
				holder.layout_jc.setVisibility(View.VISIBLE);
				holder.line_jc.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter list_fzjcAdapter = new C2_Joe_TeethPosAdapter(mcontext, bean.list_jc,false);
				holder.listview_jc.setAdapter(list_fzjcAdapter);
			}else{
				holder.layout_jc.setVisibility(View.GONE);
				holder.line_jc.setVisibility(View.GONE);
			}
			//辅助检查
			if(bean.ae != null && bean.ae.length()>0 && bean.list_fzjc.size()!=0){
				holder.layout_fzjc.setVisibility(View.VISIBLE);
				holder.line_fzjc.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter list_fzjcAdapter = new C2_Joe_TeethPosAdapter(mcontext, bean.list_fzjc,false);
				holder.listview_fzjc.setAdapter(list_fzjcAdapter);
			}else{
				holder.layout_fzjc.setVisibility(View.GONE);
				holder.line_fzjc.setVisibility(View.GONE);
			}
			
			//诊断
			if(bean.dg != null && bean.dg.length()>0 && bean.list_zd.size()!=0&&!"1".equals(bean.isfirstvisit)){
				holder.line_zd.setVisibility(View.VISIBLE);
				holder.layout_zd.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter list_zdAdapter = new C2_Joe_TeethPosAdapter(mcontext, bean.list_zd,false);
				holder.listview_zd.setAdapter(list_zdAdapter);
			}else{
				holder.layout_zd.setVisibility(View.GONE);
				holder.line_zd.setVisibility(View.GONE);
			}
			
			//治疗
			if(bean.tr != null && bean.tr.length()>0 && bean.list_zl.size()!=0){
				holder.layout_zl.setVisibility(View.VISIBLE);
				holder.line_zl.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter list_zlAdapter = new C2_Joe_TeethPosAdapter(mcontext, bean.list_zl,false);
				holder.listview_zl.setAdapter(list_zlAdapter);
			}else{
				holder.layout_zl.setVisibility(View.GONE);
				holder.line_zl.setVisibility(View.GONE);
			}
			
			//治疗方案
			if(bean.plan != null && bean.plan.length()>0 && bean.list_zlfa.size()!=0){
				holder.layout_zlfa.setVisibility(View.VISIBLE);
				holder.line_zlfa.setVisibility(View.VISIBLE);
				C2_Joe_TeethPosAdapter list_zlfaAdapter = new C2_Joe_TeethPosAdapter(mcontext, bean.list_zlfa,false);
				holder.listview_zlfa.setAdapter(list_zlfaAdapter);
			}else{
				holder.layout_zlfa.setVisibility(View.GONE);
				holder.line_zlfa.setVisibility(View.GONE);
			}
			
			//医嘱
			if(bean.da != null && bean.da.length()>0){
					// The advice text is cleared when hidden so a recycled row does not keep text
					// from a previous record.
					holder.text_yz.setText(bean.da);
					holder.layout_yz.setVisibility(View.VISIBLE);
					holder.line_yz.setVisibility(View.VISIBLE);
			}else{
				holder.layout_yz.setVisibility(View.GONE);
				holder.line_yz.setVisibility(View.GONE);
				holder.text_yz.setText("");

			}

			// nurse and nurseidentity are comma-separated. Only the first name and first identity
			// are shown, and the avatar keeps the nurse placeholder when that identity has no
			// doctor record.
			if(!TextUtils.isEmpty(bean.nurse)){
				String[] identity = bean.nurseidentity.split(",");
				String[] nurse = bean.nurse.split(",");
				holder.text_nurse.setText(nurse[0]);
				String imagestr ="";
				DoctorInfo doctorInfo=UserSession.getDoctorById(identity[0]);
				if(doctorInfo!=null){
					imagestr = doctorInfo.getPicture();
				}
				if (mcontext != null&& !((Activity) mcontext).isFinishing()) {
					GlideRequestFactory.with2(mcontext.getApplicationContext())
							.load(imagestr)
							.placeholder(R.mipmap.avatar_nurse)
							.into(holder.img_nurse);
				}
				holder.img_nurse.setVisibility(View.VISIBLE);
				holder.text_nurse.setVisibility(View.VISIBLE);
				holder.nurse_layout.setVisibility(View.VISIBLE);
			}else{
				holder.img_nurse.setVisibility(View.GONE);
				holder.text_nurse.setVisibility(View.GONE);
				holder.nurse_layout.setVisibility(View.GONE);
			}

		}

		// RL_img is always hidden here, while its enabled state still follows the send status
		// below.
		if(holder.RL_img!=null){
			holder.RL_img.setVisibility(View.GONE);
		}
		//设置发送状态重发
		if(item.getLocalsendstatus()==null||item.getLocalsendstatus()==0){//没有失败
			holder.view_bg.setVisibility(View.GONE);
			holder.RL_send_layout.setVisibility(View.GONE);
			if(holder.RL_img!=null){
				holder.RL_img.setEnabled(true);
			}
		} else if(item.getLocalsendstatus()==1){//发送中
			holder.view_bg.setVisibility(View.VISIBLE);
			holder.RL_send_layout.setVisibility(View.VISIBLE);
			holder.btn_resend.setVisibility(View.INVISIBLE);
			holder.tv_send_text.setText("病历发送中..");
			holder.pb_progress.setVisibility(View.VISIBLE);
			holder.img_send_error.setVisibility(View.GONE);
			if(holder.RL_img!=null){
				holder.RL_img.setEnabled(false);
			}
		}else if(item.getLocalsendstatus()==2){//失败
			holder.view_bg.setVisibility(View.VISIBLE);
			holder.RL_send_layout.setVisibility(View.VISIBLE);
			holder.btn_resend.setVisibility(View.VISIBLE);
			holder.tv_send_text.setText("病历发送失败");
			holder.pb_progress.setVisibility(View.GONE);
			holder.img_send_error.setVisibility(View.VISIBLE);
			if(holder.RL_img!=null){
				holder.RL_img.setEnabled(false);
			}
		}

		// Record retry removes the message and resends it. Unlike image cards, no derived list is
		// touched.
		holder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_list.remove(position);
				item.setLocalsendstatus(1);
				item.setUpdatetime(CommonUtils.formatDateTime(new Date()));
				//重新发送
				((D11_ChattingAty) mcontext).resendMessage(item,position);
			}
		});

	}

	/**
	 * Returns its argument unchanged; no filtering takes place.
	 */
	private Collection<? extends ChatMessageItem> getFileterData(List<ChatMessageItem> msg_list2) {
		return msg_list2;
	}


	/**
	 * One holder type serves every layout. bindView fills only the fields present in the inflated
	 * layout, and the fields for any other layout stay null.
	 */
	static class ViewHolder {

		public TextView tv_time;
		public TextView tv_name;
		public RoundRectImageView img_picture;
		public ImageView image;
		public View voice;
		public ImageButton imgbtn_voice;
		public TextView tv_voice_duration;
		public ImageView img_voice_animation;
		public View view_isread;
		public TextView tv_text;
		RelativeLayout RL_doc_customer_info;
		TextView tv_customer_name;

		public ProgressBar load_progress_bar;
		public Button btn_send_again;

		//影像
		public TextView tv_teethimage_title;
		public ImageView img_teethimage;
		public LinearLayout LL_teethimage_layout;

		public TextView tv_note_title;
		public TextView tv_note_time;
		public TextView tv_note_content;
		public LinearLayout LL_note_see;
		public RelativeLayout rl_note_can_see;
		public LinearLayout LL_img_pic_layout;
		public ImageView img_pic;

		public View bottom_view;
		//图文医嘱
		public TextView tv_graphic_title;
		public TextView tv_graphic_text;
		public ImageView img_graphic_image;
		public RelativeLayout RL_graphic_layout;
		
		//病例
		View layout_emrepidemiology;
		TextView text_emrepidemiology;//流行病学
		View view_record_layout1;
		View view_record_layout2;
		View view_img_line;
		ImageView img_img;
		ImageView img_is_frist;
		RelativeLayout RL_img;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		ImageView img_4;
		TextView text_extra_program;
		TextView text_extra_risk;

		LinearLayout nurse_layout;
		TeethPosListView listview_record1_jc;
		ImageView img_right_raw;
		TextView text_date;//日期
		RoundImageView img_doc;

		//发送状态
		public View view_bg;
		public RelativeLayout RL_send_layout;
		Button btn_resend;
		TextView tv_send_text;
		ProgressBar pb_progress;
		ImageView img_send_error;


		RoundImageView img_nurse;
		TextView text_nurse;
		TextView text_doc;//接诊医生
		TextView text_customer_name;
		TextView text_customer_sex;
		ImageView img_pingan;

		//视频医嘱
		public TextView tv_chat_video_text;
		public TextView tv_chat_video_title;
		public ImageView img_chat_video_image;
		public RelativeLayout RL_chat_video_layout;

		TextView tv_type;
		//主诉
		RelativeLayout layout_zs;
		TextView text_zs;
		TextView text_zs_head;
		View line_zs;
		//现病史
		RelativeLayout layout_xbs;
		TextView text_xbs;
		TextView text_xbs_head;
		View line_xbs;
		//既往史
		RelativeLayout layout_jws;
		TextView text_jws;
		TextView text_jws_head;
		View line_jws;
		//过敏史
		RelativeLayout layout_gms;
		TextView text_gms;
		TextView text_gms_head;
		View line_gms;
		
		//常规检查
		LinearLayout layout_jc;
		TeethPosListView listview_jc;
		View line_jc;
		//辅助检查
		LinearLayout layout_fzjc;
		TeethPosListView listview_fzjc;
		View line_fzjc;
		//诊断
		LinearLayout layout_zd;
		TeethPosListView listview_zd;
		View line_zd;
		//治疗
		LinearLayout layout_zl;
		TeethPosListView listview_zl;
		View line_zl;
		//治疗方案
		LinearLayout layout_zlfa;
		TeethPosListView listview_zlfa;
		View line_zlfa;
		    FillListView listview_content;
			//小结
			TextView text_jy_head;
		    TextView text_jy_right;
			//医嘱
			RelativeLayout layout_yz;
			TextView text_yz;
			TextView text_yz_head;
			View line_yz;
			
			TextView text_mx_head;
			TextView text_mx;
			TextView text_hj_head;//会诊
			TextView text_hj;
			TextView text_gf_head;//根管
			TextView text_gf_catagory;
			TextView text_gf;
			TextView xiufu;
			TextView tv_status; //审批状态信息

			//优惠券礼包
		public TextView tv_coupon_content;
		public TextView tv_coupon_tittle;
		public ImageView iv_coupon_image;

		//会诊订单
		TextView tv_consult_order_status;
		TextView tv_consult_sendtime;
		TextView tv_consult_content;
		TextView tv_consult_order_number;


		/**
		 * Surgical SAC widgets, set only by bindSAC_sugeryWidgets.
		 */
		TextView sac_Surgery_anatomy;//外科解剖
		TextView sac_Surgery_meixue;//美学风险
		TextView sac_Surgery_complex;//手术复杂度
		TextView sac_Surgery_complication;//并发症风险
		ProgressBar complex_level_progress;//附加复杂度进度条
		/**
		 * Items 1 and 2 exist in both version 7 layouts, items 3 and 4 in the surgical and
		 * prosthetic layouts, and item 5 only in the surgical one.
		 */
		TableBoxView fix_tableItem1;
		TableBoxView fix_tableItem2;
		TableBoxView fix_tableItem3;
		TableBoxView fix_tableItem4;
		TableBoxView fix_tableItem5;
		LinearLayout cure_tipinfo_layout;
		LinearLayout tableContainer;


		ImageView iv_yz_evalute;//综合评估

		MutiView mutiView;

		/**
		 * Version 8 record widgets, set by bindSAC_yzWidgets.
		 */
		TextView yz_age;
		TextView yz_teeth_num;//牙齿数量
		TextView yz_per_teeth_bit;//菌斑位点率
		TextView yz_chuxue_bit;//出血位点率
		TextView yz_tanzhen_depth;//平均探针深度
		TextView yz_debtale_losse_rate;//牙槽骨丧失率
		TextView yz_bodyCondition;
		TextView yz_condition;
		TextView yz_appoiment_date;//建议复诊间隔
		TextView yz_debtale_losse;//牙槽骨丧失

	}

	/**
	 * Header and send-status widgets that every SAC layout provides.
	 */
	private void bindSACCommontWidgets(ViewHolder viewHolder, View view){
		viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		viewHolder.view_bg = view.findViewById(R.id.view_bg);
		viewHolder.text_date = (TextView) view.findViewById(R.id.text_date);
		viewHolder.img_doc = (RoundImageView) view.findViewById(R.id.img_doc);
		viewHolder.text_doc = (TextView) view.findViewById(R.id.text_doc);
		viewHolder.text_customer_name = (TextView) view.findViewById(R.id.text_customer_name);
		viewHolder.text_customer_sex = (TextView) view.findViewById(R.id.text_customer_sex);
		viewHolder.img_pingan = (ImageView) view.findViewById(R.id.img_pingan);
		viewHolder.view_bg = view.findViewById(R.id.view_bg);
		viewHolder.RL_send_layout = (RelativeLayout) view .findViewById(R.id.RL_send_layout);
		viewHolder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
		viewHolder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
		viewHolder.pb_progress = (ProgressBar) view .findViewById(R.id.pb_progress);
		viewHolder.img_send_error = (ImageView) view .findViewById(R.id.img_send_error);
	}

	/**
	 * Looks up the version 8 widgets, including the MutiView chart.
	 */
	private void bindSAC_yzWidgets(View sacView, int position, ViewHolder viewHolder){
		viewHolder.iv_yz_evalute = (ImageView) sacView.findViewById(R.id.iv_yz_evalute);
		viewHolder.yz_age = (TextView) sacView.findViewById(R.id.tv_yz_age);
		viewHolder.yz_teeth_num = (TextView) sacView.findViewById(R.id.tv_yz_teeth_num);
		viewHolder.yz_per_teeth_bit = (TextView) sacView.findViewById(R.id.tv_yz_per_teeth_bit);
		viewHolder.yz_chuxue_bit = (TextView) sacView.findViewById(R.id.tv_yz_chuxue_bit);
		viewHolder.yz_tanzhen_depth = (TextView) sacView.findViewById(R.id.tv_yz_tanzhen_depth);
		viewHolder.yz_debtale_losse_rate = (TextView) sacView.findViewById(R.id.tv_yz_debtale_losse_rate);
		viewHolder.yz_bodyCondition = (TextView) sacView.findViewById(R.id.tv_yz_body_condition);
		viewHolder.yz_condition = (TextView) sacView.findViewById(R.id.tv_yz_condition);
		viewHolder.yz_appoiment_date = (TextView) sacView.findViewById(R.id.tv_yz_appoiment_date);
		viewHolder.yz_debtale_losse = (TextView) sacView.findViewById(R.id.tv_yz_debtale_losse);
		viewHolder.mutiView = (MutiView) sacView.findViewById(R.id.v_muti_view);
	}

	/**
	 * Widgets shared by the surgical and prosthetic layouts: the first two table rows, the tip
	 * row, the complexity bar and the container for condition rows.
	 */
	private void bindSurgryAndCureWidges(View sacView,ViewHolder viewHolder){
		viewHolder.fix_tableItem1 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item1);
		viewHolder.fix_tableItem2 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item2);
		viewHolder.cure_tipinfo_layout = (LinearLayout) sacView.findViewById(R.id.ll_cure_tipinfo_layout);
		viewHolder.complex_level_progress = (ProgressBar) sacView.findViewById(R.id.pb_complex_level_progress);
		viewHolder.tableContainer = (LinearLayout) sacView.findViewById(R.id.ll_table_container);
	}



	/**
	 * Inflates the SAC layout that matches emrversion and mode, fills the holder fields for that
	 * layout, then the common ones. Inflating with a null root means the layout root's own layout_
	 * attributes are not applied.
	 */
	private View bindSACLayout(C1_MediaRecordBean bean,int position, ViewHolder viewHolder){
		View sacView = null;
		switch (bean.getEmrversion()){
			case 7:
				if ("Surgical".equals(bean.getMode())){
					sacView = mInflater.inflate(R.layout.item_sac_surgery,null);
					bindSAC_sugeryWidgets(sacView,viewHolder);
				}else if ("Prosthetic".equals(bean.getMode())){
					sacView = mInflater.inflate(R.layout.item_sac_cure,null);
					bindSAC_cureWidgets(sacView,viewHolder);
				}
				break;
			case 8:
                sacView = mInflater.inflate(R.layout.item_sac_yz,null);
                bindSAC_yzWidgets(sacView,position,viewHolder);
				break;
		}
		bindSACCommontWidgets(viewHolder,sacView);
		return sacView;
	}


	/**
	 * Surgical layout: four risk texts and table items 3 to 5, then the shared widgets.
	 */
	private void bindSAC_sugeryWidgets(View sacView,ViewHolder viewHolder){
		viewHolder.sac_Surgery_anatomy = (TextView) sacView.findViewById(R.id.tv_sac_surgery_anatomy);
		viewHolder.sac_Surgery_meixue = (TextView) sacView.findViewById(R.id.tv_sac_surgery_meixue);
		viewHolder.sac_Surgery_complex = (TextView) sacView.findViewById(R.id.tv_sac_surgery_complex);
		viewHolder.sac_Surgery_complication = (TextView) sacView.findViewById(R.id.tv_sac_surgery_complication);
		viewHolder.fix_tableItem3 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item3);
		viewHolder.fix_tableItem4 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item4);
		viewHolder.fix_tableItem5 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item5);
		bindSurgryAndCureWidges(sacView,viewHolder);
	}

	/**
	 * Prosthetic layout: table items 3 and 4, then the shared widgets.
	 */
	private void bindSAC_cureWidgets(View sacView, ViewHolder viewHolder){
		viewHolder.fix_tableItem3 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item3);
		viewHolder.fix_tableItem4 = (TableBoxView) sacView.findViewById(R.id.v_fix_table_item4);
		bindSurgryAndCureWidges(sacView,viewHolder);
	}

	/**
	 * Appends one key/comment row for the condition at this index to tableContainer. The container
	 * must be cleared first, or rows accumulate across binds.
	 */
	private void setCondition(int position, ViewHolder viewHolder, ArrayList<ConditionBean> conditionList){
		ConditionBean conditionBean = conditionList.get(position);
		TableBoxView tableBoxView = new TableBoxView(mcontext);
		tableBoxView.setLeftText(conditionBean.getKey());
		tableBoxView.setRightText(conditionBean.getComment());
		viewHolder.tableContainer.addView(tableBoxView);
	}
	/**
	 * 绑定SAC评估与牙周维护病历数据
	 * @param viewHolder
	 * @param imageBean
	 */
	private void bindSacData(ViewHolder viewHolder, C1_MediaRecordBean imageBean){
		// Fills the version 7 SAC widgets or the version 8 widgets from the bean. The holder must
		// come from bindSACLayout for the same version and mode. The color array holds the high,
		// middle and low risk colors in that order.
		int[] colors = new int[3];
		colors[0] = R.color.risk_high;
		colors[1] = R.color.risk_middle;
		colors[2] = R.color.risk_low;
		viewHolder.tv_type.setBackgroundResource(R.mipmap.record_type_bg);
		SACbean sacBean = imageBean.getSacBean();
		ArrayList<ProcedureBean> procedureList = null;
		ArrayList<RiskBean> riskList = null;
		YazhouBean yazhouBean = null;
		StringBuffer strBuffer = null;
		ArrayList<ConditionBean> conditionList = null;
		switch (imageBean.getEmrversion()){
			case 7:
				conditionList = sacBean.getCondition();
				viewHolder.fix_tableItem1.setRightText(sacBean.getAssessment());//评估
				viewHolder.fix_tableItem2.setRightText(sacBean.getDefining());//定义

				// The classification text picks the badge color: text containing 高 gives high,
				// exactly 复杂 gives middle, exactly 简单 gives low, and anything else stays low.
				int sACClassificationColor = R.color.risk_low;
				String sACClassification = sacBean.getsACClassification();
				if (sACClassification.contains("高")){
					sACClassificationColor = colors[0];
				}else if (sACClassification.equals("复杂")){
					sACClassificationColor = colors[1];
				}else if (sACClassification.equals("简单")){
					sACClassificationColor = colors[2];
				}
				//附加难度
				String appendValueStr = sacBean.getAdditionalComplexity();
				// The value is parsed as a double and truncated: "62.7" becomes 62 and shows the
				// risk tip, while "50" does not. A null value leaves the bar untouched and keeps
				// the tip hidden.
				int progressValue = 0;
				if (null != appendValueStr){
					progressValue = (int) Double.parseDouble(appendValueStr);
					viewHolder.complex_level_progress.setProgress(progressValue);
				}
				viewHolder.cure_tipinfo_layout.setVisibility(progressValue > 50 ? View.VISIBLE : View.GONE);//附加难度超过50时显示风险提示
				String emrVersionKey = imageBean.getMode();
				if("Surgical".equals(emrVersionKey) ){//手术
					viewHolder.fix_tableItem1.setLeftText("外科病历评估");
					viewHolder.sac_Surgery_anatomy.setText(sacBean.getAnatomicRisk());
					viewHolder.sac_Surgery_meixue.setText(sacBean.getEstheticRisk());
					viewHolder.sac_Surgery_complex.setText(sacBean.getComplexity());
					viewHolder.sac_Surgery_complication.setText(sacBean.getRiskOfComplications());
					procedureList = sacBean.getProcedure();
					// Procedure texts, and later risk texts, are joined with | and no trailing
					// separator, so A, B and C become "A|B|C". An empty list gives an empty
					// string.
					strBuffer = new StringBuffer("");

					int procedureListSize = procedureList.size();
					for (int i = 0;i < procedureListSize;i++){
						strBuffer.append(procedureList.get(i).getText());
						if (i != procedureListSize - 1){
							strBuffer.append("|");
						}
					}
					viewHolder.fix_tableItem3.setRightText(strBuffer.toString());
					riskList = sacBean.getRisk();
					strBuffer = new StringBuffer("");
					int riskListSize = riskList.size();
					for (int i = 0;i < riskListSize;i++){
						strBuffer.append(riskList.get(i).getText());
						if (i != riskListSize - 1){
							strBuffer.append("|");
						}
					}
					viewHolder.fix_tableItem4.setRightText(strBuffer.toString()); //风险
					viewHolder.fix_tableItem5.setRightText(sACClassification); //手术分类
					viewHolder.fix_tableItem5.setRightColors(R.color.white,sACClassificationColor);
				}else if ("Prosthetic".equals(emrVersionKey)){
					viewHolder.fix_tableItem1.setLeftText("修复病历评估");
					viewHolder.fix_tableItem3.setRightText(sacBean.getEstheticRisk()); //美学风险
					viewHolder.fix_tableItem4.setRightText(sACClassification); //修复分类
					viewHolder.fix_tableItem4.setRightColors(R.color.white,sACClassificationColor); //修复分类
				}
				// The container is emptied before rows are added, so a recycled view does not keep
				// rows from its previous record.
				if (viewHolder.tableContainer.getChildCount() > 0){
					viewHolder.tableContainer.removeAllViews();
				}
				for (int i = 0; i < conditionList.size(); i++) {
					setCondition(i,viewHolder,conditionList);
				}
				break;
			case 8:
				yazhouBean = imageBean.getYazhouBean();
				//设置雷达图
				viewHolder.mutiView.setBean(yazhouBean);
				viewHolder.yz_age.setText(yazhouBean.getAge());
				// The referral interval is shown with a month suffix, and bone loss with a percent
				// sign.
				viewHolder.yz_appoiment_date.setText("建议复诊间隔"+yazhouBean.getReferralInterval()+"月");
				viewHolder.yz_debtale_losse.setText(yazhouBean.getToothLoss());
				viewHolder.yz_teeth_num.setText(yazhouBean.getNumberTeeth());
				viewHolder.yz_per_teeth_bit.setText(yazhouBean.getSitesPer());
				viewHolder.yz_chuxue_bit.setText(yazhouBean.getBOPP());
				viewHolder.yz_tanzhen_depth.setText(yazhouBean.getPPD());
				viewHolder.yz_debtale_losse_rate.setText(yazhouBean.getBoneLoss()+"%");
				String systGen = yazhouBean.getSystGen();
				// systGen "0" shows 否 and any other value shows 是.
				viewHolder.yz_bodyCondition.setText(systGen.equals("0")?"否":"是");

				// AdapterUtils turns the environment value into its display text.
				viewHolder.yz_condition.setText(AdapterUtils.getConditionStr(yazhouBean.getEnvir()));
				break;
		}

		return;

	}

	/**
	 * Inflates the layout for a message code and fills the holder fields that layout contains.
	 * Codes 8 and 12 share one layout, code 11 picks the record or SAC layout by emrversion, and
	 * chat bubbles pick the coming or sending layout. An exception thrown before any view exists
	 * is rethrown wrapped; once a view exists, it is returned as is.
	 */
	private View bindView(int position, View convertView, ViewGroup parentView,
			ChatMessageItem mdl, ViewHolder holder, final boolean coming) {

		View view = null;
		try {
			view = convertView;
			switch (mdl.getMsgcode()) {
			case 12:{
				view = mInflater.inflate(R.layout.d11_msg_code12, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_note_title = (TextView) view.findViewById(R.id.tv_note_title);
				holder.tv_note_time = (TextView) view.findViewById(R.id.tv_note_time);
				holder.tv_note_content = (TextView) view.findViewById(R.id.tv_note_content);
				holder.LL_note_see = (LinearLayout) view.findViewById(R.id.LL_note_see);
				holder.rl_note_can_see = (RelativeLayout) view.findViewById(R.id.rl_note_can_see);
				holder.bottom_view = view.findViewById(R.id.bottom_view);
				holder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
				holder.LL_img_pic_layout = (LinearLayout) view
						.findViewById(R.id.ll_img_pic_layout);
				break;
			}

			case 8: {
				view = mInflater.inflate(R.layout.d11_msg_code12, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_note_title = (TextView) view.findViewById(R.id.tv_note_title);
				holder.tv_note_time = (TextView) view.findViewById(R.id.tv_note_time);
				holder.tv_note_content = (TextView) view.findViewById(R.id.tv_note_content);
				holder.LL_note_see = (LinearLayout) view.findViewById(R.id.LL_note_see);
				holder.rl_note_can_see = (RelativeLayout) view.findViewById(R.id.rl_note_can_see);
				holder.bottom_view = view.findViewById(R.id.bottom_view);
				holder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
				holder.LL_img_pic_layout = (LinearLayout) view.findViewById(R.id.ll_img_pic_layout);
				
				
				break;
			}

			case 10: {
				view = mInflater.inflate(R.layout.d11_msg_code10_teethimage, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.LL_teethimage_layout = (LinearLayout) view.findViewById(R.id.ll_teethimage_layout);
				holder.tv_teethimage_title = (TextView) view.findViewById(R.id.tv_teethimage_title);
				holder.img_teethimage = (ImageView) view.findViewById(R.id.img_teethimage);
				holder.view_bg = view.findViewById(R.id.view_bg);
				holder.RL_send_layout = (RelativeLayout) view.findViewById(R.id.RL_send_layout);
				holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
				holder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
				holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
				holder.img_send_error = (ImageView) view.findViewById(R.id.img_send_error);
				holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
				break;
			}

			// Record versions up to 4 use the record layout and versions 7 and 8 use a SAC layout.
			// Any other version leaves view as the convertView that was passed in.
			case 11: {
				C1_MediaRecordBean recordbean = mdl.getRecordbean();
				if (recordbean != null && recordbean.getEmrversion() <= 4) {
					view = mInflater.inflate(R.layout.d11_msg_code11_record, parentView, false);
					holder.layout_emrepidemiology = view.findViewById(R.id.layout_emrepidemiology);
					holder.text_emrepidemiology = (TextView) view.findViewById(R.id.text_emrepidemiology);
					holder.view_record_layout1 = view.findViewById(R.id.view_record_layout1);
					holder.view_record_layout2 = view.findViewById(R.id.view_record_layout2);
					holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
					holder.view_img_line = view.findViewById(R.id.view_img_line);
					holder.img_img = (ImageView) view.findViewById(R.id.img_img);
					holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
					holder.img_is_frist = (ImageView) view.findViewById(R.id.img_is_frist);
					holder.text_zs = (TextView) view.findViewById(R.id.text_zs);
					holder.text_zs_head = (TextView) view.findViewById(R.id.text_zs_head);
					holder.layout_zs = (RelativeLayout) view.findViewById(R.id.layout_zs);
					holder.line_zs = view.findViewById(R.id.line_zs);
					holder.text_xbs = (TextView) view.findViewById(R.id.text_xbs);
					holder.layout_xbs = (RelativeLayout) view.findViewById(R.id.layout_xbs);
					holder.line_xbs = view.findViewById(R.id.line_xbs);
					holder.text_jws = (TextView) view.findViewById(R.id.text_jws);
					holder.layout_jws = (RelativeLayout) view.findViewById(R.id.layout_jws);
					holder.line_jws = view.findViewById(R.id.line_jws);
					holder.text_yz = (TextView) view.findViewById(R.id.text_yz);
					holder.layout_yz = (RelativeLayout) view.findViewById(R.id.layout_yz);
					holder.line_yz = view.findViewById(R.id.line_yz);
					holder.layout_gms = (RelativeLayout) view.findViewById(R.id.layout_gms);
					holder.text_gms = (TextView) view.findViewById(R.id.text_gms);
					holder.line_gms = view.findViewById(R.id.line_gms);
					holder.layout_jc = (LinearLayout) view.findViewById(R.id.layout_jc);
					holder.line_jc = view.findViewById(R.id.line_jc);
					holder.layout_fzjc = (LinearLayout) view.findViewById(R.id.layout_fzjc);
					holder.line_fzjc = view.findViewById(R.id.line_fzjc);
					holder.listview_fzjc = (TeethPosListView) view.findViewById(R.id.lv_listview_fzjc);
					holder.layout_zd = (LinearLayout) view.findViewById(R.id.layout_zd);
					holder.line_zd = view.findViewById(R.id.line_zd);
					holder.listview_zd = (TeethPosListView) view.findViewById(R.id.lv_listview_zd);
					holder.layout_zl = (LinearLayout) view.findViewById(R.id.layout_zl);
					holder.line_zl = view.findViewById(R.id.line_zl);
					holder.listview_zl = (TeethPosListView) view.findViewById(R.id.lv_listview_zl);
					holder.layout_zlfa = (LinearLayout) view.findViewById(R.id.layout_zlfa);
					holder.line_zlfa = view.findViewById(R.id.line_zlfa);
					holder.listview_zlfa = (TeethPosListView) view.findViewById(R.id.lv_listview_zlfa);
					holder.img_nurse = (RoundImageView) view.findViewById(R.id.img_nurse);
					holder.text_nurse = (TextView) view.findViewById(R.id.text_nurse);
					holder.nurse_layout = (LinearLayout) view.findViewById(R.id.ll_nurse_layout);
					holder.RL_img = (RelativeLayout) view.findViewById(R.id.rl_img);
					holder.img_1 = (ImageView) view.findViewById(R.id.img_1);
					holder.img_2 = (ImageView) view.findViewById(R.id.img_2);
					holder.img_3 = (ImageView) view.findViewById(R.id.img_3);
					holder.img_4 = (ImageView) view.findViewById(R.id.img_4);
					holder.img_right_raw = (ImageView) view.findViewById(R.id.img_right_raw);
					holder.text_date = (TextView) view.findViewById(R.id.text_date);
					holder.listview_jc = (TeethPosListView) view.findViewById(R.id.lv_listview_jc);
					holder.listview_record1_jc = (TeethPosListView) view.findViewById(R.id.lv_listview_record1_jc);
					holder.img_doc = (RoundImageView) view.findViewById(R.id.img_doc);
					holder.text_doc = (TextView) view.findViewById(R.id.text_doc);
					holder.text_customer_name = (TextView) view.findViewById(R.id.text_customer_name);
					holder.text_customer_sex = (TextView) view.findViewById(R.id.text_customer_sex);
					holder.img_pingan = (ImageView) view.findViewById(R.id.img_pingan);
					holder.view_bg = view.findViewById(R.id.view_bg);
					holder.RL_send_layout = (RelativeLayout) view.findViewById(R.id.RL_send_layout);
					holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
					holder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
					holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
					holder.img_send_error = (ImageView) view.findViewById(R.id.img_send_error);
					break;
				}
				if (recordbean != null && (recordbean.getEmrversion() == 7 || recordbean.getEmrversion() == 8)) {
					view = bindSACLayout(recordbean, position, holder);
				}
				break;
			}
			case 13:{
				view = mInflater.inflate(R.layout.d11_msg_code13_video,parentView, false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.RL_chat_video_layout = (RelativeLayout) view.findViewById(R.id.rl_chat_video_layout);
				holder.tv_chat_video_title = (TextView) view
						.findViewById(R.id.tv_chat_video_title);
				holder.tv_chat_video_text = (TextView) view
						.findViewById(R.id.tv_chat_video_text);
				holder.img_chat_video_image = (ImageView) view.findViewById(R.id.img_chat_video_image);
				holder.view_bg = view.findViewById(R.id.view_bg);
				holder.RL_send_layout = (RelativeLayout) view.findViewById(R.id.RL_send_layout);
				holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
				holder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
				holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
				holder.img_send_error = (ImageView) view.findViewById(R.id.img_send_error);
				
				
				break;
			}
			case 14:{
				view = mInflater.inflate(R.layout.d11_msg_code14,parentView, false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.RL_graphic_layout = (RelativeLayout) view.findViewById(R.id.RL_graphic_layout);
				holder.tv_graphic_title = (TextView) view
						.findViewById(R.id.tv_graphic_title);
				holder.tv_graphic_text = (TextView) view
						.findViewById(R.id.tv_graphic_text);
				holder.img_graphic_image = (ImageView) view.findViewById(R.id.img_graphic_image);
				holder.view_bg = view.findViewById(R.id.view_bg);
				holder.RL_send_layout = (RelativeLayout) view.findViewById(R.id.RL_send_layout);
				holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
				holder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
				holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
				holder.img_send_error = (ImageView) view.findViewById(R.id.img_send_error);
				
				
				break;
			}
			case 16:{
				view = mInflater.inflate(R.layout.d11_msg_code16, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_text = (TextView) view.findViewById(R.id.tv_text);

				break;
			}
			case 18:{
				view = mInflater.inflate(R.layout.d11_msg_code18, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				// On this layout the title has id tv_title but is stored in tv_note_title, the
				// field bindApproveInfo reads.
				holder.tv_note_title = (TextView) view.findViewById(R.id.tv_title);
				holder.LL_note_see = (LinearLayout) view.findViewById(R.id.LL_note_see);
				holder.rl_note_can_see = (RelativeLayout) view.findViewById(R.id.rl_note_can_see);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				holder.listview_content = (FillListView) view.findViewById(R.id.lv_listview_content);
				holder.bottom_view = view.findViewById(R.id.bottom_view);
				break;
			}
			case 20: {
				view = mInflater.inflate(R.layout.d11_message_listitem_consult,parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.LL_note_see = (LinearLayout) view.findViewById(R.id.LL_note_see);
				holder.tv_consult_order_status= (TextView) view.findViewById(R.id.tv_consult_order_status);
				holder.tv_consult_sendtime= (TextView) view.findViewById(R.id.tv_consult_sendtime);
				holder.tv_consult_content= (TextView) view.findViewById(R.id.tv_consult_content);
				holder.tv_consult_order_number= (TextView) view.findViewById(R.id.tv_consult_order_number);
				break;
			}
			case 21: {
				view = mInflater.inflate(R.layout.d11_message_listitem_coupon, parentView,false);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.RL_graphic_layout = (RelativeLayout) view.findViewById(R.id.RL_graphic_layout);
				holder.iv_coupon_image= (ImageView) view .findViewById(R.id.iv_coupon_image);
				holder.tv_coupon_tittle= (TextView) view .findViewById(R.id.tv_coupon_tittle);
				holder.tv_coupon_content= (TextView) view .findViewById(R.id.tv_coupon_content);
				holder.view_bg = view.findViewById(R.id.view_bg);
				holder.RL_send_layout = (RelativeLayout) view.findViewById(R.id.RL_send_layout);
				holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
				holder.tv_send_text = (TextView) view.findViewById(R.id.tv_send_text);
				holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
				holder.img_send_error = (ImageView) view.findViewById(R.id.img_send_error);
				
				
				break;
			}
			default: {
				if (coming) {
					view = mInflater.inflate(R.layout.d11_msg_coming,parentView, false);
					holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
					holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
					holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
					holder.img_picture = (RoundRectImageView) view
							.findViewById(R.id.img_picture);
					holder.image = (ImageView) view.findViewById(R.id.image);
					holder.voice = view.findViewById(R.id.voice);
					holder.imgbtn_voice = (ImageButton) view .findViewById(R.id.imgbtn_voice);
					holder.tv_voice_duration = (TextView) view .findViewById(R.id.tv_voice_duration);
					holder.img_voice_animation = (ImageView) view .findViewById(R.id.img_voice_animation);
					holder.view_isread = view .findViewById(R.id.view_isread);
					holder.RL_doc_customer_info= (RelativeLayout) view
							.findViewById(R.id.rl_doc_customer_info);
					holder.tv_customer_name=(TextView) view
							.findViewById(R.id.tv_customer_name);
				} else {
					// The sending layout is the only one inflated with a null parent.
					view = mInflater.inflate(R.layout.d11_msg_sending, null);
					holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
					holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
					holder.img_picture = (RoundRectImageView) view
							.findViewById(R.id.img_picture);
					holder.image = (ImageView) view.findViewById(R.id.image);
					holder.load_progress_bar = (ProgressBar) view
							.findViewById(R.id.pb_load_progress_bar);
					holder.btn_send_again = (Button) view
							.findViewById(R.id.btn_send_again);
					holder.voice = view.findViewById(R.id.voice);
					holder.imgbtn_voice = (ImageButton) view
							.findViewById(R.id.imgbtn_voice);
					holder.tv_voice_duration = (TextView) view
							.findViewById(R.id.tv_voice_duration);
					holder.img_voice_animation = (ImageView) view
							.findViewById(R.id.img_voice_animation);
					holder.view_isread = view
							.findViewById(R.id.view_isread);
					holder.RL_doc_customer_info= (RelativeLayout) view
							.findViewById(R.id.rl_doc_customer_info);
					holder.tv_customer_name=(TextView) view
							.findViewById(R.id.tv_customer_name);
				}


				break;
			}
			}
		} catch (Exception e) {
			if (view == null) {
				throw new RuntimeException(e);
			}
		}
		return view;
	}

	/**
	 * Binds a code 12 notice card: an optional picture, the description and title, and a "see" row
	 * that opens a browser or course page depending on the ad bean's msgtype.
	 */
	private void bindSystemInfo(int position, final ChatMessageItem mdl, final ViewHolder viewHolder, AdvertisBean bean) {
		// Only notifytype "1" shows a picture, and only when a picurl exists.
		if ("1".equals(mdl.getNotifytype())) {
			viewHolder.img_pic.setVisibility(View.VISIBLE);
			viewHolder.LL_img_pic_layout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(bean.getPicurl())) {
				String picurl = bean.getPicurl();
				if (picurl.contains("WADO")) {//设置按比例
					// WADO pictures request a 5:2 box. With a 600 px width, Rows is 600 / 5 × 2 =
					// 240, since the division happens first.
					picurl = picurl + "&Columns=" + sys_img_pic_width + "&Rows=" + sys_img_pic_width / 5 * 2
							+ "&outfit=1";
				}
				if (mcontext != null && !((Activity) mcontext).isFinishing()) {
					GlideRequestFactory.with2(mcontext.getApplicationContext())
							.load(picurl)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model,
										Target<Drawable> target, boolean isFirstResource) {
									viewHolder.LL_img_pic_layout.setVisibility(View.GONE);
									viewHolder.img_pic.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model,
										Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									viewHolder.img_pic.setVisibility(View.VISIBLE);
									viewHolder.LL_img_pic_layout.setVisibility(View.VISIBLE);
									return false;
								}
							})
							.placeholder(R.mipmap.img_loading)
							.fallback(R.mipmap.img_fallback)
							.error(R.mipmap.img_load_error)
							.into(viewHolder.img_pic);
				}
			} else {
				viewHolder.img_pic.setVisibility(View.GONE);
				viewHolder.LL_img_pic_layout.setVisibility(View.GONE);
			}
		} else {
			viewHolder.LL_img_pic_layout.setVisibility(View.GONE);
			viewHolder.img_pic.setVisibility(View.GONE);
		}
		viewHolder.tv_note_content.setText(bean.getDescription());
		viewHolder.tv_note_time.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(mdl.getNotifytime())));
		// The time is formatted and then hidden.
		viewHolder.tv_note_time.setVisibility(View.GONE);
		viewHolder.tv_note_title.setText(bean.getTitle());
		String url = bean.getUrl();
		String detailurl = bean.getDetailurl();
		// An empty url is filled from detailurl on the bean itself, so the see row is enabled and
		// later binds read the same value.
		if (!TextUtils.isEmpty(detailurl) && TextUtils.isEmpty(url)) {
			bean.setUrl(detailurl);
		}
		if (TextUtils.isEmpty(bean.getUrl())) {
			viewHolder.LL_note_see.setEnabled(false);
			viewHolder.LL_note_see.setClickable(false);
			viewHolder.rl_note_can_see.setVisibility(View.GONE);
		} else {
			viewHolder.LL_note_see.setEnabled(true);
			viewHolder.LL_note_see.setClickable(true);
			viewHolder.rl_note_can_see.setVisibility(View.VISIBLE);
		}
		viewHolder.LL_note_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidRepeatOneSecond()) {
					return;
				}
				AdvertisBean adbean = mdl.getAdbean();
				if (adbean == null) {
					return;
				}
				// msgtype must be numeric, since parseInt throws on anything else. The target
				// prefers detailurl over url.
				int msgtype = Integer.parseInt(adbean.getMsgtype());
				String targetUrl = adbean.getUrl();
				String targetDetailurl = adbean.getDetailurl();
				if (!TextUtils.isEmpty(targetDetailurl)) {
					targetUrl = targetDetailurl;
				}
				Intent intent = new Intent();
				// 0 and 1 open a shareable browser page. 2, 3 and 4 open course detail with
				// detailurl as the course identity: 2 passes key_2 = 2, 3 and 4 pass 0, and 4 also
				// sets lesson type 1. Any other value does nothing.
				switch (msgtype) {
					case 0:
					case 1: {
						intent.setClass(mcontext, BrowseActivity.class);
						intent.putExtra("isShare", true);
						intent.putExtra("url", targetUrl);
						intent.putExtra("title", adbean.getTitle());
						intent.putExtra("description", adbean.getDescription());
						intent.putExtra("img_url", adbean.getPicurl());
						intent.putExtra("shareurl", adbean.getShareurl());
						mcontext.startActivity(intent);
						break;
					}
					case 2: {
						intent.setClass(mcontext, J4_CourseDetailActivity.class);
						Course course = new Course();
						course.setIdentity(targetDetailurl);
						intent.putExtra("key_1", course);
						intent.putExtra("key_2", 2);
						mcontext.startActivity(intent);
						break;
					}
					case 3: {
						intent.setClass(mcontext, J4_CourseDetailActivity.class);
						Course course = new Course();
						course.setIdentity(targetDetailurl);
						intent.putExtra("key_1", course);
						intent.putExtra("key_2", 0);
						mcontext.startActivity(intent);
						break;
					}
					case 4: {
						intent.setClass(mcontext, J4_CourseDetailActivity.class);
						Course course = new Course();
						course.setIdentity(targetDetailurl);
						course.setLessontype(1);
						intent.putExtra("key_1", course);
						intent.putExtra("key_2", 0);
						mcontext.startActivity(intent);
						break;
					}
					default:
						break;
				}
			}
		});
		// Only the last row in the list shows the bottom spacer.
		if(position==msg_list.size()-1){
			viewHolder.bottom_view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottom_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds a code 14 graphic card with send status, title, optional description and picture.
	 * Tapping opens the graphic's url in a non-sharing browser, and a missing bean is replaced by
	 * an empty one.
	 */
	private void bindGraphyInfo(final int position, final ChatMessageItem mdl, ViewHolder viewHolder) {
		GraphicMsgBean graphicMsgBean = mdl.getGraphicMsgBean();
		if (graphicMsgBean == null) {
			graphicMsgBean = new GraphicMsgBean();
		} 
		
		//设置发送状态重发
		if(mdl.getLocalsendstatus()==null||mdl.getLocalsendstatus()==0){//没有失败
			viewHolder.view_bg.setVisibility(View.GONE);
			viewHolder.RL_send_layout.setVisibility(View.GONE);
		} else if(mdl.getLocalsendstatus()==1){//发送中
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.INVISIBLE);
			viewHolder.tv_send_text.setText("图文医嘱发送中..");
			viewHolder.pb_progress.setVisibility(View.VISIBLE);
			viewHolder.img_send_error.setVisibility(View.GONE);
		}else if(mdl.getLocalsendstatus()==2){//失败
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.VISIBLE);
			viewHolder.tv_send_text.setText("图文医嘱发送失败");
			viewHolder.pb_progress.setVisibility(View.GONE);
			viewHolder.img_send_error.setVisibility(View.VISIBLE);
		}

		// Retry removes the message, marks it sending with a new timestamp and resends it from its
		// bound position.
		viewHolder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_list.remove(position);
				mdl.setLocalsendstatus(1);
				mdl.setUpdatetime(CommonUtils.formatDateTime(new Date()));
				//重新发送
				((D11_ChattingAty) mcontext).resendMessage(mdl,position);
			}
		});
		
		viewHolder.tv_graphic_title.setText(graphicMsgBean.getTitle());
		if(TextUtils.isEmpty(graphicMsgBean.getDescription())){
			viewHolder.tv_graphic_text.setVisibility(View.GONE);
		}else{
			viewHolder.tv_graphic_text.setVisibility(View.VISIBLE);
			// The description is shown with the 描述: prefix, and an empty description hides the
			// line.
			viewHolder.tv_graphic_text.setText("描述:"+graphicMsgBean.getDescription());
		}
		
		if (mcontext != null && !((Activity) mcontext).isFinishing()) {
			GlideRequestFactory.with2(mcontext.getApplicationContext())
					.load(graphicMsgBean.getPictureurl())
					.placeholder(R.mipmap.img_loading)
					.fallback(R.mipmap.img_fallback)
					.error(R.mipmap.img_load_error)
					.into(viewHolder.img_graphic_image);
		} 
					
		final GraphicMsgBean mGraphic = graphicMsgBean;
		viewHolder.RL_graphic_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mcontext, BrowseActivity.class);
				intent.putExtra("isShare", false);
				intent.putExtra("url", mGraphic.getUrl());
				intent.putExtra("title", "图文详情");
				mcontext.startActivity(intent);
				
			}
		});
	}

	/**
	 * Binds a code 8 notification card with no picture. The tap target depends on notifytype.
	 */
	private void bindNotifyInfo(int position,final ChatMessageItem mdl, ViewHolder viewHolder) {

		viewHolder.LL_img_pic_layout.setVisibility(View.GONE);
		viewHolder.img_pic.setVisibility(View.GONE);
		viewHolder.tv_note_content.setText(mdl.getContent());
		viewHolder.tv_note_time.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(mdl.getNotifytime())));
		viewHolder.tv_note_title.setText(mdl.getNotifytypedesc());


		viewHolder.LL_note_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(CommonUtils.isRapidRepeatOneSecond()){
					return;
				}
				Intent intent=new Intent();
				// An unparsable notifytype is logged and treated as 0, the appointment case.
				int notifytype =0;
				try {
					notifytype =Integer.valueOf(mdl.getNotifytype());
				} catch (Exception res) {
					res.printStackTrace();
					notifytype = 0;
				}
				switch (notifytype) {
				case 0://预约
					// Opening appointments needs at least one of the two privileges. Without
					// either one, a toast appears and nothing opens.
					if(!CurrentClinicPrivileges.hasPrivilege10602() && !CurrentClinicPrivileges.hasPrivilege10605()){
					    ToastUtils.show(mcontext, "没有查看预约的权限！", Toast.LENGTH_SHORT);
						return;
					}
					intent.setClass(mcontext, H0_AppointmentActivity.class);
					// The notification time is truncated to midnight before its millis are passed,
					// so 14:35:20 becomes 00:00:00 on the same day.
					Date date = CommonUtils.parseDateTime(mdl.getNotifytime());
					date.setHours(0);
					date.setMinutes(0);
					date.setSeconds(0);
					intent.putExtra("timeInMills",date.getTime());
					// This case selects index 1, and the appointment list case below selects 0.
					intent.putExtra("selectedIndex", 1);
					mcontext.startActivity(intent);
					break;
				case 1://短信回复
					intent.setClass(mcontext, BrowseActivity.class);
					intent.putExtra("isShare", false);

					intent.putExtra("title", "短信回复");
					intent.putExtra("url", mdl.getNotifycontenturl());
					mcontext.startActivity(intent);
					
					break;
					
					case 2://库存报警
						intent.setClass(mcontext, BrowseActivity.class);
						intent.putExtra("isShare", false);

						intent.putExtra("title", "库存报警");
						intent.putExtra("url", mdl.getNotifycontenturl());
						mcontext.startActivity(intent);

						break;
					case 3://预约列表
						intent.setClass(mcontext, H0_AppointmentActivity.class);
						intent.putExtra("selectedIndex", 0);
						mcontext.startActivity(intent);
						break;
					case 4://物品过期
						intent.setClass(mcontext, BrowseActivity.class);
						intent.putExtra("isShare", false);

						intent.putExtra("title", "物品过期");
						intent.putExtra("url", mdl.getNotifycontenturl());
						mcontext.startActivity(intent);

						break;
					case 5://今日生日
						intent.putExtra("flag", 6);
						intent.putExtra("title", "今日生日");
						intent.setClass(mcontext, B2_TodayWorkCustomerListActivity.class);
						mcontext.startActivity(intent);
						break;
					case 11://审批
						intent.setClass(mcontext, D9_ApproveAcitivity.class);
						// The approval list receives the current clinic's id and its koalaid.
						intent.putExtra("clinicid", UserSession.getCurrentClinic().getClinicid());
						ClinicInfo clinicInfo=UserSession.getCurrentClinic();
						intent.putExtra("doctorId",clinicInfo!=null?clinicInfo.getKoalaid():"");
						mcontext.startActivity(intent);
						break;
					// Any other type opens the notification's content URL in a non-sharing
					// browser.
					default:
						
						intent.setClass(mcontext, BrowseActivity.class);
						intent.putExtra("isShare", false);

						intent.putExtra("title", "通知消息");
						intent.putExtra("url", mdl.getNotifycontenturl());							
						mcontext.startActivity(intent);
				}
			}
		});

		if(position==msg_list.size()-1){
			viewHolder.bottom_view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottom_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds a code 20 consultation order. Tapping opens the order detail with the professor and
	 * order ids.
	 */
	private void bindConsultInfo(int position, ViewHolder viewHolder, final ConsultBean consultBean) {
		viewHolder.tv_consult_order_status.setText(consultBean.getOrderStatusContent());
		viewHolder.tv_consult_sendtime.setText(consultBean.getSendtime());
		viewHolder.tv_consult_content.setText(consultBean.getContent());
		viewHolder.tv_consult_order_number.setText(consultBean.getOrderid());
		viewHolder.LL_note_see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入会诊订单详情界面
				Intent intent = new Intent(mcontext, ConsultantionOrderDetailActivity.class);
				intent.putExtra("professorid", consultBean.getBemeeteduserid());
				intent.putExtra("orderid", consultBean.getOrderid());
				mcontext.startActivity(intent);
				
			}
		});
		
	}

	/**
	 * Marker text whose last occurrence in the content becomes a link.
	 */
	private static final String FIX_FREIENDVALIDIATE="发送好友验证";
	/**
	 * Binds code 16: the last occurrence of the marker becomes a colored link that calls the
	 * activity's loadDoctorList. The index must be above 0, so content that starts with the marker
	 * gets no link.
	 */
	private void bindFriendValidate(ChatMessageItem item, ViewHolder viewHolder) {
		String orignialContent=item.getForbbdienBean().getContent();
		SpannableString spannableString = new SpannableString(orignialContent);
		int index1=orignialContent.lastIndexOf(FIX_FREIENDVALIDIATE);
		if(index1>0){
			spannableString.setSpan(new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					if(CommonUtils.isRapidRepeatOneSecond()){
						return;
					}
					((D11_ChattingAty) mcontext).loadDoctorList();
				}
			},index1, index1+FIX_FREIENDVALIDIATE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(0xFF00c6b4), index1, index1+FIX_FREIENDVALIDIATE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.tv_text.setText(spannableString);
		viewHolder.tv_text.setHighlightColor(0);
		viewHolder.tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	/**
	 * Binds a code 13 video card with send status, name, optional description and picture. A
	 * missing bean is replaced by an empty one.
	 */
	private void bindVideoYizhuInfo(final int position, final ChatMessageItem mdl, ViewHolder viewHolder) {
		ChatVideo chatVideo = mdl.getChatVideo();

		if (chatVideo == null) {
			chatVideo = new ChatVideo();
		} 
		
		//设置发送状态重发
		if(mdl.getLocalsendstatus()==null||mdl.getLocalsendstatus()==0){//没有失败
			viewHolder.view_bg.setVisibility(View.GONE);
			viewHolder.RL_send_layout.setVisibility(View.GONE);
		} else if(mdl.getLocalsendstatus()==1){//发送中
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.INVISIBLE);
			viewHolder.tv_send_text.setText("视频医嘱发送中..");
			viewHolder.pb_progress.setVisibility(View.VISIBLE);
			viewHolder.img_send_error.setVisibility(View.GONE);
		}else if(mdl.getLocalsendstatus()==2){//失败
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.VISIBLE);
			viewHolder.tv_send_text.setText("视频医嘱发送失败");
			viewHolder.pb_progress.setVisibility(View.GONE);
			viewHolder.img_send_error.setVisibility(View.VISIBLE);
		}

		viewHolder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_list.remove(position);
				mdl.setLocalsendstatus(1);
				mdl.setUpdatetime(CommonUtils.formatDateTime(new Date()));
				//重新发送
				((D11_ChattingAty) mcontext).resendMessage(mdl,position);
			}
		});
		
		viewHolder.tv_chat_video_title.setText(chatVideo.getName());
		if(TextUtils.isEmpty(chatVideo.getDescription())){
			viewHolder.tv_chat_video_text.setVisibility(View.GONE);
		}else{
			viewHolder.tv_chat_video_text.setVisibility(View.VISIBLE);
			viewHolder.tv_chat_video_text.setText("描述:"+chatVideo.getDescription());
		}
		if (mcontext != null && !((Activity) mcontext).isFinishing()) {
			GlideRequestFactory.with2(mcontext.getApplicationContext())
					.load(chatVideo.getPicture())
					.placeholder(R.mipmap.img_loading)
					.fallback(R.mipmap.img_fallback)
					.error(R.mipmap.img_load_error)
					.into(viewHolder.img_chat_video_image);
		} 
					
		final ChatVideo mChatVideo = chatVideo;
		viewHolder.RL_chat_video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no videourl the page url opens in the browser; otherwise the player
				// receives videourl.
				if (TextUtils.isEmpty(mChatVideo.getVideourl())) {
					Intent intent=new Intent();
					intent.setClass(mcontext, BrowseActivity.class);
					intent.putExtra("isShare", false);
					intent.putExtra("url", mChatVideo.getUrl());
					intent.putExtra("title", mChatVideo.getName());
					mcontext.startActivity(intent);
				} else {
					Intent intent = new Intent(mcontext, D14_ChatVideoPlayerActivity.class);
					intent.putExtra("isShare", false);
					intent.putExtra("url", mChatVideo.getVideourl());
					intent.putExtra("title", mChatVideo.getName());
					mcontext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds code 21. A title containing 优惠券礼包 selects the gift-pack text and icon, and any other
	 * title selects the single-coupon ones; the title must be non-null.
	 */
	private void bindCouponInfo(final int position, final ChatMessageItem mdl, ViewHolder viewHolder) {
		GraphicMsgBean graphicMsgBean = mdl.getGraphicMsgBean();
		if (graphicMsgBean == null) {
			graphicMsgBean = new GraphicMsgBean();
		} 

		boolean isCoupon = mdl.getTitle().contains("优惠券礼包");

		//设置发送状态重发
		if(mdl.getLocalsendstatus()==null||mdl.getLocalsendstatus()==0){//没有失败
			viewHolder.view_bg.setVisibility(View.GONE);
			viewHolder.RL_send_layout.setVisibility(View.GONE);
		} else if(mdl.getLocalsendstatus()==1){//发送中
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.INVISIBLE);
			viewHolder.tv_send_text.setText("优惠券发送中..");
			viewHolder.pb_progress.setVisibility(View.VISIBLE);
			viewHolder.img_send_error.setVisibility(View.GONE);
		}else if(mdl.getLocalsendstatus()==2){//失败
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.RL_send_layout.setVisibility(View.VISIBLE);
			viewHolder.btn_resend.setVisibility(View.VISIBLE);
			viewHolder.tv_send_text.setText("优惠券发送失败");
			viewHolder.pb_progress.setVisibility(View.GONE);
			viewHolder.img_send_error.setVisibility(View.VISIBLE);
		}

		viewHolder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg_list.remove(position);
				mdl.setLocalsendstatus(1);
				mdl.setUpdatetime(CommonUtils.formatDateTime(new Date()));
				//重新发送
				((D11_ChattingAty) mcontext).resendMessage(mdl,position);
			}
		});

		viewHolder.tv_coupon_tittle.setText(isCoupon ? "优惠券礼包到账通知" : "优惠券到账通知");
		viewHolder.tv_coupon_content.setText(isCoupon ? "优惠券礼包已发放到券包，点击查看详情" : "优惠券已发放到券包，点击查看详情");
		if (mcontext != null && !((Activity) mcontext).isFinishing()) {
			GlideRequestFactory.with2(mcontext.getApplicationContext())
					.loadResource(isCoupon ? R.mipmap.coupon_gift_pack : R.mipmap.coupon_single)
					.placeholder(R.mipmap.img_loading)
					.fallback(R.mipmap.img_fallback)
					.error(R.mipmap.img_load_error)
					.into(viewHolder.iv_coupon_image);
		}


		viewHolder.RL_graphic_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//转到优惠券界面
				Intent intent = new Intent();
				// customerid is null until setCustomer has run.
				intent.putExtra("customerid",customerid);
				intent.setClass(mcontext, MemberDiscountCouponListActivity.class);
				mcontext.startActivity(intent);
			}
		});
	}

	/**
	 * Binds code 17 inside a chat bubble: text, image and voice are hidden and the patient card
	 * shows the patient's name. Tapping opens customer detail with clinic id, customer id and
	 * name, or shows a toast when the bean is missing at tap time.
	 */
	private void bindCustomerInfo(final ChatMessageItem item,  ViewHolder viewHolder, boolean coming) {

		viewHolder.tv_text.setVisibility(View.GONE);
		viewHolder.image.setVisibility(View.GONE);
		viewHolder.voice.setVisibility(View.GONE);
		viewHolder.tv_customer_name.setText("患者资料-"+item.getCustomerBean().getName());
		if (!coming) {
			viewHolder.img_voice_animation.setVisibility(View.GONE);
		}
		viewHolder.RL_doc_customer_info.setVisibility(View.VISIBLE);
		//点击跳转患者资料页面
		viewHolder.RL_doc_customer_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidRepeatOneSecond()){
					return;
				}
				if(item.getCustomerBean()!=null){
					Intent intent=new Intent();
					intent.setClass(mcontext, C1_CustomerDetailActivity.class);

					intent.putExtra("clinic_id", item.getCustomerBean().getClinicuniqueid());
					intent.putExtra("customer_id", item.getCustomerBean().getCustomerid());
					intent.putExtra("key_2", item.getCustomerBean().getName());
					intent.putExtra("key_1", true);
					mcontext.startActivity(intent);
				}else{
					ToastUtils.show(mcontext,
							"患者信息数据错误", Toast.LENGTH_LONG);
				}
			}
		});
	}	
	
	/**
	 * Binds code 18. applystatus 0 (pending), 1 (agreed), 2 (refused) and 3 (cancelled) set the
	 * status text, color and background; other statuses leave the recycled styling.
	 */
	private void bindApproveInfo(final int position, final ChatMessageItem item, ViewHolder viewHolder, ApproveBean data) {
		viewHolder.tv_note_title.setText(data.getApplytitle());
		
		int index=3;
		int status=data.getApplystatus();
		switch(status){
		case 0://待审批
			viewHolder.tv_status.setText(mcontext.getString(R.string.wait_approve));
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_pending));
			viewHolder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_fffbe6_gray_border);
			break;
		case 1://已同意
			viewHolder.tv_status.setText(mcontext.getString(R.string.agree));
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_agreed));
			viewHolder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
			break;
		case 2://已拒绝
			viewHolder.tv_status.setText(mcontext.getString(R.string.refused));
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_refused));
			viewHolder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
			break;
		case 3://审批已取消
			viewHolder.tv_status.setText(mcontext.getString(R.string.roback));
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_cancelled));
			viewHolder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
			break;
		}
		
		// The content list gets a new adapter on every bind, built from the bean's field list and
		// max character count.
		D9_ApproveContentListAdapter adapter=new D9_ApproveContentListAdapter(mcontext, data.getmContentList(),data.getMaxCharacter());
		viewHolder.listview_content.setAdapter(adapter);
		
		// A cancelled approval (status 3) disables the row, hides its arrow while keeping its
		// space, and gets no click listener.
		viewHolder.LL_note_see.setEnabled(status!=index);
		viewHolder.LL_note_see.setClickable(status!=index);
		viewHolder.rl_note_can_see.setVisibility(status==index?View.INVISIBLE:View.VISIBLE);
		
		if(status!=index){
		viewHolder.LL_note_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (CommonUtils.isRapidRepeatOneSecond()) {
					return;
				}
				ApproveBean approveBean = item.getApproveBean();
				if(approveBean==null){
					return;
				}
				
				Intent intent=new Intent();
				intent.setClass(mcontext, D10_Approve_DetailActivity.class);
				//审批详情页面
				intent.putExtra("clinicid", approveBean.getClinicid());
				// The detail page gets the approval's own clinic id and that clinic's koalaid, or
				// an empty string when the clinic is unknown.
				ClinicInfo clinic=UserSession.getClinicById(approveBean.getClinicid());
				intent.putExtra("doctorId", clinic!=null?clinic.getKoalaid():"");
				intent.putExtra("key_1", approveBean);
				mcontext.startActivity(intent);
			}
		});	
	}
		// Only the last row in the list shows the bottom spacer.
		if(position==msg_list.size()-1){
			viewHolder.bottom_view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottom_view.setVisibility(View.GONE);
		}
		
	}

	private void bindyizhunSample(final ChatMessageItem item,
			ViewHolder holder, boolean coming) {		
		// Works like bindTextInfo, but renders textAdvance instead of content.
		SpannableString sb = EmojiManager2.getInstance().dealExpression(mcontext, item.getTextAdvance());
		CharSequence sequence = sb;
		if(getphoneExpressionString( sb,holder.tv_text,coming)){
			sequence = sb;
		}
		if(getNetExpressionString(sb,holder.tv_text,coming)){
			sequence = sb;
		}
		holder.tv_text.setText(sequence == null ? "" : sequence);	
		holder.tv_text.setHighlightColor(0);//消除文本在点击某些文字时会出现背景色	
		holder.tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_text.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		holder.tv_text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				initPopWindow(v,((TextView)(v)).getText().toString(),0);
				return false;
			}
		});
		if (!coming) {
			holder.img_voice_animation.setVisibility(View.GONE);
		}
	}

	private void updateImg(C1_CustomerImgBean bean, ImageView imageView) {
		if (!TextUtils.isEmpty(bean.local_path)) {		
			if (mcontext != null && !((Activity) mcontext).isFinishing()) {
				GlideRequestFactory.with2(mcontext.getApplicationContext())
						.load("file://" + bean.local_path)
						.placeholder(R.mipmap.img_loading)
						.fallback(R.mipmap.img_fallback)
						.error(R.mipmap.img_load_error)
						.into(imageView);
			} 
		} else {
			UserSession.getUserInfo().getImage();
			String imageurl = bean.getUrl();
			imageurl+="&Columns="+nRecordImgWidth;
			if (mcontext != null && !((Activity) mcontext).isFinishing()) {
				ImageLoader.loadWithoutOptions(mcontext, imageurl, imageView,
						true, true,
						new ImageLoadListener(mcontext, handler, imageView,imageurl));
			}
		}
	}
	
	/**
	 * Shows up to four thumbnails for the record's images and hides the rest. With six images only
	 * the first four appear, and an empty list hides all four.
	 */
	private void updateInformentView(C1_MediaRecordBean beanr,
			ViewHolder holder) {

		List<C1_CustomerImgBean> ls_img = beanr.getImglist();

		if (ls_img.isEmpty()) {
			// 没有图片,隐藏所有图片控件
			holder.img_1.setVisibility(View.GONE);
			holder.img_2.setVisibility(View.GONE);
			holder.img_3.setVisibility(View.GONE);
			holder.img_4.setVisibility(View.GONE);
		} else {
			// The last branch covers four or more images.
			final int nNum = ls_img.size();
			if (nNum == 1) {// 一张图片
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.GONE);
				holder.img_3.setVisibility(View.GONE);
				holder.img_4.setVisibility(View.GONE);

				C1_CustomerImgBean data = ls_img.get(0);

				updateImg(data, holder.img_1);
			} else if (nNum == 2) {// 两张图片
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_3.setVisibility(View.GONE);
				holder.img_4.setVisibility(View.GONE);

				updateImg(ls_img.get(0), holder.img_1);
				updateImg(ls_img.get(1), holder.img_2);
			} else if (nNum == 3) {// 三张图片
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_3.setVisibility(View.VISIBLE);
				holder.img_4.setVisibility(View.GONE);

				updateImg(ls_img.get(0), holder.img_1);
				updateImg(ls_img.get(1), holder.img_2);
				updateImg(ls_img.get(2), holder.img_3);
			} else {// 四张以上图片
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_3.setVisibility(View.VISIBLE);
				holder.img_4.setVisibility(View.VISIBLE);

				updateImg(ls_img.get(0), holder.img_1);
				updateImg(ls_img.get(1), holder.img_2);
				updateImg(ls_img.get(2), holder.img_3);
				updateImg(ls_img.get(3), holder.img_4);
			}
		}

	}
	
	/**
	 * 匹配电话号码
	 * @param sb
	 * @return
	 */
	private boolean getphoneExpressionString(SpannableString sb,TextView tv_text, boolean coming) {
		// Matches 11-digit numbers that start with 13, 14, 15, 17 or 18 anywhere in the text.
		// Fixed-line forms, with optional area code and extension, match only when they make up
		// the whole text, because those alternatives sit between ^ and $.
		Pattern p_phone = Pattern.compile("(((13|14|15|17|18)[0-9]{9})|"
				+ "^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|"
				+ "\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
		Matcher matcher = p_phone.matcher(sb);
		boolean isfind=false;
		while (matcher.find()){
			// A match directly followed by another digit is skipped, so part of a longer number is
			// not linked. In "138001380001" the first eleven digits match but the next character
			// is 1, so no span is added.
			if(sb.length()>matcher.end()&&(sb.charAt(matcher.end())>='0'&&(sb.charAt(matcher.end()))<='9')){
				continue;
			}
			sb.setSpan(new MyClickableSpan(sb.toString().substring(matcher.start(),matcher.end()).toString(),
					tv_text,matcher.start(),matcher.end(),SYMBOL_PHONE,coming),
					matcher.start(),matcher.end(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			isfind=true;
		}
		// Reports whether any span was added; the spans go straight onto sb.
		return isfind;
	}
	
	/**
	 * 匹配网址
	 * @param sb
	 * @return
	 */
	private boolean getNetExpressionString( SpannableString sb,TextView tv_text, boolean coming) {
		Pattern pattern = Pattern.compile(
			    "\\b(" +
			      "(" +
			        "[\\w-]+://?|" +                // URL协议
			        "www[.]" +
			      ")" +
			      "[^\\s()<>]+" +                   // URL主体
			      "(?:" +
			        "\\([\\w\\d]+\\)|" +
			        "([^[:punct:]\\s]|/)" +         // 不以标点结尾
			      ")" +
			    ")");
		Matcher matcher = pattern.matcher(sb);
		boolean isfind=false;
		// Every match gets a URL span; unlike phone matching, no check is made on the neighbouring
		// characters.
		while (matcher.find()){
			sb.setSpan(new MyClickableSpan(sb.toString().substring(matcher.start(),matcher.end()).toString(),
					tv_text,matcher.start(),matcher.end(),SYMBOL_NET,coming),
					matcher.start(),matcher.end(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			isfind=true;
		}
		
		return isfind;
	}

	/**
	 * Popup types for the link spans; initPopWindow treats 0 as copy-only.
	 */
	public static final int SYMBOL_PHONE=0x01;
	public static final int SYMBOL_NET=0x02;
	/**
	 * Link span for a phone or URL match. It remembers its text, range, type and bubble direction,
	 * so a tap can highlight that range and open the matching popup.
	 */
	private class MyClickableSpan extends ClickableSpan {
		private String str;
		private TextView v;
		private int start;
		private int end;
		private int type;
		private boolean iscoming;
		public MyClickableSpan(String text, TextView v,int start,int end,int type, boolean coming) {
			this.str = text;
			this.v = v;
			this.start=start;
			this.end=end;
			this.type=type;
			this.iscoming=coming;
		}

		/**
		 * Taps are ignored while a popup is open. Otherwise a background color chosen by direction
		 * highlights the range before the popup opens.
		 */
		@Override
		public void onClick(View widget) {
            if(pwMyPopWindow!=null){
            	return;
            }
			
			if(!iscoming){
				span = new BackgroundColorSpan(0xFFB0EBE6); 
			}else{
				span = new BackgroundColorSpan(0xFFFCEDD6); 
			}
			// The TextView's text must be a SpannableString. The highlight is stored in the shared
			// span and textSpan fields so the popup's dismiss listener can remove it.
			textSpan =(SpannableString)v.getText();   
	        textSpan.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
	        v.setText(textSpan); 
			initPopWindow(v,str,type);
		}
		/**
		 * Only the color is set, chosen by direction. Because super is not called, ClickableSpan's
		 * default underline is not applied.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			if(!iscoming){
				ds.setColor(0xFF1A605B);
			}else{
				ds.setColor(0xFFE96F14);
			}
		}
	}

	/**
	 * Shows a small popup above v with Copy and, for phone or URL types, a dial or open action.
	 * Only one popup exists at a time: the field is set here and cleared on dismiss.
	 */
	private void initPopWindow(final View v, final String str, final int type) {
         if(pwMyPopWindow!=null){
        	 return;
         }
         LayoutInflater inflater =  (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View loyout=inflater.inflate(R.layout.d11_msg_copy_popup, null);
         TextView txt_copy=(TextView)loyout.findViewById(R.id.txt_copy);
         TextView txt_conn=(TextView)loyout.findViewById(R.id.tv_operate);
         View view=loyout.findViewById(R.id.view);
         
         // Type 0 hides the action and its divider, phone shows 拨打, and URL shows 打开.
         if(type==0){
        	 txt_conn.setVisibility(View.GONE);
        	 view.setVisibility(View.GONE);
         }else if(type==SYMBOL_PHONE){
        	 txt_conn.setVisibility(View.VISIBLE);
     		 txt_conn.setText("拨打");
     		 view.setVisibility(View.VISIBLE);
         }else if(type==SYMBOL_NET){
        	 txt_conn.setVisibility(View.VISIBLE);
     		 view.setVisibility(View.VISIBLE);
     		 txt_conn.setText("打开");
         }
      // 复制按钮事件
       txt_copy.setOnClickListener(new View.OnClickListener() {   
		   @Override   
           public void onClick(View arg0) {   

			   // Copies str as plain text under the label "text", then dismisses the popup.
			   ClipboardManager clipboard = (ClipboardManager)mcontext.getSystemService(Context.CLIPBOARD_SERVICE);

               ClipData clip = ClipData.newPlainText("text",str);
               clipboard.setPrimaryClip(clip);

               // 消除popupwindow   
               pwMyPopWindow.dismiss();
           }   
       });

       txt_conn.setOnClickListener(new View.OnClickListener() {   
    	   @Override   
           public void onClick(View arg0) {   
    		   // Dismisses first, then dials or opens. A failure to open the URL shows a toast.
    		   pwMyPopWindow.dismiss();
    		   switch (type) {
			case SYMBOL_PHONE:		   
			        CommonUtils.dialPhone(mcontext, str);
				break;
			case SYMBOL_NET:		
				 String url = str;
				 if(-1==url.indexOf("http://")&&-1==url.indexOf("https://"))
		         	url="http://"+url;
				 try {
					CommonUtils.openUrl(mcontext, url);
				} catch (Exception e) {
					Toast.makeText(mcontext, "打开失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
    		   
           }   
       });
       
       //显示PopupWindow   
        loyout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
        // Width and height come from measuring the layout with unspecified specs, which gives its
        // natural size.
        int width=loyout. getMeasuredWidth(); 
        int height=loyout. getMeasuredHeight();
        pwMyPopWindow = new PopupWindow(loyout, width, height);   
        pwMyPopWindow.setFocusable(true);   
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup dismiss it.
        pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());   
        pwMyPopWindow.setOutsideTouchable(true);   
        int xPos[] = new int[2];
        v.getLocationOnScreen(xPos);
        // Centers the popup horizontally over v and places its bottom at v's top. With v at x 100
        // and 400 px wide and a 200 px popup, x is 100 + 200 − 100 = 200.
        xPos[0]=xPos[0]+v.getWidth()/2-width/2;
        pwMyPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos[0], xPos[1]-pwMyPopWindow.getHeight());
        
        pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Clearing the field lets the next span tap or long-press open a popup again. The
				// highlight span is then removed and the text reset.
				pwMyPopWindow=null;
				
				if(textSpan!=null&&span!=null) {
					textSpan.removeSpan(span);
					((TextView) v).setText(textSpan);
				}
				span=null;
				textSpan=null;
				
			}
		});
	}
	
	/**
	 * A message is incoming unless its kuserid equals the current clinic's koalaid or its openid
	 * equals the logged-in user's id. When both ids are empty it counts as incoming; a kuserid
	 * that matches the koalaid makes it outgoing whatever the openid is.
	 */
	private boolean isComing(String fromkuserid, String fromopenid) {
		
		if (TextUtils.isEmpty(fromkuserid)&&TextUtils.isEmpty(fromopenid)){
			return true;
		}
		// With no current clinic, kuserid is compared with an empty string.
		ClinicInfo currentClinic = UserSession.getCurrentClinic();
		return !((fromkuserid != null && fromkuserid
				.equals(currentClinic != null ? currentClinic.getKoalaid() : "")) || (fromopenid != null && fromopenid
				.equals(UserSession.getUserInfo().getUserid())));
	}

	/**
	 * Copies the view's drawing cache into a new bitmap and then disables the cache again. Returns
	 * null when no cache could be built.
	 */
	public Bitmap getShortcut(View view) {

		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache() != null ? Bitmap
				.createBitmap(view.getDrawingCache()) : null;
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Returns the live backing list, not a copy; changes made through it are not followed by a
	 * notify here.
	 */
	public List<ChatMessageItem> getlist() {
		return msg_list;
	}

	/**
	 * String form of the whole list, built by each item's toString.
	 */
	public String getmsg_list() {
		return msg_list.toString();
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to path, replacing any file there. IOExceptions are
	 * printed and the File is returned anyway, so the result does not show whether writing
	 * succeeded.
	 */
	public File saveBitmapFile(Bitmap bitmap, String path) {
		File file = new File(path);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Stores the values read later by record cards and by the coupon tap.
	 */
	public void setCustomer(String customerid, String customername) {
		this.customerid = customerid;
		this.customername = customername;
	}

	/**
	 * Marks every message still in the sending state (1) as failed (2). For each one changed, the
	 * whole list is written through DBHelper.addChatMsgitemList, and the adapter is not notified
	 * here.
	 */
	public void updateAllData() {
		for (ChatMessageItem bean: msg_list) {
			if (bean.getLocalsendstatus()!=null&&bean.getLocalsendstatus()==1) {
				bean.setLocalsendstatus(2);
				DBHelper.getInstance(mcontext).addChatMsgitemList(msg_list);	
			}
		}
	}

	/**
	 * 信息发送状态更新
	 * @param msgid
	 * @param sendstatus
	 */
	public void updateData(String msgid,int sendstatus, String updatetime) {
		// Searches from the newest end and updates only the first message with this msgid: it sets
		// the status, replaces updatetime when one is given, saves the row through DBHelper and
		// notifies. With no match nothing changes and nothing is notified.
		int count = getCount() - 1;
		for (int i = count; i >= 0; i--) {
			if (msg_list.get(i).getMsgid().equals(msgid)) {
				msg_list.get(i).setLocalsendstatus(sendstatus);	
				if (updatetime != null) {
					msg_list.get(i).setUpdatetime(updatetime);
				}
				//存入数据库
				DBHelper.getInstance(mcontext).addChatMsgitem(msg_list.get(i));	
				notifyDataSetChanged();
				break;
			}
		}
	}
	//阅读标记为已读
	public void updateDataIsread(int positon) {
		// A null or 0 isread becomes 1, the dot on the visible row is hidden, and the change is
		// saved. Messages already marked read are left alone.
		ChatMessageItem bean=msg_list.get(positon);
		if(bean.getIsread()==null||bean.getIsread()==0) {
			msg_list.get(positon).setIsread(1);
			updateOneView(positon);	
			DBHelper.getInstance(mcontext).setChatMsgItemIsRead(msg_list.get(positon));
		}
	}	
	
	/**
	 * 刷新单个view
	 * @param positon
	 */
	public void updateOneView(int positon) {

		// Maps a list position to a child index of the visible ListView: position 25 with first
		// visible 20 is child 5. Rows above the screen fail the negative check, and rows below it
		// return null from getChildAt. Needs the hosting D11_ChattingAty's listView.
		ListView listview=((D11_ChattingAty)mcontext).listView;
		int showindex = positon - listview.getFirstVisiblePosition(); // 只刷新显示界面内的item

		if (showindex < 0) // 不可见，直接返回
			return;
		View convertView = listview.getChildAt(showindex); // 得到需要刷新的item

		if (convertView == null)
			return;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The dot view is looked up again from the row before it is hidden.
		holder.view_isread = convertView
				.findViewById(R.id.view_isread);
		holder.view_isread.setVisibility(View.GONE);
	}	
	
	/**
	 * 刷新单个view
	 * @param bean
	 */
	public void updateOneView(ChatMessageItem bean) {
		// The lookup uses ChatMessageItem.equals, and a bean not in the list is ignored.
		int index=msg_list.indexOf(bean);
		
		if(index!=-1){
			updateOneView(index);
		}
	}	
	
	/**
	 * Restyles a visible approval row after its status changes and drops settled approvals from
	 * mApproveMap. Rows that are off screen are left to the next getView.
	 */
	public void updateOneViewApprove(ChatMessageItem item) {

		int index=msg_list.indexOf(item);
		
		if (index != -1) {

			ListView listview = ((D11_ChattingAty) mcontext).listView;
			int showindex = index - listview.getFirstVisiblePosition(); // 只刷新显示界面内的item

			if (showindex >= 0) // 可见时才刷新
			{

				View convertView = listview.getChildAt(showindex); // 得到需要刷新的item

				if (convertView == null)
					return;
				ViewHolder holder = (ViewHolder) convertView.getTag();
				
				int applystatus = item.getApproveBean().getApplystatus();
				int approvestatus = item.getApproveBean().getApprovestatus();
				
                // applystatus 1 combined with approvestatus 400 is rewritten to 2 on the bean and
                // shown as refused. The rewrite happens only while the row is on screen.
                if (applystatus == 1 && approvestatus == 400){
					item.getApproveBean().setApplystatus(2);//置为拒绝，按拒绝显示
                }
                
                int displayedApplystatus = item.getApproveBean().getApplystatus();
                switch (displayedApplystatus) {
                case 1:
                	mApproveMap.remove(item.getMsgid());
					holder.tv_status.setText(mcontext.getString(R.string.agree));
					holder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_agreed));
					holder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
					break;
                case 2:
                	mApproveMap.remove(item.getMsgid());
    				holder.tv_status.setText(mcontext.getString(R.string.refused));
    				holder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_refused));
    				holder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
					break;
				// Cancelled rows also lose their click listener and arrow, as in bindApproveInfo.
				case 3:
					mApproveMap.remove(item.getMsgid());
					holder.tv_status.setText(mcontext.getString(R.string.roback));
					holder.tv_status.setTextColor(mcontext.getResources().getColor(R.color.approve_cancelled));
					holder.LL_note_see.setBackgroundResource(R.drawable.selector_bg_white_gray_border);
					holder.LL_note_see.setOnClickListener(null);
					holder.rl_note_can_see.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}	
	
	/**
	 * Creates the map on first use so callers never receive null. getImglist clears and refills
	 * this same instance.
	 */
	public Map<String, ChatMessageItem> getmApproveMap() {
		if (mApproveMap == null) {
			mApproveMap = new HashMap<>();
		}	
		return mApproveMap;
	}

	/**
	 * Replaces the map; the next getImglist clears and refills the new instance.
	 */
	public void setmApproveMap(Map<String, ChatMessageItem> mApproveMap) {
		this.mApproveMap = mApproveMap;
	}	
	
	/**
	 * Replaces the contents, then notifies the ListView.
	 */
	public void updatlist(List<ChatMessageItem> list) {
		updatlistWithoutNotify(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears the list, copies the new one in, then rebuilds img_list, mApproveMap and
	 * mCustomerImglist from it. The ListView is not notified here, so the caller chooses when to
	 * notify.
	 */
	public void updatlistWithoutNotify(List<ChatMessageItem> list) {
		msg_list.clear();
		if(list!=null&&list.size()>0){addAll(list);}
		getImglist();
		getCustomerImglist();
	}

}
