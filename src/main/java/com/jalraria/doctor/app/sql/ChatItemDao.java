/*
 * Maps ChatItem rows for greenDAO through four parts that share one column order. Properties gives
 * each field an ordinal, and createTable lays the columns out in that order. bindValues writes an
 * entity into a prepared statement at ordinal plus one, and both readEntity methods read a cursor
 * at offset plus ordinal. Adding, removing or moving a field therefore means changing all four
 * together, along with the upgrade through MigrationHelper2. The key used for load, update and
 * delete is the OPENID text, not the SQLite row id.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping of ChatItem (one conversation in the chat list) to table CHAT_ITEM, keyed by
 * the openid of the other side. Columns follow the order of ChatItem's full constructor;
 * isexpert is not stored.
 */
public class ChatItemDao extends AbstractDao<ChatItem, String> {

    /**
     * Table name used by the DAO configuration; createTable and dropTable repeat it literally in
     * their SQL, so a rename must change all three.
     */
    public static final String TABLENAME = "CHAT_ITEM";

    /**
     * Properties of entity ChatItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, which is both the cursor offset used in
         * readEntity and, plus one, the bind index in bindValues; the last argument is the SQL
         * column name used in QueryBuilder conditions and ordering.
         */
        public final static Property Clinicid = new Property(0, String.class, "clinicid", false, "CLINICID");
        public final static Property Canim = new Property(1, String.class, "canim", false, "CANIM");
        /**
         * Integer properties map to INTEGER columns, are bound with bindLong and read back with
         * getInt, so stored values must fit in an int to come back unchanged.
         */
        public final static Property Msgcode = new Property(2, Integer.class, "msgcode", false, "MSGCODE");
        public final static Property Msgsource = new Property(3, Integer.class, "msgsource", false, "MSGSOURCE");
        public final static Property Isweixin = new Property(4, Integer.class, "isweixin", false, "ISWEIXIN");
        public final static Property Customerid = new Property(5, String.class, "customerid", false, "CUSTOMERID");
        /**
         * The only property flagged as primary key; its ordinal 6 is why readKey reads offset plus
         * 6 and why OPENID is the seventh bound parameter.
         */
        public final static Property Openid = new Property(6, String.class, "openid", true, "OPENID");
        public final static Property Updatetime = new Property(7, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Datastatus = new Property(8, String.class, "datastatus", false, "DATASTATUS");
        public final static Property Sex = new Property(9, String.class, "sex", false, "SEX");
        public final static Property Sendtime = new Property(10, String.class, "sendtime", false, "SENDTIME");
        public final static Property Headimgurl = new Property(11, String.class, "headimgurl", false, "HEADIMGURL");
        public final static Property Customername = new Property(12, String.class, "customername", false, "CUSTOMERNAME");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property Msgid = new Property(14, String.class, "msgid", false, "MSGID");
        public final static Property Msgtype = new Property(15, String.class, "msgtype", false, "MSGTYPE");
        public final static Property Lastcontact = new Property(16, String.class, "lastcontact", false, "LASTCONTACT");
        public final static Property Lastreadtime = new Property(17, String.class, "lastreadtime", false, "LASTREADTIME");
        public final static Property Unreadnum = new Property(18, Integer.class, "unreadnum", false, "UNREADNUM");
        public final static Property Token = new Property(19, String.class, "token", false, "TOKEN");
        public final static Property Patientstar = new Property(20, Integer.class, "patientstar", false, "PATIENTSTAR");
        public final static Property Ismy = new Property(21, String.class, "ismy", false, "ISMY");
        public final static Property Openidtype = new Property(22, Integer.class, "openidtype", false, "OPENIDTYPE");
        /**
         * Ordinal 23 is the last, so the table has 24 columns, the count that bindValues and both
         * readEntity methods cover.
         */
        public final static Property Remark = new Property(23, String.class, "remark", false, "REMARK");
    };


