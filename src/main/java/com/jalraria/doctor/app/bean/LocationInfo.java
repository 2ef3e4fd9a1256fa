/*
 * Immutable once built: there are no setters, and the no-argument constructor leaves the address
 * null and both coordinates at 0.0.
 */
package com.jalraria.doctor.app.bean;

/**
 * 定位信息：详细地址与经纬度
 */
public class LocationInfo {
    private String detailAddress;
    private double latitude;
    private double longitude;

    public LocationInfo() {
    }

    public LocationInfo(String detailAddress, double latitude, double longitude) {
        this.detailAddress = detailAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Three labelled lines, latitude before longitude, each ending in a newline; a null address
     * prints as null.
     */
    @Override
    public String toString() {
        return "地址：" + detailAddress + "\n纬度：" + latitude + "\n经度：" + longitude + "\n";
    }
}
