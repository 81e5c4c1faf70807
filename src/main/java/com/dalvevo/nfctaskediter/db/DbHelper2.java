/*
 * Non-generic variant of DbHelper fixed to DBParameters1 rows. Only create uses the helper passed
 * to the constructor, and it closes that helper when done. Every other method declares a local db
 * that shadows the field and opens and closes its own helper per call. Errors are logged and
 * mapped to -1, false or an empty list, as in DbHelper.
 */
package com.dalvevo.nfctaskediter.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * sqlite基础操作类
 */
public class DbHelper2 {
	private static final String TAG_ASSIST = "[" + DbHelper2.class.getSimpleName() + "]";

	/**
	 * Read only by create; the other methods never touch it, because their local db shadows it.
	 */
	private SQLiteHelperOrm db = null;

	/**
	 * The first create closes this helper, and any later create calls getDao on that same closed
	 * helper.
	 */
	public DbHelper2(SQLiteHelperOrm db) {
		this.db = db;
	}

	/**
	 * 插入数据，完成后关闭构造时传入的数据库
	 * @param po
	 */
	public int create(DBParameters1 po) {
		try {
			Dao dao = this.db.getDao(po.getClass());
			return dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "create", e);
		} finally {
			// this.db is null only if null was passed in. In that case getDao already threw a
			// NullPointerException, which the catch does not handle.
			if (this.db != null) {
				this.db.close();
			}
		}
		return -1;
	}
	
	
	public int remove(DBParameters1 po) {

		// This local db shadows the field, so remove neither uses nor closes the constructor's
		// helper.
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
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
	public boolean exists(DBParameters1 po, Map<String, Object> where) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			// Every entry of where must match its column; only po's class is used.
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
	public int createIfNotExists(DBParameters1 po, Map<String, Object> where) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());
			// -1 means either that a match exists or that an error occurred.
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
	 * 查询(等于),如果报错设置一个空的数据列表
	 * @param c
	 * @param where
	 * @param args
	 * @return
	 */
	public List<DBParameters1> queryForEq(Class<DBParameters1> c, String where, Object args) {


		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<DBParameters1, Long> dao = db.getDao(c);
			// An error gives an empty list, never null.
			return dao.queryForEq(where, args);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "queryForEq", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return new ArrayList<DBParameters1>();
	
	}
	
	
	/**
	 * ContentValues.keySet() needs API 11, hence TargetApi. Returns the number of rows updated.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int update(Class<DBParameters1> c, ContentValues values, String where,
			Object args) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<DBParameters1, Long> dao = db.getDao(c);
			UpdateBuilder<DBParameters1, Long> updateBuilder = dao.updateBuilder();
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
	
	
	
	
	public int update(DBParameters1 po) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao dao = db.getDao(po.getClass());

			// Updates the row with po's id; returns 0 when no such row exists.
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
	

	
	public List<DBParameters1> queryForAll(Class<DBParameters1> c) {

		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {

			Dao<DBParameters1, Long> dao = db.getDao(c);
			// Every DBParameters1 row, or an empty list on error.
			return dao.queryForAll();
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "queryForAll", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return new ArrayList<DBParameters1>();

	}

	
}
