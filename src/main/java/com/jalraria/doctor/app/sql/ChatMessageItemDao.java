/*
 * Maps ChatMessageItem objects to rows of the CHAT_MESSAGE_ITEM SQLite table through the
 * greenrobot AbstractDao base class. Four places describe the same 42 columns in the same order,
 * and each must change with the others: the Properties ordinals, the column order in createTable,
 * the 1-based bind indices in bindValues, and the cursor offsets in both readEntity methods.
 * Writes go through bindValues, which leaves null fields unbound so they are stored as SQL NULL,
 * and reads turn NULL back into Java null. The _id row id is the only key: a null id on insert
 * lets SQLite choose one, and updateKeyAfterInsert copies it back into the entity.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHAT_MESSAGE_ITEM.
*/
public class ChatMessageItemDao extends AbstractDao<ChatMessageItem, Long> {

    /**
     * The same name is repeated as a literal inside createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "CHAT_MESSAGE_ITEM";

    /**
     * Properties of entity ChatMessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity field name, a primary-key flag
         * and a column name. Id is the only one flagged as key, and its column is named _id rather
         * than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer-typed properties live in INTEGER columns. Every other property except Id is a
         * String in a TEXT column.
         */
        public final static Property Msgcode = new Property(1, Integer.class, "msgcode", false, "MSGCODE");
        public final static Property Msgid = new Property(2, String.class, "msgid", false, "MSGID");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property Toopenid = new Property(4, String.class, "toopenid", false, "TOOPENID");
        public final static Property Fromopenid = new Property(5, String.class, "fromopenid", false, "FROMOPENID");
        public final static Property Clinicid = new Property(6, String.class, "clinicid", false, "CLINICID");
        public final static Property Fromkuserid = new Property(7, String.class, "fromkuserid", false, "FROMKUSERID");
        public final static Property Msgtype = new Property(8, String.class, "msgtype", false, "MSGTYPE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Picurl = new Property(10, String.class, "picurl", false, "PICURL");
        public final static Property Mediaid = new Property(11, String.class, "mediaid", false, "MEDIAID");
        public final static Property Thumbmediaid = new Property(12, String.class, "thumbmediaid", false, "THUMBMEDIAID");
        public final static Property Title = new Property(13, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(15, String.class, "url", false, "URL");
        public final static Property Sendstate = new Property(16, String.class, "sendstate", false, "SENDSTATE");
        public final static Property Datastatus = new Property(17, String.class, "datastatus", false, "DATASTATUS");
        /**
         * Time values such as this one are TEXT columns, so a QueryBuilder ordering or comparison
         * on them compares strings, not numbers; for example "9" sorts after "10".
         */
        public final static Property Updatetime = new Property(18, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Voiceformat = new Property(19, String.class, "voiceformat", false, "VOICEFORMAT");
        public final static Property Msgsource = new Property(20, Integer.class, "msgsource", false, "MSGSOURCE");
        public final static Property Voicelength = new Property(21, String.class, "voicelength", false, "VOICELENGTH");
        public final static Property Voiceurl = new Property(22, String.class, "voiceurl", false, "VOICEURL");
        public final static Property Sendtime = new Property(23, String.class, "sendtime", false, "SENDTIME");
        public final static Property Submittime = new Property(24, String.class, "submittime", false, "SUBMITTIME");
        public final static Property Label = new Property(25, String.class, "label", false, "LABEL");
        /**
         * Coordinates are also stored as text, so range conditions on them in a query compare
         * characters, not numeric values.
         */
        public final static Property Location_x = new Property(26, String.class, "location_x", false, "LOCATION_X");
        public final static Property Location_y = new Property(27, String.class, "location_y", false, "LOCATION_Y");
        public final static Property Notifycontenturl = new Property(28, String.class, "notifycontenturl", false, "NOTIFYCONTENTURL");
        public final static Property Notifyimageurl = new Property(29, String.class, "notifyimageurl", false, "NOTIFYIMAGEURL");
        public final static Property Notifytype = new Property(30, String.class, "notifytype", false, "NOTIFYTYPE");
        public final static Property Notifytypedesc = new Property(31, String.class, "notifytypedesc", false, "NOTIFYTYPEDESC");
        public final static Property Notifyidentity = new Property(32, String.class, "notifyidentity", false, "NOTIFYIDENTITY");
        public final static Property Notifytime = new Property(33, String.class, "notifytime", false, "NOTIFYTIME");
        public final static Property Fromusername = new Property(34, String.class, "fromusername", false, "FROMUSERNAME");
        public final static Property Headimgurl = new Property(35, String.class, "headimgurl", false, "HEADIMGURL");
        public final static Property Mapurl = new Property(36, String.class, "mapurl", false, "MAPURL");
        public final static Property Localfilepath = new Property(37, String.class, "localfilepath", false, "LOCALFILEPATH");
        public final static Property Isread = new Property(38, Integer.class, "isread", false, "ISREAD");
        public final static Property Localsendstatus = new Property(39, Integer.class, "localsendstatus", false, "LOCALSENDSTATUS");
        public final static Property openidtype = new Property(40, Integer.class, "openidtype", false, "OPENIDTYPE");
        /**
         * The last ordinal is 41, giving a 42-column row. A new property would take ordinal 42 and
         * must be appended at the same position in createTable, bindValues, both readEntity
         * methods and the entity constructor.
         */
        public final static Property remark = new Property(41, String.class, "remark", false, "REMARK");
    };


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession passed to the base
     * class.
     */
    public ChatMessageItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to the base class along with the table configuration.
     */
    public ChatMessageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing, so it can be called more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite accepts the single-quoted names as identifiers here. Column order must follow the
        // Property ordinals because readEntity reads by position, from _id at 0 to REMARK at 41.
        // AUTOINCREMENT keeps SQLite from handing out the rowid of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_MESSAGE_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MSGCODE' INTEGER," + // 1: msgcode
                "'MSGID' TEXT," + // 2: msgid
                "'TOKEN' TEXT," + // 3: token
                "'TOOPENID' TEXT," + // 4: toopenid
                "'FROMOPENID' TEXT," + // 5: fromopenid
                "'CLINICID' TEXT," + // 6: clinicid
                "'FROMKUSERID' TEXT," + // 7: fromkuserid
                "'MSGTYPE' TEXT," + // 8: msgtype
                "'CONTENT' TEXT," + // 9: content
                "'PICURL' TEXT," + // 10: picurl
                "'MEDIAID' TEXT," + // 11: mediaid
                "'THUMBMEDIAID' TEXT," + // 12: thumbmediaid
                "'TITLE' TEXT," + // 13: title
                "'DESCRIPTION' TEXT," + // 14: description
                "'URL' TEXT," + // 15: url
                "'SENDSTATE' TEXT," + // 16: sendstate
                "'DATASTATUS' TEXT," + // 17: datastatus
                "'UPDATETIME' TEXT," + // 18: updatetime
                "'VOICEFORMAT' TEXT," + // 19: voiceformat
                "'MSGSOURCE' INTEGER," + // 20: msgsource
                "'VOICELENGTH' TEXT," + // 21: voicelength
                "'VOICEURL' TEXT," + // 22: voiceurl
                "'SENDTIME' TEXT," + // 23: sendtime
                "'SUBMITTIME' TEXT," + // 24: submittime
                "'LABEL' TEXT," + // 25: label
                "'LOCATION_X' TEXT," + // 26: location_x
                "'LOCATION_Y' TEXT," + // 27: location_y
                "'NOTIFYCONTENTURL' TEXT," + // 28: notifycontenturl
                "'NOTIFYIMAGEURL' TEXT," + // 29: notifyimageurl
                "'NOTIFYTYPE' TEXT," + // 30: notifytype
                "'NOTIFYTYPEDESC' TEXT," + // 31: notifytypedesc
                "'NOTIFYIDENTITY' TEXT," + // 32: notifyidentity
                "'NOTIFYTIME' TEXT," + // 33: notifytime
                "'FROMUSERNAME' TEXT," + // 34: fromusername
                "'HEADIMGURL' TEXT," + // 35: headimgurl
                "'MAPURL' TEXT," + // 36: mapurl
                "'LOCALFILEPATH' TEXT," + // 37: localfilepath
                "'ISREAD' INTEGER," + // 38: isread
                "'LOCALSENDSTATUS' INTEGER," + // 39: localsendstatus
                "'OPENIDTYPE' INTEGER," + // 40: openidtype
                "'REMARK' TEXT);"); // 41: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an
        // SQLite error. Either way, every stored message row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_MESSAGE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessageItem entity) {
        // Resets every parameter to NULL first, because each field below is bound only when it is
        // non-null. Without this, a value left from an earlier use of the same statement would be
        // written for a field that is now null.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Property ordinal: id (ordinal 0) binds at 1 and
        // remark (ordinal 41) at 42. A null id stays NULL, so on insert into the INTEGER PRIMARY
        // KEY column SQLite assigns a new rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are widened to long for bindLong. For example, msgcode 7 is stored as
        // INTEGER 7 and read back with getInt at offset 1.
        Integer msgcode = entity.getMsgcode();
        if (msgcode != null) {
            stmt.bindLong(2, msgcode);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(3, msgid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String toopenid = entity.getToopenid();
        if (toopenid != null) {
            stmt.bindString(5, toopenid);
        }
 
        String fromopenid = entity.getFromopenid();
        if (fromopenid != null) {
            stmt.bindString(6, fromopenid);
        }
 
        String clinicid = entity.getClinicid();
        if (clinicid != null) {
            stmt.bindString(7, clinicid);
        }
 
        String fromkuserid = entity.getFromkuserid();
        if (fromkuserid != null) {
            stmt.bindString(8, fromkuserid);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(9, msgtype);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String picurl = entity.getPicurl();
        if (picurl != null) {
            stmt.bindString(11, picurl);
        }
 
        String mediaid = entity.getMediaid();
        if (mediaid != null) {
            stmt.bindString(12, mediaid);
        }
 
        String thumbmediaid = entity.getThumbmediaid();
        if (thumbmediaid != null) {
            stmt.bindString(13, thumbmediaid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }
 
        String sendstate = entity.getSendstate();
        if (sendstate != null) {
            stmt.bindString(17, sendstate);
        }
 
        String datastatus = entity.getDatastatus();
        if (datastatus != null) {
            stmt.bindString(18, datastatus);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(19, updatetime);
        }
 
        String voiceformat = entity.getVoiceformat();
        if (voiceformat != null) {
            stmt.bindString(20, voiceformat);
        }
 
        // msgsource sits between TEXT columns but is an INTEGER column, so it uses bindLong at
        // index 21 here and getInt at offset 20 when read.
        Integer msgsource = entity.getMsgsource();
        if (msgsource != null) {
            stmt.bindLong(21, msgsource);
        }
 
        String voicelength = entity.getVoicelength();
        if (voicelength != null) {
            stmt.bindString(22, voicelength);
        }
 
        String voiceurl = entity.getVoiceurl();
        if (voiceurl != null) {
            stmt.bindString(23, voiceurl);
        }
 
        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(24, sendtime);
        }
 
        String submittime = entity.getSubmittime();
        if (submittime != null) {
            stmt.bindString(25, submittime);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(26, label);
        }
 
        String location_x = entity.getLocation_x();
        if (location_x != null) {
            stmt.bindString(27, location_x);
        }
 
        String location_y = entity.getLocation_y();
        if (location_y != null) {
            stmt.bindString(28, location_y);
        }
 
        String notifycontenturl = entity.getNotifycontenturl();
        if (notifycontenturl != null) {
            stmt.bindString(29, notifycontenturl);
        }
 
        String notifyimageurl = entity.getNotifyimageurl();
        if (notifyimageurl != null) {
            stmt.bindString(30, notifyimageurl);
        }
 
        String notifytype = entity.getNotifytype();
        if (notifytype != null) {
            stmt.bindString(31, notifytype);
        }
 
        String notifytypedesc = entity.getNotifytypedesc();
        if (notifytypedesc != null) {
            stmt.bindString(32, notifytypedesc);
        }
 
        String notifyidentity = entity.getNotifyidentity();
        if (notifyidentity != null) {
            stmt.bindString(33, notifyidentity);
        }
 
        String notifytime = entity.getNotifytime();
        if (notifytime != null) {
            stmt.bindString(34, notifytime);
        }
 
        String fromusername = entity.getFromusername();
        if (fromusername != null) {
            stmt.bindString(35, fromusername);
        }
 
        String headimgurl = entity.getHeadimgurl();
        if (headimgurl != null) {
            stmt.bindString(36, headimgurl);
        }
 
        String mapurl = entity.getMapurl();
        if (mapurl != null) {
            stmt.bindString(37, mapurl);
        }
 
        String localfilepath = entity.getLocalfilepath();
        if (localfilepath != null) {
            stmt.bindString(38, localfilepath);
        }
 
        // isread, localsendstatus and openidtype are INTEGER columns bound at 39, 40 and 41. A
        // value of 0 is still bound as 0; only null is skipped and stored as NULL.
        Integer isread = entity.getIsread();
        if (isread != null) {
            stmt.bindLong(39, isread);
        }
 
        Integer localsendstatus = entity.getLocalsendstatus();
        if (localsendstatus != null) {
            stmt.bindLong(40, localsendstatus);
        }
 
        Integer openidtype = entity.getOpenidtype();
        if (openidtype != null) {
            stmt.bindLong(41, openidtype);
        }
 
        // Binding index 42 requires the statement to have at least 42 parameters, one per column
        // including _id.
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(42, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessageItem entity) {
        // Returns null both for a null entity and for an entity whose id is still null, as it is
        // before its first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so they need not start at
        // 0. With offset 5, the key is read from column 5, and a NULL there yields null rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessageItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-argument constructor, whose parameter order must
        // match these positions. Each column is checked with isNull before its getter, so a stored
        // NULL id, msgcode or isread comes back as null and not as a number.
        ChatMessageItem entity = new ChatMessageItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // msgcode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toopenid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromopenid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clinicid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromkuserid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgtype
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // picurl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mediaid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // thumbmediaid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // url
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sendstate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // datastatus
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updatetime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // voiceformat
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // msgsource
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // voicelength
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // voiceurl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // sendtime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // submittime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // label
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // location_x
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // location_y
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // notifycontenturl
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // notifyimageurl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // notifytype
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // notifytypedesc
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // notifyidentity
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // notifytime
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // fromusername
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // headimgurl
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // mapurl
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // localfilepath
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38), // isread
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // localsendstatus
            cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // openidtype
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessageItem entity, int offset) {
        // Refills an existing instance using the same column positions as the constructor form.
        // Every field is overwritten, with null where the column is NULL, so nothing from the
        // instance's earlier state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgcode(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToopenid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromopenid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClinicid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromkuserid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgtype(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPicurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMediaid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbmediaid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSendstate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDatastatus(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdatetime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVoiceformat(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Like the constructor form, this reads msgsource with getInt because it is one of the
        // five Integer fields stored in INTEGER columns.
        entity.setMsgsource(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setVoicelength(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVoiceurl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSendtime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSubmittime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLabel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLocation_x(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLocation_y(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setNotifycontenturl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNotifyimageurl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setNotifytype(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setNotifytypedesc(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setNotifyidentity(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setNotifytime(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setFromusername(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setHeadimgurl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setMapurl(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setLocalfilepath(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIsread(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setLocalsendstatus(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setOpenidtype(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        // This is the last field, at offset + 41; with offset 0 that is cursor column 41, the
        // REMARK column.
        entity.setRemark(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessageItem entity, long rowId) {
        // rowId is the id SQLite gave the newly inserted row. Writing it into the entity means
        // getKey returns it from now on instead of null.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that ChatMessageItem instances may be changed after creation. This
        // matches the setters that readEntity(Cursor, entity, int) and updateKeyAfterInsert call
        // on an existing object.
        return true;
    }
    
}
