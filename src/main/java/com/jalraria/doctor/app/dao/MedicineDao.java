/*
 * Maps Medicine objects to the MEDICINE table for the greenDAO library: it binds entity fields to
 * insert and update statements, rebuilds entities from cursor rows, and creates or drops the
 * table. The column order is the same everywhere: id, name, price and category name.
 */
package com.jalraria.doctor.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.sql.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MedicineDao extends AbstractDao<Medicine,Long>
{
    public static final String TABLENAME = "MEDICINE";
    
    public static class Properties
    {
        /**
         * Ordinal, Java type, property name, primary-key flag and column name; the ordinals give
         * each column's position in a cursor row, starting at 0.
         */
        public static final Property idProperty = new Property(0,Long.class,"id",true,"_id");
        public static final Property nameProperty = new Property(1,String.class,"name",false,"NAME");
        public static final Property priceProperty=new Property(2,String.class,"price",false,"PRICE");
        public static final Property catogoryNameProperty = new Property(3,String.class,"catogoryName",false,"CATOGORY_NAME");
    };
    
    public MedicineDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }
    
    @Override
    protected void bindValues(SQLiteStatement sqLiteStatement, Medicine medicine)
    {
        // Clearing first makes a null field bind as SQL NULL instead of reusing the value left by
        // the previous entity on this reused statement.
        sqLiteStatement.clearBindings();
        
        Long id = medicine.getId();
        if (null!=id)
        {
            // Statement parameters start at 1, one above the Properties ordinals; a null id is
            // left unbound, so SQLite assigns the key.
            sqLiteStatement.bindLong(1, id);
        }
        
        String name = medicine.getName();
        if (null!=name)
        {
            sqLiteStatement.bindString(2, name);
        }
        
        String price = medicine.getPrice();
        if (null!=price)
        {
            sqLiteStatement.bindString(3,price);
        }
        
        String catogoryName = medicine.getCatogoryName();
        if (null!=catogoryName)
        {
            sqLiteStatement.bindString(4,catogoryName);
        }
    }

    @Override
    public Long getKey(Medicine entity)
    {
           if(entity!=null) {
               return entity.getId();
           } else {
               return null;
           }
    }

    @Override
    public Medicine readEntity(Cursor cursor, int offset)
    {
        // offset is where this entity's columns start in the row, so the same mapping works when
        // the columns come after other columns in a query.
        Medicine entity = new Medicine(
                cursor.isNull(offset+0)?null:cursor.getLong(offset+0),
                        cursor.isNull(offset+1)?null:cursor.getString(offset+1),
                        cursor.isNull(offset+2)?null:cursor.getString(offset+2),
                        cursor.isNull(offset+3)?null:cursor.getString(offset+3)
        );
        
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset)
    {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset+1)?null:cursor.getString(offset+1));
        entity.setPrice(cursor.isNull(offset+2)?null:cursor.getString(offset+2));
        entity.setCatogoryName(cursor.isNull(offset+3)?null:cursor.getString(offset+3));
    }

    @Override
    protected Long updateKeyAfterInsert(Medicine entity, long rowId)
    {
        // Copies the row id SQLite assigned back onto the entity, so it has its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        return cursor.isNull(offset)?null:cursor.getLong(offset);
    }

    @Override
    protected boolean isEntityUpdateable()
    {
        return true;
    }
    
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // The "IF NOT EXISTS" flag lets the call run safely when the table is already there;
        // without it, an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS ":"";
        db.execSQL("CREATE TABLE "+constraint+"'"+TABLENAME+"' ("+
                "'_id' INTEGER PRIMARY KEY ,"+
                "'NAME' TEXT,"+
                "'PRICE' TEXT,"+
                "'CATOGORY_NAME' TEXT);");
    }
    
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE "+(ifExists?"IF EXISTS ":"")+"'"+TABLENAME+"'";
        db.execSQL(sql);
    }
}
