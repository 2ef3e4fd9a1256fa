/*
 * Shows the current clinic's debt charges as a paged list with pull-to-refresh and load-more,
 * filterable by doctor and by case kind through two popups. onCreate runs initData before
 * initView, because initView writes defaultKindLabel, which initData sets, into the kind label.
 * Every load goes through loadHistoryDebts with request code 3536, and OnResponseResults reads the
 * shared charges list plus a boolean more-pages flag to update the adapter, the empty view and the
 * footer. Both filter popups store the choice in doctorId or selectedKind, reset pageIndex to 1
 * and reload; tapping a row opens the bill screen for that charge's customer.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.B6_HistoryDebtListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.support.PopWindowCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class B6_HistoryDebtActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
	
	public VisitRequests loader;
	private TextView rightText;
	private TextView titleText;
	private Button topButton;
	public RefreshLayout refreshLayout;
	private SwipeFooterView footerView;
	
	/**
	 * Shared with the debt request: loadHistoryDebts passes this same list to
	 * BusinessRequest.loadDebtCharges, and OnResponseResults then reads its size and hands it to
	 * the adapter, so the screen shows whatever that request leaves in it.
	 */
	public List<B2_Charge> charges;
	public B6_HistoryDebtListAdapter listAdapter;

	private RelativeLayout kindFilterLayout;//类型布局
	private RelativeLayout doctorFilterLayout;//医生布局

    public ListView recordList;

	private ImageView kindArrow;
	private ImageView doctorArrow;
	private ImageView kindMask;
	private ImageView doctorMask;
	private TextView kindText;
	private TextView doctorText;
	private String defaultKindLabel;


	/**
	 * Doctor filter entries, each a map with a display "title" and a request "data" id; index 0 is
	 * always the all-doctors entry built in initData.
	 */
	private ArrayList<Map<String, String>> doctorItems;
	/**
	 * Currently chosen doctor entry, given to the popup adapter so it can mark the selection; it
	 * starts as the all-doctors entry.
	 */
	private Map<String, String> selectedDoctor;
	/**
	 * Semicolon-separated case kinds, split by showKindFilter into popup rows.
	 */
	private String kindList;//下拉列表的类型

	private String clinicId;//诊所ID
	
	/**
	 * Doctor id sent with each debt request; it stays null unless the user lacks privilege 10006,
	 * in which case it starts as the clinic's all-doctor id, or until a doctor entry is picked.
	 */
	private String doctorId = null;
    /**
     * Kind sent with each request; the empty string is what the "all" row sets.
     */
    private String selectedKind = "";
	
	public DialogHelper loadingDialog;
	
	public View filterAnchor;
    public View emptyView;

	/**
	 * One-based page of the next request: reset to 1 on refresh or filter change, raised by
	 * load-more and stepped back when a response reports no more pages.
	 */
	private int pageIndex = 1;//当前页码

	/**
	 * 控件初始化
	 */
	private void initView() {
		initTitleBar();
		footerView = new SwipeFooterView(context);
		filterAnchor = findViewById(R.id.filter_anchor);
		emptyView = findViewById(R.id.empty_view);
		refreshLayout = findViewById(R.id.srl_b6_historydebt_refreshView);
        recordList = findViewById(R.id.lv_b6_historydebt_recordlist);
		listAdapter = new B6_HistoryDebtListAdapter(context);
        recordList.setAdapter(listAdapter);
		// Footer rows come after the adapter's items, so the position bound in the click handler
		// below keeps taps on the footer from reaching charges.
		recordList.addFooterView(footerView);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(recordList);
		//类型筛选布局
		kindFilterLayout = findViewById(R.id.rl_b6_historydebt_kindfilterlayout);
		kindFilterLayout.setOnClickListener(this);
		//医生筛选布局
		doctorFilterLayout = findViewById(R.id.rl_b6_historydebt_doctorfilterlayout);
		doctorFilterLayout.setOnClickListener(this);
		//箭头
		kindArrow = findViewById(R.id.iv_b6_historydebt_kindarrow);
		doctorArrow = findViewById(R.id.iv_b6_historydebt_doctorarrow);
		//遮罩
		kindMask = findViewById(R.id.iv_b6_historydebt_kindmask);
		doctorMask = findViewById(R.id.iv_b6_historydebt_doctormask);
		//文本
		kindText = findViewById(R.id.tv_b6_historydebt_kindtext);
		doctorText = findViewById(R.id.tv_b6_historydebt_doctortext);
        //设置默认内容
        kindText.setText(defaultKindLabel);

		//RecordList设置item的选择
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Rejects positions past the charge list, such as the footer row; the charge
				// itself is then fetched by the adapter id, not by the position.
				if(position>=0&&position<charges.size()){
					B2_Charge temp = charges.get((int)id);
					Intent intentDetail = new Intent();
					// Professional clinics (flag 1) open C1_BillActivity and all others
					// C1_BillNormalActivity; both receive the clinic id, the charge's customer id
					// and show_customer set to true.
					if(UserSession.getCurrentClinic().getIsprofessional() == 1 ){ //专业版布局
						intentDetail.setClass(context, C1_BillActivity.class);
					}else{
						intentDetail.setClass(context, C1_BillNormalActivity.class);
					}
					intentDetail.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
					intentDetail.putExtra("customer_id", temp.getCustomerid());
					intentDetail.putExtra("show_customer", true);
					startActivity(intentDetail);
				}
			}
		});
	}
	
	/**
	 * 加载欠费历史
	 */
	private void loadHistoryDebts(){
		// Code 3536 is the one OnResponseResults handles; clinicId, doctorId, selectedKind and
		// pageIndex are read inside executeRunnableRequestData, so they must be set before this
		// call.
		new RequestTask(context,3536,this){

			@Override
			public Object executeRunnableRequestData() {
				return BusinessRequest.loadDebtCharges(context, clinicId,doctorId,selectedKind,pageIndex,charges);
			}
			
		};
	}	
	
	/**
	 * 变量初始化
	 */
	private void initData() {
		// Must run before initView, which relies on defaultKindLabel, the charges list and the
		// loading dialog created here.
		clinicId = UserSession.getCurrentClinic().getClinicid();
		loader = new VisitRequests(context);
		charges = new ArrayList<B2_Charge>();
		loadingDialog = new DialogHelper(this);
		
		selectedDoctor = new HashMap<String, String>();
		doctorItems = new ArrayList<Map<String, String>>();
		// Entry 0 of the doctor filter; its title is the generic "all" string, while the label
		// shown after picking it is the all_doctors string that onClick passes.
		selectedDoctor.put("title",getString(R.string.report_choose_all));
		ArrayList<DoctorInfo> doctors;
		//默认显示的医生列表
		if(CurrentClinicPrivileges.lacksPrivilege10006()){
			// Without privilege 10006 the list comes from getDoctorsNotInList for the clinic's
			// sender and 10701, and both the "all" entry and the initial doctorId are the clinic's
			// all-doctor id; with it, the list comes from getDoctorsByPrivilege(10001) and "all"
			// sends an empty id.
			doctors = UserSession.getDoctorsNotInList(UserSession.getCurrentClinic().getSenderid(), 10701);
			doctorId = UserSession.getCurrentClinic().getALLdoctorid();
			selectedDoctor.put("data", doctorId);
		}else{
			doctors = UserSession.getDoctorsByPrivilege(10001);
			selectedDoctor.put("data", "");
		}
		doctorItems.add(selectedDoctor);
		Map<String, String> doctorFilterItem;
		// Each doctor becomes one entry after "all", so popup position n maps straight to
		// doctorItems.get(n).
		for(DoctorInfo temp:doctors){
			doctorFilterItem =  new HashMap<String, String>();
			doctorFilterItem.put("title",temp.getDoctorname());
			doctorFilterItem.put("data",temp.getDoctorid());
			doctorItems.add(doctorFilterItem);
		}
		//获取诊所设置的案例类型
		kindList = UserSession.getCurrentClinic().getPatientkindlist();
		// A null or empty clinic setting falls back to a built-in list of seven kinds.
		if(TextUtils.isEmpty(kindList)){
			kindList ="治疗;修复;种植;正畸;检查;洗牙;其他";
		}
		//设置类型默认显示为全部
		//设置默认内容
		if(UserSession.getCurrentClinic().getIsprofessional() == 1){
			// The kind label's wording depends on the professional flag; the same text is restored
			// when "all" is picked in the kind popup.
			defaultKindLabel = getString(R.string.report_allcases);
		}else{
			defaultKindLabel = getString(R.string.chooseAllTreatType);
		}
	}
	
	/**
	 * 初始化标题顶部
	 */
	protected void initTitleBar(){
		rightText=findViewById(R.id.comm_TextView_right);
		rightText.setText(R.string.search_chooseTitle);
		rightText.setVisibility(View.VISIBLE);
		titleText=findViewById(R.id.comm_TextView_Title);
		topButton=findViewById(R.id.comm_Btn_Left);
		topButton.setVisibility(View.GONE);
		titleText.setText(getString(R.string.B3_haveDebt));
	}

	/**
	 * 展示医生列表
	 * @param anchor 箭头
	 * @param items 数据列表
	 * @param currentSelectedData 选择的数据
	 * @param defaultText 默认文本
	 */
	public void showDoctorFilter(final ImageView anchor, final ImageView mask, final TextView textView,
			final List<Map<String, String>> items, Map<String, String> currentSelectedData,
			final String defaultText){
		// The arrow flips up and the mask shows while the popup is open; the dismiss listener
		// undoes both, whichever way the popup closes.
		anchor.setBackgroundResource(R.mipmap.icon_arrow_up);
        mask.setVisibility(View.VISIBLE);
		TextFilterMapListAdapter filterAdapter = new TextFilterMapListAdapter(context, items);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.popup_collectionfee_filterlist, null);
		ListView listView = layout.findViewById(R.id.lv_popup_listfilter);

		filterAdapter.setSelect(currentSelectedData);
		listView.setAdapter(filterAdapter);
		
		// The popup fills the screen and is focusable; a tap on the layout's blank view dismisses
		// it.
		final PopWindowCompat popup = new PopWindowCompat(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		View blankView = layout.findViewById(R.id.popup_listfilter_blankview);
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.mipmap.icon_arrow_down);
                mask.setVisibility(View.GONE);
            }
        });
		
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true); 
		// A transparent background together with outside-touchable lets touches outside the list
		// close the popup.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		// Both popups drop from filterAnchor rather than from the tapped filter, so they appear in
		// the same place.
		popup.showAsDropDown(filterAnchor, 0, 0);
        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Storing the chosen map makes the next opening of this popup mark it as selected.
				selectedDoctor = items.get(position);
				 //设置为选择的内容
                if(position == 0){
                	// Position 0 is the "all" entry, so the label shows defaultText instead of
                	// that entry's generic title.
                	textView.setText(defaultText);
                }else{
                	textView.setText(selectedDoctor.get("title"));
                }
                // For entry 0 this is the clinic's all-doctor id or an empty string, depending on
                // the privilege branch in initData.
                doctorId = selectedDoctor.get("data");
				//刷新医生数据
                popup.dismiss();	
				// A filter change restarts from page 1 and shows the loading dialog, unlike
				// pull-to-refresh.
				pageIndex = 1;
				loadingDialog.showLoading();
				loadHistoryDebts();
			}
		});
	}
	
	/**
	 * 展示类型列表
	 */
	public void showKindFilter(final ImageView anchor, final ImageView mask, final TextView textView,
			final String items, String currentSelectedData,
			final String defaultText){
		anchor.setBackgroundResource(R.mipmap.icon_arrow_up);
		mask.setVisibility(View.VISIBLE);
		// Example: kinds "A;B" give rows ["all", "A", "B"], so any position n above 0 maps to
		// kinds[n-1].
		final List<String> itemlist = new ArrayList<String>();
		itemlist.add(getString(R.string.report_choose_all));
		// An empty segment such as the middle of "A;;B" becomes its own row, while trailing empty
		// segments are dropped by split.
		String[] kinds = items.split("\\;");
		for(String temp:kinds){
			itemlist.add(temp);
		}
		TextFilterListAdapter filterAdapter = new TextFilterListAdapter(this, itemlist);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.popup_collectionfee_filterlist, null);
		ListView listView = layout.findViewById(R.id.lv_popup_listfilter);

		// selectedKind lets the adapter mark the current row; for "all" it is the empty string.
		filterAdapter.setSelect(currentSelectedData);
		listView.setAdapter(filterAdapter);
		
		final PopWindowCompat popup = new PopWindowCompat(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		View blankView = layout.findViewById(R.id.popup_listfilter_blankview);
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor.setBackgroundResource(R.mipmap.icon_arrow_down);
				mask.setVisibility(View.GONE);
			}
		});

        popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.showAsDropDown(filterAnchor, 0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				 //设置为选择的内容
                if(position == 0){
                	// An empty selectedKind is what the request receives when no kind filter
                	// applies.
                	selectedKind = "";
                	textView.setText(defaultText);
                }else{
                	selectedKind = itemlist.get(position);
                	textView.setText(selectedKind);
                }
				//刷新类型
				popup.dismiss();
                pageIndex = 1;
                loadingDialog.showLoading();
                loadHistoryDebts();
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b6_historydebt);	
		
		// initData has to come before initView; the first page then loads with the loading dialog
		// showing.
		initData();
		initView();
		loadingDialog.showLoading();
		loadHistoryDebts();
	}


	@Override
	public void OnResponseResults(int requestCode, Object data) {
		// Both refresh indicators and the dialog are cleared first, whichever way the load was
		// started.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		loadingDialog.dismissQuietly();
		// data is unboxed as the more-pages flag; this handler takes the rows from charges, not
		// from data.
		boolean hasMore = (boolean) data;
		switch (requestCode) {
		case 3536:
			if(charges.size() > 0){
				emptyView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
			listAdapter.updateList(charges);
			refreshLayout.resetFooter();
			// With more pages the footer is refreshed after 500 ms; otherwise pageIndex steps
			// back, so a last page of 3 returns it to 2 and the next onLoad asks for 3 again.
			if(hasMore){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.refreshFooterState();
					}
				}, 500);
			}else{
				pageIndex --;
				refreshLayout.updateHasMore(false);
			}
			break;
		default:
			break;
		}	
	}


	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 with the current filters and without the loading
		// dialog.
		pageIndex = 1;
		loadHistoryDebts();
	}


	@Override
	public void onLoad() {
		// Asks for the next page; OnResponseResults steps it back if the response reports no more.
		pageIndex ++;
		loadHistoryDebts();
	}

	@Override
	public void onClick(View v) {
		// Taps the utility reports as a rapid repeat are ignored, so a double tap cannot open two
		// popups.
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (v.getId()) {
		case R.id.rl_b6_historydebt_kindfilterlayout: //筛选案例类型
			showKindFilter(kindArrow, kindMask, kindText, kindList, selectedKind, defaultKindLabel);
			break;
		case R.id.rl_b6_historydebt_doctorfilterlayout: //筛选医生
			// The doctor popup's "all" label is the all_doctors string, while the kind popup uses
			// defaultKindLabel.
			showDoctorFilter(doctorArrow, doctorMask, doctorText, doctorItems, selectedDoctor, getString(R.string.all_doctors));
			break;
		default:
			break;
		}
	}

}
