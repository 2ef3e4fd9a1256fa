/*
 * Holds one queued upload of case data as a plain entity, and UploadItemDao stores its rows in the
 * UPLOAD_ITEM table. The type and send-status constants give the values expected in uploadtype and
 * localsendstatus, and the TABE_ constants hold table names as strings. Two getters differ from
 * plain accessors: getLocalfilepath turns a null path into an empty string, and getIntGrouptype
 * fills a null group with a value the caller passes. Both write their result back into the field.
 */
package com.jalraria.doctor.app.sql;

/***
 * 用于病例上传所需的临时队列(要上传的病例)
 * 是选择上传后
 * 需要上传的相关数据
 *
 */
public class UploadItem {
    // 上传数据类型
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_DISPOSE = 2;
    public static final int TYPE_RECORD = 3;
    public static final int TYPE_VISIT = 4;
    public static final int TYPE_ZIXUN = 5;
    public static final int TYPE_UNKONW = 0;

    // 上传状态
    public static final int SEND_OK = 0;// 完成
    public static final int SEND_ING = 1;// 进行中
    public static final int SEND_ERROR = 2;// 错误

    /**
     * Plain table-name strings; nothing in this class reads them.
     */
    public static final String TABE_DISPOSE = "t_study";
    public static final String TABE_RECORD = "t_mediarecord";
    public static final String TABE_VISIT = "t_visit";
    public static final String TABE_ZIXUN = "t_faceconsult";

    /**
     * Primary key; stays null until UploadItemDao's insert writes the new row id back through
     * setId.
     */
    private Long id;
    private String clinicid;
    private String customerid;
    /**
     * 这是对应本地文件的路径
     */
    private String localfilepath;

    /**
     * 上传状态，通常为：0 完成；1 进行中；2 错误
     */
    private Integer localsendstatus;

    private String updatetime;
    private String guid;

    /**
     * 上传类型，取值见TYPE_*常量
     */
    private Integer uploadtype;
    private String uploadtypename;

    /**
     * 文件类型
     */
    private String filetype;

    /**
     * 时长
     */
    private Long recordlength;
    /**
     * 组ID
     */
    private Integer grouptype;

    public UploadItem() {
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getFiletype() {
        return filetype;
    }

    public Integer getGrouptype() {
        return grouptype;
    }

    public String getGuid() {
        return guid;
    }

    public Long getId() {
        return id;
    }

    // 组ID为空时使用传入的值
    public Integer getIntGrouptype(int lastreport) {
        // The fallback is stored, not just returned, so later getGrouptype calls and the next DAO
        // write see it: with grouptype null and lastreport 3 the field becomes 3, and a non-null
        // group is returned unchanged.
        if (grouptype == null)
            grouptype = lastreport;
        return grouptype;
    }

    public String getLocalfilepath() {
        // Null becomes an empty string and is kept, so once this getter has run, UploadItemDao's
        // bindValues writes an empty string to LOCALFILEPATH rather than NULL.
        if (localfilepath == null)
            localfilepath = "";
        return localfilepath;
    }

    public Integer getLocalsendstatus() {
        return localsendstatus;
    }

    public Long getRecordlength() {
        return recordlength;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public Integer getUploadtype() {
        return uploadtype;
    }

    public String getUploadtypename() {
        return uploadtypename;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setGrouptype(Integer grouptype) {
        this.grouptype = grouptype;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalfilepath(String localfilepath) {
        this.localfilepath = localfilepath;
    }

    public void setLocalsendstatus(Integer localsendstatus) {
        this.localsendstatus = localsendstatus;
    }

    public void setRecordlength(Long recordlength) {
        this.recordlength = recordlength;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUploadtype(Integer uploadtype) {
        this.uploadtype = uploadtype;
    }

    public void setUploadtypename(String uploadtypename) {
        this.uploadtypename = uploadtypename;
    }

    /**
     * Key-only constructor; every other field stays null.
     */
    public UploadItem(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the column order 0 to 11 that UploadItemDao.readEntity uses when
     * it builds an item from a cursor.
     */
    public UploadItem(Long id, String clinicid, String customerid, String localfilepath, Integer localsendstatus, String updatetime, String guid, Integer uploadtype, String uploadtypename, String filetype, Long recordlength, Integer grouptype) {
        this.id = id;
        this.clinicid = clinicid;
        this.customerid = customerid;
        this.localfilepath = localfilepath;
        this.localsendstatus = localsendstatus;
        this.updatetime = updatetime;
        this.guid = guid;
        this.uploadtype = uploadtype;
        this.uploadtypename = uploadtypename;
        this.filetype = filetype;
        this.recordlength = recordlength;
        this.grouptype = grouptype;
    }

}
