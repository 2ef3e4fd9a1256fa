/*
 * Maps VideoRecord objects to the SQLite table VIDEO_RECORD through greenDAO's AbstractDao, with a
 * Long key held in _id. Four sequences must stay in step: the Properties ordinals, the column list
 * in createTable, the statement parameters in bindValues and the cursor offsets in readEntity.
 * Column ordinal n is bound as parameter n+1 and read from cursor column offset+n. For an insert,
 * bindValues fills the statement; SQLite may assign _id, and updateKeyAfterInsert then writes that
 * id back into the entity. Reading goes the other way, turning each cursor row into a new or
 * reused VideoRecord.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_RECORD".
*/
public class VideoRecordDao extends AbstractDao<VideoRecord, Long> {

    public static final String TABLENAME = "VIDEO_RECORD";

    /**
     * Properties of entity VideoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is flagged as key, and it maps to the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identity = new Property(1, String.class, "identity", false, "IDENTITY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Number = new Property(3, Integer.class, "number", false, "NUMBER");
        public final static Property Duration = new Property(4, Integer.class, "duration", false, "DURATION");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property DownloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property DownloadState = new Property(7, Integer.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property FileLength = new Property(8, Long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property DownLoadOroportion = new Property(9, Long.class, "downLoadOroportion", false, "DOWN_LOAD_OROPORTION");
        public final static Property Picture = new Property(10, String.class, "picture", false, "PICTURE");
        public final static Property Lastseetime = new Property(11, Long.class, "lastseetime", false, "LASTSEETIME");
        public final static Property Info = new Property(12, String.class, "info", false, "INFO");
        public final static Property Savepath = new Property(13, String.class, "savepath", false, "SAVEPATH");
        public final static Property Userid = new Property(14, String.class, "userid", false, "USERID");
        public final static Property Chapterid = new Property(15, String.class, "chapterid", false, "CHAPTERID");
        public final static Property Courseid = new Property(16, String.class, "courseid", false, "COURSEID");
    };


    public VideoRecordDao(DaoConfig config) {
        super(config);
    }
    
    public VideoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite throws if the table already exists. With true, the
        // statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, and numeric fields use INTEGER whether they are
        // Integer or Long. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, it aliases the rowid
        // and SQLite never reuses an id, even after a delete.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IDENTITY' TEXT," + // 1: identity
                "'NAME' TEXT," + // 2: name
                "'NUMBER' INTEGER," + // 3: number
                "'DURATION' INTEGER," + // 4: duration
                "'URL' TEXT," + // 5: url
                "'DOWNLOAD_URL' TEXT," + // 6: downloadUrl
                "'DOWNLOAD_STATE' INTEGER," + // 7: downloadState
                "'FILE_LENGTH' INTEGER," + // 8: fileLength
                "'DOWN_LOAD_OROPORTION' INTEGER," + // 9: downLoadOroportion
                "'PICTURE' TEXT," + // 10: picture
                "'LASTSEETIME' INTEGER," + // 11: lastseetime
                "'INFO' TEXT," + // 12: info
                "'SAVEPATH' TEXT," + // 13: savepath
                "'USERID' TEXT," + // 14: userid
                "'CHAPTERID' TEXT," + // 15: chapterid
                "'COURSEID' TEXT);"); // 16: courseid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoRecord entity) {
        // greenDAO reuses the compiled statement across entities. Without clearing, a field that
        // is null now would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite picks the next _id on insert. For
        // example, if 41 is the largest id ever used, the row gets 42.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(2, identity);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // Integer values widen to long for bindLong, so number, duration and downloadState are
        // stored as plain INTEGER.
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(4, number);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(5, duration);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }
 
        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(8, downloadState);
        }
 
        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            stmt.bindLong(9, fileLength);
        }
 
        Long downLoadOroportion = entity.getDownLoadOroportion();
        if (downLoadOroportion != null) {
            stmt.bindLong(10, downLoadOroportion);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(11, picture);
        }
 
        Long lastseetime = entity.getLastseetime();
        if (lastseetime != null) {
            stmt.bindLong(12, lastseetime);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(13, info);
        }
 
        String savepath = entity.getSavepath();
        if (savepath != null) {
            stmt.bindString(14, savepath);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(15, userid);
        }
 
        String chapterid = entity.getChapterid();
        if (chapterid != null) {
            stmt.bindString(16, chapterid);
        }
 
        String courseid = entity.getCourseid();
        if (courseid != null) {
            stmt.bindString(17, courseid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoRecord readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 through offset+16, so a cursor whose VIDEO_RECORD columns
        // start at 3 reads _id from column 3 and COURSEID from column 19. Each isNull check keeps
        // a NULL column as null instead of the primitive default a getter would return.
        VideoRecord entity = new VideoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // downloadState
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // fileLength
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // downLoadOroportion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // picture
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // lastseetime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // info
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // savepath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // chapterid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // courseid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoRecord entity, int offset) {
        // Refills an existing instance in place with the same offsets and null handling as the
        // constructing overload. Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDuration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFileLength(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownLoadOroportion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPicture(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastseetime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSavepath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChapterid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCourseid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId returned by an insert equals _id. Storing it
        // keeps the entity in step with the row it created, even when id was null before the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity, keyed on _id.
        return true;
    }
    
}
