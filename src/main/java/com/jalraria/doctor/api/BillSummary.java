/*
 * Fetches a clinic's bills from the server with request function 800921 and turns the reply into
 * lists for display. fetchBillSummary posts the query, parses records[0].bill into the bills and
 * validBills fields and stores the totals as strings. fetchStatistics and fetchFilteredStatistics
 * then rebuild a caller's list of labelled BillStatistics rows from those stored totals.
 * fetchBillList and fetchClinicBills instead filter parsed bills into a caller-supplied list and
 * sort it. Every fetch method is synchronized on the instance, so the shared fields are replaced
 * by one request at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.bean.BillStatistics;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillSummary {
	private Context context;
	/**
	 * Holds every bill of the last fetchBillSummary call; validBills holds the subset whose
	 * billstate counts as valid for the clinic type. Both are cleared at the start of each call
	 * and returned by reference through the getters.
	 */
	private List<C1_BillBean> bills = new ArrayList<C1_BillBean>();
	private List<C1_BillBean> validBills = new ArrayList<C1_BillBean>();
	/**
	 * The totals keep their previous values when a request returns null, and stay empty strings
	 * until the first successful parse.
	 */
	private String totalFee = ""; //应收
	private String fullFee="";  //总费用
	private String paid = "";// 已收  //实收
	private String debts = ""; //欠款
	private String discountFee = ""; //折扣费用
	private String dischargeFee="";   //减免费用
	private String advancePay = "";// 预付款
	//分页数
	private int pageSize;

	public BillSummary() {
	}

	public List<C1_BillBean> getBills() {
		return bills;
	}

	/**
	 * Returns true only when a reply arrived and every total parsed. Some optional keys are left
	 * out of the request: filter when orderBy is empty, and num when pageSize is 0 or less.
	 */
	private synchronized boolean fetchBillSummary(Context context,
			String clinicId, String customerid, String userid,
			String billId, String timebegin, String timeend, String filter,
			int page, int pageSize,String orderBy) {

		boolean result = false;
		bills.clear();
		validBills.clear();
		JSONObject object = new JSONObject();
		try {
			object.put("funcid", 800921);
			object.put("userid", customerid);
			object.put("customerid", userid);// userId是客户id
			object.put("clinicid", clinicId);// 诊所id
			object.put("billidentity", billId);
			object.put("timebegin", timebegin);// 开始时间
			object.put("timeend", timeend);// 结束时间
			object.put("updatetime", filter);
			if (!TextUtils.isEmpty(orderBy))
			{
				object.put("filter",orderBy);
			}
			object.put("page", ""+page);//页数
			if(pageSize > 0  )
			{
				object.put("num", pageSize+"");
			}
			// Uses the context argument rather than the context field.
			String result1 = ConnectManager.postJsonToServer(context,
					object, true, 3);
			int isprofessional  = UserSession.getCurrentClinic().getIsprofessional();
			if (result1 != null) {
				JSONObject obj = new JSONObject(result1);
				JSONArray array = obj.getJSONArray("records");
				JSONObject jsonObject = array.getJSONObject(0);
				JSONArray billarray = jsonObject.getJSONArray("bill");
				for (int i = 0; i < billarray.length(); i++) {
					JSONObject temp = billarray.getJSONObject(i);
					C1_BillBean bill = new C1_BillBean();
					bill.fromJson(temp);
					bills.add(bill);
					// For example, with isprofessional 1 a bill in state "900" is kept as valid,
					// while a bill in state "6" is valid only when isprofessional is 0. Every bill
					// goes into bills either way.
					if(isprofessional == 1 && bill.billstate.equals("900"))
					{
						validBills.add(bill);
					}else if(isprofessional == 0 && bill.billstate.equals("6"))
					{
						validBills.add(bill);
					}
				}
				// getString throws JSONException when a key is missing. The catch then returns
				// false, with bills already filled and only the totals before that key updated.
				totalFee = jsonObject.getString("totalfee");
				paid = jsonObject.getString("payment");
				debts = jsonObject.getString("debts");
				discountFee = jsonObject.getString("discountfee");
				advancePay = jsonObject.getString("advancepay");
				dischargeFee = jsonObject.getString("dischargefee");
				fullFee = jsonObject.getString("fullfee");
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Fills list with nine rows: seven totals typed 1 to 7, then two blank rows.
	 */
	public synchronized boolean fetchFilteredStatistics(Context context,
			String userId, String customerId, String clinicId, String billIdentity,
			String timeBegin, String timeEnd, String keyword, int pageIndex,
			int pageSize, List<BillStatistics> list,String orderBy) {
		boolean result = fetchBillSummary(context, userId, customerId, clinicId,
				billIdentity, timeBegin, timeEnd, keyword, pageIndex, pageSize,orderBy);
		
		// The list is rebuilt even when the fetch failed, so it then shows the stored totals from
		// an earlier call or empty strings.
		list.clear();
		BillStatistics fullfee = new BillStatistics();
		fullfee.setName("总费用");
		fullfee.setType(1);
		fullfee.setMoney(fullFee);/// 总费用计算
		list.add(fullfee);
		
		BillStatistics receivable = new BillStatistics();
		receivable.setName("已收金额");
		receivable.setType(2);
		receivable.setMoney(paid);//实收
		list.add(receivable);
		
		BillStatistics income = new BillStatistics();
		income.setName("应收金额");
		income.setType(3);
		income.setMoney(totalFee);// 应收
	    list.add(income);

		BillStatistics discount = new BillStatistics();
		discount.setName("折扣金额");
		discount.setType(4);
		discount.setMoney(discountFee);// 折扣金额
		list.add(discount);
		BillStatistics remission = new BillStatistics();
		remission.setName("减免金额");
		remission.setType(5);
		remission.setMoney(dischargeFee);//减免金额
		list.add(remission);
		
		BillStatistics prepay = new BillStatistics();
		prepay.setName("剩余预付款");
		prepay.setType(6);
		prepay.setMoney(advancePay);//预付款    
		list.add(prepay);
		
		BillStatistics debt = new BillStatistics();
		debt.setName("欠款");
		debt.setType(7);
		debt.setMoney(debts);// 欠款 
		list.add(debt);
		
		// 两个空栏
		BillStatistics empty = new BillStatistics();
		// Filler rows carry type 0 with an empty name and amount.
		empty.setName("");
		empty.setType(0);
		empty.setMoney("");
		list.add(empty);
		
		BillStatistics empty2 = new BillStatistics();
		empty2.setName("");
		empty2.setType(0);
		empty2.setMoney("");
		list.add(empty2);
		
		return result;
	}
	
	/**
	 * Fills list with six rows. It leaves out the receivable total (type 3) and the remission
	 * total (type 5), labels type 2 as received, and adds one blank row. No ordering filter is
	 * sent.
	 */
	public synchronized boolean fetchStatistics(Context context,
			String userId, String customerId, String clinicId, String billIdentity,
			String timeBegin, String timeEnd, String keyword, int pageIndex,
			int pageSize, List<BillStatistics> list) {
		boolean result = fetchBillSummary(context, userId, customerId, clinicId,
				billIdentity, timeBegin, timeEnd, keyword, pageIndex, pageSize,"");
		
		list.clear();
		
		BillStatistics fullfee = new BillStatistics();
		fullfee.setName("总费用");
		fullfee.setType(1);
		fullfee.setMoney(fullFee);/// 总费用计算
		list.add(fullfee);
		
		BillStatistics netFee = new BillStatistics();
		netFee.setName("实收金额");
		netFee.setType(2);
		netFee.setMoney(paid);//实收
		list.add(netFee);
		
		BillStatistics discount = new BillStatistics();
		discount.setName("折扣金额");
		discount.setType(4);
		discount.setMoney(discountFee);// 折扣金额
		list.add(discount);
		
		BillStatistics prepay = new BillStatistics();
		prepay.setName("剩余预付款");
		prepay.setType(6);
		prepay.setMoney(advancePay);// 预付款
		list.add(prepay);
		
		BillStatistics debt = new BillStatistics();
		debt.setName("欠款");
		debt.setType(7);
		debt.setMoney(debts);// 欠款
		list.add(debt);
		
		// 空栏
		BillStatistics empty = new BillStatistics();
		empty.setName("");
		empty.setType(0);
		empty.setMoney("");
		list.add(empty);
		return result;
	}
	
	/**
	 * 获取诊所中的所有账单
	 * @param keyword
	 * @param pageIndex
	 * @param isRefresh 为true时先清空list中的数据
	 * @param list 处理后的账单数据，已排序
	 */
	public synchronized boolean fetchClinicBills(String keyword, int pageIndex, boolean isRefresh, List<C1_BillBean> list)
	{
		// The keyword is passed in the customerid position, so a non-empty keyword is sent as the
		// request's customerid. No bill identity is sent.
		String clinicId = UserSession.getCurrentClinic().getClinicid();
		return fetchBillList(clinicId, keyword, null, pageIndex, isRefresh, list);
	}

	/**
	 * 根据条件查询账单
	 * @param clinicid 诊所id
	 * @param customerid 客户id，不需要的话可以为null,也可以为空字符串""
	 * @param account 账单标识，可以为null或空字符串
	 * @param pageno 第几页
	 * @param isRefresh 为true时先清空list中的数据
	 * @param list 处理后的账单数据，已排序
	 */
	public synchronized boolean fetchBillList(String clinicid, String customerid, String account, int pageno, boolean isRefresh, List<C1_BillBean> list)
	{
		boolean result = false;
		// With isRefresh false, new bills are appended and the whole list is sorted again.
		// C1_BillBean must therefore be Comparable.
		if (isRefresh)
		{
			list.clear();
		}
		JSONObject para = new JSONObject();
		try {
			para.put("funcid", 800921);
			para.put("clinicid", clinicid);
			if (!TextUtils.isEmpty(customerid))
			{
				para.put("customerid", customerid);
			}
			if (!TextUtils.isEmpty(account))
			{
				para.put("billidentity", account);
			}
			para.put("page", pageno);
			// Uses the context field, which only the BillSummary(Context) constructor sets.
			String result1 = ConnectManager.postJsonToServer(context,
					para, true, 3);
			if (result1 != null) {
				JSONObject obj = new JSONObject(result1);
				JSONArray array = obj.getJSONArray("records");
				// An empty records array counts as success and skips the sort, leaving list as it
				// was after the optional clear.
				if (array ==null || array.length()==0)
				{
					return true;
				}
				JSONObject jsonObject = array.getJSONObject(0);
				JSONArray billarray = jsonObject.getJSONArray("bill");
				int isprofessional = UserSession.getCurrentClinic().getIsprofessional();
				for (int i = 0; i < billarray.length(); i++) 
				{
					JSONObject temp = billarray.getJSONObject(i);
					C1_BillBean bill = new C1_BillBean();
					bill.fromJson(temp);
					// Drops bills by state. A non-professional clinic drops state "6"; a
					// professional clinic keeps only states "0" and "100". For example, a
					// professional bill in state "100" passes, while one in state "900" is
					// dropped.
					if ((isprofessional == 0 && "6".equals(bill.getBillstate())) 
							|| (isprofessional == 1 && !"0".equals(bill.getBillstate())
							&& !"100".equals(bill.getBillstate())))
					{
						continue;
					}
					// Only an exact 0.0 cost is skipped, so a bill costing 0.01 is kept.
					if(0.0 == bill.getJFXCost())
					{
						continue;
					}
					int jfxApplyStatus = bill.getJfxApplyStatus();
					// Bills whose apply status is 1, 4, 5, 6, 7, 9, 10 or 15 are skipped. A bill
					// in state "100" with cost 120.0 and status 2 is added; with status 4 it is
					// not.
					if(1==jfxApplyStatus || 4==jfxApplyStatus || 5==jfxApplyStatus ||  7==jfxApplyStatus || 6==jfxApplyStatus || 9==jfxApplyStatus
							||10==jfxApplyStatus || 15 ==jfxApplyStatus)
					{
						continue;
					}
					list.add(bill);
				}
				// Sorting the whole list after appending keeps pages loaded one after another in a
				// single order.
				Collections.sort(list);
				result = true;
			}
		} catch (JSONException e) {
			// On a parse error, bills added before the failure stay in list unsorted, and false is
			// returned.
			e.printStackTrace();

		}
		return result;
	}

	public List<C1_BillBean> getValidBills() {
		return validBills;
	}

	public String getDebts() {
		return debts;
	}


	/**
	 * Returns 20 for an instance built with a Context and 0 for one built with the no-argument
	 * constructor. The fetch methods take their page size as an argument instead.
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * fetchBillList and fetchClinicBills need this constructor, because they read the context
	 * field.
	 */
	public BillSummary(Context context) {
		this.context = context;
		this.pageSize = 20;
	}

}