    /**
     * Builds the DAO from the table configuration alone, without a DaoSession.
     */
    public ChatItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the DaoSession that owns it, along with the table configuration.
     */
    public ChatItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, which
        // lets MigrationHelper2 call it through reflection after renaming the old table away.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are quoted with single quotes and declared in ordinal order; OPENID alone is NOT
        // NULL, so every other column accepts NULL for an unset field, while a row without an
        // openid cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ITEM' (" +
                "'CLINICID' TEXT," + // 0: clinicid
                "'CANIM' TEXT," + // 1: canim
                "'MSGCODE' INTEGER," + // 2: msgcode
                "'MSGSOURCE' INTEGER," + // 3: msgsource
                "'ISWEIXIN' INTEGER," + // 4: isweixin
                "'CUSTOMERID' TEXT," + // 5: customerid
                "'OPENID' TEXT PRIMARY KEY NOT NULL," + // 6: openid
                "'UPDATETIME' TEXT," + // 7: updatetime
                "'DATASTATUS' TEXT," + // 8: datastatus
                "'SEX' TEXT," + // 9: sex
                "'SENDTIME' TEXT," + // 10: sendtime
                "'HEADIMGURL' TEXT," + // 11: headimgurl
                "'CUSTOMERNAME' TEXT," + // 12: customername
                "'CONTENT' TEXT," + // 13: content
                "'MSGID' TEXT," + // 14: msgid
                "'MSGTYPE' TEXT," + // 15: msgtype
                "'LASTCONTACT' TEXT," + // 16: lastcontact
                "'LASTREADTIME' TEXT," + // 17: lastreadtime
                "'UNREADNUM' INTEGER," + // 18: unreadnum
                "'TOKEN' TEXT," + // 19: token
                "'PATIENTSTAR' INTEGER," + // 20: patientstar
                "'ISMY' TEXT," + // 21: ismy
                "'OPENIDTYPE' INTEGER," + // 22: openidtype
                "'REMARK' TEXT);"); // 23: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatItem entity) {
        // The statement is reused between entities; clearing first resets every parameter to NULL,
        // so a field that is null in this entity is not written with the value bound for the
        // previous one.
        stmt.clearBindings();
 
        String clinicid = entity.getClinicid();
        if (clinicid != null) {
            // Bind indices are one-based, so ordinal 0 is parameter 1; a null field is not bound
            // and stays NULL.
            stmt.bindString(1, clinicid);
        }
 
        String canim = entity.getCanim();
        if (canim != null) {
            stmt.bindString(2, canim);
        }
 
        Integer msgcode = entity.getMsgcode();
        if (msgcode != null) {
            // The Integer is unboxed and widened to long, since SQLiteStatement has no int
            // binding.
            stmt.bindLong(3, msgcode);
        }
 
        Integer msgsource = entity.getMsgsource();
        if (msgsource != null) {
            stmt.bindLong(4, msgsource);
        }
 
        Integer isweixin = entity.getIsweixin();
        if (isweixin != null) {
            stmt.bindLong(5, isweixin);
        }
 
        String customerid = entity.getCustomerid();
        if (customerid != null) {
            stmt.bindString(6, customerid);
        }
 
        String openid = entity.getOpenid();
        if (openid != null) {
            // Openid must be set before an insert: when it is null, the key parameter stays NULL
            // and the NOT NULL constraint rejects the row.
            stmt.bindString(7, openid);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(8, updatetime);
        }
 
        String datastatus = entity.getDatastatus();
        if (datastatus != null) {
            stmt.bindString(9, datastatus);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(10, sex);
        }
 
        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(11, sendtime);
        }
 
        String headimgurl = entity.getHeadimgurl();
        if (headimgurl != null) {
            stmt.bindString(12, headimgurl);
        }
 
        String customername = entity.getCustomername();
        if (customername != null) {
            stmt.bindString(13, customername);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(15, msgid);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(16, msgtype);
        }
 
        String lastcontact = entity.getLastcontact();
        if (lastcontact != null) {
            stmt.bindString(17, lastcontact);
        }
 
        String lastreadtime = entity.getLastreadtime();
        if (lastreadtime != null) {
            stmt.bindString(18, lastreadtime);
        }
 
        Integer unreadnum = entity.getUnreadnum();
        if (unreadnum != null) {
            stmt.bindLong(19, unreadnum);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(20, token);
        }
 
        Integer patientstar = entity.getPatientstar();
        if (patientstar != null) {
            stmt.bindLong(21, patientstar);
        }
 
        String ismy = entity.getIsmy();
        if (ismy != null) {
            stmt.bindString(22, ismy);
        }
 
        Integer openidtype = entity.getOpenidtype();
        if (openidtype != null) {
            stmt.bindLong(23, openidtype);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            // The last parameter is 24, matching the 24 columns of createTable; a field added to
            // ChatItem without a binding here is never stored.
            stmt.bindString(24, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(ChatItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getOpenid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset plus the openid ordinal, without building an entity;
        // a NULL cell gives a null key.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public ChatItem readEntity(Cursor cursor, int offset) {
        // Offset is where this table's columns begin in the cursor, which can be above zero when
        // other columns come first in the row. Each column is checked with isNull before it is
        // read, so a NULL cell becomes null in the entity rather than whatever getInt or getString
        // return for NULL.
        ChatItem entity = new ChatItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // clinicid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // canim
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgcode
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgsource
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isweixin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customerid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // openid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updatetime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // datastatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sendtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headimgurl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // customername
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // msgid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msgtype
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastcontact
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lastreadtime
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // unreadnum
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // token
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // patientstar
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ismy
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // openidtype
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatItem entity, int offset) {
        // Overwrites every field of an existing entity from the row, including NULL cells, which
        // set the field to null, so the same object is refreshed in place instead of being
        // allocated again.
        entity.setClinicid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCanim(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgcode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMsgsource(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsweixin(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCustomerid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpenid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdatetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDatastatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSendtime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadimgurl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCustomername(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMsgid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgtype(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastcontact(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLastreadtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUnreadnum(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setToken(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPatientstar(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIsmy(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOpenidtype(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setRemark(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ChatItem entity, long rowId) {
        // The key is OPENID rather than the row id, so the key after an insert is the entity's own
        // openid and rowId is ignored.
        return entity.getOpenid();
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports that entities of this table can be updated through the DAO by their openid key.
        return true;
    }
    
}
