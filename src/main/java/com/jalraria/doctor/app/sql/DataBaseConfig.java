/*
 * Keeps a table name and a set of column names as string constants so that database code can share
 * one spelling of each.
 */
package com.jalraria.doctor.app.sql;

public class DataBaseConfig {
    /**
     * 表名
     */
    public static final String TABLE_DOWN = "table_down";

    /**
     * Each value is the exact identifier used in SQL, so renaming one changes which column is read
     * or written.
     */
    public static final String NAME = "name";
    public static final String IDENTITY = "identity";
    public static final String NUMBER = "number";
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String DOWNLOADURL = "downloadUrl";
    public static final String DOWNLOADSTATE = "downloadState";
    public static final String DOWNLOADOROPORTION = "downLoadOroportion";
    public static final String FILELENGTH = "fileLength";
    public static final String DURATION = "duration";
}
