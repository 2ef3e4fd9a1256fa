/*
 * Holds one cloud video item: cover URL, creation time, description, duration, size, title, id and
 * an episode label. Each string getter replaces null with a default and stores it, so none of them
 * returns null. itemContent defaults to "第一集" and the other strings default to "".
 */
package com.jalraria.doctor.app.bean;

/**
 * 云视频
 */
public class VideoVodItem {

    private String coverurl;
    private String createtime;
    private String description;
    private String duration;
    private long size;
    private String title;
    private String videoid;
    private String itemContent;

    /**
     * The "" written here stays in the field, so the null check only does work on the first read
     * after a null was set.
     */
    public String getCoverurl() {
        if (coverurl == null) {
            coverurl = "";
        }
        return coverurl;
    }

    public String getCreatetime() {
        if (createtime == null) {
            createtime = "";
        }
        return createtime;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public String getDuration() {
        if (duration == null) {
            duration = "";
        }
        return duration;
    }

    /**
     * A primitive long, so it has no null case and reads 0 until setSize is called.
     */
    public long getSize() {
        return size;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * Reading videoid through this getter once stores "", after which toString shows '' instead of
     * null for an item whose id was never set.
     */
    public String getVideoid() {
        if (videoid == null) {
            videoid = "";
        }
        return videoid;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * Defaults to "第一集" instead of an empty string. The default is stored, so after the first read
     * the field holds that label and toString prints it.
     */
    public String getItemContent() {
        if (itemContent == null) {
            itemContent = "第一集";
        }
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }


    /**
     * Prints only videoid, createtime, title and itemContent, straight from the fields. Any of
     * these not yet read through its getter and never set appears as null.
     */
    @Override
    public String toString() {
        return "VideoVodItem{" +
                "videoid='" + videoid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", title='" + title + '\'' +
                ", itemContent='" + itemContent + '\'' +
                '}';
    }
}
