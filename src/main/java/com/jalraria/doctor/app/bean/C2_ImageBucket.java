/*
 * Plain holder for one album; count is stored separately and is not derived from imageList.
 */
package com.jalraria.doctor.app.bean;

import java.util.List;

/**
 * 相册对象
 */
public class C2_ImageBucket {
  public int count = 0;
  public String bucketName;
  public String bucketId;
  public String updatetime;
  public List<C2_ImageItem> imageList;
  public boolean selected = false;	// 是否已选择
}
