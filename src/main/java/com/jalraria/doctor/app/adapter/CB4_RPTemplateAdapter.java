/*
 * Backs a list of prescription templates in which each row has a check toggle, plus and minus
 * buttons, an editable unit price and a remark area. One TaggedClickListener per inflated row
 * records the tapped item in mEditedPrescription. It then either toggles that item's count between
 * 0 and 1 itself or passes a count change or remark edit to OnTemplateListener. updateCount and
 * updateRemarks work on mEditedPrescription, so they need an earlier click that set it. Price
 * typing is written straight into the bound Prescription by a TextWatcher, and focusPos returns
 * focus to the row being typed in after each rebind.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

/** 快捷选项--处方adapter
 *  */
public class CB4_RPTemplateAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<Prescription> listData;
	/** 当前正在操作的项目 **/
	private Prescription mEditedPrescription;
	private OnTemplateListener mListener;
	/**
	 * -1 means no price field has focus; otherwise it holds the row whose field gained focus last.
	 */
	private int focusPos = -1;//当前金额输入框获得焦点处在第几行
	
	public CB4_RPTemplateAdapter(Context context, ArrayList<Prescription> list,OnTemplateListener listener){
		mListener = listener;
		// A non-empty list is copied into the adapter's own ArrayList, so updateDatas clearing it
		// never empties the caller's list.
		if(null == list||list.isEmpty()){
			listData = new ArrayList<Prescription>();
		}else{
			listData = new ArrayList<Prescription>(list.size());
			listData.addAll(list);
		}
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.cb4_rp_items, parent, false);
			holder = new ViewHolder();
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.cb4_rp_checkbox);
			holder.tvName = (TextView) convertView.findViewById(R.id.cb4_rp_name);
			holder.tvInstruction = (TextView) convertView.findViewById(R.id.cb4_rp_instrdesc);
			holder.etPrice = (EditText) convertView.findViewById(R.id.cb4_rp_price);
			holder.tvCounts = (TextView) convertView.findViewById(R.id.cb4_rp_counts);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.cb4_rp_plus);
			holder.ivCut = (ImageView) convertView.findViewById(R.id.cb4_rp_cut);
			holder.vRemarkContainer = convertView.findViewById(R.id.cb4_rp_instrlayout);
			
			// The listener is built once per inflated view, so it cannot capture getView's
			// position; it takes params[0] as the row position, and getView stores that position
			// on every bind under the same view id key.
			TaggedClickListener listener = new TaggedClickListener(convertView,convertView.getId()) {
				@Override
				public void onClickCallBack(View tag, View v, int... params) {
					// Clicks that CommonUtils reports as repeated too quickly are dropped.
					if(CommonUtils.isRapidRepeatTwoHundredMs()){
						return;
					}
					int position = params[0];
					
					Prescription template = listData.get(position);
					if(R.id.cb4_rp_plus==v.getId()){
						if(null!=mListener){
							mEditedPrescription = template;
							mListener.onCountsChanged(1);
						}
					}else if(R.id.cb4_rp_cut==v.getId()){
						if(null!=mListener){
							mEditedPrescription = template;
							mListener.onCountsChanged(-1);
						}
					}else if(R.id.cb4_rp_instrlayout==v.getId()){
						//弹处方说明
						if(null!=mListener){
							mEditedPrescription = template;
							mListener.onRemarkModify(template.getRemarks());
						}
					}else if(R.id.cb4_rp_checkbox==v.getId()){
						if(null!=mListener){
							mEditedPrescription = template;
							// The checkbox handles selection locally: a count of 0 becomes 1, and
							// any other count, such as 3, becomes 0.
							if(template.getCounts()==0){
								template.setCounts(1);
							}else{
								template.setCounts(0);
							}
							// A rebind makes the check image, minus button and count text follow
							// the new count.
							notifyDataSetChanged();
						}
					}
				}
			};
			holder.ivCheck.setOnClickListener(listener);
			holder.ivAdd.setOnClickListener(listener);
			holder.ivCut.setOnClickListener(listener);
			holder.vRemarkContainer.setOnClickListener(listener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs on every bind, including recycled views, so the click listener reads the
		// position of the item the row shows now.
		convertView.setTag(convertView.getId(), position);
		final Prescription template = listData.get(position);
		holder.tvName.setText(template.getName());
		holder.tvInstruction.setText(template.getRemarks());
		
		double price = template.getPrice();
		//设置价格
		String priceStr = CommonUtils.formatMoney(price);
		// The old watcher is removed before setText; otherwise filling in this row's price would
		// fire the previous binding's watcher and write the price into another Prescription.
		if(null!=holder.priceWatcher){
			holder.etPrice.removeTextChangedListener(holder.priceWatcher);
		}
		holder.etPrice.setText(priceStr);
		
		// Rebinding resets focus, so the row the user was typing in gets focus back with the
		// cursor at the end.
		if(focusPos==position){
			holder.etPrice.requestFocus();
			holder.etPrice.setSelection(holder.etPrice.getText().length());
		}else{
			holder.etPrice.clearFocus();
		}
		
		holder.etPrice.setFocusable(true);
		// The listener is replaced on every bind so it records the current position rather than
		// the one the view first showed.
		holder.etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					focusPos = position;
				}
			}
		});
		//数据变化监听
		holder.priceWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pr = s.toString();
				if(!TextUtils.isEmpty(pr)){
					// Formatted text may hold commas, which Double.valueOf rejects: "1,200.50"
					// becomes 1200.5, and with a count of 2 the money is 2401.0. Empty text leaves
					// the price unchanged, and unparsable text is logged and ignored.
					pr = pr.replace(",", "");
					try {
						double price = Double.valueOf(pr);
						template.setPrice(price); 
						template.setMoney(price * template.getCounts());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// The watcher is attached only after setText, so just user edits reach it.
		holder.etPrice.addTextChangedListener(holder.priceWatcher);
		
		int counts = template.getCounts();
		String countStr = String.valueOf(counts);
		holder.tvCounts.setText(countStr);
		
		// A count of 0 hides the minus button and the count and shows image level 0 (unchecked);
		// any other count shows both and uses level 1.
		if(counts == 0){
			//根据状态设置界面
			if(holder.ivCut.getVisibility()==View.VISIBLE){
				holder.ivCut.setVisibility(View.GONE);
			}
			if(holder.tvCounts.getVisibility()==View.VISIBLE){
				holder.tvCounts.setVisibility(View.GONE);
			}
			holder.ivCheck.setImageLevel(0);
		}else{
			//根据状态设置界面
			if(holder.ivCut.getVisibility()!=View.VISIBLE){
				holder.ivCut.setVisibility(View.VISIBLE);
			}
			if(holder.tvCounts.getVisibility()!=View.VISIBLE){
				holder.tvCounts.setVisibility(View.VISIBLE);
			}
			holder.ivCheck.setImageLevel(1);
		}
		
		return convertView;
	}

	private static class ViewHolder{
		/** 项目名称 **/
		TextView tvName;
		/** 使用说明 **/
		TextView tvInstruction;
		/** 使用说明 所在父布局**/
		View vRemarkContainer;
		/** 金额/单价 **/
		EditText etPrice;
		/** 当前绑定的价格监听 **/
		TextWatcher priceWatcher;
		/** 数量 **/
		TextView tvCounts;
		/** item图片 这里只用来点击 加一操作 **/
		ImageView ivAdd;
		/** 减一 **/
		ImageView ivCut;
		/** 选中状态 **/
		ImageView ivCheck;
	}
	
	/**
	 * 更新指定数量
	 * @param mount 增加的值
	 * */
	public void updateCount(int mount){
		// The delta is added to the edited item and money is recomputed from it: a count of 1 with
		// mount -1 gives 0 and money 0.
		int counts = mEditedPrescription.getCounts() + mount;
		double money = counts * mEditedPrescription.getPrice();
		mEditedPrescription.setCounts(counts);
		mEditedPrescription.setMoney(money);
		// When the count falls to zero or below, an item that has an identity gets datastatus 0.
		if(counts<=0){
			if(!TextUtils.isEmpty(mEditedPrescription.getIdentity())){
				mEditedPrescription.setDatastatus(0);
			}
		}
		notifyDataSetChanged();
	}
	/** 更新数据源 **/
	public void updateDatas(ArrayList<Prescription> templates){
		// The list is replaced in place; a null or empty argument leaves the adapter empty.
		listData.clear();
		if(null!=templates&&!templates.isEmpty()){
			listData.addAll(templates);
		}
		notifyDataSetChanged();
	}
	/** 更新所有项的金额 */
	public void updateMoney(){
		// Money is recomputed as price times count for every item, for example 12.5 × 4 = 50.0.
		for(Prescription dispose:listData){
			dispose.setMoney(dispose.getPrice() * dispose.getCounts());
		}
		notifyDataSetChanged();
	}
	
	public void updateRemarks(String remarks){
		// The remark is written to whichever item a click last stored in mEditedPrescription.
		mEditedPrescription.setRemarks(remarks);
		notifyDataSetChanged();
	}
	
	/**
	 * Row clicks call these; the count delta is +1 for plus and -1 for minus.
	 */
	public interface OnTemplateListener{
		/** 选中列表项的数量改变 **/
		void onCountsChanged(int mount);
		/** 点击修改使用说明 **/
		void onRemarkModify(String remarks);
	}
}
