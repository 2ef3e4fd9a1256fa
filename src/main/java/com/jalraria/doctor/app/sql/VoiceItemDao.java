/*
 * Maps VoiceItem objects to the SQLite table VOICE_ITEM through greenDAO's AbstractDao, keyed by
 * the text messageid. Both columns are NOT NULL, and the boolean flag is stored as 1 or 0. Since
 * the key is supplied by the caller rather than generated by SQLite, nothing is written back after
 * an insert.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VOICE_ITEM".
*/
public class VoiceItemDao extends AbstractDao<VoiceItem, String> {

    public static final String TABLENAME = "VOICE_ITEM";

    /**
     * Properties of entity VoiceItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Messageid = new Property(0, String.class, "messageid", true, "MESSAGEID");
        /**
         * The primitive boolean type here is why IS_PLAY is declared NOT NULL: there is no null
         * state to store.
         */
        public final static Property IsPlay = new Property(1, boolean.class, "isPlay", false, "IS_PLAY");
    };


    public VoiceItemDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VOICE_ITEM' (" + //
                "'MESSAGEID' TEXT PRIMARY KEY NOT NULL ," + // 0: messageid
                "'IS_PLAY' INTEGER NOT NULL );"); // 1: isPlay
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VOICE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VoiceItem entity) {
        stmt.clearBindings();
 
        String messageid = entity.getMessageid();
        // A null messageid leaves parameter 1 NULL. On insert, the NOT NULL primary key constraint
        // then makes SQLite reject the row.
        if (messageid != null) {
            stmt.bindString(1, messageid);
        }
        // The flag is always bound, true as 1 and false as 0.
        stmt.bindLong(2, entity.getIsPlay() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VoiceItem readEntity(Cursor cursor, int offset) {
        VoiceItem entity = new VoiceItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageid
            cursor.getShort(offset + 1) != 0 // isPlay
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VoiceItem entity, int offset) {
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsPlay(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(VoiceItem entity, long rowId) {
        // The key is the caller's messageid, so the SQLite rowId is ignored and the entity is left
        // as it was.
        return entity.getMessageid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VoiceItem entity) {
        if(entity != null) {
            return entity.getMessageid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
