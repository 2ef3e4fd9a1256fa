package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

/**
 * compareTo sorts by title, ascending. A null title on either side compares equal, so such groups
 * stay put in a stable sort.
 */
public class AppointmentItemGroup implements Comparable<AppointmentItemGroup> {
	private String title;
	private ArrayList<ItemsBean> children;

	public ArrayList<ItemsBean> getChildren() {
		if (children == null) {
			// Created lazily so callers can add children without a null check.
			children = new ArrayList<ItemsBean>(10);
		}
		return children;
	}

	public String getTitle() {
		return title;
	}

	public void setChildren(ArrayList<ItemsBean> children) {
		this.children = children;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AppointmentItemGroup [title=" + title + ", children="
				+ children + "]";
	}

	@Override
	public int compareTo(AppointmentItemGroup another) {
		if (title != null && another.getTitle() != null) {
			return title.compareTo(another.getTitle());
		}
		return 0;
	}
}
