package com.dalvevo.nfctaskediter.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;

//SecurityLock
@DatabaseTable(tableName = "lk")
public class DBParameters3 {
	private static final String TAG_ASSIST = "[" + DBParameters3.class.getSimpleName() + "]";
	/**
	 * Stamps _date with the current time; _id stays 0 until the database assigns it.
	 */
	public DBParameters3(int type, String uid, String content, int action) {
		_type = type;
		_uid = uid;
		_action = action;
		_content = content;
		_date = new Date();
	}
	/**
	 * No-argument constructor that ORMLite needs when reading rows.
	 */
	public DBParameters3() {
	}
	/**
	 * ORMLite fills this on create, and the class has no setter for it, so only the database gives
	 * it a value.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int _type;
	@DatabaseField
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
	 * Returns formatted text, not the stored Date.
	 */
	public String getDate() {
		return LibDateTools.getFormatTime(_date);
	}

	public String getContent() {
		return _content;
	}
}
