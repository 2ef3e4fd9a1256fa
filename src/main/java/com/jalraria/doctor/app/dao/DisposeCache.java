/*
 * Holds a shared in-memory cache of treatment data parsed from server JSON: prescription
 * templates, two sets of grouped solution templates with lookup maps keyed by template id, and a
 * doctor lookup reused while parsing records. One lazily created instance is shared, and release
 * drops it so the next getInstance starts with empty collections. Each template parse method
 * clears its own collections, refills them with beans, and sorts them with Collections.sort, so
 * the getters then return the live, sorted collections. parseDisposeRecords2 fills a list passed
 * in by the caller, matches each recording against local upload rows through DBHelper and
 * UploadManager, and writes the resulting deletions and status changes back after its loop.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisposeCache {
	private static final String TAG = "j";
	private static DisposeCache instance;

	/**
	 * Checks the field twice, once outside the lock and once inside it, so that concurrent first
	 * callers create only one instance and later calls skip the lock.
	 */
	public static DisposeCache getInstance() {
		if (instance == null) {
			synchronized (DisposeCache.class) {
				if (instance == null) {
					instance = new DisposeCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Only drops the reference. Callers that still hold the old instance keep its collections, and
	 * the next getInstance builds a new, empty cache.
	 */
	public void release() {
		instance = null;
	}

	/**
	 * Filled by parsePrescriptionTemplate2 and emptied by clearAll. getPrescriptions returns this
	 * same list, so callers see each later reparse.
	 */
	private ArrayList<Prescription> prescriptions;
	/**
	 * Only the first element of "records" is read. Its "handleset" entries become template
	 * Prescriptions with no identity, zero counts and zero money. The list is cleared first, so an
	 * empty "records" or "handleset" leaves it empty rather than stale.
	 */
	public final void parsePrescriptionTemplate2(String data) throws JSONException {
		prescriptions.clear();
		JSONObject jObject = new JSONObject(data);
		JSONArray records = jObject.getJSONArray("records");
		if (records.length() == 0) {
			return;
		}
		// Any further elements of "records" are ignored.
		JSONObject record = records.getJSONObject(0);
		JSONArray handles = record.getJSONArray("handleset");//获取处方模板列表
		int count = handles.length();
		if (count == 0) {
			Logger.warn("parsePrescriptionTemplate()  解析处方模板数据 handleset为空 ");
			return;
		}
		for (int i = 0; i < count; i++) {
			JSONObject solution = handles.getJSONObject(i);
			int datastatus = solution.getInt("datastatus");
			// Entries whose datastatus is not exactly 1 are left out, so every cached template
			// carries datastatus 1.
			if (datastatus != 1) {
				continue;
			}
			Prescription item = new Prescription();
			// The item is added before its fields are read. A JSONException from a missing key
			// therefore leaves a partly filled entry in the list and stops the loop.
			prescriptions.add(item);

			String templateId = solution.getString("handlesetguid");
			item.setIdentity(null);
			item.setTemplateId(templateId);
			item.setOrder(solution.getInt("displayorder"));
			item.setCounts(0);
			item.setMoney(0d);
			item.setName(solution.getString("handlename"));
			item.setRemarks(solution.getString("handmark"));
			item.setFeeType(solution.getString("feetype"));
			double price = 0;
			// An empty or non-numeric handleprice gives a price of 0. For example "12.5" gives
			// 12.5 and "abc" gives 0.
			try {
				String tmp_price = solution.getString("handleprice");
				if (!TextUtils.isEmpty(tmp_price)) {
					price = Double.valueOf(solution.getString("handleprice"));
				}
			} catch (NumberFormatException e) {
			}
			item.setPrice(price);
			item.setUnit(solution.getString("uom"));
			item.setHandlecode(solution.optString("handlecode"));
			item.setDatastatus(1);

			if (solution.has("calbyvip")) {
				item.setCalbyvip(solution.getString("calbyvip")); //是否参与VIP计算
			}
			if (solution.has("mindiscount")) {
				item.setMindiscount(solution.getString("mindiscount")); //最低折扣
			}
		}
		//排序
		if (prescriptions.size() > 1) {
			Collections.sort(prescriptions);
		}
	}

	public ArrayList<Prescription> getPrescriptions() {
		return prescriptions;
	}

	/**
	 * Parses each element of "records" into a DisposeRecord and appends it to records, which is
	 * not cleared, then sorts the whole list, earlier entries included. Each record carries a
	 * recording, money totals, a doctor, treatments grouped as Tooth entries, prescriptions and
	 * images. Local upload rows for customer and parent (queried with type 2) are matched to each
	 * recording. Matching rows are collected and then deleted or rewritten in one batch after the
	 * loop. A missing "records" key or an empty array returns without touching the database.
	 */
	public final void parseDisposeRecords2(String data, List<DisposeRecord> records, Context mContext,
									  String customer, String parent, boolean isFinishing) throws JSONException{
		JSONObject jObject = new JSONObject(data);
		if (!jObject.has("records")) {
			return;
		}
		JSONArray recordsjson = jObject.getJSONArray("records");
		if (recordsjson == null || recordsjson.length() == 0) {
			Logger.infoTagged(TAG, "parseDisposeRecords()  处置记录为空.");
			return;
		}
		int n = recordsjson.length();
		DisposeRecord record;
		JSONObject recordjson;

		DBHelper helper = DBHelper.getInstance(mContext);
		// Loaded once before the loop, so every record is matched against the same snapshot of
		// local rows.
		List<UploadItem> localitems = helper.queryUploadItemList(customer, parent, 2);
		List<UploadItem> deletelist = new ArrayList<>();
		List<UploadItem> requeststatelist = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			record = new DisposeRecord();
			record.setOpenicd(isFinishing);

			recordjson = recordsjson.optJSONObject(i);
			String studyidentity = "";
			if (recordjson.has("studyidentity"))
				studyidentity = recordjson.optString("studyidentity");
			if (recordjson.has("handlediagnoses")) {
				record.setHandlediagnoses(recordjson.optString("handlediagnoses"));
			}
			if (recordjson.has("billnumber")) {
				record.setBillnumber(recordjson.optString("billnumber"));
			}
			if (recordjson.has("oastatus")) {
				record.setOastatus(recordjson.optInt("oastatus"));
			}
			Recording recording = record.getRecording();
			if (recordjson.has("recordidentity")) {
				recording.setIdentity(recordjson.optString("recordidentity"));
			}
			if (recordjson.has("starttime"))
				recording.setStarttime(recordjson.optString("starttime"));
			if (recordjson.has("url"))
				recording.setUrl(recordjson.optString("url"));
			if (recordjson.has("isamr"))
				recording.setIsamr(recordjson.optString("isamr"));
			if (recordjson.has("recordlength"))
				recording.setLength(recordjson.optLong("recordlength"));
			if (recordjson.has("recordtype"))
				recording.setRecordingtype(recordjson.optString("recordtype"));
			// recordtype is stored twice: as the raw string and as an int. For example "3" gives
			// type 3, while an empty or non-numeric value gives 0.
			String sfirst = "";
			if (recordjson.has("recordtype"))
				sfirst = recordjson.optString("recordtype");
			int first = 0;
			if (!TextUtils.isEmpty(sfirst)) {
				try {
					first = Integer.valueOf(sfirst);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			recording.setType(first);
			recording.setParentid(studyidentity);

			//录音和本地追加数据进行对比
			UploadItem item = recording.fromSQLData(studyidentity, localitems);
			if (item != null) {
				int sstate = item.getLocalsendstatus();
				// Status 0 with a server url means the server already holds the file, so the local
				// row is queued for deletion. Status 0 without a url leaves the row alone.
				if (sstate == 0)
				{
					//服务器已经有了该url, 这个是个幽灵数据 要给删除掉
					if (!TextUtils.isEmpty(recording.getUrl())) {
						deletelist.add(item);
					}
				}
				else if (sstate == 1)
				{
					// A status 1 row that UploadManager does not list among its active uploads is
					// moved to 2 on both the row and the recording. Every status 1 row, changed or
					// not, is queued to be written back.
					UploadManager manager = UploadManager.getInstance();
					if (!manager.getUploadingTypeGuids().containsKey((item.getGuid()))) {
						item.setLocalsendstatus(2);
						recording.setUploadState(2);
					}
					requeststatelist.add(item);
				}

			}

			record.setIdentity(studyidentity);

			if (recordjson.has("examdate")) {
				record.setDate(recordjson.optString("examdate"));
			}

			if (recordjson.has("isfirstvisit")) {
				record.setTreatStatus(recordjson.optInt("isfirstvisit"));
			}
			if (recordjson.has("studystatus")) {
				record.setStatus(recordjson.optInt("studystatus"));
			}
			// Each money field follows the same rule: a missing key, an empty value or a
			// non-numeric value gives 0D, and anything else is parsed as a double.
			String temp = "";
			if (recordjson.has("totalfee"))
				temp = recordjson.optString("totalfee");
			double totalfee = 0D;
			if (!TextUtils.isEmpty(temp)) {
				try {
					totalfee = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					totalfee = 0D;
				}
			}
			record.setTotalMoney(totalfee);

			temp = "";
			if (recordjson.has("thispaid"))
				temp = recordjson.optString("thispaid");
			double thismoney = 0D;
			if (!TextUtils.isEmpty(temp)) {
				try {
					thismoney = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					thismoney = 0D;
				}
			}
			record.setPayMoney(thismoney);

			temp = "";
			if (recordjson.has("payfeetotal"))
				temp = recordjson.optString("payfeetotal");
			double paymoney = 0D;
			if (!TextUtils.isEmpty(temp)) {
				try {
					paymoney = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					paymoney = 0D;
				}
			}
			record.setPaidMoney(paymoney);

			temp = "";
			if (recordjson.has("dischargefee"))
				temp = recordjson.optString("dischargefee");
			double discounts = 0D;
			if (!TextUtils.isEmpty(temp)) {
				try {
					discounts = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					discounts = 0D;
				}
			}
			record.setDiscounts(discounts);

			temp = "";
			if (recordjson.has("discountfee"))
				temp = recordjson.optString("discountfee");
			// without a discountfee value the dischargefee value is kept
			double discharge = discounts;
			if (!TextUtils.isEmpty(temp)) {
				try {
					discharge = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					discharge = 0D;
				}
			}
			record.setDischarge(discharge);

			temp = "";
			if (recordjson.has("debts"))
				temp = recordjson.optString("debts");
			double debt = 0D;
			if (!TextUtils.isEmpty(temp)) {
				try {
					debt = Double.valueOf(temp);
				} catch (NumberFormatException e) {
					debt = 0D;
				}
			}
			record.setDebt(debt);

			// When doctoridexam is missing, the literal "examid" is used both as the cache key and
			// as the id passed to UserSession.getDoctorById.
			String doctorId = "examid";
			if (recordjson.has("doctoridexam")) {
				doctorId = recordjson.optString("doctoridexam");
			}

			if (recordjson.has("expectdocname") || recordjson.has("expectdocid")) {
				record.setExpectdoctor(
						recordjson.optString("expectdocname"), recordjson.optString("expectdocid"));
			}
			if (recordjson.has("clinicid")) {
				record.setClinicid(recordjson.optString("clinicid"));
			}
			if (recordjson.has("clinicname")) {
				record.setClinicidname(recordjson.optString("clinicname"));
			}
			if (recordjson.has("counselor")) {
				record.setCounselor(recordjson.optString("counselor"));
			}


			
			if (recordjson.has("scheduleidentity")) {
				record.setScheduleidentity(recordjson.optString("scheduleidentity")); //有则取之
			}
			
			// Doctors are cached in the doctors map by id across calls, and only release resets
			// that map. The examdoct name is therefore applied only when an id is first seen, and
			// every later record with that id shares the same DoctorInfo object and its first
			// name.
			DoctorInfo doctor = null;
			if (!TextUtils.isEmpty(doctorId)) {
				doctor = doctors.get(doctorId);
			}
			if (doctor == null) {
				doctor = UserSession.getDoctorById(doctorId);
				if (recordjson.has("examdoct"))//服务端传过来的名字
					doctor.setDoctorname(recordjson.optString("examdoct"));
				doctors.put(doctorId, doctor);
			}
			record.setDoctor(doctor);

			//处方
			ArrayList<Prescription> prescs = record.getPrescriptions();
			JSONArray handleArray = recordjson.optJSONArray("handle");
			int solutionscount = 0;
			if (handleArray != null) {
				solutionscount = handleArray.length();
			}

			// teeths is the record's own list obtained with getTeeth(0). Treatment entries are
			// appended to it directly, so nothing needs to be set back on the record.
			ArrayList<Tooth> teeths = record.getTeeth(0);
			int counts = 0;
			for (int j = 0; j < solutionscount; j++) {
				JSONObject handle = handleArray.optJSONObject(j);

				String shandletype = handle.optString("handletype");
				int issyndata = 0;
				// Any handle that carries issyndata overwrites the record's value, so the last
				// such handle wins.
				if (handle.has("issyndata")) {//是否是体检历史同步过来的
					issyndata = handle.optInt("issyndata");
					record.setIssyndata(issyndata);
				}
				// An empty or non-numeric handletype stays -1. That handle then matches neither
				// branch below and produces no entry, although its quantity is still added to
				// counts.
				int handletype = -1;
				if (!TextUtils.isEmpty(shandletype)) {
					try {
						handletype = Integer.valueOf(shandletype);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				String handleidentity = handle.optString("handleidentity");
				String handlename = handle.optString("handlename");
				// Handles without a name are skipped before their quantity is counted. issyndata
				// has already been applied to the record at this point.
				if (TextUtils.isEmpty(handlename)) {
					continue;
				}
				String uom = handle.optString("bhuom");
				String handlecode = handle.optString("handlecode");

				//unitprice
				String sunitprice = handle.optString("unitprice");
				double unitprice = 0D;
				try {
					if (!TextUtils.isEmpty(sunitprice)) {
						unitprice = Double.valueOf(sunitprice);
					}
				} catch (NumberFormatException e) {
				}

				// The quantity is parsed as a double and then truncated toward zero. For example
				// "2.7" gives 2 and "-1.5" gives -1.
				String snumber = handle.optString("billnumber");
				int number = 0;
				try {
					if (!TextUtils.isEmpty(snumber))
					{	
						//兼容不是整数的格式
						Double db = Double.valueOf(snumber);
						number = (int) (db.doubleValue());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					number = 0;
				}

				// counts sums the quantities of every named handle, whatever its type, and is
				// stored on the record after the loop.
				counts += number;

				String sfee = handle.optString("fee");
				double fee = 0D;
				if (!TextUtils.isEmpty(sfee)) {
					try {
						fee = Double.valueOf(sfee);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				String feetype = handle.optString("billfeetype");//收费类型
				String remark = handle.optString("remark");
				
				
				// bhrowno becomes the entry's order. A missing or non-numeric value gives -1.
				String rowno = handle.optString("bhrowno");
				int order = -1;
				try {
					if (!TextUtils.isEmpty(rowno))
					{
						order = Integer.valueOf(rowno);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				
				String templateId = "";
				if (handle.has("handlesetguid")) {
					templateId = handle.optString("handlesetguid");
				}
				String billType = handle.optString("billtype");
				// Type 0 is a treatment. Each one is wrapped in its own Tooth, whose order and
				// name copy the solution's order and teeth string.
				if (handletype ==
							0) {
					Solution solution = new Solution();

					solution.setIdentity(handleidentity);
					solution.setTemplateId(templateId);
					solution.setName(handlename);
					solution.setPrice(unitprice);
					solution.setRemarks(remark);
					solution.setCounts(number);
					solution.setMoney(fee);
					solution.setThisfee(fee);
					solution.setUnit(uom);
					solution.setHandlecode(handlecode);
					solution.setBilltype(billType);
					solution.setDatastatus(1);
					solution.setOrder(order);
					solution.setDatastatus(1);
					solution.setIssyndata(issyndata);
					solution.setFeeType(feetype);

					String tnlcr = handle.optString("lt");
					String tnrmo = handle.optString("rt");
					String tnrdi = handle.optString("rb");
					String tnmdi = handle.optString("lb");

					if (tnlcr == null) tnlcr = "";
					if (tnrmo == null) tnrmo = "";
					if (tnrdi == null) tnrdi = "";
					if (tnmdi == null) tnmdi = "";
					// The four quadrant strings are passed in lt, rt, lb, rb order, that is the
					// "lt", "rt", "lb", "rb" keys.
					String teeth = CommonUtils.buildCharIndexString(tnlcr, tnrmo, tnmdi, tnrdi);
					solution.setTeeth(teeth);

					if (handle.has("bhnurse")) {
						// The nurse, assistant and doctor objects are fetched from the solution,
						// changed in place, and then set back.
						DoctorInfo nurse = solution.getNurse();
						nurse.setDoctorname(handle.optString("bhnurse"));
						solution.setNurse(nurse);
					}
					if (handle.has("assistant")) {
						DoctorInfo assitant = solution.getAssitant();
						assitant.setDoctorname(handle.optString("assistant"));
						assitant.setDoctorid(handle.optString("assistantidentity"));
						solution.setAssitant(assitant);
					}

					if (handle.has("bhdoctidentity")) {
						DoctorInfo curDoctor = solution.getDoctor();
						curDoctor.setDoctorname(handle.optString("bhdoct"));
						curDoctor.setDoctorid(handle.optString("bhdoctidentity"));
						solution.setDoctor(curDoctor);
					}

					Tooth torder = new Tooth();
					torder.setOrder(solution.getOrder());
					torder.setName(teeth);

					ArrayList<Solution> solutionlist = torder.getSolutions(1);//治疗
					solutionlist.add(solution);

					teeths.add(torder);
				} else if (1
						 ==
						handletype) {

					Prescription prescription = new Prescription();

					
					prescs.add(prescription);
					prescription.setFeeType(feetype);

					prescription.setIdentity(handleidentity);
					prescription.setTemplateId(templateId);
					prescription.setName(handlename);
					prescription.setIssyndata(issyndata);
					prescription.setPrice(unitprice);
					prescription.setRemarks(remark);
					prescription.setCounts(number);
					prescription.setMoney(fee);
					prescription.setThisfee(fee);
					prescription.setUnit(uom);
					prescription.setHandlecode(handlecode);
					prescription.setBilltype(billType);
					prescription.setDatastatus(1);
					prescription.setOrder(order);
				}
			}

			//对处置列表进行重新排列,治疗, 处方
			if (teeths.size() > 1) {
				Collections.sort(teeths);
			}
			if (prescs.size() > 1) {
				Collections.sort(prescs);
			}

			record.setCounts(counts);

			// Each image's bodyposition may hold a JSON object whose LT, LB, RT and RB keys are
			// copied into the bean. A key that is missing sets the field to "". Text that does not
			// parse as JSON leaves all four fields at whatever the bean already held.
			if (recordjson.optJSONArray("image") != null)// 解析诊断导出图像
			{
				JSONArray imagesarray = recordjson.optJSONArray("image");
				int c = imagesarray.length();

				// getImglist is given the image count c. The beans are appended to the list it
				// returns.
				List<C1_CustomerImgBean> imlist = record.getImglist(c);

				for (int m = 0; m < c; m++) {
					JSONObject imageArrayjson = imagesarray.getJSONObject(m);
					C1_CustomerImgBean imagebean = new C1_CustomerImgBean();
					imlist.add(imagebean);
					imagebean.StudyUID = imageArrayjson.optString("studyuid");
					imagebean.SeriesUID = imageArrayjson.optString("seriesuid");
					imagebean.SOPInstanceUID = imageArrayjson.optString("sopuid");
					imagebean.setUrl(imageArrayjson.optString("url"));
					String displayorder = imageArrayjson.optString("displayorder");
					if (!TextUtils.isEmpty(displayorder)) {
						// A non-numeric displayorder gives 0. An empty one leaves the bean's
						// default unchanged.
						int order = 0;
						try {
							order = Integer.valueOf(displayorder);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						imagebean.displayorder = order;
					}
					imagebean.bodyposition = imageArrayjson.optString("bodyposition");
					imagebean.title = imageArrayjson.optString("title");
					imagebean.contentdescription = imageArrayjson.optString("contentdescription");

					if (!TextUtils.isEmpty(imagebean.bodyposition))//解析牙位表示
					{
						JSONObject jo = null;
						try {
							jo = new JSONObject(imagebean.bodyposition);
						} catch (JSONException e) {
						}
						if (jo != null) {
							if (jo.has("LT"))
								imagebean.lt = jo.optString("LT");
							else
								imagebean.lt = "";
							if (jo.has("LB"))
								imagebean.lb = jo.optString("LB");
							else
								imagebean.lb = "";
							
							if (jo.has("RT"))
								imagebean.rt = jo.optString("RT");
							else
								imagebean.rt = "";
							if (jo.has("RB"))
								imagebean.rb = jo.optString("RB");
							else
								imagebean.rb = "";

						}
					}
				}
				if (imlist.size() > 1) {
					Collections.sort(imlist);
				}


			}
			
			if (recordjson.has("serverid"))//服务器产生的
			{
				String serverid = recordjson.optString("serverid");
				if (!TextUtils.isEmpty(serverid)) {
					try {
						// A serverid that is not an integer is logged and left unset on the
						// record.
						record.setServerid(Integer.valueOf(serverid));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			records.add(record);
			
		}//end for

		// Both database writes happen only after every record has been parsed. A JSONException
		// thrown earlier skips them, even for records already appended.
		if (!deletelist.isEmpty())
		{
			DBHelper.getInstance(mContext).deleteUploadItemList(deletelist);
		}
		
		if (!requeststatelist.isEmpty())
		{
			DBHelper.getInstance(mContext).addUploadItemList(requeststatelist);
		}

		// Sorts the caller's list as a whole, using DisposeRecord's compareTo.
		if (records.size() > 1) {
			Collections.sort(records);
		}
	}

	/**
	 * Empties the solution groups, the solution map and the prescription templates.
	 * templateGroups, templateMap and the doctor cache are kept.
	 */
	public void clearAll() {
		solutionGroups.clear();
		solutionMap.clear();
		prescriptions.clear();
	}

	/**
	 * Builds templateGroups from "records": one SolutionTemplateGroup per fee type, named by
	 * feetype and ordered by displayorder. Each non-stopped handleset entry is added to its group
	 * and indexed in templateMap by grouphandleidentity. Both collections are cleared first.
	 */
	public final void parseTemplateGroups(String json) throws JSONException {

		templateGroups.clear();
		templateMap.clear();

		JSONObject jObject = new JSONObject(json);
		JSONArray recordsjson = jObject.getJSONArray("records");
		if (recordsjson == null || recordsjson.length() == 0) {
			Logger.infoTagged(TAG, "parseDisposeTemplate()  处置记录模板为空.");
			return;
		}
		JSONObject jsonObject;
		JSONArray handleSetjson;
		int count = recordsjson.length();
		SolutionTemplateGroup snapshot;
		ArrayList<Solution> solutions;
		for (int i = 0; i < count; ++i) {
			jsonObject = recordsjson.getJSONObject(i);
			handleSetjson = jsonObject.getJSONArray("handleset");
			int setcount = handleSetjson.length();
			// A group whose handleset is empty is logged and left out. A group whose entries are
			// all stopped is still added, with an empty list.
			if (setcount == 0) {
				Logger.warn("parseSolutionTemplate（） 解析处置列表：" + jsonObject.getString("feetype") + " 分组的列表为空.隐藏该分组");
				continue;
			}
			snapshot = new SolutionTemplateGroup();
			snapshot.setName(jsonObject.getString("feetype"));
			snapshot.setOrder(jsonObject.getInt("displayorder"));
			solutions = snapshot.getSolutions();
			for (int j = 0; j < setcount; j++) {
				JSONObject jObjectd = handleSetjson.getJSONObject(j);
				String stopped = jObjectd.getString("stopped");
				// Only the exact string "1" counts as stopped. Other values, such as "0" or "",
				// keep the entry.
				if (stopped.equals("1")) {
					continue;
				}
				Solution mds = new Solution();
				mds.setIdentity(jObjectd.getString("grouphandleidentity"));
				// Identity and templateId both take grouphandleidentity. If two entries share an
				// id, the map keeps the later one, while both stay in their group lists.
				mds.setTemplateId(jObjectd.getString("grouphandleidentity"));
				mds.setName(jObjectd.getString("handlename"));
				mds.setFeeType(jObjectd.getString("feetype"));
				double price = 0;
				try {
					String tmp_price = jObjectd.getString("handleprice");
					if (!TextUtils.isEmpty(tmp_price)) {
						price = Double.valueOf(tmp_price);
					}
				} catch (NumberFormatException e) {
					price = 0D;
				}
				mds.setPrice(price);
				mds.setUnit(jObjectd.getString("uom"));
				mds.setHandlecode(jObjectd.optString("handlecode"));
				mds.setCounts(0);
				if (jObjectd.has("calbyvip")) {
					mds.setCalbyvip(jObjectd.getString("calbyvip")); //是否参与VIP计算
				}
				if (jObjectd.has("mindiscount")) {
					mds.setMindiscount(jObjectd.getString("mindiscount")); //最低折扣
				}
				solutions.add(mds);
				templateMap.put(mds.getTemplateId(), mds);
			}
			if (solutions.size() > 1) {
				Collections.sort(solutions);
			}
			templateGroups.add(snapshot);
		}
		if (templateGroups.size() > 1) {
			Collections.sort(templateGroups);
		}
	}

	/**
	 * Filled by parseSolutionGroups, emptied by clearAll, and read through getSolutionGroups.
	 */
	private ArrayList<SolutionTemplateGroup> solutionGroups;
	/**
	 * Maps handlesetguid to the same Solution objects held in solutionGroups, so a change made
	 * through the map also shows in the groups.
	 */
	private HashMap<String, Solution> solutionMap;


	/**
	 * Clears the identity and counts of every Solution in solutionMap. Those objects are shared
	 * with the group lists, including the "全部" group, so the grouped views are reset too.
	 */
	public void resetSolutions() {
		Set<String> keys = solutionMap.keySet();
		for (String k : keys) {
			Solution solution = solutionMap.get(k);
			solution.setIdentity(null);
			solution.setCounts(0);
		}
	}

	/**
	 * Builds solutionGroups and solutionMap from "records", like parseTemplateGroups, but keeps
	 * stopped entries. Each entry is keyed by handlesetguid, takes its group's feetype as its fee
	 * type, and takes its own displayorder and datastatus. A synthetic "全部" group is then added,
	 * and each group and the group list are sorted.
	 */
	public final void parseSolutionGroups(String json) throws JSONException {
		solutionGroups.clear();
		solutionMap.clear();
		JSONObject jObject = new JSONObject(json);
		JSONArray recordsjson = jObject.getJSONArray("records");
		if (recordsjson == null || recordsjson.length() == 0) {
			Logger.infoTagged(TAG, "parseDisposeTemplate()  处置记录模板为空.");
			return;
		}
		JSONObject jsonObject;
		JSONArray handleSetjson;
		int count = recordsjson.length();
		SolutionTemplateGroup snapshot;
		ArrayList<Solution> solutions;
		for (int i = 0; i < count; ++i) {
			jsonObject = recordsjson.getJSONObject(i);
			handleSetjson = jsonObject.getJSONArray("handleset");
			int setcount = handleSetjson.length();
			if (setcount == 0) {
				Logger.warn("parseSolutionTemplate（） 解析处置列表：" + jsonObject.getString("feetype") + " 分组的列表为空.隐藏该分组");
				continue;
			}
			snapshot = new SolutionTemplateGroup();
			String series = jsonObject.getString("feetype");
			snapshot.setName(series);
			snapshot.setOrder(jsonObject.getInt("displayorder"));
			solutions = snapshot.getSolutions();
			for (int j = 0; j < setcount; j++) {
				JSONObject jObjectd = handleSetjson.getJSONObject(j);
				Solution mds = new Solution();
				mds.setTemplateId(jObjectd.getString("handlesetguid"));
				mds.setName(jObjectd.getString("handlename"));
				mds.setFeeType(series);

				double price = 0D;
				try {
					String tmp_price = jObjectd.getString("handleprice");
					if (!TextUtils.isEmpty(tmp_price)) {
						price = Double.valueOf(tmp_price);
					}
				} catch (NumberFormatException e) {
				}
				mds.setPrice(price);
				mds.setUnit(jObjectd.getString("uom"));
				mds.setHandlecode(jObjectd.optString("handlecode"));
				mds.setOrder(jObjectd.getInt("displayorder"));
				mds.setCounts(0);
				if (jObjectd.has("calbyvip")) {
					mds.setCalbyvip(jObjectd.getString("calbyvip")); //是否参与VIP计算
				}
				if (jObjectd.has("mindiscount")) {
					mds.setMindiscount(jObjectd.getString("mindiscount")); //最低折扣
				}

				// An empty datastatus defaults to 1. A non-numeric one is logged and also stays 1,
				// while "0" gives 0.
				String s_status = jObjectd.getString("datastatus");
				int status = 1;
				if (!TextUtils.isEmpty(s_status)) {
					try {
						status = Integer.valueOf(s_status);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				mds.setDatastatus(status);
				solutions.add(mds);
				// Entries with the same handlesetguid overwrite each other in the map, while every
				// one remains in its group.
				solutionMap.put(mds.getTemplateId(), mds);//处置模板map
			}
			solutionGroups.add(snapshot);
		}
		//最顶级分组全部
		snapshot = new SolutionTemplateGroup();
		snapshot.setOrder(-1);
		snapshot.setName("全部");
		ArrayList<Solution> disposes = snapshot.getSolutions();
		for (SolutionTemplateGroup g : solutionGroups) {
			disposes.addAll(g.getSolutions());
		}
		solutionGroups.add(snapshot);
		// Sorting runs after "全部" is filled, so its combined list is sorted on its own through
		// Solution's compareTo.
		for (SolutionTemplateGroup g : solutionGroups) {
			ArrayList<Solution> ds = g.getSolutions();
			if (ds != null && ds.size() > 1) {
				Collections.sort(ds);
			}
		}
		if (solutionGroups.size() > 1) {
			Collections.sort(solutionGroups);
		}
	}

	/**
	 * Returns the live map itself. Changes made by callers change the cache, and the next
	 * parseTemplateGroups clears it.
	 */
	public HashMap<String, Solution> getTemplateMap() {
		return templateMap;
	}

	/**
	 * Returns the live map, which holds the same objects as solutionGroups.
	 */
	public HashMap<String, Solution> getSolutionMap() {
		return solutionMap;
	}

	/**
	 * Returns the live list. The next parseSolutionGroups or clearAll empties it in place.
	 */
	public ArrayList<SolutionTemplateGroup> getSolutionGroups() {
		return solutionGroups;
	}

	/**
	 * Returns the live list, which parseTemplateGroups clears and refills.
	 */
	public ArrayList<SolutionTemplateGroup> getTemplateGroups() {
		return templateGroups;
	}

	/**
	 * Private, so instances come only from getInstance. Every collection is created here, and the
	 * parse methods depend on them being non-null.
	 */
	private DisposeCache() {
		prescriptions = new ArrayList<Prescription>();
		doctors = new HashMap<String, DoctorInfo>(10);

		//处置列表模板
		solutionGroups = new ArrayList<SolutionTemplateGroup>(20);
		solutionMap = new HashMap<String, Solution>();
		//模板
		templateGroups = new ArrayList<SolutionTemplateGroup>(20);
		templateMap = new HashMap<String, Solution>();
	}

	/**
	 * Caches DoctorInfo by id across every parseDisposeRecords2 call. Nothing but a new instance
	 * resets it.
	 */
	private HashMap<String, DoctorInfo> doctors;
	/**
	 * Filled by parseTemplateGroups. clearAll does not touch it.
	 */
	private ArrayList<SolutionTemplateGroup> templateGroups;
	/**
	 * Maps grouphandleidentity to the Solution objects held in templateGroups.
	 */
	private HashMap<String, Solution> templateMap;
}
