/*
 * Shows the purchase lines of an approval as list rows, at first only the leading rows up to
 * showCount, and lets an approver edit the unit price, change quantity with plus/minus buttons and
 * choose a supplier. Every edit is written back into the PurchaseDtail objects held in temp. Each
 * price or quantity change recomputes that row's total and the sum of the visible rows, stores the
 * sum as tagView's tag and calls the caller's listener with tagView. decimalPosition is shared
 * state: getView sets it from the price string of the row it last bound, and the price and total
 * calculations truncate to it.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.PurchaseDtail;
import com.jalraria.doctor.app.bean.Supplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class D10_ApproveContentDetailListAdapter extends BaseAdapter  implements OnClickListener{

	private LayoutInflater mInflater;
	/**
	 * getDataSet and getPurchaseDetail both return this list, so callers see every edit made
	 * through the rows.
	 */
	private List<PurchaseDtail> temp = new ArrayList<PurchaseDtail>();//采购明细
	private List<Supplier> suppliers;//供应商集合
	/**
	 * Index 0 holds the prompt text and index i+1 holds supplier i, which lines up with the
	 * positions reported by the bottom dialog in onClick.
	 */
	private String Suppliers[];//供应商名称
	/**
	 * Never shown on screen; it only carries the current total money as its tag when passed to
	 * mListener.onClick.
	 */
	private View tagView;
	private Context mContext;
	/**
	 * Set again on every getView from the bound row's price: "3.125" gives 3, while "12.5" and "8"
	 * both fall back to "00" and give 2.
	 */
	private int decimalPosition = 2;
	private int showCount = 2;
	private OnClickListener mListener;
	private boolean showTwoItem;//默认只显示前2条，显示所有条目时为false
	private boolean canAdjust;

	public D10_ApproveContentDetailListAdapter(Context context,ApproveBean dataSet,OnClickListener listener) {
		if(dataSet!=null)temp.addAll(dataSet.getPurchasedetail());
		tagView = new TextView(context);
		mListener=listener;
		showTwoItem=true;
		
		// Caps the collapsed row count at the list size: one line gives showCount 1, and five
		// lines keep it at 2.
		if(temp.size()<=showCount) showCount=temp.size();
		
		String format = dataSet.getUserprivileges();
		if(TextUtils.isEmpty(format))format="0";
		// An empty privilege string counts as "0", so adjusting needs approve status 200 and
		// privilege exactly "1".
		canAdjust = ((dataSet.getApprovestatus()==200)&&format.equals("1"));//审批人才能调价
		this.mContext = context;
		suppliers = new ArrayList<Supplier>();
		suppliers.addAll(dataSet.getSuppliers());
		Suppliers = new String[suppliers.size()+1];
		Suppliers[0]="选择供应商";
		for (int i = 0; i < suppliers.size(); i++) {
			Suppliers[i+1]=suppliers.get(i).getVal();
		}
		// Only the names in Suppliers are kept after this point; the Supplier objects are not used
		// again.
		suppliers=null;
		mInflater = LayoutInflater.from(context);
	}
	
	public List<PurchaseDtail> getDataSet(){
		return temp;
	}

	//计算当前显示条目的合计金额，大于0时按decimalPosition位小数截断
	private Object getTotolMoney() {
		// Sums purchasetotal over the rows getCount would show; null or non-numeric totals are
		// skipped. A positive sum is truncated, so 10.119 with decimalPosition 2 becomes 10.11. It
		// is returned as a boxed Double, and zero or negative sums come back unrounded.
		double money = 0;
		int count = showTwoItem?showCount:temp.size();
		for (int i = 0; i < count; i++) {
			PurchaseDtail d = temp.get(i);
			String purchasetotal = d.getPurchasetotal();
			if(purchasetotal!=null)
				try {
					money+=Double.parseDouble(purchasetotal);
				} catch (NumberFormatException e) {
				}
		}
		if(money>0) {
			BigDecimal totolprice = new BigDecimal(money);
			return totolprice.setScale(decimalPosition, BigDecimal.ROUND_DOWN).doubleValue();
		}
		
		return money;
	}
	
	//设置总计价格
	private void setTotolPrice(ViewHolder holder, PurchaseDtail d,
			int numvalue, String mealcode) {
		if(holder==null||d==null) return ;
		
		// Row total is quantity times price, with an empty price treated as 0. For example, 3 ×
		// "2.555" gives about 7.665, which is truncated at two places to "7.66" and then shown and
		// stored.
		String totalprice = ""+(numvalue*Double.parseDouble(TextUtils.isEmpty(mealcode)?"0":mealcode));
		BigDecimal bigDecimal = new BigDecimal(totalprice);
		totalprice = bigDecimal.setScale(decimalPosition, BigDecimal.ROUND_DOWN).toString();
		holder.tv_total_price.setText(totalprice);
		d.setPurchasetotal(totalprice);
		
		// Quantity is kept as a whole-number string in both the view and the bean.
		holder.tv_goods_quantity.setText(""+numvalue);
		d.setPurchasenum(""+numvalue);
		double temp = (Double) getTotolMoney();
		// The tag is only replaced when the sum is above zero, but the listener is still called in
		// every case.
		if(tagView!=null&&temp>0){
			tagView.setTag(temp);
		}
		if(mListener!=null&&tagView!=null){
			mListener.onClick(tagView);
		}
	}
	
	@Override
	public int getCount() {
		// Collapsed, only showCount rows are listed; once showAllItems runs, every line is listed.
		return showTwoItem?showCount:temp.size();
	}

	@Override
	public PurchaseDtail getItem(int position) {
		if (temp != null) {
			return temp.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_approve_content_detail, parent, false);
			holder = new ViewHolder();
			holder.supplier_layout = convertView.findViewById(R.id.supplier_layout);
			holder.tv_goodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_goods_number = (TextView) convertView
					.findViewById(R.id.tv_goods_number);
			holder.tv_unit_price = (EditText) convertView.findViewById(R.id.tv_unit_price);
			holder.tv_total_price = (TextView) convertView
					.findViewById(R.id.tv_total_price);
			holder.tv_goods_quantity = (TextView) convertView.findViewById(R.id.tv_goods_quantity);
			holder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
			holder.btn_num_sub = (Button) convertView
					.findViewById(R.id.btn_num_sub);
			holder.btn_num_add = (Button) convertView
					.findViewById(R.id.btn_num_add);
			holder.iv_next_icon = (ImageView) convertView
					.findViewById(R.id.iv_next_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Updated on each bind because a recycled convertView can move to another position, and
		// onClick reads the row from here.
		holder.viewPosition = position;
		// The supplier picker is wired up only for approvers; the plus/minus listeners are always
		// set, but the buttons are hidden with GONE further down when adjusting is off.
		if(canAdjust)holder.supplier_layout.setOnClickListener(this);
		holder.iv_next_icon.setVisibility(canAdjust?View.VISIBLE:View.INVISIBLE);
		holder.btn_num_add.setOnClickListener(this);
		holder.btn_num_sub.setOnClickListener(this);
		// The holder is stored as the tag on each clickable view so onClick can recover the row's
		// views and position.
		holder.btn_num_add.setTag(holder);
		holder.btn_num_sub.setTag(holder);
		holder.supplier_layout.setTag(holder);

		// 设置数据
		PurchaseDtail appointment_dental_proj = temp.get(position);
		holder.tv_goodsName.setText(appointment_dental_proj.getStockitemname());
		holder.tv_goods_number.setText(appointment_dental_proj.getStockitemcode());//库存单品编号
		
		//获取小数位位数
		String val = appointment_dental_proj.getPrice();
		// The number of digits after the last dot becomes decimalPosition; fewer than two digits,
		// or no dot at all, counts as two.
		int pointIndex = val.lastIndexOf(".");
		String tempStr = "00";
		if (pointIndex!=-1) {
			tempStr=val.substring(pointIndex+1);
			if (tempStr.length()<2) {
				tempStr="00";
			}
		}
		decimalPosition=tempStr.length();
		
		holder.tv_unit_price.setEnabled(canAdjust);
		holder.tv_unit_price.setText(appointment_dental_proj.getPrice());//单价
		// A new watcher bound to this holder and position also acts as the focus listener. It only
		// recalculates while its field has focus, so the setText above does not go through its
		// recalculation.
		holder.tv_unit_price.setTag(position);
		EidiTextWacher textWacher = new EidiTextWacher(holder,position);
		holder.tv_unit_price.addTextChangedListener(textWacher);
		holder.tv_unit_price.setOnFocusChangeListener(textWacher);
		
		holder.tv_total_price.setText(appointment_dental_proj.getPurchasetotal());//总计
		// Quantity may arrive as a decimal string; "3.0" is shown as 3.
		holder.tv_goods_quantity.setText(""+(int)Double.parseDouble(appointment_dental_proj.getPurchasenum()));//购买数量
		// An empty supplier is shown as "无".
		holder.tv_supplier.setText(TextUtils.isEmpty(appointment_dental_proj.getSupplier())?"无":appointment_dental_proj.getSupplier());

		
		holder.btn_num_add.setVisibility(canAdjust?View.VISIBLE:View.GONE);
		holder.btn_num_sub.setVisibility(canAdjust?View.VISIBLE:View.GONE);

		return convertView;
	}
	
	//处理当价格值改变时候，重置总计价格
	class EidiTextWacher implements TextWatcher,OnFocusChangeListener{
		private int position;
		/**
		 * Mirrors the field's focus state, so only typing by the user triggers recalculation.
		 */
		private boolean hafocus;
		private ViewHolder holder;

		public EidiTextWacher(ViewHolder holder,int ps)
		{
			this.position=ps;
			this.hafocus=false;
			this.holder=holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
	@SuppressWarnings("unused")
	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, non-empty text is truncated to decimalPosition, e.g. "12.349" with 2 becomes
		// "12.34". The row total is then recomputed from the quantity on screen, and the truncated
		// price is saved.
		if (hafocus) 
       	{
				PurchaseDtail dp = temp.get(position);
				String v=s.toString().trim();
				if (v.length()>0) {
					//这边判断v的值超出小数位数以后的舍弃
					double priceValue=  Double.parseDouble(v);
					BigDecimal bigDecimal = new BigDecimal(priceValue);
					v = bigDecimal.setScale(decimalPosition, BigDecimal.ROUND_DOWN).toString();
					if (dp!=null) {
						
						String quantityText = holder.tv_goods_quantity.getText().toString().trim();
						if (!TextUtils.isEmpty(quantityText)) {
							int quantity = (int) Double.parseDouble(quantityText);
							setTotolPrice(holder,dp,quantity,v);
						}
						// The price is saved after the total because setTotolPrice is handed v
						// directly instead of reading it from the bean.
						dp.setPrice(v);//单价
					}
				}
        	}
		
	}
	
	 @Override
     public void onFocusChange(View v, boolean hasFocus) {
		 hafocus=hasFocus;
     	}
	}

	public List<PurchaseDtail> getPurchaseDetail() {
		return temp;
	}


	@Override 
	public void onClick(View v) {
		// Every view that uses this listener carries its ViewHolder as the tag, set in getView.
		final ViewHolder mHolder = (ViewHolder) v.getTag();
		final int viewPosition = mHolder.viewPosition;
		if(v.getId()==R.id.supplier_layout){
			// The dialog position indexes Suppliers directly, so choosing position 0 stores the
			// prompt text as the supplier.
			AdapterUtils.showBottomDialog((Activity)mContext, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (mHolder.tv_supplier!=null) {
						mHolder.tv_supplier.setText(Suppliers[position]);
					}
					PurchaseDtail d = temp.get(viewPosition);
					d.setSupplier(Suppliers[position]);
				}
			},Suppliers);
			return ;
		}
		
		PurchaseDtail d = temp.get(viewPosition);
		
        String str = mHolder.tv_goods_quantity.getText().toString().trim();
        // A blank quantity leaves the row unchanged.
        if(TextUtils.isEmpty(str))return ;
        int numvalue = (int) Double.parseDouble(str);
        if(v.getId()==R.id.btn_num_add){
        	numvalue++;
    	}else if(v.getId()==R.id.btn_num_sub){
    		// Subtract stops at zero: 1 becomes 0, and 0 stays 0 without recalculating.
    		if(numvalue<=0)return;
    		numvalue--;
    	}
        // Recomputes using the price stored in the bean, which afterTextChanged keeps up to date.
        setTotolPrice(mHolder, d, numvalue, d.getPrice());
	}

	static class ViewHolder {
		TextView tv_goodsName;
		TextView tv_goods_number;
		EditText tv_unit_price;
		TextView tv_goods_quantity;
		TextView tv_supplier;
		TextView tv_total_price;
		Button btn_num_add;
		Button btn_num_sub;
		ImageView iv_next_icon;
		int viewPosition;
		View supplier_layout;
	}
	
	/**
	 * Expands to every line and refreshes; later totals from getTotolMoney then sum all rows.
	 */
	public void showAllItems(){
		if(temp==null||temp==null)return ;
		showTwoItem = false;
		notifyDataSetChanged();
	}

}
