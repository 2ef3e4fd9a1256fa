/*
 * Shows the doctor's clinics from UserSession in a grid and lets the user switch to one of them or
 * go on to add another. onCreate copies the session list into ClinicAdapter, then loadClinics asks
 * ClinicApi to sync the list in a RequestTask. OnResponseResults routes each finished request by
 * its request code, and a synced list (152) ends in refreshClinics, which re-reads the session
 * list and hands it to the adapter. Tapping a grid item opens showClinicMenu, whose confirm button
 * calls bindClinic (123); a successful switch shows a toast and syncs the list again.
 * refreshClinics also runs on every onResume, and once the session holds no clinic it calls
 * exitAllActivities and opens F7_AddClinicActivity with "is_can_back" false.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的诊所
 */
public class A10_MyClinicActivity extends BaseActivity implements ResponseResultInterface,View.OnClickListener{
	private TextView titleView; //标题栏
	private Button actionButton;	//标题栏按钮

	private GridView clinicGrid;	//诊所Grid
	/**
	 * Holds the list returned by UserSession.getClinicList and is reassigned on each refresh;
	 * showClinicMenu indexes into it, while the adapter keeps its own copy.
	 */
	private List<ClinicInfo> clinics;
	private ClinicAdapter adapter;
	/**
	 * refreshClinics reads its clinic id, and when that id is non-empty it makes the session entry
	 * with the same id the current clinic.
	 */
	private ClinicInfo clinicInfo;	//诊所信息

