/*
 * ORMLite entity mapped to table "qs", holding at most one row per UID because _uid is the primary
 * key. Fields are public and also wrapped by setters and getters, and getDate returns text
 * formatted by LibDateTools instead of the Date itself.
 */
package com.dalvevo.nfctaskediter.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;

@DatabaseTable(tableName = "qs")
public class DBParameters1 {
	private static final String TAG_ASSIST = "[" + DBParameters1.class.getSimpleName() + "]";
	/**
	 * Leaves _action at 0 and _content and _date null.
	 */
	public DBParameters1(int type, String uid) {
		_type = type;
		_uid = uid;
	}
	/**
	 * Stamps _date with the current time when the object is built, not when it is saved.
	 */
	public DBParameters1(int type, String uid, String content, int action) {
		_type = type;
		_uid = uid;
		_action = action;
		_content = content;
		_date = new Date();
	}
	/**
	 * No-argument constructor that ORMLite needs to build objects when reading rows.
	 */
	public DBParameters1() {
	}

	@DatabaseField
	public int _type;
	/**
	 * Primary key, so two records with the same UID cannot both be stored.
	 */
	@DatabaseField(id = true)
	public String _uid;
	@DatabaseField
	public int _action;
	@DatabaseField
	public Date _date;
	@DatabaseField
	public String _content;

	public void setType(int type) {
		_type = type;
	}

	public void setUID(String uid) {
		_uid = uid;
	}

	public void setAction(int action) {
		_action = action;
	}

	public void setDate(Date date) {
		_date = date;
	}

	public void setContent(String content) {
		_content = content;
	}

	public int getType() {
		return _type;
	}

	public String getUID() {
		return _uid;
	}

	public int getAction() {
		return _action;
	}

	/**
	 * Returns formatted text rather than the Date, so callers cannot sort or compare on this
	 * value.
	 */
	public String getDate() {
		return LibDateTools.getFormatTime(_date);
	}

	public String getContent() {
		return _content;
	}
}
