/*
 * Describes one shop block or goods item: prices as text, ids, a start and end time, a course list
 * and a banner list. Most members are plain accessors. The banner setter pads the list with copies
 * at both ends, and isShowCountDownTime compares endTime with the current clock.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ShopBean extends BaseBean {
    private String avaterUrl;

    private String blockName;
    private List<Course> courses;
    private String discountPrice;
    private long endTime;
    private long goodsId;
    private String goodsName;
    private boolean hasCoupon;
    private List<CollegeBanner> hotBanner;
    private long order;
    private String originPrice;

    public int getPersonTag() {
        return personTag;
    }

    public void setPersonTag(int personTag) {
        this.personTag = personTag;
    }

    private int personTag;
    private long startTime;

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    /**
     * Never returns null: an unset list is replaced by an empty ArrayList, and that list is kept
     * in the field.
     */
    public List<CollegeBanner> getHotBanner() {
        if (hotBanner == null) {
            hotBanner = new ArrayList<>();
        }
        return hotBanner;
    }

    /**
     * Changes the list passed in, not a copy. With two or more items it inserts the last item at
     * index 0, then appends the item now at index 1, which is the original first. [A,B,C] becomes
     * [C,A,B,C] and then [C,A,B,C,A]. A null or one-item list is stored as is.
     */
    public void setHotBanner(List<CollegeBanner> hotBanner) {
        // 如果是大于一张的，那么加前面一张和后面一张同样的效果
        if (hotBanner != null && hotBanner.size() > 1) {
            hotBanner.add(0, hotBanner.get(hotBanner.size() - 1));
            hotBanner.add(hotBanner.get(1));
        }
        this.hotBanner = hotBanner;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns true only while a non-zero endTime lies in the future. endTime is compared with
     * System.currentTimeMillis, so it is read as epoch milliseconds, and an endTime of 0 means no
     * countdown.
     */
    public boolean isShowCountDownTime(){
        if(endTime == 0){
            return false;
        }
          return  System.currentTimeMillis() - endTime < 0;

    }
}
