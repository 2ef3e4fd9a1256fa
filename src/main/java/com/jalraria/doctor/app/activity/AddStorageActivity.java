/*
 * Runs one screen that builds a stock order: a single in or out order whose kind is set by the
 * mode read from the launching intent. Header fields are filled by launching picker activities for
 * a result. Goods come from a product picker and are merged into the shared item list, and single
 * rows are changed through an edit screen. On submit the order is validated and uploaded through a
 * RequestTask. The order header and the item list are handed to the adapter, so every change is
 * followed by an adapter notify. onCreate must read the mode before building views, because the
 * title, adapter type and order-number request all depend on it.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.bean.ListSelectorBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.StorageOrderDetialAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.bean.SupplierBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class AddStorageActivity extends BaseActivity implements View.OnClickListener {

	/** 日期 */
	private final int REQUEST_DATE = 1000;
	/** 入库人 */
	private final int REQUEST_STOCK_MAN = 1001;
	/** 经手人 */
	private final int REQUEST_BACK_MAN = 1002;
	/** 供应商 */
	private final int REQUEST_SUPPLIER = 1003;
	/** 领用人 */
	private final int REQUEST_EMPLOYER= 1004;

	/** 物品列表 */
	private final int REQUEST_GOODS = 1005;
	/** 入库仓库 */
	private final int REQUEST_STORE = 1006;

	/** 编辑单个物品 的返回码 */
	private final int REQUEST_EDIT_GOODS = 1007;

	/** 面板弹窗 */
	private DialogHelper confirmDialog;
	private RecyclerView recyclerView;
	private StorageOrderDetialAdapter adapter;

	private StorageApi storageManager;

	/**
	 * Stays null until a date comes back from the date picker; while set, openDatePicker uses it
	 * in preference to the order's own time.
	 */
	private Calendar orderCalendar;

	/**
	 * These three check boxes act as the bottom buttons: the first is hidden, the second cancels
	 * and the third submits.
	 */
	private CheckBox hiddenCheckBox, cancelCheckBox, saveCheckBox;

	/*** 1:进货 2:退领 3:领用 4:退货 5:冲销入库 **/
	private int mode;

	/** 打开单个编辑界面的数据 */
	private StorageBean editingBean;

	/** 带保存的物品 数据 */
	private ArrayList<StorageBean> items = new ArrayList<>(1);

	/** 整单数据*/
	private final StorageOrder order;
	
	public AddStorageActivity() {
		super();
		// Created here rather than in onCreate so the final header exists before the intent is
		// read and defaults are written into it.
		order = new StorageOrder();
	}
	
	/**
	 * 读取传进来的模式
	 */
	public void readIntentMode(Intent intent){
		// With no intent, mode stays 0 and no defaults are set; a missing extra gives -1, which
		// yields an empty title and adapter type 0.
		if(intent==null){
			return;
		}
		mode = intent.getIntExtra("key_1", -1);
		initOrderDefaults();
	}

	private void initOrderDefaults() {
		// Only one of the two type labels is non-empty: modes 1–2 set the stock-in type and modes
		// 3–5 set the out type. Mode 4, for example, gives stock-in type "" and out type "退货".
		order.setStockintype(mode==1? "进货":mode==2? "退领":"");
		order.setOuttype(mode==3? "领用": mode==4? "退货":  mode==5?  "冲销入库":"");

		Calendar c = Calendar.getInstance();
		order.setStockindate(AppConstants.dateFormat.format(c.getTime()));
		order.setStockoutdate(AppConstants.dateFormat.format(c.getTime()));

		// Every person field starts as the current clinic's doctor name, so the person checks in
		// validateInput pass unless that name is empty. The pickers only overwrite a field when
		// they return a non-null DoctorInfo.
		String docname = UserSession.getCurrentClinic().getDocname();
		order.setStockinman(docname);
		order.setStockoutman(docname);
		order.setStbackman(docname);
		order.setConfirmstaff(docname);
		order.setEmployerman(docname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_storage);
		readIntentMode(getIntent());
		// loadOrderNo runs after initViews because its callback refreshes the adapter.
		initViews();
		loadOrderNo();
	}

	 public void initViews() {
		 storageManager = new StorageApi(context);
		initTitleBar();
		titleBar.titleView.setText(getTitleText());

		recyclerView = findViewById(R.id.recycler_view);
		 initCheckBoxes();

		adapter = new StorageOrderDetialAdapter(context, items);
		// The adapter renders the order as the header row, which is why header changes elsewhere
		// call notifyItemChanged(0).
		adapter.setHeaderData(order);
		 adapter.removeUpdateAnimation(recyclerView.getItemAnimator());
		adapter.setType(getOrderType());
		View footerView = LayoutInflater.from(context).inflate(R.layout.view_text_item, null);
		adapter.addFooter(footerView);
		View headerView = LayoutInflater.from(context).inflate(R.layout.item_add_storage, null, false);
		adapter.addHeader(headerView);

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, CusLinearLayoutManager.VERTICAL, false));

		adapter.showHeaderAnyway(true);
		adapter.showFooterAnyway(true);

		// Clicks on both header rows and item rows are routed here.
		adapter.setViewCLickListener(v -> onItemViewClick(v));
	}

	 private void onItemViewClick(View v) {
		// Every clickable view must carry an Integer tag, or this cast fails. The position is used
		// only by the edit and remove cases, as an index into items.
		int pos = (int) v.getTag();

		switch (v.getId()){
			case R.id.rela_date:
				//修改日期
				openDatePicker();
				break;
			case R.id.rela_supllier:
				openSupplierOrStoreSelector(1);
				break;
			case R.id.rela_storages:
				openSupplierOrStoreSelector(2);
				break;
			case R.id.rela_storage_staff:
				// Modes up to 2 pick the stock-in person and the others pick the stock-out person;
				// onActivityResult splits REQUEST_STOCK_MAN by the same rule.
				openEmployeeSelector(mode<=2? "选择入库人":"选择出库人", REQUEST_STOCK_MAN);
				break;
			case R.id.rela_order_out_store:
                openSupplierOrStoreSelector(2);
				break;
			case R.id.rela_handle_staff:
                openEmployeeSelector("选择经手人", REQUEST_BACK_MAN);
				break;
			case R.id.rela_order_recipent:
                openEmployeeSelector("选择领用人", REQUEST_EMPLOYER);
				break;
			case R.id.linear_add_goods:
				openGoodsSelector();
				break;
			case R.id.linear_edit:
				{
					// Kept so that handleEditResult can compare the edited batch with the original
					// and remove the original row.
					editingBean = items.get(pos);
					editingBean.setEditting(true);

					Intent intet = new Intent(context, StorageSingleGoodsDetailActivity.class);
					// The edit screen receives 4 for the out modes 3–5 and 3 for everything else.
					intet.putExtra("key_1", mode>=3&&mode<=5? 4:3);
					intet.putExtra("key_2", true);
					intet.putExtra("key_3", editingBean);

					Logger.error("----------editBean---------" +
							"stockinnum="+editingBean.getStockinnum()
							+" enternum="+editingBean.getEnternum());
					startActivityForResult(intet, REQUEST_EDIT_GOODS);
				}

				break;
			case R.id.linear_remove:
				{
					// Rows after pos keep their itempos values; mergeItems orders rows by itempos
					// and not by list index.
					items.remove(pos);
                    adapter.notifyDataSetChanged();
					break;
				}
		}

	}

	private void openGoodsSelector(){

		// Out modes need a stock room first, because the product picker is then limited to that
		// room through key_3.
		if(mode>=3&&TextUtils.isEmpty(order.getStockroomid() ) ){
			ToastUtils.show(context, "请先选择出库仓库");
			return;
		}
		Intent i = new Intent(context, StorageProductActivity.class);
		i.putExtra("key_1", 2);
		i.putExtra("key_2", order.getStockname());
		if(mode>=3&&mode<=5) {
			i.putExtra("key_3", order.getStockroomid());
		}
		// The picker gets 1 for stock-in modes 1–2 and 2 for the rest.
		i.putExtra("key_4", mode==1||mode==2? 1:2);
		startActivityForResult(i, REQUEST_GOODS);
	}

	/** 修改日期 */
	private void openDatePicker() {
		Intent i = new Intent();
		long time = 0;
		if(orderCalendar!=null){
			time = orderCalendar.getTimeInMillis() ;
		}else if(order!=null){
			// Because order is set in the constructor, this branch supplies the time until a date
			// has been picked; 0 is sent only when neither source applies.
			time = order.getTime(mode);
		}
		i.setClass(context, H8_DateActivity.class);
		i.putExtra("key_1", time);
		i.putExtra("key_2", "");
		i.putExtra("key_3", true);
		i.putExtra("key_4", 1);
		startActivityForResult(i, REQUEST_DATE);
	}


	/**
	 * @param type 1:供应商  其它:仓库
	 */
	private void openSupplierOrStoreSelector(int type){

		Intent intent = new Intent(context, ListSelctorActivity.class);
		intent.putExtra("key_1", type);
		// The current supplier or store name is passed so the selector can show it as already
		// chosen.
		String sel = order==null? "":type==1? order.getStsuppier():order.getStockname();
		intent.putExtra("key_2", sel);
		intent.putExtra("tittle", type == 1 ? "选择供应商" : "选择仓库");
		startActivityForResult(intent, type==1? REQUEST_SUPPLIER:REQUEST_STORE);

	}

	/** 打开选择人 */
	private void openEmployeeSelector(String tittle, int requestCode) {
		Intent i = new Intent(context, EmployeeActivity.class);
		i.putExtra("title", tittle);
		i.putExtra("select", true);
		i.putExtra("rt_type", 800);
		i.putExtra("is_no_doc", false);
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result that carries data is applied and only a null
		// intent is ignored.
		if(data==null){
			return;
		}
		DoctorInfo manager;
		if(requestCode==REQUEST_GOODS){
			ArrayList<StorageBean> selectedItems = (ArrayList<StorageBean>) data.getSerializableExtra("key_1");
			if(selectedItems!=null&&selectedItems.size()>0){
				mergeItems(selectedItems);
				// The early return below skips the header refresh; the delayed scrollToEnd redraws
				// the list instead.
				recyclerView.postDelayed(() -> scrollToEnd(),500);
			}
			return;
		}else if (requestCode == REQUEST_EDIT_GOODS) {
			StorageBean bean = (StorageBean) data.getSerializableExtra("key_1");//编辑之后的在这里取
			handleEditResult(bean);
			return;
		}else if(requestCode == REQUEST_DATE){//修改日期 返回码

			long time = data.getLongExtra("key_1", 0);
			orderCalendar = Calendar.getInstance();
			orderCalendar.clear();
			orderCalendar.setTimeInMillis(time);
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(orderCalendar.getTime());
			// The picked date is stored as yyyy-MM-dd: modes up to 2 (including 0 and -1) set the
			// stock-in date, modes 3–5 set the stock-out date, and higher modes set neither.
			if(mode<=2){
				order.setStockindate(date);
			}else if(mode<=5){
				order.setStockoutdate(date);
			}

		}else if(requestCode == REQUEST_STOCK_MAN ){
			manager = (DoctorInfo) data.getSerializableExtra("doctor");
			if(manager!=null){
				if(mode<=2){
					order.setStockinman(manager.getDoctorname());
				}else if(mode<=5){
					order.setStockoutman(manager.getDoctorname());
				}
			}

		}else if(requestCode == REQUEST_BACK_MAN){
			manager = (DoctorInfo) data.getSerializableExtra("doctor");
			if(manager!=null){
				order.setStbackman(manager.getDoctorname());
			}

		}else if(requestCode==REQUEST_EMPLOYER){
			manager = (DoctorInfo) data.getSerializableExtra("doctor");
			if(manager!=null){
				order.setEmployerman(manager.getDoctorname());
			}

		}

		// The supplier and store codes match no branch of the chain above, so they are handled
		// here. Only the first selected entry is used.
		if(requestCode == REQUEST_SUPPLIER  || requestCode == REQUEST_STORE) {  //供应商 or 仓库

			ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) data.getSerializableExtra("key_1");
			if(list!=null && list.size()>0){
				ListSelectorBean bean = list.get(0);
				if(requestCode==REQUEST_SUPPLIER){//供应商
					SupplierBean supplierBean = (SupplierBean) bean.getItem();
					order.setStsuppier(supplierBean.getSuppliername());
					order.setStsupplierid(supplierBean.getSupplieridentity());

				}else if (requestCode == REQUEST_STORE) {//仓库

					MyStore store = (MyStore) bean.getItem();
					order.setStockname(store.getStorename());
					order.setStockroomid(store.getStoreid());
				}
			}

		}
		// Refreshes the header row after any date, person, supplier or store change.
		adapter.notifyItemChanged(0);
	}

	/** 编辑物品后处理 返回的bean 是未加工的值*/
	private void handleEditResult(StorageBean bean) {
		if(editingBean==null||bean==null){
			return;
		}

		String itemId = bean.getStockitemidentity();
		boolean isGoodsDeleted = (mode==1||mode==2)
				? bean.getStockIntnum()==0 : (mode<3|| mode>5)
				? false :   bean.getIntOutnum()==0;//物品被删除

		boolean isSingle =  mode==3||mode==4||mode==5;
		boolean isBatchChanged = isSingle? !bean.getStdstockbatch().equals(editingBean.getStdstockbatch()):false;
		if(isBatchChanged){//先删除 再添加

			int stockinnum = bean.getStockIntnum() - 1;
			boolean removeOne = false;

			// In this branch mode is always 3–5, so the re-add depends only on the out count being
			// non-zero.
			if ((mode == 1 || mode == 2 ) && stockinnum > 0) {
				bean.setStockinnum("" + stockinnum);
				removeOne = true;
			} else if (isSingle && !isGoodsDeleted) {
				removeOne = true;
			}

			boolean isRemoved = items.remove(editingBean);
			if(removeOne && isRemoved){
				ArrayList<StorageBean> list = new ArrayList<>(1);
				bean.setEditting(false);
				list.add(bean);
				mergeItems(list);
			}
		}else{
			int size = items.size();
			for(int i=0; i<size; i++) {

				StorageBean item = items.get(i);
				String itemid = item.getStockitemidentity();
				// isEditting was set before the edit screen opened and comes back with the
				// serialized bean; a bean without it leaves the list unchanged.
				if (itemid.equals(itemId) && bean.isEditting()) {

					bean.setEditting(false);
					if (isGoodsDeleted) {
						int stockinnum = item.getStockIntnum() - 1;
						int outnum = item.getIntOutnum() - 1;

						// Modes 1–2 step the count down by one when more than one remains, e.g.
						// stock-in 3 becomes "2". Any other deleted row is removed.
						if ((mode == 1 || mode == 2) && stockinnum > 0) {
							item.setStockinnum("" + stockinnum);
						} else if ((mode == 1 || mode == 2) && outnum > 0) {
							item.setOutnum("" + outnum);
						} else {
							items.remove(item);
						}
					} else {
						items.set(i, bean);
					}
					break;
				}
			}
		}
		// The redraw is posted 500 ms later instead of running at once.
		recyclerView.postDelayed(() -> refreshAdapter(),500);


	}
	private void refreshAdapter() {

		adapter.notifyDataSetChanged();
	}

	/** 合并物品 */
	private void mergeItems(ArrayList<StorageBean> selectedItems) {

		/** 本次选中 不重 的物品*/
		ArrayList<StorageBean> newItems  = new ArrayList<>(1);
		boolean isSingleRequest = mode>=3&&mode<=5;

		for(StorageBean bean : selectedItems){
			String itemId = bean.getStockitemidentity();
			boolean added = false;
			String batchId = bean.getStdstockbatch();
			if(TextUtils.isEmpty(itemId)){
				continue;
			}

			for(StorageBean old : items){
			    boolean sameItem = old.getStockitemidentity().equals(itemId);
			    boolean sameBatch = sameItem && isSingleRequest&& batchId.equals(old.getStdstockbatch());
				if( sameItem &&
						(sameBatch||!isSingleRequest) ) {
					old.setEnternum(old.getEnternum() + bean.getEnternum());//进货数
					old.setIntOutnum(old.getIntOutnum()+bean.getIntOutnum());//出库数
					added = true;
					break;
				}
			}

			if(!added){
				bean.setItempos(items.size());
                bean.setStockinnum("1");
				newItems.add(bean);
			}
		}

		if(newItems.size()>0){
			items.addAll(newItems);
		}
		Collections.sort(items, (goods1, goods2) -> {
			return goods1.getItempos()-goods2.getItempos();
		});

	}

	@Override
	public void onClick(View view) {

		// The cancel button asks the same discard question as the back key.
		if(view.getId()==R.id.btn_order_state2
		) {
			onBackPressed();
		}else if(view.getId()==R.id.btn_order_state3
		) {//提交

			if(items.size()==0){
				ToastUtils.show(context, "请先选择物品！");
				return;
			}

			int dateMode = mode;
			// For out modes, no row may send out more than its batch holds. A row with batch 5 and
			// out 7 stops submission, and the message gives the 1-based row number.
			if(dateMode>=3&&dateMode<=5){//出库数量
				int count = items.size();
				for(int i=0; i<count; i++) {

					StorageBean item = items.get(i);
				    if(item.getIntBatchnum()<item.getIntOutnum() ){

						ToastUtils.show(context,"第" + (i+1) + "个物品出库数量不能超过入库数量:"+
						item.getIntBatchnum());
						return;
					}
			    }
			}

			submitOrder();
		}
	}

	@Override
	public void onBackPressed() {

		// One dialog is created lazily and reused; it is dismissed before being shown again.
		if(confirmDialog == null) {
			confirmDialog = new DialogHelper(context);
		}
		confirmDialog.dismiss();
		String confirmLabel = getString(R.string.cancel);
		// The first listener finishes the screen without saving; the second only closes the
		// dialog.
		confirmDialog.showAlertWithButtons(this.getString(R.string.hint), "确定不保存修改内容？", confirmLabel,
				v -> onDiscardClicked(v), v -> onCancelClicked(v));//取消
	}

	/**
	 * 不保存
	 */
	private void onDiscardClicked(View v) {
        finish();
        confirmDialog.dismiss();
	}

	/**
	 * 点击取消
	 */
    private void onCancelClicked(View v) {

        confirmDialog.dismiss();
    }

	/** 提交单据 */
	private void submitOrder(){

	    // validateInput returns true when a required field is empty, which aborts the upload after
	    // its toast.
	    if(validateInput()){
	        return;
        }

		showLoading("正在提交...");

		boolean isInOrder = mode==1||mode==2;
		new RequestTask(context, 0, this::onSubmitResult){
			@Override
			public Object executeRunnableRequestData() {

				// Modes 1–2 upload a stock-in order and all other modes a stock-out order; the
				// result goes to onSubmitResult.
				return isInOrder? storageManager.uploadStockIn(context, order, items):
				storageManager.uploadStockOut(context, order, items, true);
			}
		};
	}

	 /**
	  * Stops at the first empty required field with a toast and returns true. cancelSubmit never
	  * changes, so false means every check passed. Supplier is required in mode 1 and, for out
	  * orders, in every mode except 3 and 5. A recipient is required only in mode 3.
	  */
	 private boolean validateInput() {

		 boolean cancelSubmit = false;

	     if(mode<3) {

             if (TextUtils.isEmpty(order.getStockinman())) {
                 ToastUtils.show(context, "入库人不能为空");
                 return true;
             }

             if (TextUtils.isEmpty(order.getStbackman())) {
                 ToastUtils.show(context, "经手人不能为空");
                 return true;
             }

             if (mode == 1 && TextUtils.isEmpty(order.getStsuppier())) {
				 ToastUtils.show(context, "供应商不能为空");
				 return true;
			 }

             if (TextUtils.isEmpty(order.getStockname())) {
                 ToastUtils.show(context, "入库仓库不能为空");
                 return true;
             }
         }else{
             if (TextUtils.isEmpty(order.getStockoutman())) {
                 ToastUtils.show(context, "出库人不能为空");
                 return true;
             }

             if (TextUtils.isEmpty(order.getStbackman())) {
                 ToastUtils.show(context, "经手人不能为空");
                 return true;
             }

             if (mode == 3 && TextUtils.isEmpty(order.getEmployerman())) {
                 ToastUtils.show(context, "领用人不能为空");
                 return true;
             }

			 if ( (mode != 5&&mode != 3) && TextUtils.isEmpty(order.getStsuppier())) {
				 ToastUtils.show(context, "供应商不能为空");
				 return true;
			 }

             if (TextUtils.isEmpty(order.getStockname())) {
                 ToastUtils.show(context, "出库仓库不能为空");
                 return true;
             }
         }
	    return cancelSubmit;
    }

    /**
     * Maps modes 1–5 to adapter types 3–7 (mode plus 2); any other mode gives 0.
     */
    private int getOrderType(){
		int type = 0;
		switch(mode){
			case 1:
				type = 3;
				break;
			case 2:
				type = 4;
				break;
			case 3:
				type = 5;
				break;
			case 4:
				type = 6;
				break;
			case 5:
				type = 7;
				break;
		}

		return type;
	}

	private void loadOrderNo(){

		new RequestTask(context, 0, this::onOrderNoResult){
			@Override
			public Object executeRunnableRequestData() {

				// Order numbers are requested as kind 1 for stock-in modes and kind 2 otherwise.
				int t = mode==1||mode==2? 1:2;
				return storageManager.fetchStockOrderId(context, t);
			}
		};

	}

	 private String getTitleText() {

		 return  mode==1? "新增进货" :
		 mode==2? "新增退领" :
		 mode==3? "新增领用" :
		 mode==4? "新增退货" :mode==5? "新增冲销入库" :"";
    }

	private void onSubmitResult(int event, Object result){
		dismissLoading();

		// The result must be a non-null Boolean for this unboxing. On false, the loading view
		// closes and the screen stays open with its data.
		if((boolean)result){
			Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK,new Intent());
			finish();
		}
	}

	/** 加载单号 */
	private void onOrderNoResult(int event, Object orderNo){
	    // With no number returned, the header keeps its empty order number.
	    if(orderNo==null){
	        return;
        }
		String no = (String)orderNo;
		if(mode==1 || mode==2){//入库单号
			order.setStockinno( no);
		}else{//出库
			order.setStockoutno(no);
		}
		adapter.notifyItemChanged(0);
	}

	private void initCheckBoxes() {
		hiddenCheckBox = findViewById(R.id.btn_order_state1);
		cancelCheckBox = findViewById(R.id.btn_order_state2);
		saveCheckBox = findViewById(R.id.btn_order_state3);

		hiddenCheckBox.setVisibility(View.GONE);

		cancelCheckBox.setText("取消");
		saveCheckBox.setText("录单");
		cancelCheckBox.setOnClickListener(this);
		saveCheckBox.setOnClickListener(this);
	}
	private void scrollToEnd() {
		adapter.notifyDataSetChanged();
		// With one header row before the items, items.size()+1 is the footer's position; for
		// example, 3 items put the footer at 4.
		int pos = items.size()+1;
		recyclerView.scrollToPosition((pos));

		
	}
}
