/*
 * Shows one stock item for a purchase (operateType 3), outbound (4) or stocktaking (5) operation
 * and, when opened as editable, lets the user change its quantity, price, license number, retail
 * price, batch and dates. onCreate reads the operation type, the edit flag and a StorageBean from
 * the launching intent, initViews lays out and wires the form, and fillData then copies the bean
 * into the fields. Edits flow back into that same bean through QuantityWatcher and
 * onActivityResult, and the confirm button returns the bean as the result under key_1. Each
 * input's view tag records whether a text change came from a touch (1) or from code (2), so
 * filling the form does not write back into the bean.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ListSelectorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.StorageBatchBean;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StorageSingleGoodsDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Defaults to 1 when the extra is absent. That value matches none of the branches in initViews
	 * or fillData, so the layout keeps its default labels.
	 */
	private int operateType; //3:进货 4:出库 5:盘点
	/**
	 * When false, the bottom bar is hidden, the inputs are disabled, no rows get click listeners,
	 * and onEditTouch never marks a field as touched.
	 */
	private boolean editable;

	/**
	 * Edited in place by the watchers and result handlers, and handed back whole on confirm.
	 * bindGoodsHeader and onClick dereference it without a null check, so the launcher has to pass
	 * key_3.
	 */
	private StorageBean goods;
	
	private TextView batchText;
	private TextView productionDateText;
	
	private TextView validityText;
	private TextView unitSuffixText;
	private TextView uomText;
	
	private TextView totalText;
	private View batchRow;
	
	private View productionDateRow;
	
	private View validityRow;
	private EditText quantityEdit;
	private EditText priceEdit;
	private EditText licenseEdit;
	
	private EditText retailPriceEdit;

	/**
	 * Holds the last batch picked in the selector; only its batch string is copied into goods.
	 */
	private StorageBatchBean selectedBatch;

	/**
	 * With a null intent nothing is read, so operateType stays 0, editable stays false and goods
	 * stays null.
	 */
	private void loadIntentExtras(Intent data) {
		if (data == null) {
			return;
		}
		operateType = data.getIntExtra("key_1", 1);
		editable = data.getBooleanExtra("key_2", false);
		goods = (StorageBean)data.getSerializableExtra("key_3");
	}

	private void bindGoodsHeader() {
		((TextView) findView(R.id.tv_spxhproductnameitem)).setText(goods.getStockitemname());
		((TextView) findView(R.id.tv_code)).setText("编号：" + goods.getStockitemcode());
		((TextView) findView(R.id.tv_spxhproductmodel)).setText("型号：" + goods.getStockitemmodel());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_batch:
			openBatchSelector();
			break;
		case R.id.ll_productiondate:
			openDatePicker(REQUEST_PRODUCTION_DATE);
			break;
		case R.id.ll_validity:
			openDatePicker(REQUEST_VALIDITY);
			break;
		case R.id.checkbox_left:
			finish();
			break;
		case R.id.llyt_right:
			// Outbound only: when the requested quantity exceeds the batch stock (for example
			// batch 5, out 8), a toast is shown and the screen stays open without setting a
			// result.
			if (operateType == 4 && goods.getIntBatchnum() < goods.getIntOutnum()) {
				ToastUtils.show(context, "该批次物品出库数量不能超过"+goods.getIntBatchnum());
				break;
			}
			// The caller receives RESULT_OK with the edited bean under key_1. The cancel button
			// finishes without setResult, so the caller gets the default canceled result.
			Intent intent = new Intent();
			intent.putExtra("key_1", goods);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the list selector in mode 3 and passes the batch text currently shown plus the item's
	 * identity, using an empty string when the view or goods is missing. The pick comes back to
	 * onActivityResult under REQUEST_BATCH.
	 */
	private void openBatchSelector() {
		Intent intent = new Intent(context, ListSelctorActivity.class);
		intent.putExtra("key_1", 3);
		intent.putExtra("key_2",
				batchText == null ? "" : batchText.getText().toString().trim()); //当前选中的批次
		intent.putExtra("key_3", goods == null ? "" : goods.getStockitemidentity());
		intent.putExtra("tittle", "选择批次");
		startActivityForResult(intent, REQUEST_BATCH);
	}

	/**
	 * The three request codes must differ, because onActivityResult tells the pickers apart only
	 * by these values.
	 */
	private final int REQUEST_PRODUCTION_DATE = 10001;
	private final int REQUEST_VALIDITY = 10002;

	private final int REQUEST_BATCH = 10003;

	/**
	 * The code writes the literals 1 and 2 directly into the edit fields' tags; these constants
	 * name the same two states.
	 */
	private final int TAG_EDITED = 1;
	private final int TAG_UNEDITED = 2;

	/**
	 * Both date rows open the same picker with identical extras. Only the request code later
	 * decides whether the production date or the validity date is stored.
	 */
	private void openDatePicker(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, H8_DateActivity.class);
		intent.putExtra("key_1", 0);
		intent.putExtra("key_2", "");
		intent.putExtra("key_3", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent leaves every field unchanged. resultCode itself is not examined.
		if(data == null)return;
		switch (requestCode) {
			case REQUEST_PRODUCTION_DATE:
			case REQUEST_VALIDITY:
				// The picker's time arrives as epoch milliseconds under key_1, with 0 when
				// missing. It is formatted as a yyyy-MM-dd string in the default locale and
				// written to both the bean and the label.
				long time = data.getLongExtra("key_1", 0);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				String dateStr=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(calendar.getTime());
				if(requestCode==REQUEST_PRODUCTION_DATE){	//生产日期
					goods.setProductiondate(dateStr);
					productionDateText.setText(dateStr);
				}else if(requestCode==REQUEST_VALIDITY){	//有效日期
					goods.setStockvalidity(dateStr);
					validityText.setText(dateStr);
				}
				break;
			case REQUEST_BATCH:
				@SuppressWarnings("unchecked")
				ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) data.getSerializableExtra("key_1");
				// Only the first selected entry is used, and an empty or missing list keeps the
				// previous batch. The entry's item is cast to StorageBatchBean, and its batch
				// number becomes both the bean's batch and the label text.
				if(list != null && list.size() > 0) {
					selectedBatch = (StorageBatchBean) list.get(0).getItem();
					goods.setStdstockbatch(selectedBatch.getStockitembatch());
					batchText.setText(selectedBatch.getStockitembatch());
				}
				break;
			default:
		}
	}

	/**
	 * The view fields looked up here must be set before fillData runs. The tag is set to 2 before
	 * the watchers are attached, so setup is never treated as user input.
	 */
	private void initViews() {
		initTitleBar();
		titleBar.titleView.setText(editable ? "物品修改" : "物品详情");

		//操作类型为进货或出库时处理
		if(operateType==3 || operateType==4){
			(findView(R.id.llyt_retail)).setVisibility(operateType==3?View.GONE:View.VISIBLE);
			(findView(R.id.ll_outstock)).setVisibility(operateType==3?View.GONE:View.VISIBLE);
			((TextView)findView(R.id.txt_intotal)).setText(operateType==3?"进货数量*":"出库数量*");
			((TextView)findView(R.id.txt_inprice)).setText(operateType==3?"进货单价*":"出库单价*");
		}
		bindGoodsHeader();
		batchRow = findView(R.id.ll_batch);
		// The whole batch block is hidden for every operation type, whatever listeners are set on
		// its row below.
		findView(R.id.batch_container).setVisibility(View.GONE);//批次选择view整体隐藏
		productionDateRow = findView(R.id.ll_productiondate);
		validityRow = findView(R.id.ll_validity);
		batchText = (TextView)findView(R.id.tv_batchvalue);
		unitSuffixText = (TextView)findView(R.id.tv_inpricesuffix);
		quantityEdit = (EditText)findView(R.id.edt_intotal);
		priceEdit = (EditText)findView(R.id.edt_inprice);
		licenseEdit = (EditText)findView(R.id.edt_licensenum);
		uomText = (TextView)findView(R.id.txt_grid);
		productionDateText = (TextView)findView(R.id.txt_productiondate);
		validityText = (TextView)findView(R.id.txt_validity);
		totalText = (TextView)findView(R.id.txt_grid1);
		retailPriceEdit = (EditText)findView(R.id.edt_retailprice);

		// The bottom confirm/cancel bar exists only in edit mode; the left checkbox is reused as
		// the cancel button.
		findViewById(R.id.ll_bottomoperation).setVisibility(editable ? View.VISIBLE : View.GONE);
		if(editable) {
			((CheckBox)findViewById(R.id.checkbox_left)).setText("取消");
			findViewById(R.id.checkbox_right).setVisibility(View.GONE);
			findView(R.id.checkbox_left).setOnClickListener(this);
			findView(R.id.llyt_right).setOnClickListener(this);
			// The outer retail-price block is shown only for outbound, while its inner row is made
			// visible for all types in edit mode.
			findView(R.id.llyt_retailprice).setVisibility(operateType==4?View.VISIBLE:View.GONE);
			findView(R.id.ll_licensenum).setVisibility(View.VISIBLE);
			findView(R.id.ll_retailprice).setVisibility(View.VISIBLE);

			findView(R.id.edt_intotal).setEnabled(true);
			findView(R.id.edt_inprice).setEnabled(true);
			findView(R.id.edt_licensenum).setEnabled(true);
			findView(R.id.edt_retailprice).setEnabled(true);

			// Only outbound makes the batch row clickable. For the other types, only the two date
			// rows respond.
			if(operateType == 4) {
				batchRow.setOnClickListener(this);
			}
			productionDateRow.setOnClickListener(this);
			validityRow.setOnClickListener(this);
		} else {
			// In read-only mode the license and retail rows are hidden and every input is
			// disabled.
			findView(R.id.llyt_retailprice).setVisibility(View.GONE);
			findView(R.id.ll_licensenum).setVisibility(View.GONE);
			findView(R.id.ll_retailprice).setVisibility(View.GONE);

			findView(R.id.edt_intotal).setEnabled(false);
			findView(R.id.edt_inprice).setEnabled(false);
			findView(R.id.edt_licensenum).setEnabled(false);
			findView(R.id.edt_retailprice).setEnabled(false);
		}

		// Each field starts with tag 2 and gets a touch listener that flips the tag to 1.
		bindEditTouch(quantityEdit);
		bindEditTouch(priceEdit);
		bindEditTouch(licenseEdit);
		bindEditTouch(retailPriceEdit);

		// The second argument chooses each watcher's length limit and which bean fields it
		// updates.
		quantityEdit.addTextChangedListener(new QuantityWatcher(quantityEdit, 1));
		priceEdit.addTextChangedListener(new QuantityWatcher(priceEdit, 2));
		licenseEdit.addTextChangedListener(new QuantityWatcher(licenseEdit, 3));
		retailPriceEdit.addTextChangedListener(new QuantityWatcher(retailPriceEdit, 4));

	}

	private View findView(int resId) {
		return findViewById(resId);
	}

	/**
	 * Resets the tag to 2 before setting the text, so afterTextChanged returns early and the
	 * programmatic value is not copied back into the bean. A later touch sets the tag to 1 again.
	 */
	private void setEditText(EditText editText, String text) {
		if(editText != null) {
			editText.setTag(2);
			editText.setText(text);
		}
	}

	private void bindEditTouch(EditText editText) {
		if(editText != null) {
			editText.setTag(2);
			editText.setOnTouchListener((v, event) -> onEditTouch(v, event));
		}
	}

	/**
	 * On a finger-down in edit mode the field is marked as touched (tag 1) and stays marked until
	 * setEditText runs. Returning false lets the EditText handle the touch normally, so focus and
	 * the cursor still work.
	 */
	private boolean onEditTouch(View v, MotionEvent event) {
		if(editable && event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setTag(1);
		}
		return false;
	}

	/**
	 * Copies the bean into the form, then relabels and hides rows by operation type. Outbound
	 * reads the out quantity, price and total, while the other types read the entry values.
	 * Returns at once when goods is null.
	 */
	private void fillData(String tag) {
		if(goods == null)return;
		batchText.setText(goods.getStdstockbatch());
		// When the stock unit is empty, the outbound unit is shown instead.
		uomText.setText(TextUtils.isEmpty(goods.getStockitemuom()) ? goods.getOutuom() : goods.getStockitemuom());
		setEditText(quantityEdit, operateType==4?goods.getOutnum():(""+goods.getEnternum()));
		setEditText(priceEdit, operateType==4?goods.getOutprice():goods.getEnterprice());
		setEditText(licenseEdit, goods.getLicensenum());
		setEditText(retailPriceEdit, goods.getRetailprice());
		productionDateText.setText(goods.getProductiondate());
		// Purchases show the purchasing unit and other types show the stock unit. An empty unit
		// leaves the suffix label as laid out.
		String purchasingunit;
		if (operateType == 3) {
			purchasingunit = goods.getPurchasingunit();
		} else {
			purchasingunit = goods.getStockitemuom();
		}
		if (!TextUtils.isEmpty(purchasingunit)) {
			unitSuffixText.setText("/" + purchasingunit);
		}
		validityText.setText(goods.getStockvalidity());
		totalText.setText("¥ " + (operateType==4?goods.getOutTotolprice():goods.getInTotolprice()));

		// For purchases, inputtype overrides the labels set in initViews: one type keeps the
		// purchase wording and the other switches to inbound wording. Any other value leaves the
		// labels unchanged.
		if(operateType==3){
			String inputtype=goods.getInputtype();
			if(!TextUtils.isEmpty(inputtype)){
				if("进货".equals(inputtype)){
					((TextView)findView(R.id.txt_intotal)).setText("进货数量*");
					((TextView)findView(R.id.txt_inprice)).setText("进货单价*");
				}else if("退领".equals(inputtype)){
					((TextView)findView(R.id.txt_intotal)).setText("入库数量*");
					((TextView)findView(R.id.txt_inprice)).setText("入库单价*");
				}
			}
		}else if(operateType==4){
			// For outbound, two types show the retail block and lock quantity and license, and a
			// third hides it and locks only the license. Other values leave the fields as
			// initViews set them.
			String outputtype=goods.getOutputtype();
			if(!TextUtils.isEmpty(outputtype)){
				if("零售".equals(outputtype) || "处方".equals(outputtype)){
					(findView(R.id.llyt_retail)).setVisibility(View.VISIBLE);
					quantityEdit.setEnabled(false);	//零售出库时，不能修改出库数量
					licenseEdit.setEnabled(false);  //零售及处方出库时，不能修改批准文号
				}else if("领用".equals(outputtype)) {
					(findView(R.id.llyt_retail)).setVisibility(View.GONE);
					licenseEdit.setEnabled(false);  //领用出库时，不能修改批准文号
				}
			}
		}
		else if(operateType==5){
			((TextView)findView(R.id.txt_batchtip)).setText("批准文号");
			((TextView)findView(R.id.txt_intotal)).setText("入库单价");
			((TextView)findView(R.id.txt_inprice)).setText("出库单价");
			((TextView)findView(R.id.txt_inpricetip1)).setText("账面数量");
			((TextView)findView(R.id.txt_inpricetip2)).setText("单位");
			((TextView)findView(R.id.txt_intotal1)).setText("实际数量");
			((TextView)findView(R.id.txt_intotal2)).setText("盘盈盘亏");
			(findView(R.id.llyt_batch)).setVisibility(View.GONE);
			(findView(R.id.llyt_retail)).setVisibility(View.GONE);
			(findView(R.id.llyt_retailprice)).setVisibility(View.GONE);
			(findView(R.id.ll_licensenum)).setVisibility(View.GONE);
			(findView(R.id.ll_retailprice)).setVisibility(View.GONE);

			((TextView)findView(R.id.tv_batchvalue)).setText(goods.getLicensenum()); //批准文号
			((TextView)findView(R.id.edt_intotal)).setText("¥ "+(TextUtils.isEmpty(goods.getStockitemprice())?"0.00":goods.getStockitemprice())); //账面单价
			((TextView)findView(R.id.edt_inprice)).setText(goods.getSaleprice());  //实际单价
			((TextView)findView(R.id.edt_licensenum)).setText(goods.getStockinnum()); //账面数量
			((TextView)findView(R.id.txt_productiondate)).setText(goods.getInventoryuom());  //单位
			((TextView)findView(R.id.txt_validity)).setText(goods.getInventorynum()); //实际数量
			((TextView)findView(R.id.txt_grid)).setText(goods.getProfitnum());//盘盈盘亏
			((TextView)findView(R.id.txt_grid)).setTextColor(getResources().getColor(goods.getIntProfitnum()<=0.0?R.color.red:R.color.green));
		}
	}

	/**限制输入长度，并将输入同步到物品数据**/
	class QuantityWatcher implements TextWatcher{
		private EditText editText;
		/**
		 * Fixed per watcher. It decides both the maximum length and which StorageBean fields
		 * afterTextChanged writes.
		 */
		private int inputType=0; //1:数量 2:单价 3:批准文号 4:零售价

		public QuantityWatcher(EditText editText2, int inputType){
			this.editText=editText2;
			this.inputType=inputType;
		}
		/**
		 * Ignores changes the user did not start by touching the field. Fields 1, 2 and 4 are cut
		 * to 6 characters and the license to 30. The setText inside fires this method again, but
		 * the shortened text passes the length check, so it stops after one round. For example,
		 * typing a seventh digit into 123456 resets the text to 123456 with the cursor at the end.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (!isUserEdited()) {
				return;
			}
			if ((s.length() > 6 && (inputType == 1 || inputType == 2 || inputType == 4))) {
				editText.setText(s.subSequence(0, 6));
				editText.setSelection(6);
			} else if(s.length()>30 && inputType==3){
				editText.setText(s.subSequence(0, 30));
				editText.setSelection(30);
			}

			// Quantity and price both recompute from the current text of both fields, not only the
			// one that fired, so editing either keeps the bean consistent.
			if(inputType==1 || inputType==2){
				// For purchases, enternum is parsed as an int and stockinnum becomes enternum
				// times the unit factor (3 units with factor 10 give "30"). The stock price is set
				// to the entered price.
				if(operateType==3) {
					//==================关联逻辑==================
					goods.setEnternum(parseQuantity(quantityEdit.getText().toString().trim()));
					//入库总量= 入库数量*单位换算系数
					goods.setStockinnum(goods.getEnternum()*goods.getIntUnithex() + "");
					//库存单价=进货单价
					goods.setStockitemprice(priceEdit.getText().toString().trim());
				}else if(operateType==4){
					// For outbound, the raw trimmed strings are stored without parsing.
					goods.setOutnum(quantityEdit.getText().toString().trim());//出货数量
					goods.setOutprice(priceEdit.getText().toString().trim());//出货单价
				}
				// The subtotal is the product of the two parsed fields, turned into text by
				// concatenating a double, so whole results carry a trailing .0. The same value is
				// mirrored into the total label.
				goods.setStocktotal(""+(CommonUtils.parseDoubleWithComma(quantityEdit.getText().toString().trim()) *CommonUtils.parseDoubleWithComma(priceEdit.getText().toString().trim())));//小计=数量*单价
				//==================================================
				if(totalText != null) {
					totalText.setText("¥ " + goods.getStocktotal());
				}
			}else if(inputType==3){
				goods.setLicensenum(licenseEdit.getText().toString().trim());
			}else if(inputType==4){
				goods.setRetailprice(retailPriceEdit.getText().toString().trim());
			}
		}

		/**
		 * Returns 0 for empty text and for anything Integer.parseInt rejects, such as 2.5, letters
		 * or numbers beyond the int range, because the exception is swallowed.
		 */
		private int parseQuantity(String str) {
			if(TextUtils.isEmpty(str)) {
				return 0;
			}
			int result = 0;
			try {
				result = Integer.parseInt(str);
			} catch(Exception e) {
			}
			return result;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!isUserEdited()) {
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!isUserEdited()) {
			}
		}

		/**
		 * Assumes the tag holds an Integer, which bindEditTouch sets before the watchers are
		 * attached.
		 */
		public boolean isUserEdited() {
			return 1 == ((Integer) (editText.getTag())).intValue();
		}

	}

	/**
	 * The order is fixed: the layout comes before any lookup, the extras before initViews reads
	 * operateType, and initViews before fillData uses the view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_single_goods_detail);
		loadIntentExtras(getIntent());
		initViews();
		fillData("onCreate");
	}
}
