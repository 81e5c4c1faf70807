/*
 * Runs a content provider with two URIs under the lock authority. An insert on ADD stores a type-3
 * DBParameters3 row built from the "uid" and "content" values. A delete on DELETE finds rows with
 * that content and removes the last match. Both paths notify observers of the URI, while query,
 * getType and update do nothing. onCreate must run first because it creates the shared static
 * dbHelper3 used by both paths, and delete reuses the DAO and list that findTheMatchUID fills, so
 * the lookup must come before the removal.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.dalvevo.nfctaskediter.db.DBParameters3;
import com.dalvevo.nfctaskediter.db.DbHelper;
import com.dalvevo.nfctaskediter.db.SQLiteHelperOrm;
import com.j256.ormlite.dao.Dao;
import com.obnonix.timer.MyApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 此类是专用的DB操作——删除，插入一条DB3
 */
public class AppLockDBProvider extends ContentProvider {
	private static final String TAG_ASSIST = "["+ AppLockDBProvider.class.getSimpleName() +"]";
	/**
	 * URIs with any other path give NO_MATCH, so insert and delete do nothing for them.
	 */
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final int ADD =1;
	public static final int DELETE =2;
	private SQLiteHelperOrm mHelperOrm = null;
	/**
	 * Static, so every provider instance shares it; onCreate creates it once and delete and insert
	 * use it for the exists check and create.
	 */
	public static DbHelper<DBParameters3> dbHelper3 ;
	/**
	 * Filled by findTheMatchUID so that delete can remove an entry from the same list with the
	 * same DAO.
	 */
	private List<DBParameters3> listDao_find = null;
	private Dao<DBParameters3, Integer> dao_db3 = null;
	static {
		matcher.addURI("com.dalvevo.nfctaskediter.lock", "ADD", ADD);
		matcher.addURI("com.dalvevo.nfctaskediter.lock", "DELETE", DELETE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		return null;
	}
	/**
	 * Gets the ORM helper from the application context on first use and caches it for later
	 * lookups.
	 */
	private SQLiteHelperOrm getHelper() {
          if(mHelperOrm==null) {
        	  mHelperOrm = SQLiteHelperOrm.getHelper(MyApplication.getContext());
          }
          return mHelperOrm;
    }
	/**
	 * Returns the uid of the last row, in query order, whose _content equals the given string, or
	 * null when the DAO is null or nothing matches; for example, matches with uids A then B give
	 * B.
	 */
	private String findTheMatchUID(String contentString) {
		String strReturn = null;
		LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "contentString=" + contentString);
		listDao_find = new ArrayList<DBParameters3>();
		try {
			dao_db3 = getHelper().getSimpleDataDao3();
			if(dao_db3 == null) {
				return null;
			}
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		try {
			listDao_find = dao_db3.queryForEq("_content", contentString);
		} catch (SQLException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "dao_db3.queryForEq error!");
			e.printStackTrace();
		}
		// If queryForEq threw, listDao_find is still the empty list made above, so the loop is
		// skipped and null is returned.
		for (DBParameters3 para : listDao_find) {
			strReturn = para.getUID();
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "------------");
			LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "uid=" +strReturn);
		}
		return strReturn;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// selectionArgs needs at least two entries: index 1 is the content to look up, and index 0
		// is only logged.
		if (matcher.match(uri) == DELETE) {
			//删除3表
			String content = selectionArgs[1];
			String uid = findTheMatchUID(content);
			LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid into=" +selectionArgs[0]);
			LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid find=" +uid);
			// The probe object and the map ask dbHelper3 whether a row with type 3 and the found
			// uid exists, and only then is a row deleted.
			DBParameters3 para3 = new DBParameters3(3, uid, content, 0);
			Map<String, Object> tmpMap = new HashMap<String,Object>();
			tmpMap.put("_type", 3);
			tmpMap.put("_uid", uid);
			LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map3 put...");
			if (dbHelper3.exists(para3, tmpMap)){//有记录
				try {
					// the last match: the row whose uid findTheMatchUID returned and exists() checked
					dao_db3.delete(listDao_find.get(listDao_find.size() - 1));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "remove 3...");
			}
			// Observers are notified for every DELETE request, even when no row was removed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public boolean onCreate() {
		if(dbHelper3 == null) {
			dbHelper3 = new DbHelper<DBParameters3>();
		}
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		// Builds a type-3 row from "uid" and "content" with last field 0; null is returned whether
		// or not the URI matched.
		if (matcher.match(uri) == ADD) {
			//添加3表
			String uid = contentValues.getAsString("uid");
			String content = contentValues.getAsString("content");
			DBParameters3 para3 = new DBParameters3(3, uid, content, 0);
			LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map3 put...");
			dbHelper3.create(para3);
			LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "creat 3...");
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s,
			String[] sArr) {

		return 0;
	}
}
