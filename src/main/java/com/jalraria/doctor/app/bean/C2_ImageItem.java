/*
 * Serializable holder for one image's id, time, paths and selection flag.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 图片数据对象
 */
public class C2_ImageItem implements Serializable{
	private static final long	serialVersionUID	= -7188270558443739436L;
	public String               imageId;
	public String               updatetime;           // 图片生成时间
	public String               thumbnailPath;        // 缩略图存储路径
	public String               sourcePath;           // 原图存储路径
	public boolean              isSelected = false;   // 是否已选择
	public boolean              isButton;

	/**
	 * Only this constructor sets isButton; the others leave it false.
	 */
	public C2_ImageItem(boolean isButton){
		this.isButton = isButton;
	}
	
	/**
	 * Sets only sourcePath; thumbnailPath, imageId and updatetime stay null.
	 */
	public C2_ImageItem(String path){
		this.sourcePath = path;
	}
	
	public C2_ImageItem(){
		
	}
}
