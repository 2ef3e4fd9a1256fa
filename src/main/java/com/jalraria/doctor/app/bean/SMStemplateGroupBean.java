/*
 * Collects SMStemplateBean entries under a group name and a numeric identity. The list is created
 * on the first add, so it stays null until then; getCount and clear handle that null, but getList
 * does not.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;
import java.util.List;

/**短信模板组
 * 
 *
 */
public class SMStemplateGroupBean {

	private List<SMStemplateBean> temp_list;
	private Long smstemplateidentity;
	private String groupName;

	public SMStemplateGroupBean() {
		super();
	}

	public void add(SMStemplateBean bean) {
		if (null == temp_list) {
			temp_list = new ArrayList<SMStemplateBean>();
		}
		temp_list.add(bean);
	}

	public void clear() {
		if (null != temp_list) {
			temp_list.clear();
		}
	}

	public int getCount() {
		return null == temp_list ? 0 : temp_list.size();
	}

	public String getGroupName() {
		return groupName;
	}

	public List<SMStemplateBean> getList() {
		return temp_list;
	}

	/**
	 * Returns the same field as getGroupName.
	 */
	public String getName() {
		return groupName;
	}

	public Long getSmstemplateidentity() {
		return smstemplateidentity;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setSmstemplateidentity(Long smstemplateidentity) {
		this.smstemplateidentity = smstemplateidentity;
	}

}
