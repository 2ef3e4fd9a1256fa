/*
 * Maps UploadItem objects to rows of the SQLite table UPLOAD_ITEM for the greenDAO AbstractDao
 * base class, which calls the methods here during inserts, updates and loads. Properties gives
 * each field an ordinal that is also its column position in createTable and its cursor offset in
 * readEntity, and that ordinal plus one is its bind index in bindValues, so the three must change
 * together. The Long id is the key: it is written into the _id column, read back by readKey and
 * set on the entity after insert.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UploadItemDao extends AbstractDao<UploadItem, Long> {

	/**
	 * Table name shared by createTable and dropTable, which quote it themselves.
	 */
	public static final String TABLENAME = "UPLOAD_ITEM";

	/**
	 * Properties of entity UploadItem.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Only Id is the primary key; its column is _id, while the other columns use the
		 * upper-case field name.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Clinicid = new Property(1, String.class, "clinicid", false, "CLINICID");
		public final static Property Customerid = new Property(2, String.class, "customerid", false, "CUSTOMERID");
		public final static Property Localfilepath = new Property(3, String.class, "localfilepath", false, "LOCALFILEPATH");
		public final static Property Localsendstatus = new Property(4, Integer.class, "localsendstatus", false, "LOCALSENDSTATUS");
		public final static Property Updatetime = new Property(5, String.class, "updatetime", false, "UPDATETIME");
		public final static Property Guid = new Property(6, String.class, "guid", false, "GUID");
		public final static Property Uploadtype = new Property(7, Integer.class, "uploadtype", false, "UPLOADTYPE");
		public final static Property Uploadtypename = new Property(8, String.class, "uploadtypename", false, "UPLOADTYPENAME");
		public final static Property Filetype = new Property(9, String.class, "filetype", false, "FILETYPE");
		public final static Property Recordlength = new Property(10, Long.class, "recordlength", false, "RECORDLENGTH");
		public final static Property Grouptype = new Property(11, Integer.class, "grouptype", false, "GROUPTYPE");
	}

	public UploadItemDao(DaoConfig config) {
		super(config);
	}

	public UploadItemDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// ifNotExists adds IF NOT EXISTS, so creating an existing table is a no-op instead of an
		// SQL error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT on _id makes SQLite hand out increasing ids and never reuse those of
		// deleted rows.
		db.execSQL("CREATE TABLE " + constraint + "'UPLOAD_ITEM' (" + //
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'CLINICID' TEXT," + // 1: clinicid
				"'CUSTOMERID' TEXT," + // 2: customerid
				"'LOCALFILEPATH' TEXT," + // 3: localfilepath
				"'LOCALSENDSTATUS' INTEGER," + // 4: localsendstatus
				"'UPDATETIME' TEXT," + // 5: updatetime
				"'GUID' TEXT," + // 6: guid
				"'UPLOADTYPE' INTEGER," + // 7: uploadtype
				"'UPLOADTYPENAME' TEXT," + // 8: uploadtypename
				"'FILETYPE' TEXT," + // 9: filetype
				"'RECORDLENGTH' INTEGER," + // 10: recordlength
				"'GROUPTYPE' INTEGER);"); // 11: grouptype
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists adds IF EXISTS, so dropping a missing table raises no error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPLOAD_ITEM'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UploadItem entity) {
		// The statement may be reused across entities; clearing it first makes each field skipped
		// below bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indexes are 1-based, so each is the property ordinal plus one; with a null id
			// the column is left NULL and SQLite assigns the next autoincrement value.
			stmt.bindLong(1, id);
		}

		String clinicid = entity.getClinicid();
		if (clinicid != null) {
			stmt.bindString(2, clinicid);
		}

		String customerid = entity.getCustomerid();
		if (customerid != null) {
			stmt.bindString(3, customerid);
		}

		String localfilepath = entity.getLocalfilepath();
		if (localfilepath != null) {
			// getLocalfilepath never returns null, so this column always gets a string, an empty
			// one when no path was set.
			stmt.bindString(4, localfilepath);
		}

		Integer localsendstatus = entity.getLocalsendstatus();
		if (localsendstatus != null) {
			// Integer fields are unboxed and widened to long for bindLong.
			stmt.bindLong(5, localsendstatus);
		}

		String updatetime = entity.getUpdatetime();
		if (updatetime != null) {
			stmt.bindString(6, updatetime);
		}

		String guid = entity.getGuid();
		if (guid != null) {
			stmt.bindString(7, guid);
		}

		Integer uploadtype = entity.getUploadtype();
		if (uploadtype != null) {
			stmt.bindLong(8, uploadtype);
		}

		String uploadtypename = entity.getUploadtypename();
		if (uploadtypename != null) {
			stmt.bindString(9, uploadtypename);
		}

		String filetype = entity.getFiletype();
		if (filetype != null) {
			stmt.bindString(10, filetype);
		}

		Long recordlength = entity.getRecordlength();
		if (recordlength != null) {
			stmt.bindLong(11, recordlength);
		}

		Integer grouptype = entity.getGrouptype();
		if (grouptype != null) {
			stmt.bindLong(12, grouptype);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key sits at offset + 0, the Id ordinal, and a NULL column gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(UploadItem entity, long rowId) {
		// Writes the SQLite row id into the entity so callers see the key after insert.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(UploadItem entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public UploadItem readEntity(Cursor cursor, int offset) {
		// Builds a new item from the twelve columns starting at offset, turning each NULL column
		// into a null field; the offset lets the row start partway through a wider cursor.
		UploadItem entity = new UploadItem( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clinicid
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customerid
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localfilepath
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // localsendstatus
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updatetime
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // guid
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // uploadtype
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uploadtypename
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filetype
				cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // recordlength
				cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // grouptype
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, UploadItem entity, int offset) {
		// Fills an existing item in place with the same column mapping as the constructing form,
		// overwriting every field including the id.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setClinicid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCustomerid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setLocalfilepath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLocalsendstatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setUpdatetime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setGuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setUploadtype(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setUploadtypename(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setFiletype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setRecordlength(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
		entity.setGrouptype(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class that stored rows of this type may be updated.
		return true;
	}

}
