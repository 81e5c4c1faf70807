/*
 * Opens one shared SQLite database through OrmLite and holds lazily created DAOs for five tables.
 * On first creation each table is created, and on any version change every table is dropped and
 * built again, so stored rows are lost. Callers should get the shared instance from getHelper and
 * pair each call with one close. The counter makes only the last close shut the connection and
 * clear the cached DAOs.
 */
package com.dalvevo.nfctaskediter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obnonix.timer.MyApplication;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import daldenex.android.lib.utils.LibLogUtils2;

/** DBHelper使用Ormlite-lite */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "NFCTaskEditerDB";
	private static final String TAG_ASSIST = "["
			+ SQLiteHelperOrm.class.getSimpleName() + "]";
	/**
	 * Incremented by each getHelper call and decremented by close on the shared instance, so the
	 * connection stays open while any caller still holds it.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	// we do this so there is only one helper
	private static SQLiteHelperOrm helper = null;
	private Dao<DBParameters1, Integer> dbDao1 = null;
	private Dao<DBParameters2, Integer> dbDao2 = null;
	private Dao<DBParameters3, Integer> dbDao3 = null;
	private Dao<DBParameters4, Integer> dbDao4 = null;
	private Dao<DBParametersMM, Integer> dbDaoMM = null;

	public SQLiteHelperOrm() {
		super(MyApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);

	}

	public SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** 静态方法，获得数据库实例对象，同步防止多线程访问冲突 */
	public static synchronized SQLiteHelperOrm getHelper(Context context) {
		// The instance is built only on the first call, and later calls ignore their context
		// argument; two calls in a row leave the counter at 2.
		if (helper == null) {
			helper = new SQLiteHelperOrm(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			LibLogUtils2.i("applog/nfc", "onCreate...");

			// The same class list appears in onUpgrade, so a new table must be added to both
			// arrays.
			Class<?> c[] = { DBParameters1.class, DBParameters2.class,
					DBParameters3.class, DBParameters4.class, DBParametersMM.class };
			for (int i = 0; i < c.length; i++) {
				// If one createTable throws, the loop stops, the remaining tables are not created
				// and the exception is only logged.
				TableUtils.createTable(connectionSource, c[i]);
			}

		} catch (SQLException e) {
			LibLogUtils2.e("applog/nfc", "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			LibLogUtils2.i("applog/nfc", "onUpgrade...");
			Class<?> c[] = { DBParameters1.class, DBParameters2.class,
					DBParameters3.class, DBParameters4.class, DBParametersMM.class };
			for (int i = 0; i < c.length; i++) {
				TableUtils.dropTable(connectionSource, c[i], true);// true表示删除不存在的表时忽略异常
			}
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			LibLogUtils2.e("applog/nfc", "Unable to create datbases", e);
		}
	}

	@Override
	public void close() {
		// A helper built directly with a constructor is closed at once and does not touch the
		// shared counter.
		if (this != helper) {
			super.close();
			return;
		}
		// After two getHelper calls, the first close drops the count to 1 and leaves everything
		// open. The second drops it to 0, closes the connection, clears the DAOs and resets
		// helper, so the next getHelper builds a fresh instance.
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			dbDao1 = null;
			dbDao2 = null;
			dbDao3 = null;
			dbDao4 = null;
			dbDaoMM = null;
			helper = null;
		}
	}

	/**
	 * Each getter caches its DAO on first use; if getDao throws, the field stays null and the next
	 * call tries again.
	 */
	public Dao<DBParameters1, Integer> getSimpleDataDao1() throws SQLException {
		if (dbDao1 == null) {
			dbDao1 = getDao(DBParameters1.class);
		}
		return dbDao1;
	}

	public Dao<DBParameters2, Integer> getSimpleDataDao2() throws SQLException {
		if (dbDao2 == null) {
			dbDao2 = getDao(DBParameters2.class);
		}
		return dbDao2;
	}

	public Dao<DBParameters3, Integer> getSimpleDataDao3() throws SQLException {
		if (dbDao3 == null) {
			dbDao3 = getDao(DBParameters3.class);
		}
		return dbDao3;
	}

	public Dao<DBParameters4, Integer> getSimpleDataDao4() throws SQLException {
		if (dbDao4 == null) {
			dbDao4 = getDao(DBParameters4.class);
		}
		return dbDao4;
	}

	public Dao<DBParametersMM, Integer> getSimpleDataDaoMM() throws SQLException {
		if (dbDaoMM == null) {
			dbDaoMM = getDao(DBParametersMM.class);
		}
		return dbDaoMM;
	}

}
