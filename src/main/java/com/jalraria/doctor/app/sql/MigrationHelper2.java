/*
 * Upgrades each DAO's table in turn. An existing table is renamed aside and rebuilt by the DAO's
 * static createTable. The columns found in both versions are then copied back with one INSERT ...
 * SELECT, and the old copy is dropped.
 */
package com.jalraria.doctor.app.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Schema upgrade that keeps the data: each listed table is renamed to a temporary table, created
 * again from its DAO, and the columns that both versions share are copied back.
 */
public class MigrationHelper2 {

	@SafeVarargs
	public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
			DaoConfig config = new DaoConfig(db, daoClass);
			String tempTable = config.tablename + "_TEMP";
			// A leftover temporary table would make the rename below fail, so it is removed first.
			db.execSQL("DROP TABLE IF EXISTS " + tempTable);
			boolean existed = columnsOf(db, config.tablename).size() > 0;
			if (existed) {
				db.execSQL("ALTER TABLE " + config.tablename + " RENAME TO " + tempTable);
			}
			try {
				// Any DAO class without a static createTable(SQLiteDatabase, boolean) stops the
				// upgrade with a RuntimeException.
				daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class).invoke(null, db, true);
			} catch (Exception e) {
				throw new RuntimeException("cannot create table of " + daoClass.getSimpleName(), e);
			}
			if (existed) {
				List<String> shared = new ArrayList<String>(Arrays.asList(config.allColumns));
				// Keeps the new column order: with old columns A,B,C and new A,B,D, A and B are
				// copied, C is lost and D stays unset.
				shared.retainAll(columnsOf(db, tempTable));
				if (!shared.isEmpty()) {
					String columns = TextUtils.join(",", shared);
					db.execSQL("INSERT INTO " + config.tablename + " (" + columns + ") SELECT " + columns + " FROM " + tempTable);
				}
				db.execSQL("DROP TABLE " + tempTable);
			}
		}
	}

	private static List<String> columnsOf(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}
}
