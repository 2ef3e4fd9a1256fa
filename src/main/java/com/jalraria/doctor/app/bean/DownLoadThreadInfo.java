/*
 * Describes one download: its URL, target file name, total size and current position, plus a
 * numeric key and a video identifier.
 */
package com.jalraria.doctor.app.bean;

/***
 * //下载线程的基本信息
 */
public class DownLoadThreadInfo {
    /**
     * Numeric key kept apart from videoId; the five-argument constructor leaves it 0, so only
     * setId sets it.
     */
    private int id;// 主键
    private String videoId;
    private String downloadUrl;// 下载链接地址
    private String fileName;// 文件名称
    private long length;// 总下载大小
    /**
     * Progress is this value out of length, e.g. 512 of 2048 is a quarter done.
     */
    private long downLoadLength;// 当前下载的位置

    public DownLoadThreadInfo() {
    }

    /***
     * @param downloadUrl    下载的URL地址
     * @param fileName       文件名称
     * @param length         总下载大小
     * @param downLoadLength 当前下载的位置
     */
    public DownLoadThreadInfo(String id, String downloadUrl, String fileName, long length, int downLoadLength) {
        // The String id parameter is stored as videoId, not id, and the int downLoadLength is
        // widened to long.
        this.videoId = id;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.length = length;
        this.downLoadLength = downLoadLength;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getDownLoadLength() {
        return downLoadLength;
    }

    public void setDownLoadLength(long downLoadLength) {
        this.downLoadLength = downLoadLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;

    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * getUrl and setUrl read and write the same downloadUrl field as getDownloadUrl and
     * setDownloadUrl.
     */
    public String getUrl() {
        return downloadUrl;
    }

    public void setUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
