/*
 * Sets up the greenDAO schema at version 21 across six DAO classes. createAllTables and
 * dropAllTables go through the same six in the same order, and OpenHelper creates them when the
 * database file is first made. DevOpenHelper hands them to MigrationHelper2 on an upgrade. The
 * constructor registers them so that newSession can build a DaoSession from their configs.
 */
package com.jalraria.doctor.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalraria.doctor.app.dao.MedicineDao;
import com.jalraria.doctor.app.utils.Logger;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 21): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to SQLiteOpenHelper, so raising it makes the platform call onUpgrade for databases
     * stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The DAO lists here, in dropAllTables, in the migrate call and in the constructor must
        // stay in step whenever a table is added.
        ChatItemDao.createTable(db, ifNotExists);
        ChatMessageItemDao.createTable(db, ifNotExists);
        VideoRecordDao.createTable(db, ifNotExists);
        UploadItemDao.createTable(db, ifNotExists);
        VoiceItemDao.createTable(db, ifNotExists);
        MedicineDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ChatItemDao.dropTable(db, ifExists);
        ChatMessageItemDao.dropTable(db, ifExists);
        VideoRecordDao.dropTable(db, ifExists);
        UploadItemDao.dropTable(db, ifExists);
        VoiceItemDao.dropTable(db, ifExists);
        MedicineDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.infoTagged("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is true, so tables already present are left as they are.
            createAllTables(db, true);
        }
    }
    
    /** Migrates all tables on upgrade, keeping existing data. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.infoTagged("greenDAO", "-----------Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // SQLiteOpenHelper routes downgrades to onDowngrade instead, so this method is reached
            // only with a higher newVersion.
            if(oldVersion < newVersion) {
                MigrationHelper2.migrate(db,
                        ChatItemDao.class,
                        ChatMessageItemDao.class,
                        VideoRecordDao.class,
                        UploadItemDao.class,
                        VoiceItemDao.class,
                        MedicineDao.class
                        );
            }
        }
    }

    /**
     * Each registration adds an entry to daoConfigMap, which both newSession overloads hand to
     * DaoSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatItemDao.class);
        registerDaoClass(ChatMessageItemDao.class);
        registerDaoClass(VideoRecordDao.class);
        registerDaoClass(UploadItemDao.class);
        registerDaoClass(VoiceItemDao.class);
        registerDaoClass(MedicineDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so each session caches loaded entities by
        // key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
