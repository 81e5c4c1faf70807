package com.dalvevo.nfcshareport.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Inserts rows into NFCShareDB.db (this package's SQLiteHelperOrm), as nfctaskediter's DbHelper does
 * for its own database.
 */
public class DbHelper<T> {
	private static final String TAG_ASSIST = "[" + DbHelper.class.getSimpleName() + "]";

	/**
	 * Returns the value of Dao.create, or -1 when the insert throws.
	 */
	public int create(T po) {
		// A new helper is made for each insert; finally closes it whether or not the insert
		// throws.
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			Dao dao = db.getDao(po.getClass());
			return dao.create(po);
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "create", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
}
