/*
 * One image's study, series, class and instance identifiers.
 */
package com.jalraria.model;

public class C1_CustomerImgDataMode {
	public String StudyUID;
	public String SOPClassUID;
	public String SeriesUID;
	public String SOPInstanceUID;
}
