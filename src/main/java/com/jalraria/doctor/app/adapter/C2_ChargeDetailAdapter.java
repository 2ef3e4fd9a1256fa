/*
 * Binds a list of charge line-item beans to editable rows, one row per bean, showing teeth
 * position, item name, unit price, count, discount percentage and total. Tapping a cell opens a
 * shared number dialog or the teeth-marking screen. A confirmed edit writes straight into the
 * row's bean, recomputes the total (or, for a total edit, the discount), updates the row's text
 * and then reports through the ProgressCallback given at construction. Deleting or clearing a row
 * goes through a confirmation dialog. Two mode flags, set by the caller, decide which cells are
 * locked when rows are next bound.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_Joe_MarkTeethPosActivity;
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.callinterface.ProgressCallback;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

import java.util.ArrayList;
import java.util.List;

public class C2_ChargeDetailAdapter extends BaseAdapter {
    /**
     * When true, teeth, price and count cells are locked, the item name is locked and the delete
     * cell is hidden on every bound row.
     */
    private boolean is_handle_mode=false;
    /**
     * When true, only the item-name cell is locked; other cells keep their normal behaviour.
     */
    private boolean is_pay_debt=false;
    private Activity m_context;
    /**
     * One dialog instance is shared by every row and cell, so each confirm handler reads its value
     * back from this same dialog.
     */
    private NumberInputDialog m_dialog;
    /**
     * The adapter's own list; updateList replaces its contents and the delete action removes from
     * it directly.
     */
    private List<C2_Joe_BillChargeInfoBean> m_list=new ArrayList<C2_Joe_BillChargeInfoBean>();
    private LayoutInflater mInflater;
    //刷新界面回调接口
    private ProgressCallback update_interface;
    /**
     * Shared confirmation dialog used by both the clear and the delete actions.
     */
    private DialogHelper delete_dialog;
    public C2_ChargeDetailAdapter(Activity context, ProgressCallback update) {
        this.mInflater=LayoutInflater.from(context);
        m_context=context;
        m_dialog=new NumberInputDialog(m_context);
        delete_dialog=new DialogHelper(m_context);
        update_interface=update;
    }

    public int getCount() {
        return this.m_list.size();
    }

    /**
     * The id is just the position, so after a row is deleted every later row's id shifts down by
     * one.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    public Object getItem(int position) {
        return this.m_list.get(position);
    }
    //添加全部的数据
    public void updateList(List<C2_Joe_BillChargeInfoBean> list){
        // A null list is ignored and the current rows are kept; otherwise the entries are copied
        // into the internal list, but the beans themselves are shared with the caller.
        if(list!=null){
            m_list.clear();
            m_list.addAll(list);
            this.notifyDataSetChanged();
        }
    }
    public List<C2_Joe_BillChargeInfoBean> getList(){
        // Returns the internal list itself, so the caller sees row deletions and the in-place bean
        // edits made by the cell dialogs.
        return m_list;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final C2_ChargeDetailAdapter.ViewHolder holder ;
        // The bean is captured final so every listener below edits this row's bean directly rather
        // than looking it up again.
        final C2_Joe_BillChargeInfoBean m_charge_info =m_list.get(position);
        // A new row is inflated and its views cached in a ViewHolder only when there is no
        // recycled view; a recycled view reuses its cached holder.
        if(convertView==null){
            convertView=this.mInflater.inflate(R.layout.c2_item_charge_detail_layout,null);
            holder=new C2_ChargeDetailAdapter.ViewHolder();
            holder.text_handle_name=(TextView)convertView.findViewById(R.id.text_handle_name);
            holder.text_unit_price=(TextView)convertView.findViewById(R.id.text_unit_price);
            holder.text_count=(TextView)convertView.findViewById(R.id.text_count);
            holder.text_discount=(TextView)convertView.findViewById(R.id.text_discount);
            holder.text_total_price=(TextView)convertView.findViewById(R.id.text_total_price);
            holder.text_remark=(TextView)convertView.findViewById(R.id.text_remark);
            holder.text_teeth_pos=(TextView)convertView.findViewById(R.id.text_teeth_pos);
            holder.last_blank_view=(RelativeLayout)convertView.findViewById(R.id.last_blank_view);
            //牙位信息
            holder.teeth_layout=(RelativeLayout)convertView.findViewById(R.id.teeth_layout);
            holder.teeth_line=convertView.findViewById(R.id.teeth_line);
            //备注信息
            holder.remark_layout=(RelativeLayout)convertView.findViewById(R.id.remark_layout);
            holder.remark_line=convertView.findViewById(R.id.remark_line);

            holder.handle_name_layout=(RelativeLayout)convertView.findViewById(R.id.handle_name_layout);
            holder.price_layout=(RelativeLayout)convertView.findViewById(R.id.price_layout);
            holder.count_layout=(RelativeLayout)convertView.findViewById(R.id.count_layout);
            holder.discount_layout=(RelativeLayout)convertView.findViewById(R.id.discount_layout);
            holder.total_layout=(RelativeLayout)convertView.findViewById(R.id.total_layout);
            holder.delete_layout=(RelativeLayout)convertView.findViewById(R.id.delete_layout);

            holder.img_raw_total=(ImageView)convertView.findViewById(R.id.img_raw_total);
            holder.img_raw_handle_name=(ImageView)convertView.findViewById(R.id.img_raw_handle_name);
            holder.img_raw_teeth_pos=(ImageView)convertView.findViewById(R.id.img_raw_teeth_pos);
            holder.img_raw_price=(ImageView)convertView.findViewById(R.id.img_raw_price);
            holder.img_raw_count=(ImageView)convertView.findViewById(R.id.img_raw_count);
            holder.text_delete=(TextView)convertView.findViewById(R.id.text_delete);

            convertView.setTag(holder);
        }else{
            holder=(C2_ChargeDetailAdapter.ViewHolder)convertView.getTag();
        }
        //隐藏备注
        holder.remark_layout.setVisibility(View.GONE);

        String teeth_pos_str = CommonUtils.buildCharIndexString(m_charge_info.lt, m_charge_info.rt, m_charge_info.lb, m_charge_info.rb);
        holder.text_teeth_pos.setText(teeth_pos_str);
        holder.text_handle_name.setText(m_charge_info.handlename);
        holder.text_unit_price.setText(CommonUtils.formatMoneyString(m_charge_info.handlefee));
        holder.text_count.setText(m_charge_info.handlenum);
        holder.text_discount.setText(m_charge_info.bddiscount);
        holder.text_total_price.setText(CommonUtils.formatMoneyString(m_charge_info.handletotal));

        // All listeners are set again on every bind because recycled rows would otherwise still
        // point at the bean of an earlier position.
        holder.handle_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.teeth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four quadrant strings and the row number (parsed to int, so it must be
                // numeric) go to the teeth screen; its result returns to the hosting activity's
                // onActivityResult under request code 29.
                Intent intent=new Intent();
                intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);
                intent.putExtra("LT",m_charge_info.lt);
                intent.putExtra("LB",m_charge_info.lb);
                intent.putExtra("RT",m_charge_info.rt);
                intent.putExtra("RB",m_charge_info.rb);
                intent.putExtra("ID", Integer.parseInt(m_charge_info.bdrowno));
                m_context.startActivityForResult(intent,29);
            }
        });
        holder.price_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commas are stripped from the formatted fee so the dialog is seeded with a plain
                // number.
                m_dialog.showDecimalInput("单价", CommonUtils.formatMoneyString(m_charge_info.handlefee).replace(",",""), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String price_str=m_dialog.getInputText();
                        if(TextUtils.isEmpty(price_str)){
                            // An empty entry is stored as a zero fee.
                            price_str="0.00";
                        }
                        m_charge_info.handlefee=price_str;
                        holder.text_unit_price.setText(CommonUtils.formatMoneyString(m_charge_info.handlefee));
                        // Total is fee times count times discount percent over 100; e.g. fee
                        // 100.00, count 2, discount 80 gives 100*2*80/100 = 160 before rounding.
                        float price=Float.parseFloat(m_charge_info.handlefee)*Integer.parseInt(m_charge_info.handlenum)*m_charge_info.int_discount/100;
                        price= CommonUtils.roundFloatToTwo(price);
                        // The rounded float is stored back as its string form so the other
                        // handlers can parse it again.
                        m_charge_info.handletotal=(price+"");
                        holder.text_total_price.setText(CommonUtils.formatMoney(price));
                        if(update_interface!=null){
                            update_interface.onCancel();
                            update_interface.onComplete(m_charge_info.billfeetype,m_charge_info.handlename);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        holder.count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.showIntegerInput("数量", m_charge_info.handlenum.replace(",",""), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String num_str=m_dialog.getInputText();
                        if (TextUtils.isEmpty(num_str)){
                            num_str="0";
                        }
                        // Parsing and re-stringifying normalises the entry, e.g. "007" is stored
                        // as "7"; an empty entry becomes "0", which makes the total 0.
                        m_charge_info.handlenum=(Integer.parseInt(num_str)+"");
                        holder.text_count.setText(m_charge_info.handlenum);
                        float price=Float.parseFloat(m_charge_info.handlefee)*Integer.parseInt(m_charge_info.handlenum)*m_charge_info.int_discount/100;
                        price=CommonUtils.roundFloatToTwo(price);
                        m_charge_info.handletotal=(price+"");
                        holder.text_total_price.setText(CommonUtils.formatMoney(price));
                        if(update_interface!=null){
                            update_interface.onCancel();
                            update_interface.onComplete(m_charge_info.billfeetype,m_charge_info.handlename);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        holder.discount_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current percentage, e.g. 80 rather than 0.8.
                m_dialog.showDecimalInput("折扣", CommonUtils.formatMoney(m_charge_info.int_discount).replace(",",""), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String discount_str=m_dialog.getInputText();
                        if (TextUtils.isEmpty(discount_str) || discount_str.equals("-")){
                             discount_str="0.00";
                        }
                        // The discount is a percentage, not a factor. An empty entry or a lone
                        // minus sign becomes 0, which makes the total 0.
                        // A negative entry becomes 0.
                        m_charge_info.int_discount=Math.max(0, Float.parseFloat(discount_str));
                        // The display string keeps a trailing percent sign while int_discount
                        // holds the bare number used in the total formula.
                        m_charge_info.bddiscount=CommonUtils.formatMoney(m_charge_info.int_discount)+"%";
                        holder.text_discount.setText(m_charge_info.bddiscount);
                        float price=Float.parseFloat(m_charge_info.handlefee)*Integer.parseInt(m_charge_info.handlenum)*m_charge_info.int_discount/100;
                        price=CommonUtils.roundFloatToTwo(price);
                        m_charge_info.handletotal=(price+"");
                        holder.text_total_price.setText(CommonUtils.formatMoney(price));
                        if(update_interface!=null){
                            // Only discount edits, and total edits that recompute the discount,
                            // call onStart2, and they call it before onCancel and
                            // onComplete.
                            update_interface.onStart2();
                            update_interface.onCancel();
                            update_interface.onComplete(m_charge_info.billfeetype,m_charge_info.handlename);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        });
        holder.total_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the total back-solves the discount instead of changing fee or count.
                m_dialog.showDecimalInput("费用合计", CommonUtils.formatMoneyString(m_charge_info.handletotal).replace(",",""), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String price_str=m_dialog.getInputText();
                        if(TextUtils.isEmpty(price_str)){
                            price_str="0.00";
                        }
                        m_charge_info.handletotal=price_str;
                        // Unlike the other handlers, this path prefixes the displayed total with a
                        // label.
                        holder.text_total_price.setText("合计："+CommonUtils.formatMoneyString(m_charge_info.handletotal));
                        int count=Integer.parseInt(m_charge_info.handlenum);
                        // With a zero count the discount is left unchanged and only the new total
                        // is stored and reported.
                        if(count!=0){
                            //由合计反算折扣百分比
                            float multiply=Float.parseFloat(m_charge_info.handletotal)*10*10;
                            float divide=Float.parseFloat(m_charge_info.handlefee)*count;
                            multiply=CommonUtils.roundFloatToTwo(multiply/divide);
                            m_charge_info.bddiscount=(CommonUtils.formatMoney(multiply)+"%");
                            m_charge_info.int_discount=multiply;
                            holder.text_discount.setText(m_charge_info.bddiscount);
                            if(update_interface!=null){
                                update_interface.onStart2();
                            }
                        }

                        if(update_interface!=null){
                            update_interface.onCancel();
                            update_interface.onComplete(m_charge_info.billfeetype,m_charge_info.handlename);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        //如果项目名称不为空 并且没有收费类型 那么项目名称不能被选中
        if((!TextUtils.isEmpty(m_charge_info.handlename)&&TextUtils.isEmpty(m_charge_info.billfeetype))||is_handle_mode||is_pay_debt){
            // This must run after the listener is set above, because setting a click listener on a
            // view makes it clickable again.
            holder.handle_name_layout.setClickable(false);
            holder.handle_name_layout.setBackgroundColor(m_context.getResources().getColor(R.color.bg_gray));
            holder.img_raw_handle_name.setVisibility(View.INVISIBLE);
        }else{
            holder.handle_name_layout.setClickable(true);
            holder.handle_name_layout.setBackgroundResource(R.drawable.select_bg_white);
            holder.img_raw_handle_name.setVisibility(View.VISIBLE);
        }
        //如果只有一条数据 那么删除全部数据，点击后显示确定清除该项信息？
        if(m_list.size()<=1){
            holder.delete_layout.setVisibility(View.VISIBLE);
            holder.text_delete.setText("清除");
            holder.delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete_dialog.showAlert("清除","确定清除该项?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old fee type and name are saved before the reset so the callback
                            // still identifies the item that was cleared.
                            String old_bill_type=m_charge_info.billfeetype;
                            String old_name=m_charge_info.handlename;
                            m_charge_info.handlename="";
                            m_charge_info.handlefee="0.00";
                            m_charge_info.handlenum="0";
                            // Reset values mirror an empty item: zero fee, count and total, a full
                            // 100 percent discount and blank teeth quadrants.
                            m_charge_info.bddiscount="100%";
                            m_charge_info.handletotal="0.00";
                            m_charge_info.billfeetype="";
                            m_charge_info.billtype="0";
                            m_charge_info.int_discount=100;
                            m_charge_info.lt="";
                            m_charge_info.lb="";
                            m_charge_info.rt="";
                            m_charge_info.rb="";
                            // A full refresh is needed because the reset changes many cells and
                            // the fee, now 0, also locks the total cell.
                            C2_ChargeDetailAdapter.this.notifyDataSetChanged();
                            if(update_interface!=null){
                                update_interface.onCancel();
                                update_interface.onComplete(old_bill_type,old_name);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            });
        }else{
            holder.delete_layout.setVisibility(View.VISIBLE);
            holder.text_delete.setText("删除");
            holder.delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete_dialog.showAlert("删除", "确定删除该项?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Removes by the position captured at bind time; the removed bean's
                            // fee type and name are still reported afterwards.
                            m_list.remove(position);
                            C2_ChargeDetailAdapter.this.notifyDataSetChanged();
                            if(update_interface!=null){
                                update_interface.onCancel();
                                update_interface.onComplete(m_charge_info.billfeetype,m_charge_info.handlename);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            });
        }
        //如果单价为0 那么合计不能点击
        if(Float.parseFloat(m_charge_info.handlefee)==0){
            holder.total_layout.setClickable(false);
            holder.img_raw_total.setVisibility(View.INVISIBLE);
            holder.total_layout.setBackgroundColor(m_context.getResources().getColor(R.color.bg_gray));
        }else{
            holder.total_layout.setClickable(true);
            holder.img_raw_total.setVisibility(View.VISIBLE);
            holder.total_layout.setBackgroundResource(R.drawable.select_bg_white);
        }
        // Handle mode does not touch the discount or total cells; those remain governed by the fee
        // check above.
        if(is_handle_mode){
            holder.img_raw_teeth_pos.setVisibility(View.INVISIBLE);
            holder.img_raw_price.setVisibility(View.INVISIBLE);
            holder.img_raw_count.setVisibility(View.INVISIBLE);
            // The delete cell was made visible by the branch above, so handle mode must hide it
            // afterwards.
            holder.delete_layout.setVisibility(View.GONE);
            holder.teeth_layout.setClickable(false);
            holder.price_layout.setClickable(false);
            holder.count_layout.setClickable(false);
            holder.teeth_layout.setBackgroundColor(m_context.getResources().getColor(R.color.bg_gray));
            holder.price_layout.setBackgroundColor(m_context.getResources().getColor(R.color.bg_gray));
            holder.count_layout.setBackgroundColor(m_context.getResources().getColor(R.color.bg_gray));
        }else{
            // The recycled row's lock state is reset explicitly, since a view bound earlier in
            // handle mode would otherwise stay grey and unclickable.
            holder.img_raw_teeth_pos.setVisibility(View.VISIBLE);
            holder.img_raw_price.setVisibility(View.VISIBLE);
            holder.img_raw_count.setVisibility(View.VISIBLE);
            holder.teeth_layout.setClickable(true);
            holder.price_layout.setClickable(true);
            holder.count_layout.setClickable(true);
            holder.teeth_layout.setBackgroundResource(R.drawable.select_bg_white);
            holder.price_layout.setBackgroundResource(R.drawable.select_bg_white);
            holder.count_layout.setBackgroundResource(R.drawable.select_bg_white);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
       TextView text_handle_name,
                text_teeth_pos,
                text_unit_price,
                text_count,
                text_discount,
               text_total_price,
               text_remark,text_delete;
       RelativeLayout last_blank_view,
               teeth_layout,
               handle_name_layout,
               price_layout,
               count_layout,
               discount_layout,
               total_layout,
               delete_layout,remark_layout;
        View teeth_line,remark_line;
       ImageView img_raw_total,
                img_raw_handle_name,
                img_raw_teeth_pos,
               img_raw_price,
               img_raw_count;

    }

    /**
     * Only stores the flag; rows already on screen change only when the caller triggers a rebind,
     * such as notifyDataSetChanged.
     */
    public void setHandleMode(boolean handle_mode){
        this.is_handle_mode=handle_mode;
    }
    //设置还款模式
    public void setPayDebtMode(boolean pay_debt_mode){
        // Like setHandleMode, this takes effect on the next bind and only affects the item-name
        // cell.
        this.is_pay_debt=pay_debt_mode;
    }
}
