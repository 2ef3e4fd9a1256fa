/*
 * Lists prescription templates for editing, each showing a name, a remark and an editable price.
 * Typed prices never change the Prescription objects. They go into mapEditedTemplate, keyed by
 * template name, and that map overrides the stored price whenever a row is bound, so two templates
 * with the same name share one edited price. Tapping a remark stores the row in mEditTemplate and
 * starts ChangeInfoInputAty for result through the hosting CB5_RPTempEditActivity, which the
 * context must be. The host reads the results through getEditedTemplate, getEditTemplate and
 * getDatas.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.CB5_RPTempEditActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** 快捷选项--处方模板编辑adapter
 *  */
public class CB5_RPTemplateEditAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Prescription> listData;
	/** 编辑过的项目名称与对应的价格 **/
	private HashMap<String, Double> mapEditedTemplate;
	/** 当前正在编辑说明的模板 **/
	private Prescription mEditTemplate;
	private int focusPos = -1;//当前金额输入框获得焦点处在第几行
	
	public CB5_RPTemplateEditAdapter(Context context, ArrayList<Prescription> list){
		this.context = context;
		if(null == list||list.isEmpty()){
			listData = new ArrayList<Prescription>();
		}else{
			listData = new ArrayList<Prescription>(list.size());
			listData.addAll(list);
		}
		mapEditedTemplate = new HashMap<String, Double>();
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes the caller makes to it show up in
	 * this adapter.
	 */
	public ArrayList<Prescription> getDatas() {
		return listData;
	}
	
	/** 返回当前正在编辑的模板对象 */
	public Prescription getEditTemplate() {
		return mEditTemplate;
	}

	/** 返回修改过的项目名称与价格 **/
	public HashMap<String, Double> getEditedTemplate() {
		// The live map is returned; it holds only names whose field was given non-empty text.
		return mapEditedTemplate;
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
			convertView = mInflater.inflate(R.layout.cb5_template_items, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.cb5_template_tv_name);
			holder.tvInstruction = (TextView) convertView.findViewById(R.id.cb5_template_tv_instr);
			holder.etPrice = (EditText) convertView.findViewById(R.id.cb5_template_et_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Prescription template = listData.get(position);
		// The previous watcher is detached before the text is set, so binding does not record this
		// price under another template's name.
		if(holder.priceWatcher!=null){
			holder.etPrice.removeTextChangedListener(holder.priceWatcher);
		}
		holder.tvName.setText(template.getName());
		holder.tvInstruction.setText(template.getRemarks());
		
		//是否编辑过，如果编辑过就使用编辑的
		Double editedPrice = mapEditedTemplate.get(template.getName());
		double price;
		// A price typed earlier wins over the template's stored price, so scrolling a row away and
		// back keeps the user's edit.
		if(null!=editedPrice){
			price = editedPrice;
		}else{
			price = template.getPrice();
		}
		// This is true for any nonzero price; a price of 0.0 shows an empty field rather than a
		// formatted zero.
		if(0-price!=0){
			//设置价格
			holder.etPrice.setText(CommonUtils.formatMoney(price));
		}else{
			holder.etPrice.setText("");
		}
		
		// Rebinding resets focus, so the focused row gets focus back with the cursor at the end.
		if(focusPos==position){
			holder.etPrice.requestFocus();
			holder.etPrice.setSelection(holder.etPrice.getText().length());
		}else{
			holder.etPrice.clearFocus();
		}
		
		holder.etPrice.setFocusable(true);
		holder.etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					focusPos = position;
					EditText et = (EditText) v;
					String priceStr = et.getText().toString();
					if(priceStr==null){
						return;
					}
					// Exact "0.00" is cleared on focus so the user can type at once; the watcher
					// ignores empty text, so the map is not changed.
					if(priceStr.equals("0.00")){//文本内容是0.00时获得焦点清空
						et.setText("");
					}
				}
			}
		});
		//数据变化监听
		holder.priceWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field records nothing and keeps the last value, while text that
				// will not parse, such as ".", records 0 for that name.
				if(!TextUtils.isEmpty(s)){
					double price = 0;
					try {
						price = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					mapEditedTemplate.put(template.getName(), price);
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
		holder.etPrice.addTextChangedListener(holder.priceWatcher);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
					return;
				}
				// The template is stored before the activity starts, so the result for request
				// code 110 can be applied to it later; the remark input is limited to 20
				// characters.
				mEditTemplate = template;
				String useInstr = template.getRemarks();
				Intent intent = new Intent(context, ChangeInfoInputAty.class);
				intent.putExtra("title", "处方说明");
				intent.putExtra("input_length", 20);
				intent.putExtra("text", useInstr);
				((CB5_RPTempEditActivity) context).startActivityForResult(intent, 110);
			}
		};
		holder.tvInstruction.setOnClickListener(listener);
		return convertView;
	}

	private static class ViewHolder{
		/** 项目名称 **/
		TextView tvName;
		/** 使用说明,点击查看使用说明  **/
		TextView tvInstruction;
		/** 金额/单价 **/
		EditText etPrice;
		/** 当前绑定在金额输入框上的监听 **/
		TextWatcher priceWatcher;
	}
	/**
	 * 设置当前正在编辑的模板
	 * @param currEditTemplate 当前编辑的模板
	 */
	public void setCurrEditTemplate(Prescription currEditTemplate) {
		// Lets the host set which template the next remark result applies to.
		mEditTemplate = currEditTemplate;
	}

}
