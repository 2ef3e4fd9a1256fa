/*
 * Holds one consultation record: the visit fields (date, remarks, study id, customer impression,
 * clinic id), the face-consultation fields and one Recording. fromJson fills every field from one
 * flat JSON object, builds a new Recording from the same object, and hands that Recording to
 * Recording.fromSQLData with the caller's upload list. copy takes all fields from another
 * instance. The customer impression is kept as one delimited string: getCustomerImpression turns
 * carets into commas, the two list getters split it on commas, and setCustomerImpressionToStr
 * joins tag names back with commas.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 咨询实体类 （sql 面务 Consultation）
 */
public class C2_ConsultationBean implements Serializable
{

	/**
	 * Used only as the tag prefix passed to CommonUtils.stripLastTimeSegment in getExamdate.
	 */
	private static final String	TAG					= "C2_ConsultationBean";

	private static final long	serialVersionUID	= 1L;

	private String				studyidentity;					// 咨询标识
	private String				faceconsultidentity;			// 面诊咨询标识
	private String				examdate;						// 咨询日期 只有日期 没有时间
	private String				remarks;						// 备注
	private String				customerimpression;
	private String				clinicuniqueid;

	private String				facestudyidentity;				// 面诊标识
	private String				facepatientidentity;			// 病人标识
	private String				faceconsultdoctidentity;		// 咨询医生标识
	private String				faceconsultdoctname;			// 咨询医生名字
	private String				faceconsultdatetime;			// 咨询时间

	// 中间咨询内容的部分
	private String				faceconsultmemo				= "";				// 病人主诉
	/**
	 * These six content fields start as "" so a new bean returns no null for them, though setters
	 * and copy can still store null.
	 */
	private String				faceconsultresult				= "";				// 初步诊断/疾病评估
	private String				faceconsulthandle				= "";				// 治疗意见
	private String				faceconsultmark				= "";				// 医生评语
	private String				faceconsultpotential			= "";				// 潜在需求
	private String				faceconsultadvice				= "";				// 就诊建议

	private String				facerecordername;				// 录音医生名字
	private String				facerecorderidentity;			// 录音医生标识
	private String				updatetime;					// 更新时间

	private String				faceconsulttype				= "";				// 咨询方式
	private String				datastatus;					// 数据状态
	private String				faceconsultstatus;				// 咨询状态

	/**
	 * Created lazily by getRecording and replaced with a new instance by fromJson.
	 */
	private Recording			recording;						// 录音

	/**
	 * Overwrites every field of this bean with b's values, read through b's getters. So examdate,
	 * customerimpression and faceconsultdatetime arrive normalised (null turned to "", carets
	 * turned to commas, date passed through stripLastTimeSegment). getCustomerImpression also
	 * rewrites b's own field. b must be non-null.
	 */
	public void copy(C2_ConsultationBean b)
	{
		// 面诊咨询表
		examdate = b.getExamdate();
		remarks = b.getRemarks();
		studyidentity = b.getStudyidentity();
		customerimpression = b.getCustomerImpression();
		clinicuniqueid = b.getClinicuniqueid();

		// 咨询模式表
		faceconsultidentity = b.getFaceconsultidentity();
		facestudyidentity = b.getFacestudyidentity();
		facepatientidentity = b.getFacepatientidentity();
		faceconsultdoctidentity = b.getFaceconsultdoctidentity();
		faceconsultdoctname = b.getFaceconsultdoctname();
		faceconsultdatetime = b.getFaceconsultdatetime();
		faceconsultmemo = b.getFaceconsultmemo();
		faceconsultresult = b.getFaceconsultresult();
		faceconsulthandle = b.getFaceconsulthandle();
		faceconsultmark = b.getFaceconsultmark();
		faceconsultpotential = b.getFaceconsultpotential();
		faceconsultadvice = b.getFaceconsultadvice();
		facerecordername = b.getFacerecordername();
		facerecorderidentity = b.getFacerecorderidentity();
		updatetime = b.getUpdatetime();
		faceconsulttype = b.getFaceconsulttype();
		datastatus = b.getDatastatus();
		faceconsultstatus = b.getFaceconsultstatus();

		// 录音
		getRecording().copy(b.getRecording());
	}