	private DialogHelper progressDialog; //progressdialog
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_record);
		// initData must run before initView, because initView builds the adapter from clinics; the
		// sync comes last so its callback finds the adapter already in place.
		initData();
		initView();
		loadClinics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so clinics added in the add screens show up without
		// a new sync; it relies on the adapter created in onCreate.
		refreshClinics();
	}

	private void initData() {
		clinics = UserSession.getClinicList();
		clinicInfo = new ClinicInfo();
		progressDialog = new DialogHelper(activity);
	}

	/**
	 * 请求网络刷新诊所
	 */
	private void loadClinics() {
		// Request code 152 sends the result to refreshClinics in OnResponseResults; unlike
		// bindClinic, no loading dialog is opened for this sync.
		new RequestTask(context, 152, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.syncClinicList(context);
			}
		};
	}

	/**
	 * 绑定诊所
	 */
	private void bindClinic(final String clinicid,final String koalaid) {
		// The dialog opened here is dismissed at the top of OnResponseResults, which does that for
		// every request code before any other check.
		progressDialog.showLoadingWithText(getString(R.string.loadingdata));
		new RequestTask(context, 123, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.switchClinic(context, clinicid,koalaid);
			}
		};
	}

	@Override
	public void OnResponseResults(int reqCode, Object result) {
		// Dismissed first so that a null or false result still clears the dialog opened by
		// bindClinic.
		progressDialog.dismissQuietly();
		// A null result ends here without a message; any other result is cast to boolean, so every
		// request must return a Boolean.
		if (result == null) {
			return;
		}
		if((boolean) result){
			// 6142 is the scan-bind request code also used in A14; a success here leads to a fresh
			// sync.
			if (reqCode == 6142) {    //扫码绑定后刷新诊所列表
				loadClinics();
			} else if (reqCode == 152) {  //刷新我的诊所列表
				refreshClinics();
			} else if (reqCode == 123) {    //切换诊所
				ToastUtils.show(context, getString(R.string.clinic_bind_clinic), Toast.LENGTH_LONG);
				loadClinics();
			} else {
				// Any other successful code only redraws from the session without a network call.
				refreshClinics();
			}
		}
	}


	private void refreshClinics(){
		// Re-reads the session each time instead of keeping the earlier reference.
		clinics = UserSession.getClinicList();
		//刷新当前诊所信息
		if (!TextUtils.isEmpty(clinicInfo.getClinicid())){
			UserSession.switchCurrentClinic(context, UserSession.getClinicById(clinicInfo.getClinicid()));
		}
		// Replaces the adapter's own copy, so the grid shows the new entries even when the session
		// hands back a new list object.
		adapter.replaceClinics(clinics);

		// Checks the session list itself rather than clinics; with zero clinics this screen cannot
		// be used, so all activities are exited and the add-clinic screen opens with back turned
		// off.
		if (UserSession.getClinicList().size()<=0){
			exitAllActivities();
			Intent intent = new Intent();
			intent.setClass(context, F7_AddClinicActivity.class);
			intent.putExtra("is_can_back",false);
			startActivity(intent);
		}
	}

	private void initView() {
		actionButton = (Button) findViewById(R.id.head_actionBtn);
		actionButton.setText(getString(R.string.select));
		// The action button gets its text but stays hidden; the order_add view is the only header
		// control wired to onClick.
		actionButton.setVisibility(View.GONE);
		findViewById(R.id.head).setBackgroundResource(R.drawable.main_theme_color);
		findViewById(R.id.order_add).setVisibility(View.VISIBLE);
		findViewById(R.id.order_add).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.head_titleText);
		titleView.setText(getString(R.string.clinic_title));

		clinicGrid = (GridView) findViewById(R.id.a6_grid);
		// clinics may still be null here; the adapter then starts with an empty copy.
		adapter = new ClinicAdapter(context, clinics);
		clinicGrid.setAdapter(adapter);
	}


	/**
	 * 弹出操作我的诊所dialog
	 *
	 */
	protected void showClinicMenu(final int position) {
		// Returns without building a dialog when the list is null or the position is past its end;
		// with 2 clinics, position 2 stops here.
		if(clinics==null || clinics.size()<=position)
			return;
		ClinicInfo info = null;
		// Any exception from get also ends the method silently, before a dialog exists.
		try {
			info = clinics.get(position);
		} catch (Exception e) {
		    return;
		}
		View view=null;
		view = LayoutInflater.from(this).inflate(R.layout.dialog_clinic_menu, null);
		dialog = new Dialog(this,R.style.DialogTheme);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The dialog width is three quarters of the display width; on a 1080 px display that is
		// (int)(1080 * 0.75) = 810 px.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75);
		TextView bind=(TextView) view.findViewById(R.id.clinic_btn_ok);
		view.findViewById(R.id.clinic_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The message block is hidden, while the content line shows the bind-confirm string with
		// the name of the clinic at this position.
		view.findViewById(R.id.layout_msg).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.clinic_msg)).setText(getResources().getString(R.string.message_dialog_msg_clinic_bind));
		((TextView)view.findViewById(R.id.clinic_contents)).setText(getResources().getString(R.string.clinic_is_bind_current,clinics.get(position).getName()));
		bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list can be replaced while the dialog is open, so the position is checked
				// again before get.
				if(clinics.size()<=position)
					return;
				ClinicInfo clinicInfo = clinics.get(position);
				if(clinicInfo!=null){
					// Only a non-null entry is bound; the dialog closes in either case.
					bindClinic(clinicInfo.getClinicid(),clinicInfo.getKoalaid());
				}
				dialog.dismiss();
			}
		});

		// The params carrying the computed width are applied through addContentView, and a touch
		// outside the dialog cancels it.
		RoundingUtils.applyDialogWindowStyle(window);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(view,params);
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		// Returns early when RoundingUtils reports a rapid repeat tap, so one quick double tap
		// opens one screen.
		if(RoundingUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (v.getId()){
			case R.id.order_add: //添加诊所
				Intent intent = new Intent();
				intent.setClass(context, A14_AddClinicChooseActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	/**
	 * Grid adapter over a private copy of the clinic list, filled in the constructor and in
	 * replaceClinics; each row opens showClinicMenu for its own position.
	 */
	public class ClinicAdapter extends BaseAdapter {
		private Context context;
		private List<ClinicInfo> clinics;

		/**
		 * 诊所列表Adapter
		 *
		 * @param context  上下文
		 * @param clinics the clinics
		 */
		public ClinicAdapter(Context context,List<ClinicInfo> clinics) {
			this.context = context;
			// Copies the entries instead of keeping the caller's list, so later changes to that
			// list reach the grid only through replaceClinics; a null or empty list leaves the
			// copy empty.
			this.clinics = new ArrayList<ClinicInfo>();
			if(clinics!=null && clinics.size()>0){
				this.clinics.addAll(clinics);
			}
		}

		/**
		 * 刷新list
		 * @param list    诊所列表
		 */
		public void replaceClinics(List<ClinicInfo> list) {
			clinics.clear();
			if(list!=null && list.size()>0){
				clinics.addAll(list);
			}
			// Makes the grid call getCount and getView again against the new copy.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return clinics.size();
		}

		@Override
		public Object getItem(int position) {
			return clinics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so an item's id changes when the list changes.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ClinicInfo info = clinics.get(position);

			ViewHolder holder = null;
			// Child views are looked up and cached in a ViewHolder only for a newly inflated row;
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_clinic_info, parent, false);
				holder = new ViewHolder();
				holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.a8_clinic_layout);
				holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.a8_layout_clinic_click);
				holder.nameText = (TextView) convertView.findViewById(R.id.a8_clinic_name);
				holder.dentalIdText = (TextView) convertView.findViewById(R.id.a8_clinic_dentalid);
				holder.icon = (ImageView) convertView.findViewById(R.id.a8_top_icon);
				holder.statusView = convertView.findViewById(R.id.layout_clinic_status);
				holder.arrowView = convertView.findViewById(R.id.clinic_item_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameText.setText(info.getName());
			holder.dentalIdText.setText(info.getDentalid());
			holder.icon.setImageResource(R.mipmap.icon_hospital);
			holder.containerLayout.setEnabled(false);

			// A new listener is set on every bind, so a recycled row opens the menu for its
			// current position rather than the one it was first made for.
			holder.clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(RoundingUtils.isRapidRepeatTwoHundredMs()){
						return;
					}
					showClinicMenu(position);
				}
			});

			return convertView;

		}
		class ViewHolder {
			RelativeLayout containerLayout;
			RelativeLayout clickLayout;
			ImageView icon;
			TextView nameText;
			TextView dentalIdText;
			View statusView;

			View arrowView;
		}

	}
}
