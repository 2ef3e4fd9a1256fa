/*
 * Shows appointments as list rows from the adapter's own list, sorted either by the natural
 * ordering of Appointment (sortDesc true) or by AppointmentParser.startTimeComparator (false). The
 * add, update and sort methods re-sort that list and call notifyDataSetChanged. getView fills each
 * reused row from it and wires the remark and delete taps on every bind. A delete tap stores the
 * row in deleteIndex and opens a confirm dialog; confirming runs a RequestTask with
 * mDeleteResponse as handler, which removes the entry and reports it to the ObjectCallback. The
 * Context is cast to Activity for the dialog width and for starting the remark screen.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.H4_AppointmentRemarkersActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.AppointmentParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class H0_AppointmentListAdapter extends BaseAdapter {

	/**
	 * Holder of the row bound most recently; it is a shared field that is reassigned at the start
	 * of every getView call.
	 */
	private ViewHolder mHolder;

	private ArrayList<Appointment> data;
	private LayoutInflater mInflater;

	private Context context;
	private Resources mResources;
	private int mDrawableSize;

	/**
	 * Delete confirmation dialog most recently opened; mDeleteResponse dismisses it after a
	 * successful delete.
	 */
	private Dialog mDialog = null;
	/**
	 * Row picked for deletion, set on the delete tap before the dialog opens and read by
	 * mDeleteResponse to know which entry to remove.
	 */
	private int deleteIndex = 0;
	/**
	 * Row layout; only item_appointment_sort_desc gets the date header, clinic name, search
	 * styling and bottom spacer in getView.
	 */
	private int layoutId;
	/**
	 * Gets onSucceeded after a delete and onProgress for remark taps in search mode; may be null,
	 * and each use checks for that.
	 */
	private ObjectCallback listner;
	/**
	 * Chooses the ordering: true uses Appointment's natural order via Collections.sort(data),
	 * false uses startTimeComparator.
	 */
	private boolean sortDesc = true;

	/**
	 * In search mode remark taps go to listner instead of opening the remark screen, and rows use
	 * the track background with the end layout hidden.
	 */
	private boolean isSearch = false;
	/**
	 * Clinic id passed to checkRecordAction together with each appointment's own clinic id.
	 */
	private String createclinicid;
	/**
	 * Copies the entries of dataSet into a new list, so sorting here never reorders the caller's
	 * list; a null or empty dataSet leaves the list empty.
	 */
	public H0_AppointmentListAdapter(Context context, String establishClinicid, ArrayList<Appointment> dataSet,
			int layoutId, boolean sortDesc, ObjectCallback listner) {
		super();
		this.createclinicid = establishClinicid;
		this.context = context;
		this.sortDesc = sortDesc;
		data = new ArrayList<Appointment>();
		if (dataSet != null && dataSet.size()>0) {
			data.addAll(dataSet);
			if(sortDesc){
				Collections.sort(data);
			} else {
				Collections.sort(data, AppointmentParser.startTimeComparator);
			}
		}
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
		mDrawableSize = mResources.getDimensionPixelSize(R.dimen.drawable_size_small);

		this.listner = listner;
	}
	/**
	 * Same as the other constructor, plus the isSearch flag that switches remark taps and row
	 * styling.
	 */
	public H0_AppointmentListAdapter(Context context, String establishClinicid, ArrayList<Appointment> dataSet,
									 int layoutId, boolean sortDesc, ObjectCallback listner, boolean isSearch) {
		super();
		this.createclinicid = establishClinicid;
		this.context = context;
		this.sortDesc = sortDesc;
		data = new ArrayList<Appointment>();
		if (dataSet != null && dataSet.size()>0) {
			data.addAll(dataSet);
			if(sortDesc){
				Collections.sort(data);
			} else {
				Collections.sort(data, AppointmentParser.startTimeComparator);
			}
		}
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
		mDrawableSize = mResources.getDimensionPixelSize(R.dimen.drawable_size_small);

		this.listner = listner;
		this.isSearch = isSearch;
	}

	/***
	 * 弹出提示删除预约
	 */
	private void showdeletDialog(final int position) {

		// 已到达或已流失的预约不可删除
		final Appointment mAppointment = data.get(position);
		// Status 3 or 8 only shows a toast and returns, so no dialog or request is made for those
		// rows.
		if(mAppointment.getStatus() == 3){
			ToastUtils.show(context, "患者已到达,不可删除", Toast.LENGTH_LONG);
			return;
		}
		if(mAppointment.getStatus() == 8){
			ToastUtils.show(context, "患者已流失,不可删除", Toast.LENGTH_LONG);
			return;
		}
		// 自定义dialog
		View dialogView = mInflater.inflate(R.layout.dialog_common_2, null);
		mDialog = new Dialog(context, R.style.CommonDialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// The dialog is 75% of the display width, for example 1080 px gives 810; only the width is
		// set in these layout params.
		wl.width = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() * 0.75);
		// 取消按钮监听
		dialogView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 确定按钮监听
		dialogView.findViewById(R.id.dialog_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built with request code 0 and mDeleteResponse as handler, which casts the
				// returned value to Boolean.
				new RequestTask(context, 0, mDeleteResponse){

					@Override
					public Object executeRunnableRequestData() {
						String identity = "";
						String clinicid = "";
						int appno = 0;

						// Position is checked again because the list can change while the dialog
						// is open; returning false makes mDeleteResponse show the failure toast.
						if (data != null && position < data.size()) {
							Appointment itemData = data.get(position);
							identity = itemData.getScheduleidentity();
							clinicid = itemData.getClinic().getClinicid();
							appno = itemData.getThirappno();
						} else {
							return false;
						}
						return AppointmentApi.deleteAppointment(context, identity, clinicid, appno);
					}
				};
			}
		});

		dialogView.findViewById(R.id.dialog_title_02).setVisibility(View.GONE);

		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		title.setText(context.getResources().getString(
				R.string.msg_delete_appointment));

		TextView content = (TextView) dialogView
				.findViewById(R.id.dialog_content);
		content.setText("您确定删除此条预约吗？");

		CommonUtils.applyDialogWindowStyle(window);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(dialogView, wl);
		mDialog.show();
	}

	/**
	 * 增加数据。
	 *            新增数据集
	 */
	public void addDataSet(ArrayList<Appointment> newDataSet) {
		// Keeps the sort order last used.
		addDataSet(newDataSet, sortDesc);
	}

	/**
	 * 增加数据。
	 *            新增数据集
	 */
	public void addDataSet(ArrayList<Appointment> newDataSet, boolean sortDesc) {

		// The flag is stored even when newDataSet is null, so later re-sorts follow it.
		this.sortDesc = sortDesc;
		if (newDataSet != null ) {
			if(data == null) {
				data = new ArrayList<Appointment>();
			}
			// Appends without removing duplicates, then re-sorts the whole list so new entries
			// fall in among the old ones.
			data.addAll(newDataSet);

        	if(sortDesc){
        		Collections.sort(data);
        	} else {
				Collections.sort(data, AppointmentParser.startTimeComparator);
			}
        }
		// Runs even for a null newDataSet, leaving the data unchanged but redrawing.
		notifyDataSetChanged();
	}

	/**
	 * 更换数据。
	 *            新数据集
	 */
	public void updateDataSet(ArrayList<Appointment> newDataSet) {
		// Keeps the sort order last used.
		updateDataSet(newDataSet, sortDesc);
	}

	/**
	 * 更换数据。
	 *            新数据集
	 */
	public void updateDataSet(ArrayList<Appointment> newDataSet, boolean sortDesc) {
		this.sortDesc = sortDesc;

		// A null newDataSet keeps the old entries rather than clearing them; the list is still
		// redrawn.
		if (newDataSet != null) {
			if (data == null) {
				data = new ArrayList<Appointment>();
			} else {
				data.clear();
			}
			data.addAll(newDataSet);

			if(sortDesc){
        		Collections.sort(data);
        	} else {
				Collections.sort(data, AppointmentParser.startTimeComparator);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置排序
	 *            true:降序, false:升序
	 */
	public void setSortDesc(boolean sortDesc) {

        this.sortDesc = sortDesc;
        // Re-sorts the entries already held; an empty list only triggers the redraw.
        if(data != null && !data.isEmpty()){
        	if(sortDesc){
        		Collections.sort(data);
        	} else {
				Collections.sort(data, AppointmentParser.startTimeComparator);
			}
        }
        notifyDataSetChanged();
	}

	/**
	 * Empties the list without calling notifyDataSetChanged, so the rows shown change only at the
	 * next refresh.
	 */
	public void clearDataSet() {
		if (data != null) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	/**
	 * Returns the adapter's own list, not a copy; callers that change it must call
	 * notifyDataSetChanged themselves.
	 */
	public ArrayList<Appointment> getDataSet() {
		if (data == null) {
			data = new ArrayList<Appointment>();
		}
		return data;
	}

	@Override
	public Object getItem(int position) {
		if (data != null) {
			// A position outside the list throws IndexOutOfBoundsException from ArrayList.
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {

		// index and position hold the same value; the click listeners below capture them for this
		// bind.
		final int position = index;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);

			mHolder = new ViewHolder();
			mHolder.tvDate = (TextView) convertView
					.findViewById(R.id.textView_date);
			mHolder.tvTimeBucket = (TextView) convertView
					.findViewById(R.id.textView_time);
			// The clinic-name view is looked up only for this layout and stays null otherwise, so
			// every later use sits behind the same layoutId check.
			if (layoutId == R.layout.item_appointment_sort_desc) {
				mHolder.tv_create_clinicname = (TextView) convertView.findViewById(R.id.nameClinicName);
			}
			mHolder.tvDuration = (TextView) convertView
					.findViewById(R.id.textView_time_used);
			mHolder.ivAppointmentStatus = (ImageView) convertView
					.findViewById(R.id.imageView_status_appointment);

			mHolder.tvCustomerName = (TextView) convertView
					.findViewById(R.id.textView_customer_name);
			mHolder.tvItems = (TextView) convertView
					.findViewById(R.id.textView_items);
			mHolder.tvDoctorName= (TextView) convertView
					.findViewById(R.id.tv_doctorname);
			mHolder.tvMarkers = (TextView) convertView
					.findViewById(R.id.textView_markers);
			mHolder.ivDelete = (ImageView) convertView
					.findViewById(R.id.imageView_delete);
			mHolder.ivDiagnosedState = (ImageView) convertView
					.findViewById(R.id.imageView_visitstatus);
			mHolder.img_pingan = (ImageView) convertView.findViewById(R.id.image_pinganyuyue);

			// Icons are sized to an mDrawableSize square once per inflated row, since they do not
			// depend on the appointment.
			Drawable customer = mResources
					.getDrawable(R.drawable.icon_customer_s_gray);
			customer.setBounds(0, 0, mDrawableSize, mDrawableSize);
			mHolder.tvCustomerName.setCompoundDrawables(customer, null, null,
					null);
			Drawable items = mResources
					.getDrawable(R.drawable.icon_job_s_gray);
			items.setBounds(0, 0, mDrawableSize, mDrawableSize);
			mHolder.tvItems.setCompoundDrawables(items, null, null, null);

			Drawable doctor = mResources
					.getDrawable(R.drawable.icon_doctor_s_black);
			doctor.setBounds(0, 0, mDrawableSize, mDrawableSize);
			mHolder.tvDoctorName.setCompoundDrawables(doctor, null, null, null);

			Drawable markers = mResources
					.getDrawable(R.drawable.icon_markers_s_gray);
			markers.setBounds(0, 0, mDrawableSize, mDrawableSize);
			mHolder.tvMarkers.setCompoundDrawables(markers, null, null, null);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (data != null) {
			final Appointment appointment = data.get(position);
			// A scserverid of 100 shows the img_pingan badge; any other value hides it.
			if (appointment.getScserverid() == 100) {
				mHolder.img_pingan.setVisibility(View.VISIBLE);
			} else {
				mHolder.img_pingan.setVisibility(View.GONE);
			}
			if (layoutId == R.layout.item_appointment_sort_desc) {
				// The creating clinic's name is shown only when that clinic reports
				// isFlagshipVersion.
				ClinicInfo clinicInfo = UserSession.getClinicOrCurrent(appointment.getClinic().getClinicid());

				mHolder.tv_create_clinicname.setVisibility(clinicInfo.isFlagshipVersion() ? View.VISIBLE : View.GONE);
				mHolder.tv_create_clinicname.setText(context.getString(R.string.creater_clinic_name, clinicInfo.getName()));


				if (!TextUtils.isEmpty(appointment.getStarttime())) {
					int pos = -1;
					// The date header shows on the first row, and on a later row only when its
					// date part differs from the row above; for example "dayA 09:00" after "dayA
					// 08:00" hides it, "dayB 09:00" shows it.
					if (position == 0) {
						mHolder.tvDate.setVisibility(View.VISIBLE);
					} else if (position > 0) {
						// The date part is cut at the first space; a start time without a space
						// is compared whole.
						String temp = datePart(this.data.get(position - 1)
								.getStarttime());
						String current = datePart(appointment.getStarttime());
						if (temp.equals(current)) {
							mHolder.tvDate.setVisibility(View.GONE);
						} else {
							mHolder.tvDate.setVisibility(View.VISIBLE);
						}
					} else {
						mHolder.tvDate.setVisibility(View.GONE);
					}

					String starttime = appointment.getStarttime();
					// The header text is the part before the first space; pos > 0 needs at least
					// one character before it.
					pos = starttime.indexOf(" ");
					if (pos > 0) {
						starttime = starttime.substring(0, pos);
						mHolder.tvDate.setText(starttime);
					}

				} else {
					mHolder.tvDate.setText("");
				}
				// Visibility and background are set in both branches because recycled rows may
				// come from the other mode.
				if (isSearch) {
					convertView.findViewById(R.id.item_end_layout).setVisibility(View.GONE);
					convertView.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.track_item_bg_selector);
				} else {
					convertView.findViewById(R.id.item_end_layout).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.card_item_bg_selector);
				}
			}

			if (!TextUtils.isEmpty(appointment.getTimebucket())) {
				mHolder.tvTimeBucket.setText(appointment.getTimebucket());
			} else {
				mHolder.tvTimeBucket.setText("");
			}

			// The duration is wrapped as "(" + value + "h)", so a duration of 2 shows "(2h)".
			mHolder.tvDuration.setText("(" + appointment.getDuration() + "h)");

			// Status and visit status are used as drawable levels, so the drawables set in the
			// layout decide what each value shows.
			mHolder.ivAppointmentStatus.setImageLevel(appointment.getStatus());
			mHolder.ivDiagnosedState.setImageLevel(appointment.getVisitstatus());

			CustomerBean customer = appointment.getCustomer();
			if (!TextUtils.isEmpty(customer.getName())) {
				mHolder.tvCustomerName.setText(customer.getName());
			} else {
				mHolder.tvCustomerName.setText("");
			}

			List<ItemsBean> items = appointment.getItems();
			// Items are joined with "|": every item but the last is followed by a separator, so A,
			// B, C gives "A|B|C" and a single item A gives "A".
			if (!items.isEmpty()) {
				StringBuffer temp = new StringBuffer();
				for (int i = 0, n = items.size() - 1; i < n; i++) {
					temp.append(items.get(i).getScheduleitem()).append("|");
				}
				temp.append(items.get(items.size() - 1).getScheduleitem());
				mHolder.tvItems.setText(temp.toString());
			} else {
				mHolder.tvItems.setText("");
			}
			if(!TextUtils.isEmpty(appointment.getDoctor().getDoctorname())){
				mHolder.tvDoctorName.setText(appointment.getDoctor().getDoctorname());
			}else{
				// A fixed placeholder text is shown when no doctor name is set.
				mHolder.tvDoctorName.setText("未指定医生");
			}

			if (!TextUtils.isEmpty(appointment.getRemark())) {
				mHolder.tvMarkers.setText(appointment.getRemark());
			} else {
				mHolder.tvMarkers.setText("");
			}

			// Listeners are set on every bind so a recycled row acts on its current appointment;
			// demo clinics and failed record checks stop before any action.
			mHolder.tvMarkers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserSession.isDemoClinic()) {
						UserSession.showDemoClinicUnavailable(context);
						return;
					}
					if (!AppActionUtils.checkRecordAction(context, createclinicid, appointment.getClinic().getClinicid(), "填写预约备忘录!")) {
						return;
					}
					if (!isSearch) {
						Intent msgintent = new Intent();
						msgintent.setClass(context, H4_AppointmentRemarkersActivity.class);
						// The row index goes in the "position" extra, and the remark screen is
						// started with request code 3.
						msgintent.putExtra("position", index);
						msgintent.putExtra("appointment", appointment);
						((Activity) context).startActivityForResult(msgintent, 3);
					} else {
						if (listner != null) {
							listner.onProgress(appointment, index);
						}
					}
				}

			});

			mHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserSession.isDemoClinic()) {
						UserSession.showDemoClinicUnavailable(context);
						return;
					}
					if (!AppActionUtils.checkRecordAction(context, createclinicid,
							appointment.getClinic().getClinicid(),
							"删除预约!")) {
						return;
					}

					// deleteIndex must be set before the dialog opens because mDeleteResponse
					// removes that entry, not the dialog's position.
					deleteIndex = index;
					showdeletDialog(position);
				}
			});

			// The delete icon shows only with privilege 10607 or 10604 for the row's doctor;
			// without 10606 or 10603 the remark text is disabled, so its click listener does not
			// fire.
			boolean editMessage = CurrentClinicPrivileges.hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid());
			boolean editAppointment = CurrentClinicPrivileges.hasPrivilege10607Or10604(appointment.getDoctor().getDoctorid());
			if (editAppointment) {
				mHolder.ivDelete.setVisibility(View.VISIBLE);
			} else {
				mHolder.ivDelete.setVisibility(View.GONE);
			}
			if (editMessage) {
				mHolder.tvMarkers.setEnabled(true);
			} else {
				mHolder.tvMarkers.setEnabled(false);
			}

			if (layoutId == R.layout.item_appointment_sort_desc) {
				// The bottom spacer appears only on the last row.
				if (index == getCount() - 1) {
					convertView.findViewById(R.id.v_bottom).setVisibility(
							View.VISIBLE);
				} else {
					convertView.findViewById(R.id.v_bottom).setVisibility(
							View.GONE);
				}
			}

		}
		return convertView;
	}

	/**
	 * On success it dismisses the dialog, removes the entry at deleteIndex, reports it to listner
	 * and redraws; on failure it shows a toast and leaves the dialog open.
	 */
	private ResponseResultInterface mDeleteResponse = new ResponseResultInterface() {
		@Override
		public void OnResponseResults(int requestCode, Object result) {
			boolean success = (Boolean) result;
			if (success) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				try {
					// The index is checked because the list may have shrunk since the tap;
					// exceptions from the removal or the callback are ignored so the redraw still
					// runs.
					if (deleteIndex < data.size()) {
						Appointment mApp = data.get(deleteIndex);
						data.remove(deleteIndex);
						if(listner != null){
							listner.onSucceeded(mApp, deleteIndex);
						}
					}
				} catch (Exception e) {
				}
				notifyDataSetChanged();
			} else {
				ToastUtils.show(context, "删除预约失败 ", Toast.LENGTH_SHORT);
			}
		}
	};


	/**
	 * Returns the text before the first space: "dayA 09:00" gives "dayA", a string with no space
	 * is returned whole, and null gives "".
	 */
	private static String datePart(String starttime) {
		if (starttime == null) {
			return "";
		}
		int i = starttime.indexOf(" ");
		return i < 0 ? starttime : starttime.substring(0, i);
	}

	/**
	 * Caches the views of one inflated row; tv_create_clinicname is filled only for the sort-desc
	 * layout.
	 */
	static class ViewHolder {
		TextView tvDate;
		TextView tvTimeBucket;
		TextView tvDuration;
		TextView tv_create_clinicname;
		TextView tvCustomerName;
		TextView tvItems;
		TextView tvDoctorName;
		TextView tvMarkers;
		ImageView ivDelete;
		ImageView ivAppointmentStatus;
		ImageView ivDiagnosedState;
		ImageView img_pingan;

		TextView tvDoctorDuty;
	}
}
