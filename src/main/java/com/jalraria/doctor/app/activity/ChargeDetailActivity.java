/*
 * Shows one bill's charge items for review and editing before the bill is confirmed. onCreate
 * builds the list and the title bar, reads the bill, clinic and customer ids from the intent, and
 * loads the detail through a RequestTask. Each adapter callback opens an input or staff-picking
 * screen under a request code, and onActivityResult applies the value that comes back. An edit
 * recomputes each dispose's money, this charge and credit, then the bill totals on chargeDetail,
 * and refreshes the activity beans and the available-items string. Edits rely on chargeDetail
 * being loaded, and per-item results rely on selectDis, the dispose stored when the input was
 * opened.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.res.util.ToastUtils;

import com.base.bean.MutilBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ChargeDetailAdapter;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.CouponList;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Festival;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.DiscountCalculator;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailActivity extends BaseActivity implements ChargeDetailAdapter.OnItemClickListener{
	private RecyclerView recyclerView;
	private ChargeDetailAdapter adapter;
	private String clinicId,customerId;
	private String billIdentity;
	/**
	 * Dispose picked by the last per-item callback; results arrive later in onActivityResult, so
	 * it carries the target across screens.
	 */
	private Dispose selectDis;
	private ChargeDetail chargeDetail;

	/**
	 * Staff category codes received by onEditeStaff; only the doctor and nurse codes are compared,
	 * and every other value is handled as assistant.
	 */
	private final int TYPE_DOCTOR =1;
	private final int TYPE_NURSE =2;
	private final int TYPE_ASSISTANT =3;
	private final int TYPE_FOURTH =4;
	private final int TYPE_FIFTH =5;
	/**
	 * Activity and coupon beans read from the loaded detail; shared with DiscountCalculator and
	 * the available-discount screen, and reset by refreshAvailableItems.
	 */
	private ArrayList<MutilBean> multiBeans;
	private String chargeTime;
	/**
	 * List handed to the adapter's constructor; loading clears and refills it in place rather than
	 * replacing it.
	 */
	private List<Dispose> disposes = new ArrayList<>();
    /**
     * The views and adapter must exist before loading starts, because the load callback writes
     * into the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_charge_detail_2);
        initViews();
        Intent intent = getIntent();
        readIntentExtras(intent);
        loadChargeDetail();

    }


	private View createFooterView() {
        // Inflated with a null parent, so any layout params the footer needs come from the adapter
        // that hosts it.
        View footerView = LayoutInflater.from(context).inflate(R.layout.charge_detail_footview, null, false);
        return footerView;
    }

    /**
     * 加载收费详情，这里要注意，加载到的数据还需要进行处理
     */
	private void loadChargeDetail()
	{
        // The loading dialog is dismissed in the callback whether or not data arrived; with null
        // data nothing else changes.
        showLoading("加载中...");
        new RequestTask(context,0,
            (err, data) -> {
                dismissLoading();
                if(data!=null) {
                    chargeDetail = (ChargeDetail) data;
                    // The old items are cleared and the list refreshed before the new detail is
                    // copied in.
                    disposes.clear();
                    adapter.notifyDataSetChanged();
                    // The ids from the intent are written onto the detail so that
                    // ChargeConfirmActivity receives them with it.
                    chargeDetail.setCustomerid(customerId);
                    chargeDetail.setBillidentity(billIdentity);
                    chargeDetail.setOpenclinicid(clinicId);
                    multiBeans = chargeDetail.getBillquerymarkethandlelevel();
                    // An empty dispose list leaves the adapter list empty; an empty customize list
                    // leaves the adapter's previous customize info as it was.
                    if (chargeDetail.getDisposes().size() > 0)
                        disposes.addAll(chargeDetail.getDisposes());
                    if (chargeDetail.getCustomizeinfos().size() > 0)
                        adapter.setCustomizeInfo(chargeDetail.getCustomizeinfos());
                    adapter.editDispose(chargeDetail.canEdite());
                    adapter.setShowDefind(chargeDetail.getCustomize()==1);
                    adapter.setFooterData(chargeDetail);
                    // An empty cardId only rebuilds the available-items string; it does not reset
                    // any activity bean.
                    refreshAvailableItems("getChargeDetail","");
                    adapter.notifyDataSetChanged();
                }
            }) {

            @Override
            public Object executeRunnableRequestData() {
                return MemberApi2.getChargeDetail(context,billIdentity,customerId,clinicId);
            }
        };
	}



	private void readIntentExtras(Intent intent)
    {
        if (intent == null)
            return;
        chargeTime = intent.getStringExtra("chargeTime");
        clinicId = intent.getStringExtra("clinic");
        customerId = intent.getStringExtra("customerid");
        billIdentity = intent.getStringExtra("billIdentity");

    }

    /**
     * 初始化Views，重点是设置好onclick
     */
	private void initViews()
    {
        initTitleBar();
        titleBar.titleText.setText("收费详情");
        titleBar.setRightButton("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens until the detail is loaded and has at least one dispose.
				if(chargeDetail!=null&&chargeDetail.getDisposes().size()>0)
				{
					int disSize = chargeDetail.getDisposes().size();
					for(int i = 0;i<disSize;i++)
					{
						// Every dispose must have a doctor name; the first empty one shows a toast
						// and stops the flow.
						if(TextUtils.isEmpty(chargeDetail.getDisposes().get(i).getDoctorname()))
						{
							ToastUtils.show(context, "处置医生必填！");
							return;
						}
					}
					Intent intent = new Intent(context,ChargeConfirmActivity.class);
					intent.putExtra("chargeTime", chargeTime);
					intent.putExtra("detail", chargeDetail);
					// Request code 1; onActivityResult closes this screen when the confirm screen
					// reports success.
					startActivityForResult(intent,1);
				}
			}
		});
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ChargeDetailAdapter(context,disposes);
        adapter.addFooter(createFooterView());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(5, Color.parseColor("#f0f0f0")));
        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }
	
	/**
	 * layoutId is a string resource used as the title, and opt is both the request code and the
	 * "requst" extra. A true flag gives a numeric, single-line input. needUpdate "-1" sends no
	 * limit. "1" sends key_2 1 with the clinic's maximum discount as the limit, and any other
	 * value sends key_2 2 with the bill's maximum whole-discount amount.
	 */
	private void startInputActivity(int layoutId,int inputLen,int opt,String text,boolean flag ,
            String needUpdate)
    {
        Intent intent = new Intent();  
        
        intent.putExtra("title", getString(layoutId));
        intent.putExtra("text", text);
        if(flag)
        	intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER);
        intent.putExtra("issingline", flag);
        intent.putExtra("requst",opt);
        if(!"-1".equals(needUpdate))
        {
        	intent.putExtra("key_2","1".equals(needUpdate)?1:2);
        	double status = "1".equals(needUpdate)?UserSession.getCurrentClinic().getMaxdiscount()*1.0:chargeDetail.getMaxWholeDiscountAmount();
        	intent.putExtra("code", status);
        }
        intent.putExtra("iscanempty",true);
        intent.putExtra("input_length",	inputLen);
        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, opt);
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent is ignored for every request code, including a confirm screen
		// closed with no data.
		if (data == null)
			return;
		switch (requestCode) {
		case 1:
			boolean bol = data.getBooleanExtra("sucess", false);
			if(bol)
				finish();
			break;
		case 143://抹零
		{
			String str = data.getStringExtra("text");
			// Request 143 stores the text as footer field 3 on the detail.
			adapter.updateFooterData(chargeDetail, 3, str);
			break;
		}
		case 144:{//整单折扣
			String orgin = data.getStringExtra("text");
			// The entered rate is cut to 100, and text that is empty or not a number counts as
			// 100, before it goes to every item.
			double disc = parseDiscountRate(orgin);
			applyDiscountToAll(disc);
			adapter.updateFooterData(chargeDetail, 1, orgin);
			recalculateTotals("整单折扣");
			//需要一起更新
			refreshAvailableItems("整单折扣",null);
			break;
		}
		
		case 145://优惠金额
		{
			String inputOrg = data.getStringExtra("text");
			// The target amount becomes a whole-bill percentage of allprice, e.g. 150 of 200 gives
			// 75. Text that does not parse, or none, leaves it at 100, as for the whole-bill rate.
			double after = 100;
			try {
				//这里必须和detail里面的alPrice一致
				//反着算，设置整单折扣；
				after = Double.parseDouble(inputOrg) / chargeDetail.getAllprice() * 100;
			} catch (Exception e) {
			}
			// Unlike request 144, this rate does not go through parseDiscountRate, so it is not
			// cut at 100.
			applyDiscountToAll(after);
			adapter.updateFooterData(chargeDetail, 2, inputOrg);
			recalculateTotals("优惠后金额");
		//需要一起更新
			refreshAvailableItems("优惠后金额",null);
			break;
		}
		case 146://本次收费金额
			{
				String str = data.getStringExtra("text");
				// The new amount goes into the dispose through the adapter, and the bill totals
				// are then summed again from all items.
				adapter.updateBillDetailItem(3, selectDis, str);
				//这里涉及到状态改变，要告诉大家
				recalculateTotals("本次收费金额");
				refreshAvailableItems("本次收费金额","");
				break;
			}
		case 147://自定义
			{
				// An empty or missing list keeps the current custom items.
				ArrayList<ChargeDetail.Customizeinfo> customizeinfos = (ArrayList<ChargeDetail.Customizeinfo>) data.getSerializableExtra("customizeinfos");
				if(customizeinfos!=null&& customizeinfos.size()>0)
				{
					chargeDetail.setCustomizeinfos(customizeinfos);
				}
				break;
			}
		case 148:
			{
				String outPut = data.getStringExtra("text");
				// The old activity id is saved first because applyDiscountToDispose clears disid,
				// and refreshDisposeAfterEdit needs it to find the sharing items.
				String oldDesId = selectDis.getDisid();
				double output = parseDiscountRate(outPut);
				applyDiscountToDispose(selectDis, output);
				selectDis.setDiscount(output);
				refreshDisposeAfterEdit(oldDesId, selectDis);
				adapter.updateBillDetailItem(1, selectDis, outPut);
				recalculateTotals("单项折扣");
			break;	
			}
		case 149:{
			String out = data.getStringExtra("text");
			String oldDesId = selectDis.getDisid();
			// A total above the item's total is cut to it, then turned into a rate. For example, a
			// total of 200 with 150 entered gives 75, and 250 entered gives 200 and a rate of 100.
			double output = adapter.getDouble(out);
			double total = selectDis.getTotol();
			if((output-total)>0)
				output = total;
			double rat = output/total*100;
			applyDiscountToDispose(selectDis, rat);
			selectDis.setTotol(output);
			refreshDisposeAfterEdit(oldDesId, selectDis);
			adapter.updateBillDetailItem(2, selectDis, out);
			recalculateTotals("单项总价");
			break;
		}
		
		case 2:
		{
			if(selectDis!=null)
			{
				//医生
				DoctorInfo doctorInfo = (DoctorInfo) data.getSerializableExtra("doctor");
				// Field codes 4, 5 and 6 write the picked DoctorInfo as doctor, nurse and
				// assistant on the stored dispose.
				adapter.updateBillDetailItem(4, selectDis, doctorInfo);
			}
			break;
		}
		case 3:
		{
			if(selectDis!=null)
			{
				//护士
				DoctorInfo doctorInfo = (DoctorInfo) data.getSerializableExtra("doctor");
				adapter.updateBillDetailItem(5, selectDis, doctorInfo);
			}
			break;
		}
		case 4:{
			if(selectDis!=null)
			{
				//助理
				DoctorInfo doctorInfo = (DoctorInfo) data.getSerializableExtra("doctor");
				adapter.updateBillDetailItem(6, selectDis, doctorInfo);
			}
			break;
		}
		case 5:{
	if(data.hasExtra("data")){
			// Each returned dispose updates the first current dispose with the same template id.
			// Returned items with no match are dropped.
			ArrayList<Dispose> disposesNews = (ArrayList<Dispose>) data.getSerializableExtra("data");
			if(disposesNews!=null&& disposesNews.size()>0)
			{
				int count01 = disposesNews.size();
				List<Dispose> disposeList = adapter.getData();
				int count02 = disposeList.size();
				for(int i = 0;i<count01;i++)
				{
					Dispose other = disposesNews.get(i);
					String currIdentity = other.getTemplateId();
					for(int k = 0;k<count02;k++)
					{
						Dispose discurr = disposeList.get(k);
						if(currIdentity.equals(discurr.getTemplateId()))
						{
							discurr.updateDispose(other);
							break;
						}
					}
				}
			}
			recalculateTotals("可优惠活动");
	}
			//如果有things变化，就还需要联动
			if(data.hasExtra("multibean"))
			{
				//这种的，改好了，需要告知一下
				ArrayList<MutilBean> multis = (ArrayList<MutilBean>) data.getSerializableExtra("multibean");
				if(multis!=null&& multis.size()>0)
				{
					// The list is refilled in place, so any holder of the same list sees the new
					// beans.
					multiBeans.clear();
					multiBeans.addAll(multis);
				}
				refreshAvailableItems("可优惠活动","");
			}

			
			break;
		}
		default:
			break;
		}

}

    /**
     * 判断该cardid是否没有对应的可匹配活动（非特殊类型的优惠券或类型为1的节日活动）
     * @param cardId 活动的cardid
     * @return 没有对应的可匹配活动时返回true
     */
    private boolean hasNoCouponUsed(String cardId) {
        // A missing list, no beans or an empty cardId counts as "none", which sends callers to the
        // single-item path.
        if (multiBeans == null || multiBeans.size() == 0 || TextUtils.isEmpty(cardId))
            return true;
        int count = multiBeans.size();
        boolean result = true;
        for (int i = 0; i < count; i++) {
            MutilBean bean = multiBeans.get(i);
            // A bean counts only if its cardid equals cardId and it is a CouponList whose card
            // type is not 2, or a Festival whose festival type is 1.
            if (bean.getCardid().equals(cardId) && (bean instanceof CouponList ? ((CouponList) bean).getCardtype() != 2
                    : bean instanceof Festival && ((Festival) bean).getFestivaltype() == 1)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 处置被编辑后，重新处理对应的活动匹配
     * @param cardId 该处置打折的cardid
     * @param dispos 被编辑的处置
     */
    private void refreshDisposeAfterEdit(String cardId, Dispose dispos) {
	    // With no activity beans the edit is not spread, and the available items are not refreshed
	    // here.
	    if(multiBeans==null||multiBeans.size()==0||dispos==null)
	   	    return;
		List<Dispose> currentDoses = adapter.getData();
		// If a counted activity uses this cardId, the items sharing it are reset and
		// DiscountCalculator sorts and applies the activities again over the whole list. Otherwise
		// only the edited item's twin in the list takes the new rate.
		if (!hasNoCouponUsed(cardId)) {
			resetMatchingDisposes(currentDoses, cardId, dispos);
			DiscountCalculator calculator = new DiscountCalculator(currentDoses,multiBeans);
			calculator.sortAndApply(1,true);
			adapter.updateList(calculator.getDisposes());
		}else {
			applyDiscountToMatch(currentDoses,cardId,dispos);
			adapter.notifyDataSetChanged();
		}
		// Resets only the bean with this cardId; an empty cardId resets none.
		refreshAvailableItems("onHandleEdite",cardId);
	}

    /**
     * 启动员工选择页面
     */
    private void startEmployeeSelect(int categoryType, String currentDoctorId, int requestCode) {
        Intent intent = new Intent(context, EmployeeActivity.class);
        // Codes other than doctor and nurse get the assistant title and rt_type 800.
        String title = categoryType == TYPE_DOCTOR ? "选择医生" :
                categoryType == TYPE_NURSE ? "选择护士" : "选择助理";
        intent.putExtra("title", title);
        intent.putExtra("select", true);
        // The id that onEditeStaff receives is passed on under the "doctorId" extra.
        intent.putExtra("doctorId", currentDoctorId);
        intent.putExtra("rt_type", categoryType == TYPE_DOCTOR ? 300 :
                categoryType == TYPE_NURSE ? 500 : 800);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, requestCode);
    }

	private void refreshAvailableItems(String text, String cardId) {
		if(adapter==null)
			return ;
		// This local list hides the field of the same name and holds the adapter's current data.
		List<Dispose> disposes = adapter.getData();
		int count = disposes.size();
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<count;i++)
		{
			Dispose curr = disposes.get(i);
			String id = disposes.get(i).getDisremark();
			// Collects the remarks of items that are not free, each once. The check wraps names in
			// commas so that one id is not matched inside another. For example, remarks A, B, A
			// build "A,B,", which is trimmed to "A,B".
			if(!curr.isPresent()&&!TextUtils.isEmpty(id)&&!("," + sb.toString()).contains("," + id + ","))
			{
				sb.append(id);
				sb.append(",");
			}
		}
		String result = sb.toString();
		if(result.endsWith(","))
		{
			result = result.substring(0,result.length()-1);
		}
		//edite the multi
		if(multiBeans!=null&&(cardId==null||!TextUtils.isEmpty(cardId)))
		{
			int mulCount = multiBeans.size();
			if(cardId==null)
			{
				//all
				for(int i=0;i<mulCount;i++)
				{
					MutilBean cur = multiBeans.get(i);
					cur.setOrder(0);
					cur.setChecked(false);
					cur.setEnable(true);
					cur.setUse(false);
				}
			}else if(!TextUtils.isEmpty(cardId))
			{
				//else one
				for(int i = 0;i<mulCount;i++)
				{
					MutilBean cur = multiBeans.get(i);
					if(cur.getCardid().equals(cardId))
					{
						cur.setOrder(0);
						cur.setChecked(false);
						cur.setEnable(true);
						cur.setUse(false);
						break;
					}
				}
			}

		}
		if(chargeDetail!=null)
		{
			chargeDetail.setAvalableItem(result);
			adapter.notifyDataSetChanged();
		}
	}


	/**
     * 重新计算整单的各项金额
     */
    private void recalculateTotals(String target) {
	    // For each item the list price is fee times count. Paid items add price × rate/100 to
	    // allDiscount and price × (1 − rate/100) to afterDiscount; free items add their full price
	    // to afterDiscount only. For example, fee 50 × 2 at rate 80 with 30 prepaid and 50 this
	    // charge gives 80, 20, payment 80 and present 30, so totolprice is 50.
	    List<Dispose> disposes =adapter.getData();
		int size = disposes.size();
		double allDiscount = 0;
		double afterDiscount = 0;
		double present = 0;
		double payment = 0;
		for(int i=0;i<size;i++)
		{
			Dispose dis = disposes.get(i);
			boolean isFree = (dis.getBdfree()==1);
			double total = dis.getHandlefee() * dis.getHandlenum();
			if(dis.getBdfree()!=1)
				allDiscount +=dis.getDiscount()*total/100;
			if(!isFree)
               total *= 1 - dis.getDiscount()/100;
			afterDiscount+= total;
			payment+=dis.getPdpayfee()+dis.getThisCharge();
			present+=dis.getPdpayfee();
		}
		chargeDetail.setDischargefee(allDiscount);
		chargeDetail.setCreadamount(afterDiscount);
		// The whole-bill rate is the discounted sum over the bill's allprice; with allprice 100 in
		// the example above it is 80.
		chargeDetail.setAlldiscount(allDiscount/chargeDetail.getAllprice()*100);
		chargeDetail.setAllTotolprice(payment);
		//应收金额=优惠金额-已付金额
		chargeDetail.setTotolprice(allDiscount-present);
		adapter.notifyDataSetChanged();
	}

	/**
     * 编辑之后，清除使用同一cardid的处置的活动信息
     * @param cardId 本处置打折的cardid，
     * @param dispos 已经更变了打折情况的处置
     */
	private void resetMatchingDisposes(List<Dispose> doses, String cardId, Dispose dispos) {
		// Free items always lose their activity fields. Paid items lose them only when their disid
		// equals cardId.
		if(dispos==null)
			return;
		int size = doses.size();
		for(int i = 0;i<size;i++)
		{
			Dispose dis = doses.get(i);
			if(dis.isPresent())
			{
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				dis.setMatch(false);
			}else{
				boolean flag = !(TextUtils.isEmpty(dis.getDisid()))&&dis.getDisid().equals(cardId);
				if(flag)
				{
					dis.setDisremark("");
					dis.setDisfee("");
					dis.setDistype(0);
					dis.setDisid("");
					dis.setMatch(false);
					//非被编辑的处置则恢复原价
					if(!dis.getIdentity().equals(dispos.getIdentity())
						 || !dis.getName().equals(dispos.getName())
							||dis.getPosition()!= dispos.getPosition()) {
						dis.setDiscount(100);
						double total = dis.getPrice() * dis.getCounts();
						total = CommonUtils.roundToThreeDecimals(total);
						dis.setMoney(total);
						dis.setThisfee(total);
					}else {
						// The edited item keeps its own rate. For example, price 30 × 2 at rate 90
						// gives 54, and it stays matched while the rate is not 100.
						double total = dispos.getPrice() * dispos.getCounts() * dispos.getDiscount() / 100;
						total = CommonUtils.roundToThreeDecimals(total);
						dis.setMoney(total);
						dis.setThisfee(total);
						dis.setMatch(dispos.getDiscount()!=100);
					}
				}

			}
		}


	}

	private void applyDiscountToMatch(List<Dispose> doses, String cardId, Dispose dispos) {
		if(dispos==null)
			return;
		int size = doses.size();
		for(int i = 0;i<size;i++)
		{
			Dispose dis = doses.get(i);
			if(dis.isPresent())
			{
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				dis.setMatch(false);
			}else{
				// Only the first paid item that has an empty disid or this cardId, and that
				// matches the edited item's identity, name and position, takes the new rate.
				boolean flag = (TextUtils.isEmpty(dis.getDisid()) || dis.getDisid().equals(cardId))
                        && dis.getIdentity().equals(dispos.getIdentity())
                        && dis.getName().equals(dispos.getName())
                        && dis.getPosition() == dispos.getPosition();
				if(flag)
				{
					dis.setDisremark("");
					dis.setDisfee("");
					dis.setDistype(0);
					dis.setDisid("");
					dis.setMatch(dispos.getDiscount()!=100);
					dis.setDiscount(dispos.getDiscount());
					double handlefee = dis.getPrice();
					double counts = dis.getCounts();
					double discount = dis.getDiscount();
					double total = handlefee * counts * discount/100;
					total = CommonUtils.roundToThreeDecimals(total);
					dis.setMoney(total);
					dis.setThisfee(total);
					// Because of this return, free items after the match keep their activity
					// fields.
					return;
				}
			}
		}


	}

    /**
     * 对单个处置应用折扣
     * @param dispose 单个处置
     * @param discount 折扣量
     */
	private void applyDiscountToDispose(Dispose dispose, double discount) {
		// Money is fee × count × rate/100 and credit is the full price minus money, both rounded
		// to three decimals. For example, 3 × 40 at rate 75 gives money 90, credit 30, and 70 this
		// charge after 20 prepaid.
		int No = dispose.getHandlenum();//数量
		double handleFee = dispose.getHandlefee();
		double payBalance = dispose.getPdpayfee();//付款
		double total = No * handleFee;//总价
		total = total * discount/100.0;//直接除100处理
		total = CommonUtils.roundToThreeDecimals(total);
		dispose.setMoney(total);
		dispose.setThisCharge(total-payBalance);
		dispose.setDiscount(discount);
		total = CommonUtils.roundToThreeDecimals(No * handleFee - total);
		dispose.setCredit(total);
		dispose.setDisid("");
		dispose.setDisremark("");
		dispose.setDistype(0);
		dispose.setMatch(false);//取消匹配
		// Bill totals are summed again over all items: money of paid items and credit of every
		// item.
		List<Dispose> disposes = adapter.getData();
		double allCharge = 0 ,credit = 0;
		int size = disposes.size();
		for(int i = 0;i<size;i++)
		{
			Dispose dispo = disposes.get(i);
			if(dispo.getBdfree()!=1)
				allCharge += dispo.getMoney();
			credit  += dispo.getCredit();
		}
		chargeDetail.setAlldiscount(allCharge/chargeDetail.getAllprice()*100);
		chargeDetail.setDischargefee(allCharge);
		chargeDetail.setCreadamount(credit);
		chargeDetail.setDischargefee(allCharge);
	}

    /**
     * 对整单应用折扣
     * @param discount 折扣量
     */
	private void applyDiscountToAll(double discount) {
		// Every item, free ones included, gets the same rate, money, this charge and credit, and
		// loses its activity fields.
		List<Dispose> disposes = adapter.getData();
		int size = disposes.size();
		double allCharge = 0,payment = 0,discountFee=0,creadOut=0;
		for(int i = 0;i<size;i++)
		{
			Dispose obj = disposes.get(i);
			int No = obj.getHandlenum();
			double handleFee = obj.getHandlefee();
			double pdpayfee = obj.getPdpayfee();
			double total = No*handleFee;
			boolean isfree = obj.getBdfree()==1;
			total = total * discount / 100.0;
			total = CommonUtils.roundToThreeDecimals(total);
			obj.setMoney(total);
			obj.setThisCharge(total - pdpayfee);
			obj.setDiscount(discount);
			total = CommonUtils.roundToThreeDecimals(No * handleFee - total);
			obj.setCredit(total);
			obj.setDisid("");
			obj.setDisremark("");
			obj.setDistype(0);
			// The item is marked matched whenever the whole-bill rate is not 100.
			obj.setMatch(discount!=100);
			// The sums follow recalculateTotals: discountFee is the discounted price of paid
			// items, creadOut the amount taken off (the full price for free items), allCharge
			// prepaid plus this charge, and payment prepaid only.
			double total_xx = obj.getHandlefee() * obj.getHandlenum();
			if(obj.getBdfree()!=1)
				discountFee +=obj.getDiscount()*total_xx/100;
			if(!isfree)
				total_xx *= 1 - obj.getDiscount()/100;
			creadOut+=total_xx;
			allCharge += obj.getPdpayfee() + obj.getThisCharge();
			payment+=obj.getPdpayfee();
		}
		chargeDetail.setTotolprice(discountFee-payment);
		// The callers in onActivityResult run recalculateTotals next, which replaces this rate
		// with the discounted sum over allprice.
		chargeDetail.setAlldiscount(discount);
		chargeDetail.setDischargefee(discountFee);
		chargeDetail.setCreadamount(creadOut);
		chargeDetail.setAllTotolprice(allCharge);
	}
	
	@Override
	public void onChargeAllDiscount() {
		// Prefilled with the current whole-bill rate and limited by the clinic's maximum discount.
		startInputActivity(R.string.char_all_discout, 30, 144, chargeDetail.getAlldiscount()+"", true,"1");
	}

	@Override
	public void onChargeTotol(Dispose dispose) {
		this.selectDis = dispose;
		startInputActivity(R.string.charge_detail_total, 30, 149, dispose.getTotol()+"", true,"-1");
	}

	@Override
	public void onChargeDiscount(Dispose dispose) {
		this.selectDis = dispose;
		startInputActivity(R.string.charge_detail_discount, 30, 148, dispose.getDiscount()+"", true,"-1");
	}
	
	@Override
	public void onChargeAfterDiscount() {
		// Prefilled with the current discounted sum and limited by the bill's maximum
		// whole-discount amount.
		startInputActivity(R.string.charge_after_discut, 30, 145, chargeDetail.getDischargefee()+"", true,"2");
	}
	
	@Override
	public void onChargeAccount(Dispose dispose) {
		this.selectDis = dispose;
		startInputActivity(R.string.char_detail_account, 30, 146, dispose.getThisCharge()+"", true,"-1");
	}

	@Override
	public void onChargeRemark() {
		// The only non-numeric input: up to 150 characters, prefilled with the charge remark.
		startInputActivity(R.string.char_detail_discout_mremoved, 150, 143, chargeDetail.getChargeRemark(), false,"-1");
	}
	
	@Override
	public void onEditeStaff(Dispose dis, int type, String discountId) {
		this.selectDis = dis;
		// Doctor, nurse and any other type map to request codes 2, 3 and 4, which onActivityResult
		// turns into doctor, nurse and assistant fields.
		int requestCode = 0;
		if(type ==TYPE_DOCTOR)
			requestCode = 2;
		else if(type == TYPE_NURSE)
			requestCode = 3;
		else{
			requestCode = 4;
		}
		startEmployeeSelect(type, discountId, requestCode);
	}

    /**
     * 解析输入的折扣率，无效时为100，超过100时按100计
     * @param output 输入的折扣文本
     * @return 折扣率
     */
	private double parseDiscountRate(String output) {
		// Negative input is not raised; "-5" returns -5, while "120" returns 100 and "abc" returns
		// 100.
		double discount = 100;
		try {
			if(!TextUtils.isEmpty(output))
				discount = Double.valueOf(output).doubleValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			discount = 100;
		}
		if(discount>100)
			discount = 100;
		return CommonUtils.roundToTwoDecimals(discount);
	}

	@Override
	public void onChargePresent(Dispose dispose) {
		this.selectDis = dispose;
		// A value of 0 becomes 1 and any other value becomes 0.
		int bdfree = dispose.getBdfree() ==0?1 :0;
		dispose.setBdfree(bdfree);
		int No = selectDis.getHandlenum();
		double handleFee = selectDis.getHandlefee();
		double pdpayfee = selectDis.getPdpayfee();
		// The old activity id is read before it is cleared below, so refreshDisposeAfterEdit can
		// find the items that share it.
		String oldDesId =selectDis.getDisid();
		// Free makes money and this charge 0. Charged makes money the full price and this charge
		// money minus the prepaid amount. The rate returns to 100. Credit is
		// full price minus the prepaid amount when free, and nothing when charged.
		if (bdfree == 1) {
			selectDis.setMoney(0);
			selectDis.setThisCharge(0);
			selectDis.setCredit(CommonUtils.roundToThreeDecimals(No * handleFee - pdpayfee));
		} else {
			double total = CommonUtils.roundToThreeDecimals(No * handleFee);
			selectDis.setMoney(total);
			selectDis.setThisCharge(total - pdpayfee);
			selectDis.setCredit(0);
		}
		selectDis.setDiscount(100);
		selectDis.setDisid("");
		selectDis.setDisremark("");
		selectDis.setDistype(0);
		selectDis.setMatch(false);//取消匹配
		refreshDisposeAfterEdit(oldDesId, selectDis);
		List<Dispose> doses = adapter.getData();
		int size = doses.size();
		double disAcount = 0;
		double credit = 0;
		// Free items count their total toward credit; paid items count their credit and add their
		// money to the discounted sum.
		for(int i = 0;i<size;i++)
		{
			Dispose dis = doses.get(i);
			if(dis.getBdfree()!=1)
				disAcount += dis.getMoney();
			credit += dis.getBdfree() ==1?dis.getTotol():dis.getCredit();
		}
		chargeDetail.setAlldiscount(0);
		chargeDetail.setDischargefee(disAcount);
		chargeDetail.setCreadamount(credit);
		chargeDetail.setDischargefee(disAcount);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onChargeAvalibleDiscount() {
		if(chargeDetail==null)
			return ;
		Intent intent = new Intent(context,AvalibleDiscountDetailActivity.class);
		// Sends the detail's own dispose list and the current beans; request 5 merges the edited
		// items back by template id.
		intent.putExtra("disposes",chargeDetail.getDisposes());
		intent.putExtra("beans",multiBeans);
		startActivityForResult(intent,5);

	}

	@Override
	public void onChargeItemDefine() {

		// The current custom items go out, and request 147 brings the edited list back.
		ArrayList<ChargeDetail.Customizeinfo> customizeinfos = chargeDetail.getCustomizeinfos();
		Intent intent = new Intent(context,ChargeAutoDefindActivity.class);
		intent.putExtra("customizeinfos",customizeinfos);
		startActivityForResult(intent,147);

	}


}
