/*
 * Wraps ORMLite DAO calls for DBParameters records. Each method gets a DAO for the record's class,
 * runs one create, query, update or delete, and closes the helper in a finally block. An
 * SQLException is logged and turned into a sentinel: -1 for counts, false for exists, or an empty
 * list for queries. Every method except create builds its own SQLiteHelperOrm with the no-arg
 * constructor; its close releases the connection at once because it is not the shared getHelper
 * instance. create uses the helper passed to the constructor and closes it after the insert.
 */
package com.dalvevo.nfcshareport.db;

import android.annotation.TargetApi;
import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import daldenex.android.lib.utils.LibLogUtils2;

public class DbHelper2 {

	private static final String						TAG_ASSIST	= "["
																		+ DbHelper2.class.getSimpleName()
																		+ "]";

	private SQLiteHelperOrm db								= null;

	public DbHelper2 (SQLiteHelperOrm sqLiteHelperOrm) {
		db = sqLiteHelperOrm;
	}

	public int create (DBParameters po) {
		int result = -1;
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(po.getClass());
			// dao.create returns the number of rows inserted, normally 1, and the result stays -1
			// if getDao or create throws.
			result = dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "create", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Returns true when at least one row matches every field-value pair in where, taken as column
	 * names mapped to values.
	 */
	public boolean exists (DBParameters po, Map<String, Object> where) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(po.getClass());
			List<DBParameters> list = dao.queryForFieldValues(where);
			if (list.size() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "exists", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return false;
	}

	/**
	 * Returns -1 both when a matching row already exists and when the query or insert fails, so
	 * the caller cannot tell these apart. For example, a where of {"name": "a"} that matches one
	 * stored row returns -1 without inserting; with no match the insert runs and returns 1.
	 */
	public int createIfNotExists (DBParameters po, Map<String, Object> where) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		int result = -1;
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(po.getClass());
			List<DBParameters> list = dao.queryForFieldValues(where);
			// Returning from inside try still runs the finally block, so the helper is closed on
			// this early exit too.
			if (list.size() >= 1) {
				return result;
			}

			result = dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "createIfNotExists", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Returns the rows whose fieldName column equals value; on failure it returns the empty list
	 * created before the query.
	 */
	public List<DBParameters> queryForEq (Class<DBParameters> clazz,
		String fieldName, Object value) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		List<DBParameters> list = new ArrayList<DBParameters>();
		try {
			Dao<DBParameters, Integer> dao = db.getDao(clazz);
			list = dao.queryForEq(fieldName, value);
			return list;
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "queryForEq", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	public int remove (DBParameters po) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		int result = -1;
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(po.getClass());
			// Deletes by the object's id field and returns the count of rows removed, 0 when no
			// row has that id.
			result = dao.delete(po);
			return result;
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "remove", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	@TargetApi(11)
	public int update (Class<DBParameters> clazz, ContentValues values,
		String columnName, Object value) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		int result = -1;
		try {
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(clazz);
			UpdateBuilder<DBParameters, Long> updateBuilder = dao
				.updateBuilder();
			// The where clause is set before the column values; without it updateBuilder.update
			// would change every row in the table.
			updateBuilder.where().eq(columnName, value);
			Set<String> keys = values.keySet();
			for (String key : keys) {
				updateBuilder.updateColumnValue(key, values.get(key));
			}
			result = updateBuilder.update();
			return result;
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "update", e);
		} finally {
			if (db != null) {
				db.close();
			}

		}

		return result;
	}

	/**
	 * Updates the stored row that has the same id as po, writing all of po's fields, and returns
	 * the count of rows changed.
	 */
	public int update (DBParameters po) {
		int result = -1;
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(po.getClass());
			result = dao.update(po);
			return result;
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "update", e);
		} finally {
			if (db != null) {
				db.close();
			}

		}

		return result;
	}

	public List<DBParameters> queryForAll (Class<DBParameters> clazz) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		List<DBParameters> list = new ArrayList<DBParameters>();
		try {
			@SuppressWarnings("unchecked")
			Dao<DBParameters, Long> dao = (Dao<DBParameters, Long>) db
				.getDao(clazz);
			list = dao.queryForAll();
			return list;
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "queryForAll", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return list;
	}
}
