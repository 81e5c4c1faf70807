/*
 * Generic ORMLite access for one entity type, used by DBWriteHelper for every table. Each method
 * opens a new SQLiteHelperOrm, gets the DAO for the entity class, runs one operation and closes
 * the helper in finally. As a result no connection or state outlives a call. A SQLException is
 * logged and turned into -1, false or an empty list. Other exceptions, such as a
 * NullPointerException from a null po, still propagate after the helper is closed.
 */
package com.dalvevo.nfctaskediter.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * sqlite基础操作类
 */
public class DbHelper<T> {
	private static final String TAG_ASSIST = "[" + DbHelper.class.getSimpleName() + "]";


	/**
	 * 插入数据
	 * @param po
	 */
	public int create(T po) {
		// Returns the count from Dao.create, which is 1 for one inserted row.
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			Dao dao = db.getDao(po.getClass());
			return dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "create", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
	
	
	public int remove(T po) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			// Dao.delete matches the row by the object's id field and returns the number of rows
			// deleted, 0 when none matched.
			return dao.delete(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "remove", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	
	}
	
	/**
	 * 判断是存在相关的UID标签
	 * @param po
	 * @param where
	 * @return
	 */
	public boolean exists(T po, Map<String, Object> where) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			// Every map entry must equal its column, for example {_type=1, _uid=u} matches only
			// type-1 rows of uid u. Only po's class is used; its field values are ignored.
			return dao.queryForFieldValues(where).size() > 0 ;
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "exists", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		
		return false;
	
	}
	
	/**
	 * 如果WHERE对应信息不存在，则新建
	 * @param po
	 * @param where
	 * @return
	 */
	public int createIfNotExists(T po, Map<String, Object> where) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			// -1 comes back both when a match exists and on error, so callers cannot tell the two
			// apart from the result.
			if (dao.queryForFieldValues(where).size() >= 1) {
				return -1;
			}
			return dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "createIfNotExists", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;

	}

	/**
	 * ContentValues.keySet() exists only from API 11 (Honeycomb), which is why TargetApi is set.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int update(Class<T> c, ContentValues values, String where,
			Object args) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<T, Long> dao = db.getDao(c);
			UpdateBuilder<T, Long> updateBuilder = dao.updateBuilder();
			// where names one column compared for equality with args. Every key in values becomes
			// a SET column, and the result is the number of rows changed.
			updateBuilder.where().eq(where, args);

			for (String set : values.keySet()) {
				updateBuilder.updateColumnValue(set, values.get(set));
			}
			return updateBuilder.update();
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "update", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
	
	/**
	 * 查询(等于),如果报错设置一个空的数据列表
	 * @param c
	 * @param where
	 * @param args
	 * @return
	 */
	public List<T> queryForEq(Class<T> c, String where, Object args) {


		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<T, Long> dao = db.getDao(c);
			// Returns rows whose column where equals args; an error gives a new empty list, never
			// null.
			return dao.queryForEq(where, args);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "queryForEq", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return new ArrayList<T>();
	
	}
	
	
	
	
	/**
	 * Dao.update writes all columns of po to the row with po's id and returns the rows changed, 0
	 * when that id is absent.
	 */
	public int update(T po) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "po.getClass()=" + po.getClass());
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "update");
			return dao.update(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "update", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
	

	public int createOrUpdate(Class<T> c, T po, Map<String, Object> where) {
		/**
		 * 如果where条件对应的记录不存在，就直接在table中插入
		 * 如果已经存在，则直接进行update
		 */
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "po.getClass()=" + po.getClass());
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "c=" + c);
	
			// Inserts when no row matches where, otherwise updates the first matching row: po takes
			// that row's id first. As with createIfNotExists, this is not atomic.
			List<T> found = dao.queryForFieldValues(where);
			if (found.size() < 1) {
                LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "create..");
				return dao.create(po);
			}
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "update..");
			// The cast requires the DAO to be a BaseDaoImpl; a ClassCastException is not caught
			// here, though finally still closes the helper.
			FieldType idField = ((BaseDaoImpl<T, Long>) dao).getTableInfo().getIdField();
			idField.assignField(po, idField.extractJavaFieldValue(found.get(0)), false, null);
			return dao.update(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "createOrUpdate", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
	
	
	/**
	 * Loads every row of the table for c; an error yields an empty list.
	 */
	public List<T> queryForAll(Class<T> c) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<T, Long> dao = db.getDao(c);
			return dao.queryForAll();
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "queryForAll", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return new ArrayList<T>();

	}

	
}
