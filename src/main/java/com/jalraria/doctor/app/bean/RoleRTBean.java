/*
 * Role entry for a clinic: id, name, privilege string, display order and a numeric type. It is
 * parsed from JSON and sorted by display order through compareTo.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RoleRTBean implements Serializable,Comparable<RoleRTBean>{
    private String usergroupid;//角色主键id
    private String clinicid;//诊所id
    private String appprivileges;//角色权限
    private int displayorder;//排序id
    private String usergroupname;//角色名称
	private int rttype;
	private String groupdesc;

	/**
	 * Each key is read only if it is present, so absent keys keep the current value. Numeric
	 * fields arrive as strings and are skipped when empty. A null obj throws inside the try and is
	 * swallowed, so nothing changes.
	 */
	public void fromJson(JSONObject obj){
		try {
			if(obj.has("usergroupid")){
				setUsergroupid(obj.getString("usergroupid"));
			}
			if(obj.has("clinicid")) {
				setClinicid(obj.getString("clinicid"));
			}
			if(obj.has("appprivileges")) {
				setAppprivileges(obj.getString("appprivileges"));
			}
			// A non-numeric value such as "a1" makes Integer.valueOf throw. The catch below
			// swallows it silently, so usergroupname and rttype are then not read.
			if(obj.has("displayorder")) {
				String order = obj.getString("displayorder");
				if(!TextUtils.isEmpty(order)) {
					setDisplayorder(Integer.valueOf(order));
				}
			}
			if(obj.has("usergroupname")) {
				setUsergroupname(obj.getString("usergroupname"));
			}
			if(obj.has("rttype")){
				String rttype = obj.getString("rttype");
				if(!TextUtils.isEmpty(rttype)) {
					setRttype(Integer.valueOf(rttype));
				}
			}
		}catch(Exception e){

		}
	}

    public String getAppprivileges() {
        return appprivileges;
    }
    public String getClinicid() {
        return clinicid;
    }
    public int getDisplayorder() {
        return displayorder;
    }

	public String getGroupdesc() {
		return groupdesc;
	}

	public int getRttype() {
		return rttype;
	}

	public String getUsergroupid() {
        return usergroupid;
    }
    /**
     * Stores "" in place of null, so the name is never returned as null.
     */
    public String getUsergroupname() {
    	if(usergroupname==null){
    		usergroupname="";
    	}
        return usergroupname;
    }
    public void setAppprivileges(String appprivileges) {
        this.appprivileges = appprivileges;
    }
    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }
    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

	public void setGroupdesc(String groupdesc) {
		this.groupdesc = groupdesc;
	}

	public void setRttype(int rttype) {
		this.rttype = rttype;
	}

	public void setUsergroupid(String usergroupid) {
        this.usergroupid = usergroupid;
    }
    public void setUsergroupname(String usergroupname) {
        this.usergroupname = usergroupname;
    }
    
	/**
	 * Sorts ascending by displayorder, and equal orders compare as 0. For example, 2 vs 5 gives -1
	 * and 5 vs 2 gives 1. It uses comparisons rather than subtraction, so large values cannot
	 * overflow.
	 */
	@Override
	public int compareTo(@NonNull RoleRTBean another) {
		if(this.displayorder>another.displayorder){
			return 1;
		}
		if(this.displayorder==another.displayorder){
			return 0;
		}
		return -1;
	}
}
