/*
 * Opens the NFCShareDB.db SQLite database through ORMLite and creates tables for DBParameters and
 * DBParametersSms. getHelper hands out one shared instance and counts its callers. close on that
 * instance releases the connection and clears the cached DAOs only when the count falls to zero.
 * Instances made with new stay outside the count. Raising DATABASE_VERSION makes onUpgrade drop
 * both tables and recreate them, so the stored rows are lost.
 */
package com.dalvevo.nfcshareport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obnonix.timer.MainActivity;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import daldenex.android.lib.utils.LibLogUtils2;

public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

	private static final String					DATABASE_NAME		= "NFCShareDB.db";
	private static final int						DATABASE_VERSION	= 1;

	// a counter will be incremented every getHelper
	private static final AtomicInteger	usageCounter		= new AtomicInteger(0);
	/**
	 * The shared instance; close sets it back to null once its count reaches zero, so the next
	 * getHelper builds a fresh one.
	 */
	private static SQLiteHelperOrm			helper					= null;

	/**
	 * Cached DAOs, filled lazily by the getters and cleared when the shared instance really
	 * closes.
	 */
	private Dao<DBParameters, Integer>	dbDao						= null;
	private Dao<DBParametersSms, Integer>	dbDao2					= null;

	/**
	 * Takes its context from MainActivity.getContext(); DbHelper2 uses this constructor for every
	 * call except create.
	 */
	public SQLiteHelperOrm () {
		super(MainActivity.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public SQLiteHelperOrm (Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Each call adds one to usageCounter, so each getHelper must be matched by one close before
	 * the connection is released.
	 */
	public static synchronized SQLiteHelperOrm getHelper (Context context) {
		if (helper == null) {
			helper = new SQLiteHelperOrm(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate (SQLiteDatabase db, ConnectionSource cs) {
		try {
			// A creation failure is only logged, so the app keeps running without the table.
			TableUtils.createTable(connectionSource, DBParameters.class);
			TableUtils.createTable(connectionSource, DBParametersSms.class);
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", "Unable to create datbases", e);
		}

	}

	@Override
	public void onUpgrade (SQLiteDatabase db, ConnectionSource cs,
		int oldVersion, int newVersion) {
		try {
			LibLogUtils2.i("sharetool/nfc", "onUpgrade");
			// The true argument ignores errors, so a table that is already missing does not stop
			// the other drop or the recreate.
			TableUtils.dropTable(connectionSource, DBParameters.class, true);
			TableUtils.dropTable(connectionSource, DBParametersSms.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			LibLogUtils2.e("sharetool/nfc", "Unable to create datbases", e);
		}

	}

	public Dao<DBParameters, Integer> getSimpleDataDao () throws SQLException {
		if (dbDao == null) {
			dbDao = getDao(DBParameters.class);
		}
		return dbDao;
	}
	
	public Dao<DBParametersSms, Integer> getSimpleDataDao2 () throws SQLException {
		if (dbDao2 == null) {
			dbDao2 = getDao(DBParametersSms.class);
		}
		return dbDao2;
	}

	/**
	 * Instances built with new skip the counter: their close releases their own connection at once.
	 */
	@Override
	public void close () {
		if (this != helper) {
			super.close();
			return;
		}
		// decrement the usage counter
		if (usageCounter.decrementAndGet() == 0) {
			// this will be called only when the helper is no longer used
			// Close Database Connection
			super.close();
			// These DAOs belong to the closed connection, so they are dropped to make the next
			// getter fetch new ones.
			dbDao = null;
			dbDao2 = null;
			helper = null;
		}
	}
}