	/**
	 * 把一个json转换 到底层SQL
	 * 
	 * @param json_content 咨询数据
	 * @param rList 上传项列表
	 * @return 录音转换的结果，出错时为 null
	 */
	public UploadItem fromJson(JSONObject json_content, List<UploadItem> rList)
	{
		// optString gives "" and optLong/optInt give 0 for a missing key, so missing keys alone do
		// not throw. A null json_content or any other exception returns null and leaves the fields
		// already set in place.
		try
		{
			setExamdate(json_content.optString("examdate"));
			setRemarks(json_content.optString("remarks"));
			// studyidentity is read from the facestudyidentity key, so after this method it equals
			// facestudyidentity.
			setStudyidentity(json_content.optString("facestudyidentity"));
			setCustomerImpression(json_content.optString("customerimpression"));
			setClinicuniqueid(json_content.optString("clinicuniqueid"));

			setFaceconsultidentity(json_content.optString("faceconsultidentity"));
			setFacestudyidentity(json_content.optString("facestudyidentity"));
			setFacepatientidentity(json_content.optString("facepatientidentity"));
			setFaceconsultdoctidentity(json_content.optString("faceconsultdoctidentity"));
			setFaceconsultdoctname(json_content.optString("faceconsultdoctname"));
			setFaceconsultdatetime(json_content.optString("faceconsultdatetime"));
			setFaceconsultmemo(json_content.optString("faceconsultmemo"));
			setFaceconsultresult(json_content.optString("faceconsultresult"));
			setFaceconsulthandle(json_content.optString("faceconsulthandle"));
			setFaceconsultmark(json_content.optString("faceconsultmark"));
			setFaceconsultpotential(json_content.optString("faceconsultpotential"));
			setFaceconsultadvice(json_content.optString("faceconsultadvice"));
			setFacerecordername(json_content.optString("facerecordername"));
			setFacerecorderidentity(json_content.optString("facerecorderidentity"));
			setUpdatetime(json_content.optString("updatetime"));
			setFaceconsulttype(json_content.optString("faceconsulttype"));
			setDatastatus(json_content.optString("datastatus"));
			setFaceconsultstatus(json_content.optString("faceconsultstatus"));

			// 录音信息部分
			Recording recording = new Recording();
			// The new Recording is attached before its fields are filled, so if a later call
			// throws, the bean keeps a partly filled recording.
			setRecording(recording);
			recording.setStarttime(json_content.optString("starttime"));

			recording.setIdentity(json_content.optString("recordidentity"));
			recording.setLength(json_content.optLong("recordlength"));
			recording.setRecordingtype(json_content.optString("recordtype"));
			recording.setIsamr(json_content.optString("isamr"));
			recording.setUrl(json_content.optString("url"));
			// parentid comes from faceconsultidentity, which therefore has to be set above before
			// this line runs.
			recording.setParentid(faceconsultidentity);
			recording.setDevice(json_content.optInt("device"));
			// The result is whatever Recording.fromSQLData returns for this consultation id and
			// the caller's upload list; it is passed straight back.
			UploadItem err_uploaditem = recording.fromSQLData(faceconsultidentity, rList);

			return err_uploaditem;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String getClinicuniqueid()
	{
		return clinicuniqueid;
	}

	/**
	 * Splits the comma form of the impression into one RecodTagBean per piece. For "a^b,c",
	 * getCustomerImpression gives "a,b,c" and the loop yields a, b, c. Inner empty pieces are kept
	 * ("a,,b" gives three items, the middle one empty), but a trailing comma adds nothing because
	 * the last remainder is "" and is skipped.
	 */
	public ArrayList<RecodTagBean> getCustListImpression()
	{
		ArrayList<RecodTagBean> customerImpressionTagList = new ArrayList<RecodTagBean>();
		String customerImpressionTagStr = getCustomerImpression();

		// A null or empty impression gives an empty, non-null list.
		if (TextUtils.isEmpty(customerImpressionTagStr))
		{
			return customerImpressionTagList;
		}

		int index = customerImpressionTagStr.indexOf(",");
		while (index != -1)
		{
			customerImpressionTagList.add(new RecodTagBean(customerImpressionTagStr.substring(0, index)));
			customerImpressionTagStr = customerImpressionTagStr.substring(index + 1);

			index = customerImpressionTagStr.indexOf(",");
		}

		// The text after the last comma is the final tag; it is added only when non-empty.
		if (!TextUtils.isEmpty(customerImpressionTagStr))
		{
			customerImpressionTagList.add(new RecodTagBean(customerImpressionTagStr));
		}

		return customerImpressionTagList;
	}

	/**
	 * Same splitting as getCustListImpression but returns the raw strings, so both lists line up
	 * by index for the same impression.
	 */
	public ArrayList<String> getCustListImpressionStr()
	{
		String customerImpressionTagStr = getCustomerImpression();
		ArrayList<String> customerImpressionTagList = new ArrayList<String>();

		if (TextUtils.isEmpty(customerImpressionTagStr))
		{
			return customerImpressionTagList;
		}

		int index = customerImpressionTagStr.indexOf(",");
		while (index != -1)
		{
			customerImpressionTagList.add(customerImpressionTagStr.substring(0, index));
			customerImpressionTagStr = customerImpressionTagStr.substring(index + 1);

			index = customerImpressionTagStr.indexOf(",");
		}

		if (!TextUtils.isEmpty(customerImpressionTagStr))
		{
			customerImpressionTagList.add(customerImpressionTagStr);
		}

		return customerImpressionTagList;
	}

	/**
	 * Normalises the stored field in place: null becomes "" and every caret becomes a comma, so
	 * later reads and copy see the comma form.
	 */
	public String getCustomerImpression()
	{
		if (customerimpression == null)
		{
			customerimpression = "";
		}
		customerimpression = customerimpression.replaceAll("\\^", ",");
		return customerimpression;
	}

	public String getDatastatus()
	{
		return datastatus;
	}

	/**
	 * Null is stored back as "" before the call. The caller gets what stripLastTimeSegment returns
	 * for the stored text, while the field keeps the full text.
	 */
	public String getExamdate()
	{
		if (examdate == null)
		{
			examdate = "";
		}
		return CommonUtils.stripLastTimeSegment(TAG + "getExamdate", examdate);
	}

	public String getFaceconsultadvice()
	{
		return faceconsultadvice;
	}

	public String getFaceconsultdatetime()
	{
		// Null is replaced by "" in the field itself, so this getter does not return null.
		if (faceconsultdatetime == null)
		{
			faceconsultdatetime = "";
		}

		return faceconsultdatetime;
	}

	public String getFaceconsultdoctidentity()
	{
		return faceconsultdoctidentity;
	}

	public String getFaceconsultdoctname()
	{
		return faceconsultdoctname;
	}

	public String getFaceconsulthandle()
	{
		return faceconsulthandle;
	}

	public String getFaceconsultidentity()
	{
		return faceconsultidentity;
	}

	public String getFaceconsultmark()
	{
		return faceconsultmark;
	}

	public String getFaceconsultmemo()
	{
		return faceconsultmemo;
	}

	public String getFaceconsultpotential()
	{
		return faceconsultpotential;
	}

	public String getFaceconsultresult()
	{
		return faceconsultresult;
	}

	public String getFaceconsultstatus()
	{
		return faceconsultstatus;
	}

	public String getFaceconsulttype()
	{
		return faceconsulttype;
	}

	public String getFacepatientidentity()
	{
		return facepatientidentity;
	}

	public String getFacerecorderidentity()
	{
		return facerecorderidentity;
	}

	public String getFacerecordername()
	{
		return facerecordername;
	}

	public String getFacestudyidentity()
	{
		return facestudyidentity;
	}

	/**
	 * Lazily creates an empty Recording, so callers such as copy can use the result without a null
	 * check.
	 */
	public Recording getRecording()
	{
		if (recording == null)
		{
			recording = new Recording();
		}
		return recording;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public String getStudyidentity()
	{
		return studyidentity;
	}

	public String getUpdatetime()
	{
		return updatetime;
	}

	public void setClinicuniqueid(String clinicuniqueid)
	{
		this.clinicuniqueid = clinicuniqueid;
	}

	public void setCustomerImpression(String customerimpression)
	{
		this.customerimpression = customerimpression;
	}

	/**
	 * Joins the dicname of each tag with commas and replaces the impression; a null list leaves it
	 * unchanged and an empty list sets "". Items with empty names are skipped, but the comma after
	 * an item depends only on its index. So [a, "", b] gives "a,b", while [a, ""] gives "a,",
	 * which getCustListImpression reads back as just a.
	 */
	public  void setCustomerImpressionToStr(ArrayList<RecodTagBean> customerImpressionTagList){
		if (customerImpressionTagList == null) {
			return;
		}

		int len = customerImpressionTagList.size();

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			RecodTagBean item = customerImpressionTagList.get(i);
			String tagName = item.getDicname();
			if (!TextUtils.isEmpty(tagName)) {
				stringBuilder.append(tagName);
				if (i != len - 1)
				{
					stringBuilder.append(",");
				}
			}
		}

		setCustomerImpression(stringBuilder.toString());
	}

	public void setDatastatus(String datastatus)
	{
		this.datastatus = datastatus;
	}

	public void setExamdate(String examdate)
	{
		this.examdate = examdate;
	}

	public void setFaceconsultadvice(String faceconsultadvice)
	{
		this.faceconsultadvice = faceconsultadvice;
	}

	public void setFaceconsultdatetime(String faceconsultdatetime)
	{
		this.faceconsultdatetime = faceconsultdatetime;
	}

	public void setFaceconsultdoctidentity(String faceconsultdoctidentity)
	{
		this.faceconsultdoctidentity = faceconsultdoctidentity;
	}

	public void setFaceconsultdoctname(String faceconsultdoctname)
	{
		this.faceconsultdoctname = faceconsultdoctname;
	}

	public void setFaceconsulthandle(String faceconsulthandle)
	{
		this.faceconsulthandle = faceconsulthandle;
	}

	public void setFaceconsultidentity(String faceconsultidentity)
	{
		this.faceconsultidentity = faceconsultidentity;
	}

	public void setFaceconsultmark(String faceconsultmark)
	{
		this.faceconsultmark = faceconsultmark;
	}

	public void setFaceconsultmemo(String faceconsultmemo)
	{
		this.faceconsultmemo = faceconsultmemo;
	}

	public void setFaceconsultpotential(String faceconsultpotential)
	{
		this.faceconsultpotential = faceconsultpotential;
	}

	public void setFaceconsultresult(String faceconsultresult)
	{
		this.faceconsultresult = faceconsultresult;
	}

	public void setFaceconsultstatus(String faceconsultstatus)
	{
		this.faceconsultstatus = faceconsultstatus;
	}

	public void setFaceconsulttype(String faceconsulttype)
	{
		this.faceconsulttype = faceconsulttype;
	}

	public void setFacepatientidentity(String facepatientidentity)
	{
		this.facepatientidentity = facepatientidentity;
	}

	public void setFacerecorderidentity(String facerecorderidentity)
	{
		this.facerecorderidentity = facerecorderidentity;
	}

	public void setFacerecordername(String facerecordername)
	{
		this.facerecordername = facerecordername;
	}

	public void setFacestudyidentity(String facestudyidentity)
	{
		this.facestudyidentity = facestudyidentity;
	}

	public void setRecording(Recording recording)
	{
		this.recording = recording;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public void setStudyidentity(String studyidentity)
	{
		this.studyidentity = studyidentity;
	}

	public void setUpdatetime(String updatetime)
	{
		this.updatetime = updatetime;
	}
}
