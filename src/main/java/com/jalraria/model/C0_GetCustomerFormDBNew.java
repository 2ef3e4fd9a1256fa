/*
 * Loads a clinic's patient groups, and the patients in each group, from the local SQLite database
 * into a group list supplied by the caller. getCustomerGroup runs on the calling thread and
 * rebuilds that list in place. getCustomer and getCustomerByGroupFromDB then read the list on a
 * worker thread and attach up to 100 patients to every group, or to one group. When they finish
 * they post an empty message to a Handler, which calls the BusinessResponse on the thread that
 * started the load. getAllCustomer and getAllCustomerByGroup chain these calls in the order the
 * reads need: groups first, then patients.
 */
package com.jalraria.model;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.MyPreference;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.C_CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class C0_GetCustomerFormDBNew {
	/**
	 * Application object whose g_database.m_DB handle serves every query in this class.
	 */
	public MyApplication m_app;
	/**
	 * Every query filters on this clinic's clinicid. Its type picks between the clinic-wide and
	 * per-doctor queries, and its dataid is the doctorid filter in the per-doctor case.
	 */
	public CLINIC mCurrentClinic;
	/**
	 * The caller's own list, stored by reference, so the refills done here are visible to whoever
	 * passed it in. It is the state shared between the group loader and the customer loaders.
	 */
	public List<C1_CustomerListMode> m_group_customer_list;
	
	public C0_GetCustomerFormDBNew(MyApplication app, CLINIC clinic, List<C1_CustomerListMode> m_list){
		m_app = app;
		mCurrentClinic = clinic;
		m_group_customer_list = m_list;
	}
	
	//得到分组
	public void getCustomerGroup(final BusinessResponse mBusinessResponse){
		// Cleared first, so each call rebuilds the group list from scratch, synchronously on the
		// calling thread.
		m_group_customer_list.clear();
		// The query already limits rows to datastatus 1 and sorts by displayorder, so the groups
		// come out in ascending displayorder.
		String sql = "select * from t_customer_group where clinicuniqueid=?";
		sql += " and datastatus=1";
		sql += " order by displayorder asc";
		Cursor cursor = null;
		try {
			// The clinicid is bound as a string parameter for the single placeholder, not
			// concatenated into the SQL text.
			cursor = m_app.g_database.m_DB.rawQuery(sql, new String[]{String.valueOf(mCurrentClinic.clinicid)});
			if(cursor != null && cursor.moveToFirst()){
				do {
					C1_CustomerListMode customer_group = new C1_CustomerListMode();
					String dictionaryname = cursor.getString(cursor.getColumnIndex("dictionaryname"));
		        	String dictionaryidentity = cursor.getString(cursor.getColumnIndex("dictionaryidentity"));
		        	int datastatus = cursor.getInt(cursor.getColumnIndex("datastatus"));
		        	int displayorder = cursor.getInt(cursor.getColumnIndex("displayorder"));
		        	int CustomerNum = cursor.getInt(cursor.getColumnIndex("CustomerNum"));
		        	String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
		        	
		        	customer_group.dictionaryname = dictionaryname;
		        	customer_group.datastatus = datastatus;
		        	customer_group.displayorder = displayorder;
		        	customer_group.CustomerNum = CustomerNum;
		        	customer_group.updatetime = updatetime;
		        	customer_group.dictionaryidentity = dictionaryidentity;
		        	String dictionarytype = cursor.getString(cursor.getColumnIndex("dictionarytype"));
		        	// A row must also have dictionarytype "PatGroup" to become a group; rows of
		        	// any other type in the table are dropped.
		        	if(datastatus == 1 && dictionarytype.equals("PatGroup")){
		        		m_group_customer_list.add(customer_group);
		        	}
				}while(cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on both the normal and the failing path.
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	//得到医院对应的所有客户数据
	public void getCustomer(final BusinessResponse mBusinessResponse){
		// The Handler is created on the calling thread, so handleMessage, and with it the callback
		// with (null, null, 0), runs on that thread's Looper after the worker posts. The caller
		// must therefore be on a thread that has a Looper.
		final Handler m_hanlder= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(mBusinessResponse != null){
					try {
						mBusinessResponse.OnMessageResponse(null, null, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The sort habit is read before the thread starts. Its key is the user id and clinic id
		// joined by an underscore; for example, user 7 at clinic 12 gives "7_12".
		final MyPreference m_pre = new MyPreference(m_app.getApplicationContext());
		final int habit = m_pre.getCurrentClinicHabit(MyApplication.m_user.userid + "_" + mCurrentClinic.clinicid);
		// All queries run off the calling thread. They read m_group_customer_list as
		// getCustomerGroup last left it, so getCustomerGroup must have run first.
		new Thread(){
			@Override
			public void run() {
				String order = "";
				// Maps the saved habit to an ORDER BY clause. Habit 1 sorts by patientid first, 3
				// puts the latest referraldate first, and 2 or any other value puts the newest
				// firstdate first.
				switch (habit) {
				case 1:
					order = "patientid desc,firstdate desc,referraldate asc ";
					break;
				case 2:
					order = "firstdate desc,referraldate asc ";
					break;
				case 3:
					order = "referraldate desc,firstdate asc ";
					break;
				default:
					order = "firstdate desc,referraldate asc ";
					break;
				}
				//循环所有分组
				for(int i = 0; i < m_group_customer_list.size(); i++){
					C1_CustomerListMode m_customer_list = m_group_customer_list.get(i);
					List<C_CustomerInfo> customer_list = new ArrayList<C_CustomerInfo>();
					String sql = "";
					String[] args;
					// Type 1 filters only by clinic and group. Any other type also requires
					// doctorid to equal the clinic's dataid.
					if(mCurrentClinic.type == 1){	//诊所端只区分分组
						// The group named "最近患者" also takes patients whose dictionaryidentity is
						// empty, so patients without a group appear under it.
						if(m_customer_list.dictionaryname.equals("最近患者")){
							sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and (dictionaryidentity=?";
							// "limit 0,100" means offset 0 and at most 100 rows, so each group
							// holds up to 100 patients in the chosen order.
							sql += " or dictionaryidentity='')  order by "+order+"   limit 0,100";
						}
						else{
							sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and dictionaryidentity=? order by "+order+"   limit 0,100";
						}
						// The argument order must match the placeholders: clinic id, then group
						// identity, and in the per-doctor branch, then doctor id.
						args = new String[]{String.valueOf(mCurrentClinic.clinicid), String.valueOf(m_customer_list.dictionaryidentity)};
					}else{	//个人版除了分组还需要区分dcotorid
						if(m_customer_list.dictionaryname.equals("最近患者")){
							sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and ( dictionaryidentity=?";
							sql += " or dictionaryidentity='') and doctorid=? order by "+order+"   limit 0,100";
						}else{
							sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and dictionaryidentity=? and doctorid=? order by "+order+"   limit 0,100";
						}
						args = new String[]{String.valueOf(mCurrentClinic.clinicid), String.valueOf(m_customer_list.dictionaryidentity), String.valueOf(mCurrentClinic.dataid)};
					}
					Cursor cursor=null;
					try {
				        cursor=m_app.g_database.m_DB.rawQuery(sql, args);
				        if(cursor!=null){
				        	if(cursor.moveToFirst()){
					        	do{
				        			C_CustomerInfo m_cust = new C_CustomerInfo();
				        			m_cust.ownerdoctorname = cursor.getString(cursor.getColumnIndex("ownerdoctorname"));
				        			m_cust.phone = cursor.getString(cursor.getColumnIndex("phone"));
				        			m_cust.sex = cursor.getString(cursor.getColumnIndex("sex"));
				        			m_cust.remark = cursor.getString(cursor.getColumnIndex("remark"));
				        			m_cust.treatment = cursor.getString(cursor.getColumnIndex("treatment"));
				        			m_cust.recentinfo = cursor.getString(cursor.getColumnIndex("recentinfo"));
				        			m_cust.occupation = cursor.getString(cursor.getColumnIndex("occupation"));
				        			m_cust.vipcardid = cursor.getString(cursor.getColumnIndex("vipcardid"));
				        			m_cust.namepinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				        			m_cust.name = cursor.getString(cursor.getColumnIndex("name"));
				        			m_cust.debts = cursor.getInt(cursor.getColumnIndex("debts"));
				        			m_cust.advancepay = cursor.getInt(cursor.getColumnIndex("advancepay"));
				        			m_cust.insurancenumber = cursor.getString(cursor.getColumnIndex("insurancenumber"));
				        			m_cust.idnumber = cursor.getString(cursor.getColumnIndex("idnumber"));
				        			m_cust.blood = cursor.getString(cursor.getColumnIndex("blood"));
				        			m_cust.allergichistory = cursor.getString(cursor.getColumnIndex("allergichistory"));
				        			m_cust.picture = cursor.getString(cursor.getColumnIndex("picture"));
				        			m_cust.address = cursor.getString(cursor.getColumnIndex("address"));
				        			m_cust.patientid = cursor.getString(cursor.getColumnIndex("patientid"));
				        			m_cust.email = cursor.getString(cursor.getColumnIndex("email"));
				        			m_cust.diseasehistory = cursor.getString(cursor.getColumnIndex("diseasehistory"));
				        			m_cust.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				        			m_cust.updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
				        			m_cust.vip = cursor.getString(cursor.getColumnIndex("vip"));
				        			m_cust.customerid = cursor.getString(cursor.getColumnIndex("customerid"));
				        			m_cust.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				        			m_cust.img = cursor.getInt(cursor.getColumnIndex("img"));
				        			m_cust.datastatus = cursor.getInt(cursor.getColumnIndex("datastatus"));
				        			m_cust.vipgrade = cursor.getString(cursor.getColumnIndex("vipgrade"));
				        			m_cust.dictdescribe = cursor.getString(cursor.getColumnIndex("dictdescribe"));
				        			m_cust.payment = cursor.getString(cursor.getColumnIndex("payment"));
				        			m_cust.referraldate = cursor.getString(cursor.getColumnIndex("referraldate"));
				        			m_cust.firstdate = cursor.getString(cursor.getColumnIndex("firstdate"));
				        			// The query already requires datastatus 1, so this check keeps
				        			// the same rows.
				        			if(m_cust.datastatus == 1){
				        				customer_list.add(m_cust);
				        			}
				        		} while (cursor.moveToNext());
					        	cursor.close();
				        	}
				        }
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(cursor!=null){
							cursor.close();
						}
					}
					// The group's list reference is replaced rather than cleared, so any list
					// object taken from the group earlier keeps its old contents.
					m_customer_list.m_customer_list = customer_list;
				}
				// Sent once, after every group is done, with what=0; the handler ignores the
				// message contents.
				m_hanlder.sendEmptyMessage(0);
			}
		}.start();
	}
	
	//根据分组id从数据库中获取数据
		public void getCustomerByGroupFromDB(final BusinessResponse mBusinessResponse, final String dictionaryidentity){
			// Uses the same threading as getCustomer: the callback runs on the calling thread's
			// Looper after the worker posts.
			final Handler m_hanlder= new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
						if(mBusinessResponse != null){
								try {
									mBusinessResponse.OnMessageResponse(null, null, 0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
				        	}
				}
			};
			// Uses the same habit key and the same ORDER BY mapping as getCustomer.
			final MyPreference m_pre = new MyPreference(m_app.getApplicationContext());
			final int habit = m_pre.getCurrentClinicHabit(MyApplication.m_user.userid + "_" + mCurrentClinic.clinicid);
			new Thread(){
				@Override
				public void run() {
					String order = "";
					switch (habit) {
					case 1:
						order = "patientid desc,firstdate desc,referraldate asc ";
						break;
					case 2:
						order = "firstdate desc,referraldate asc ";
						break;
					case 3:
						order = "referraldate desc,firstdate asc ";
						break;
					default:
						order = "firstdate desc,referraldate asc ";
						break;
					}
					// Refreshes only one group, because the loop stops after the first group it
					// queries.
					for(int i = 0; i < m_group_customer_list.size(); i++){
						C1_CustomerListMode m_customer_list = m_group_customer_list.get(i);
						// A group is skipped only when its identity is non-empty and differs from
						// the target, so a group with an empty identity is never skipped. For
						// example, groups "a", "", "b" with target "b" refresh the "" group and
						// stop, while groups "a", "b" refresh "b".
						if(m_customer_list.dictionaryidentity.length()>0 && (!m_customer_list.dictionaryidentity.equals(dictionaryidentity))){
							continue;
						}
						List<C_CustomerInfo> customer_list = new ArrayList<C_CustomerInfo>();
						String sql = "";
						String[] args;
						if(mCurrentClinic.type == 1){	//诊所端只区分分组
							if(m_customer_list.dictionaryname.equals("最近患者")){
								sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and (dictionaryidentity=?";
								sql += " or dictionaryidentity='') ";
								sql += " order by "+order+" limit 0,100";
							}
							else{
								sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and dictionaryidentity=? order by "+order+" limit 0,100";
							}
							args = new String[]{String.valueOf(mCurrentClinic.clinicid), String.valueOf(m_customer_list.dictionaryidentity)};
						}else{	//个人版除了分组还需要区分dcotorid
							if(m_customer_list.dictionaryname.equals("最近患者")){
								sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and ( dictionaryidentity=?";
								sql += " or dictionaryidentity='') and doctorid=? order by "+order+" limit 0,100";
							}else{
								sql = "SELECT * FROM t_customer_2 WHERE datastatus=1 and clinicuniqueid=? and dictionaryidentity=? and doctorid=? order by "+order+" limit 0,100";
							}
							args = new String[]{String.valueOf(mCurrentClinic.clinicid), String.valueOf(m_customer_list.dictionaryidentity), String.valueOf(mCurrentClinic.dataid)};
						}
						Cursor cursor=null;
						try {
					        cursor=m_app.g_database.m_DB.rawQuery(sql, args);
					        if(cursor!=null){
					        	if(cursor.moveToFirst()){
						        	do{
					        			C_CustomerInfo m_cust = new C_CustomerInfo();
					        			m_cust.ownerdoctorname = cursor.getString(cursor.getColumnIndex("ownerdoctorname"));
					        			m_cust.phone = cursor.getString(cursor.getColumnIndex("phone"));
					        			m_cust.sex = cursor.getString(cursor.getColumnIndex("sex"));
					        			m_cust.remark = cursor.getString(cursor.getColumnIndex("remark"));
					        			m_cust.treatment = cursor.getString(cursor.getColumnIndex("treatment"));
					        			m_cust.recentinfo = cursor.getString(cursor.getColumnIndex("recentinfo"));
					        			m_cust.occupation = cursor.getString(cursor.getColumnIndex("occupation"));
					        			m_cust.vipcardid = cursor.getString(cursor.getColumnIndex("vipcardid"));
					        			m_cust.namepinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					        			m_cust.name = cursor.getString(cursor.getColumnIndex("name"));
					        			m_cust.debts = cursor.getInt(cursor.getColumnIndex("debts"));
					        			m_cust.advancepay = cursor.getInt(cursor.getColumnIndex("advancepay"));
					        			m_cust.insurancenumber = cursor.getString(cursor.getColumnIndex("insurancenumber"));
					        			m_cust.idnumber = cursor.getString(cursor.getColumnIndex("idnumber"));
					        			m_cust.blood = cursor.getString(cursor.getColumnIndex("blood"));
					        			m_cust.allergichistory = cursor.getString(cursor.getColumnIndex("allergichistory"));
					        			m_cust.picture = cursor.getString(cursor.getColumnIndex("picture"));
					        			m_cust.address = cursor.getString(cursor.getColumnIndex("address"));
					        			m_cust.patientid = cursor.getString(cursor.getColumnIndex("patientid"));
					        			m_cust.email = cursor.getString(cursor.getColumnIndex("email"));
					        			m_cust.diseasehistory = cursor.getString(cursor.getColumnIndex("diseasehistory"));
					        			m_cust.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					        			m_cust.updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
					        			m_cust.vip = cursor.getString(cursor.getColumnIndex("vip"));
					        			m_cust.customerid = cursor.getString(cursor.getColumnIndex("customerid"));
					        			m_cust.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
					        			m_cust.img = cursor.getInt(cursor.getColumnIndex("img"));
					        			m_cust.datastatus = cursor.getInt(cursor.getColumnIndex("datastatus"));
					        			m_cust.vipgrade = cursor.getString(cursor.getColumnIndex("vipgrade"));
					        			m_cust.dictdescribe = cursor.getString(cursor.getColumnIndex("dictdescribe"));
					        			m_cust.payment = cursor.getString(cursor.getColumnIndex("payment"));
					        			m_cust.referraldate = cursor.getString(cursor.getColumnIndex("referraldate"));
					        			m_cust.firstdate = cursor.getString(cursor.getColumnIndex("firstdate"));
					        			if(m_cust.datastatus == 1){
					        				customer_list.add(m_cust);
					        			}
					        		} while (cursor.moveToNext());
						        	cursor.close();
					        	}
					        }
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							if(cursor!=null){
								cursor.close();
							}
						}
						// The old list is cleared before it is replaced, so anything still holding
						// that old list object sees it empty.
						if(m_customer_list.m_customer_list != null){
							m_customer_list.m_customer_list.clear();
						}
						m_customer_list.m_customer_list = customer_list;
						// At most one group is refreshed per call.
						break;
					}
					// Posted even when no group matched the target.
					m_hanlder.sendEmptyMessage(0);
			}
		}.start();
	}
	
	//获取某个医院的所有客户
	public void getAllCustomer(BusinessResponse mBusinessResponse){
		// getCustomerGroup finishes synchronously before getCustomer starts its thread, so the
		// thread sees the fresh groups.
		getCustomerGroup(mBusinessResponse);
		getCustomer(mBusinessResponse);
	}
	//获取某个医院指定分组的客户
	public void getAllCustomerByGroup(BusinessResponse mBusinessResponse, String dictionaryidentity){
		// This has the same ordering as getAllCustomer, but only one group is refreshed. The groups
		// are made anew, so each other group takes a copy of the customers its old group held.
		List<C1_CustomerListMode> old_group_list = new ArrayList<C1_CustomerListMode>(m_group_customer_list);
		getCustomerGroup(mBusinessResponse);
		// Every new group is compared with every old group by dictionaryidentity. Old groups with
		// a null identity never match, and a new group with no match is left as getCustomerGroup
		// built it.
		for(C1_CustomerListMode group : m_group_customer_list){
			for(C1_CustomerListMode old_group : old_group_list){
				if(old_group.dictionaryidentity != null && old_group.dictionaryidentity.equals(group.dictionaryidentity)){
					group.m_customer_list = new ArrayList<C_CustomerInfo>(old_group.m_customer_list);
				}
			}
		}
		// Only the target group is then reloaded from the database on a worker thread; the other
		// groups keep their copied lists.
		getCustomerByGroupFromDB(mBusinessResponse, dictionaryidentity);
	}
}
