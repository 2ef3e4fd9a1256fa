/*
 * Plain holder for the properties of one playable video rendition, such as its play address, size
 * and definition, set and read only through its getters and setters. It does no parsing or
 * validation of its own.
 */
package com.jalraria.doctor.app.bean;

/**
 * No constructor is declared, so the default one leaves every field null until a setter runs.
 */
public class VodUrl {

    /**
     * Every property, including numeric ones like bitrate, width, height, fps and duration, is
     * kept as a String, so callers must parse it before doing arithmetic or comparing sizes.
     */
    private String bitrate;
    private String definition; //清晰度
    private String duration;
    private String encrypt;
    private String format;
    private String fps;
    private String height;
    /**
     * Unlike several other beans here, none of these getters replaces null, so an unset playurl or
     * definition comes back as null.
     */
    private String playurl;
    private String size;
    private String specification;
    private String status;
    private String streamtype;
    private String watermarkid;
    private String width;

    public String getBitrate() {
        return bitrate;
    }

    public String getDefinition() {
        return definition;
    }

    public String getDuration() {
        return duration;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getFormat() {
        return format;
    }

    public String getFps() {
        return fps;
    }

    public String getHeight() {
        return height;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getSize() {
        return size;
    }

    public String getSpecification() {
        return specification;
    }

    public String getStatus() {
        return status;
    }

    public String getStreamtype() {
        return streamtype;
    }

    public String getWatermarkid() {
        return watermarkid;
    }

    public String getWidth() {
        return width;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreamtype(String streamtype) {
        this.streamtype = streamtype;
    }

    public void setWatermarkid(String watermarkid) {
        this.watermarkid = watermarkid;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
