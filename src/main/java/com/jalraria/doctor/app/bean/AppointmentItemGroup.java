package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

/**
 * compareTo sorts by title, ascending. Groups with a null title sort after all titled groups, and
 * two null titles compare equal.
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
		if (title == null) {
			return another.getTitle() == null ? 0 : 1;
		}
		return -1;
	}
}
